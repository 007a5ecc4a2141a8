/* The backend stand-in's paths called by the HTML5 pages (see Backend): the recommended lists, Top-life article likes, game high scores and lottery prizes. */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Html5Routes {

	static void register(final Backend b) {
		// A recommended list's goods (table rank_goods: rank_id, goods_id), with their likes.
		b.route("TopLife/getTopList", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject row : b.store.where("rank_goods", "rank_id", d.optString("id"))) {
				JSONObject g = b.store.find("goods", "id", row.get("goods_id"));
				out.add(MallRoutes.likes(b, d, g, MallRoutes.brief(g)));
			}
			return MallRoutes.list(out);
		});
		b.route("TopLife/isHaveBeenLiked", (d, r) -> new JSONObject().put("flag", articleLike(b, d) == null ? 0 : 1));
		b.route("TopLife/articlePraise", (d, r) -> {
			if (articleLike(b, d) != null) {
				throw new Backend.Fail(1501, "已经赞过了");
			}
			b.store.table("article_likes").add(new JSONObject().put("user_id", UserRoutes.user(b, d).get("id"))
					.put("evaluation_id", d.optString("evaluation_id")));
			return null;
		});
		b.route("TopLife/cancelArticlePraise", (d, r) -> {
			JSONObject like = articleLike(b, d);
			if (like == null) {
				throw new Backend.Fail(1502, "还没有赞过");
			}
			b.store.table("article_likes").remove(like);
			return null;
		});
		// Keeps the user's best score of a game when one is sent; answers it and the best of all.
		b.route("Game/highScore", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			String game = d.optString("game_id");
			JSONObject mine = null;
			int top = 0;
			for (JSONObject s : b.store.where("game_scores", "game_id", game)) {
				top = Math.max(top, s.getInt("score"));
				mine = s.getString("user_id").equals(user.getString("id")) ? s : mine;
			}
			if (d.has("score")) {
				int score = d.getInt("score");
				if (mine == null) {
					mine = new JSONObject().put("user_id", user.getString("id")).put("game_id", game).put("score", score);
					b.store.table("game_scores").add(mine);
				}
				mine.put("score", Math.max(score, mine.getInt("score")));
				top = Math.max(top, score);
			}
			return new JSONObject().put("score", mine == null ? 0 : mine.getInt("score")).put("highscore", top);
		});
		// A lottery's prize (its points) once per user.
		b.route("Lottery/getPrize", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			JSONObject lottery = b.store.find("lotteries", "id", d.optString("lottery_id"));
			if (lottery == null) {
				throw new Backend.Fail(1503, "活动不存在");
			}
			for (JSONObject p : b.store.where("prizes", "user_id", user.get("id"))) {
				if (p.getString("lottery_id").equals(lottery.getString("id"))) {
					throw new Backend.Fail(1504, "您已经领取过奖品了");
				}
			}
			b.store.table("prizes").add(new JSONObject().put("user_id", user.get("id")).put("lottery_id", lottery.getString("id"))
					.put("created_time", UserRoutes.now()));
			user.put("score", String.valueOf(user.optInt("score") + lottery.getInt("score")));
			return null;
		});
	}

	/** The user's like of the article evaluation_id, or null. */
	private static JSONObject articleLike(Backend b, JSONObject d) throws Exception {
		JSONObject user = UserRoutes.user(b, d);
		for (JSONObject like : b.store.where("article_likes", "user_id", user.get("id"))) {
			if (like.getString("evaluation_id").equals(d.optString("evaluation_id"))) {
				return like;
			}
		}
		return null;
	}

	private Html5Routes() {
	}
}
