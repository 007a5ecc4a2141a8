/*
 * Robolectric tests of the invite screen, reached either through a real phone login and the home
 * tab or opened with no user signed in. They check the invite code, the share sheet the screen
 * builds and the toasts after a share. openInvite returns only once haoma reads KW1, so no case
 * reads the screen before its code is shown. Share outcomes depend on ShareSDK state set in the
 * test: with none set, a pick is silent, and setShareComplete makes the next Wechat share show
 * success.
 */
package com.eldero.kuwei.activity.invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.AppTest;
import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class InviteTest extends AppTest {

	/** Logs user 1 in and opens the 分享 page from the home screen, with the code loaded. */
	private InviteActivity openInvite() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((EditText) view(login, R.id.et_username)).setText("13800000001");
		((EditText) view(login, R.id.et_password)).setText("123456");
		click(login, R.id.b_login);
		HomeActivity home = next(login, HomeActivity.class);
		click(home, R.id.tab5);
		final InviteActivity invite = next(home, InviteActivity.class);
		waitFor(() -> "KW1".equals(((TextView) view(invite, R.id.haoma)).getText().toString()));
		return invite;
	}

	@Test
	public void showsMyInviteCodeAndItsPicture() {
		final InviteActivity invite = openInvite();
		waitFor(() -> ((ImageView) view(invite, R.id.imageView1)).getDrawable() != null);
	}

	@Test
	public void sharesTheInviteCode() {
		InviteActivity invite = openInvite();
		click(invite, R.id.imageButton2);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		String text = "我的邀请码是：KW1";
		// The title holds the invite line twice, with the download link following the second copy
		// and no separator between them.
		assertEquals(text + "\n" + text + "http://shops.example/web/download/download1.html",
				shadowOf(sheet).getTitle().toString());
		assertEquals(Arrays.asList("Wechat", "QQ", "SinaWeibo", "ShortMessage"), items(sheet));
		assertTrue(new File(KuWeiApplication.getInstance().SD_PATH + Constant.IMG_PATH + "share.png").isFile());
		// Without an outcome set, the share is cancelled and nothing is said.
		shadowOf(sheet).clickOnItem(1);
		// Counting toasts before and after, rather than expecting none at all, ignores toasts left
		// over from logging in.
		int toasts = ShadowToast.shownToastCount();
		// The lambda is true from the start, so this call waits on no view state; the count is
		// compared only after it.
		waitFor(() -> true);
		assertEquals(toasts, ShadowToast.shownToastCount());

		ShareSDK.setShareComplete(Wechat.NAME);
		click(invite, R.id.imageButton2);
		// Comparing against the first sheet makes sure the item clicked next belongs to the dialog
		// opened by this second tap.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != sheet);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("分享成功");
	}

	@Test
	public void withoutALoggedInUserShowsTheRefusalAndSharesNothing() {
		InviteActivity invite = open(InviteActivity.class, new Intent());
		waitForToast("请先登录");
		click(invite, R.id.imageButton2);
		waitFor(() -> true);
		// With no dialog at all, the button did nothing for the guest, because any sheet it opened
		// would be the latest dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static java.util.List<String> items(AlertDialog sheet) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		// getItems yields CharSequence values, which are turned into String so the list can equal
		// the plain strings expected above.
		for (CharSequence item : shadowOf(sheet).getItems()) {
			out.add(item.toString());
		}
		return out;
	}
}
