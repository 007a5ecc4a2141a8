/*
 * Third-party login screen offering Sina Weibo, QQ and WeChat through ShareSDK, plus a button that
 * opens the phone login screen. initData wires the clicks, requests the ad picture list, and
 * starts LoginActivity for request 61 straight away when the "loginSelf" value read by
 * Util.readXML is "1". A platform click records a type from 1 to 3 and starts authorization.
 * ShareSDK's onComplete then passes the platform's token, user id and profile to the matching
 * LoginManager call, with handler as the response callback. Both handler's success path and
 * onActivityResult check the user's userpid: users whose pid is "0" or empty go to
 * BindDealerActivity for request 200, and everyone else goes to HomeActivity. handler2 downloads
 * the ad images into a "dimg" folder on a background thread.
 */
package com.eldero.kuwei.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.account.BindDealerActivity;
import com.eldero.kuwei.logic.LoginManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ActivityUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.Util;
import com.eldero.kuwei.util.downpic.DownFileUtil;
import com.eldero.kuwei.util.downpic.FileUtils;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	/**
	 * Message codes posted through UIHandler and turned into toasts by handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private TextView sinabu, qqbu, weixinbu, phonebu;
	SpannableString msp = null;
	/**
	 * Set in onClick and read in onComplete to choose the LoginManager call; 0 until a platform
	 * button is clicked.
	 */
	private int type;
	TopLifeManager manager;
	private Boolean isautologin;

	private String AutoLogin;// 获取xml里的自动登录的数据，为空时，自动登录关闭
	AlertDialog alertDialog = null;

	@Override
	protected void initView() {
		setTitleText(null);

		addContent(R.layout.activity_welcome);
		// ShareSDK is started here and stopped in onDestroy; the getPlatform calls in onClick run
		// between the two.
		ShareSDK.initSDK(this);
		sinabu = (TextView) findViewById(R.id.tvsina);
		qqbu = (TextView) findViewById(R.id.tvqq);
		weixinbu = (TextView) findViewById(R.id.tvweixin);
		phonebu = (TextView) findViewById(R.id.tvphone);

	}

	@Override
	protected void initData() {
		sinabu.setOnClickListener(this);
		qqbu.setOnClickListener(this);
		weixinbu.setOnClickListener(this);
		phonebu.setOnClickListener(this);
		manager = TopLifeManager.getInstance();
		getAdData();
		AutoLogin = Util.readXML(KuWeiApplication.getInstance()
				.getApplicationContext(), "loginSelf");
		// Only the exact string "1" enables auto-login; null, "" or "0" leave it off, and the null
		// test keeps equals from being called on null.
		if (AutoLogin != null && !AutoLogin.equals("")
				&& AutoLogin.equals("1")) {
			isautologin = true;
		} else {
			isautologin = false;
		}
		if (isautologin) {
			Intent intent = new Intent();
			intent.setClass(OtherLoginActivity.this, LoginActivity.class);
			intent.putExtra("isautologin", isautologin);
			// Request code 61 is matched in onActivityResult. LoginActivity's shown code decides
			// whether to auto-submit from its own xml_setting flag, not from this extra.
			startActivityForResult(intent, 61);
		} else {
			isautologin = false;
		}
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	/**
	 * Sends {"type":"3"} to "Index/getAllpic"; the reply arrives later in handler2, and the
	 * returned object is just the request body.
	 */
	private JSONObject getAdData() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "3");
			manager.request1(this, json, "Index/getAllpic", "广告",
					handler2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvsina:// 新浪微博
			authorize(ShareSDK.getPlatform(OtherLoginActivity.this,
					SinaWeibo.NAME));
			// onComplete reads type when the authorization callback runs, so it must hold this
			// platform's number by then.
			type = 1;
			break;
		case R.id.tvqq:// QQ
			authorize(ShareSDK.getPlatform(OtherLoginActivity.this, QQ.NAME));
			type = 2;
			break;
		case R.id.tvweixin:// 微信
			authorize(ShareSDK
					.getPlatform(OtherLoginActivity.this, Wechat.NAME));
			type = 3;
			break;
		case R.id.tvphone:// 手机登录
			Intent intent = new Intent();
			intent.setClass(OtherLoginActivity.this, LoginActivity.class);
			intent.putExtra("isautologin", isautologin);
			startActivityForResult(intent, 61);
			break;
		}
	}

	/** 授权 */
	private void authorize(Platform plat) {
		// A null platform is ignored, so nothing happens on that click.
		if (plat == null) {
		} else {
			// 设置授权的监听器
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);
			ShareSDK.removeCookieOnAuthorize(true);
			// Clearing the stored account makes each click authorize again instead of reusing an
			// earlier login; showUser then requests the user's profile, and the outcome arrives in
			// onComplete, onCancel or onError.
			plat.removeAccount();
			// 显示用户信息
			plat.showUser(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();

		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only a cancelled user-info request is reported; cancels of other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, OtherLoginActivity.this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Read from the platform's store after authorization; the Sina and WeChat calls receive
		// only the token, while QQ also gets the user id.
		String token = platform.getDb().getToken();
		String uid = platform.getDb().getUserId();

		// 处理成功的结果
		UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, OtherLoginActivity.this);
		// A type outside 1 to 3 matches no case, so no server login is made.
		switch (type) {
		case 1:// 新浪登录
			LoginManager.getInstance().OtherSinaLogin(this, res, token, 1,
					handler);
			break;

		case 2:// QQ登录
			LoginManager.getInstance()
					.OtherLogin(this, res, uid, token, 2, handler);
			break;

		case 3:// 微信登录
			LoginManager.getInstance().OtherWXLogin(this, res, token, 3,
					handler);
			break;
		}
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			LoginManager.getInstance().closeDialog();
			// The UserInfo singleton is read below only when doLogin reports success.
			boolean isCorrect = LoginManager.getInstance().doLogin(response,
					OtherLoginActivity.this);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("_loginHandler", response.toString());
			}
			if (isCorrect) {
				UserInfo.getInstance().setPhone("");
				UserInfo userinfo = UserInfo.getInstance();
				// The inline comment marks a pid of "0" or empty as having no dealer bound yet.
				// This screen stays open so that request 200 can come back to onActivityResult.
				if (userinfo.getUserpid().equals("0")
						|| userinfo.getUserpid().equals("")) {// 这个用户还没进行经销商绑定
					Intent intent = new Intent();
					intent.setClass(OtherLoginActivity.this,
							BindDealerActivity.class);
					startActivityForResult(intent, 200);
				} else {
					ActivityUtil.startActivity(OtherLoginActivity.this,
							HomeActivity.class);
					// disanfang is set true only on the third-party routes into HomeActivity, here
					// and in the request 200 result.
					KuWeiApplication.getInstance().disanfang = true;
					Log.i("userinfo", "userName     "
							+ UserInfo.getInstance().getPhone());
					finish();
				}

			} else {
				ToastUtil.showLongToast(R.string.login_err_psw);
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			LoginManager.getInstance().closeDialog();
			ToastUtil.showLongToast(R.string.login_err_psw);
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONObject",
						errorResponse.toString());
			}
			LoginManager.getInstance().closeDialog();
			// Same handling as in LoginActivity: only status.code 403 shows a toast, and a missing
			// status shows the generic error.
			if (errorResponse.has("status")) {
				try {
					JSONObject jb = errorResponse.getJSONObject("status");
					if (jb.has("code")) {
						if (jb.getInt("code") == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				ToastUtil.showLongToast(R.string.login_err_toast);
			}
		};

		@Override
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			LoginManager.getInstance().closeDialog();
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONArray",
						errorResponse.toString());
			}
		}
	};

	// 广告
	JsonHttpResponseHandler handler2 = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取首页广告", response.toString());
			}
			// On a false result the server's msg is toasted and no download starts.
			if (model.getResult()) {
				
					// Downloads run on a separate thread, so the callback returns immediately.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							List<AdModel> tempLists = manager
									.parseAd(response);
							File files = new File(KuWeiApplication
									.getInstance().getImagePath()
									+ "dimg");
							// The folder is in one of three states. If it is missing, it is
							// created and every image is downloaded. If it exists but is empty,
							// every image is downloaded. Otherwise each ad's file name is compared
							// with the local names.
							if (!files.exists()) {
								files.mkdirs();
								for (int i = 0; i < tempLists.size(); i++) {
									DownFileUtil.downloadSoleFile(
											tempLists.get(i).img,
											KuWeiApplication.getInstance()
													.getImagePath()
													+ "dimg/").getPath();
									share.setBoolean("navigate", true);
								}
							} else {
								File files1[] = files.listFiles();
								if (files1.length == 0) {// 广告图片没有图片
									for (int i = 0; i < tempLists.size(); i++) {
										DownFileUtil
												.downloadSoleFile(
														tempLists.get(i).img,
														KuWeiApplication
																.getInstance()
																.getImagePath()
																+ "dimg/")
												.getPath();
										share.setBoolean("navigate", true);
									}
								} else {
									for (int j = 0; j < tempLists.size(); j++) {
										AdModel model = tempLists.get(j);
										// The name is taken after the last "/"; lastIndexOf gives
										// -1 when there is no slash, so substring(0) keeps the
										// whole string.
										int i = model.img
												.lastIndexOf("/");
										String str = model.img.substring(i + 1);
										boolean isExsit = false;
										for (int k = 0; k < files1.length; k++) {// 本地存有广告图片
											Log.d("zhi", files1[k].getName());
											if (str.equals(files1[k]
													.getName())) {
												isExsit = true;
												break;
											}
										}
										// Example: the list has a.jpg and c.jpg and the folder
										// holds a.jpg and b.jpg. c.jpg is not found, so the folder
										// is deleted, both a.jpg and c.jpg are downloaded again,
										// and the loop stops. When every name is found, nothing is
										// downloaded.
										if (!isExsit) {
											Log.d("zhi", "break");
											FileUtils.deleteFile(new File(
													KuWeiApplication
															.getInstance()
															.getImagePath()
															+ "dimg/"));
											for (int l = 0; l < tempLists
													.size(); l++) {
												DownFileUtil
														.downloadSoleFile(
																tempLists
																		.get(l).img,
																KuWeiApplication
																		.getInstance()
																		.getImagePath()
																		+ "dimg/");
											}
											share.setBoolean("navigate",
													true);
											break;
										}
									}
								}
							}

						}
					});
				thread.start();
			} else {
				ToastUtil.showLongToast(model.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Every failure variant just closes the dialog and logs, with no message to the user.
			manager.closeDialog();
			Log.d("zhi", content);
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Authorization errors are only printed; no toast or message is posted.
		t.printStackTrace();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same back-key handling as LoginActivity: the application's init flag is reset before
			// the default handling.
			KuWeiApplication.getInstance().changehasInit(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is handled. Request 61 is the return from LoginActivity and repeats
		// the dealer check; request 200 is the return from BindDealerActivity.
		if (resultCode == 100) {
			switch (requestCode) {
			case 61:
				// 判断是否绑定了经销商
				if (UserInfo.getInstance().getUserpid().equals("0")
						|| UserInfo.getInstance().getUserpid().equals("")) {// 这个用户还没进行经销商绑定
					Intent intent = new Intent();
					intent.setClass(OtherLoginActivity.this,
							BindDealerActivity.class);
					startActivityForResult(intent, 200);
				} else {
					ActivityUtil.startActivity(OtherLoginActivity.this,
							HomeActivity.class);
					finish();
				}
				break;

			case 200:// 绑定经销商成功
				ActivityUtil.startActivity(OtherLoginActivity.this,
						HomeActivity.class);
				KuWeiApplication.getInstance().disanfang = true;
				Log.i("userinfo", "userName     "
						+ UserInfo.getInstance().getPhone());
				finish();
				break;
			default:
				break;
			}
		}
	}

}
