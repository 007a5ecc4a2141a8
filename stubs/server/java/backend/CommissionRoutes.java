/* The backend stand-in's question paths (see Backend): a user asks a question, experts answer it. */
package backend;

import org.json.JSONObject;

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
	}

	private CommissionRoutes() {
	}
}
