/*
 * The backend stand-in's experience paths (see Backend): featured project, project lists and
 * details, likes, comments, sign-up orders and votes, and the club list. Projects, club activities
 * and ideas share one id space, so likes and comments find their item by id alone.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class ProjectRoutes {

	static void register(final Backend b) {
		b.route("Project/getProjectInfo", (d, r) -> {
			JSONObject project = b.store.find("projects", "featured", "1");
			List<JSONObject> comments = newest(b.store.where("comments", "target_id", project.get("id")));
			return pick(project, "id", "title").put("img", urls(project))
					.put("comment", rows(b, comments.subList(0, Math.min(2, comments.size())), "nickname", "content"));
		});
		b.route("Project/getProjectList", (d, r) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject project : page(b.store.where("projects", "secondtype", d.optString("secondtype")), d)) {
				rows.put(pick(project, "id", "title", "content").put("img", urls(project).optString(0)));
			}
			return new JSONObject().put("project", rows);
		});
		b.route("Project/getProjectDetail", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject project = item(b, "projects", d);
			List<JSONObject> joined = signedUp(b, project);
			int boys = sex(b, joined, "1");
			JSONObject detail = counts(b, project, user);
			for (String key : new String[] { "title", "content", "total_num", "boy_num", "girl_num", "img" }) {
				detail.put(key, project.opt(key));
			}
			return detail.put("already_total", count(joined)).put("already_boy", String.valueOf(boys))
					.put("already_girl", String.valueOf(joined.size() - boys))
					.put("has_vote", flag(!b.store.where("vote_options", "project_id", project.get("id")).isEmpty()))
					.put("already_join", flag(!mine(joined, user).isEmpty()));
		});
		b.route("Project/addProjectLike", (d, r) -> {
			JSONObject user = user(b, d);
			if (!liked(b, d.optString("id"), user)) {
				b.store.table("likes").add(new JSONObject().put("target_id", d.optString("id")).put("user_id", user.get("id")));
			}
			return new JSONObject();
		});
		b.route("Project/getCommentList", (d, r) -> new JSONObject().put("comment",
				rows(b, page(newest(b.store.where("comments", "target_id", d.optString("id"))), d), "head_img",
						"nickname", "created_time", "content")));
		b.route("Project/addProjectComment", (d, r) -> {
			JSONObject user = user(b, d);
			if (d.optString("content").trim().isEmpty()) {
				throw new Backend.Fail(1015, "请输入评论内容");
			}
			b.store.table("comments").add(new JSONObject().put("id", String.valueOf(b.store.nextId("comments")))
					.put("target_id", d.optString("id")).put("user_id", user.get("id"))
					.put("content", d.optString("content").trim()).put("created_time", now()));
			return new JSONObject();
		});
		b.route("Project/createOrder", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject project = b.store.find("projects", "id", d.optString("case_id"));
			if (project == null) {
				throw new Backend.Fail(1010, "项目不存在");
			}
			if (!mine(signedUp(b, project), user).isEmpty()) {
				throw new Backend.Fail(1012, "您已报名");
			}
			JSONObject order = null;
			for (JSONObject mine : mine(b.store.where("orders", "case_id", project.get("id")), user)) {
				order = "0".equals(mine.optString("status")) ? mine : order;
			}
			if (order == null) {
				String id = String.valueOf(b.store.nextId("orders"));
				order = new JSONObject().put("id", id).put("order_code", "E" + System.currentTimeMillis() + id)
						.put("user_id", user.get("id")).put("case_id", project.get("id"))
						.put("price", project.getString("price")).put("created_time", now()).put("status", "0");
				b.store.table("orders").add(order);
			}
			return pick(order, "id", "order_code", "price", "created_time").put("title", project.get("title"));
		});
		b.route("Project/doCreate", (d, r) -> {
			JSONObject order = b.store.find("orders", "id", d.optString("id"));
			if (order == null) {
				throw new Backend.Fail(1010, "订单不存在");
			}
			JSONObject project = b.store.find("projects", "id", order.get("case_id"));
			List<JSONObject> joined = signedUp(b, project);
			String sex = b.store.find("users", "id", order.get("user_id")).optString("sex");
			if (joined.size() >= project.optInt("total_num")) {
				throw new Backend.Fail(1011, "报名人数已满");
			}
			if ("1".equals(sex) ? sex(b, joined, "1") >= project.optInt("boy_num")
					: joined.size() - sex(b, joined, "1") >= project.optInt("girl_num")) {
				throw new Backend.Fail(1011, "报名人数已满");
			}
			order.put("remark", d.optString("remark"));
			boolean free = project.optDouble("price") == 0;
			if (free) {
				order.put("status", "1");
			}
			return new JSONObject().put("pay", free ? "0" : "1");
		});
		b.route("Project/getVote", (d, r) -> {
			JSONObject user = user(b, d);
			List<JSONObject> ballots = b.store.where("ballots", "project_id", d.optString("id"));
			JSONArray options = new JSONArray();
			for (JSONObject option : b.store.where("vote_options", "project_id", d.optString("id"))) {
				int votes = b.store.where("ballots", "vote_id", option.get("id")).size();
				options.put(pick(option, "id", "text").put("total", String.valueOf(votes))
						.put("count", (ballots.isEmpty() ? 0 : votes * 100 / ballots.size()) + "%"));
			}
			return new JSONObject().put("status", !mine(ballots, user).isEmpty()).put("vote", options);
		});
		b.route("Project/addVote", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject option = b.store.find("vote_options", "id", d.optString("vote_id"));
			if (option == null || !option.getString("project_id").equals(d.optString("id"))) {
				throw new Backend.Fail(1014, "选项不存在");
			}
			if (!mine(b.store.where("ballots", "project_id", d.optString("id")), user).isEmpty()) {
				throw new Backend.Fail(1013, "您已投过票");
			}
			b.store.table("ballots").add(new JSONObject().put("project_id", d.optString("id"))
					.put("vote_id", option.get("id")).put("user_id", user.get("id")));
			return new JSONObject();
		});
		b.route("Project/getInterestInfo", (d, r) -> {
			List<JSONObject> clubs = new ArrayList<JSONObject>();
			for (JSONObject club : b.store.where("interests", "status", "2")) {
				if (club.getString("title").contains(d.optString("title"))) {
					clubs.add(club);
				}
			}
			JSONArray rows = new JSONArray();
			for (JSONObject club : page(clubs, d)) {
				rows.put(pick(club, "id", "title", "content", "img", "level"));
			}
			return new JSONObject().put("interest", rows);
		});
	}

	/** The user the request names; an unknown one has lost its login (304). */
	static JSONObject user(Backend b, JSONObject d) {
		JSONObject user = b.store.find("users", "id", d.optString("user_id"));
		if (user == null) {
			throw new Backend.Fail(304, "登录失效");
		}
		return user;
	}

	/** The row of table the request's id names. */
	static JSONObject item(Backend b, String table, JSONObject d) {
		JSONObject row = b.store.find(table, "id", d.optString("id"));
		if (row == null) {
			throw new Backend.Fail(1010, "内容不存在");
		}
		return row;
	}

	/** A new id for a project, club activity or idea. */
	static String itemId(Backend b) {
		int max = 0;
		for (String table : new String[] { "projects", "games", "thinks" }) {
			max = Math.max(max, b.store.nextId(table) - 1);
		}
		return String.valueOf(max + 1);
	}

	/** The URLs of the pictures sent as img1 to img9. */
	static JSONArray uploads(Backend.Request r) {
		JSONArray img = new JSONArray();
		for (int i = 1; i <= 9; i++) {
			for (String url : r.files("img" + i)) {
				img.put(url);
			}
		}
		return img;
	}

	/** The rows of page d.start (from 1), d.limit a page. */
	static <T> List<T> page(List<T> rows, JSONObject d) {
		int limit = d.optInt("limit", 20);
		int from = Math.max(0, (d.optInt("start", 1) - 1) * limit);
		return rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()));
	}

	/** The keys of row, in a new object. */
	static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, row.opt(key));
		}
		return out;
	}

	/** Each row's keys, with the head_img and nickname of its user_id. */
	static JSONArray rows(Backend b, List<JSONObject> rows, String... keys) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject user = b.store.find("users", "id", row.get("user_id"));
			JSONObject merged = new JSONObject(row.toString()).put("head_img", user.opt("head_img"))
					.put("nickname", user.opt("nickname"));
			out.put(pick(merged, keys));
		}
		return out;
	}

	static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	/** The rows of user. */
	static List<JSONObject> mine(List<JSONObject> rows, JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optString("user_id").equals(user.optString("id"))) {
				out.add(row);
			}
		}
		return out;
	}

	/** An item's like and comment counts and whether user liked it. */
	static JSONObject counts(Backend b, JSONObject item, JSONObject user) throws Exception {
		return new JSONObject().put("like_num", count(b.store.where("likes", "target_id", item.get("id"))))
				.put("comment_num", count(b.store.where("comments", "target_id", item.get("id"))))
				.put("already_like", flag(liked(b, item.get("id"), user)));
	}

	static boolean liked(Backend b, Object targetId, JSONObject user) {
		return !mine(b.store.where("likes", "target_id", targetId), user).isEmpty();
	}

	/** The paid or free orders of project. */
	private static List<JSONObject> signedUp(Backend b, JSONObject project) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject order : b.store.where("orders", "case_id", project.opt("id"))) {
			if ("1".equals(order.optString("status"))) {
				out.add(order);
			}
		}
		return out;
	}

	/** How many of rows have a user of sex. */
	private static int sex(Backend b, List<JSONObject> rows, String sex) {
		int n = 0;
		for (JSONObject row : rows) {
			n += sex.equals(b.store.find("users", "id", row.opt("user_id")).optString("sex")) ? 1 : 0;
		}
		return n;
	}

	/** Picture URLs of an item whose img holds {url, link}. */
	private static JSONArray urls(JSONObject item) {
		JSONArray out = new JSONArray();
		JSONArray img = item.optJSONArray("img");
		for (int i = 0; img != null && i < img.length(); i++) {
			out.put(img.optJSONObject(i).optString("url"));
		}
		return out;
	}

	static String count(List<?> rows) {
		return String.valueOf(rows.size());
	}

	static String flag(boolean on) {
		return on ? "1" : "0";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private ProjectRoutes() {
	}
}
