/*
 * Covers the mall account page reached from the home screen's sixth tab, using MallTest's backend
 * and helpers. It tests profile display and edits (phone, sex, nickname, avatar, address,
 * password), favourites, messages, notifications and logout. Most tests go through profile, which
 * waits for the profile data and settles its requests before a sub-screen is opened. Tests then
 * check the toast and the stored user row through user, and sometimes the profile again after
 * re-running its onResume. List tests count X2ListView rows once data arrives and click by adapter
 * position.
 */
package com.eldero.kuwei.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.SPUtil;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.login.LoginActivity;
import com.eldero.kuwei.activity.login.OtherLoginActivity;
import com.eldero.kuwei.activity.login.RegisterActivity1;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.activity.shop.MallTest;
import com.eldero.kuwei.activity.shop.ShopCarActivity;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends MallTest {

	/** Logs user 1 in from the launcher and opens the 账户 page from the home screen. */
	private AccountActivity account() {
		HomeActivity home = home("13800000001");
		click(home, R.id.tab6);
		return next(home, AccountActivity.class);
	}

	/**
	 * Opens the profile from the account page and waits until the sex field shows the user's sex,
	 * which proves the profile data has arrived.
	 */
	private PersonInfoActivity profile() {
		AccountActivity account = account();
		click(account, R.id.ll_personinfo);
		final PersonInfoActivity info = next(account, PersonInfoActivity.class);
		waitFor(() -> "男".equals(text(info, R.id.t_sex_select)));
		settle(); // the profile asks twice as it opens
		return info;
	}

	/**
	 * Looks up user 1's stored row on each call, so assertions see the backend's current values.
	 */
	private JSONObject user() {
		return stored("users", "id", "1");
	}

	/**
	 * Reads a TextView's text on an activity. The lambdas in this class use it to poll until a
	 * loaded value appears.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void accountPageShowsMeAndItsProfile() {
		AccountActivity account = account();
		assertText("村长", account, R.id.t_name);
		PersonInfoActivity info = profile();
		assertText("村长", info, R.id.t_name);
		assertText("杭州", info, R.id.t_address_show);
		assertText("13800000001", info, R.id.t_phone_show);
	}

	@Test
	public void changesThePhoneWithACodeSentToTheNewNumber() throws Exception {
		PersonInfoActivity info = profile();
		click(info, R.id.ll_phone);
		// The register screen is reused for the phone change and titled for it. The code is sent
		// to the new number and read back from backend.sms.
		RegisterActivity1 change = next(info, RegisterActivity1.class);
		assertText("修改手机", change, R.id.titlebar_title_textview);
		((EditText) view(change, R.id.r_phone)).setText("13900000007");
		click(change, R.id.r_send);
		waitForToast("验证码已发送，请注意查收");
		((EditText) view(change, R.id.r_code)).setText(backend.sms.get("13900000007"));
		click(change, R.id.r_next);
		// After verification the app returns to login. Logging in with the new number and the old
		// password reaches home as the same user 1.
		LoginActivity login = next(change, LoginActivity.class);
		((EditText) view(login, R.id.et_username)).setText("13900000007");
		((EditText) view(login, R.id.et_password)).setText("123456");
		click(login, R.id.b_login);
		next(login, HomeActivity.class);
		assertEquals("1", UserInfo.getInstance().getId());
	}

	@Test
	public void changesSex() throws Exception {
		PersonInfoActivity info = profile();
		click(info, R.id.ll_sex);
		// The popup's pick-photo button serves as the second sex choice. It is stored as 2 and
		// shown as the woman label.
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		waitForToast("修改成功");
		assertText("女", info, R.id.t_sex_select);
		assertEquals("2", user().getString("sex"));
	}

	@Test
	public void changesNicknameAfterItsChecks() throws Exception {
		PersonInfoActivity info = profile();
		click(info, R.id.relative_information);
		NickNameActivity nick = next(info, NickNameActivity.class);
		click(nick, R.id.b_confirm);
		waitForToast("昵称不能为空");
		((EditText) view(nick, R.id.nickname)).setText("一二三四五六七八九十一二三四五六七");
		click(nick, R.id.b_confirm);
		waitForToast("昵称最多16个字符");
		((EditText) view(nick, R.id.nickname)).setText("老村长");
		click(nick, R.id.b_confirm);
		waitForToast("修改成功");
		assertEquals("老村长", user().getString("nickname"));
		waitFor(nick::isFinishing);
		// back on the profile, it asks the server again
		new android.app.Instrumentation().callActivityOnResume(info);
		waitFor(() -> "老村长".equals(text(info, R.id.t_name)));
	}

	@Test
	public void uploadsANewAvatar() throws Exception {
		PersonInfoActivity info = profile();
		click(info, R.id.relative_information);
		final NickNameActivity nick = next(info, NickNameActivity.class);
		click(nick, R.id.img_head);
		// Choosing a picture starts an ACTION_PICK for a result, then a crop request 200 pixels
		// wide. Returning a 200 by 200 bitmap as data triggers the upload.
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(nick).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(nick).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(nick).getNextStartedActivityForResult().intent;
		assertEquals(200, crop.getIntExtra("outputX", 0));
		shadowOf(nick).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitForToast("上传头像成功");
		// The stored head image gains the uploaded file name and is then copied into UserInfo.
		// Both steps may land after the toast, hence the separate waits.
		waitFor(() -> user().getString("head_img").contains("headimg.png"));
		waitFor(() -> user().getString("head_img").equals(UserInfo.getInstance().getHeadImg()));
	}

	@Test
	public void changesTheAddress() throws Exception {
		final PersonInfoActivity info = profile();
		click(info, R.id.ll_address);
		final PersonInfoAddressActivity address = next(info, PersonInfoAddressActivity.class);
		final Spinner provinces = view(address, R.id.provinces), cities = view(address, R.id.city);
		// The first province offers two cities. Picking the second province reloads the list to
		// one city, which is then saved as the user's city.
		waitFor(() -> cities.getCount() == 2);
		provinces.setSelection(1);
		waitFor(() -> cities.getCount() == 1);
		cities.setSelection(0);
		click(address, R.id.bt_sure);
		waitForToast("修改成功");
		assertEquals("上海市", user().getString("city"));
		new android.app.Instrumentation().callActivityOnResume(info);
		waitFor(() -> "上海市".equals(text(info, R.id.t_address_show)));
	}

	@Test
	public void changesThePasswordOnlyWithTheOldOne() throws Exception {
		PersonInfoActivity info = profile();
		click(info, R.id.ll_pwd);
		ChangePwdActivity pwd = next(info, ChangePwdActivity.class);
		((EditText) view(pwd, R.id.oldpwd)).setText("000000");
		((EditText) view(pwd, R.id.newpwd)).setText("abc123");
		((EditText) view(pwd, R.id.newpwd2)).setText("abc124");
		click(pwd, R.id.confirm_pwd);
		assertEquals("密码和确认密码不相同", ((EditText) view(pwd, R.id.newpwd2)).getError().toString());
		((EditText) view(pwd, R.id.newpwd2)).setText("abc123");
		click(pwd, R.id.confirm_pwd);
		// A wrong old password is refused and leaves the stored password unchanged. With the right
		// one, both the store and the saved setting take the new password.
		waitForToast("原密码错误");
		assertEquals("123456", user().getString("passwd"));
		((EditText) view(pwd, R.id.oldpwd)).setText("123456");
		click(pwd, R.id.confirm_pwd);
		waitForToast("修改成功");
		assertEquals("abc123", user().getString("passwd"));
		assertEquals("abc123", SPUtil.get("xml_setting", "pwd", ""));
	}

	@Test
	public void listsMyFavouritesPageByPageAndOpensThem() throws Exception {
		// Adds 16 favourites of goods 4 to the two seeded ones, 18 in all. The first page shows
		// 15, and tapping the footer loads the other 3.
		for (int i = 0; i < 16; i++) {
			backend.store.table("favourites").add(new JSONObject().put("id", 10 + i).put("user_id", "1").put("gid", 4));
		}
		AccountActivity account = account();
		click(account, R.id.b_mycollect);
		MyCollectActivity collect = next(account, MyCollectActivity.class);
		final X2ListView<?> list = view(collect, R.id.my_collect);
		waitFor(() -> rows(list) == 15);
		// Index 1 is the first data row because the list's header sits at position 0.
		View first = row(list, 1);
		assertEquals("牛津衬衫", ((TextView) first.findViewById(R.id.goods_name)).getText().toString());
		assertEquals("¥88.00", ((TextView) first.findViewById(R.id.goods_price)).getText().toString());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 18);
		// Position 2 is the second favourite, so its goods id 3 is passed as productId. The second
		// right title button opens the cart.
		list.performItemClick(null, 2, 0);
		assertEquals(3, next(collect, GoodsDetailActivity.class).getIntent().getIntExtra("productId", 0));
		collect.getRightmageButton2().performClick();
		next(collect, ShopCarActivity.class);
	}

	@Test
	public void removesAFavouriteFromItsGoods() {
		AccountActivity account = account();
		click(account, R.id.b_mycollect);
		MyCollectActivity collect = next(account, MyCollectActivity.class);
		final X2ListView<?> list = view(collect, R.id.my_collect);
		waitFor(() -> rows(list) == 2);
		// Row 1 is the seeded favourite of goods 2. Removing it from the goods page and refreshing
		// leaves one row and no stored favourite for goods 2.
		list.performItemClick(null, 1, 0);
		GoodsDetailActivity detail = next(collect, GoodsDetailActivity.class);
		waitFor(() -> "牛津衬衫".equals(text(detail, R.id.good_d_name)));
		click(detail, R.id.g_p_collect);
		waitForToast("取消收藏成功");
		list.startRefresh();
		waitFor(() -> rows(list) == 1);
		assertNull(stored("favourites", "gid", 2));
	}

	@Test
	public void readsMyMessages() {
		AccountActivity account = account();
		click(account, R.id.b_mymessage);
		MyMessageListActivity messages = next(account, MyMessageListActivity.class);
		final X2ListView<?> list = view(messages, R.id.my_message);
		waitFor(() -> rows(list) == 2);
		// Each message row is a bare TextView holding the title. Position 2 is the second message,
		// whose title and content then load on the detail screen.
		assertEquals("订单已发货", ((TextView) row(list, 2)).getText().toString());
		list.performItemClick(null, 2, 0);
		final MessageInfoActivity message = next(messages, MessageInfoActivity.class);
		waitFor(() -> "订单已发货".equals(text(message, R.id.msg_title)));
		assertText("您购买的牛津衬衫已发货。", message, R.id.msg_content);
	}

	@Test
	public void readsMyNotifications() {
		AccountActivity account = account();
		click(account, R.id.mInfo);
		InfoActivity info = next(account, InfoActivity.class);
		final X2ListView<?> list = view(info, R.id.at_listview);
		waitFor(() -> rows(list) == 2);
		assertEquals("系统通知。", ((TextView) row(list, 1).findViewById(R.id.at_content)).getText().toString());
		list.performItemClick(null, 1, 0);
		next(info, InfoDetailActivity.class);
	}

	@Test
	public void logsOutToTheLauncher() {
		AccountActivity account = account();
		// auto_login is set to true first and read back with a default of true, so the false seen
		// later must have been written by logout.
		SPUtil.put("xml_setting", "auto_login", true);
		click(account, R.id.b_logout);
		next(account, OtherLoginActivity.class);
		assertEquals("", UserInfo.getInstance().getId());
		assertEquals(false, SPUtil.get("xml_setting", "auto_login", true));
		// Logout clears the saved user id, opens the other-login screen and finishes the account
		// page.
		waitFor(account::isFinishing);
	}
}
