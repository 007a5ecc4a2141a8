/*
 * Drives the experience screens end to end under Robolectric against the backend that BqcTest
 * provides. Each test logs in by phone number and opens the experience page, then walks from it to
 * category lists, project details, comments, votes, the agreement, and the order and payment
 * screens. The helpers featured, freeProject and order build the shared paths, and order needs a
 * detail screen whose title has already loaded. Tests that need special data seed or edit
 * backend.store tables before opening screens, then check both the views and the stored rows.
 */
package com.eldero.bqc.activity.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.bqc.BqcTest;
import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.comment.activity.PayResultActivity;
import com.eldero.bqc.comment.activity.ShowPicActivity;
import com.eldero.kuwei.activity.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

public class ExperienceTest extends BqcTest {

	/**
	 * Opens the experience page as the given user and taps the featured block. It returns the
	 * detail once the title view has text, which shows that the detail request has answered.
	 */
	private ExperienceDetailActivity featured(String phone) {
		ExperienceActivity page = experience(phone);
		click(page, R.id.exper_tiyan_linearlayout);
		final ExperienceDetailActivity detail = next(page, ExperienceDetailActivity.class);
		waitFor(() -> text(detail, R.id.e_detail_title_textview).length() > 0);
		return detail;
	}

	/** Logs in as user 1 and opens the 生活 category's first project, the free 陶艺手作. */
	private ExperienceDetailActivity freeProject() {
		ExperienceActivity page = experience("13800000001");
		click(page, R.id.exper_shenhuo_button);
		final ExperienceListActivity list = next(page, ExperienceListActivity.class);
		waitFor(() -> rows(list).getCount() > 0);
		tap(list(list, R.id.pull_refresh_list), "2");
		final ExperienceDetailActivity detail = next(list, ExperienceDetailActivity.class);
		waitFor(() -> text(detail, R.id.e_detail_title_textview).length() > 0);
		return detail;
	}

	/** From the detail's join button through the agreement to the order screen. */
	private ExperienceOrderActivity order(ExperienceDetailActivity detail) {
		click(detail, R.id.e_detail_join_button);
		final ExperienceProtocolActivity protocol = next(detail, ExperienceProtocolActivity.class);
		// The agreement's web view must have loaded the rule page at this exact address.
		assertEquals("http://203.0.113.10/hishare/rule.html",
				shadowOf((WebView) view(protocol, R.id.exp_protocol_content_webview)).getLastLoadedUrl());
		click(protocol, R.id.exp_protocol_ok_button);
		// Accepting the agreement finishes it. The order screen starts only after that result is
		// handed back to the detail on the next line.
		assertTrue(protocol.isFinishing());
		result(detail, protocol);
		final ExperienceOrderActivity order = next(detail, ExperienceOrderActivity.class);
		// The pay button stays disabled until the order screen has its data, so callers can read
		// the price and content right after this wait.
		waitFor(() -> order.findViewById(R.id.e_order_pay_button).isEnabled());
		return order;
	}

	/**
	 * Checks the featured block's title, its two replies, the banner adapter count and the two
	 * seeded clubs listed below it. Tapping the first club row passes that club's id as a string
	 * extra.
	 */
	@Test
	public void showsTheFeaturedProjectItsCommentsAndTheClubs() {
		ExperienceActivity page = experience("13800000001");
		assertEquals("山野徒步", text(page, R.id.exper_themetitle_textview));
		assertEquals("村长：下次还来", text(page, R.id.exper_themereply1_textview));
		assertEquals("小青：风景很好", text(page, R.id.exper_themereply2_textview));
		assertEquals(200, ((ViewPager) view(page, R.id.exper_banner_viewpager)).getAdapter().getCount());
		assertEquals(2, rows(page).getCount());
		ListView list = list(page, R.id.pull_refresh_list);
		View row = row(list, 0);
		assertEquals("一起拍照。", text(row, R.id.exp_item_title_textview));
		assertEquals("摄影社", text(row, R.id.exp_item_she_textview));
		// The click position adds the header count because the list's adapter positions place
		// header views before the rows.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		ClubDetailActivity club = next(page, ClubDetailActivity.class);
		assertEquals("1", club.getIntent().getStringExtra("id"));
	}

	@Test
	public void pagesTheClubListUpAndDown() throws Exception {
		// Adds 21 clubs to the two seeded ones, 23 in all. The first page holds 20 rows and leaves
		// the list pullable from both ends.
		for (int i = 0; i < 21; i++) {
			backend.store.table("interests").add(new JSONObject().put("id", String.valueOf(100 + i))
					.put("title", "社" + i).put("content", "").put("img", "").put("level", "2").put("status", "2"));
		}
		final ExperienceActivity page = experience("13800000001");
		PullToRefreshListView list = view(page, R.id.pull_refresh_list);
		assertEquals(20, rows(page).getCount());
		assertEquals(Mode.BOTH, list.getMode());
		// Pulling from the end loads the last 3 rows, for 23 in total. With nothing left to load,
		// the list drops to refreshing from the start only.
		pull(page, true);
		waitFor(() -> rows(page).getCount() == 23);
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		// Pulling from the start reloads just the first page, back to 20 rows, and loading from
		// the end is offered again.
		pull(page, false);
		waitFor(() -> rows(page).getCount() == 20);
		assertEquals(Mode.BOTH, list.getMode());
	}

	@Test
	public void browsesACategoryAndOpensAProject() {
		ExperienceActivity page = experience("13800000001");
		// The category button opens a list titled with that category, which holds the one seeded
		// project.
		click(page, R.id.exper_huwai_button);
		final ExperienceListActivity list = next(page, ExperienceListActivity.class);
		assertEquals("户外", text(list, R.id.titlebar_title_textview));
		waitFor(() -> rows(list).getCount() == 1);
		ListView lv = list(list, R.id.pull_refresh_list);
		View row = row(lv, 0);
		assertEquals("山野徒步", text(row, R.id.ex_list_item_title_textview));
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		assertEquals("1", next(list, ExperienceDetailActivity.class).getIntent().getStringExtra("id"));

		// With type 5 the list shows the system error toast and finishes itself instead of
		// loading.
		ExperienceListActivity wrong = open(ExperienceListActivity.class, new Intent().putExtra("type", 5));
		waitForToast("系统错误");
		assertTrue(wrong.isFinishing());
	}

	@Test
	public void showsAProjectAndLikesIt() {
		final ExperienceDetailActivity detail = featured("13800000001");
		final CheckBox like = view(detail, R.id.e_detail_like_checkbox);
		// The fresh featured project shows zero likes and two comments, and its totals read 20/0
		// and 10/0.
		assertEquals("0", like.getText().toString());
		assertEquals("2", text(detail, R.id.e_detail_review_button));
		assertEquals("20/0", text(detail, R.id.e_detail_total_textview));
		assertEquals("10/0", text(detail, R.id.e_detail_totalmen_textview));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.e_detail_vote_button).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.e_detail_join_button).getVisibility());
		assertTrue(like.isEnabled());
		// The like is sent to the backend. Once it answers, the box is disabled, checked and shows
		// one like.
		like.performClick();
		waitFor(() -> !like.isEnabled());
		assertEquals("1", like.getText().toString());
		assertTrue(like.isChecked());

		// Reopening the detail with the same intent shows the like as stored: checked, at one, and
		// still disabled, so the same user cannot like the project twice.
		ExperienceDetailActivity again = open(ExperienceDetailActivity.class, detail.getIntent());
		final CheckBox liked = view(again, R.id.e_detail_like_checkbox);
		waitFor(() -> "1".equals(liked.getText().toString()));
		assertTrue(liked.isChecked());
		assertFalse(liked.isEnabled());
	}

	@Test
	public void showsTheProjectPicturesAndPlaysItsVideo() {
		ExperienceDetailActivity detail = featured("13800000001");
		ViewPager banner = view(detail, R.id.e_detail_banner_viewpager);
		// The play icon is hidden on the first banner page and shown on the second, so only the
		// second item carries a video.
		assertEquals(View.GONE, detail.findViewById(R.id.e_detail_play_imageview).getVisibility());
		// Tapping a picture page opens the viewer, which numbers from 1 over two pictures: 1/2 at
		// first, then 2/2 after moving to item 1.
		banner.findViewWithTag(0).performClick();
		ShowPicActivity pictures = next(detail, ShowPicActivity.class);
		assertEquals("1/2", text(pictures, R.id.showpic_page_index_textview));
		((ViewPager) view(pictures, R.id.viewpager)).setCurrentItem(1);
		assertEquals("2/2", text(pictures, R.id.showpic_page_index_textview));

		banner.setCurrentItem(1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.e_detail_play_imageview).getVisibility());
		banner.findViewWithTag(1).performClick();
		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
	}

	@Test
	public void readsAndPostsComments() {
		// Uses the second user, whose name must appear on the posted comment.
		ExperienceDetailActivity detail = featured("13800000002");
		click(detail, R.id.e_detail_review_button);
		final ReviewsActivity reviews = next(detail, ReviewsActivity.class);
		waitFor(() -> rows(reviews).getCount() == 2);
		EditText input = view(reviews, R.id.reviews_input_edittext);
		// Sending from an empty box only shows the empty-content toast, and nothing is posted.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitForToast("请输入评论内容");
		// Surrounding spaces are trimmed before posting. The new comment appears first in a list
		// now 3 rows long, and the input is cleared.
		input.setText(" 报名了 ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> rows(reviews).getCount() == 3);
		assertEquals("", input.getText().toString());
		ListView list = list(reviews, R.id.pull_refresh_list);
		View row = row(list, 0);
		assertEquals("报名了", text(row, R.id.reviews_item_content_textview));
		assertEquals("小青", text(row, R.id.reviews_item_name_textview));
	}

	@Test
	public void votesOnce() {
		ExperienceDetailActivity detail = featured("13800000001");
		// The vote screen lists four options. Submitting with none picked only shows a toast.
		click(detail, R.id.e_detail_vote_button);
		final VoteActivity vote = next(detail, VoteActivity.class);
		final ViewGroup items = view(vote, R.id.vote_items_linearlayout);
		waitFor(() -> items.getChildCount() == 4);
		assertEquals(View.VISIBLE, vote.findViewById(R.id.vote_submit_button).getVisibility());
		click(vote, R.id.vote_submit_button);
		waitForToast("请选择一个选项");
		// Picking the first option and submitting records the vote and finishes the screen.
		items.getChildAt(0).performClick();
		click(vote, R.id.vote_submit_button);
		waitForToast("感谢您的参与");
		assertTrue(vote.isFinishing());

		// Reopening with the same intent hides the submit button, so a user votes only once. The
		// first option then shows its count of one and its 50% share as stored.
		final VoteActivity again = open(VoteActivity.class, vote.getIntent());
		final ViewGroup after = view(again, R.id.vote_items_linearlayout);
		waitFor(() -> after.getChildCount() == 4);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.vote_submit_button).getVisibility());
		ViewGroup first = (ViewGroup) after.getChildAt(0);
		assertEquals("1人已投", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals("50%", ((TextView) first.getChildAt(2)).getText().toString());
	}

	@Test
	public void signsUpForAFreeProject() {
		// The free project shows a free label, and its button reads as sign-up rather than pay.
		// The reason typed in is stored as the order's remark.
		final ExperienceDetailActivity detail = freeProject();
		ExperienceOrderActivity order = order(detail);
		assertEquals("免费", text(order, R.id.e_order_price_textview));
		assertEquals("陶艺手作", text(order, R.id.e_order_content_textview));
		assertEquals("报  名", text(order, R.id.e_order_pay_button));
		type(order, R.id.e_order_reason_edittext, "想学");
		click(order, R.id.e_order_pay_button);
		// A successful sign-up finishes the order screen. The detail then hides its join button,
		// and its totals read 2/1 after this one sign-up.
		waitForToast("已报名");
		assertTrue(order.isFinishing());
		waitFor(() -> detail.findViewById(R.id.e_detail_join_button).getVisibility() == View.INVISIBLE);
		assertEquals("2/1", text(detail, R.id.e_detail_total_textview));
		assertEquals("想学", backend.store.find("orders", "case_id", "2").optString("remark"));
	}

	@Test
	public void aPaidProjectGoesToPaymentWhichIsNotMade() {
		ExperienceDetailActivity detail = featured("13800000001");
		ExperienceOrderActivity order = order(detail);
		// The paid project's price is shown with a currency sign and one decimal place.
		assertEquals("￥88.0", text(order, R.id.e_order_price_textview));
		assertEquals("支  付", text(order, R.id.e_order_pay_button));
		// payWay taps the pay button and then the chosen way in the pay dialog. The WeChat way is
		// refused with a toast.
		payWay(order, R.id.e_order_pay_button, R.id.l_d_pay_wxpay_button);
		waitForToast("微信支付暂不可使用，请选择其他支付方式");
		payWay(order, R.id.e_order_pay_button, R.id.l_d_pay_alipay_button);
		// The Alipay way ends on the result screen reporting an unfinished payment, while the
		// order screen stays open.
		PayResultActivity result = next(order, PayResultActivity.class);
		assertEquals("支付未完成", text(result, R.id.pay_result_text_textview));
		assertEquals("￥88.0", text(result, R.id.pay_result_price_textview));
		assertFalse(order.isFinishing());
		// Both payment attempts share one order row for the project, and that row is left at
		// status 0.
		assertEquals("0", backend.store.find("orders", "case_id", "1").optString("status"));
		assertEquals(1, backend.store.where("orders", "case_id", "1").size());
	}

	@Test
	public void aProjectTakesNoMoreSignUpsOfASexThanItsPlaces() throws Exception {
		// Seeds user 9, with sex 1, holding a paid order for the free project. As the test name
		// states, that fills the project's places for this sex, so user 1's sign-up is then
		// refused.
		backend.store.table("users").add(new JSONObject().put("id", "9").put("sex", "1"));
		backend.store.table("orders").add(new JSONObject().put("id", "50").put("user_id", "9").put("case_id", "2")
				.put("price", "0").put("status", "1"));
		ExperienceOrderActivity order = order(freeProject());
		click(order, R.id.e_order_pay_button);
		waitForToast("报名人数已满");
		assertFalse(order.isFinishing());
		// The refused sign-up keeps the order screen open and leaves user 1's order at status 0.
		assertEquals("0", backend.store.find("orders", "user_id", "1").optString("status"));
	}

	@Test
	public void aLapsedLoginGoesBackToLogin() throws Exception {
		// User 2 is removed from the store after login, so the detail request reports an expired
		// login. The test expects a toast, the login screen, the detail finishing and the saved
		// user id cleared.
		ExperienceActivity page = experience("13800000002");
		backend.store.table("users").remove(backend.store.find("users", "id", "2"));
		click(page, R.id.exper_tiyan_linearlayout);
		ExperienceDetailActivity detail = next(page, ExperienceDetailActivity.class);
		waitForToast("登录失效，请重新登录");
		next(detail, LoginActivity.class);
		assertTrue(detail.isFinishing());
		assertEquals("", UserInfo.getInstance().getId());
	}
}
