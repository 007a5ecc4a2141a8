/*
 * Robolectric tests of the goods detail screen, opened as user 1 from a row of the mall list. They
 * cover its fields, photo pager, reviews and related goods, the favourites toggle, and the
 * quantity and spec popup for adding to the cart. detail() waits for goodslModel so later reads
 * see loaded data. Goods 1 is the 纯棉T恤 at row 0, and the row-1 goods allows at most 5 units.
 */
package com.eldero.kuwei.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.group.CommentListActivity;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;

public class GoodsDetailTest extends MallTest {

	/** Logs in, opens the mall and the goods of its row (0-based among the recommended goods). */
	private GoodsDetailActivity detail(int goodsRow) {
		ShopActivity shop = mall("13800000001");
		// Tapping the t1 view of that row opens the detail screen for it.
		row((X2ListView<?>) view(shop, R.id.list_shop), 2 + goodsRow).findViewById(R.id.t1).performClick();
		GoodsDetailActivity detail = next(shop, GoodsDetailActivity.class);
		waitFor(() -> detail.goodslModel != null);
		return detail;
	}

	@Test
	public void showsPicturesPriceSpecsReviewsAndRelatedGoods() {
		GoodsDetailActivity detail = detail(0);
		assertText("纯棉T恤", detail, R.id.good_d_name);
		assertText("¥49.00", detail, R.id.good_d_price);
		assertText("¥79.00", detail, R.id.t_oldprice);
		assertText("+5积分", detail, R.id.good_d_jifen);
		assertText("商品评论: (2)", detail, R.id.goodsscore);
		// The rating is a float, so it is compared with a tolerance of 0.01.
		assertEquals(4.5f, ((RatingBar) view(detail, R.id.ratingBar)).getRating(), 0.01);
		assertEquals(2, rows((CommonListView<?>) view(detail, R.id.g_d_listview)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.libao).getVisibility());
		CommonListView<?> related = view(detail, R.id.gift_list);
		assertText("牛津衬衫", row(related, 0).findViewById(R.id.goods_name));
		// Tapping the first related goods starts a screen for productId 2, and -1 would mean the
		// extra is absent.
		related.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("productId", -1));

		AutoScrollViewPager<?> photos = view(detail, R.id.goodsPhoto);
		assertEquals(2, photos.getAdapter().getCount());
		// The first pager page is an ImageView, and tapping it opens the viewer with the same two
		// photos.
		ImageView page = (ImageView) photos.getChildAt(0);
		page.performClick();
		GoodsPhotoActivity viewer = next(detail, GoodsPhotoActivity.class);
		AutoScrollViewPager<?> big = view(viewer, R.id.goodsPhoto);
		assertEquals(2, big.getAdapter().getCount());
		big.setCurrentItem(1);
		waitFor(() -> big.getCurrentItem() == 1);

		click(detail, R.id.commentList);
		CommentListActivity reviews = next(detail, CommentListActivity.class);
		X2ListView<?> list = view(reviews, R.id.at_listview);
		// Rows appear in the review list once loaded, and row 1 holds the review by 小青.
		waitFor(() -> rows(list) == 2);
		assertText("小青:", row(list, 1).findViewById(R.id.at_name));
		assertText("质量不错", row(list, 1).findViewById(R.id.at_content));
	}

	@Test
	public void addsToAndRemovesFromFavourites() {
		GoodsDetailActivity detail = detail(0);
		// The same collect button toggles: the first tap adds a favourites row for goods 1, and
		// the second removes it.
		click(detail, R.id.g_p_collect);
		waitForToast("收藏成功");
		assertNotNull(stored("favourites", "gid", 1));
		click(detail, R.id.g_p_collect);
		waitForToast("取消收藏成功");
		assertNull(stored("favourites", "gid", 1));
	}

	@Test
	public void addsToCartWithSpecsAndQuantity() throws Exception {
		GoodsDetailActivity detail = detail(0);
		// The count chosen on the screen, 2, carries over into the popup.
		click(detail, R.id.jia);
		assertText("2", detail, R.id.goods_num);
		click(detail, R.id.btn_addCart);
		View pop = popup().getContentView();
		assertText("2", pop.findViewById(R.id.goods_num));
		pop.findViewById(R.id.pop_buy).performClick();
		// The popup refuses to add anything until each spec block has a pick, colour first and
		// then size.
		waitForToast("请选择颜色");
		LinearLayoutSpecs specs = new LinearLayoutSpecs(pop);
		specs.pick(0, 1);
		pop.findViewById(R.id.pop_buy).performClick();
		waitForToast("请选择尺码");
		specs.pick(1, 0);
		// pop_jia raises the popup count from 2 to 3.
		pop.findViewById(R.id.pop_jia).performClick();
		pop.findViewById(R.id.pop_buy).performClick();
		waitForToast("加入购物车成功");
		JSONObject line = null;
		for (JSONObject l : backend.store.where("cart", "user_id", "1")) {
			if (l.getInt("goods_id") == 1) {
				line = l;
			}
		}
		// The cart already held 2 units of goods 1, so adding 3 gives 5 on that row, and
		// goods_attr reads 2-3 after picking value 1 of block 0 and value 0 of block 1.
		assertEquals(5, line.getInt("goods_num"));
		assertEquals("2-3", line.getString("goods_attr"));
	}

	@Test
	public void quantityStaysBetweenOneAndTheStock() {
		GoodsDetailActivity detail = detail(1);
		// At 1 the minus is refused; four plus taps then reach 5, and a fifth is refused as being
		// above the stock.
		click(detail, R.id.jian);
		waitForToast("最小数量为1");
		for (int i = 0; i < 4; i++) {
			click(detail, R.id.jia);
		}
		assertText("5", detail, R.id.goods_num);
		click(detail, R.id.jia);
		waitForToast("购买数量不能大于库存数量");
		click(detail, R.id.btn_addCart);
		View pop = popup().getContentView();
		// The popup keeps the same limit, refusing both a higher count and the submit with the
		// stock toast.
		pop.findViewById(R.id.pop_jia).performClick();
		waitForToast("购买数量不能大于库存数量");
		pop.findViewById(R.id.pop_buy).performClick();
		waitForToast("购买数量不能大于库存数量");
	}

	/** The spec blocks of the add-to-cart popup. */
	private class LinearLayoutSpecs {
		/**
		 * The popup's linear_pop container, with one child per attribute block and each child
		 * holding a grid of values.
		 */
		private final android.widget.LinearLayout blocks;

		LinearLayoutSpecs(View pop) {
			blocks = (android.widget.LinearLayout) pop.findViewById(R.id.linear_pop);
		}

		/** Taps value of attribute block. */
		void pick(int block, int value) {
			// block selects the child of linear_pop, and value selects the row of its grid_view
			// that gets tapped.
			GridView grid = (GridView) blocks.getChildAt(block).findViewById(R.id.grid_view);
			row(grid, value).performClick();
		}
	}

	private void assertText(String expected, View view) {
		assertEquals(expected, ((android.widget.TextView) view).getText().toString());
	}
}
