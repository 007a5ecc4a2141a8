/*
 * The backend stand-in's idea paths (see Backend): the idea lists (type 1 newest first, type 2
 * most liked first), one idea, new ideas with pictures, and support orders. An idea takes support
 * while it has a sign_endtime; its total is what paid orders brought.
 */
package backend;

import static backend.ProjectRoutes.counts;
import static backend.ProjectRoutes.item;
import static backend.ProjectRoutes.newest;
import static backend.ProjectRoutes.page;
import static backend.ProjectRoutes.rows;
import static backend.ProjectRoutes.user;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

final class ThinkRoutes {

	static void register(final Backend b) {
		b.route("Think/getThinkInfo", (d, r) -> {
			JSONObject user = user(b, d);
			List<JSONObject> thinks = newest(b.store.table("thinks"));
			if ("2".equals(d.optString("type"))) {
				Collections.sort(thinks, (x, y) -> likes(b, y) - likes(b, x));
			}
			JSONArray rows = new JSONArray();
			for (JSONObject think : page(thinks, d)) {
				rows.put(counts(b, think, user).put("id", think.get("id")).put("title", think.get("title"))
						.put("content", think.get("content")).put("endtime", think.get("sign_endtime"))
						.put("total", total(b, think)).put("img", think.getJSONArray("img").optString(0)));
			}
			return new JSONObject().put("think", rows);
		});
		b.route("Think/getThinkList", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject think = item(b, "thinks", d);
			List<JSONObject> comments = newest(b.store.where("comments", "target_id", think.get("id")));
			return counts(b, think, user).put("title", think.get("title")).put("content", think.get("content"))
					.put("sign_endtime", think.get("sign_endtime")).put("rate", think.get("rate"))
					.put("img", think.get("img")).put("total", total(b, think))
					.put("nickname", b.store.find("users", "id", think.get("user_id")).opt("nickname"))
					.put("comment", rows(b, comments.subList(0, Math.min(2, comments.size())), "nickname",
							"created_time", "content"));
		});
		b.route("Think/addThink", (d, r) -> {
			JSONObject user = user(b, d);
			if (d.optString("title").trim().isEmpty() || d.optString("content").trim().isEmpty()) {
				throw new Backend.Fail(1023, "请输入创想主题和内容");
			}
			b.store.table("thinks").add(new JSONObject().put("id", ProjectRoutes.itemId(b))
					.put("user_id", user.get("id")).put("title", d.optString("title").trim())
					.put("content", d.optString("content").trim()).put("img", ProjectRoutes.uploads(r)).put("rate", "0")
					.put("sign_endtime", "").put("created_time", ProjectRoutes.now()));
			return new JSONObject();
		});
		b.route("Think/", (d, r) -> {
			JSONObject user = user(b, d);
			JSONObject think = b.store.find("thinks", "id", d.optString("case_id"));
			if (think == null || think.optString("sign_endtime").isEmpty()) {
				throw new Backend.Fail(1030, "该创想暂不接受支持");
			}
			if (!d.optString("price").matches("[0-9]+") || Integer.parseInt(d.optString("price")) == 0) {
				throw new Backend.Fail(1031, "请输入大于0的金额");
			}
			String id = String.valueOf(b.store.nextId("think_orders"));
			JSONObject order = new JSONObject().put("id", id).put("order_code", "T" + System.currentTimeMillis() + id)
					.put("think_id", think.get("id")).put("user_id", user.get("id"))
					.put("price", d.optString("price")).put("status", "0");
			b.store.table("think_orders").add(order);
			return new JSONObject().put("alipay", ProjectRoutes.pick(order, "price", "order_code"));
		});
	}

	private static int likes(Backend b, JSONObject think) {
		return b.store.where("likes", "target_id", think.opt("id")).size();
	}

	/** What the paid orders of think brought. */
	private static String total(Backend b, JSONObject think) {
		int total = 0;
		for (JSONObject order : b.store.where("think_orders", "think_id", think.opt("id"))) {
			total += "1".equals(order.optString("status")) ? order.optInt("price") : 0;
		}
		return String.valueOf(total);
	}

	private ThinkRoutes() {
	}
}
