/* The backend stand-in's mall paths (see Backend): ads, categories, goods lists and search, hot searches, goods detail, reviews, likes, favourites, adding to the cart. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MallRoutes {

	static void register(final Backend b) {
		b.route("Mall/getMallIndex", (d, r) -> {
			List<JSONObject> ads = b.store.where("ads", "ad_type", d.optString("ad_type"));
			List<JSONObject> goods = new ArrayList<JSONObject>();
			for (JSONObject g : b.store.where("goods", "recommend", 1)) {
				goods.add(brief(g));
			}
			return new JSONObject().put("ad", list(page(ads, d.optInt("start"), d.optInt("start") + d.optInt("limit"))))
					.put("goods_list", list(goods));
		});
		b.route("Mall/getGroupGoodsList", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : b.store.where("goods", "group", 1)) {
				out.add(brief(g));
			}
			return list(out);
		});
		b.route("Mall/goodsCat", (d, r) -> {
			JSONArray top = new JSONArray();
			for (JSONObject c1 : b.store.where("cats", "pid", 0)) {
				JSONArray sub = new JSONArray();
				for (JSONObject c2 : b.store.where("cats", "pid", c1.get("id"))) {
					sub.put(new JSONObject(c2.toString()).put("subs", new JSONArray(b.store.where("cats", "pid", c2.get("id")))));
				}
				top.put(new JSONObject(c1.toString()).put("sub", sub));
			}
			return top;
		});
		// cat_id is a category (its goods and its sub-categories' goods), "top" (the hot page's TOP榜单: all goods,
		// most liked first) or else a keyword.
		b.route("Mall/catGoodslist", (d, r) -> {
			String key = d.optString("cat_id");
			boolean top = "top".equals(key);
			List<String> cats = new ArrayList<String>();
			if (b.store.find("cats", "id", key) != null) {
				cats.add(key);
			} else if (!top) {
				searched(b, d, key);
			}
			for (int i = 0; i < cats.size(); i++) {
				for (JSONObject c : b.store.where("cats", "pid", cats.get(i))) {
					cats.add(c.getString("id"));
				}
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : b.store.table("goods")) {
				if (top || (cats.isEmpty() ? !key.isEmpty() && g.getString("name").contains(key) : cats.contains(g.getString("cat_id")))) {
					out.add(brief(g).put("id", g.getString("id")));
				}
			}
			if (top) {
				out.sort((x, y) -> b.store.where("goods_likes", "goods_id", y.opt("id")).size()
						- b.store.where("goods_likes", "goods_id", x.opt("id")).size());
			}
			return list(page(out, d.optInt("start"), d.optInt("limit")));
		});
		b.route("Mall/getGoodsList", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : b.store.where("goods", "type", d.optInt("type"))) {
				out.add(brief(g));
			}
			return list(page(out, d.optInt("start"), d.optInt("start") + d.optInt("limit")));
		});
		b.route("Mall/search", (d, r) -> {
			String keyword = d.optString("keyword").trim();
			searched(b, d, keyword);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : b.store.table("goods")) {
				if (!keyword.isEmpty() && g.getString("name").contains(keyword)) {
					out.add(brief(g));
				}
			}
			return list(page(out, d.optInt("start"), d.optInt("start") + d.optInt("limit")));
		});
		b.route("Mall/getGoodsInfo", (d, r) -> {
			JSONObject g = goods(b, d);
			List<JSONObject> comments = b.store.where("goods_comments", "goods_id", g.get("id"));
			double sum = 0;
			for (JSONObject c : comments) {
				sum += c.getDouble("score");
			}
			JSONArray pack = new JSONArray();
			for (int i = 0; i < g.getJSONArray("package").length(); i++) {
				JSONObject p = b.store.find("goods", "id", g.getJSONArray("package").get(i));
				pack.put(new JSONObject().put("id", p.getString("id")).put("name", p.get("name"))
						.put("imgurl", first(p)).put("price", p.get("price")));
			}
			JSONObject info = new JSONObject(g.toString());
			info.put("id", g.getString("id")).put("imgurl", first(g)).put("comment_num", String.valueOf(comments.size()))
					.put("avg_score", comments.isEmpty() ? "" : String.format("%.1f", sum / comments.size()))
					.put("collection", favourite(b, d, g) == null ? "0" : "1")
					.put("commentList", list(comments)).put("goods_package", pack);
			return likes(b, d, g, info);
		});
		b.route("Mall/addGoodscollection", (d, r) -> {
			JSONObject g = goods(b, d);
			if (favourite(b, d, g) != null) {
				throw new Backend.Fail(1201, "已收藏该商品");
			}
			b.store.table("favourites").add(new JSONObject().put("id", b.store.nextId("favourites"))
					.put("user_id", UserRoutes.user(b, d).get("id")).put("gid", g.get("id")));
			return null;
		});
		b.route("Mall/cancelCollection", (d, r) -> {
			JSONObject f = favourite(b, d, goods(b, d));
			if (f == null) {
				throw new Backend.Fail(1202, "未收藏该商品");
			}
			b.store.table("favourites").remove(f);
			return null;
		});
		// One cart line per goods: adding again adds to its quantity and takes the new specs.
		b.route("Mall/addGoodsToCart", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			JSONObject g = goods(b, d);
			JSONObject line = cartLine(b, user, g.get("id"));
			int num = d.optInt("goods_num") + (line == null ? 0 : line.getInt("goods_num"));
			if (d.optInt("goods_num") < 1 || num > g.getInt("num")) {
				throw new Backend.Fail(1203, "购买数量不能大于库存数量");
			}
			if (line == null) {
				line = new JSONObject().put("id", b.store.nextId("cart")).put("user_id", user.get("id"))
						.put("goods_id", g.get("id"));
				b.store.table("cart").add(line);
			}
			line.put("goods_num", num).put("goods_attr", d.optString("goods_attr")).put("r_id", d.optString("r_id"));
			return null;
		});
		// The keywords searched, most searched first.
		b.route("Mall/hotSearch", (d, r) -> {
			List<JSONObject> out = new ArrayList<JSONObject>(b.store.table("searches"));
			out.sort((x, y) -> y.optInt("num") - x.optInt("num"));
			return list(out);
		});
		b.route("Mall/praiseGoods", (d, r) -> {
			JSONObject g = goods(b, d);
			if (liked(b, d, g) != null) {
				throw new Backend.Fail(1205, "已经赞过了");
			}
			b.store.table("goods_likes").add(new JSONObject().put("user_id", UserRoutes.user(b, d).get("id")).put("goods_id", g.get("id")));
			return null;
		});
		b.route("Mall/cancelPraiseGoods", (d, r) -> {
			JSONObject like = liked(b, d, goods(b, d));
			if (like == null) {
				throw new Backend.Fail(1206, "还没有赞过");
			}
			b.store.table("goods_likes").remove(like);
			return true;
		});
		b.route("Mall/goodsCommentList", (d, r) -> list(page(b.store.where("goods_comments", "goods_id", d.optString("goods_id")),
				d.optInt("start"), d.optInt("limit"))));
	}

	/** The goods named by goods_id. */
	static JSONObject goods(Backend b, JSONObject d) throws Exception {
		JSONObject g = b.store.find("goods", "id", d.optString("goods_id"));
		if (g == null) {
			throw new Backend.Fail(1204, "商品不存在");
		}
		return g;
	}

	static JSONObject cartLine(Backend b, JSONObject user, Object goodsId) throws Exception {
		for (JSONObject line : b.store.where("cart", "user_id", user.get("id"))) {
			if (String.valueOf(line.get("goods_id")).equals(String.valueOf(goodsId))) {
				return line;
			}
		}
		return null;
	}

	private static JSONObject favourite(Backend b, JSONObject d, JSONObject g) throws Exception {
		for (JSONObject f : b.store.where("favourites", "user_id", d.optString("user_id"))) {
			if (String.valueOf(f.get("gid")).equals(g.getString("id"))) {
				return f;
			}
		}
		return null;
	}

	/** Counts a search for keyword (its first page, not the pages loaded after it). */
	private static void searched(Backend b, JSONObject d, String keyword) throws Exception {
		if (!keyword.trim().isEmpty() && d.optInt("start") == 0) {
			JSONObject row = b.store.find("searches", "keyword", keyword.trim());
			if (row == null) {
				b.store.table("searches").add(row = new JSONObject().put("keyword", keyword.trim()).put("num", 0));
			}
			row.put("num", row.getInt("num") + 1);
		}
	}

	/** The user's like of goods g, or null. */
	private static JSONObject liked(Backend b, JSONObject d, JSONObject g) throws Exception {
		for (JSONObject like : b.store.where("goods_likes", "goods_id", g.get("id"))) {
			if (like.getString("user_id").equals(d.optString("user_id"))) {
				return like;
			}
		}
		return null;
	}

	/** out with g's like count and whether the user likes it ("1") or not ("0"). */
	static JSONObject likes(Backend b, JSONObject d, JSONObject g, JSONObject out) throws Exception {
		return out.put("like_num", String.valueOf(b.store.where("goods_likes", "goods_id", g.get("id")).size()))
				.put("liked", liked(b, d, g) == null ? "0" : "1");
	}

	/** A goods item as the lists show it: its first picture. */
	static JSONObject brief(JSONObject g) throws Exception {
		return new JSONObject().put("id", g.getInt("id")).put("goods_id", g.getInt("id")).put("name", g.get("name"))
				.put("price", g.get("price")).put("trade_price", g.get("trade_price")).put("score", g.get("score"))
				.put("img", first(g)).put("imgurl", first(g)).put("introduction", g.get("introduction"));
	}

	static String first(JSONObject g) {
		return g.optString("img").split(",")[0];
	}

	/** rows from index start up to (not with) end. */
	static List<JSONObject> page(List<JSONObject> rows, int start, int end) {
		return rows.subList(Math.min(Math.max(0, start), rows.size()), Math.min(Math.max(start, end), rows.size()));
	}

	static JSONObject list(List<JSONObject> rows) throws Exception {
		return new JSONObject().put("list", new JSONArray(rows));
	}

	private MallRoutes() {
	}
}
