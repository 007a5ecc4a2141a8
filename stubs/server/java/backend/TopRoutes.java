/* The backend stand-in's hot-page paths (see Backend): the ranked list with its ads and lottery, hot channels, the page's pictures, the daily sign-in. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class TopRoutes {

	static void register(final Backend b) {
		// The ranked items, newest first; the ads of ad_type; the lottery running now (the first).
		b.route("TopLife/indexPage", (d, r) -> {
			List<JSONObject> ranks = new ArrayList<JSONObject>(b.store.table("ranks"));
			Collections.sort(ranks, (x, y) -> y.optString("created_time").compareTo(x.optString("created_time")));
			JSONObject out = new JSONObject().put("rank", MallRoutes.list(CircleRoutes.page(ranks, d)))
					.put("ad", MallRoutes.list(b.store.where("ads", "ad_type", d.optString("ad_type"))));
			List<JSONObject> lotteries = b.store.table("lotteries");
			if (!lotteries.isEmpty()) {
				out.put("lottery", new JSONObject().put("id", lotteries.get(0).getInt("id")).put("name", lotteries.get(0).get("name")));
			}
			return out;
		});
		b.route("TopLife/getChannelList", (d, r) -> {
			List<JSONObject> channels = new ArrayList<JSONObject>();
			for (JSONObject c : b.store.table("hot_channels")) {
				if (!"1".equals(c.optString("is_delete"))) {
					channels.add(c);
				}
			}
			Collections.sort(channels, (x, y) -> x.optInt("order_num") - y.optInt("order_num"));
			return new JSONArray(channels);
		});
		b.route("Index/getTopPic", (d, r) -> new JSONArray(b.store.where("top_pics", "type", d.optString("type"))));
		// Once a day: the points of a sign-in.
		b.route("User/mark", (d, r) -> {
			String me = UserRoutes.user(b, d).getString("id");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JSONObject m : b.store.where("marks", "user_id", me)) {
				if (m.getString("day").equals(today)) {
					throw new Backend.Fail(1701, "今天已经签到过了");
				}
			}
			b.store.table("marks").add(new JSONObject().put("user_id", me).put("day", today));
			return CircleRoutes.points(b, me, 5);
		});
	}

	private TopRoutes() {
	}
}
