/*
 * Robolectric tests for the mall front page and each route from it to goods. They cover the ad
 * pager, the recommended list, the group-buy gallery, the pull-to-refresh that reloads them, and
 * opening with no ads at all. They also follow the three-level category popup into search results,
 * a catalogue button into its goods grid, and the web page's search bridge into a results grid,
 * including the notice shown when nothing matches.
 */
package com.eldero.kuwei.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.top.SearchActivity;
import com.eldero.kuwei.view.FlowIndicator;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;

public class ShopTest extends MallTest {

	@Test
	public void mallShowsAdsGoodsAndGroupBuyAndRefreshesOnPull() throws Exception {
		ShopActivity shop = mall("13800000001");
		X2ListView<?> list = view(shop, R.id.list_shop);
		// With the seed data the list starts with 3 rows.
		assertEquals(3, rows(list));
		LinearLayout gallery = (LinearLayout) ((android.view.ViewGroup) view(shop, R.id.hsv_tuangou)).getChildAt(0);
		waitFor(() -> gallery.getChildCount() == 2);
		FlowIndicator indicator = view(shop, R.id.mIndicator);
		View first = row(list, 2);
		assertText("纯棉T恤", first, R.id.tn1);
		assertText("￥49.00", first, R.id.tp1);

		// Adds an ad and drops goods 1 from the recommended set before the pull, so the refresh
		// has something visible to change.
		backend.store.table("ads").add(new JSONObject().put("id", 9).put("ad_type", "2").put("goods_id", 2)
				.put("type", 0).put("img", "").put("name", "新广告"));
		stored("goods", "id", 1).put("recommend", 0);
		final boolean[] told = new boolean[1];
		// The observer records whether the refresh notified the list's adapter.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told[0] = true;
			}
		});
		pull(list, 400);
		// The refresh is done once the pager has pages and the indicator counts 3 dots.
		waitFor(() -> ((com.eldero.kuwei.view.autoscrollviewpager.AutoScrollViewPager) view(shop, R.id.top_autoViewPager))
				.getAdapter().getCount() > 0 && indicatorCount(indicator) == 3);
		// One recommended goods fewer leaves 2 rows.
		assertEquals(2, rows(list));
		assertTrue(told[0]);

		// The row captured before the refresh still opens goods 1.
		first.findViewById(R.id.t1).performClick();
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("productId", -1));
		// The second gallery entry opens goods 3.
		gallery.getChildAt(1).performClick();
		assertEquals(3, shadowOf(shop).getNextStartedActivity().getIntExtra("productId", -1));
	}

	@Test
	public void mallOpensWithoutAds() {
		backend.store.table("ads").clear();
		ShopActivity shop = mall("13800000001");
		settle();
		// With the ads table empty the mall still opens, and its pager has no pages.
		assertEquals(0, ((android.support.v4.view.ViewPager) view(shop, R.id.top_autoViewPager)).getAdapter().getCount());
	}

	/**
	 * Reads the indicator's private count field by reflection.
	 */
	private int indicatorCount(FlowIndicator indicator) throws Exception {
		java.lang.reflect.Field f = FlowIndicator.class.getDeclaredField("count");
		f.setAccessible(true);
		return f.getInt(indicator);
	}

	/** Drags the list down by dy pixels and lets go. */
	private void pull(View list, float dy) {
		// All events share one down time; the moves advance 10 ms apart and the release comes at
		// 120 ms.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// Each of the ten moves adds a tenth of dy, so with dy 400 the finger passes y 140,
			// 180, and so on up to 500.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
	}

	@Test
	public void categoryPickerOpensACategorysGoods() {
		ShopActivity shop = mall("13800000001");
		shop.getLeftButton().performClick();
		View content = popup().getContentView();
		ListView left = (ListView) content.findViewById(R.id.goods_left);
		ListView middle = (ListView) content.findViewById(R.id.goods_middle);
		ListView right = (ListView) content.findViewById(R.id.goods_right);
		// The first level of the popup lists 2 categories.
		waitFor(() -> rows(left) == 2);
		left.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, middle.getVisibility());
		// Choosing the first category shows the middle level, whose row 1 is 女装.
		assertText("女装", row(middle, 1), R.id.goods_middle_name);
		middle.performItemClick(null, 0, 0);
		assertEquals(2, rows(right));
		// A third-level entry opens search titled after it.
		right.performItemClick(null, 0, 0);
		SearchActivity search = next(shop, SearchActivity.class);
		assertText("T恤", search, R.id.title);
		X2ListView<?> goods = view(search, R.id.search_listview);
		waitFor(() -> rows(goods) == 1);
		assertText("纯棉T恤", row(goods, 1), R.id.goods_name);
		// Position 1 is the first result, because row 0 of this list is not goods.
		goods.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(search).getNextStartedActivity().getIntExtra("productId", -1));

		// The second top category goes straight to search without using the middle level.
		left.performItemClick(null, 1, 0);
		SearchActivity digital = next(shop, SearchActivity.class);
		X2ListView<?> digitalGoods = view(digital, R.id.search_listview);
		waitFor(() -> rows(digitalGoods) == 1);
		assertText("蓝牙耳机", row(digitalGoods, 1), R.id.goods_name);
	}

	@Test
	public void catalogueButtonsOpenTheirGoodsGrid() {
		ShopActivity shop = mall("13800000001");
		click(shop, R.id.b_h3);
		GoodsListActivity grid = next(shop, GoodsListActivity.class);
		GridView cells = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) view(grid, R.id.pull_refresh_grid))
				.getRefreshableView();
		waitFor(() -> cells.getAdapter().getCount() == 1);
		// The cell shows the name and its points price on two lines, and the detail intent carries
		// both the goods id and the points.
		assertText("积分水杯\n300积分", row(cells, 0), R.id.text);
		cells.performItemClick(null, 0, 0);
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(4, detail.getIntExtra("productId", -1));
		assertEquals(300, detail.getIntExtra("score", -1));
	}

	@Test
	public void searchFindsGoodsByKeywordAndSaysWhenNothingMatches() throws Exception {
		ShopActivity shop = mall("13800000001");
		click(shop, R.id.b_search);
		com.eldero.kuwei.activity.html5.Html5Activity page = next(shop, com.eldero.kuwei.activity.html5.Html5Activity.class);
		// The search page exposes the androidJs bridge to the WebView, and the test calls its
		// search method directly.
		Object js = shadowOf((android.webkit.WebView) view(page, R.id.myWebView)).getJavascriptInterface("androidJs");
		java.lang.reflect.Method search = js.getClass().getMethod("seachProduct", String.class);
		// The bridge object's class may not be public, so the method is made accessible before it
		// is invoked.
		search.setAccessible(true);
		search.invoke(js, "衬衫");
		GoodsListActivity result = next(page, GoodsListActivity.class);
		GridView cells = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) view(result, R.id.pull_refresh_grid))
				.getRefreshableView();
		waitFor(() -> cells.getAdapter().getCount() == 1);
		assertText("牛津衬衫", row(cells, 0), R.id.text);
		assertText("￥88.00", row(cells, 0), R.id.price);

		// A blank keyword still opens the results grid, which then reports that nothing matched.
		search.invoke(js, " ");
		next(page, GoodsListActivity.class);
		waitForToast("没有满足条件的商品");
	}

	/**
	 * A local assertText that reads a TextView under any view; the tests here use it for list rows
	 * and grid cells.
	 */
	private void assertText(String expected, View parent, int id) {
		assertEquals(expected, ((android.widget.TextView) parent.findViewById(id)).getText().toString());
	}
}
