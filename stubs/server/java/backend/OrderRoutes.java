/*
 * The backend stand-in's cart, address and order paths (see Backend): the cart, addresses and
 * regions, creating an order and paying it, then my orders: cancel, logistics, receipt, review,
 * exchange and after-sales. An order is unpaid (status "0"), then paid (ogcstatus ""), shipped
 * ("0") and received ("1"); each of its lines is reviewed once (is_comment "1").
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class OrderRoutes {
	static final String FILES = Backend.HOST + Backend.FILES;

	static void register(final Backend b) {
		b.route("Mall/showCart", (d, r) -> {
			JSONArray out = new JSONArray();
			for (JSONObject line : b.store.where("cart", "user_id", UserRoutes.user(b, d).get("id"))) {
				JSONObject g = b.store.find("goods", "id", line.get("goods_id"));
				out.put(new JSONObject().put("id", line.getInt("id")).put("goods_id", g.getString("id"))
						.put("name", g.get("name")).put("price", g.get("price")).put("vip_price", g.get("price"))
						.put("score", g.getInt("score")).put("goods_num", line.getString("goods_num"))
						.put("img", MallRoutes.first(g)).put("attr", attrs(g, line.optString("goods_attr"))));
			}
			return out;
		});
		// Sets each listed goods' quantity in the cart; 0 takes it out.
		b.route("Mall/editCart", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			String[] ids = d.optString("goods_id_list").split(",");
			String[] nums = d.optString("goods_num_list").split(",");
			for (int i = 0; i < ids.length && i < nums.length; i++) {
				JSONObject line = MallRoutes.cartLine(b, user, ids[i].trim());
				int num = Integer.parseInt(nums[i].trim());
				if (line != null && num <= 0) {
					b.store.table("cart").remove(line);
				} else if (line != null) {
					line.put("goods_num", num);
				}
			}
			return null;
		});
		b.route("Mall/getDefaultAddress", (d, r) -> {
			JSONObject out = new JSONObject();
			for (JSONObject a : addresses(b, d)) {
				if (a.getInt("is_default") == 1) {
					out.put("defaultAddress", a);
				}
			}
			return out;
		});
		b.route("Mall/getAddressList", (d, r) -> new JSONArray(addresses(b, d)));
		b.route("Mall/setDefaultAddress", (d, r) -> {
			JSONObject address = address(b, d);
			for (JSONObject a : addresses(b, d)) {
				a.put("is_default", a == address ? 1 : 0);
			}
			return null;
		});
		b.route("Mall/deleteAddress", (d, r) -> {
			JSONObject address = address(b, d);
			b.store.table("addresses").remove(address);
			List<JSONObject> rest = addresses(b, d);
			if (address.getInt("is_default") == 1 && !rest.isEmpty()) {
				rest.get(0).put("is_default", 1);
			}
			return null;
		});
		b.route("Mall/newAddress", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			JSONObject a = new JSONObject().put("id", b.store.nextId("addresses")).put("user_id", user.get("id"))
					.put("is_default", addresses(b, d).isEmpty() ? 1 : 0);
			b.store.table("addresses").add(fill(a, d));
			return null;
		});
		b.route("Mall/editAddress", (d, r) -> {
			fill(address(b, d), d);
			return null;
		});
		b.route("Mall/regionList", (d, r) -> MallRoutes.list(b.store.where("regions", "parent_id", d.optString("parent_id"))));
		b.route("Mall/createOrder", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			JSONObject address = b.store.find("addresses", "id", d.optString("post_type"));
			if (address == null || !address.getString("user_id").equals(user.getString("id"))) {
				throw new Backend.Fail(1301, "请选择收货地址");
			}
			String[] ids = d.optString("goods_id_list").split(",");
			String[] nums = d.optString("goods_num_list").split(",");
			String[] attrs = (d.optString("goods_attr_list") + " ").split(",");
			BigDecimal total = BigDecimal.ZERO;
			int score = 0;
			JSONArray lines = new JSONArray();
			for (int i = 0; i < ids.length; i++) {
				JSONObject g = b.store.find("goods", "id", ids[i].trim());
				int num = i < nums.length ? Integer.parseInt(nums[i].trim()) : 0;
				if (g == null || num < 1 || num > g.getInt("num")) {
					throw new Backend.Fail(1302, "商品不存在或库存不足");
				}
				total = total.add(new BigDecimal(g.getString("price")).multiply(new BigDecimal(num)));
				score += g.getInt("score") * num;
				lines.put(new JSONObject().put("goods_id", g.getString("id")).put("name", g.get("name"))
						.put("price", g.get("price")).put("goods_num", String.valueOf(num)).put("img", MallRoutes.first(g))
						.put("goods_attr2", i < attrs.length ? attrs[i].trim() : "").put("is_comment", "0"));
				JSONObject line = MallRoutes.cartLine(b, user, g.get("id"));
				if (line != null) {
					b.store.table("cart").remove(line);
				}
			}
			String express = d.optInt("express_type") == 1 ? "10.00" : "5.00";
			int id = b.store.nextId("mall_orders");
			JSONObject order = new JSONObject().put("id", id).put("user_id", user.get("id"))
					.put("order_code", "10" + UserRoutes.now() + id).put("price", total.add(new BigDecimal(express)).toString())
					.put("score_price", score).put("express_price", express).put("express_type", d.optString("express_type"))
					.put("post_type", address.get("id")).put("addr", text(address)).put("fapiao", d.optString("fapiao"))
					.put("remark", d.optString("remark")).put("status", "0").put("ogcstatus", "").put("pay_type", -1)
					.put("created_time", UserRoutes.now()).put("goods_list", lines);
			b.store.table("mall_orders").add(order);
			return new JSONObject().put("order_id", String.valueOf(id)).put("order_code", order.get("order_code"))
					.put("price", order.get("price")).put("expressPrice", express).put("address", order.get("addr"));
		});
		// Pays an order: from the balance with the trade password (pay_type 0), or hands out what
		// the Alipay (1), UnionPay (2) or WeChat (3) stand-ins take; those never complete. p_type 1
		// tops the balance up by price (a new recharge order), 2 pays the shop-opening fee (the user
		// becomes a dealer), any other a goods order.
		b.route("Mall/doOrder", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			int kind = d.optInt("p_type");
			JSONObject order = b.store.find(kind == 2 ? "shop_orders" : "mall_orders", "id", d.optString("order_id"));
			if (kind == 1) {
				int id = b.store.nextId("recharges");
				order = new JSONObject().put("id", id).put("user_id", user.get("id")).put("order_code", "14" + UserRoutes.now() + id)
						.put("price", AssetRoutes.amount(d.optString("price")).toString()).put("status", "0");
				b.store.table("recharges").add(order);
			}
			if (order == null || !order.getString("user_id").equals(user.getString("id"))) {
				throw new Backend.Fail(1303, "订单不存在");
			}
			if (!order.getString("status").equals("0")) {
				throw new Backend.Fail(1304, "订单已支付");
			}
			int payType = d.optInt("pay_type");
			order.put("pay_type", payType);
			if (payType == 1) {
				return new JSONObject().put("orderCode", order.get("order_code")).put("url", FILES + "notify");
			} else if (payType == 2) {
				return new JSONObject().put("url", Backend.HOST + "/hishare/yinlian.html");
			} else if (payType == 3) {
				return new JSONObject().put("prepay_id", "wx" + order.get("order_code")).put("sing2", "")
						.put("nonce_str", order.get("order_code")).put("timestamp", UserRoutes.now());
			}
			if (kind == 1) {
				throw new Backend.Fail(1309, "请选择支付方式");
			}
			if (user.optString("tradecode").isEmpty() || !user.getString("tradecode").equals(d.optString("tradepwd"))) {
				throw new Backend.Fail(1305, "交易密码错误");
			}
			BigDecimal balance = new BigDecimal(user.getString("price"));
			BigDecimal price = new BigDecimal(order.getString("price"));
			if (balance.compareTo(price) < 0) {
				throw new Backend.Fail(1306, "余额不足");
			}
			user.put("price", balance.subtract(price).toString());
			order.put("status", "1").put("gmt_payment", UserRoutes.now());
			if (kind == 2) {
				user.put("user_type", "1");
			}
			return null;
		});
		// status: 1 all, 2 unpaid, 3 to receive, 4 to review, 5 with an exchange or after-sales request.
		b.route("Mall/myOrderList", (d, r) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : b.store.where("mall_orders", "user_id", UserRoutes.user(b, d).get("id"))) {
				if (shows(b, o, d.optInt("status", 1))) {
					rows.add(0, listed(b, o));
				}
			}
			int start = d.optInt("start");
			return MallRoutes.list(MallRoutes.page(rows, start, start + d.optInt("limit", 10)));
		});
		b.route("Mall/cancelOrder", (d, r) -> {
			b.store.table("mall_orders").remove(order(b, d, "0", null, "只能取消未付款的订单"));
			return null;
		});
		b.route("Mall/confirmGoodAction", (d, r) -> {
			order(b, d, "1", "0", "订单尚未发货").put("ogcstatus", "1");
			return null;
		});
		// A parcel's tracking steps, newest first.
		b.route("Mall/getLogistics", (d, r) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject step : b.store.where("logistics", "nu", d.optString("nu"))) {
				if (step.getString("com").equals(d.optString("com"))) {
					rows.add(0, step);
				}
			}
			return MallRoutes.list(rows);
		});
		// Reviews one line of a received order, once; the review shows on the goods' page.
		b.route("Mall/comment", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			JSONObject line = line(order(b, d, "1", "1", "确认收货后才能评价"), d.optString("goods_id"), d.optString("goods_attr"));
			int score = d.optInt("score");
			if (d.optString("content").trim().isEmpty() || score < 1 || score > 5) {
				throw new Backend.Fail(1310, "请填写评价内容和评分");
			}
			if ("1".equals(line.optString("is_comment"))) {
				throw new Backend.Fail(1311, "您已评价过该商品");
			}
			line.put("is_comment", "1");
			b.store.table("goods_comments").add(new JSONObject().put("id", String.valueOf(b.store.nextId("goods_comments")))
					.put("goods_id", line.get("goods_id")).put("user_id", user.get("id")).put("order_id", d.optString("order_id"))
					.put("nickname", user.opt("nickname")).put("head_img", user.opt("head_img")).put("content", d.getString("content"))
					.put("score", String.valueOf(score)).put("created_time", Long.parseLong(UserRoutes.now())).put("delete", "0"));
			return null;
		});
		// An exchange of one line of a shipped order, with its pictures.
		b.route("Mall/returnGoodsMsg", (d, r) -> {
			JSONObject order = order(b, d, "1", "0", "该订单不能换货");
			line(order, d.optString("goods_id"), null).put("rg_status", "1");
			return request(b, order, d.optString("content"), r).put("goods_id", d.optString("goods_id"))
					.put("return_price", d.optString("return_price"));
		});
		// An after-sales request on a received order, with its pictures.
		b.route("Mall/addSaleAction", (d, r) -> request(b, order(b, d, "1", "1", "确认收货后才能申请售后"), d.optString("remark"), r));
	}

	/** Whether order o is in the list for status (see Mall/myOrderList). */
	private static boolean shows(Backend b, JSONObject o, int status) throws Exception {
		boolean paid = !o.getString("status").equals("0");
		String state = o.getString("ogcstatus");
		if (status == 2) {
			return !paid;
		} else if (status == 3) {
			return paid && (state.isEmpty() || state.equals("0"));
		} else if (status == 4) {
			JSONArray lines = o.getJSONArray("goods_list");
			for (int i = 0; i < lines.length(); i++) {
				if (paid && state.equals("1") && "0".equals(lines.getJSONObject(i).optString("is_comment"))) {
					return true;
				}
			}
			return false;
		} else if (status == 5) {
			return b.store.find("after_sales", "order_id", o.get("id")) != null;
		}
		return true;
	}

	/** An order as the list shows it: each line with its spec values. */
	private static JSONObject listed(Backend b, JSONObject o) throws Exception {
		JSONObject out = new JSONObject(o.toString());
		JSONArray lines = out.getJSONArray("goods_list");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			line.put("goods_attr", attrs(b.store.find("goods", "id", line.get("goods_id")), line.optString("goods_attr2")));
		}
		return out;
	}

	/** The user's order named by order_id, paid or not as status says, in ogcstatus state (null: any). */
	private static JSONObject order(Backend b, JSONObject d, String status, String state, String refusal) throws Exception {
		JSONObject order = b.store.find("mall_orders", "id", d.optString("order_id"));
		if (order == null || !order.getString("user_id").equals(UserRoutes.user(b, d).getString("id"))) {
			throw new Backend.Fail(1303, "订单不存在");
		}
		boolean paid = !order.getString("status").equals("0");
		if (paid != status.equals("1") || (state != null && !order.getString("ogcstatus").equals(state))) {
			throw new Backend.Fail(1309, refusal);
		}
		return order;
	}

	/** The order's line of goods id (and spec, unless null). */
	private static JSONObject line(JSONObject order, String goodsId, String attr) throws Exception {
		JSONArray lines = order.getJSONArray("goods_list");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("goods_id").equals(goodsId) && (attr == null || line.optString("goods_attr2").equals(attr))) {
				return line;
			}
		}
		throw new Backend.Fail(1312, "订单中没有该商品");
	}

	/** Keeps an exchange or after-sales request on order, with the pictures sent under img. */
	private static JSONObject request(Backend b, JSONObject order, String text, Backend.Request r) throws Exception {
		if (text.trim().isEmpty()) {
			throw new Backend.Fail(1313, "请填写说明");
		}
		JSONObject row = new JSONObject().put("id", b.store.nextId("after_sales")).put("user_id", order.get("user_id"))
				.put("order_id", order.get("id")).put("content", text).put("img", new JSONArray(r.files("img")))
				.put("created_time", UserRoutes.now());
		b.store.table("after_sales").add(row);
		return row;
	}

	/** The user's addresses. */
	private static List<JSONObject> addresses(Backend b, JSONObject d) throws Exception {
		return b.store.where("addresses", "user_id", UserRoutes.user(b, d).get("id"));
	}

	/** The user's address named by address_id. */
	private static JSONObject address(Backend b, JSONObject d) throws Exception {
		for (JSONObject a : addresses(b, d)) {
			if (a.getString("id").equals(d.optString("address_id"))) {
				return a;
			}
		}
		throw new Backend.Fail(1307, "地址不存在");
	}

	/** Sets address a from the request; an incomplete one is refused and a stays as it was. */
	private static JSONObject fill(JSONObject a, JSONObject d) throws Exception {
		if (d.optString("name").isEmpty() || !d.optString("phone").matches("\\d{11}") || d.optString("address").isEmpty()) {
			throw new Backend.Fail(1308, "地址信息不完整");
		}
		for (String key : new String[] { "name", "phone", "province", "city", "area", "address", "postcode" }) {
			a.put(key, d.optString(key));
		}
		return a;
	}

	private static String text(JSONObject a) throws Exception {
		return a.getString("province") + a.getString("city") + a.getString("area") + a.getString("address");
	}

	/** The spec values of goods g named by ids ("-" between them), as the cart and order lines show them. */
	private static JSONArray attrs(JSONObject g, String ids) throws Exception {
		JSONArray attr = new JSONArray();
		for (String id : ids.split("-")) {
			JSONObject[] value = g == null ? null : value(g, id);
			if (value != null) {
				attr.put(new JSONObject().put("attr_id", id).put("attr_label", value[0].get("label"))
						.put("attr_values", value[1].get("value")).put("goods_attr_id", id));
			}
		}
		return attr;
	}

	/** The label and value of a goods' spec value id, or null. */
	private static JSONObject[] value(JSONObject g, String id) throws Exception {
		JSONArray attr = g.getJSONArray("attr");
		for (int i = 0; i < attr.length(); i++) {
			JSONArray values = attr.getJSONObject(i).getJSONArray("values");
			for (int j = 0; j < values.length(); j++) {
				if (values.getJSONObject(j).getString("id").equals(id)) {
					return new JSONObject[] { attr.getJSONObject(i), values.getJSONObject(j) };
				}
			}
		}
		return null;
	}

	private OrderRoutes() {
	}
}
