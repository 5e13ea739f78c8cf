// Stand-in backend (see StandInServer): the home screen's calls, ads, weather, communities and
// rooms, the version check and community notices.
package com.obtevel.yysh.server;

import static com.obtevel.yysh.server.Backend.reply;
import static com.obtevel.yysh.server.Backend.s;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.obtevel.yysh.server.Backend.Param;
import com.obtevel.yysh.server.StandInServer.Part;
import com.obtevel.yysh.server.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

class Home {

	static Object handle(Backend b, String path, Param in, List<Part> parts) throws Exception {
		switch (path) {
		case "other/ad": {
			JSONArray data = new JSONArray();
			for (JSONObject ad : b.store("ads")) {
				if (s(ad, "module").equals(in.get("moduleid"))) {
					data.put(new JSONObject().put("image", b.url("files/" + s(ad, "file"))).put("url", s(ad, "url"))
							.put("title", s(ad, "title")).put("type", s(ad, "type")).put("item_id", s(ad, "item_id")));
				}
			}
			return reply(9, "").put("data", data);
		}
		case "express/weather": {
			double at = Backend.number(in.get("at")), ng = Backend.number(in.get("ng"));
			JSONObject nearest = null;
			double best = Double.MAX_VALUE;
			for (JSONObject w : b.store("weather")) {
				double d = Math.pow(w.getDouble("lat") - at, 2) + Math.pow(w.getDouble("lng") - ng, 2);
				if (nearest == null || d < best) {
					nearest = w;
					best = d;
				}
			}
			JSONObject out = reply(9, "");
			if (nearest == null) {
				return out.put("date", "").put("weather", "").put("temperature", "").put("img", 1);
			}
			return out.put("date", s(nearest, "date")).put("weather", s(nearest, "weather"))
					.put("temperature", s(nearest, "temperature")).put("img", nearest.getInt("img"));
		}
		case "wydes/address":
			return address(b, in);
		case "other/version": {
			if (newer(s(b.version, "name"), in.get("version"))) {
				return reply(9, "发现新版本").put("data", new JSONObject().put("url", b.url("files/" + s(b.version, "file"))));
			}
			return reply(0, "已是最新版本");
		}
		case "newsdes/notice": {
			List<JSONObject> notices = new ArrayList<JSONObject>();
			for (JSONObject n : b.store("notices")) {
				if (s(n, "community").equals("") || s(n, "community").equals(in.get("communityid"))) {
					notices.add(n);
				}
			}
			Collections.sort(notices, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return s(y, "updatetime").compareTo(s(x, "updatetime"));
				}
			});
			JSONArray data = new JSONArray();
			for (Object o : iterable(Backend.page(notices, in.get("page")))) {
				JSONObject n = (JSONObject) o;
				data.put(new JSONObject().put("title", s(n, "title")).put("className", s(n, "className"))
						.put("updatetime", s(n, "updatetime")).put("description", s(n, "description"))
						.put("url", s(n, "url").equals("") ? b.url("newsdes/page?id=" + s(n, "id")) : s(n, "url")));
			}
			return reply(9, "").put("total", notices.size()).put("data", data);
		}
		case "newsdes/page": {
			JSONObject n = Backend.find(b.store("notices"), "id", in.get("id"));
			if (n == null) {
				return new Reply("text/html", null);
			}
			String html = "<html><head><meta charset=\"utf-8\"><title>" + s(n, "title") + "</title></head><body><h2>"
					+ s(n, "title") + "</h2><p>" + s(n, "updatetime") + "</p><div>" + s(n, "body") + "</div></body></html>";
			return new Reply("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		}
		default:
			return null;
		}
	}

	private static JSONObject address(Backend b, Param in) throws Exception {
		JSONObject user = b.userByPhone(in.get("mobile"));
		JSONArray data = new JSONArray();
		if (in.get("type").equals("2")) {
			List<JSONObject> first = new ArrayList<JSONObject>(), rest = new ArrayList<JSONObject>();
			for (JSONObject c : b.store("communities")) {
				boolean mine = false;
				for (JSONObject room : b.rooms(user)) {
					mine |= s(room, "projectcode").equals(s(c, "projectcode"));
				}
				(mine ? first : rest).add(c);
			}
			first.addAll(rest);
			for (JSONObject c : first) {
				data.put(new JSONObject().put("projectcode", s(c, "projectcode")).put("qm", s(c, "name")));
			}
			return reply(9, "").put("data", data);
		}
		for (JSONObject room : b.rooms(user)) {
			if (in.get("projectcode").equals("") || in.get("projectcode").equals(s(room, "projectcode"))) {
				data.put(new JSONObject().put("projectcode", s(room, "roomcode")).put("qm", s(room, "qm")));
			}
		}
		return data.length() == 0 ? reply(22, "暂无房产信息").put("data", data) : reply(9, "").put("data", data);
	}

	/** Whether the dotted version latest is newer than current (null or unparsable: older). */
	static boolean newer(String latest, String current) {
		if (latest.equals("")) {
			return false;
		}
		if (!current.matches("\\d+(\\.\\d+)*")) {
			return true;
		}
		String[] l = latest.split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.max(l.length, c.length); i++) {
			long x = i < l.length ? Long.parseLong(l[i]) : 0, y = i < c.length ? Long.parseLong(c[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	static List<JSONObject> objects(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	static List<Object> iterable(JSONArray array) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.get(i));
		}
		return list;
	}
}
