package com.eldero.bqc.activity;

import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.IOnHttpResponseLisenter;
import com.android.volley.simple.Result;
import com.eldero.bqc.MyApplication;
import com.eldero.bqc.R;
import com.eldero.bqc.util.DialogUtil;
import com.eldero.bqc.util.ImageHelper;
import com.eldero.bqc.util.MessageHelper;
import com.eldero.bqc.view.CustomToast;
import com.google.gson.JsonObject;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Base of the bqc screens, the Activity twin of fragment.BaseFragment: injects the annotated layout
 * and views, keeps the title bar (layout titlebar), and sends requests whose replies come back
 * through onHttpRespImpl.
 */
public class BaseActivity extends FragmentActivity implements IOnHttpResponseLisenter, OnClickListener {

	/** Whether the status bar takes the title colour; a dialog-like screen clears it before onCreate. */
	protected boolean isInitSystemBar = true;

	private DialogUtil dialogUtil;

	private Dialog lodding;

	protected DisplayImageOptions.Builder builder;

	/** When back was last pressed on a top-level page. */
	private long backTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21; older systems keep their own status bar
		// colour.
		if (isInitSystemBar && Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.title_bg));
		}
		// Injects the @ContentView layout and the @ViewInject fields, so initEvent and subclass
		// code after super.onCreate can use the views.
		ViewUtils.inject(this);
		initEvent();
	}

	protected void initEvent() {
	}

	protected void setTitleText(String text) {
		((TextView) findViewById(R.id.titlebar_title_textview)).setText(text);
	}

	/** Shows the title bar's back button; its click finishes the screen. */
	protected void setDefBackBtn() {
		View back = findViewById(R.id.titlebar_back_mybtn);
		back.setBackgroundResource(R.drawable.f_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	/** Shows the title bar's menu button with text; its click comes to onClick. */
	protected void setDefMenuBtn(String text) {
		Button menu = (Button) findViewById(R.id.titlebar_menu_mybtn);
		menu.setText(text);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
	}

	/** The title bar's menu button shows normalRes (pressedRes while pressed) and text; its click comes to onClick. */
	protected void setMenuBtn(int normalRes, int pressedRes, String text) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedRes));
		// The empty state set matches every state, so it must come after the pressed one or the
		// pressed picture never shows.
		background.addState(new int[0], getResources().getDrawable(normalRes));
		Button menu = (Button) findViewById(R.id.titlebar_menu_mybtn);
		menu.setBackgroundDrawable(background);
		menu.setText(text);
		menu.setOnClickListener(this);
	}

	protected void showMenu() {
		findViewById(R.id.titlebar_menu_mybtn).setVisibility(View.VISIBLE);
	}

	protected void hideMenu() {
		findViewById(R.id.titlebar_menu_mybtn).setVisibility(View.GONE);
	}

	/** A top-level page's back: the second press within two seconds leaves the app. */
	protected void exitToast() {
		// backTime starts at 0, so the first press always shows the toast.
		if (System.currentTimeMillis() - backTime < 2000) {
			MyApplication.getInstance().saftyExit();
		} else {
			backTime = System.currentTimeMillis();
			showToast("再按一次退出程序");
		}
	}

	protected void sendRequest(String url, JsonObject param) {
		// param goes inside the common envelope; the reply comes back to onHttpResp, and the
		// request is tagged with this screen's class name.
		HttpHelper.getInstance(this).doPost(url, MessageHelper.addHeader(param), this, false)
				.setTag(getClass().getName());
	}

	protected void displayImage(int radius, String url, ImageView iv, int imageId) {
		// One builder per screen, reused: each call sets the displayer and all three placeholders
		// again, so nothing carries over from an earlier call.
		if (builder == null) {
			builder = ImageHelper.getInstance().getDisplayBuilder();
		}
		// A radius of 0 or less draws the picture unrounded.
		builder.displayer(radius <= 0 ? new SimpleBitmapDisplayer() : new RoundedBitmapDisplayer(radius));
		builder.showImageForEmptyUri(imageId);
		builder.showImageOnFail(imageId);
		builder.showImageOnLoading(imageId);
		ImageHelper.getInstance().displayImage(url, iv, builder.build());
	}

	/** Hands a reply to onHttpRespImpl; a lapsed login logs out, a fault shows a toast. */
	@Override
	public void onHttpResp(Result result) {
		try {
			// The loading dialog closes on every reply, failed ones too.
			dismissLodding();
			// 304 here is the server's lapsed-login code; such a reply never reaches
			// onHttpRespImpl.
			if (result.getrCode() == 304) {
				showToast("登录失效，请重新登录");
				MyApplication.getInstance().logout();
			} else {
				onHttpRespImpl(result);
			}
		} catch (Exception e) {
			// Any exception from onHttpRespImpl ends here and shows a toast instead of crashing
			// the screen.
			e.printStackTrace();
			showToast("异常错误，请稍后再试");
		}
	}

	protected void onHttpRespImpl(Result result) throws Exception {
	}

	protected boolean isRespFailed(Result result) {
		// Only 1000 counts as success; any other code, 304 included, is a failure.
		return result.getrCode() != 1000;
	}

	protected void showToast(String str) {
		CustomToast.getToast(getApplicationContext(), str).show();
	}

	protected DialogUtil getDialogs() {
		if (dialogUtil == null) {
			dialogUtil = new DialogUtil(this);
		}
		return dialogUtil;
	}

	/** The loading dialog, made once. */
	protected Dialog getLodding() {
		if (lodding == null) {
			lodding = getDialogs().getLoddingDialog(null);
		}
		return lodding;
	}

	public void dismissLodding() {
		// Does nothing when the dialog was never made or is not showing.
		if (lodding != null && lodding.isShowing()) {
			lodding.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick call super so the back button still finishes the
		// screen.
		if (v.getId() == R.id.titlebar_back_mybtn) {
			finish();
		}
	}

	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no focused view there is no window token and nothing to hide.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
