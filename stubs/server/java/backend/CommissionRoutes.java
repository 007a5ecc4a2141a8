/* The backend stand-in's question paths (see Backend): users ask questions, experts (role_id "1") answer them. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CommissionRoutes {

	static void register(final Backend b) {
		b.route("Commission/add", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			if (d.optString("tittle").trim().isEmpty() || d.optString("content").trim().isEmpty()) {
				throw new Backend.Fail(1601, "请输入标题和内容");
			}
			b.store.table("commissions").add(new JSONObject().put("id", String.valueOf(b.store.nextId("commissions")))
					.put("user_id", user.getString("id")).put("tittle", d.optString("tittle")).put("content", d.optString("content"))
					.put("status", 1).put("finger_user_id", "").put("created_time", UserRoutes.now()));
			return null;
		});
		// An expert's (role "1") list is the others' questions; anyone else's, their own.
		b.route("Commission/getAnswerList", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			boolean expert = "1".equals(user.optString("role_id"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject q : b.store.table("commissions")) {
				if (expert != q.getString("user_id").equals(user.getString("id"))) {
					out.add(q);
				}
			}
			Collections.reverse(out);
			return MallRoutes.list(CircleRoutes.page(out, d));
		});
		// An expert answers an open question (text, pictures, voice or film, sent as files).
		b.route("Commission/answer", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			JSONObject q = b.store.find("commissions", "id", d.optString("commission_id"));
			if (q == null) {
				throw new Backend.Fail(1602, "问题不存在");
			}
			if (!"1".equals(user.optString("role_id")) || q.getString("user_id").equals(user.getString("id"))) {
				throw new Backend.Fail(1603, "只有达人可以回答");
			}
			if (q.getInt("status") == 3) {
				throw new Backend.Fail(1604, "该问题已回答");
			}
			b.store.table("answers").add(CircleRoutes.media(b, r, d, new JSONObject().put("id", b.store.nextId("answers"))
					.put("commission_id", q.getString("id")).put("user_id", user.getString("id")).put("type", d.optInt("type", 1))
					.put("content", d.optString("content")).put("created_time", UserRoutes.now())));
			q.put("status", 3).put("finger_user_id", user.getString("id"));
			return CircleRoutes.points(b, user.getString("id"), 5);
		});
		// The answers to a question, with who gave them.
		b.route("Commission/getCommissionComment", (d, r) -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : b.store.where("answers", "commission_id", d.optString("commission_id"))) {
				out.put(CircleRoutes.comment(b, a));
			}
			return out;
		});
	}

	private CommissionRoutes() {
	}
}
