/*
 * Opens Html5Activity under each page name its starters use, and checks the file it loads, its
 * title bar and the values the bridge returns. getPostDataInfo calls go to the backend; the test
 * then reads the toast, the store, or the reply the activity loads back into the web view. page()
 * builds the intent, js() finds and calls a bridge method by name and argument count, and reply()
 * decodes the string argument of the last javascript: URL. Most tests log in first through mall().
 */
package com.eldero.kuwei.activity.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.shop.CountActivity;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.activity.shop.GoodsListActivity;
import com.eldero.kuwei.activity.shop.MallTest;
import com.eldero.kuwei.activity.shop.ShopActivity;
import com.eldero.kuwei.activity.shop.ShopCarActivity;
import com.eldero.kuwei.activity.top.SearchActivity;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The HTML5 pages: each page the app opens loads its shipped file, and each bridge method the
 * pages call is called as the page would, on the object Html5Activity registers as "androidJs".
 */
public class Html5Test extends MallTest {
	/**
	 * The article address LISTTOPLIFE pages get; once logged in, a praiseType parameter is
	 * appended to it.
	 */
	private static final String ARTICLE = "http://203.0.113.10/hishare/files/article.html?type=1&id=7";

	/** Opens Html5Activity with page and the String extras (name, value, …) its starter gives. */
	private Html5Activity page(String page, String... extras) {
		Intent intent = new Intent().putExtra("page", page);
		// Extras come as name, value pairs; an odd count reads past the end of the array and
		// throws.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(Html5Activity.class, intent);
	}

	/** Calls the bridge method as the page's script does (it must be exposed to script). */
	public static Object js(Html5Activity page, String method, Object... args) throws Exception {
		Object bridge = shadowOf((WebView) page.findViewById(R.id.myWebView)).getJavascriptInterface("androidJs");
		// getMethods lists public methods, inherited ones included; the first with the right name
		// and argument count is called, so overloads of equal arity are not told apart.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				// WebView exposes only @JavascriptInterface methods to script, so an unannotated
				// match fails here instead of passing a call the page could not make.
				assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
				// Needed when the bridge's class is not public, as with an anonymous class, even
				// though the method is.
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new AssertionError("no bridge method " + method);
	}

	private String loaded(Html5Activity page) {
		return shadowOf((WebView) view(page, R.id.myWebView)).getLastLoadedUrl();
	}

	/** Waits for the app to hand the page a reply through the script function call: the text the page gets. */
	private String reply(Html5Activity page, String call) throws Exception {
		// Replies arrive as a javascript: URL calling the function with one string argument.
		waitFor(() -> loaded(page).startsWith("javascript: " + call + "(\""));
		String url = loaded(page);
		// The text between the first ( and the final ) is a JSON string literal; wrapped in
		// brackets it parses as an array, so for javascript: f("a\"b") the array is ["a\"b"] and
		// the result is a"b.
		return new JSONArray("[" + url.substring(url.indexOf('(') + 1, url.length() - 1) + "]").getString(0);
	}

	/** The page loaded the shipped file. */
	private void assertPage(Html5Activity page, String file) throws Exception {
		assertEquals("file:///android_asset/websrc/" + file, loaded(page));
		// Opening the asset throws if the file is not shipped under websrc.
		page.getAssets().open("websrc/" + file).close();
	}

	private String title(Html5Activity page) {
		// Returns null when the title bar is hidden, so pages without one can be checked with
		// assertNull.
		return page.findViewById(R.id.relative_title).getVisibility() != View.VISIBLE ? null
				: ((TextView) view(page, R.id.title)).getText().toString();
	}

	private void okDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void searchPageShowsTheHotSearchesAndSearchesTheHotList() throws Exception {
		ShopActivity shop = mall("13800000001");
		click(shop, R.id.b_search);
		Html5Activity mall = next(shop, Html5Activity.class);
		assertPage(mall, "search.html");
		assertEquals("搜索", title(mall));
		// The search page asks which screen opened it; the mall's search button gives mall.
		assertEquals("mall", js(mall, "getSearchFrom"));
		js(mall, "getPostDataInfo", "", "Mall/hotSearch", "HOTSEARCH");
		String hot = reply(mall, "getHotSearch");
		// The hot list is ordered so that T恤 comes before 耳机.
		assertTrue(hot, hot.indexOf("T恤") < hot.indexOf("耳机"));
		js(mall, "tipsNull", "请输入搜索内容");
		waitForToast("请输入搜索内容");

		// The hot list's search box (TopActivity) searches through the top search screen.
		Html5Activity top = page("SEARCH", "searchFrom", "search");
		// On the top search page, seachProduct starts SearchActivity with type 0 and the page's
		// searchFrom; the test opens that intent itself.
		js(top, "seachProduct", "耳机");
		Intent started = shadowOf(top).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("type", -1));
		assertEquals("search", started.getStringExtra("searchFrom"));
		SearchActivity result = open(SearchActivity.class, started);
		X2ListView<?> list = view(result, R.id.search_listview);
		waitFor(() -> rows(list) == 1);
		assertEquals("蓝牙耳机", ((TextView) row(list, 1).findViewById(R.id.goods_name)).getText().toString());
		js(top, "getPostDataInfo", "", "Mall/hotSearch", "HOTSEARCH");
		String again = reply(top, "getHotSearch");
		// After that search, the hot list reports 耳机 with num 4.
		assertTrue(again, again.contains("{\"keyword\":\"耳机\",\"num\":4}"));
	}

	@Test
	public void recommendedListShowsItsGoodsLikesThemAddsToCartAndShares() throws Exception {
		mall("13800000001");
		Html5Activity page = page("RECOMMENDTOPLIST", "toplistId", "1", "title", "夏季推荐");
		assertPage(page, "recommendTopList.html");
		assertEquals("夏季推荐", title(page));
		assertEquals("1", js(page, "getTopLifeListId"));
		js(page, "getPostDataInfo", "{\"id\":\"1\",\"user_id\":\"1\"}", "TopLife/getTopList", "RECOMMENDTOPLIST");
		String list = reply(page, "getTopList");
		assertTrue(list, list.contains("纯棉T恤") && list.contains("牛津衬衫") && !list.contains("蓝牙耳机"));

		String goods = "{\"goods_id\":1,\"user_id\":\"1\"}";
		js(page, "getPostDataInfo", goods, "Mall/praiseGoods", "DETAILPRAISE");
		waitForToast("点赞成功！");
		assertEquals(1, backend.store.where("goods_likes", "goods_id", 1).size());
		// A second like of the same goods is refused; cancelling then removes the goods_likes row.
		js(page, "getPostDataInfo", goods, "Mall/praiseGoods", "DETAILPRAISE");
		waitForToast("已经赞过了");
		js(page, "getPostDataInfo", goods, "Mall/cancelPraiseGoods", "DETAILPRAISECANCEL");
		waitForToast("取消点赞成功！");
		assertNull(stored("goods_likes", "goods_id", 1));

		js(page, "getPostDataInfo", "{\"goods_id\":2,\"user_id\":\"1\",\"goods_num\":1}", "Mall/addGoodsToCart", "DETAILAADCART");
		waitForToast("添加到购物车成功！");
		// Adding one of goods 2 leaves its cart row at 2, one more than the store held before.
		assertEquals(2, stored("cart", "goods_id", 2).getInt("goods_num"));

		ShareSDK.setShareComplete(Wechat.NAME);
		js(page, "shareProduct", "纯棉T恤", "夏季纯棉短袖");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("分享成功");

		js(page, "goToDetail", "2");
		GoodsDetailActivity detail = next(page, GoodsDetailActivity.class);
		waitFor(() -> "牛津衬衫".equals(((TextView) view(detail, R.id.good_d_name)).getText().toString()));
	}

	@Test
	public void reviewsPageListsAGoodsReviews() throws Exception {
		mall("13800000001");
		Html5Activity page = page("RECOMMENDTOPLIST", "toplistId", "1", "title", "夏季推荐");
		// The stored review holds an apostrophe and a newline, so the reply must survive quoting
		// into a javascript: URL and come back unchanged.
		backend.store.find("goods_comments", "id", "1").put("content", "质量不错，it's\n耐穿");
		// moreComment moves the same activity to moreComments.html rather than starting a new
		// screen.
		js(page, "moreComment", "1");
		waitFor(() -> loaded(page).endsWith("moreComments.html"));
		assertPage(page, "moreComments.html");
		assertEquals("1", js(page, "getMoreCommentsId"));
		js(page, "getPostDataInfo", "{\"goods_id\":\"1\",\"start\":0,\"limit\":50}", "Mall/goodsCommentList", "TOPLIFEMORECOMMENTS");
		String reviews = reply(page, "getMoreComments");
		assertEquals("质量不错，it's\n耐穿", new JSONObject(reviews).getJSONArray("list").getJSONObject(0).getString("content"));
		assertEquals("商品评论", title(page));
	}

	/** Logs in, opens the goods of the mall's recommended row and its introduction page. */
	private Html5Activity intro(int goodsRow) {
		ShopActivity shop = mall("13800000001");
		// Goods rows start at list row 2; tapping t1 opens that goods' detail.
		row((X2ListView<?>) view(shop, R.id.list_shop), 2 + goodsRow).findViewById(R.id.t1).performClick();
		return intro(next(shop, GoodsDetailActivity.class));
	}

	private Html5Activity intro(GoodsDetailActivity detail) {
		// Introduce is tapped only once the detail shows a name, so the goods has loaded.
		waitFor(() -> !((TextView) view(detail, R.id.good_d_name)).getText().toString().isEmpty());
		click(detail, R.id.g_d_introduce);
		Html5Activity page = next(detail, Html5Activity.class);
		assertEquals("商品介绍", title(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_layout).getVisibility());
		return page;
	}

	@Test
	public void goodsIntroShowsItsPageAndAddsItsOwnGoodsToTheCart() throws Exception {
		Html5Activity page = intro(1);
		// Goods 2's introduction loads its own remote page rather than a shipped file.
		assertEquals("http://203.0.113.10/hishare/files/intro.html", loaded(page));
		click(page, R.id.btn_addCart);
		popup().getContentView().findViewById(R.id.pop_buy).performClick();
		waitForToast("加入购物车成功");
		assertEquals(2, stored("cart", "goods_id", 2).getInt("goods_num"));
		page.getLeftButton().performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void goodsIntroBuysNowThroughANewOrderWithTheChosenSpecs() throws Exception {
		Html5Activity page = intro(0);
		java.util.List<JSONObject> orders = backend.store.table("mall_orders");
		int before = orders.size();
		click(page, R.id.btn_buy);
		View pop = popup().getContentView();
		android.widget.LinearLayout specs = (android.widget.LinearLayout) pop.findViewById(R.id.linear_pop);
		// The second option in each spec grid; pop_jia then raises the count to 2.
		row((GridView) specs.getChildAt(0).findViewById(R.id.grid_view), 1).performClick(); // 黑色
		row((GridView) specs.getChildAt(1).findViewById(R.id.grid_view), 1).performClick(); // L
		pop.findViewById(R.id.pop_jia).performClick();
		pop.findViewById(R.id.pop_buy).performClick();
		CountActivity count = next(page, CountActivity.class);
		// The order is written after CountActivity starts, so the test waits for one new
		// mall_orders row and reads it at the old size as its index.
		waitFor(() -> orders.size() == before + 1);
		JSONObject order = orders.get(before);
		assertEquals("103.00", order.getString("price"));
		JSONObject goods = order.getJSONArray("goods_list").getJSONObject(0);
		assertEquals("1", goods.getString("goods_id"));
		assertEquals("2", goods.getString("goods_num"));
		assertEquals("2-4", goods.getString("goods_attr2"));
		waitFor(() -> order.getString("order_code").equals(((TextView) count.findViewById(R.id.t_order_code)).getText().toString()));
	}

	@Test
	public void goodsIntroBuyNowWithoutAnAddressAsksForOneAndCloses() throws Exception {
		// With no stored address, buying opens CountActivity, which toasts and finishes without
		// writing an order.
		backend.store.table("addresses").clear();
		Html5Activity page = intro(1);
		int before = backend.store.table("mall_orders").size();
		click(page, R.id.btn_buy);
		popup().getContentView().findViewById(R.id.pop_buy).performClick();
		CountActivity count = next(page, CountActivity.class);
		waitForToast("请选择收货地址");
		assertTrue(count.isFinishing());
		assertEquals(before, backend.store.table("mall_orders").size());
	}

	@Test
	public void pointsGoodsIntroKeepsItOutOfTheCart() throws Exception {
		ShopActivity shop = mall("13800000001");
		// b_h3 opens the points goods grid, which holds one goods.
		click(shop, R.id.b_h3);
		GoodsListActivity grid = next(shop, GoodsListActivity.class);
		GridView cells = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) view(grid, R.id.pull_refresh_grid))
				.getRefreshableView();
		waitFor(() -> cells.getAdapter().getCount() == 1);
		cells.performItemClick(null, 0, 0);
		Html5Activity page = intro(next(grid, GoodsDetailActivity.class));
		click(page, R.id.btn_addCart);
		popup().getContentView().findViewById(R.id.pop_buy).performClick();
		waitForToast("积分商城的商品不能加入购物车");
	}

	@Test
	public void topLifeArticleAsksToLogInThenShowsAndKeepsTheLike() throws Exception {
		// Before login, the page asks with a dialog whether to log in.
		page("LISTTOPLIFE", "url", ARTICLE);
		assertEquals("您还没有登录，是否现在登陆",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		mall("13800000001");
		Html5Activity page = page("LISTTOPLIFE", "url", ARTICLE);
		assertEquals("Top生活", title(page));
		// The article loads with praiseType=0 before the like and praiseType=1 on the next
		// opening, so the like is kept across openings.
		waitFor(() -> (ARTICLE + "&praiseType=0").equals(loaded(page)));
		js(page, "getPostDataInfo", "7", "TopLife/articlePraise", "ARTICLEPRAISE");
		waitForToast("点赞成功！");
		// A like's reply runs setPraiseCSS in the page; cancelling runs setCancelCSS.
		assertEquals("javascript: setPraiseCSS()", loaded(page));
		Html5Activity again = page("LISTTOPLIFE", "url", ARTICLE);
		waitFor(() -> (ARTICLE + "&praiseType=1").equals(loaded(again)));
		js(again, "getPostDataInfo", "7", "TopLife/cancelArticlePraise", "ARTICLECANCELPRAISE");
		waitForToast("取消点赞成功！");
		assertEquals("javascript: setCancelCSS()", loaded(again));
	}

	@Test
	public void reviewAndListPagesOpenTheirAddress() {
		Html5Activity review = page("EVALUATING", "url", "http://203.0.113.10/hishare/files/article.html");
		assertEquals("小编评测", title(review));
		assertEquals("http://203.0.113.10/hishare/files/article.html", loaded(review));
		Html5Activity list = page("LISTTOPLIFE", "url", "http://203.0.113.10/hishare/files/article.html?type=2");
		assertEquals("http://203.0.113.10/hishare/files/article.html?type=2", loaded(list));
		// Without a url extra the page only shows the 服务器下发数据不完整 toast.
		page("LISTTOPLIFE");
		waitForToast("服务器下发数据不完整");
	}

	@Test
	public void lotteryClaimsItsPrizeOnceAndCloses() throws Exception {
		mall("13800000001");
		// Each lottery page name loads its own file; GUAGUALE hides the title bar.
		assertPage(page("GRABREDENVELOPE", "lotteryId", "1"), "GrabRedEnvelop.html");
		assertPage(page("SMASHGOLDENEGG", "lotteryId", "3"), "SmashGoldenEgg.html");
		Html5Activity card = page("GUAGUALE", "lotteryId", "2");
		assertPage(card, "GuaGuaLe.html");
		assertNull(title(card));
		assertEquals("2", js(card, "getLotteryId"));
		String claim = "{\"user_id\":\"1\",\"lottery_id\":\"2\"}";
		js(card, "getPostDataInfo", claim, "Lottery/getPrize", "GUAGUALERESULT");
		waitForToast("领取奖品成功！");
		// A claim closes the card and sets user 1's score to 520; a second claim is refused and
		// leaves the score unchanged.
		assertTrue(card.isFinishing());
		assertEquals("520", stored("users", "id", "1").getString("score"));
		Html5Activity again = page("GUAGUALE", "lotteryId", "2");
		js(again, "getPostDataInfo", claim, "Lottery/getPrize", "GUAGUALERESULT");
		waitForToast("您已经领取过奖品了");
		assertEquals("520", stored("users", "id", "1").getString("score"));
	}

	@Test
	public void videoPagePlaysItsVideoInLandscape() throws Exception {
		Html5Activity page = page("VIDEO", "videoUrl", "http://203.0.113.10/hishare/files/v.mp4", "vPicUrl", "p.png");
		assertPage(page, "video.html");
		// The video page also needs the player page shipped at video/video.html.
		page.getAssets().open("websrc/video/video.html").close();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		assertEquals("{\"videoUrl\":\"http://203.0.113.10/hishare/files/v.mp4\",\"vPicUrl\":\"p.png\"}",
				js(page, "getVideoInfo"));
	}

	@Test
	public void productDetailPageShowsTheGoodsCallsServicePlaysItsVideoAndOpensTheCart() throws Exception {
		mall("13800000001");
		Intent intent = new Intent().putExtra("page", "PRODUCTDETAIL").putExtra("productId", "1").putExtra("score", 300);
		// Built through a controller so that configurationChange can be applied later.
		ActivityController<Html5Activity> controller = Robolectric.buildActivity(Html5Activity.class, intent).setup();
		Html5Activity page = controller.get();
		assertPage(page, "productDetail.html");
		assertEquals("1", js(page, "getProductId"));
		// The int score extra comes back unchanged through getIntegral.
		assertEquals(300, js(page, "getIntegral"));
		js(page, "getPostDataInfo", "{\"goods_id\":\"1\",\"user_id\":\"1\"}", "Mall/getGoodsInfo", "DETAIL");
		assertTrue(reply(page, "getData").contains("纯棉T恤"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_layout).getVisibility());

		js(page, "contactService");
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		assertEquals("确定现在联系客服吗？", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		okDialog();
		Intent[] dialed = new Intent[1];
		// getNextStartedActivity removes the intent it returns, and a lambda cannot assign a
		// local, so the intent is kept in a one-element array.
		waitFor(() -> (dialed[0] = shadowOf(page).getNextStartedActivity()) != null);
		Intent dial = dialed[0];
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		page.getRightmageButton2().performClick();
		next(page, ShopCarActivity.class);

		js(page, "changeToVideo", "p.png", "http://203.0.113.10/hishare/files/v.mp4");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		Configuration landscape = new Configuration(page.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// After the landscape change, the page is on the video player page with the same video
		// info.
		controller.configurationChange(landscape);
		assertPage(page, "video/video.html");
		assertEquals("{\"videoUrl\":\"http://203.0.113.10/hishare/files/v.mp4\",\"vPicUrl\":\"p.png\"}",
				js(page, "getVideoInfo"));
	}

	@Test
	public void topLifeGiftPageAddsItsCountToTheCart() throws Exception {
		mall("13800000001");
		Html5Activity page = page("TOPLIFE", "proGiftId", "3");
		assertPage(page, "topLife.html");
		assertEquals("3", js(page, "getGiftId"));
		js(page, "getPostDataInfo", "{\"goods_id\":\"3\",\"user_id\":\"1\"}", "Mall/getGoodsInfo", "TOPLIFEDETAIL");
		assertTrue(reply(page, "showTopLifeDetail").contains("蓝牙耳机"));
		// setTopLifeCount takes the count as text; the cart then holds 2 of goods 3.
		js(page, "setTopLifeCount", "2");
		js(page, "getPostDataInfo", "{\"goods_id\":\"3\",\"user_id\":\"1\",\"goods_num\":2}", "Mall/addGoodsToCart", "TOPLIFEADDCART");
		waitForToast("添加到购物车成功！");
		assertEquals(2, stored("cart", "goods_id", 3).getInt("goods_num"));
	}

	@Test
	public void gamesKeepEachPlayersBestScore() throws Exception {
		mall("13800000001");
		Html5Activity mouse = page("MOUSEHIT");
		assertPage(mouse, "MouseHit.html");
		assertEquals("1", js(mouse, "getGameId"));
		// The games read the screen size through the bridge.
		assertTrue((Integer) js(mouse, "getDeviceWidth") > 0 && (Integer) js(mouse, "getDeviceHeight") > 0);
		js(mouse, "getPostDataInfo", "{\"user_id\":\"1\",\"game_id\":\"1\",\"score\":12}", "Game/highScore", "MOUSEHITHIGHSCORE");
		assertEquals("{\"score\":12,\"highscore\":12}", reply(mouse, "getMHhighscore"));
		((WebView) view(mouse, R.id.myWebView)).loadUrl("about:blank");
		// The about:blank load above clears the last URL, so reply() waits for this score's reply
		// instead of reading the previous one.
		js(mouse, "getPostDataInfo", "{\"user_id\":\"1\",\"game_id\":\"1\",\"score\":5}", "Game/highScore", "MOUSEHITHIGHSCORE");
		// A lower score leaves the best score at 12.
		assertEquals("{\"score\":12,\"highscore\":12}", reply(mouse, "getMHhighscore"));
		// changePage closes the game.
		js(mouse, "changePage");
		assertTrue(mouse.isFinishing());

		Html5Activity smear = page("SMEARING");
		assertPage(smear, "Smearing.html");
		assertEquals("2", js(smear, "getGameId"));
		js(smear, "getPostDataInfo", "{\"user_id\":\"1\",\"game_id\":\"2\"}", "Game/highScore", "SMEARINGHIGHSCORE");
		// With no score sent, both values come back as 0.
		assertEquals("{\"score\":0,\"highscore\":0}", reply(smear, "getHighscore"));
	}
}
