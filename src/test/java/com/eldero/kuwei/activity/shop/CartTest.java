package com.eldero.kuwei.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.ReceiveAddress;
import com.eldero.kuwei.view.ShopCarView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class CartTest extends MallTest {

	/**
	 * The cart is opened from the mall's second title-bar button, and both seeded lines must be
	 * drawn before any line is read.
	 */
	private ShopCarActivity cart() {
		ShopActivity shop = mall("13800000001");
		shop.getRightmageButton2().performClick();
		ShopCarActivity cart = next(shop, ShopCarActivity.class);
		waitFor(() -> cart.linear_list.getChildCount() == 2);
		return cart;
	}

	private ShopCarView line(ShopCarActivity cart, int i) {
		return (ShopCarView) cart.linear_list.getChildAt(i);
	}

	/** Checks the whole cart out and submits the order with the default address. */
	private CountActivity order() {
		ShopCarActivity cart = cart();
		click(cart, R.id.b_count);
		ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
		waitFor(() -> text(confirm, R.id.t_address).equals("浙江省杭州市西湖区文三路1号"));
		click(confirm, R.id.b_confirm_order);
		return next(confirm, CountActivity.class);
	}

	/** The order made last. */
	private JSONObject created() {
		// Rows are read in the order they were added, so the last one is the order this test just
		// submitted.
		java.util.List<JSONObject> orders = backend.store.table("mall_orders");
		return orders.get(orders.size() - 1);
	}

	private String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Confirms the latest dialog through its positive button, which the delete prompts on the
	 * address list need.
	 */
	private void okDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void cartListsItsLinesWithTotalsOfTheCheckedOnes() {
		ShopCarActivity cart = cart();
		assertText("牛津衬衫", cart, 0, R.id.goods);
		assertText("颜色:白色 尺码:M", cart, 1, R.id.guige);
		assertText("186.00", cart, R.id.t_money);
		assertText("+18积分", cart, R.id.t_jifen);
		assertText("3", cart, R.id.t_total);
		line(cart, 1).check.setChecked(false);
		assertText("88.00", cart, R.id.t_money);
		assertText("1", cart, R.id.t_total);
		assertTrue(!((android.widget.CheckBox) view(cart, R.id.all_check)).isChecked());
		line(cart, 0).check.setChecked(false);
		// With nothing ticked, the money reads 0.00 and checkout is refused by a toast.
		assertText("0.00", cart, R.id.t_money);
		click(cart, R.id.b_count);
		waitForToast("没有选中商品");
	}

	@Test
	public void changesAQuantityAndRemovesALine() throws Exception {
		ShopCarActivity cart = cart();
		// b_complete toggles edit mode: this first tap enters it so the add, minus and delete
		// buttons act, and the second tap below leaves it.
		click(cart, R.id.b_complete);
		line(cart, 0).findViewById(R.id.b_add).performClick();
		line(cart, 1).findViewById(R.id.b_minus).performClick();
		line(cart, 1).findViewById(R.id.b_minus).performClick();
		assertText("1", cart, 1, R.id.e_sum);
		line(cart, 1).findViewById(R.id.b_delete).performClick();
		assertEquals(1, cart.linear_list.getChildCount());
		// The remaining line is 2 × 88.00 = 176.00.
		assertText("176.00", cart, R.id.t_money);
		click(cart, R.id.b_count);
		// Checkout is refused while the cart is still in edit mode.
		waitForToast("编辑状态不能结算");
		click(cart, R.id.b_complete);
		waitForToast("编辑成功");
		// After leaving edit mode, the store holds one cart row for user 1: goods 2 with 2 units.
		assertEquals(1, backend.store.where("cart", "user_id", "1").size());
		assertEquals(2, stored("cart", "goods_id", 2).getInt("goods_num"));
	}

	@Test
	public void checksOutTheCartIntoAnUnpaidOrder() throws Exception {
		CountActivity count = order();
		JSONObject order = created();
		// Status "0" marks the new order as unpaid, and 196.00 is the 186.00 cart total plus the
		// 10.00 freight shown on the pay screen.
		assertEquals("0", order.getString("status"));
		assertEquals("196.00", order.getString("price"));
		assertEquals("浙江省杭州市西湖区文三路1号", order.getString("addr"));
		// Checking out empties user 1's cart.
		assertTrue(backend.store.where("cart", "user_id", "1").isEmpty());
		assertText(order.getString("order_code"), count, R.id.t_order_code);
		assertText("196.00元", count, R.id.t_money);
		assertText("10.00元", count, R.id.t_freight_money);
		ListView goods = view(count, R.id.listview);
		assertEquals(2, rows(goods));
		// In the order's goods list, 牛津衬衫 is at row 1, the reverse of its cart position.
		assertText("牛津衬衫", row(goods, 1).findViewById(R.id.t_name));
	}

	@Test
	public void buysNowIntoAnOrder() throws Exception {
		// Adapter position 3 below is goods row 1 under the 2 + n layout used by detail() in
		// GoodsDetailTest, and getView builds that row so its t1 view can be tapped.
		ShopActivity shop = mall("13800000001");
		((com.eldero.kuwei.view.X2ListView<?>) view(shop, R.id.list_shop)).getAdapter().getView(3, null, null)
				.findViewById(R.id.t1).performClick();
		GoodsDetailActivity detail = next(shop, GoodsDetailActivity.class);
		waitFor(() -> detail.goodslModel != null);
		click(detail, R.id.btn_buy);
		// Buy now goes from the popup's pop_buy button straight to ConfirmOrderActivity without
		// passing through the cart.
		popup().getContentView().findViewById(R.id.pop_buy).performClick();
		ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
		assertText("￥88.00元", confirm, R.id.t_money);
		((android.widget.CheckBox) view(confirm, R.id.cb_suiji)).setChecked(true);
		waitFor(() -> text(confirm, R.id.t_address).startsWith("浙江省"));
		click(confirm, R.id.b_confirm_order);
		next(confirm, CountActivity.class);
		// cb_suiji was ticked before confirming, and the stored price 93.00 is 5.00 above the
		// 88.00 goods total shown.
		assertEquals("93.00", created().getString("price"));
		// The goods 1 cart line keeps its 2 units, so buying now leaves the cart untouched.
		assertEquals(2, stored("cart", "goods_id", 1).getInt("goods_num"));
	}

	@Test
	public void addressListSetsTheDefaultDeletesAndPicks() throws Exception {
		ShopCarActivity cart = cart();
		click(cart, R.id.b_count);
		ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
		waitFor(() -> text(confirm, R.id.t_address).startsWith("浙江省"));
		click(confirm, R.id.relative_address);
		ReceiveAddressActivity list = next(confirm, ReceiveAddressActivity.class);
		ListView rows = view(list, R.id.address_list);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertText("默认地址", row(rows, 0).findViewById(R.id.check));
		// Row 0 starts as the default, and tapping row 1's check makes address 2 the default and
		// clears address 1's flag.
		row(rows, 1).findViewById(R.id.check).performClick();
		waitFor(() -> stored("addresses", "id", 2).getInt("is_default") == 1);
		assertEquals(0, stored("addresses", "id", 1).getInt("is_default"));

		// Address 1 is the one the order screen holds, so deleting it is refused even after the
		// prompt is confirmed.
		row(rows, 0).findViewById(R.id.tv_delete).performClick();
		okDialog();
		waitForToast("不能删除已选择地址");
		// Address 2 is deleted through its other delete control, img_delete, once the prompt is
		// confirmed.
		row(rows, 1).findViewById(R.id.img_delete).performClick();
		okDialog();
		waitForToast("删除成功");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertNull(stored("addresses", "id", 2));

		// Tapping a row picks it: the list sets result code 20 and puts the chosen ReceiveAddress
		// under the address extra.
		row(rows, 0).findViewById(R.id.relative_down).performClick();
		assertEquals(20, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(1, ((ReceiveAddress) result.getSerializableExtra("address")).getId());
		// The result is passed to the order screen by hand, and the screen then shows address 1's
		// text.
		shadowOf(confirm).receiveResult(new Intent(confirm, ReceiveAddressActivity.class), 20, result);
		assertText("浙江省杭州市西湖区文三路1号", confirm, R.id.t_address);
	}

	@Test
	public void newAddressChecksItsFieldsAndSavesWithTheRegionPickers() throws Exception {
		ReceiveAddressActivity list = open(ReceiveAddressActivity.class, loggedIn());
		list.getTitleRightButton2().performClick();
		NewAddressActivity add = next(list, NewAddressActivity.class);
		Spinner province = view(add, R.id.provinces), city = view(add, R.id.city), area = view(add, R.id.place);
		// The area spinner starts with two entries for the first province, and choosing province 1
		// narrows both city and area to one entry each.
		waitFor(() -> area.getAdapter() != null && area.getAdapter().getCount() == 2);
		province.setSelection(1);
		waitFor(() -> area.getAdapter().getCount() == 1 && city.getAdapter().getCount() == 1);
		// setonRight2 is called directly as the save action, and each call reports the first
		// failed check in field order: name, address, postcode, missing phone, then phone length.
		add.setonRight2();
		waitForToast("收件人不能为空");
		type(add, R.id.e_name, "王五");
		add.setonRight2();
		waitForToast("收货地址不能为空");
		type(add, R.id.editContent, "张江路3号");
		add.setonRight2();
		waitForToast("邮政编码不能为空");
		type(add, R.id.e_postalcode, "201203");
		add.setonRight2();
		waitForToast("手机号码不能为空");
		// 1390000000 has ten digits and fails the 11-digit rule, while 13900000000 below has
		// eleven.
		type(add, R.id.e_tel, "1390000000");
		add.setonRight2();
		waitForToast("手机号必须是11位");
		type(add, R.id.e_tel, "13900000000");
		add.setonRight2();
		waitForToast("添加成功");
		JSONObject saved = stored("addresses", "name", "王五");
		// The saved city and area come from the pickers after province 1 was chosen, giving
		// 上海市浦东新区.
		assertEquals("上海市浦东新区", saved.getString("city") + saved.getString("area"));
		// A saved address ends with result code 20, the same code the list uses for a pick.
		assertEquals(20, shadowOf(add).getResultCode());
	}

	@Test
	public void editsAnAddress() throws Exception {
		ReceiveAddressActivity list = open(ReceiveAddressActivity.class, loggedIn());
		ListView rows = view(list, R.id.address_list);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		row(rows, 1).findViewById(R.id.tv_edit).performClick();
		NewAddressActivity edit = next(list, NewAddressActivity.class);
		assertText("编辑收货地址", edit, R.id.title);
		Spinner province = view(edit, R.id.provinces);
		// Editing address 2 restores its province at position 1 before the name is changed.
		waitFor(() -> province.getSelectedItemPosition() == 1);
		type(edit, R.id.e_name, "李四四");
		edit.setonRight2();
		waitForToast("修改成功");
		assertEquals("李四四", stored("addresses", "id", 2).getString("name"));
	}

	/** The address list as the order screen opens it, after logging in. */
	private Intent loggedIn() {
		// The login through the mall comes first, and both address extras are then put into the
		// intent set to null.
		mall("13800000001");
		return new Intent().putExtra("defaultAddress", (ReceiveAddress) null).putExtra("chooseAddress",
				(ReceiveAddress) null);
	}

	@Test
	public void providersAnswerUnpaidAndTheOrderStaysUnpaid() throws Exception {
		CountActivity count = order();
		click(count, R.id.b_count);
		// Paying with no method chosen is refused.
		waitForToast("请选择支付方式");
		// The menu item id selects the method: 1 leads to the 支付宝 toast, 2 to YinLianActivity, 3
		// to the 微信 toast, and 0 to the balance popup in the next test.
		count.onContextItemSelected(new RoboMenuItem(1));
		click(count, R.id.b_count);
		waitForToast("支付宝支付未完成");
		// A fresh pay screen for the same order, opened with the first screen's intent.
		CountActivity again = order2(count);
		again.onContextItemSelected(new RoboMenuItem(2));
		click(again, R.id.b_count);
		YinLianActivity unionPay = next(again, YinLianActivity.class);
		String url = shadowOf((android.webkit.WebView) view(unionPay, R.id.wvabout)).getLastLoadedUrl();
		// The YinLianActivity page at the loaded URL is fetched and must contain 未支付.
		assertTrue(new String(backend.readAll(new java.net.URL(url).openStream()), "UTF-8").contains("未支付"));
		again.onContextItemSelected(new RoboMenuItem(3));
		click(again, R.id.b_count);
		waitForToast("微信支付未完成");
		// After all three providers, the order still has status 0.
		assertEquals("0", created().getString("status"));
	}

	/** The pay screen again for the order count showed. */
	private CountActivity order2(CountActivity count) {
		return open(CountActivity.class, count.getIntent());
	}

	@Test
	public void paysFromTheBalanceWithTheTradePassword() throws Exception {
		CountActivity count = order();
		// The balance is set to 150.00, below the 196.00 order, before paying.
		stored("users", "id", "1").put("price", "150.00");
		count.onContextItemSelected(new RoboMenuItem(0));
		click(count, R.id.b_count);
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.et_name)).setText("000000");
		pop.findViewById(R.id.pop_sure).performClick();
		// 000000 is refused as the trade password, and 654321 below passes that check, but 150.00
		// cannot cover 196.00, so the order stays unpaid.
		waitForToast("交易密码错误");
		((EditText) pop.findViewById(R.id.et_name)).setText("654321");
		pop.findViewById(R.id.pop_sure).performClick();
		waitForToast("余额不足");
		assertEquals("0", created().getString("status"));
		stored("users", "id", "1").put("price", "200.00");
		// The same popup is used again once the balance is raised, and 200.00 − 196.00 leaves the
		// 4.00 checked below.
		pop.findViewById(R.id.pop_sure).performClick();
		waitForToast("购买成功");
		// Success closes the pay screen and sets the order to status 1.
		assertTrue(count.isFinishing());
		assertEquals("1", created().getString("status"));
		assertEquals("4.00", stored("users", "id", "1").getString("price"));
	}

	private void type(android.app.Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/**
	 * Reads one view inside the given cart line, such as its goods name or spec text.
	 */
	private void assertText(String expected, ShopCarActivity cart, int line, int id) {
		assertText(expected, line(cart, line).findViewById(id));
	}

	private void assertText(String expected, View view) {
		assertEquals(expected, ((android.widget.TextView) view).getText().toString());
	}
}
