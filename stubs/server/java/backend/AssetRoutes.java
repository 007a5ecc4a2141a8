/*
 * The backend stand-in's asset paths (see Backend): the profile, trade password, Alipay accounts,
 * withdrawals, the real-name check, opening a shop, and the dealer tree (users under their userpid)
 * with the paid orders of each one's direct downline as its performance.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AssetRoutes {
	/** What opening a shop costs. */
	static final String SHOP_FEE = "98.00";

	static void register(final Backend b) {
		b.route("UserInfo/showInfo/status_card", (d, r) -> UserRoutes.user(b, d));
		b.route("User/modifyTradeCode", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			String code = b.sms.get(user.getString("phone"));
			if (code == null || !code.equals(d.optString("v_code"))) {
				throw new Backend.Fail(1004, "验证码错误");
			}
			if (!user.optString("tradecode").isEmpty() && !user.getString("tradecode").equals(d.optString("old_pwd"))) {
				throw new Backend.Fail(1501, "原交易密码错误");
			}
			if (!d.optString("new_pwd").matches("[0-9A-Za-z]{6,20}")) {
				throw new Backend.Fail(1502, "密码由6-20位英文字母、数字组成");
			}
			b.sms.remove(user.getString("phone"));
			user.put("tradecode", d.getString("new_pwd"));
			return null;
		});
		b.route("UserInfo/addAlipay", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			String name = d.optString("real_name").trim(), alipay = d.optString("alipay").trim();
			if (name.isEmpty() || alipay.isEmpty()) {
				throw new Backend.Fail(1503, "请输入姓名和支付宝账号");
			}
			List<JSONObject> mine = alipays(b, user);
			for (JSONObject a : mine) {
				if (a.getString("alipay").equals(alipay)) {
					throw new Backend.Fail(1504, "该支付宝已绑定");
				}
			}
			if (mine.size() >= 6) {
				throw new Backend.Fail(1505, "最多绑定六个支付宝");
			}
			b.store.table("alipays").add(new JSONObject().put("id", String.valueOf(b.store.nextId("alipays")))
					.put("user_id", user.get("id")).put("user_name", name).put("alipay", alipay)
					.put("created_time", UserRoutes.now()).put("is_delete", "0"));
			user.put("add_alipay", String.valueOf(mine.size() + 1));
			return null;
		});
		b.route("UserInfo/getMyAlipay", (d, r) -> MallRoutes.list(alipays(b, UserRoutes.user(b, d))));
		// Withdraws to one of the user's Alipay accounts: the amount leaves the balance at once and the
		// request waits (status "0") to be paid out.
		b.route("Mall/addapplyFor", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			JSONObject account = null;
			for (JSONObject a : alipays(b, user)) {
				if (a.getString("alipay").equals(d.optString("account_cardno"))
						&& a.getString("user_name").equals(d.optString("account_name"))) {
					account = a;
				}
			}
			if (account == null) {
				throw new Backend.Fail(1506, "请选择提现账户");
			}
			if (user.optString("tradecode").isEmpty() || !user.getString("tradecode").equals(d.optString("trade_code"))) {
				throw new Backend.Fail(1305, "交易密码错误");
			}
			BigDecimal money = amount(d.optString("money"));
			BigDecimal balance = new BigDecimal(user.getString("price"));
			if (money.compareTo(balance) > 0) {
				throw new Backend.Fail(1306, "余额不足");
			}
			user.put("price", balance.subtract(money).toString());
			b.store.table("withdrawals").add(new JSONObject().put("id", b.store.nextId("withdrawals"))
					.put("user_id", user.get("id")).put("user_type", d.optString("user_type"))
					.put("account_cardno", account.get("alipay")).put("account_name", account.get("user_name"))
					.put("money", money.toString()).put("status", "0").put("created_time", UserRoutes.now()));
			return null;
		});
		b.route("UserInfo/saveIdImg", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			for (String side : new String[] { "cardimg", "cardimg2" }) {
				for (String url : r.files(side)) {
					user.put(side, url);
				}
			}
			return null;
		});
		b.route("UserInfo/checkRealName", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			if (user.getString("status_card").equals("1") || user.getString("status_card").equals("3")) {
				throw new Backend.Fail(1507, "实名信息已提交");
			}
			if (user.getString("cardimg").isEmpty() || user.getString("cardimg2").isEmpty()) {
				throw new Backend.Fail(1508, "请上传身份证照片");
			}
			user.put("realname", d.optString("realname")).put("card_num", d.optString("cardnum")).put("status_card", "3");
			return null;
		});
		// The shop-opening fee order, paid through Mall/doOrder (p_type 2); paying makes the user a dealer.
		b.route("Mall/createShoperOrder", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			if (!user.getString("user_type").equals("0")) {
				throw new Backend.Fail(1509, "您已开店");
			}
			if (!user.getString("status_card").equals("1")) {
				throw new Backend.Fail(1510, "请先通过实名认证");
			}
			int id = b.store.nextId("shop_orders");
			JSONObject order = new JSONObject().put("id", String.valueOf(id)).put("user_id", user.get("id"))
					.put("order_code", "13" + UserRoutes.now() + id).put("price", SHOP_FEE).put("status", "0");
			b.store.table("shop_orders").add(order);
			return order;
		});
		b.route("User/getMySonId", (d, r) -> {
			JSONArray out = new JSONArray();
			for (JSONObject son : sons(b, d.optString("user_id"))) {
				out.put(new JSONObject().put("id", son.getInt("id")).put("img", son.get("head_img"))
						.put("nickname", son.get("nickname")).put("user_type", son.get("user_type")));
			}
			return out;
		});
		// Level 1 lists the user's own downline, levels 2 and 3 the downline of dealer bid: each with
		// its income (its downline's paid orders) and the size of its downline.
		b.route("UserInfo/getDealerList", (d, r) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject son : sons(b, d.optInt("type") == 1 ? d.optString("user_id") : d.optString("bid"))) {
				BigDecimal income = BigDecimal.ZERO;
				for (JSONObject order : performance(b, son.getString("id"))) {
					income = income.add(new BigDecimal(order.getString("price")));
				}
				rows.add(new JSONObject().put("form_user", son.get("id")).put("nickname", son.get("nickname"))
						.put("price", income.toString()).put("daya", String.valueOf(sons(b, son.getString("id")).size()))
						.put("form_user_type", son.get("user_type")).put("user_pid", son.get("userpid")));
			}
			return MallRoutes.list(page(rows, d));
		});
		// Type 1 is the user's own performance, 2 and 3 that of dealer bid.
		b.route("UserInfo/getMyTaten", (d, r) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject order : performance(b, d.optInt("type") == 1 ? d.optString("user_id") : d.optString("bid"))) {
				JSONObject buyer = b.store.find("users", "id", order.get("user_id"));
				rows.add(new JSONObject().put("order_code", order.get("order_code")).put("price", order.get("price"))
						.put("nickname", buyer.get("nickname")).put("get_user_type", buyer.get("user_type"))
						.put("user_id", buyer.get("id")).put("addtime", order.get("created_time"))
						.put("daya", new SimpleDateFormat("yyyy-MM-dd").format(new Date(order.getLong("created_time") * 1000))));
			}
			return MallRoutes.list(page(rows, d));
		});
	}

	/** The user's Alipay accounts. */
	private static List<JSONObject> alipays(Backend b, JSONObject user) throws Exception {
		return b.store.where("alipays", "user_id", user.get("id"));
	}

	/** The users whose dealer is id. */
	private static List<JSONObject> sons(Backend b, String id) {
		return b.store.where("users", "userpid", id);
	}

	/** The paid goods orders of the downline of id. */
	private static List<JSONObject> performance(Backend b, String id) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject son : sons(b, id)) {
			for (JSONObject order : b.store.where("mall_orders", "user_id", son.get("id"))) {
				if (order.has("goods_list") && !order.getString("status").equals("0")) {
					out.add(order);
				}
			}
		}
		return out;
	}

	/** The page-th (from 1) page of pagesize rows. */
	private static List<JSONObject> page(List<JSONObject> rows, JSONObject d) {
		int size = d.optInt("pagesize", 10);
		return MallRoutes.page(rows, (d.optInt("page", 1) - 1) * size, d.optInt("page", 1) * size);
	}

	/** A positive amount of money with at most two decimals. */
	static BigDecimal amount(String text) {
		if (!text.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(text).signum() <= 0) {
			throw new Backend.Fail(1511, "金额不正确");
		}
		return new BigDecimal(text);
	}

	private AssetRoutes() {
	}
}
