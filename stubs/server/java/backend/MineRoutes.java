/*
 * The backend stand-in's "mine" paths (see Backend): my clubs (type 2 those I head, 1 those I
 * joined or applied to), my sign-up orders and my club activities (type n: status n-1), profile
 * edits, and VIP plans and orders. A VIP order is paid by the payment provider's notice, which
 * the stand-in never gets, so users stay as they are.
 */
package backend;

import static backend.ClubRoutes.members;
import static backend.ProjectRoutes.count;
import static backend.ProjectRoutes.item;
import static backend.ProjectRoutes.mine;
import static backend.ProjectRoutes.page;
import static backend.ProjectRoutes.pick;
import static backend.ProjectRoutes.user;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MineRoutes {
	private static final String[] EDITED = { "nickname", "age", "sex", "school", "prefession", "class", "hostel",
			"birthday" };

	static void register(final Backend b) {
		b.route("Project/myInterest", (d, r) -> {
			JSONObject user = user(b, d);
			boolean heads = "2".equals(d.optString("type"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject member : b.store.where("members", "user_id", user.get("id"))) {
				if (heads == "3".equals(member.optString("type"))) {
					JSONObject club = b.store.find("interests", "id", member.get("interest_id"));
					JSONObject head = members(b, club.get("id"), "3").get(0);
					String status = heads ? club.optString("status") : "0".equals(member.optString("type")) ? "0" : "2";
					rows.add(pick(club, "id", "img", "title", "level").put("status", status)
							.put("nickname", b.store.find("users", "id", head.get("user_id")).opt("nickname"))
							.put("num", count(members(b, club.get("id"), "1", "2", "3"))));
				}
			}
			return new JSONObject().put("create", new JSONArray(page(rows, d)));
		});
		b.route("Project/myProject", (d, r) -> {
			JSONObject user = user(b, d);
			JSONArray rows = new JSONArray();
			for (JSONObject order : page(withStatus(mine(b.store.table("orders"), user), d), d)) {
				JSONObject project = b.store.find("projects", "id", order.get("case_id"));
				rows.put(pick(project, "id", "title", "content").put("status", order.get("status")));
			}
			return new JSONObject().put("project", rows);
		});
		b.route("Project/myGame", (d, r) -> {
			JSONObject user = user(b, d);
			JSONArray rows = new JSONArray();
			for (JSONObject game : page(withStatus(mine(b.store.table("games"), user), d), d)) {
				rows.put(pick(game, "id", "interest_id", "title", "content", "status"));
			}
			return new JSONObject().put("game", rows);
		});
		b.route("Project/editUser", (d, r) -> {
			JSONObject user = user(b, d);
			for (String key : EDITED) {
				user.put(key, d.optString(key));
			}
			user.put("realname", d.optString("real_name"));
			if (!r.files("img1").isEmpty()) {
				user.put("head_img", r.files("img1").get(0));
			}
			return user;
		});
		b.route("Project/vipInfo", (d, r) -> {
			JSONObject user = user(b, d);
			JSONArray plans = new JSONArray();
			for (JSONObject plan : b.store.table("vip_plans")) {
				plans.put(pick(plan, "id", "content", "vip_price"));
			}
			return new JSONObject().put("vip", plans).put("end_time", user.optString("vip_end_time"))
					.put("rule", "会员有效期内参加付费体验项目享九折。");
		});
		b.route("Project/createVipOrder", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject plan = item(b, "vip_plans", d);
			String id = String.valueOf(b.store.nextId("vip_orders"));
			JSONObject order = new JSONObject().put("id", id).put("order_code", "V" + System.currentTimeMillis() + id)
					.put("user_id", user.get("id")).put("plan_id", plan.get("id")).put("price", plan.get("vip_price"))
					.put("content", plan.get("content")).put("created_time", ProjectRoutes.now()).put("status", "0");
			b.store.table("vip_orders").add(order);
			return pick(order, "order_code", "price", "created_time", "content");
		});
	}

	/** The rows whose status is the request's type less one. */
	private static List<JSONObject> withStatus(List<JSONObject> rows, JSONObject d) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optInt("status") == d.optInt("type") - 1) {
				out.add(row);
			}
		}
		return out;
	}

	private MineRoutes() {
	}
}
