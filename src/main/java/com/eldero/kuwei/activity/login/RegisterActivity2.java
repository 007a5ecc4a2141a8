/*
 * Runs the second registration step: it reads a phone number from the launching intent, collects a
 * nickname and a password typed twice, checks them locally and posts them to "User/registerTwo"
 * through the shared TopLifeManager. The shared handler reads the server reply, and only a true
 * result opens LoginActivity with the same phone and closes this screen. A second handler,
 * loginHandler, processes login replies through LoginManager. If that login succeeds, it stores
 * the nickname and phone with saveLoginInfo and opens HomeActivity. requestData and both handlers
 * rely on manager having been set by initData before the next button is pressed.
 */
package com.eldero.kuwei.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.logic.LoginManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ActivityUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends BaseActivity {
	protected Button backBtn, menuBtn;
	protected TextView titleTv;
	TopLifeManager manager;
	/**
	 * Phone number taken from the "phone" extra; it is sent as a request field and passed on to
	 * LoginActivity, and stays null if the extra is missing.
	 */
	String phone;
	Button sendB;
	EditText name, pwd1, pwd2;

	@Override
	protected void initView() {
		addContent(R.layout.activity_register_activity2);
		backBtn = (Button) findViewById(R.id.titlebar_back_mybtn);
		menuBtn = (Button) findViewById(R.id.titlebar_menu_mybtn);
		titleTv = (TextView) findViewById(R.id.titlebar_title_textview);
		initTitleView();
		setTitleText(null);

		phone = getIntent().getStringExtra("phone");
		Log.i("RegisterActivity2", ">>>>>>>>>>>>" + phone);
		name = (EditText) findViewById(R.id.r_name);
		pwd1 = (EditText) findViewById(R.id.r_pwd1);
		pwd2 = (EditText) findViewById(R.id.r_pwd2);
		sendB = (Button) findViewById(R.id.r_next);
		// The activity itself is the click listener; onClick dispatches on the view id.
		sendB.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	public void initTitleView() {
		titleTv.setText("设置密码");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.f_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.r_next:
			// The && chain stops at the first failed check, so only one toast appears at a time;
			// for example, an empty nickname shows only the nickname message, even if both
			// passwords are also empty.
			if (judgeName() && judgePwd1() && judgePwd2()) {

				requestData(name.getText().toString().trim(), pwd1.getText()
						.toString().trim(), pwd2.getText().toString().trim(),
						phone, "");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断用户昵称
	 */
	private boolean judgeName() {
		boolean can = true;
		String str = name.getText().toString().trim();
		// The text is trimmed first, so a nickname made only of spaces counts as empty.
		if (str == null || "".equals(str)) {
			ToastUtil.showShotToast("昵称不能为空!");
			can = false;
		}
		return can;
	}

	/**
	 * 判断第一次密码输入是否符合
	 */
	private boolean judgePwd1() {
		boolean can = false;
		String str = pwd1.getText().toString().trim();
		if (str == null || "".equals(str)) {
			ToastUtil.showShotToast("密码不能为空!");
		} else {
			// Length is counted after trimming, so " abc12 " becomes 5 characters and is rejected;
			// 6 to 16 characters pass, and 17 fails.
			if (str.length() >= 6 && str.length() <= 16) {
				can = true;
			} else {
				ToastUtil.showShotToast("密码长度需在6~16位之间");
			}
		}

		return can;
	}

	/**
	 * 判断第二个密码输入是否符合
	 */
	private boolean judgePwd2() {
		boolean can = false;
		String str1 = pwd1.getText().toString().trim();
		String str2 = pwd2.getText().toString().trim();
		if (str2 == null || "".equals(str2)) {
			ToastUtil.showShotToast("确认密码不能为空!");
		} else {
			// Both values are trimmed before comparison, so "abc123 " and "abc123" count as
			// matching.
			if (str2.equals(str1)) {
				can = true;
			}

			else
				ToastUtil.showShotToast("密码和确认密码不相同");
		}
		return can;
	}

	/**
	 * Builds the five-field request body and sends it with the shared handler; the returned object
	 * is only the body that was sent, and onClick discards it.
	 */
	private JSONObject requestData(String name, String pwd1, String pwd2,
			String number, String code) {

		JSONObject jo = new JSONObject();

		try {
			jo.put("nickname", name);
			jo.put("password", pwd1);
			jo.put("confirm_password", pwd2);
			jo.put("invitation", code);
			jo.put("phone", number);
			manager.request(this, jo, "User/registerTwo", "提交注册信息",
					handler);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jo;

	}

	/**
	 * Handles registration replies; success is decided by the parsed ResultModel, not by the HTTP
	 * status code.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("提交注册信息", response.toString());
			}
			// On a false result, the dialog is closed but no message is shown, so the user stays
			// on the form.
			if (model.getResult()) {
				ToastUtil.showShotToast("注册成功");
				Intent intent = new Intent(RegisterActivity2.this,
						LoginActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				// Finishing removes this form, so pressing back from the login screen does not
				// return to it.
				finish();

			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.e("提交注册信息", content);
		}

		// For an error body, only a status.code of 403 shows the password error text; other codes,
		// or a body without status, show nothing.
		public void onFailure(Throwable arg0, JSONObject arg1) {
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("提交注册信息", arg1.toString());
			}
			manager.closeDialog();
			if (arg1.has("status")) {
				try {
					JSONObject status;

					status = arg1.getJSONObject("status");
					if (status.has("code")) {
						if (status.getInt("code") == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

		public void onFailure(Throwable arg0, JSONArray arg1) {
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONArray", arg1.toString());
			}
		};

	};

	/**
	 * Handles login replies: LoginManager.doLogin reads the response and decides whether the login
	 * succeeded.
	 */
	JsonHttpResponseHandler loginHandler = new JsonHttpResponseHandler() {

		public void onFailure(Throwable arg0, JSONArray arg1) {
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONArray", arg1.toString());
			}
		};

		public void onSuccess(int statusCode, JSONObject response) {

			LoginManager.getInstance().closeDialog();
			boolean isSuccess = LoginManager.getInstance().doLogin(response,
					RegisterActivity2.this);
			if (KuWeiApplication.getInstance().isShowLog()) {

				Log.e("_loginHandler", response.toString());
			}
			if (isSuccess) {
				// Stores the raw nickname field text, untrimmed, together with the phone from the
				// intent.
				saveLoginInfo(RegisterActivity2.this, name.getText().toString(),
						phone);
				ActivityUtil.startActivity(RegisterActivity2.this,
						HomeActivity.class);

				finish();
			} else {
				ToastUtil.showLongToast(R.string.login_err_psw);
			}

		}

		// Any failure carrying a plain string body is reported to the user as a timeout.
		public void onFailure(Throwable arg0, String content) {
			ToastUtil.showLongToast(R.string.login_tome_out_toast);
			LoginManager.getInstance().closeDialog();
		};

		public void onFailure(Throwable arg0, JSONObject arg1) {
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONObject", arg1.toString());
			}
			LoginManager.getInstance().closeDialog();

			// A body without status shows the generic login error; with status, only code 403
			// shows a message.
			if (arg1.has("status")) {
				JSONObject status;

				try {
					status = arg1.getJSONObject("status");
					if (status.has("code")) {
						if (status.getInt("code") == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else
				ToastUtil.showLongToast(R.string.login_err_toast);
		};

	};
	
	/**
	 * Writes the nickname and phone into the private "userInfo" preferences, replacing earlier
	 * values; commit writes synchronously, and its boolean result is ignored.
	 */
	public static void saveLoginInfo(Context context, String username,
			String phoneNum) {
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nickname", username);
		editor.putString("phone", phoneNum);
		editor.commit();
	}
}
