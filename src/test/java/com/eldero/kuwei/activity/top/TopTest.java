/*
 * Drives the hot (热门) page through Robolectric, as a logged-in user or as a guest, and checks what
 * its ranked list, ad pager, channel popup and sign-in button show or start. Each test enters
 * through hot, which logs in via the home helper and waits for the list's data. Clicks that start
 * an Html5Activity are read back through page, so each such click needs its own page call before
 * the next one. Server-side effects are checked by polling the backend store and toasts.
 */
package com.eldero.kuwei.activity.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.group.CommunityTest;
import com.eldero.kuwei.activity.html5.Html5Activity;
import com.eldero.kuwei.activity.html5.Html5Test;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.X2ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TopTest extends CommunityTest {

	/** Logs in as phone and opens the hot page (热门) with its list loaded. */
	private TopActivity hot(String phone) {
		HomeActivity home = home(phone);
		click(home, R.id.tab9);
		TopActivity hot = next(home, TopActivity.class);
		final X2ListView<?> list = view(hot, R.id.topxListView);
		// rows leaves headers and footers out, so this waits until the three data rows have
		// reached the adapter and not merely until the list exists.
		waitFor(() -> rows(list) == 3);
		return hot;
	}

	/** The Html5Activity page that from started last. */
	private Intent page(TopActivity from) {
		// getNextStartedActivity removes the intent it returns, so a later call with no new start
		// gives null, and a click that started something else fails the class check.
		Intent page = shadowOf(from).getNextStartedActivity();
		assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
		return page;
	}

	@Test
	public void listsTheRankedItemsWithAdsAndTheLottery() {
		TopActivity hot = hot("13800000001");
		X2ListView<?> list = view(hot, R.id.topxListView);
		// Positions given to row and performItemClick count the list's header views, so the first
		// ranked item sits at position 2 here.
		View first = row(list, 2);
		assertEquals("夏季推荐", text(first, R.id.t_item_content));
		assertEquals("服饰 ", text(first, R.id.top_item_title1));
		assertEquals(" 村长", text(first, R.id.top_item_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.t_item_button).getVisibility());
		View second = row(list, 3);
		assertEquals(View.GONE, second.findViewById(R.id.top_item_name).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.t_item_button).getVisibility());
		AutoScrollViewPager<?> ads = view(hot, R.id.top_autoViewPager);
		assertEquals(1, ads.getAdapter().getCount());
	}

	@Test
	public void opensTheLotterySearchListsReviewsAndAds() {
		TopActivity hot = hot("13800000001");
		click(hot, R.id.top_l);
		Intent lottery = page(hot);
		assertEquals("GRABREDENVELOPE", lottery.getStringExtra("page"));
		assertEquals("1", lottery.getStringExtra("lotteryId"));
		click(hot, R.id.top_edit);
		assertEquals("search", page(hot).getStringExtra("searchFrom"));

		X2ListView<?> list = view(hot, R.id.topxListView);
		// Position 1 is a header row, and clicking it must start nothing; the assertNull also
		// shows that the earlier page calls used up their intents.
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(hot).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		Intent recommended = page(hot);
		assertEquals("RECOMMENDTOPLIST", recommended.getStringExtra("page"));
		assertEquals("1", recommended.getStringExtra("toplistId"));
		assertEquals("夏季推荐", recommended.getStringExtra("title"));
		list.performItemClick(null, 4, 0);
		Intent article = page(hot);
		assertEquals("LISTTOPLIFE", article.getStringExtra("page"));
		assertEquals("http://203.0.113.10/hishare/files/article.html?type=1&id=7", article.getStringExtra("url"));
		// row builds a fresh view with no recycled view, so this clicks the review button of a
		// newly bound copy of the first item.
		row(list, 2).findViewById(R.id.t_item_button).performClick();
		Intent review = page(hot);
		assertEquals("EVALUATING", review.getStringExtra("page"));
		assertEquals("http://203.0.113.10/hishare/files/article.html", review.getStringExtra("url"));

		AutoScrollViewPager<?> ads = view(hot, R.id.top_autoViewPager);
		((View) ads.getAdapter().instantiateItem(ads, 0)).findViewById(R.id.lv_shop_ad).performClick();
		assertEquals(1, shadowOf(hot).getNextStartedActivity().getIntExtra("productId", 0));
	}

	@Test
	public void theChannelMenuOpensASearch() {
		TopActivity hot = hot("13800000001");
		hot.getRightmageButton2().performClick();
		final ListView channels = (ListView) popup().getContentView().findViewById(R.id.pop_listView);
		// The channel list in the popup fills in asynchronously, so reading rows before three
		// arrive would see an empty adapter.
		waitFor(() -> rows(channels) == 3);
		assertEquals("数码", text(row(channels, 0), R.id.pop_item_name));
		assertEquals("TOP榜单", text(row(channels, 2), R.id.pop_item_name));
		channels.performItemClick(null, 0, 0);
		SearchActivity search = next(hot, SearchActivity.class);
		final X2ListView<?> goods = view(search, R.id.search_listview);
		// The search list has one header, so its first goods row is position 1.
		waitFor(() -> rows(goods) == 1);
		assertEquals("蓝牙耳机", text(row(goods, 1), R.id.goods_name));
		hot.getLeftButton().performClick();
		// popup returns the latest popup window, so this checks that the channel popup is still
		// showing after the left button is pressed.
		assertTrue(popup().isShowing());
	}

	@Test
	public void topChannelListsTheMostLikedGoodsFirst() throws Exception {
		TopActivity hot = hot("13800000001");
		assertEquals("蓝牙耳机", topGoods(hot).get(0));
		X2ListView<?> list = view(hot, R.id.topxListView);
		list.performItemClick(null, 2, 0);
		Html5Activity recommended = open(Html5Activity.class, page(hot));
		// Sends a praise of goods 2 through the page's script bridge. The toast confirms that the
		// server answered before topGoods reopens the channel to read the new order.
		Html5Test.js(recommended, "getPostDataInfo", "{\"goods_id\":2,\"user_id\":\"1\"}", "Mall/praiseGoods", "DETAILPRAISE");
		waitForToast("点赞成功！");
		java.util.List<String> names = topGoods(hot);
		// The list is the failure message, so a wrong order shows all four names.
		assertTrue(names.toString(), names.indexOf("牛津衬衫") < names.indexOf("纯棉T恤"));
		assertEquals(4, names.size());
	}

	/** The goods names the channel menu's TOP榜单 lists, in order. */
	private java.util.List<String> topGoods(TopActivity hot) {
		hot.getRightmageButton2().performClick();
		final ListView channels = (ListView) popup().getContentView().findViewById(R.id.pop_listView);
		waitFor(() -> rows(channels) == 3);
		channels.performItemClick(null, 2, 0);
		SearchActivity search = next(hot, SearchActivity.class);
		final X2ListView<?> goods = view(search, R.id.search_listview);
		waitFor(() -> rows(goods) == 4);
		java.util.List<String> names = new java.util.ArrayList<String>();
		// Starts at 1 to skip the header row and reads exactly the four rows waited for above.
		for (int i = 1; i <= 4; i++) {
			names.add(text(row(goods, i), R.id.goods_name));
		}
		return names;
	}

	@Test
	public void signsInOnceADay() throws Exception {
		TopActivity hot = hot("13800000001");
		click(hot, R.id.top_sign);
		// Sign-in writes a mark row and then a new score asynchronously, so each is polled. The
		// second click on the same day must get the already-signed toast instead.
		waitFor(() -> backend.store.find("marks", "user_id", "1") != null);
		waitFor(() -> "505".equals(backend.store.find("users", "id", "1").getString("score")));
		click(hot, R.id.top_sign);
		waitForToast("今天已经签到过了");
	}

	@Test
	public void signingInNeedsALogin() {
		// Opened straight from an empty intent with no login first, so signing in asks for a login
		// in a dialog.
		TopActivity guest = open(TopActivity.class, new Intent());
		click(guest, R.id.top_sign);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，是否现在登陆", shadowOf(login).getMessage().toString());
	}
}
