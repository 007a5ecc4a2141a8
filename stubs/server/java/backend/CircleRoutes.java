/* The backend stand-in's community paths (see Backend): channels, circles and members, posts, likes, shares, comments, events and sign-ups, moderation. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CircleRoutes {
	static final int OUTSIDER = -1, HOST = 1;

	static void register(final Backend b) {
		b.route("Circle/getChannelList", (d, r) -> {
			List<JSONObject> channels = new ArrayList<JSONObject>();
			JSONObject huLa = null;
			for (JSONObject c : b.store.table("channels")) {
				if (c.optInt("hula") == 1) {
					huLa = channel(b, c);
				} else {
					channels.add(channel(b, c));
				}
			}
			return new JSONObject().put("list", MallRoutes.list(page(channels, d)))
					.put("huLa", huLa == null ? new JSONObject().put("circle_id", 0).put("circleList", new JSONArray()) : huLa)
					.put("adList", MallRoutes.list(b.store.where("ads", "ad_type", d.optString("ad_type"))));
		});
		b.route("Circle/getCircleList", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : b.store.where("circles", "channel_id", d.optString("channel_id"))) {
				out.add(circle(b, c, d.optString("user_id")));
			}
			return MallRoutes.list(page(out, d));
		});
		b.route("Circle/getJoinCircleList", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject m : b.store.where("circle_members", "user_id", UserRoutes.user(b, d).get("id"))) {
				out.add(circle(b, b.store.find("circles", "id", m.get("circle_id")), d.optString("user_id")));
			}
			return MallRoutes.list(page(out, d));
		});
		// Pinned posts first, then the newest.
		b.route("Circle/getCircle", (d, r) -> {
			JSONObject c = circleOf(b, d.optString("circle_id"));
			String me = d.optString("user_id");
			List<JSONObject> posts = b.store.where("subjects", "circle_id", c.get("id"));
			Collections.sort(posts, (x, y) -> x.optInt("top") != y.optInt("top") ? y.optInt("top") - x.optInt("top")
					: y.optInt("id") - x.optInt("id"));
			JSONArray list = new JSONArray();
			for (JSONObject p : page(posts, d)) {
				list.put(post(b, p, me, "comment"));
			}
			return new JSONObject().put("result", new JSONObject().put("subject_list", new JSONObject().put("list", list))
					.put("circle_user_msg", circle(b, c, me))).put("auth", auth(role(b, c.get("id"), me)));
		});
		b.route("Circle/getCircleUser", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject m : b.store.where("circle_members", "circle_id", circleOf(b, d.optString("circle_id")).get("id"))) {
				JSONObject u = b.store.find("users", "id", m.get("user_id"));
				out.add(new JSONObject().put("id", u.getInt("id")).put("nickname", u.get("nickname"))
						.put("head_img", u.get("head_img")).put("role_id", m.getInt("role_id")));
			}
			return MallRoutes.list(page(out, d));
		});
		b.route("Circle/exitCircle", (d, r) -> {
			JSONObject m = member(b, d.optString("circle_id"), UserRoutes.user(b, d).getString("id"));
			if (m == null) {
				throw new Backend.Fail(1501, "你不在该圈子中");
			}
			b.store.table("circle_members").remove(m);
			return null;
		});
		// The posts of the circles I am in, newest first.
		b.route("Circle/getCircleSubjectList", (d, r) -> {
			String me = UserRoutes.user(b, d).getString("id");
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject p : b.store.table("subjects")) {
				if (member(b, p.getString("circle_id"), me) != null) {
					posts.add(p);
				}
			}
			Collections.sort(posts, (x, y) -> y.optInt("id") - x.optInt("id"));
			JSONArray list = new JSONArray();
			for (JSONObject p : page(posts, d)) {
				list.put(post(b, p, me, "comment"));
			}
			return new JSONObject().put("list", list);
		});
		b.route("Circle/addSubjectLike", (d, r) -> {
			JSONObject p = subject(b, d);
			String me = UserRoutes.user(b, d).getString("id");
			if (like(b, p, me) != null) {
				throw new Backend.Fail(1502, "已经赞过了");
			}
			b.store.table("subject_likes").add(new JSONObject().put("subject_id", p.get("id")).put("user_id", me));
			return points(b, me, 1);
		});
		b.route("Circle/cancelLiked", (d, r) -> {
			JSONObject like = like(b, subject(b, d), UserRoutes.user(b, d).getString("id"));
			if (like == null) {
				throw new Backend.Fail(1503, "还没有赞过");
			}
			b.store.table("subject_likes").remove(like);
			return true;
		});
		b.route("Circle/addShareSubject", (d, r) -> {
			JSONObject p = subject(b, d);
			String me = UserRoutes.user(b, d).getString("id");
			b.store.table("subject_shares").add(new JSONObject().put("subject_id", p.get("id")).put("user_id", me)
					.put("type", d.optInt("type")));
			return points(b, me, 1);
		});
		// The author, or the host of the post's circle.
		b.route("Circle/deleteSubject", (d, r) -> {
			JSONObject p = subject(b, d);
			String me = UserRoutes.user(b, d).getString("id");
			if (!p.getString("user_id").equals(me) && role(b, p.get("circle_id"), me) != HOST) {
				throw new Backend.Fail(1504, "无权删除该帖子");
			}
			b.store.table("subjects").remove(p);
			b.store.table("subject_comments").removeAll(b.store.where("subject_comments", "subject_id", p.get("id")));
			return null;
		});
		b.route("Circle/activityList", (d, r) -> events(b, d, false));
		b.route("Activity/getMyActivity", (d, r) -> events(b, d, true));
		// A comment (text, pictures, voice or film, sent as files) or, type 4, signing up for an event.
		b.route("Circle/addSubjectComment", (d, r) -> {
			JSONObject p = subject(b, d);
			String me = UserRoutes.user(b, d).getString("id");
			int type = d.optInt("type");
			JSONObject m = member(b, p.getString("circle_id"), me);
			if (m != null && m.optInt("quiet") == 1) {
				throw new Backend.Fail(1505, "你已被禁言");
			}
			if (type == 4) {
				if (m == null) {
					throw new Backend.Fail(1506, "请先加入圈子");
				}
				if (signedUp(b, p, me)) {
					throw new Backend.Fail(1507, "你已报名");
				}
			}
			JSONObject c = media(b, r, d, new JSONObject().put("id", b.store.nextId("subject_comments")).put("subject_id", p.get("id"))
					.put("user_id", me).put("type", type).put("content", d.optString("subject_comment_content"))
					.put("at", d.optString("at")).put("real_name", d.optString("real_name"))
					.put("mobile_phone", d.optString("mobile_phone")).put("created_time", UserRoutes.now()));
			b.store.table("subject_comments").add(c);
			return type == 4 ? null : points(b, me, 1);
		});
		// A post (text, pictures, voice or film, sent as files) with its product links.
		b.route("Circle/addSubject", (d, r) -> {
			String me = UserRoutes.user(b, d).getString("id");
			JSONObject c = circleOf(b, d.optString("circle_id"));
			if (member(b, c.get("id"), me) == null) {
				throw new Backend.Fail(1506, "请先加入圈子");
			}
			JSONObject p = media(b, r, d, new JSONObject().put("id", b.store.nextId("subjects")).put("circle_id", c.getString("id"))
					.put("user_id", me).put("type", d.optInt("type", 1)).put("content", d.optString("content"))
					.put("top", "1".equals(d.optString("top")) ? "1" : "0").put("created_time", UserRoutes.now()));
			p.put("subject_goods", links(b, r, d, p.getInt("id")));
			b.store.table("subjects").add(p);
			return points(b, me, 2);
		});
		b.route("Circle/getSubject", (d, r) -> {
			JSONObject p = subject(b, d);
			String me = d.optString("user_id");
			JSONArray first = new JSONArray();
			for (JSONObject c : MallRoutes.page(comments(b, p), 0, 10)) {
				first.put(comment(b, c));
			}
			return new JSONObject().put("result", new JSONObject().put("subject", post(b, p, me, "comments").put("comments", first)))
					.put("auth", auth(role(b, p.get("circle_id"), me)));
		});
		b.route("Circle/getSubjectCommentList", (d, r) -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : page(comments(b, subject(b, d)), d)) {
				list.put(comment(b, c));
			}
			return new JSONObject().put("list", list);
		});
		// What I liked: posts, articles (evaluations) and goods, a page of each.
		b.route("Circle/mineLikeSubject", (d, r) -> {
			String me = UserRoutes.user(b, d).getString("id");
			List<JSONObject> posts = new ArrayList<JSONObject>(), articles = new ArrayList<JSONObject>(), goods = new ArrayList<JSONObject>();
			for (JSONObject l : b.store.where("subject_likes", "user_id", me)) {
				posts.add(post(b, b.store.find("subjects", "id", l.get("subject_id")), me, "lists"));
			}
			for (JSONObject l : b.store.where("article_likes", "user_id", me)) {
				JSONObject rank = b.store.find("ranks", "id", l.get("evaluation_id"));
				if (rank != null) {
					articles.add(new JSONObject().put("id", rank.getString("id")).put("title", rank.get("title"))
							.put("created_time", rank.getLong("created_time")));
				}
			}
			for (JSONObject l : b.store.where("goods_likes", "user_id", me)) {
				JSONObject g = b.store.find("goods", "id", l.get("goods_id"));
				goods.add(new JSONObject().put("id", g.getString("id")).put("name", g.get("name")).put("price", g.get("price"))
						.put("img_list", g.getString("img")));
			}
			return new JSONObject().put("subject", MallRoutes.list(page(posts, d))).put("evaluation", MallRoutes.list(page(articles, d)))
					.put("goods", MallRoutes.list(page(goods, d)));
		});
		// The posts I commented on, the one I commented on last first, with when I did.
		b.route("Circle/mineSubjectComment", (d, r) -> {
			String me = UserRoutes.user(b, d).getString("id");
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject c : b.store.where("subject_comments", "user_id", me)) {
				JSONObject p = b.store.find("subjects", "id", c.get("subject_id"));
				if (p != null && c.optInt("type") != 4) {
					posts.removeIf(x -> x.optInt("id") == p.optInt("id"));
					posts.add(0, post(b, p, me, "comments").put("sub_created_time", c.getLong("created_time")));
				}
			}
			Collections.sort(posts, (x, y) -> Long.compare(y.optLong("sub_created_time"), x.optLong("sub_created_time")));
			return MallRoutes.list(page(posts, d));
		});
		b.route("Circle/deleteSubjectComment", (d, r) -> {
			JSONObject c = b.store.find("subject_comments", "id", d.optString("subject_comment_id"));
			String me = UserRoutes.user(b, d).getString("id");
			if (c == null) {
				throw new Backend.Fail(1508, "评论不存在");
			}
			if (!c.getString("user_id").equals(me) && host(b, c, me) == null) {
				throw new Backend.Fail(1509, "无权删除该评论");
			}
			b.store.table("subject_comments").remove(c);
			return points(b, me, 0);
		});
		// The host puts the comment's author out of the circle, or mutes them in it.
		b.route("Circle/addKick", (d, r) -> {
			JSONObject m = moderated(b, d, "kick_user_id");
			b.store.table("circle_members").remove(m);
			return points(b, d.optString("user_id"), 0);
		});
		b.route("Circle/addQuiet", (d, r) -> {
			moderated(b, d, "quiet_user_id").put("quiet", 1);
			return points(b, d.optString("user_id"), 0);
		});
	}

	/** A channel row with its circles, as the square shows it. */
	private static JSONObject channel(Backend b, JSONObject c) throws Exception {
		JSONArray circles = new JSONArray();
		for (JSONObject circle : b.store.where("circles", "channel_id", c.get("id"))) {
			circles.put(circle(b, circle, ""));
		}
		int users = 0;
		for (int i = 0; i < circles.length(); i++) {
			users += circles.getJSONObject(i).getInt("user_num");
		}
		return new JSONObject(c.toString()).put("circle_id", c.optInt("circle_id")).put("user_num", String.valueOf(users))
				.put("circleList", circles);
	}

	/** A circle with its counts and the viewer me's role in it. */
	static JSONObject circle(Backend b, JSONObject c, String me) throws Exception {
		List<JSONObject> posts = b.store.where("subjects", "circle_id", c.get("id"));
		long last = 0;
		for (JSONObject p : posts) {
			last = Math.max(last, p.getLong("created_time"));
		}
		return new JSONObject(c.toString()).put("id", c.getInt("id")).put("circle_id", c.getInt("id"))
				.put("role_id", role(b, c.get("id"), me))
				.put("user_num", String.valueOf(b.store.where("circle_members", "circle_id", c.get("id")).size()))
				.put("subject_num", String.valueOf(posts.size())).put("last_post_time", String.valueOf(last));
	}

	/** A post as the lists show it, for the viewer me, with its newest comments under key. */
	static JSONObject post(Backend b, JSONObject p, String me, String key) throws Exception {
		JSONObject c = b.store.find("circles", "id", p.get("circle_id"));
		JSONObject u = b.store.find("users", "id", p.get("user_id"));
		List<JSONObject> comments = comments(b, p);
		int likes = b.store.where("subject_likes", "subject_id", p.get("id")).size();
		JSONArray recent = new JSONArray();
		for (int i = comments.size() - 1; i >= 0 && recent.length() < 2; i--) {
			recent.put(comment(b, comments.get(i)));
		}
		JSONObject out = new JSONObject(p.toString());
		for (String k : new String[] { "img", "img_list", "radio", "filetime", "video", "videourl" }) {
			out.put(k, p.opt(k) == null ? "" : p.get(k));
		}
		return out.put("end_time", p.optLong("end_time")).put("id", p.getInt("id")).put("subject_id", p.getInt("id")).put("user_id", p.getInt("user_id"))
				.put("circle_id", p.getString("circle_id")).put("circle_name", c.getString("name"))
				.put("nickname", u.get("nickname")).put("head_img", u.get("head_img"))
				.put("role_id", role(b, p.get("circle_id"), me)).put("like_num", likes).put("comment_num", comments.size())
				.put("share_num", b.store.where("subject_shares", "subject_id", p.get("id")).size())
				.put("liked", like(b, p, me) == null ? "0" : "1").put("top", p.optString("top", "0"))
				.put("is_activity", p.optString("is_activity", "0")).put("signUp", signedUp(b, p, me) ? 1 : 0).put("dev", "0")
				.put(key, recent).put("subject_goods", p.optJSONArray("subject_goods") == null ? new JSONArray() : p.get("subject_goods"));
	}

	/** A comment with its author's name and picture. */
	static JSONObject comment(Backend b, JSONObject c) throws Exception {
		JSONObject u = b.store.find("users", "id", c.get("user_id"));
		JSONObject out = new JSONObject(c.toString());
		for (String k : new String[] { "img", "img_list", "radio", "filetime", "video" }) {
			out.put(k, c.opt(k) == null ? "" : c.get(k));
		}
		return out.put("id", c.getInt("id")).put("user_id", c.getInt("user_id")).put("nickname", u.get("nickname"))
				.put("head_img", u.get("head_img"));
	}

	/** The comments of post p, oldest first (sign-ups left out). */
	static List<JSONObject> comments(Backend b, JSONObject p) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : b.store.where("subject_comments", "subject_id", p.get("id"))) {
			if (c.optInt("type") != 4) {
				out.add(c);
			}
		}
		return out;
	}

	/** The pictures, voice and film sent with a post or comment: files saved, their URLs kept. */
	static JSONObject media(Backend b, Backend.Request r, JSONObject d, JSONObject row) throws Exception {
		List<String> imgs = r.files("img");
		String imgList = String.join(",", imgs);
		row.put("img", imgList).put("img_list", imgList).put("filetime", d.optString("file_time"))
				.put("radio", r.files("radio").isEmpty() ? "" : r.files("radio").get(0))
				.put("video", r.files("video").isEmpty() ? "" : r.files("video").get(0));
		return row;
	}

	/**
	 * A post's product links from the comma lists word, keyword and is_pic: each keyword names the
	 * first goods whose name holds it; a picture link ("1") shows keyword_img.
	 */
	private static JSONArray links(Backend b, Backend.Request r, JSONObject d, int subjectId) throws Exception {
		String[] words = d.optString("word").split(","), keywords = d.optString("keyword").split(","),
				pics = d.optString("is_pic").split(",");
		JSONArray out = new JSONArray();
		for (int i = 0; i < keywords.length && i < pics.length; i++) {
			JSONObject goods = null;
			for (JSONObject g : b.store.table("goods")) {
				if (goods == null && !keywords[i].trim().isEmpty() && g.getString("name").contains(keywords[i].trim())) {
					goods = g;
				}
			}
			boolean pic = "1".equals(pics[i]);
			if (goods == null || pic && r.files("keyword_img").isEmpty() || !pic && (i >= words.length || words[i].isEmpty())) {
				continue;
			}
			out.put(new JSONObject().put("id", goods.getString("id")).put("goods_id", goods.getString("id"))
					.put("subject_id", String.valueOf(subjectId)).put("is_pic", pic ? "1" : "0").put("word", pic ? "" : words[i])
					.put("keyword", keywords[i]).put("img_url", pic ? r.files("keyword_img").get(0) : "").put("img", "")
					.put("is_package", ""));
		}
		return out;
	}

	/** Events (posts marked is_activity), newest first: all, or those I signed up for. */
	private static JSONObject events(Backend b, JSONObject d, boolean mine) throws Exception {
		String me = d.optString("user_id");
		List<JSONObject> events = new ArrayList<JSONObject>();
		for (JSONObject p : b.store.where("subjects", "is_activity", "1")) {
			if (!mine || signedUp(b, p, me)) {
				events.add(p);
			}
		}
		Collections.sort(events, (x, y) -> y.optInt("id") - x.optInt("id"));
		JSONArray list = new JSONArray();
		for (JSONObject p : page(events, d)) {
			list.put(post(b, p, me, "comment"));
		}
		return new JSONObject().put("list", list);
	}

	private static boolean signedUp(Backend b, JSONObject p, String me) throws Exception {
		for (JSONObject c : b.store.where("subject_comments", "subject_id", p.get("id"))) {
			if (c.optInt("type") == 4 && c.getString("user_id").equals(me)) {
				return true;
			}
		}
		return false;
	}

	/** What a role may do in a circle. */
	private static JSONObject auth(int role) throws Exception {
		boolean host = role == HOST, in = role != OUTSIDER;
		return new JSONObject().put("delete_subject", host).put("delete_subject_commnet", host).put("add_subject_top", host)
				.put("minus_subject_top", host).put("subject_queit", host).put("subject_kick", host).put("like_subject", in)
				.put("add_subject", in).put("add_circle_top", host).put("add_subject_comment", in);
	}

	/** The circle named by id. */
	private static JSONObject circleOf(Backend b, String id) throws Exception {
		JSONObject c = b.store.find("circles", "id", id);
		if (c == null) {
			throw new Backend.Fail(1510, "圈子不存在");
		}
		return c;
	}

	/** The post named by subject_id. */
	static JSONObject subject(Backend b, JSONObject d) throws Exception {
		JSONObject p = b.store.find("subjects", "id", d.optString("subject_id"));
		if (p == null) {
			throw new Backend.Fail(1511, "帖子不存在");
		}
		return p;
	}

	static JSONObject member(Backend b, Object circleId, String userId) throws Exception {
		for (JSONObject m : b.store.where("circle_members", "circle_id", circleId)) {
			if (m.getString("user_id").equals(userId)) {
				return m;
			}
		}
		return null;
	}

	/** The role of userId in the circle: host, member or outsider. */
	static int role(Backend b, Object circleId, String userId) throws Exception {
		JSONObject m = member(b, circleId, userId);
		return m == null ? OUTSIDER : m.getInt("role_id");
	}

	private static JSONObject like(Backend b, JSONObject p, String userId) throws Exception {
		for (JSONObject l : b.store.where("subject_likes", "subject_id", p.get("id"))) {
			if (l.getString("user_id").equals(userId)) {
				return l;
			}
		}
		return null;
	}

	/** me's host membership of the circle comment c was made in, or null. */
	private static JSONObject host(Backend b, JSONObject c, String me) throws Exception {
		JSONObject p = b.store.find("subjects", "id", c.get("subject_id"));
		JSONObject m = p == null ? null : member(b, p.get("circle_id"), me);
		return m != null && m.getInt("role_id") == HOST ? m : null;
	}

	/** The membership of the author (key) of comment comment_id, which the acting user must host. */
	private static JSONObject moderated(Backend b, JSONObject d, String key) throws Exception {
		JSONObject c = b.store.find("subject_comments", "id", d.optString("comment_id"));
		String me = UserRoutes.user(b, d).getString("id");
		if (c == null || host(b, c, me) == null) {
			throw new Backend.Fail(1512, "只有圈主可以操作");
		}
		JSONObject p = b.store.find("subjects", "id", c.get("subject_id"));
		JSONObject m = member(b, p.get("circle_id"), d.optString(key));
		if (m == null || !d.optString(key).equals(c.getString("user_id")) || m.getInt("role_id") == HOST) {
			throw new Backend.Fail(1513, "该用户不能被操作");
		}
		return m;
	}

	/** Adds n points to the user and tells the app (score type 0: points gained). */
	static JSONObject points(Backend b, String userId, int n) throws Exception {
		JSONObject u = b.store.find("users", "id", userId);
		u.put("score", String.valueOf(Integer.parseInt(u.optString("score", "0")) + n));
		return new JSONObject().put("score", new JSONObject().put("type", 0).put("exchange", String.valueOf(n)));
	}

	/** A page: limit rows from start. */
	static List<JSONObject> page(List<JSONObject> rows, JSONObject d) throws Exception {
		return MallRoutes.page(rows, d.optInt("start"), d.optInt("start") + d.optInt("limit"));
	}

	private CircleRoutes() {
	}
}
