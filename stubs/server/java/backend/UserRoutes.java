/* The backend stand-in's accounts paths (see Backend): log in, SMS codes, register, passwords, dealers. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;


final class UserRoutes {
	static final String[] USER_KEYS = { "id", "phone", "passwd", "nickname", "head_img", "sex", "city", "birthday",
			"age", "email", "introduction", "score", "price", "user_type", "userpid", "pid", "role_id", "circle_id",
			"status", "status_card", "realname", "card_num", "cardimg", "cardimg2", "add_alipay", "tradecode", "push",
			"reg_time", "last_login_time", "auto_level", "continue_day", "school", "prefession", "class", "hostel",
			"share_id" };

	static void register(final Backend b) {
		b.route("User/login", (d, r) -> {
			JSONObject user = b.store.find("users", "phone", d.optString("phone"));
			if (user == null || !user.getString("passwd").equals(d.optString("password"))) {
				throw new Backend.Fail(1001, "用户名或密码错误");
			}
			user.put("last_login_time", now());
			return user;
		});
		b.route("User/getCode", (d, r) -> {
			String phone = validPhone(d);
			if (b.store.find("users", "phone", phone) != null) {
				throw new Backend.Fail(1002, "该手机号已注册");
			}
			b.sendSms(phone);
			return null;
		});
		b.route("User/passwordRecover", (d, r) -> {
			String phone = validPhone(d);
			boolean changePhone = d.has("old_phone");
			if (changePhone ? b.store.find("users", "phone", phone) != null
					: b.store.find("users", "phone", phone) == null) {
				throw new Backend.Fail(1003, changePhone ? "该手机号已注册" : "该手机号未注册");
			}
			b.sendSms(phone);
			return null;
		});
		b.route("User/registerOne", (d, r) -> {
			String phone = d.optString("phone").trim();
			String code = b.sms.get(phone);
			if (code == null || !code.equals(d.optString("validation_code"))) {
				throw new Backend.Fail(1004, "验证码错误");
			}
			b.sms.remove(phone);
			if (d.has("old_phone")) {
				JSONObject user = b.store.find("users", "phone", d.optString("old_phone"));
				if (user == null) {
					throw new Backend.Fail(1003, "该手机号未注册");
				}
				user.put("phone", phone);
			} else {
				b.store.table("verified").add(new JSONObject().put("phone", phone));
			}
			return null;
		});
		b.route("User/registerTwo", (d, r) -> {
			String phone = verified(b, d);
			if (b.store.find("users", "phone", phone) != null) {
				throw new Backend.Fail(1002, "该手机号已注册");
			}
			String password = d.optString("password");
			if (d.optString("nickname").isEmpty() || password.length() < 6 || password.length() > 16
					|| !password.equals(d.optString("confirm_password"))) {
				throw new Backend.Fail(1005, "注册信息不完整");
			}
			JSONObject user = newUser(b.store);
			user.put("phone", phone).put("passwd", password).put("nickname", d.optString("nickname"));
			JSONObject dealer = b.store.find("users", "share_id", d.optString("invitation"));
			if (dealer != null) {
				user.put("userpid", dealer.getString("id"));
			}
			b.store.table("verified").removeAll(b.store.where("verified", "phone", phone));
			return null;
		});
		b.route("User/validateCode", (d, r) -> resetPassword(b, d, "passwd"));
		b.route("User/validateCode2", (d, r) -> resetPassword(b, d, "tradecode"));
		b.route("User/thirdPartyLogin", (d, r) -> {
			String openId = d.optString("open_id");
			for (JSONObject identity : b.store.where("identities", "open_id", openId)) {
				if (identity.optString("type").equals(d.optString("type"))) {
					identity.put("token", d.optString("token"));
					return b.store.find("users", "id", identity.get("user_id"));
				}
			}
			JSONObject user = newUser(b.store);
			user.put("nickname", d.optString("nickname")).put("head_img", d.optString("head_img"))
					.put("city", d.optString("city")).put("sex", d.optString("sex"));
			b.store.table("identities").add(new JSONObject().put("type", d.optString("type"))
					.put("open_id", openId).put("token", d.optString("token")).put("user_id", user.get("id")));
			return user;
		});
		b.route("User/bindDealer", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject dealer = b.store.find("users", "share_id", d.optString("invitation"));
			if (dealer == null || dealer == user) {
				throw new Backend.Fail(1006, "邀请码不存在");
			}
			user.put("userpid", dealer.getString("id"));
			return user;
		});
		b.route("Index/getAllpic", (d, r) -> new JSONArray(b.store.where("ads", "ad_type", d.optString("type"))));
	}

	/** The logged-in user named by user_id. */
	static JSONObject user(Backend b, JSONObject d) {
		JSONObject user = b.store.find("users", "id", d.optString("user_id"));
		if (user == null) {
			throw new Backend.Fail(1401, "请先登录");
		}
		return user;
	}

	private static Object resetPassword(Backend b, JSONObject d, String key) throws Exception {
		String phone = verified(b, d);
		JSONObject user = b.store.find("users", "phone", phone);
		if (user == null || d.optString("password").isEmpty()) {
			throw new Backend.Fail(1003, "该手机号未注册");
		}
		user.put(key, d.optString("password"));
		b.store.table("verified").removeAll(b.store.where("verified", "phone", phone));
		return null;
	}

	/** The request's phone, which must have passed its SMS check. */
	private static String verified(Backend b, JSONObject d) {
		String phone = d.optString("phone").trim();
		if (b.store.find("verified", "phone", phone) == null) {
			throw new Backend.Fail(1004, "请先验证手机号");
		}
		return phone;
	}

	private static String validPhone(JSONObject d) {
		String phone = d.optString("phone").trim();
		if (!phone.matches("1\\d{10}")) {
			throw new Backend.Fail(1103, "验证码发送失败");
		}
		return phone;
	}

	/** A new ordinary user with every key the app reads; its id and invite code are its own. */
	private static JSONObject newUser(Store store) throws Exception {
		JSONObject user = new JSONObject();
		for (String key : USER_KEYS) {
			user.put(key, "");
		}
		String id = String.valueOf(store.nextId("users"));
		user.put("id", id).put("share_id", "KW" + id).put("sex", "1").put("score", "0").put("price", "0.00")
				.put("user_type", "0").put("userpid", "0").put("status_card", "0").put("add_alipay", "0")
				.put("reg_time", now()).put("push", "1");
		store.table("users").add(user);
		return user;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private UserRoutes() {
	}
}
