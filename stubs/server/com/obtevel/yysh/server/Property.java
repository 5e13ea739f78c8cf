// Stand-in backend (see StandInServer): repairs, complaints and their ratings; rooms, bills, fee
// orders and wallet payments; parcels.
package com.obtevel.yysh.server;

import static com.obtevel.yysh.server.Backend.fail;
import static com.obtevel.yysh.server.Backend.reply;
import static com.obtevel.yysh.server.Backend.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.obtevel.yysh.server.Backend.Param;
import com.obtevel.yysh.server.StandInServer.Part;

import org.json.JSONArray;
import org.json.JSONObject;

class Property {
	static final String RATE = "等待业主评价";

	static Object handle(Backend b, String path, Param in, List<Part> parts) throws Exception {
		switch (path) {
		case "wydes/repairtype": {
			JSONArray data = new JSONArray();
			for (JSONObject t : b.store("types")) {
				if (s(t, "module").equals(in.get("module"))) {
					data.put(new JSONObject().put("id", s(t, "id")).put("name", s(t, "name")));
				}
			}
			return reply(9, "").put("data", data);
		}
		case "wydes/repair": {
			JSONObject user = b.user(in.get("id"));
			if (in.get("content").equals("")) {
				return fail("请输入报修内容");
			}
			if (user == null) {
				return fail("用户不存在");
			}
			JSONObject repair = new JSONObject().put("id", b.newId()).put("user", s(user, "uid")).put("status", "待处理")
					.put("time", b.now()).put("img", images(b, parts, "imgs"));
			for (String key : new String[] { "is_yezhu", "range", "repairtype", "person", "phone", "address", "addressid",
					"projectcode", "content", "materials" }) {
				repair.put(key, in.get(key));
			}
			repair.put("makedate", normalise(in.get("makedate")));
			b.store("repairs").add(0, repair);
			return reply(9, "报修成功");
		}
		case "wydes/complaints": {
			JSONObject user = b.user(in.get("uid"));
			if (in.get("tsnr").equals("")) {
				return fail("请输入投诉内容");
			}
			if (user == null) {
				return fail("用户不存在");
			}
			JSONObject type = Backend.find(b.store("types"), "id", in.get("tslx"));
			JSONObject complaint = new JSONObject().put("id", b.newId()).put("user", s(user, "uid")).put("status", "待处理")
					.put("tssj", b.now()).put("type", type == null ? in.get("tslx") : s(type, "name"))
					.put("img", images(b, parts, "img"));
			for (String key : new String[] { "tsnr", "tsr", "ownerphone", "ssxm", "xmbm", "projectcode", "is_yezhu" }) {
				complaint.put(key, in.get(key));
			}
			b.store("complaints").add(0, complaint);
			return reply(9, "投诉成功");
		}
		case "wydes/repairlist":
		case "wydes/complaintslist": {
			boolean repairs = path.equals("wydes/repairlist");
			List<JSONObject> mine = mine(b, repairs ? "repairs" : "complaints", in.get("mobile"));
			JSONArray data = new JSONArray();
			for (Object o : Home.iterable(Backend.page(mine, in.get("page")))) {
				JSONObject r = (JSONObject) o;
				data.put(repairs ? new JSONObject().put("id", s(r, "id")).put("content", s(r, "content"))
						.put("persondate", s(r, "time")).put("range", range(r)).put("status", s(r, "status"))
						: new JSONObject().put("id", s(r, "id")).put("tsnr", s(r, "tsnr")).put("tssj", s(r, "tssj"))
								.put("tslx", s(r, "type")).put("status", s(r, "status")));
			}
			return reply(9, "").put("total", mine.size()).put("data", data);
		}
		case "wydes/repairinfo": {
			JSONObject r = mineById(b, "repairs", in.get("mobile"), in.get("id"));
			if (r == null) {
				return fail("记录不存在");
			}
			JSONObject data = new JSONObject().put("range", range(r)).put("img", r.getJSONArray("img"));
			for (String key : new String[] { "id", "address", "content", "person", "phone", "repairtype", "status",
					"makedate", "time", "senddate", "pickdate", "yuji", "complete", "visit" }) {
				data.put(key, s(r, key));
			}
			return reply(9, "").put("data", data);
		}
		case "wydes/complaintsinfo": {
			JSONObject r = mineById(b, "complaints", in.get("mobile"), in.get("id"));
			if (r == null) {
				return fail("记录不存在");
			}
			return reply(9, "").put("data", new JSONObject().put("id", s(r, "id")).put("ssxm", s(r, "ssxm"))
					.put("content", s(r, "tsnr")).put("person", s(r, "tsr")).put("phone", s(r, "ownerphone"))
					.put("type", s(r, "type")).put("status", s(r, "status")).put("tssj", s(r, "tssj"))
					.put("clrq", s(r, "clrq")).put("hesj", s(r, "hesj")).put("img", r.getJSONArray("img")));
		}
		case "wydes/comment":
			return rate(b, in);
		case "wydes/commentlist": {
			JSONObject user = b.user(in.get("global_id"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject c : b.store("ratings")) {
				if (user != null && s(c, "user").equals(s(user, "uid")) && s(c, "type").equals(in.get("type"))) {
					mine.add(c);
				}
			}
			JSONArray data = new JSONArray();
			for (Object o : Home.iterable(Backend.page(mine, in.get("page")))) {
				JSONObject c = (JSONObject) o;
				data.put(new JSONObject().put("id", s(c, "id")).put("score", s(c, "score")).put("time", s(c, "time"))
						.put("opinion", s(c, "opinion")).put("typeid", s(c, "typeid")));
			}
			return reply(9, "").put("total", mine.size()).put("data", data);
		}
		case "wydes/commentinfo": {
			JSONObject c = Backend.find(b.store("ratings"), "id", in.get("infoid"));
			if (c == null) {
				return fail("记录不存在");
			}
			boolean repair = s(c, "type").equals("1");
			JSONObject item = Backend.find(b.store(repair ? "repairs" : "complaints"), "id", s(c, "typeid"));
			JSONObject data = new JSONObject().put("global_id", s(b.user(s(c, "user")), "global_id"))
					.put("type", repair ? s(item, "repairtype") : s(item, "type")).put("ids", s(c, "typeid"))
					.put("content", repair ? s(item, "content") : s(item, "tsnr")).put("img", item.getJSONArray("img"));
			for (String key : new String[] { "id", "typeid", "handle", "attitude", "materials", "money", "visit", "score",
					"opinion", "time" }) {
				data.put(key, s(c, key));
			}
			return reply(9, "").put("data", data);
		}
		case "wydes/myroom": {
			JSONObject user = b.user(in.get("uid"));
			JSONArray data = new JSONArray();
			for (JSONObject room : b.rooms(user != null ? user : b.userByPhone(in.get("mobile")))) {
				if (in.get("projectcode").equals("") || in.get("projectcode").equals(s(room, "projectcode"))) {
					data.put(new JSONObject().put("roomcode", s(room, "roomcode")).put("qm", s(room, "qm")));
				}
			}
			return data.length() == 0 ? reply(22, "暂无房间").put("data", data) : reply(9, "").put("data", data);
		}
		case "wydes/wy_jf_list": {
			JSONObject data = new JSONObject();
			for (JSONObject bill : b.store("bills")) {
				if (s(bill, "roomcode").equals(in.get("roomid")) && !bill.optBoolean("paid")) {
					if (!data.has(s(bill, "category"))) {
						data.put(s(bill, "category"), new JSONArray());
					}
					data.getJSONArray(s(bill, "category")).put(new JSONObject().put("time", s(bill, "time"))
							.put("fee", s(bill, "fee")).put("id", s(bill, "id")).put("roomcode", s(bill, "roomcode")));
				}
			}
			return reply(9, "").put("data", data);
		}
		case "wydes/wyorder":
			return order(b, in);
		case "wydes/subcard":
			return pay(b, in);
		case "wydes/mymoney": {
			JSONObject user = b.user(in.get("global_id"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject w : b.store("wallet")) {
				if (user != null && (s(w, "user").equals(s(user, "uid")) || s(w, "phone").equals(s(user, "phone")))
						&& s(w, "type").equals(in.get("type"))) {
					mine.add(0, w);
				}
			}
			JSONArray data = new JSONArray();
			for (Object o : Home.iterable(Backend.page(mine, in.get("page")))) {
				JSONObject w = (JSONObject) o;
				data.put(new JSONObject().put(in.get("type").equals("1") ? "payamount" : "amount", s(w, "amount"))
						.put("time", s(w, "time")).put("type", in.get("type").equals("1") ? s(w, "label") : s(w, "source")));
			}
			return reply(9, "").put("total", mine.size()).put("data", data);
		}
		case "express/lists": {
			JSONObject user = b.user(in.get("id"));
			if (user == null) {
				return fail("用户不存在").put("total", 0);
			}
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject p : b.store("parcels")) {
				boolean collected = !s(p, "collected").equals("");
				String day = s(p, "arrival").length() >= 10 ? s(p, "arrival").substring(0, 10) : "";
				if (s(p, "phone").equals(s(user, "phone")) && collected == in.get("type").equals("1")
						&& (in.get("satrt").equals("") || day.compareTo(in.get("satrt")) >= 0)
						&& (in.get("end").equals("") || day.compareTo(in.get("end")) <= 0)) {
					mine.add(0, p);
				}
			}
			JSONArray data = new JSONArray();
			for (Object o : Home.iterable(Backend.page(mine, in.get("page")))) {
				JSONObject p = (JSONObject) o;
				boolean collected = !s(p, "collected").equals("");
				data.put(new JSONObject().put("customername", s(p, "customername")).put("customercode", s(p, "customercode"))
						.put("createtiem", s(p, "arrival")).put("mdname", s(p, "mdname"))
						.put("ifreceive", collected ? "已签收" : "未签收").put("fee", s(p, "fee"))
						.put("jfdays", String.valueOf(days(s(p, "arrival"), collected ? s(p, "collected") : b.now()))));
			}
			return reply(9, "").put("total", mine.size()).put("data", data);
		}
		default:
			return null;
		}
	}

	private static JSONArray images(Backend b, List<Part> parts, String prefix) {
		List<Part> mine = new ArrayList<Part>();
		for (Part part : parts) {
			if (part.name.matches(prefix + "\\d+")) {
				mine.add(part);
			}
		}
		Collections.sort(mine, (x, y) -> Integer.parseInt(x.name.substring(prefix.length()))
				- Integer.parseInt(y.name.substring(prefix.length())));
		JSONArray urls = new JSONArray();
		for (Part part : mine) {
			urls.put(b.url("files/" + b.storeFile(part.bytes, "image/jpeg", ".jpg")));
		}
		return urls;
	}

	private static String range(JSONObject repair) {
		return s(repair, "range").equals("2") ? "公共报修" : "个人报修";
	}

	/** A date such as 2015-06-01 9:5 as yyyy-MM-dd HH:mm, or as sent when it doesn't parse. */
	static String normalise(String date) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd H:m");
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(in.parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	private static long days(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(Backend.TIME);
			return Math.max(0, (f.parse(to).getTime() - f.parse(from).getTime()) / 86400000L);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The items of a store filed by the user with that phone, newest first. */
	private static List<JSONObject> mine(Backend b, String store, String phone) {
		JSONObject user = b.userByPhone(phone);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject r : b.store(store)) {
			if (user != null && s(r, "user").equals(s(user, "uid"))) {
				mine.add(r);
			}
		}
		return mine;
	}

	private static JSONObject mineById(Backend b, String store, String phone, String id) {
		return Backend.find(mine(b, store, phone), "id", id);
	}

	private static JSONObject rate(Backend b, Param in) throws Exception {
		JSONObject user = b.user(in.get("global_id"));
		boolean repair = in.get("type").equals("1");
		JSONObject item = user == null ? null : Backend.find(b.store(repair ? "repairs" : "complaints"), "id", in.get("typeid"));
		if (item == null || !s(item, "user").equals(s(user, "uid"))) {
			return fail("记录不存在");
		}
		for (JSONObject c : b.store("ratings")) {
			if (s(c, "type").equals(in.get("type")) && s(c, "typeid").equals(in.get("typeid"))) {
				return fail("已评价过");
			}
		}
		if (!s(item, "status").equals(RATE)) {
			return fail("当前状态不能评价");
		}
		if (in.get("opinion").equals("")) {
			return fail("请输入评价意见");
		}
		JSONObject rating = new JSONObject().put("id", b.newId()).put("user", s(user, "uid")).put("time", b.now());
		for (String key : new String[] { "type", "typeid", "handle", "attitude", "materials", "money", "visit", "score",
				"opinion" }) {
			rating.put(key, in.get(key));
		}
		b.store("ratings").add(0, rating);
		item.put("status", "已回访");
		if (!repair) {
			item.put("hesj", b.now());
		}
		return reply(31, "评价成功");
	}

	private static JSONObject order(Backend b, Param in) throws Exception {
		JSONObject user = b.user(in.get("global_id"));
		boolean mine = false;
		for (JSONObject room : b.rooms(user)) {
			mine |= s(room, "roomcode").equals(in.get("roomcode"));
		}
		if (!mine) {
			return fail("非业主!");
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : in.get("ids").split(",")) {
			if (!id.trim().equals("")) {
				ids.add(id.trim());
			}
		}
		double sum = 0;
		for (String id : ids) {
			JSONObject bill = Backend.find(b.store("bills"), "id", id);
			if (bill == null || !s(bill, "roomcode").equals(in.get("roomcode")) || bill.optBoolean("paid")) {
				return fail("账单不存在或已缴");
			}
			sum += Backend.number(s(bill, "fee"));
		}
		if (ids.isEmpty() || !(Math.abs(sum - Backend.number(in.get("totalmoney"))) < 0.005)) {
			return fail("金额不符");
		}
		String joined = String.join(",", ids);
		for (java.util.Iterator<JSONObject> it = b.store("orders").iterator(); it.hasNext();) {
			JSONObject o = it.next();
			if (!o.optBoolean("paid") && s(o, "bills").equals(joined)) {
				it.remove();
			}
		}
		String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + b.newId();
		b.store("orders").add(new JSONObject().put("order_no", orderNo).put("user", s(user, "uid"))
				.put("room", in.get("roomcode")).put("bills", joined).put("amount", Backend.money(sum)).put("time", b.now()));
		return reply(13, "下单成功").put("order_no", orderNo);
	}

	private static JSONObject pay(Backend b, Param in) throws Exception {
		JSONObject user = b.user(in.get("global_id"));
		JSONObject order = Backend.find(b.store("orders"), "order_no", in.get("orderid"));
		if (order == null || user == null || !s(order, "user").equals(s(user, "uid"))) {
			return fail("订单不存在");
		}
		if (order.optBoolean("paid")) {
			return fail("订单已支付");
		}
		double amount = Backend.number(s(order, "amount"));
		if (!(Math.abs(amount - Backend.number(in.get("money"))) < 0.005)) {
			return fail("金额不符");
		}
		double balance = Backend.number(s(user, "money"));
		if (balance + 0.005 < amount) {
			return fail("余额不足");
		}
		user.put("money", Backend.money(balance - amount));
		order.put("paid", true);
		for (String id : s(order, "bills").split(",")) {
			Backend.find(b.store("bills"), "id", id).put("paid", true);
		}
		b.store("wallet").add(new JSONObject().put("user", s(user, "uid")).put("type", "1").put("amount", s(order, "amount"))
				.put("time", b.now()).put("label", "物业缴费"));
		return reply(9, "支付成功").put("data", new JSONObject().put("money", s(user, "money")));
	}
}
