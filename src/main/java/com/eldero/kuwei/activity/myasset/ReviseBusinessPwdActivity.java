/*
 * Changes the user's trading password. The get-code button asks User/passwordRecover to send a
 * verification code to the stored phone, and a successful reply starts a one-minute countdown on
 * that button. Submit checks the new password, its confirmation and the code locally, then posts
 * them with the old password to User/modifyTradeCode. handler takes the code reply and handler1
 * the change reply. initData must fill userInfo before either request, since both read its phone
 * and the change also reads its id.
 */
package com.eldero.kuwei.activity.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.login.RegisterActivity1;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviseBusinessPwdActivity extends BaseActivity implements View.OnClickListener {
	Button code_btn;
	EditText pwd_old_et, pwd_new_et, pwd_new2_et, code_et;
	TextView tv_forgetpwd;
	TimeCount timeCount;
	private UserInfo userInfo;

	@Override
	protected void initView() {
		addContent(R.layout.revise_business_pwd);
		initlistener();
		// 60000 ms in all with a tick every 1000 ms, so the button counts down for one minute in
		// one-second steps.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	protected void initData() {
		userInfo = UserInfo.getInstance();
	}

	public void initlistener() {
		setTitleText("修改交易密码");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pwd_old_et = (EditText) findViewById(R.id.pwd_old);
		pwd_new_et = (EditText) findViewById(R.id.pwd_new);
		pwd_new2_et = (EditText) findViewById(R.id.pwd_new2);
		code_et = (EditText) findViewById(R.id.code);
		code_btn = (Button) findViewById(R.id.getcode);
		tv_forgetpwd=(TextView) findViewById(R.id.tv_forgetpwd);
		tv_forgetpwd.setOnClickListener(this);
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Get code, submit and forgot password share this listener; submit reaches the server only
		// when isNeedWrite accepts the trimmed input.
		if (id == R.id.getcode) {
			VerifyCode();
		} else if (id == R.id.submit) {
			String pwd_old = pwd_old_et.getText().toString().trim();
			String pwd_new = pwd_new_et.getText().toString().trim();
			String pwd_new2 = pwd_new2_et.getText().toString().trim();
			String code = code_et.getText().toString().trim();
			if (isNeedWrite(pwd_old, pwd_new, pwd_new2, code)) {
				Submit(pwd_old, pwd_new, code);
			}
		} else if (id == R.id.tv_forgetpwd) {
			// The forgot-password link opens RegisterActivity1 in its change-trade-password mode
			// instead of using this form.
			Intent intent1 = new Intent(this, RegisterActivity1.class);
			intent1.putExtra("type", RegisterActivity1.TYP_ChangeJYPwd);
			startActivity(intent1);
		}
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject object) {
			TopLifeManager.getInstance().closeDialog();
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取验证码", object.toString());
			}
			// A reply without a code field is shown as an expired login.
			if (object.has("code")) {
				try {

					int code = object.getInt("code");
					// 1000 means the code was sent, and only then does the countdown start; 1103
					// shows the stock code error, and any other code shows the server's msg.
					if (code == 1103) {
						ToastUtil.showLongToast(R.string.get_code_err);
					} else if (code == 1000) {
						timeCount.start();
						ToastUtil.showShotToast("验证码已发送,请注意查收.");
					} else {
						ToastUtil.showShotToast(object.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showLongToast(R.string.login_tome_out_toast);
			}
		}

		public void onFailure(Throwable error, JSONObject errorResponse) {
			TopLifeManager.getInstance().closeDialog();

			// Only a 403 inside status gets a message (wrong password); other failures just close
			// the dialog.
			if (errorResponse.has("status")) {
				try {
					JSONObject status = errorResponse.getJSONObject("status");
					if (status.has("code")) {
						int code = status.getInt("code");
						if (code == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 校验新密码与验证码的输入
	 * 
	 * @param passwd1 原密码
	 * @param passwd2 新密码
	 * @param passwd3 确认新密码
	 * @param code 验证码
	 * @return 输入有效时返回true
	 */
	private boolean isNeedWrite(String passwd1, String passwd2, String passwd3, String code) {
		// Checks run in the order new password, confirmation, code; the first that fails shows its
		// error on that field and returns false, and the old password is not checked here. The
		// pattern needs 6 to 20 letters or digits, neither all digits nor all letters: abc123
		// passes, 123456 and abcdef fail.
		String test = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
		if (TextUtils.isEmpty(passwd2)) {
			showError(pwd_new_et, "请输入新密码");
		} else if (!passwd2.matches(test)) {
			showError(pwd_new_et, "密码由6-20位英文字母、数字组成");
		} else if (TextUtils.isEmpty(passwd3)) {
			showError(pwd_new2_et, "请确认新密码");
		} else if (!TextUtils.equals(passwd2, passwd3)) {
			showError(pwd_new2_et, "2次密码不一致");
		} else if (TextUtils.isEmpty(code)) {
			showError(code_et, "请输入验证码");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Returns the params it built even when building them failed; the server reply arrives in
	 * handler.
	 */
	private JSONObject VerifyCode() {
		JSONObject params = new JSONObject();
		try {
			params.put("phone", userInfo.getPhone());
			TopLifeManager.getInstance().request(this, params, "User/passwordRecover", "获取验证码",
					handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Sends user id, old and new password, code and phone; the reply goes to handler1.
	 */
	private JSONObject Submit(String passwd1, String passwd2, String code) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", userInfo.getId());
			params.put("old_pwd", passwd1);
			params.put("new_pwd", passwd2);
			params.put("v_code", code);
			params.put("phone", userInfo.getPhone());
			TopLifeManager.getInstance().request(this, params, "User/modifyTradeCode", "修改交易密码",
					handler1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	JsonHttpResponseHandler handler1 = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject object) {
			TopLifeManager.getInstance().closeDialog();
			ResultModel result = TopLifeManager.getInstance().getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("修改交易密码", object.toString());
			}
			if (result.getResult()) {
				ToastUtil.showLongToast("修改成功");
				// Marks app-wide that a trading password is now set before closing the screen.
				KuWeiApplication.getInstance().IsSetTeadePwd = true;
				finish();
			} else {
				ToastUtil.showLongToast(result.msg);
			}
		}

		public void onFailure(Throwable error, JSONObject errorResponse) {
			TopLifeManager.getInstance().closeDialog();

			if (errorResponse.has("status")) {
				try {
					JSONObject status = errorResponse.getJSONObject("status");
					status.has("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Locks the get-code button while counting and unlocks it with the text 重新验证 when time runs
	 * out.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			code_btn.setText("重新验证");
			code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			code_btn.setClickable(false);
			// Integer division turns the remaining milliseconds into whole seconds, e.g. 45800 ms
			// shows 45秒.
			code_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
