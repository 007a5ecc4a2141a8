/* The backend stand-in's cart, address and order paths (see Backend): the cart, addresses and regions, creating an order and paying it. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

final class OrderRoutes {
	static final String FILES = Backend.HOST + Backend.FILES;

	static void register(final Backend b) {
		b.route("Mall/showCart", (d, r) -> {
			JSONArray out = new JSONArray();
			for (JSONObject line : b.store.where("cart", "user_id", UserRoutes.user(b, d).get("id"))) {
				JSONObject g = b.store.find("goods", "id", line.get("goods_id"));
				JSONArray attr = new JSONArray();
				for (String id : line.optString("goods_attr").split("-")) {
					JSONObject[] value = value(g, id);
					if (value != null) {
						attr.put(new JSONObject().put("attr_id", id).put("attr_label", value[0].get("label"))
								.put("attr_values", value[1].get("value")).put("goods_attr_id", id));
					}
				}
				out.put(new JSONObject().put("id", line.getInt("id")).put("goods_id", g.getString("id"))
						.put("name", g.get("name")).put("price", g.get("price")).put("vip_price", g.get("price"))
						.put("score", g.getInt("score")).put("goods_num", line.getString("goods_num"))
						.put("img", MallRoutes.first(g)).put("attr", attr));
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
						.put("goods_attr2", i < attrs.length ? attrs[i].trim() : ""));
				JSONObject line = MallRoutes.cartLine(b, user, g.get("id"));
				if (line != null) {
					b.store.table("cart").remove(line);
				}
			}
			String express = d.optInt("express_type") == 1 ? "10.00" : "5.00";
			int id = b.store.nextId("orders");
			JSONObject order = new JSONObject().put("id", id).put("user_id", user.get("id"))
					.put("order_code", "10" + UserRoutes.now() + id).put("price", total.add(new BigDecimal(express)).toString())
					.put("score_price", score).put("express_price", express).put("express_type", d.optString("express_type"))
					.put("post_type", address.get("id")).put("addr", text(address)).put("fapiao", d.optString("fapiao"))
					.put("remark", d.optString("remark")).put("status", "0").put("ogcstatus", "").put("pay_type", -1)
					.put("created_time", UserRoutes.now()).put("goods_list", lines);
			b.store.table("orders").add(order);
			return new JSONObject().put("order_id", String.valueOf(id)).put("order_code", order.get("order_code"))
					.put("price", order.get("price")).put("expressPrice", express).put("address", order.get("addr"));
		});
		// A user's goods orders, newest first (status 1 all, 2 the unpaid ones), limit at a time.
		b.route("Mall/myOrderList", (d, r) -> {
			List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
			for (JSONObject order : b.store.where("orders", "user_id", UserRoutes.user(b, d).get("id"))) {
				if (order.has("goods_list") && (d.optInt("status") != 2 || order.getString("status").equals("0"))) {
					rows.add(0, order);
				}
			}
			return MallRoutes.list(MallRoutes.page(rows, d.optInt("start"), d.optInt("start") + d.optInt("limit", 10)));
		});
		// Pays an order: from the balance with the trade password (pay_type 0), or hands out what
		// the Alipay (1), UnionPay (2) or WeChat (3) stand-ins take; those never complete. p_type 1
		// tops the balance up by price (a new recharge order), 2 pays the shop-opening fee (the user
		// becomes a dealer), any other a goods order.
		b.route("Mall/doOrder", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			int kind = d.optInt("p_type");
			JSONObject order = b.store.find(kind == 2 ? "shop_orders" : "orders", "id", d.optString("order_id"));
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

	private static JSONObject fill(JSONObject a, JSONObject d) throws Exception {
		for (String key : new String[] { "name", "phone", "province", "city", "area", "address", "postcode" }) {
			a.put(key, d.optString(key));
		}
		if (a.getString("name").isEmpty() || !a.getString("phone").matches("\\d{11}") || a.getString("address").isEmpty()) {
			throw new Backend.Fail(1308, "地址信息不完整");
		}
		return a;
	}

	private static String text(JSONObject a) throws Exception {
		return a.getString("province") + a.getString("city") + a.getString("area") + a.getString("address");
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
