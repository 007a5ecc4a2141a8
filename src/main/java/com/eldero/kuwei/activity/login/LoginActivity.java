/*
 * Phone-number login screen: initView prefills the number and password from the "xml_setting"
 * preferences and, when the stored auto_login flag is true, submits them at once. Otherwise a
 * non-empty "phone" extra from the launching intent replaces the prefilled number. login() checks
 * that both fields are non-empty before handing them to LoginManager together with loginHandler.
 * On server code 1000 the handler writes the checkbox state and both field values back to
 * xml_setting, caches the parsed UserInfo, opens HomeActivity and finishes. The checkbox click
 * separately toggles a "loginSelf" value through Util.writeXML, the value OtherLoginActivity
 * reads.
 */
package com.eldero.kuwei.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.JsonUtil;
import com.eldero.bqc.util.SPUtil;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.logic.LoginManager;
import com.eldero.kuwei.util.ActivityUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.Util;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button b_login;
	private EditText et_username;
	private EditText et_password;
	/**
	 * Starts as the checkbox state at the end of initView and is flipped on each checkbox click,
	 * deciding whether "0" or "1" is written to loginSelf.
	 */
	private Boolean isautologin;
	private CheckBox isLoginAuto;// 自动登录
	private Boolean isLogin;

	@Override
	protected void initView() {
		setTitleText(null);
		addContent(R.layout.login);
		setTitleLeftButton(null, 0, null);
		b_login = (Button) findViewById(R.id.b_login);
		b_login.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		isLoginAuto = (CheckBox) findViewById(R.id.l_autologin);
		et_username.setText(SPUtil.get("xml_setting",
				"phone_num", ""));
		et_password.setText(SPUtil.get("xml_setting",
				"pwd", ""));
		String phone = getIntent().getStringExtra("phone");
		if (SPUtil.get("xml_setting", "auto_login", false)) {
			// Uses the stored values directly rather than the text fields; they match, because the
			// fields were just filled from the same keys.
			login(SPUtil.get("xml_setting", "phone_num",
					""), SPUtil.get("xml_setting",
					"pwd", ""));
			isLoginAuto.setChecked(true);
		} else if (!TextUtils.isEmpty(phone)) {
			// Only reached when auto_login is false and the intent carries a phone; the prefilled
			// password is cleared so it is not submitted with the new number.
			et_username.setText(phone);
			et_password.setText("");
			isLoginAuto.setChecked(false);
		}
		// Read after both branches, so it reflects setChecked when a branch ran and the layout's
		// default otherwise.
		isautologin = isLoginAuto.isChecked();
		isLoginAuto.setOnClickListener(this);
		TextView register = (TextView) findViewById(R.id.creat_user);
		register.setOnClickListener(this);
		TextView retrieve = (TextView) findViewById(R.id.retrieve_psw);
		retrieve.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 for request 200 leads to HomeActivity; any other pair leaves this
		// screen open.
		if (resultCode == 100) {
			switch (requestCode) {
			case 200:
				ActivityUtil.startActivity(this, HomeActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back resets the application's init flag before the default handling closes the
			// screen.
			KuWeiApplication.getInstance().changehasInit(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l_autologin:
			// Example: isautologin true becomes false and "0" is stored; a second click stores "1"
			// again.
			if (isautologin) {
				isautologin = false;
				Util.writeXML(KuWeiApplication.getInstance()
						.getApplicationContext(), "loginSelf",
						String.valueOf(0));
			} else {
				isautologin = true;
				Util.writeXML(KuWeiApplication.getInstance()
						.getApplicationContext(), "loginSelf",
						String.valueOf(1));
			}
			break;
		case R.id.b_login:
			login(et_username.getText().toString(), et_password.getText()
					.toString());
			break;
		case R.id.creat_user:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity1.class);
			// Both links open RegisterActivity1 and differ only in the "type" extra: 1 here, 2 for
			// password retrieval.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.retrieve_psw:
			Intent intent1 = new Intent(LoginActivity.this,
					RegisterActivity1.class);
			intent1.putExtra("type", 2);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private void login(String username, String password) {
		// Username is checked first, so at most one toast is shown and no request is sent while
		// either field is empty.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showLongToast(R.string.login_no_uername_toast);
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showLongToast(R.string.login_no_passwork_toast);
		} else {
			LoginManager.getInstance().Login(this, username, password,
					loginHandler);
		}
	}

	JsonHttpResponseHandler loginHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// 手机登录
			LoginManager.getInstance().closeDialog();
			// The values saved are read from the text fields when the response arrives, not taken
			// from the login() arguments.
			if (response.optInt("code") == 1000) {
				SPUtil.put("xml_setting", "auto_login",
						isLoginAuto.isChecked());
				SPUtil.put("xml_setting", "phone_num",
						et_username.getText().toString());
				SPUtil.put("xml_setting", "pwd",
						et_password.getText().toString());
				UserInfo info = JsonUtil.json2Entity(response
						.optJSONObject("data").toString(),UserInfo.class);
				info.saveInfoCache();
				ActivityUtil.startActivity(LoginActivity.this, HomeActivity.class);
				finish();
				
			} else {
				ToastUtil.showLongToast(R.string.login_err_psw);
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showLongToast(R.string.login_tome_out_toast);
			LoginManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONObject",
						errorResponse.toString());
			}
			LoginManager.getInstance().closeDialog();
			// Only status.code 403 shows a toast; a status without a code, or any other code,
			// closes the dialog silently, and JSON errors are just printed.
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
			// This variant only logs, and only when the application's log switch is on.
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONArray",
						errorResponse.toString());
			}
		}
	};

}
