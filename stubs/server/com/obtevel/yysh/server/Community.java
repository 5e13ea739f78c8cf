// Stand-in backend (see StandInServer): community items on one id sequence, events (hd_type 1, 2),
// chat posts (3) and votes (4), with their comments, joins and ballots.
package com.obtevel.yysh.server;

import static com.obtevel.yysh.server.Backend.fail;
import static com.obtevel.yysh.server.Backend.reply;
import static com.obtevel.yysh.server.Backend.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.obtevel.yysh.server.Backend.Param;
import com.obtevel.yysh.server.StandInServer.Part;

import org.json.JSONArray;
import org.json.JSONObject;

class Community {

	static Object handle(Backend b, String path, Param in, List<Part> parts) throws Exception {
		switch (path) {
		case "babyclubdes/activitylist": {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject item : b.store("items")) {
				// An empty hd_type or xiaoqu lets every item through on that test, and items with
				// no community show under every xiaoqu.
				if ((in.get("hd_type").equals("") || in.get("hd_type").equals(s(item, "hd_type")))
						&& (in.get("xiaoqu").equals("") || s(item, "community").equals("")
								|| s(item, "community").equals(in.get("xiaoqu")))) {
					items.add(item);
				}
			}
			return list(b, items, in.get("page"));
		}
		case "babyclubdes/myactivity": {
			JSONObject user = b.user(in.get("uid"));
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject item : b.store("items")) {
				if (user != null && (s(item, "user").equals(s(user, "uid")) || joined(b, item, user) || voted(b, item, user))) {
					items.add(item);
				}
			}
			return list(b, items, in.get("page"));
		}
		case "babyclubdes/activityinfo":
			return info(b, in);
		case "babyclubdes/comment": {
			JSONObject item = item(b, in.get("aid"));
			JSONObject user = b.user(in.get("uid"));
			if (item == null || item.has("options")) {
				return fail("内容不存在");
			}
			if (in.get("content").equals("")) {
				return fail("回复内容不能为空");
			}
			List<JSONObject> comments = comments(b, item);
			JSONObject parent = Backend.find(comments, "id", in.get("comid"));
			String name = in.get("uname");
			for (String key : new String[] { "nick", "name", "phone" }) {
				name = name.equals("") && user != null ? s(user, key) : name;
			}
			// floor is the item's comment count plus one, so the third comment gets floor 3; a
			// comid naming no comment of this item is stored as 0.
			b.store("comments").add(new JSONObject().put("id", b.newId()).put("item", s(item, "id"))
					.put("user", user == null ? "" : s(user, "uid")).put("uname", name).put("content", in.get("content"))
					.put("comid", parent == null ? "0" : s(parent, "id")).put("floor", comments.size() + 1)
					.put("time", b.now()).put("headPhoto", user == null ? "" : s(user, "headPhoto")));
			return reply(31, "回复成功");
		}
		case "babyclubdes/activity": {
			JSONObject item = item(b, in.get("hd_id"));
			JSONObject user = b.user(in.get("uid"));
			if (item == null || user == null || !isEvent(item)) {
				return fail("内容不存在");
			}
			if (joined(b, item, user)) {
				return fail("您已报名");
			}
			String state = state(b, item);
			if (!state.equals("1")) {
				// A closed state reads as full when the joins have reached up_limit, and otherwise
				// as ended.
				return fail(state.equals("2") ? "报名未开始" : full(b, item) ? "名额已满" : "报名已结束");
			}
			b.store("joins").add(new JSONObject().put("item", s(item, "id")).put("user", s(user, "uid"))
					.put("phone", in.get("bm_phone")).put("time", b.now()));
			return reply(132, "报名成功");
		}
		case "Babyclubdes/upload": {
			if (parts.isEmpty()) {
				return fail("请选择图片");
			}
			List<Part> sorted = new ArrayList<Part>(parts);
			// Parts are ordered by the digits in their names, so img2 comes before img10; a name
			// without digits counts as 0.
			Collections.sort(sorted, (x, y) -> index(x.name) - index(y.name));
			List<String> tokens = new ArrayList<String>();
			for (Part part : sorted) {
				tokens.add(b.storeFile(part.bytes, "image/jpeg", ".jpg"));
			}
			return reply(15, "上传成功").put("data", String.join(",", tokens));
		}
		case "babyclubdes/newactivity": {
			JSONObject user = b.user(in.get("uid"));
			if (in.get("title").equals("")) {
				return fail("请填写标题");
			}
			if (in.get("content").equals("")) {
				return fail("请填写详细内容");
			}
			if (user == null) {
				return fail("用户不存在");
			}
			JSONArray images = new JSONArray();
			for (String token : in.get("images").split(",")) {
				if (b.files.containsKey(token.trim())) {
					images.put(token.trim());
				}
			}
			JSONObject item = new JSONObject().put("id", b.newId()).put("hd_type", in.get("hd_type"))
					.put("user", s(user, "uid")).put("title", in.get("title")).put("description", in.get("content"))
					.put("inputtime", b.now()).put("community", "").put("images", images);
			if (!in.get("hd_type").equals("3")) {
				for (String key : new String[] { "start", "end", "hdbegin", "hdend", "address", "phone" }) {
					item.put(key, in.get(key));
				}
				item.put("up_limit", "0");
			}
			b.store("items").add(item);
			return reply(13, "发布成功");
		}
		case "Votedes/voteinfo": {
			JSONObject vote = item(b, in.get("id"));
			if (vote == null || !vote.has("options")) {
				return reply(22, "投票不存在").put("data", vote(b, null, null));
			}
			return reply(9, "").put("data", vote(b, vote, b.user(in.get("uid"))));
		}
		case "Votedes/vote":
			return castVote(b, in);
		default:
			return null;
		}
	}

	private static int index(String name) {
		String digits = name.replaceAll("\\D", "");
		return digits.equals("") ? 0 : Integer.parseInt(digits);
	}

	static JSONObject item(Backend b, String id) {
		return Backend.find(b.store("items"), "id", id);
	}

	static boolean isEvent(JSONObject item) {
		return s(item, "hd_type").equals("1") || s(item, "hd_type").equals("2");
	}

	static List<JSONObject> comments(Backend b, JSONObject item) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : b.store("comments")) {
			if (s(c, "item").equals(s(item, "id"))) {
				list.add(c);
			}
		}
		return list;
	}

	static List<JSONObject> rows(Backend b, String store, JSONObject item) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : b.store(store)) {
			if (s(row, "item").equals(s(item, "id")) || s(row, "vote").equals(s(item, "id"))) {
				list.add(row);
			}
		}
		return list;
	}

	static boolean joined(Backend b, JSONObject item, JSONObject user) {
		return Backend.find(rows(b, "joins", item), "user", s(user, "uid")) != null;
	}

	static boolean voted(Backend b, JSONObject item, JSONObject user) {
		return Backend.find(rows(b, "ballots", item), "user", s(user, "uid")) != null;
	}

	static boolean full(Backend b, JSONObject item) {
		// A missing, zero or non-numeric up_limit gives 0 here, which means no limit.
		int limit = (int) Math.max(0, Backend.number(s(item, "up_limit")));
		return limit > 0 && rows(b, "joins", item).size() >= limit;
	}

	static Date date(String text) {
		for (String pattern : new String[] { Backend.TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(pattern);
				f.setLenient(false);
				return f.parse(text.trim());
			} catch (Exception e) {
				// try the next form
			}
		}
		return null;
	}

	/** An event's state: "2" before sign-up opens, "0" once it has closed or is full, else "1". */
	static String state(Backend b, JSONObject item) throws Exception {
		Date now = new SimpleDateFormat(Backend.TIME).parse(b.now());
		Date start = date(s(item, "start")), end = date(s(item, "end")), begin = date(s(item, "hdbegin"));
		if (start != null && now.before(start)) {
			return "2";
		}
		// With no end date, sign-up closes once the hdbegin time has passed.
		if (end != null ? now.after(end) : begin != null && now.after(begin)) {
			return "0";
		}
		return full(b, item) ? "0" : "1";
	}

	/** A vote's status as the detail means it: "0" not started, "1" voting, "2" ended. */
	static String status(Backend b, JSONObject vote) throws Exception {
		Date now = new SimpleDateFormat(Backend.TIME).parse(b.now());
		Date start = date(s(vote, "vote_start")), end = date(s(vote, "vote_end"));
		return start != null && now.before(start) ? "0" : end != null && now.after(end) ? "2" : "1";
	}

	static JSONObject publisher(Backend b, JSONObject item) {
		JSONObject user = b.user(s(item, "user"));
		return user == null ? new JSONObject() : user;
	}

	static String nick(Backend b, JSONObject item) {
		if (item.has("options")) {
			return s(item, "publisher");
		}
		JSONObject user = publisher(b, item);
		return !s(user, "nick").equals("") ? s(user, "nick") : !s(user, "name").equals("") ? s(user, "name") : s(user, "phone");
	}

	private static JSONObject list(Backend b, List<JSONObject> items, String page) throws Exception {
		// Items are sorted by numeric id, highest first, before paging.
		Collections.sort(items, (x, y) -> Integer.parseInt(s(y, "id")) - Integer.parseInt(s(x, "id")));
		JSONArray data = new JSONArray();
		for (Object o : Home.iterable(Backend.page(items, page))) {
			JSONObject item = (JSONObject) o;
			boolean vote = item.has("options");
			// Votes are put on the event scale: vote status 0, 1, 2 becomes state 2, 1, 0, so a
			// vote not yet started reads like an event not yet open.
			String state = vote ? new String[] { "2", "1", "0" }[Integer.parseInt(status(b, item))]
					: isEvent(item) ? state(b, item) : "";
			JSONArray imgs = new JSONArray();
			for (String url : images(b, item)) {
				imgs.put(new JSONObject().put("url", url));
			}
			data.put(new JSONObject().put("id", s(item, "id")).put("title", s(item, "title")).put("hd_type", s(item, "hd_type"))
					.put("nick", nick(b, item)).put("enjo_num", String.valueOf(rows(b, vote ? "ballots" : "joins", item).size()))
					.put("inputtime", s(item, "inputtime")).put("commenttimes", String.valueOf(comments(b, item).size()))
					.put("state", state).put("imgs", imgs));
		}
		return reply(9, "").put("total", items.size()).put("data", data);
	}

	static List<String> images(Backend b, JSONObject item) throws Exception {
		List<String> urls = new ArrayList<String>();
		if (item.has("options")) {
			if (!s(item, "thumb").equals("")) {
				urls.add(b.url("files/" + s(item, "thumb")));
			}
			return urls;
		}
		JSONArray tokens = item.optJSONArray("images");
		for (int i = 0; tokens != null && i < tokens.length(); i++) {
			urls.add(b.url("files/" + tokens.getString(i)));
		}
		return urls;
	}

	private static JSONObject info(Backend b, Param in) throws Exception {
		JSONObject item = item(b, in.get("id"));
		if (item == null || item.has("options")) {
			return reply(22, "内容不存在").put("ifjoin", "0").put("state", 0).put("total", 0).put("data", new JSONArray())
					.put("enjolist", new JSONArray()).put("comment", new JSONArray());
		}
		JSONObject user = b.user(in.get("uid")), owner = publisher(b, item);
		List<JSONObject> comments = comments(b, item);
		JSONArray imgs = new JSONArray();
		for (String url : images(b, item)) {
			imgs.put(new JSONObject().put("url", url).put("alt", ""));
		}
		JSONObject data = new JSONObject().put("uid", s(owner, "global_id")).put("id", s(item, "id")).put("nick", nick(b, item))
				.put("title", s(item, "title")).put("description", s(item, "description"))
				.put("hd_begin", s(item, "hdbegin")).put("hd_end", s(item, "hdend")).put("hd_address", s(item, "address"))
				.put("owner_phone", s(owner, "phone")).put("up_limit", item.optString("up_limit", "0"))
				.put("enjo_num", String.valueOf(rows(b, "joins", item).size())).put("cishu", String.valueOf(comments.size()))
				.put("inputtime", s(item, "inputtime")).put("headPhoto", s(owner, "headPhoto")).put("imgs", imgs);
		JSONArray joins = new JSONArray();
		for (JSONObject join : rows(b, "joins", item)) {
			JSONObject joiner = b.user(s(join, "user"));
			joins.put(new JSONObject().put("user_name", nick(b, new JSONObject().put("user", s(join, "user"))))
					.put("headPhoto", s(joiner, "headPhoto")).put("user_id", s(joiner, "global_id")));
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : comments) {
			JSONObject parent = Backend.find(comments, "id", s(c, "comid"));
			out.put(new JSONObject().put("id", s(c, "id")).put("headPhoto", s(c, "headPhoto")).put("ids", s(c, "floor"))
					.put("comid", s(c, "comid")).put("uname", s(c, "uname")).put("content", s(c, "content"))
					.put("time", s(c, "time")).put("bids", parent == null ? "" : s(parent, "floor"))
					.put("bname", parent == null ? "" : s(parent, "uname"))
					.put("bcontent", parent == null ? "" : s(parent, "content")));
		}
		return reply(9, "").put("ifjoin", user != null && joined(b, item, user) ? "1" : "0")
				.put("state", isEvent(item) ? Integer.parseInt(state(b, item)) : 0).put("total", comments.size())
				.put("data", new JSONArray().put(data)).put("enjolist", joins).put("comment", out);
	}

	/** The vote as the detail shows it, for user; an empty one (every key) when vote is null. */
	static JSONObject vote(Backend b, JSONObject vote, JSONObject user) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : new String[] { "id", "title", "description", "vote_type", "choice_range", "vote_start",
				"vote_end", "vote_result", "content" }) {
			out.put(key, vote == null ? "" : s(vote, key));
		}
		if (vote == null) {
			return out.put("choice_range", "1").put("thumb", "").put("exist", "0").put("z_num", "0").put("status", "2")
					.put("choose", new JSONArray()).put("vote_count", new JSONArray());
		}
		List<JSONObject> ballots = rows(b, "ballots", vote);
		JSONObject mine = user == null ? null : Backend.find(ballots, "user", s(user, "uid"));
		out.put("thumb", s(vote, "thumb").equals("") ? "" : b.url("files/" + s(vote, "thumb")))
				.put("exist", mine == null ? "0" : "1").put("z_num", String.valueOf(ballots.size()))
				.put("status", status(b, vote));
		JSONArray choose = new JSONArray(), counts = new JSONArray();
		JSONArray options = vote.getJSONArray("options");
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = options.getJSONObject(i);
			String id = s(option, "id");
			String url = s(vote, "vote_type").equals("2") && !s(option, "file").equals("") ? b.url("files/" + s(option, "file")) : "";
			int count = 0;
			for (JSONObject ballot : ballots) {
				// A ballot's options are a comma list, and wrapping both sides in commas keeps
				// option 12 from matching inside 112.
				count += ("," + s(ballot, "options") + ",").contains("," + id + ",") ? 1 : 0;
			}
			choose.put(new JSONObject().put("id", id).put("alt", s(option, "alt")).put("url", url));
			// support rounds each option's share of all ballots, e.g. 1 of 3 gives 33%, and with
			// no ballots it is 0%.
			counts.put(new JSONObject().put("id", id).put("vote_option_num", String.valueOf(count)).put("alt", s(option, "alt"))
					.put("support", ballots.isEmpty() ? "0%" : Math.round(count * 100.0 / ballots.size()) + "%")
					.put("is_choose", mine != null && ("," + s(mine, "options") + ",").contains("," + id + ",") ? "1" : "0")
					.put("url", url));
		}
		return out.put("choose", choose).put("vote_count", counts);
	}

	private static JSONObject castVote(Backend b, Param in) throws Exception {
		JSONObject vote = item(b, in.get("vote_id"));
		JSONObject user = b.user(in.get("uid"));
		if (vote == null || !vote.has("options")) {
			return fail("投票不存在").put("data", vote(b, null, null));
		}
		JSONObject data = vote(b, vote, user);
		if (user == null) {
			return fail("请先登录").put("data", data);
		}
		if (voted(b, vote, user)) {
			return fail("您已投过票").put("data", data);
		}
		String status = status(b, vote);
		if (!status.equals("1")) {
			return fail(status.equals("0") ? "投票未开始" : "投票已结束").put("data", data);
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : in.get("options_id").split(",")) {
			if (!id.trim().equals("")) {
				ids.add(id.trim());
			}
		}
		// A choice_range of 1 allows exactly one option. Duplicate ids in options_id are merged
		// first, and every id must name one of this vote's options.
		boolean valid = !ids.isEmpty() && (!s(vote, "choice_range").equals("1") || ids.size() == 1);
		for (String id : ids) {
			valid &= Backend.find(Home.objects(vote.getJSONArray("options")), "id", id) != null;
		}
		if (!valid) {
			return fail("请选择投票选项").put("data", data);
		}
		b.store("ballots").add(new JSONObject().put("vote", s(vote, "id")).put("user", s(user, "uid"))
				.put("options", String.join(",", ids)).put("time", b.now()));
		return reply(130, "投票成功").put("data", vote(b, vote, user));
	}
}
