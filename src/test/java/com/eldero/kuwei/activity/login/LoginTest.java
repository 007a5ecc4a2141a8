/*
 * Robolectric tests of the sign-in flows: the launcher OtherLoginActivity, phone login, auto
 * login, two-step registration, password retrieval, QQ and Weibo login through ShareSDK, and the
 * agreement page. Most cases follow every screen change with next, so a wrong transition fails at
 * the step that caused it. Verification codes are read from backend.sms under the phone they were
 * sent to. Results are checked on the UserInfo singleton and on the screens reached.
 * RegisterActivity1 serves both registration and retrieval, and here the two are told apart only
 * by the title.
 */
package com.eldero.kuwei.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.AppTest;
import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.account.BindDealerActivity;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;

import backend.Backend;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class LoginTest extends AppTest {

	/**
	 * Phone login is reached through the launcher's tvphone entry, the same way a user gets there.
	 */
	private LoginActivity openLogin() {
		OtherLoginActivity welcome = open(OtherLoginActivity.class, new Intent());
		click(welcome, R.id.tvphone);
		return next(welcome, LoginActivity.class);
	}

	private void type(android.app.Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	private void login(LoginActivity login, String phone, String password) {
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.b_login);
	}

	@Test
	public void launcherShowsItsChoicesAndOpensPhoneLogin() {
		OtherLoginActivity welcome = open(OtherLoginActivity.class, new Intent());
		assertEquals("微博登录", ((TextView) view(welcome, R.id.tvsina)).getText().toString());
		assertEquals("手机登录", ((TextView) view(welcome, R.id.tvphone)).getText().toString());
		final File ad = new File(KuWeiApplication.getInstance().getImagePath() + "dimg/ad1.png");
		// Opening the launcher leads to ad1.png appearing under the image path's dimg folder, and
		// the test waits for that file before moving on.
		waitFor(ad::isFile);
		click(welcome, R.id.tvphone);
		next(welcome, LoginActivity.class);
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		LoginActivity login = openLogin();
		login(login, "13800000001", "123456");
		next(login, HomeActivity.class);
		assertEquals("1", UserInfo.getInstance().getId());
		assertEquals("村长", UserInfo.getInstance().getNickname());
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = openLogin();
		// Three attempts run on one screen in order: empty phone, empty password, then a wrong
		// password, and each ends in its own toast.
		login(login, "", "123456");
		waitForToast("请输入手机号");
		login(login, "13800000001", "");
		waitForToast("请输入密码");
		login(login, "13800000001", "bad");
		waitForToast("用户名或密码错误");
		// None of the three refused attempts may have started HomeActivity or any other screen.
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	@Test
	public void autoLoginGoesFromTheLauncherHomeUntilUnticked() {
		LoginActivity login = openLogin();
		// The box is ticked before the user 2 login, and the launcher reopened below leads to a
		// LoginActivity that still shows it ticked.
		click(login, R.id.l_autologin);
		login(login, "13800000002", "123456");
		next(login, HomeActivity.class);
		OtherLoginActivity welcome = open(OtherLoginActivity.class, new Intent());
		LoginActivity again = next(welcome, LoginActivity.class);
		assertTrue(((CheckBox) view(again, R.id.l_autologin)).isChecked());
		// Unticking it on the reopened screen still carries on to HomeActivity as user 2, which
		// the id check confirms.
		click(again, R.id.l_autologin);
		next(again, HomeActivity.class);
		assertEquals("2", UserInfo.getInstance().getId());
		OtherLoginActivity later = open(OtherLoginActivity.class, new Intent());
		// Idling the main looper runs any queued work, and after the untick a fresh launcher must
		// then have started nothing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	@Test
	public void registersThenLogsIn() {
		LoginActivity login = openLogin();
		click(login, R.id.creat_user);
		RegisterActivity1 step1 = next(login, RegisterActivity1.class);
		assertEquals("注册", ((TextView) view(step1, R.id.titlebar_title_textview)).getText().toString());
		type(step1, R.id.r_phone, "13900000009");
		click(step1, R.id.r_send);
		waitForToast("验证码已发送，请注意查收");
		// The code sent by r_send is read back from backend.sms under the same phone number.
		type(step1, R.id.r_code, backend.sms.get("13900000009"));
		((CheckBox) view(step1, R.id.checkbox_s)).setChecked(true);
		// r_next refuses to continue unless checkbox_s is ticked, as registrationChecksItsInput
		// shows.
		click(step1, R.id.r_next);
		RegisterActivity2 step2 = next(step1, RegisterActivity2.class);
		type(step2, R.id.r_name, "新人");
		type(step2, R.id.r_pwd1, "abc12345");
		type(step2, R.id.r_pwd2, "abc12345");
		click(step2, R.id.r_next);
		LoginActivity back = next(step2, LoginActivity.class);
		// Finishing registration returns to LoginActivity with the new phone already filled in, so
		// only the password is typed.
		assertEquals("13900000009", ((EditText) view(back, R.id.et_username)).getText().toString());
		type(back, R.id.et_password, "abc12345");
		click(back, R.id.b_login);
		next(back, HomeActivity.class);
		assertEquals("新人", UserInfo.getInstance().getNickname());
	}

	@Test
	public void registrationChecksItsInput() {
		// The form is opened directly with the type extra set to 1, without passing through the
		// login screen.
		Intent intent = new Intent().putExtra("type", 1);
		RegisterActivity1 step1 = open(RegisterActivity1.class, intent);
		// Each check is reached by fixing the fault before it: phone format on send, then on next
		// a missing code, the unticked agreement, and finally a wrong code.
		type(step1, R.id.r_phone, "12345");
		click(step1, R.id.r_send);
		waitForToast("请输入正确的电话号码！");
		type(step1, R.id.r_phone, "13900000009");
		click(step1, R.id.r_next);
		waitForToast("请输入验证码");
		type(step1, R.id.r_code, "000000");
		click(step1, R.id.r_next);
		waitForToast("请先同意半青村协议");
		((CheckBox) view(step1, R.id.checkbox_s)).setChecked(true);
		click(step1, R.id.r_next);
		waitForToast("验证码错误");

		// Step two is opened directly with only the phone extra, so its password checks run
		// without any code step.
		RegisterActivity2 step2 = open(RegisterActivity2.class, new Intent().putExtra("phone", "13900000009"));
		type(step2, R.id.r_name, "新人");
		// abc12 has five characters, one below the 6~16 limit named in the toast, while abc123
		// below passes that limit and reaches the mismatch check.
		type(step2, R.id.r_pwd1, "abc12");
		click(step2, R.id.r_next);
		waitForToast("密码长度需在6~16位之间");
		type(step2, R.id.r_pwd1, "abc123");
		type(step2, R.id.r_pwd2, "abc124");
		click(step2, R.id.r_next);
		waitForToast("密码和确认密码不相同");
	}

	@Test
	public void retrievesAPasswordThenLogsInWithIt() {
		LoginActivity login = openLogin();
		click(login, R.id.retrieve_psw);
		RegisterActivity1 step1 = next(login, RegisterActivity1.class);
		// The same RegisterActivity1 class serves password retrieval, and only its title differs
		// from registration.
		assertEquals("忘记密码", ((TextView) view(step1, R.id.titlebar_title_textview)).getText().toString());
		type(step1, R.id.r_phone, "13800000002");
		click(step1, R.id.r_send);
		waitForToast("验证码已发送，请注意查收");
		type(step1, R.id.r_code, backend.sms.get("13800000002"));
		click(step1, R.id.r_next);
		RetrieveActivity retrieve = next(step1, RetrieveActivity.class);
		type(retrieve, R.id.re_pwd1, "newpass1");
		type(retrieve, R.id.re_pwd2, "newpass2");
		// Mismatched new passwords are refused first, and then newpass1 typed in both fields goes
		// through.
		click(retrieve, R.id.re_send);
		waitForToast("密码和确认密码不相同");
		type(retrieve, R.id.re_pwd2, "newpass1");
		click(retrieve, R.id.re_send);
		LoginActivity back = next(retrieve, LoginActivity.class);
		// Logging in with newpass1 shows that retrieval took effect for 13800000002.
		login(back, "13800000002", "newpass1");
		next(back, HomeActivity.class);
	}

	@Test
	public void thirdPartyLoginBindsADealerThenGoesHome() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", "企鹅");
		res.put("figureurl_qq_2", "http://203.0.113.10/hishare/files/head2.png");
		res.put("province", "广东");
		res.put("city", "深圳");
		res.put("gender", "女");
		// The QQ account and profile map are registered with ShareSDK before the tap, so tvqq
		// authorises as this user instead of being cancelled as Weibo is below.
		ShareSDK.setAccount(QQ.NAME, "qq-openid-1", "token-1", res);
		OtherLoginActivity welcome = open(OtherLoginActivity.class, new Intent());
		click(welcome, R.id.tvqq);
		BindDealerActivity bind = next(welcome, BindDealerActivity.class);
		// The nickname comes from the QQ profile map and is already set before any dealer is
		// bound.
		assertEquals("企鹅", UserInfo.getInstance().getNickname());
		type(bind, R.id.et_dealer, "KW404");
		click(bind, R.id.confirm);
		// An unknown code keeps the screen open with a toast, while KW1 below is user 1's code,
		// the same one InviteTest shows.
		waitForToast("邀请码不存在");
		type(bind, R.id.et_dealer, "KW1");
		click(bind, R.id.confirm);
		waitFor(bind::isFinishing);
		assertEquals(100, shadowOf(bind).getResultCode());
		// Binding KW1 sets the user's parent id to 1, which is user 1's id.
		assertEquals("1", UserInfo.getInstance().getUserpid());
		// The bind result is passed to the launcher by hand with the same code 100, and the
		// launcher then goes on to HomeActivity.
		shadowOf(welcome).receiveResult(new Intent(welcome, BindDealerActivity.class), 100, null);
		next(welcome, HomeActivity.class);
	}

	@Test
	public void thirdPartyLoginIsCancelledWithoutAnAccount() {
		OtherLoginActivity welcome = open(OtherLoginActivity.class, new Intent());
		click(welcome, R.id.tvsina);
		// No Weibo account was set with ShareSDK, so the authorisation ends as cancelled.
		waitForToast("授权已取消");
	}

	@Test
	public void readsTheUserAgreement() throws Exception {
		RegisterActivity1 step1 = open(RegisterActivity1.class, new Intent().putExtra("type", 1));
		click(step1, R.id.secret);
		UserSecretActivity secret = next(step1, UserSecretActivity.class);
		String url = shadowOf((WebView) view(secret, R.id.wvabout)).getLastLoadedUrl();
		assertEquals("http://203.0.113.10/hishare/login.html", url);
		// The page at the loaded URL is fetched and decoded as UTF-8, so its content is checked
		// and not only its address.
		String page = new String(Backend.readAll(new java.net.URL(url).openStream()), "UTF-8");
		assertTrue(page.contains("用户协议"));
	}
}
