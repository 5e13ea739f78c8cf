// Stand-in for the app's backend: the state the server keeps and the work of every endpoint of
// the backend contract (part of the stand-in server, see StandInServer). Records are JSON objects
// held in memory; the property company's data comes from the seed file.
package com.obtevel.yysh.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.obtevel.yysh.server.StandInServer.Part;
import com.obtevel.yysh.server.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	final String base;
	final Random random = new Random();
	final Map<String, List<JSONObject>> stores = new HashMap<String, List<JSONObject>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileTypes = new HashMap<String, String>();
	JSONObject version = new JSONObject();
	String agreement = "";
	int nextId = 1000;

	/**
	 * Every top-level array in the seed becomes a store of that name. Seeded votes also join items
	 * with fresh ids, and seeded users lacking uid or global_id get one. Since nextId starts at
	 * 1000, the first id handed out is 1001.
	 */
	Backend(File seed, String base) throws IOException {
		this.base = base.endsWith("/") ? base : base + "/";
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				if (data.get(key) instanceof JSONArray) {
					JSONArray rows = data.getJSONArray(key);
					for (int i = 0; i < rows.length(); i++) {
						store(key).add(rows.getJSONObject(i));
					}
				}
			}
			version = data.optJSONObject("version") == null ? new JSONObject() : data.getJSONObject("version");
			agreement = data.optString("agreement", "");
			File folder = new File(seed.getParentFile(), "seed");
			File[] seeded = folder.listFiles();
			for (int i = 0; seeded != null && i < seeded.length; i++) {
				files.put(seeded[i].getName(), Files.readAllBytes(seeded[i].toPath()));
				fileTypes.put(seeded[i].getName(), seeded[i].getName().endsWith(".apk")
						? "application/vnd.android.package-archive" : "image/png");
			}
			for (JSONObject vote : store("votes")) {
				vote.put("id", newId()).put("hd_type", "4").put("inputtime", vote.optString("inputtime", now()));
				JSONArray options = vote.getJSONArray("options");
				for (int i = 0; i < options.length(); i++) {
					options.getJSONObject(i).put("id", newId());
				}
				store("items").add(vote);
			}
			for (JSONObject user : store("users")) {
				user.put("uid", user.optString("uid", newId())).put("global_id", user.optString("global_id", "G" + newId()));
			}
		} catch (org.json.JSONException e) {
			throw new IOException("bad seed " + seed, e);
		}
	}

	List<JSONObject> store(String name) {
		List<JSONObject> list = stores.get(name);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			stores.put(name, list);
		}
		return list;
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	String url(String path) {
		return base + path;
	}

	String storeFile(byte[] bytes, String type, String extension) {
		// A token is u, a fresh id, an underscore, up to six hex digits of a random number and the
		// extension, e.g. u1005_3fa2c1.jpg.
		String token = "u" + newId() + "_" + Long.toHexString(random.nextLong() & 0xffffffL) + extension;
		files.put(token, bytes);
		fileTypes.put(token, type);
		return token;
	}

	static boolean isEncoded(String path) {
		return path.matches("(userdes|wydes|newsdes|babyclubdes|Votedes|Editinfo)/.*") || path.equals("codepay/getcode");
	}

	static JSONObject reply(int code, String message) throws org.json.JSONException {
		return new JSONObject().put("errorCode", code).put("errorMessage", message);
	}

	static JSONObject fail(String message) {
		try {
			return reply(0, message);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String s(JSONObject o, String key) {
		return o.optString(key, "");
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			// An empty value never matches, so a missing request field finds no record, even where
			// records hold that key empty.
			if (!value.equals("") && s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Ten rows of page (1-based) of list. */
	static JSONArray page(List<JSONObject> list, String page) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(page.trim()));
		} catch (NumberFormatException e) {
			// no page: the first
		}
		JSONArray rows = new JSONArray();
		// Page 3 covers indexes 20 to 29, and a page past the end gives an empty array.
		for (int i = (p - 1) * 10; i < Math.min(list.size(), p * 10); i++) {
			rows.put(list.get(i));
		}
		return rows;
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	// ---- users ----

	/** A user by uid or global_id. */
	JSONObject user(String id) {
		JSONObject user = find(store("users"), "uid", id);
		return user != null ? user : find(store("users"), "global_id", id);
	}

	JSONObject userByPhone(String phone) {
		return find(store("users"), "phone", phone);
	}

	List<JSONObject> rooms(JSONObject user) {
		List<JSONObject> rooms = new ArrayList<JSONObject>();
		for (JSONObject room : store("rooms")) {
			String owner = s(room, "owner_phone");
			if (user != null && !owner.equals("") && (owner.equals(s(user, "phone")) || owner.equals(s(user, "cert_phone")))) {
				rooms.add(room);
			}
		}
		return rooms;
	}

	boolean isOwner(JSONObject user) {
		return user != null && (!s(user, "cert_phone").equals("") || find(store("rooms"), "owner_phone", s(user, "phone")) != null);
	}

	// ---- routing ----

	Object handle(String path, Map<String, String> p, List<Part> parts) throws Exception {
		for (String key : new ArrayList<String>(p.keySet())) {
			p.put(key, p.get(key) == null ? "" : p.get(key));
		}
		Param in = new Param(p);
		if (path.startsWith("files/")) {
			String token = path.substring(6);
			return new Reply(String.valueOf(fileTypes.get(token)), files.get(token));
		}
		if (path.startsWith("codepay/bar/") || path.startsWith("codepay/qr/")) {
			String num = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
			return find(store("paycodes"), "num", num) == null ? new Reply("text/plain", null)
					: code(num, path.startsWith("codepay/bar/") ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE);
		}
		if (path.equals("tiaoma/html/image.php")) {
			return in.get("text").equals("") ? new Reply("text/plain", null) : code(in.get("text"), BarcodeFormat.CODE_128);
		}
		Object answer = Home.handle(this, path, in, parts);
		if (answer == null) {
			answer = Account.handle(this, path, in, parts);
		}
		if (answer == null) {
			answer = Property.handle(this, path, in, parts);
		}
		if (answer == null) {
			answer = Community.handle(this, path, in, parts);
		}
		return answer;
	}

	Reply code(String text, BarcodeFormat format) throws Exception {
		boolean qr = format == BarcodeFormat.QR_CODE;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(new MultiFormatWriter().encode(text, format, qr ? 300 : 600, qr ? 300 : 160),
				"PNG", out);
		return new Reply("image/png", out.toByteArray());
	}

	/** The request's fields; a missing one reads as "". */
	static class Param {
		final Map<String, String> map;

		Param(Map<String, String> map) {
			this.map = map;
		}

		String get(String key) {
			String value = map.get(key);
			return value == null ? "" : value.trim();
		}
	}

	// ---- the staff side: what the property company does, offered to tests and tries ----

	/** Marks a repair handled: every step time set, status "等待业主评价". */
	public void handleRepair(String id) throws Exception {
		JSONObject repair = find(store("repairs"), "id", id);
		String now = now();
		for (String step : new String[] { "senddate", "pickdate", "yuji", "complete", "visit" }) {
			repair.put(step, now);
		}
		repair.put("status", "等待业主评价");
	}

	/** Sets the latest app version the server offers. */
	public void setVersionForTest(String name) throws Exception {
		version.put("name", name);
	}

	/** The records of one store, for tests to read what the server holds. */
	public List<JSONObject> records(String name) {
		return Collections.unmodifiableList(store(name));
	}
}
