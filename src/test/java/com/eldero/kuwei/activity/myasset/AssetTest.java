/*
 * Walks the asset page and the money screens it opens. These cover the profile and balance,
 * setting, changing and resetting the trade password by SMS code, recharge, opening a shop paid
 * from the balance, binding an Alipay account, withdrawal, the real-name check with ID pictures,
 * and the downline and dealer performance lists. asset() logs in from the launcher and waits for
 * the balance text. Each flow is then checked on screen, through the toast or field error it
 * shows, and in backend.store through user() and the inherited stored(). SMS codes are read back
 * from backend.sms only after the screen asks for one, so the code request comes before the code
 * is typed.
 */
package com.eldero.kuwei.activity.myasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.login.RegisterActivity1;
import com.eldero.kuwei.activity.login.RetrieveActivity;
import com.eldero.kuwei.activity.shop.MallTest;
import com.eldero.kuwei.activity.shop.YinLianActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class AssetTest extends MallTest {

	/** Logs phone in from the launcher and opens the 资产 page from the home screen, with the profile loaded. */
	private MyassetActivity asset(String phone) {
		HomeActivity home = home(phone);
		click(home, R.id.tab7);
		MyassetActivity asset = next(home, MyassetActivity.class);
		// The balance field fills only after the profile request answers, so without this wait
		// tests could read an empty balance.
		waitFor(() -> text(asset, R.id.tv5).length() > 0);
		return asset;
	}

	/**
	 * The local text, type and assertError helpers read and write TextView and EditText content by
	 * id on one activity.
	 */
	private String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	private void assertError(String error, Activity a, int id) {
		// String.valueOf turns a missing error into the text null, so a field without an error
		// fails the comparison instead of throwing.
		assertEquals(error, String.valueOf(((EditText) view(a, id)).getError()));
	}

	private String user(String id, String key) throws Exception {
		return stored("users", "id", id).getString(key);
	}

	/** Sets the trade password pwd on its screen, with the SMS code sent to phone. */
	private ReviseBusinessPwdActivity tradePassword(MyassetActivity asset, String phone, String old, String pwd) {
		click(asset, R.id.revise_pwdId);
		ReviseBusinessPwdActivity revise = next(asset, ReviseBusinessPwdActivity.class);
		click(revise, R.id.getcode);
		waitForToast("验证码已发送,请注意查收.");
		type(revise, R.id.pwd_old, old);
		type(revise, R.id.pwd_new, pwd);
		type(revise, R.id.pwd_new2, pwd);
		type(revise, R.id.code, backend.sms.get(phone));
		click(revise, R.id.submit);
		return revise;
	}

	@Test
	public void assetPageShowsTheProfileAndOffersAShopOnlyToVerifiedUsers() {
		MyassetActivity asset = asset("13800000004");
		assertEquals("小白", text(asset, R.id.textView1));
		assertEquals("0", text(asset, R.id.textView4));
		// User 4 has a balance of 200.00 and may open a shop, but has no downline entry.
		assertEquals("200.00", text(asset, R.id.tv5));
		assertEquals(View.VISIBLE, visibility(asset, R.id.openshop));
		assertEquals(View.GONE, visibility(asset, R.id.assetflow));
		MyassetActivity unverified = asset("13800000002");
		click(unverified, R.id.openshop);
		// User 2 is not verified, so the shop offer is refused with a toast.
		waitForToast("您尚未进行实名认证或认证被驳回，请前往实名认证界面设置");
		MyassetActivity dealer = asset("13800000001");
		assertEquals(View.VISIBLE, visibility(dealer, R.id.assetflow));
		// User 1 is the reverse case: the downline entry shows and the shop offer is hidden.
		assertEquals(View.GONE, visibility(dealer, R.id.openshop));
	}

	@Test
	public void resetsAForgottenTradePasswordWithAnSmsCode() throws Exception {
		MyassetActivity asset = asset("13800000004");
		click(asset, R.id.revise_pwdId);
		ReviseBusinessPwdActivity revise = next(asset, ReviseBusinessPwdActivity.class);
		click(revise, R.id.tv_forgetpwd);
		// The forgotten-password path reuses the registration screen under the trade-password
		// title.
		RegisterActivity1 forgot = next(revise, RegisterActivity1.class);
		assertEquals("忘记交易密码", text(forgot, R.id.titlebar_title_textview));
		type(forgot, R.id.r_phone, "13800000004");
		click(forgot, R.id.r_send);
		waitForToast("验证码已发送，请注意查收");
		type(forgot, R.id.r_code, backend.sms.get("13800000004"));
		click(forgot, R.id.r_next);
		RetrieveActivity retrieve = next(forgot, RetrieveActivity.class);
		type(retrieve, R.id.re_pwd1, "abc789");
		type(retrieve, R.id.re_pwd2, "abc789");
		click(retrieve, R.id.re_send);
		waitFor(retrieve::isFinishing);
		// The new password ends up in the user's tradecode.
		assertEquals("abc789", user("4", "tradecode"));
	}

	@Test
	public void rechargeChecksTheAmountAndProvidersLeaveTheBalance() throws Exception {
		MyassetActivity asset = asset("13800000004");
		click(asset, R.id.recharge);
		RechargeActivity recharge = next(asset, RechargeActivity.class);
		click(recharge, R.id.paybyzfb);
		// Amounts are checked in the app before any provider is called: first an empty amount,
		// then 0.001, which is below the 0.01 minimum.
		waitForToast("请输入金额");
		type(recharge, R.id.editText1, "0.001");
		click(recharge, R.id.paybyzfb);
		waitForToast("金额不能小于0.01元");
		type(recharge, R.id.editText1, "50");
		click(recharge, R.id.paybyzfb);
		// Each of the three providers stores a recharge of 50 that stays unpaid: this one reports
		// unfinished, the next opens the YinLian screen, and the third reports unfinished again.
		waitForToast("支付宝支付未完成");
		click(recharge, R.id.paybyyl);
		next(recharge, YinLianActivity.class);
		click(recharge, R.id.paybywx);
		waitForToast("微信支付未完成");
		// The recharge screen is finishing after the last provider returns.
		assertTrue(recharge.isFinishing());
		assertEquals(3, backend.store.where("recharges", "price", "50").size());
		assertEquals("0", stored("recharges", "id", 1).getString("status"));
		// Three orders of 50, the first with status 0, and a balance still at 200.00 show that no
		// recharge was credited.
		assertEquals("200.00", user("4", "price"));
	}

	@Test
	public void setsTheTradePasswordWithAnSmsCode() throws Exception {
		MyassetActivity asset = asset("13800000004");
		click(asset, R.id.revise_pwdId);
		ReviseBusinessPwdActivity revise = next(asset, ReviseBusinessPwdActivity.class);
		click(revise, R.id.getcode);
		waitForToast("验证码已发送,请注意查收.");
		type(revise, R.id.pwd_new, "123456");
		// Checks run in order: format, match, code presence, and finally the code itself at the
		// backend; an all-digit 123456 is refused while abc456 passes.
		click(revise, R.id.submit);
		assertError("密码由6-20位英文字母、数字组成", revise, R.id.pwd_new);
		type(revise, R.id.pwd_new, "abc456");
		type(revise, R.id.pwd_new2, "abc457");
		click(revise, R.id.submit);
		assertError("2次密码不一致", revise, R.id.pwd_new2);
		type(revise, R.id.pwd_new2, "abc456");
		click(revise, R.id.submit);
		assertError("请输入验证码", revise, R.id.code);
		type(revise, R.id.code, "000000");
		click(revise, R.id.submit);
		// A wrong code fails only at the backend, so it arrives as a toast rather than as a field
		// error.
		waitForToast("验证码错误");
		type(revise, R.id.code, backend.sms.get("13800000004"));
		click(revise, R.id.submit);
		waitForToast("修改成功");
		assertTrue(revise.isFinishing());
		// The application flag for a set trade password is raised after success.
		assertTrue(KuWeiApplication.getInstance().IsSetTeadePwd);
		assertEquals("abc456", user("4", "tradecode"));
	}

	@Test
	public void changingATradePasswordNeedsTheOldOne() throws Exception {
		MyassetActivity asset = asset("13800000003");
		// User 3's old password is abc123, and a wrong old password is refused before the new one
		// is saved.
		tradePassword(asset, "13800000003", "abc000", "xyz789");
		waitForToast("原交易密码错误");
		tradePassword(asset, "13800000003", "abc123", "xyz789");
		waitForToast("修改成功");
		assertEquals("xyz789", user("3", "tradecode"));
	}

	@Test
	public void opensAShopPayingTheFeeFromTheBalance() throws Exception {
		MyassetActivity asset = asset("13800000004");
		click(asset, R.id.openshop);
		popup().getContentView().findViewById(R.id.pop_sure).performClick();
		OpenShopActivity shop = next(asset, OpenShopActivity.class);
		// The shop fee of 98.00 is shown once the order request answers, next to the order code
		// that backend.store holds for user 4.
		waitFor(() -> text(shop, R.id.t_money).equals("98.00元"));
		assertEquals(stored("shop_orders", "user_id", "4").getString("order_code"), text(shop, R.id.t_order_code));
		click(shop, R.id.b_confirm_order);
		waitForToast("请选择支付方式");
		// Menu item 1 takes the path that ends unfinished, and item 0 takes the balance path,
		// which needs a trade password.
		shop.onContextItemSelected(new RoboMenuItem(1));
		click(shop, R.id.b_confirm_order);
		waitForToast("支付宝支付未完成");
		shop.onContextItemSelected(new RoboMenuItem(0));
		click(shop, R.id.b_confirm_order);
		waitForToast("您尚未设置交易密码,请前往资产页面设置");
		// User 4 has no trade password yet, so one is set with an empty old password on the asset
		// page, which is still open.
		tradePassword(asset, "13800000004", "", "abc456");
		waitForToast("修改成功");
		click(shop, R.id.b_confirm_order);
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.et_name)).setText("abc456");
		pop.findViewById(R.id.pop_sure).performClick();
		waitForToast("购买成功");
		assertTrue(shop.isFinishing());
		assertEquals("1", user("4", "user_type"));
		// Balance 200.00 minus the 98.00 fee gives 102.00, and user_type becomes 1.
		assertEquals("102.00", user("4", "price"));
		MyassetActivity again = open(MyassetActivity.class, new Intent());
		// A fresh asset page shows the downline entry to the new shop owner.
		waitFor(() -> visibility(again, R.id.assetflow) == View.VISIBLE);
	}

	@Test
	public void bindsAlipayAccountsAndListsThem() throws Exception {
		MyassetActivity asset = asset("13800000004");
		click(asset, R.id.withdrawId);
		// Withdrawal is refused with a toast until an Alipay account is bound.
		waitForToast("您还没有绑定支付宝,绑定后即可提现哦~");
		click(asset, R.id.bandzfb);
		BindZfbActivity bind = next(asset, BindZfbActivity.class);
		click(bind, R.id.confirm);
		waitForToast("请输入姓名");
		type(bind, R.id.et_truename, "王白");
		click(bind, R.id.confirm);
		waitForToast("请输入支付宝账号");
		// The spaces around the account are trimmed before it is stored.
		type(bind, R.id.et_zfbname, " wb@example.com ");
		click(bind, R.id.confirm);
		waitForToast("绑定成功");
		assertTrue(bind.isFinishing());
		assertEquals("wb@example.com", stored("alipays", "user_id", "4").getString("alipay"));
		MyassetActivity again = open(MyassetActivity.class, new Intent());
		// The reopened page is waited on until the user info reports an account as bound; after
		// that the bind button leads to the account list.
		waitFor(() -> "1".equals(com.eldero.bqc.bean.UserInfo.getInstance().getAdd_alipay()));
		click(again, R.id.bandzfb);
		ZfbInfoActivity info = next(again, ZfbInfoActivity.class);
		ListView list = view(info, R.id.my_zfbinfo);
		waitFor(() -> rows(list) == 1);
		assertEquals("姓名：王白", ((TextView) row(list, 1).findViewById(R.id.user_name)).getText().toString());
		assertEquals("支付宝账号：wb@example.com", ((TextView) row(list, 1).findViewById(R.id.zfb_name)).getText().toString());
		info.getTextView().performClick();
		// The list screen's text button leads back to binding another account.
		next(info, BindZfbActivity.class);
	}

	@Test
	public void withdrawsToABoundAccountWithinTheBalance() throws Exception {
		MyassetActivity asset = asset("13800000003");
		click(asset, R.id.withdrawId);
		WithdrawDepositActivity withdraw = next(asset, WithdrawDepositActivity.class);
		// User 3 starts with 300.00 and one bound account in the spinner.
		assertEquals("300.00", text(withdraw, R.id.tixiannum));
		Spinner accounts = view(withdraw, R.id.cardnum);
		waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
		// Amount checks run before the password check: empty, zero, 300.01 (0.01 above the total),
		// and then a missing password.
		click(withdraw, R.id.submit);
		assertError("请输入提现金额", withdraw, R.id.money_tx);
		type(withdraw, R.id.money_tx, "0");
		click(withdraw, R.id.submit);
		assertError("提现金额不能为零！", withdraw, R.id.money_tx);
		type(withdraw, R.id.money_tx, "300.01");
		click(withdraw, R.id.submit);
		assertError("提现金额不能大于总金额", withdraw, R.id.money_tx);
		type(withdraw, R.id.money_tx, "120.50");
		click(withdraw, R.id.submit);
		assertError("请输入提现密码", withdraw, R.id.pwd);
		type(withdraw, R.id.pwd, "abc000");
		click(withdraw, R.id.submit);
		// The backend refuses the wrong trade password with a toast, while abc123 passes.
		waitForToast("交易密码错误");
		type(withdraw, R.id.pwd, "abc123");
		click(withdraw, R.id.submit);
		waitForToast("提交申请成功");
		assertTrue(withdraw.isFinishing());
		assertEquals("liming@example.com", stored("withdrawals", "user_id", "3").getString("account_cardno"));
		assertEquals("120.50", stored("withdrawals", "user_id", "3").getString("money"));
		// The stored account is the bound Alipay account, and 300.00 minus 120.50 leaves 179.50.
		assertEquals("179.50", user("3", "price"));
	}

	@Test
	public void withdrawOpensWithNoBalanceAndTakesNothing() throws Exception {
		// User 3's price is blanked in the store before login.
		stored("users", "id", "3").put("price", "");
		HomeActivity home = home("13800000003");
		click(home, R.id.tab7);
		MyassetActivity asset = next(home, MyassetActivity.class);
		// The page is settled here instead of going through asset(), which waits for the balance
		// text.
		settle();
		click(asset, R.id.withdrawId);
		WithdrawDepositActivity withdraw = next(asset, WithdrawDepositActivity.class);
		type(withdraw, R.id.money_tx, "1");
		click(withdraw, R.id.submit);
		// With no balance loaded, even an amount of 1 is refused as above the total.
		assertError("提现金额不能大于总金额", withdraw, R.id.money_tx);
	}

	/** Picks a picture for the ID card side at id: album, then the 4:3 crop. */
	private void pickCard(NameAuthenticationActivity auth, int id) {
		// The album answer is a content URI, after which the app asks for a crop with outputX 400,
		// and a 40 by 30 bitmap (4:3) comes back as the crop's data.
		click(auth, id);
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
		Intent crop = shadowOf(auth).getNextStartedActivityForResult().intent;
		assertEquals(400, crop.getIntExtra("outputX", 0));
		shadowOf(auth).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void realNameCheckTakesTwoIdPicturesAndThenWaits() throws Exception {
		MyassetActivity asset = asset("13800000002");
		click(asset, R.id.nameAuthentionId);
		NameAuthenticationActivity auth = next(asset, NameAuthenticationActivity.class);
		waitFor(() -> visibility(auth, R.id.ok_btn) == View.VISIBLE);
		type(auth, R.id.auth_name, "Qing");
		click(auth, R.id.ok_btn);
		// The name must be Chinese and the ID number must match its format, and both show field
		// errors before pictures are asked for.
		assertError("请输入中文", auth, R.id.auth_name);
		type(auth, R.id.auth_name, "张小青");
		type(auth, R.id.auth_idnum, "12345");
		click(auth, R.id.ok_btn);
		assertError("格式不对", auth, R.id.auth_idnum);
		type(auth, R.id.auth_idnum, "31011519980601002X");
		click(auth, R.id.ok_btn);
		waitForToast("请上传身份证照片");
		pickCard(auth, R.id.credentialsId);
		pickCard(auth, R.id.credentialsId2);
		// Each side is uploaded as soon as it is cropped, so cardimg and cardimg2 are filled
		// before the form is submitted.
		waitFor(() -> !user("2", "cardimg").isEmpty() && !user("2", "cardimg2").isEmpty());
		// The stored URL of the second picture can be read and returns content.
		assertTrue(backend.readAll(new java.net.URL(user("2", "cardimg2")).openStream()).length > 0);
		click(auth, R.id.ok_btn);
		// the state query sent with the submission may answer after it, saying it waits
		waitFor(() -> user("2", "status_card").equals("3")
				&& String.valueOf(ShadowToast.getTextOfLatestToast()).matches("提交成功|实名信息正在审核"));
		// The submitted ID number is stored alongside the waiting status 3.
		assertEquals("31011519980601002X", user("2", "card_num"));
		NameAuthenticationActivity again = open(NameAuthenticationActivity.class, new Intent());
		// Reopened, the screen shows the pending state and locks the name field.
		waitFor(() -> text(again, R.id.ok_btn).equals("实名信息正在审核"));
		assertEquals("张小青", text(again, R.id.auth_name));
		assertFalse(again.findViewById(R.id.auth_name).isEnabled());
	}

	@Test
	public void walksMyDownlineAndADownlineUsersPaidOrders() {
		MyassetActivity asset = asset("13800000001");
		click(asset, R.id.assetflow);
		MyNextUserActivity mine = next(asset, MyNextUserActivity.class);
		ListView users = view(mine, R.id.my_nextuser);
		// User 1 has two downline users, and the second one, a dealer, has a downline of one user
		// that is opened next.
		waitFor(() -> rows(users) == 2);
		assertEquals("普通用户", ((TextView) row(users, 1).findViewById(R.id.user_type)).getText().toString());
		assertEquals("阿明", ((TextView) row(users, 2).findViewById(R.id.user_nickname)).getText().toString());
		assertEquals("经销商", ((TextView) row(users, 2).findViewById(R.id.user_type)).getText().toString());
		users.performItemClick(null, 2, 0);
		MyNextUserActivity his = next(mine, MyNextUserActivity.class);
		ListView sons = view(his, R.id.my_nextuser);
		waitFor(() -> rows(sons) == 1);
		// That user's order button opens the paid orders: one order of 54.00 whose goods rows
		// count from 0.
		row(sons, 1).findViewById(R.id.check_order).performClick();
		NextUserOrderActivity orders = next(his, NextUserOrderActivity.class);
		ListView list = view(orders, R.id.shop_list);
		waitFor(() -> rows(list) == 1);
		View order = row(list, 1);
		assertEquals("订单编号:101717200002", ((TextView) order.findViewById(R.id.order_num)).getText().toString());
		assertEquals("￥54.00", ((TextView) order.findViewById(R.id.all_price)).getText().toString());
		ListView goods = (ListView) order.findViewById(R.id.goodList);
		assertEquals("纯棉T恤", ((TextView) row(goods, 0).findViewById(R.id.goods_name)).getText().toString());
		// The order list is an X2ListView, so it can be refreshed offline as the last step.
		refreshOffline((com.eldero.kuwei.view.X2ListView<?>) list);
	}

	/** Logs the dealer phone in and opens 我的业绩 from the downline page: its one sale is orderCode. */
	private MyResultsActivity results(String phone, String orderCode) {
		MyassetActivity asset = asset(phone);
		click(asset, R.id.assetflow);
		MyNextUserActivity mine = next(asset, MyNextUserActivity.class);
		// The title's right action is called directly instead of through a click on a view.
		mine.setonRight2();
		MyResultsActivity results = next(mine, MyResultsActivity.class);
		ListView sales = view(results, R.id.my_results);
		waitFor(() -> rows(sales) == 1);
		// The single sale is checked by the order code each caller passes in.
		assertEquals("订单号：" + orderCode, ((TextView) row(sales, 1).findViewById(R.id.results_ordernum)).getText().toString());
		return results;
	}

	@Test
	public void showsMyPerformanceTheDealerTreeAndEachDealersPerformance() {
		MyResultsActivity results = results("13800000001", "101717000001");
		ListView sales = view(results, R.id.my_results);
		// User 1's sale amounts to 93.00.
		assertEquals("￥93.00", ((TextView) row(sales, 1).findViewById(R.id.results_price)).getText().toString());
		results.setonRight2();
		DealerListActivity dealers = next(results, DealerListActivity.class);
		ListView first = view(dealers, R.id.my_dealerlist);
		// The first dealer level lists two users, and the second of them is a first-level dealer
		// with 54.00.
		waitFor(() -> rows(first) == 2);
		assertEquals("普通用户：小青", ((TextView) row(first, 1).findViewById(R.id.dealer_name)).getText().toString());
		View amin = row(first, 2);
		assertEquals("一级经销商：阿明", ((TextView) amin.findViewById(R.id.dealer_name)).getText().toString());
		assertEquals("金额：54.00", ((TextView) amin.findViewById(R.id.dealer_money)).getText().toString());
		// Tapping that dealer opens his sales: one sale by his downline user, with order
		// 101717200002.
		first.performItemClick(null, 2, 0);
		DealerYeJiActivity yeji = next(dealers, DealerYeJiActivity.class);
		ListView his = view(yeji, R.id.my_dealerlist);
		waitFor(() -> rows(his) == 1);
		assertEquals("小白", ((TextView) row(his, 1).findViewById(R.id.results_name)).getText().toString());
		assertEquals("101717200002", ((TextView) row(his, 1).findViewById(R.id.results_ordernum)).getText().toString());
		// The next-level button on the same row opens the second level, whose single user opens
		// the performance screen with type 3.
		amin.findViewById(R.id.dealer_next).performClick();
		DealerListSecondActivity second = next(dealers, DealerListSecondActivity.class);
		ListView level2 = view(second, R.id.my_dealerlist);
		waitFor(() -> rows(level2) == 1);
		assertEquals("普通用户：小白", ((TextView) row(level2, 1).findViewById(R.id.dealer_name)).getText().toString());
		level2.performItemClick(null, 1, 0);
		DealerYeJiActivity last = next(second, DealerYeJiActivity.class);
		assertEquals(3, last.getIntent().getIntExtra("type", 0));
	}

	@Test
	public void aDealerSeesHisOwnDownlinesPerformance() {
		// User 3 sees order 101717200002 as his one sale, the same order listed under the
		// first-level dealer in the previous test.
		results("13800000003", "101717200002");
	}
}
