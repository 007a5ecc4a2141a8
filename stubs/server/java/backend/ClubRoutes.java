/*
 * The backend stand-in's club paths (see Backend): clubs and their members (type 0 applied,
 * 1 member, 2 admin, 3 head), club activities ("games") and their sign-ups. New clubs and
 * activities wait for review (status 0); lists show the approved ones (status 2).
 */
package backend;

import static backend.ProjectRoutes.count;
import static backend.ProjectRoutes.counts;
import static backend.ProjectRoutes.flag;
import static backend.ProjectRoutes.item;
import static backend.ProjectRoutes.mine;
import static backend.ProjectRoutes.page;
import static backend.ProjectRoutes.pick;
import static backend.ProjectRoutes.user;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ClubRoutes {
	static final String[] PROFILE = { "head_img", "nickname", "age", "sex", "school", "class" };

	static void register(final Backend b) {
		b.route("Project/interestDetail", (d, r) -> {
			JSONObject club = item(b, "interests", d);
			JSONObject head = null;
			for (JSONObject member : b.store.where("members", "interest_id", club.get("id"))) {
				head = "3".equals(member.optString("type")) ? member : head;
			}
			JSONObject viewer = member(b, club.get("id"), user(b, d).get("id"));
			return pick(club, "img", "level", "title", "content", "status")
					.put("nickname", b.store.find("users", "id", head.get("user_id")).opt("nickname"))
					.put("user_num", count(members(b, club.get("id"), "1", "2", "3")))
					.put("apply_num", count(members(b, club.get("id"), "0")))
					.put("type", viewer == null ? "4" : viewer.getString("type"));
		});
		b.route("Project/interestGameDetail", (d, r) -> {
			JSONObject user = user(b, d);
			JSONArray rows = new JSONArray();
			for (JSONObject game : page(approved(b.store.where("games", "interest_id", d.optString("id"))), d)) {
				JSONObject poster = b.store.find("users", "id", game.get("user_id"));
				rows.put(counts(b, game, user).put("id", game.get("id")).put("content", game.get("content"))
						.put("created_time", game.get("created_time")).put("img", game.get("img"))
						.put("head_img", poster.opt("head_img")).put("nickname", poster.opt("nickname"))
						.put("status", flag(!mine(b.store.where("game_joins", "game_id", game.get("id")), user).isEmpty())));
			}
			return new JSONObject().put("game", rows);
		});
		b.route("Project/gameDetail", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject game = item(b, "games", d);
			List<JSONObject> joins = b.store.where("game_joins", "game_id", game.get("id"));
			return counts(b, game, user).put("title", game.get("title")).put("content", game.get("content"))
					.put("total_num", game.get("total_num")).put("img", game.get("img"))
					.put("user_num", count(joins)).put("already_join", flag(!mine(joins, user).isEmpty()));
		});
		b.route("Project/joinGame", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject game = item(b, "games", d);
			List<JSONObject> joins = b.store.where("game_joins", "game_id", game.get("id"));
			if (!mine(joins, user).isEmpty()) {
				throw new Backend.Fail(1012, "您已报名");
			}
			if (joins.size() >= game.optInt("total_num")) {
				throw new Backend.Fail(1011, "报名人数已满");
			}
			b.store.table("game_joins").add(new JSONObject().put("id", String.valueOf(b.store.nextId("game_joins")))
					.put("game_id", game.get("id")).put("user_id", user.get("id")));
			return new JSONObject();
		});
		b.route("Project/joinGameUser", (d, r) -> {
			JSONObject game = item(b, "games", d);
			JSONArray rows = new JSONArray();
			for (JSONObject join : b.store.where("game_joins", "game_id", game.get("id"))) {
				JSONObject member = member(b, game.get("interest_id"), join.get("user_id"));
				// A member's row carries the membership id, which the member screen's role changes send.
				rows.put(profile(b, member == null ? join : member).put("type", member == null ? "" : member.get("type")));
			}
			return new JSONObject().put("user", rows);
		});
		b.route("Project/interestUser", (d, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject member : members(b, d.optString("id"), "1", "2", "3")) {
				rows.put(profile(b, member).put("type", member.get("type")));
			}
			return new JSONObject().put("user", rows);
		});
		b.route("Project/userDetail", (d, r) -> {
			JSONObject user = b.store.find("users", "id", d.optString("user_id"));
			JSONObject member = member(b, d.optString("id"), d.optString("user_id"));
			JSONObject viewer = member(b, d.optString("id"), d.optString("login_id"));
			int m = member == null ? 0 : member.optInt("type");
			int v = viewer == null ? 0 : viewer.optInt("type");
			return pick(user, "head_img", "nickname", "age", "sex", "school", "class", "birthday", "prefession",
					"distric", "hostel").put("beAdmin", v >= 2 && m == 1 ? 1 : 0).put("beMember", v == 3 && m == 2 ? 1 : 0)
					.put("deleteMember", m >= 1 && m < v ? 1 : 0).put("beDirector", v == 3 && m >= 1 && m < 3 ? 1 : 0)
					.put("beFriend", d.optString("user_id").equals(d.optString("login_id")) ? 0 : 1);
		});
		b.route("Project/beAdmin", (d, r) -> role(item(b, "members", d), "2"));
		b.route("Project/beMember", (d, r) -> role(item(b, "members", d), "1"));
		b.route("Project/deleteMember", (d, r) -> {
			b.store.table("members").remove(item(b, "members", d));
			return new JSONObject();
		});
		b.route("Project/beDirector", (d, r) -> {
			JSONObject member = item(b, "members", d);
			for (JSONObject head : members(b, member.get("interest_id"), "3")) {
				head.put("type", "2");
			}
			member.put("type", "3");
			return new JSONObject();
		});
		b.route("Project/addInterest", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject club = item(b, "interests", d);
			if (member(b, club.get("id"), user.get("id")) != null) {
				throw new Backend.Fail(1020, "您已申请过该趣社");
			}
			if (d.optString("remark").trim().isEmpty()) {
				throw new Backend.Fail(1021, "请输入申请理由");
			}
			join(b, club.get("id"), user.get("id"), "0").put("remark", d.optString("remark").trim());
			return new JSONObject();
		});
		b.route("Project/userApply", (d, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject member : members(b, d.optString("id"), "0")) {
				rows.put(profile(b, member).put("remark", member.opt("remark")));
			}
			return new JSONObject().put("apply", rows);
		});
		b.route("Project/agreeApplay", (d, r) -> role(application(b, d), "1"));
		b.route("Project/refuseApplay", (d, r) -> {
			b.store.table("members").remove(application(b, d));
			return new JSONObject();
		});
		b.route("Project/createInterest", (d, r) -> {
			JSONObject user = user(b, d);
			if (d.optString("title").trim().isEmpty() || d.optString("content").trim().isEmpty()) {
				throw new Backend.Fail(1023, "请填写社名和内容");
			}
			if (r.files("img1").isEmpty() || r.files("img2").isEmpty()) {
				throw new Backend.Fail(1024, "请上传趣社图标和背景图");
			}
			String id = String.valueOf(b.store.nextId("interests"));
			b.store.table("interests").add(new JSONObject().put("id", id).put("title", d.optString("title").trim())
					.put("content", d.optString("content").trim()).put("img", r.files("img1").get(0))
					.put("bg_img", r.files("img2").get(0)).put("level", "1").put("status", "0")
					.put("user_id", user.get("id")));
			join(b, id, user.get("id"), "3");
			return new JSONObject();
		});
		b.route("Project/addGame", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject member = member(b, d.optString("interest_id"), user.get("id"));
			if (member == null || member.optInt("type") < 2) {
				throw new Backend.Fail(1025, "只有社长和管理员可以发布活动");
			}
			if (d.optString("title").trim().isEmpty() || d.optString("content").trim().isEmpty()
					|| d.optInt("total_num") < 1) {
				throw new Backend.Fail(1023, "活动信息不完整");
			}
			b.store.table("games").add(new JSONObject().put("id", ProjectRoutes.itemId(b))
					.put("interest_id", d.optString("interest_id")).put("user_id", user.get("id"))
					.put("title", d.optString("title").trim()).put("content", d.optString("content").trim())
					.put("total_num", d.optString("total_num")).put("img", ProjectRoutes.uploads(r))
					.put("created_time", ProjectRoutes.now()).put("status", "0"));
			return new JSONObject();
		});
	}

	/** Gives a membership row its type. */
	private static JSONObject role(JSONObject member, String type) throws Exception {
		member.put("type", type);
		return new JSONObject();
	}

	/** The pending application the request's id names. */
	private static JSONObject application(Backend b, JSONObject d) {
		JSONObject apply = item(b, "members", d);
		if (!"0".equals(apply.optString("type"))) {
			throw new Backend.Fail(1022, "该申请已处理");
		}
		return apply;
	}

	/** user's membership row in club, or null. */
	static JSONObject member(Backend b, Object club, Object user) {
		for (JSONObject member : b.store.where("members", "interest_id", club)) {
			if (member.optString("user_id").equals(String.valueOf(user))) {
				return member;
			}
		}
		return null;
	}

	/** The membership rows of club of the types. */
	static List<JSONObject> members(Backend b, Object club, String... types) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject member : b.store.where("members", "interest_id", club)) {
			if (Arrays.asList(types).contains(member.optString("type"))) {
				out.add(member);
			}
		}
		return out;
	}

	static JSONObject join(Backend b, Object club, Object user, String type) throws Exception {
		JSONObject member = new JSONObject().put("id", String.valueOf(b.store.nextId("members")))
				.put("interest_id", club).put("user_id", user).put("type", type);
		b.store.table("members").add(member);
		return member;
	}

	static List<JSONObject> approved(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if ("2".equals(row.optString("status"))) {
				out.add(row);
			}
		}
		return out;
	}

	/** A row's id and user_id, with that user's profile. */
	private static JSONObject profile(Backend b, JSONObject row) throws Exception {
		JSONObject user = b.store.find("users", "id", row.get("user_id"));
		return pick(user, PROFILE).put("id", row.get("id")).put("user_id", row.get("user_id"));
	}

	private ClubRoutes() {
	}
}
