/*
 * Drives the idea screens reached from the second home tab as a logged-in user, and checks what
 * they show against rows in backend.store and what they write back to it. Each test logs in
 * through the inherited login, reaches the idea list with ideas(), and then moves from screen to
 * screen with next(), which opens whatever activity the current one started. The helpers at the
 * top build this path once: ideas() opens the list, page() gives one pager page, and detail()
 * opens one idea. The detail screen loads its title asynchronously, so detail() waits for it
 * before returning.
 */
package com.eldero.bqc.activity.idear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.eldero.bqc.BqcTest;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.experience.ReviewsActivity;
import com.eldero.bqc.comment.activity.PayResultActivity;
import com.eldero.kuwei.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;

public class IdeaTest extends BqcTest {

	private IDearActivity ideas(String phone) {
		HomeActivity home = login(phone);
		click(home, R.id.tab2);
		return next(home, IDearActivity.class);
	}

	/**
	 * Pages are the pager's children: page 0 holds the newest ideas and page 1 the most liked, as
	 * the first test confirms by switching tabs.
	 */
	private ListView page(IDearActivity ideas, int page) {
		return page(ideas, R.id.idear_pages_viewpager, page);
	}

	/** Logs in with phone and opens idea id from the newest ideas. */
	private IDearDetailActivity detail(String phone, String id) {
		IDearActivity ideas = ideas(phone);
		tap(page(ideas, 0), id);
		final IDearDetailActivity detail = next(ideas, IDearDetailActivity.class);
		// The detail screen fills its title only after its request answers, so callers would
		// otherwise read empty fields.
		waitFor(() -> text(detail, R.id.idear_detail_title_textview).length() > 0);
		return detail;
	}

	@Test
	public void listsTheNewestAndTheMostLikedIdeas() {
		IDearActivity ideas = ideas("13800000001");
		ListView newest = page(ideas, 0);
		// Rows on this list count from 0 and skip the list's header, unlike the position that
		// performItemClick takes below.
		assertEquals(2, rows(newest).getCount());
		assertEquals("二手书市集", text(row(newest, 0), R.id.idear_item_title_textview));
		View umbrella = row(newest, 1);
		assertEquals("￥50", text(umbrella, R.id.idear_item_price_textview));
		assertEquals("2026-12-31", text(umbrella, R.id.idear_item_date_textview));
		assertTrue(((CheckBox) umbrella.findViewById(R.id.idear_item_like_checkbox)).isChecked());
		click(ideas, R.id.idear_tab2_radiobutton);
		assertEquals(1, ((ViewPager) view(ideas, R.id.idear_pages_viewpager)).getCurrentItem());
		ListView liked = page(ideas, 1);
		assertEquals("共享雨伞", text(row(liked, 0), R.id.idear_item_title_textview));
		// performItemClick counts header views, so the second idea (row 1) sits at the header
		// count plus 1, and its id 21 is passed to the detail screen.
		newest.performItemClick(umbrella, newest.getHeaderViewsCount() + 1, 0);
		assertEquals("21", next(ideas, IDearDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void likesAnIdeaFromTheList() {
		final ListView list = page(ideas("13800000002"), 0);
		CheckBox like = (CheckBox) row(list, 1).findViewById(R.id.idear_item_like_checkbox);
		assertEquals("1", like.getText().toString());
		like.performClick();
		// The count moves from 1 to 2 only after the backend answers, and the row is fetched again
		// on every pass instead of reusing like.
		waitFor(() -> "2".equals(text(row(list, 1), R.id.idear_item_like_checkbox)));
		// Once the like is sent the checkbox is disabled, so the same row cannot send a second
		// like from the list.
		assertFalse(row(list, 1).findViewById(R.id.idear_item_like_checkbox).isEnabled());
		// Two likes for idea 21 means the like already in the store plus the one just sent.
		assertEquals(2, backend.store.where("likes", "target_id", "21").size());
	}

	@Test
	public void showsAnIdeaLikesItAndOpensItsComments() throws Exception {
		// The comment is seeded before the detail screen opens, so the first reply slot has
		// content while the second slot stays GONE.
		backend.store.table("comments").add(new JSONObject().put("id", "9").put("target_id", "21").put("user_id", "1")
				.put("content", "支持").put("created_time", "2026-05-05 08:00"));
		final IDearDetailActivity detail = detail("13800000002", "21");
		assertEquals("￥50", text(detail, R.id.idear_detail_totalprice_textview));
		assertEquals("8%", text(detail, R.id.idear_detail_yield_textview));
		assertEquals("发布者：小青", text(detail, R.id.idear_detail_author_textview));
		assertEquals(2, ((ViewGroup) view(detail, R.id.idear_detail_pics_gridlayout)).getChildCount());
		assertEquals("支持", text(detail, R.id.idear_detail_rcontent1_textview));
		assertEquals(View.GONE, detail.findViewById(R.id.idear_detail_reply2_linearlayout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.idear_detail_apply_button).getVisibility());
		click(detail, R.id.idear_detail_like_checkbox);
		waitFor(() -> !detail.findViewById(R.id.idear_detail_like_checkbox).isEnabled());
		assertEquals("2", text(detail, R.id.idear_detail_like_checkbox));
		click(detail, R.id.idear_detail_review_button);
		assertEquals("21", next(detail, ReviewsActivity.class).getIntent().getStringExtra("id"));

		// Idea 22 is opened through a fresh login, and there the apply button is INVISIBLE rather
		// than GONE, so it still takes up space.
		IDearDetailActivity closed = detail("13800000002", "22");
		assertEquals(View.INVISIBLE, closed.findViewById(R.id.idear_detail_apply_button).getVisibility());
	}

	@Test
	public void createsAnIdeaWithAPicture() throws Exception {
		IDearActivity ideas = ideas("13800000001");
		click(ideas, R.id.idear_add_imagebutton);
		AddIdearActivity add = next(ideas, AddIdearActivity.class);
		// Submitting with empty fields reports one missing field at a time, theme first and then
		// content, so each field is filled only after its toast appears.
		click(add, R.id.add_idear_submit_button);
		waitForToast("请输入创想主题");
		type(add, R.id.add_idear_theme_edittext, "校园菜园");
		click(add, R.id.add_idear_submit_button);
		waitForToast("请输入内容");
		type(add, R.id.add_idear_content_edittext, "屋顶种菜");
		pickPicture(add, R.id.add_idear_addpic_button);
		click(add, R.id.add_idear_submit_button);
		waitForToast("创建成功");
		assertTrue(add.isFinishing());
		// The new idea is stored under the logged-in user 1 with one image, the picture picked
		// just before submitting.
		JSONObject idea = backend.store.find("thinks", "title", "校园菜园");
		assertEquals("1", idea.optString("user_id"));
		assertEquals(1, idea.getJSONArray("img").length());
	}

	@Test
	public void backsAnIdeaWithAnAmountThatIsNotPaid() {
		IDearDetailActivity detail = detail("13800000002", "21");
		click(detail, R.id.idear_detail_apply_button);
		IDearOrderActivity order = next(detail, IDearOrderActivity.class);
		// An empty amount and an amount of 0 get the same toast, so only amounts above 0 reach the
		// payment choice.
		click(order, R.id.idear_order_pay_button);
		waitForToast("请输入大于0的金额");
		type(order, R.id.idear_order_price_edittext, "0");
		click(order, R.id.idear_order_pay_button);
		waitForToast("请输入大于0的金额");
		type(order, R.id.idear_order_price_edittext, "20");
		payWay(order, R.id.idear_order_pay_button, R.id.l_d_pay_alipay_button);
		// The pay result reports the payment as not completed, yet the order is already stored at
		// price 20 for user 2 with status 0.
		PayResultActivity result = next(order, PayResultActivity.class);
		assertEquals("支付未完成", text(result, R.id.pay_result_text_textview));
		assertEquals("￥20.0", text(result, R.id.pay_result_price_textview));
		JSONObject placed = backend.store.find("think_orders", "price", "20");
		assertEquals("0", placed.optString("status"));
		assertEquals("2", placed.optString("user_id"));
		// The order screen stays open after the unfinished payment, and it finishes only once a
		// pay result for type 3 with code 9000 is opened.
		assertFalse(order.isFinishing());
		open(PayResultActivity.class, new Intent().putExtra("type", 3).putExtra("code", 9000).putExtra("price", "20.0"));
		assertTrue(order.isFinishing());
	}
}
