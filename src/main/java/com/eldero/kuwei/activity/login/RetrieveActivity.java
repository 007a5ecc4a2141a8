/*
 * Lets the user set a new password for the phone number passed in the intent. After both password
 * fields are checked locally, the password and phone are posted to one of two endpoints, chosen by
 * the "type" extra. The shared handler closes the progress dialog and reads the result. On
 * success, type 2 opens LoginActivity and every type then finishes this screen; on a false result,
 * a failure toast is shown. manager must already be set by initData when the send button is
 * pressed.
 */
package com.eldero.kuwei.activity.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ActivityUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveActivity extends BaseActivity {
	TopLifeManager manager;
	String phone;
	Button sendB;
	EditText pwd1, pwd2;
	/**
	 * Mode from the "type" extra, 2 when absent; it selects the endpoint and decides whether
	 * success opens the login screen.
	 */
	int type;

	@Override
	protected void initView() {
		addContent(R.layout.activity_retrieve);
		initTitleView();

		phone = getIntent().getStringExtra("phone");
		type = getIntent().getIntExtra("type", 2);
		Log.i("RetrieveActivity", ">>>>>>>>>>>" + phone);
		pwd1 = (EditText) findViewById(R.id.re_pwd1);
		pwd2 = (EditText) findViewById(R.id.re_pwd2);
		sendB = (Button) findViewById(R.id.re_send);
		sendB.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	public void initTitleView() {
		Button backBtn = (Button) findViewById(R.id.titlebar_back_mybtn);
		Button menuBtn = (Button) findViewById(R.id.titlebar_menu_mybtn);
		TextView titleTv = (TextView) findViewById(R.id.titlebar_title_textview);
		setTitleText(null);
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
		case R.id.re_send:
			// The checks short-circuit, so at most one validation toast appears per tap.
			if (judgePwd1() && judgePwd2()) {
				// For example, type 2 posts to User/validateCode, while any other value, such as
				// 1, posts to User/validateCode2.
				if (type == 2) {
					requestData(pwd1.getText().toString().trim(), phone);

				} else {
					requestData2(pwd1.getText().toString().trim(), phone);

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断第一次密码输入是否符合
	 */
	private boolean judgePwd1() {
		// Only emptiness is checked here; unlike registration, no length range is enforced.
		boolean can = true;
		String str = pwd1.getText().toString().trim();
		if (str == null || "".equals(str)) {
			ToastUtil.showShotToast("密码不能为空！");
			can = false;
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
			ToastUtil.showShotToast("确认密码不能为空！");
		} else {
			// Both values are trimmed before comparison, so surrounding spaces do not cause a
			// mismatch.
			if (str2.equals(str1)) {
				can = true;
			}

			else
				ToastUtil.showShotToast("密码和确认密码不相同");
		}
		return can;
	}

	/**
	 * Sends only password and phone to User/validateCode; the returned body is discarded by
	 * onClick.
	 */
	private JSONObject requestData(String pwd1, String phone) {

		JSONObject jo = new JSONObject();

		try {
			jo.put("password", pwd1);
			jo.put("phone", phone);
			manager.request(this, jo, "User/validateCode", "找回密码", handler);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jo;

	}

	/**
	 * Same body as requestData, posted to User/validateCode2 and answered by the same handler.
	 */
	private JSONObject requestData2(String pwd1, String phone) {

		JSONObject jo = new JSONObject();

		try {
			jo.put("password", pwd1);
			jo.put("phone", phone);
			manager.request(this, jo, "User/validateCode2", "找回密码", handler);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jo;

	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("找回密码", response.toString());
			}
			if (model.getResult()) {
				// Only type 2 opens LoginActivity; other types just finish, which returns to the
				// previous screen.
				if (type == 2) {

					ActivityUtil.startActivity(RetrieveActivity.this,
							LoginActivity.class);
				}
				finish();
			} else {
				ToastUtil.showLongToast("密码修改失败！");

			}

		}

		// Only an error body whose status.code is 403 produces a message; all other error bodies
		// fail silently after the dialog closes.
		public void onFailure(Throwable arg0, JSONObject arg1) {
			manager.closeDialog();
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

			}

		};

		// An array error body is only logged, and only when logging is enabled.
		public void onFailure(Throwable arg0, JSONArray arg1) {
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("_loginHandler_onFailureJSONArray", arg1.toString());
			}
		};

	};

}
