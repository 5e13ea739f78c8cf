// Stand-in backend (see StandInServer): accounts, log in and passwords, the avatar, owner
// certification, feedback, the wallet balance and pay code, and the parcel agreement.
package com.obtevel.yysh.server;

import static com.obtevel.yysh.server.Backend.fail;
import static com.obtevel.yysh.server.Backend.reply;
import static com.obtevel.yysh.server.Backend.s;

import java.util.List;

import com.obtevel.yysh.server.Backend.Param;
import com.obtevel.yysh.server.StandInServer.Part;

import org.json.JSONObject;

class Account {

	static Object handle(Backend b, String path, Param in, List<Part> parts) throws Exception {
		switch (path) {
		case "userdes/login": {
			JSONObject user = b.userByPhone(in.get("moblieNumber"));
			if (user == null) {
				return fail("用户不存在");
			}
			// Passwords are stored and compared as the plain text the request carries.
			if (!s(user, "password").equals(in.get("password"))) {
				return fail("密码错误");
			}
			JSONObject data = new JSONObject();
			for (String[] key : new String[][] { { "name", "name" }, { "moblieNumber", "phone" }, { "uid", "uid" },
					{ "gender", "gender" }, { "headPhoto", "headPhoto" }, { "brithday", "birthday" },
					{ "money", "money" }, { "global_id", "global_id" }, { "nick", "nick" } }) {
				data.put(key[0], s(user, key[1]));
			}
			data.put("is_yezhu", b.isOwner(user) ? "1" : "0").put("is_express", s(user, "is_express").equals("1") ? "1" : "0");
			return reply(115, "登录成功").put("data", data);
		}
		case "user/verify": {
			if (!in.get("moblieNumber").matches("\\d{11}")) {
				return fail("手机号码格式不正确");
			}
			// The code is drawn at random and handed back in the reply's data, with nothing sent
			// to the phone; it is added at the head of codes, so codeMatches finds the newest code
			// for that phone first.
			String code = String.format("%06d", b.random.nextInt(1000000));
			b.store("codes").add(0, new JSONObject().put("phone", in.get("moblieNumber")).put("code", code).put("time", b.now()));
			return reply(9, "验证码已发送").put("data", code);
		}
		case "userdes/register": {
			String phone = in.get("moblieNumber");
			if (b.userByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			if (in.get("password").equals("")) {
				return fail("密码不能为空");
			}
			if (!codeMatches(b, phone, in.get("verificationCode"))) {
				return fail("验证码错误");
			}
			JSONObject room = Backend.find(b.store("rooms"), "owner_phone", phone);
			b.store("users").add(new JSONObject().put("uid", b.newId()).put("global_id", "G" + b.newId()).put("phone", phone)
					.put("password", in.get("password")).put("name", room == null ? "" : s(room, "owner_name"))
					.put("nick", "").put("headPhoto", "").put("money", "0.00").put("score", "0").put("jb", "普通会员")
					.put("is_express", "0"));
			return reply(4, "注册成功");
		}
		case "userdes/findpwd": {
			JSONObject user = b.userByPhone(in.get("moblieNumber"));
			if (user == null) {
				return fail("该手机号未注册");
			}
			if (!codeMatches(b, in.get("moblieNumber"), in.get("verificationCode"))) {
				return fail("验证码错误");
			}
			return reply(9, "验证成功").put("data", new JSONObject().put("uid", s(user, "uid")));
		}
		case "userdes/setpwd": {
			JSONObject user = b.user(in.get("uid"));
			if (user == null) {
				return fail("用户不存在");
			}
			if (in.get("pwd").equals("")) {
				return fail("密码不能为空");
			}
			user.put("password", in.get("pwd"));
			return reply(13, "密码设置成功");
		}
		case "userdes/changepwd": {
			JSONObject user = b.user(in.get("uid"));
			if (user == null) {
				return fail("用户不存在");
			}
			if (!s(user, "password").equals(in.get("oldpwd"))) {
				return fail("原密码错误");
			}
			if (in.get("newpwd").equals("")) {
				return fail("新密码不能为空");
			}
			user.put("password", in.get("newpwd"));
			return reply(13, "密码修改成功");
		}
		case "Editinfo/edit_nickname": {
			JSONObject user = b.user(in.get("global_id"));
			if (in.get("nickname").equals("")) {
				return fail("请填写昵称");
			}
			if (user == null) {
				return fail("用户不存在");
			}
			user.put("nick", in.get("nickname"));
			return reply(13, "修改成功");
		}
		case "userdes/jifen": {
			JSONObject user = b.userByPhone(in.get("moblieNumber"));
			if (user == null) {
				return fail("用户不存在");
			}
			return reply(9, "").put("data", new JSONObject().put("score", s(user, "score")).put("jb", s(user, "jb")));
		}
		case "upload/index": {
			JSONObject user = b.user(in.get("uid"));
			if (user == null) {
				return fail("用户不存在");
			}
			if (parts.isEmpty()) {
				return fail("请选择图片");
			}
			String url = b.url("files/" + b.storeFile(parts.get(0).bytes, "image/jpeg", ".jpg"));
			user.put("headPhoto", url);
			return reply(15, "上传成功").put("data", new JSONObject().put("img_url", url));
		}
		case "userdes/wuye": {
			JSONObject user = b.user(in.get("id"));
			if (user == null) {
				return fail("用户不存在");
			}
			JSONObject room = Backend.find(b.store("rooms"), "owner_phone", in.get("mobile"));
			if (room == null) {
				return fail("未找到该业主的房产");
			}
			if (!s(room, "owner_name").equals("") && !s(room, "owner_name").equals(in.get("name"))) {
				return fail("业主姓名不符");
			}
			boolean self = in.get("type").equals("0");
			user.put("cert_phone", in.get("mobile")).put("relation", in.get("type")).put("fmobile", in.get("fmobile"))
					.put("fname", in.get("fname")).put("name", self ? in.get("name") : in.get("fname"));
			if (!self) {
				user.put("gender", in.get("sex")).put("birthday", in.get("birthday"));
			}
			return reply(135, "认证成功");
		}
		case "other/feedback": {
			if (in.get("content").equals("")) {
				return fail("请输入反馈内容");
			}
			JSONObject feedback = new JSONObject().put("time", b.now());
			for (String key : new String[] { "uid", "content", "img1", "img2", "telephone" }) {
				feedback.put(key, in.get(key));
			}
			b.store("feedback").add(feedback);
			return reply(38, "提交成功");
		}
		case "wydes/restmoney": {
			JSONObject user = b.user(in.get("uid"));
			return user == null ? fail("用户不存在") : reply(9, "").put("data", s(user, "money"));
		}
		case "codepay/getcode": {
			JSONObject user = b.user(in.get("global_id"));
			if (user == null) {
				return fail("用户不存在");
			}
			// A pay code is 18 digits: an 8 followed by 17 random digits, and the image routes in
			// Backend.handle serve it by that number.
			StringBuilder num = new StringBuilder("8");
			while (num.length() < 18) {
				num.append(b.random.nextInt(10));
			}
			b.store("paycodes").add(new JSONObject().put("num", num).put("user", s(user, "uid")).put("time", b.now())
					.put("valid", 120));
			return reply(311, "").put("data", new JSONObject().put("tiaoma", b.url("codepay/bar/" + num + ".png"))
					.put("erwei", b.url("codepay/qr/" + num + ".png")).put("num", num.toString()));
		}
		case "express/agreement": {
			JSONObject user = b.user(in.get("id"));
			if (user == null) {
				return fail("用户不存在");
			}
			user.put("is_express", "1");
			return reply(9, "签约成功").put("data", b.agreement);
		}
		default:
			return null;
		}
	}

	/** An empty code passes (the contract makes it optional); any other must be the phone's latest. */
	private static boolean codeMatches(Backend b, String phone, String code) {
		if (code.equals("")) {
			return true;
		}
		JSONObject latest = Backend.find(b.store("codes"), "phone", phone);
		return latest != null && s(latest, "code").equals(code);
	}
}
