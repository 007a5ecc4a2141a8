/* The backend stand-in's account paths (see Backend): profile, its edits, password, avatar, favourites, messages. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AccountRoutes {
	/** The profile fields UserInfo/save_info may set. */
	static final List<String> KEYS = Arrays.asList("sex", "city", "email", "introduction", "birthday", "nickname", "passwd");

	static void register(final Backend b) {
		b.route("UserInfo/showInfo", (d, r) -> UserRoutes.user(b, d));
		// type 1 sets the nickname, 3 the sex ("1" male, "2" female).
		b.route("UserInfo/editorInfo", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			String val = d.optString("val").trim();
			if (d.optInt("type") == 1 && !val.isEmpty() && val.length() <= 16) {
				user.put("nickname", val);
			} else if (d.optInt("type") == 3 && (val.equals("1") || val.equals("2"))) {
				user.put("sex", val);
			} else {
				throw new Backend.Fail(1301, "修改内容不正确");
			}
			return null;
		});
		// A profile field by name; the password only with the current one (npwd).
		b.route("UserInfo/save_info", (d, r) -> {
			JSONObject user = UserRoutes.user(b, new JSONObject().put("user_id", d.optString("uid")));
			String key = d.optString("key"), value = d.optString("value");
			if (!KEYS.contains(key)) {
				throw new Backend.Fail(1301, "修改内容不正确");
			}
			if (key.equals("passwd")) {
				if (!user.getString("passwd").equals(d.optString("npwd"))) {
					throw new Backend.Fail(1302, "原密码错误");
				}
				if (value.length() < 6 || value.length() > 16) {
					throw new Backend.Fail(1303, "密码长度需在6~16位之间");
				}
			}
			user.put(key, value);
			return null;
		});
		b.route("UserInfo/save_headimg", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			List<String> files = r.files("img");
			if (files.isEmpty()) {
				throw new Backend.Fail(1304, "请选择头像");
			}
			user.put("head_img", files.get(0));
			return null;
		});
		b.route("UserInfo/show_headimg", (d, r) -> new JSONArray().put(new JSONObject().put("large",
				UserRoutes.user(b, d).getString("head_img"))));
		// limit is the end index of the page.
		b.route("UserInfo/getMessage", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject m : b.store.where("messages", "user_id", UserRoutes.user(b, d).get("id"))) {
				out.add(new JSONObject().put("id", m.getString("id")).put("title", m.get("title")));
			}
			return MallRoutes.list(MallRoutes.page(out, d.optInt("start"), d.optInt("limit")));
		});
		b.route("UserInfo/getMessageInfo", (d, r) -> {
			JSONObject m = b.store.find("messages", "id", d.optString("id"));
			if (m == null || !m.getString("user_id").equals(UserRoutes.user(b, d).getString("id"))) {
				throw new Backend.Fail(1305, "消息不存在");
			}
			return m;
		});
		// The user's favourite goods; limit is the end index of the page.
		b.route("Mall/goodsCollection", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject f : b.store.where("favourites", "user_id", UserRoutes.user(b, d).get("id"))) {
				JSONObject g = b.store.find("goods", "id", f.get("gid"));
				out.add(new JSONObject().put("id", f.getInt("id")).put("gid", g.getInt("id")).put("name", g.get("name"))
						.put("price", g.get("price")).put("score", g.get("score")).put("img", MallRoutes.first(g))
						.put("trade_price", g.get("trade_price")));
			}
			return MallRoutes.list(MallRoutes.page(out, d.optInt("start"), d.optInt("limit")));
		});
	}

	private AccountRoutes() {
	}
}
