/*
 * Robolectric tests that walk the signed-in user's orders screen through each thing an order can
 * do: listing and paging, cancelling, paying, tracking delivery, confirming receipt, reviewing,
 * and asking for an exchange or after-sales help. Each test starts from orders(), which reaches
 * the screen through the account tab and waits for the four seeded cards. Small helpers then find
 * a card, a goods row inside it, a filter tab or the latest dialog button by position. Every
 * action is checked twice: once in the text the screen shows, and once in the backend tables it
 * should change.
 */
package com.eldero.kuwei.activity.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.account.AccountActivity;
import com.eldero.kuwei.activity.account.KuaiDiDetailsActivity;
import com.eldero.kuwei.group.image.ImageActivity;
import com.eldero.kuwei.model.ImageParam;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import backend.Backend;

/** My orders (seeded for 13800000001, newest first: received, shipped, paid, unpaid) and what each state offers. */
public class OrderTest extends MallTest {

	/** Logs in and opens my orders from the 账户 page. */
	private OrderActivity orders() {
		HomeActivity home = home("13800000001");
		click(home, R.id.tab6);
		AccountActivity account = next(home, AccountActivity.class);
		click(account, R.id.b_myorder);
		OrderActivity orders = next(account, OrderActivity.class);
		// Waits for all four seeded orders before any test indexes cards 0 to 3.
		waitFor(() -> rows(list(orders)) == 4);
		settle(); // the list loads twice as it opens
		return orders;
	}

	private X2ListView<?> list(OrderActivity orders) {
		return view(orders, R.id.shop_list);
	}

	/** The card of the i-th order shown. */
	private View card(OrderActivity orders, int i) {
		// Card i sits one row further down the list, because list row 0 is not an order, so card 0
		// is row 1.
		return row(list(orders), i + 1);
	}

	/** The j-th goods row of an order's card. */
	private View goods(View card, int j) {
		// Asks the nested list's adapter to build a fresh view for row j rather than reading a
		// laid-out child, so the row exists even if it was never measured, and its clicks still
		// reach the listeners the adapter attaches.
		ListView goods = (ListView) card.findViewById(R.id.goodList);
		return goods.getAdapter().getView(j, null, goods);
	}

	/**
	 * The filter tabs sit at the even child positions of the top bar, so tab i is child 2i; for
	 * example tab 4 is child 8.
	 */
	private void tab(OrderActivity orders, int i) {
		((ViewGroup) view(orders, R.id.linear_top)).getChildAt(i * 2).findViewById(R.id.b_up).performClick();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the given button of the most recently shown AlertDialog.
	 */
	private void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** Types the request's reason (the field takes the focus as the user taps it). */
	private void type(Activity request, String reason) {
		EditText field = view(request, R.id.e_reson);
		// The field has to be the activity's current focus before the text is set, matching what
		// happens when the user taps it.
		shadowOf(request).setCurrentFocus(field);
		field.setText(reason);
	}

	private void tapCell(GridView grid, int position) {
		// Hands a freshly built cell view to the click, and uses the same number for both position
		// and id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void listsMyOrdersByStateAndPages() throws Exception {
		OrderActivity orders = orders();
		// Card 3 is the oldest order and still unpaid, so it offers both cancel and pay.
		View unpaid = card(orders, 3);
		assertEquals("订单编号:101714086400", text(unpaid, R.id.order_num));
		assertEquals("￥54.00", text(unpaid, R.id.all_price));
		assertEquals("5积分", text(unpaid, R.id.score));
		assertEquals("取消订单", text(unpaid, R.id.b_cancelorder));
		assertEquals("去付款", text(unpaid, R.id.b_accessorder));
		assertEquals("白色,M", text(goods(unpaid, 0), R.id.guige));
		assertEquals("纯棉T恤", text(goods(unpaid, 0), R.id.goods_name));
		// Goods rows on an unpaid order keep their action line hidden.
		assertEquals(View.GONE, goods(unpaid, 0).findViewById(R.id.gongneg_line).getVisibility());
		View paid = card(orders, 2);
		assertEquals("待发货", text(paid, R.id.b_accessorder));
		// On a paid order the button does not open anything; it only shows a notice that shipping
		// is pending.
		paid.findViewById(R.id.b_accessorder).performClick();
		waitForToast("您的商品正在等待发货,请耐心等候.");

		// The expected row counts for tabs 1 to 4, in that order; together they account for the
		// four seeded orders.
		int[] counts = { 1, 2, 1, 0 };
		for (int i = 0; i < counts.length; i++) {
			final int count = counts[i];
			tab(orders, i + 1);
			waitFor(() -> rows(list(orders)) == count);
		}
		// Copies order 5 twelve times with ids 8 to 19, so the store now holds 16 orders.
		for (int i = 0; i < 12; i++) {
			backend.store.table("mall_orders").add(new JSONObject(stored("mall_orders", "id", 5).toString()).put("id", 8 + i));
		}
		tab(orders, 0);
		// The "all" tab shows only the first page of ten.
		waitFor(() -> rows(list(orders)) == 10);
		// Row 12 lies past the ten cards and holds the footer; clicking it loads the next page,
		// which brings the total to 10 + 6 = 16.
		row(list(orders), 12).findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list(orders)) == 16);
		refreshOffline(list(orders));
	}

	@Test
	public void cancelsAnUnpaidOrder() {
		OrderActivity orders = orders();
		card(orders, 3).findViewById(R.id.b_cancelorder).performClick();
		// In this dialog the negative button is the one that goes ahead with the cancel.
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitForToast("取消订单成功");
		waitFor(() -> rows(list(orders)) == 3);
		// The order is deleted from the store, not just marked as cancelled.
		assertNull(stored("mall_orders", "id", 4));
	}

	@Test
	public void paysAnOrderFromItsDetail() throws Exception {
		OrderActivity orders = orders();
		card(orders, 3).findViewById(R.id.b_accessorder).performClick();
		OrderInfoActivity info = next(orders, OrderInfoActivity.class);
		assertText("101714086400", info, R.id.t_order_code);
		assertText("54.00元", info, R.id.t_money);
		assertText("去支付", info, R.id.b_count);
		// Selects context menu item 0 on the detail screen before paying.
		info.onContextItemSelected(new RoboMenuItem(0));
		click(info, R.id.b_count);
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.et_name)).setText("654321");
		pop.findViewById(R.id.pop_sure).performClick();
		waitForToast("购买成功");
		assertTrue(info.isFinishing());
		// Status "1" is the paid state, and the user's stored balance reads 46.00 once the 54.00
		// order is charged.
		assertEquals("1", stored("mall_orders", "id", 4).getString("status"));
		assertEquals("46.00", stored("users", "id", "1").getString("price"));
		// The detail screen has finished by now, so the list is opened again with the same intent
		// to see the refreshed state.
		OrderActivity again = open(OrderActivity.class, orders.getIntent());
		waitFor(() -> rows(list(again)) == 4 && "待发货".equals(text(card(again, 3), R.id.b_accessorder)));
	}

	@Test
	public void paysAnOrderThroughTheChannelItWasSavedWith() throws Exception {
		// Storing pay type 2 before the list loads makes the detail screen show UnionPay and hand
		// payment to that screen instead of the password popup.
		stored("mall_orders", "id", 4).put("pay_type", 2);
		OrderActivity orders = orders();
		card(orders, 3).findViewById(R.id.b_accessorder).performClick();
		OrderInfoActivity info = next(orders, OrderInfoActivity.class);
		assertText("银联支付", info, R.id.t_pay);
		click(info, R.id.b_count);
		next(info, YinLianActivity.class);
	}

	@Test
	public void showsAnOrdersLogistics() {
		OrderActivity orders = orders();
		View shipped = card(orders, 1);
		// On a shipped order the cancel slot becomes a logistics button.
		assertEquals("查看物流", text(shipped, R.id.b_cancelorder));
		shipped.findViewById(R.id.b_cancelorder).performClick();
		KuaiDiDetailsActivity kuaidi = next(orders, KuaiDiDetailsActivity.class);
		ListView steps = view(kuaidi, R.id.resultlistview);
		// rows() counts the two tracking steps, while row 0 is a plain TextView naming the courier
		// and the waybill number.
		waitFor(() -> rows(steps) == 2);
		assertEquals("顺丰速运  运单号：SF1001", ((TextView) row(steps, 0)).getText().toString());
		assertEquals("到达杭州转运中心", text(row(steps, 1), R.id.infotxt));
		assertEquals("2024-04-29 09:10", text(row(steps, 2), R.id.timetxt));
	}

	@Test
	public void confirmsReceiptFromTheListAndFromTheDetail() throws Exception {
		OrderActivity orders = orders();
		assertEquals("确认收货", text(card(orders, 1), R.id.b_accessorder));
		card(orders, 1).findViewById(R.id.b_accessorder).performClick();
		// Here the positive button confirms receipt.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("确认收货成功");
		waitFor(() -> "申请售后".equals(text(card(orders, 1), R.id.b_accessorder)));
		// The order's ogcstatus is "1" once receipt is confirmed, and its goods row then offers a
		// review.
		assertEquals("1", stored("mall_orders", "id", 6).getString("ogcstatus"));
		assertEquals("评价商品", text(goods(card(orders, 1), 0), R.id.b_return));

		// Resetting order 5 to unconfirmed and refreshing makes card 2 offer confirmation, so the
		// same action can be tried from the detail screen.
		stored("mall_orders", "id", 5).put("ogcstatus", "0");
		orders.onRefresh();
		waitFor(() -> "确认收货".equals(text(card(orders, 2), R.id.b_accessorder)));
		goods(card(orders, 2), 0).findViewById(R.id.ll_order).performClick();
		OrderInfoActivity info = next(orders, OrderInfoActivity.class);
		assertText("确认收货", info, R.id.b_count);
		click(info, R.id.b_count);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> info.isFinishing());
		assertEquals("1", stored("mall_orders", "id", 5).getString("ogcstatus"));
	}

	@Test
	public void reviewsAReceivedItemOnce() throws Exception {
		OrderActivity orders = orders();
		View received = card(orders, 0);
		// The second item of the received order is already reviewed, so its button only shows a
		// notice.
		assertEquals("已评论", text(goods(received, 1), R.id.b_return));
		goods(received, 1).findViewById(R.id.b_return).performClick();
		waitForToast("您已评价过该商品，无需重复评论哦");
		goods(received, 0).findViewById(R.id.b_return).performClick();
		AssessActivity assess = next(orders, AssessActivity.class);
		// Submitting with empty text is rejected before anything is sent.
		click(assess, R.id.btn_right2Tv);
		waitForToast("评论内容不能为空");
		((EditText) view(assess, R.id.e_text)).setText("很合身");
		((RatingBar) view(assess, R.id.ratingBar)).setRating(4);
		click(assess, R.id.btn_right2Tv);
		waitForToast("评价成功");
		// A finished review returns result code 20, which the list also accepts below to relabel
		// the item.
		assertEquals(20, shadowOf(assess).getResultCode());
		assertEquals("1", stored("mall_orders", "id", 7).getJSONArray("goods_list").getJSONObject(0).getString("is_comment"));
		JSONObject review = stored("goods_comments", "content", "很合身");
		assertEquals("4", review.getString("score"));
		assertEquals("1", review.getString("goods_id"));
		// Robolectric does not deliver the result to the list by itself, so the test hands it
		// over.
		shadowOf(orders).receiveResult(new Intent(orders, AssessActivity.class), 20, null);
		waitFor(() -> "已评论".equals(text(goods(card(orders, 0), 0), R.id.b_return)));

		// Reopening with the same intent checks that the backend refuses a second review of the
		// same item.
		AssessActivity again = open(AssessActivity.class, assess.getIntent());
		((EditText) view(again, R.id.e_text)).setText("再评一次");
		click(again, R.id.btn_right2Tv);
		waitForToast("您已评价过该商品");
	}

	@Test
	public void asksForAnExchangeWithPicturesFromTheGallery() throws Exception {
		// Seeds two gallery images for the picker to show.
		photo("a.png", 16);
		photo("b.png", 24);
		OrderActivity orders = orders();
		View goods = goods(card(orders, 1), 0);
		// Goods rows on the shipped order offer an exchange through their assess slot.
		assertEquals("换货", text(goods, R.id.b_assess));
		goods.findViewById(R.id.b_assess).performClick();
		ReturnGoodsActivity exchange = next(orders, ReturnGoodsActivity.class);
		assertText("￥88.0", exchange, R.id.t_price);
		click(exchange, R.id.b_edit);
		// Without a written reason the request is rejected before upload.
		waitForToast("请填写换货说明");

		type(exchange, "尺码不合适");
		GridView grid = view(exchange, R.id.linear_upload);
		// Tapping cell 0 of the upload grid opens the photo-source popup.
		tapCell(grid, 0);
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ImageActivity picker = next(exchange, ImageActivity.class);
		GridView shown = view(picker, R.id.gridview);
		assertEquals(2, shown.getAdapter().getCount());
		tapCell(shown, 0);
		tapCell(shown, 1);
		click(picker, R.id.btn_right2Tv);
		assertEquals(20, shadowOf(picker).getResultCode());
		// The picker's result intent is passed back by hand.
		shadowOf(exchange).receiveResult(new Intent(exchange, ImageActivity.class), 20, shadowOf(picker).getResultIntent());
		// The grid holds the two chosen pictures plus the add cell, giving 3; deleting one leaves
		// 2.
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		// The remaining picture's file is kept so its bytes can be compared with the uploaded
		// copy.
		File kept = new File(((ImageParam) grid.getAdapter().getItem(0)).path);

		click(exchange, R.id.b_edit);
		waitForToast("换货申请成功");
		assertTrue(exchange.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
		JSONObject request = stored("after_sales", "order_id", 6);
		assertEquals("尺码不合适", request.getString("content"));
		assertEquals("88.0", request.getString("return_price"));
		assertEquals(1, request.getJSONArray("img").length());
		// The single stored image URL must serve exactly the bytes of the picture that was kept.
		assertArrayEquals(java.nio.file.Files.readAllBytes(kept.toPath()),
				Backend.readAll(new java.net.URL(request.getJSONArray("img").getString(0)).openStream()));
		// The exchanged goods item is flagged with rg_status "1".
		assertEquals("1", stored("mall_orders", "id", 6).getJSONArray("goods_list").getJSONObject(0).getString("rg_status"));
	}

	@Test
	public void asksForAfterSalesWithAPhotoFromTheCamera() throws Exception {
		OrderActivity orders = orders();
		// The received order, card 0, offers after-sales help from its main button.
		assertEquals("申请售后", text(card(orders, 0), R.id.b_accessorder));
		card(orders, 0).findViewById(R.id.b_accessorder).performClick();
		CustomerServiceActivity service = next(orders, CustomerServiceActivity.class);
		click(service, R.id.b_edit);
		waitForToast("请填写您的说明");

		type(service, "衣服起球了");
		GridView grid = view(service, R.id.linear_upload);
		tapCell(grid, 0);
		popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
		// Choosing to take a photo starts the system camera.
		Intent camera = shadowOf(service).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result brings the photo as a Bitmap in the "data" extra; 40 by 30 pixels is
		// enough.
		shadowOf(service).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// That gives one photo plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		click(service, R.id.b_edit);
		waitForToast("申请成功");
		assertTrue(service.isFinishing());
		JSONObject request = stored("after_sales", "order_id", 7);
		assertEquals("衣服起球了", request.getString("content"));
		assertEquals(1, request.getJSONArray("img").length());
		// Once the request is filed, the order appears alone under tab 4.
		tab(orders, 4);
		waitFor(() -> rows(list(orders)) == 1);
	}
}
