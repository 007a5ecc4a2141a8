/*
 * Runs the first screen of four phone-verification flows (registration, password recovery,
 * phone-number change and the flow titled for a forgotten transaction password), chosen by the
 * integer "type" extra of the launching intent. initView reads that type to set the title, the
 * agreement row and the button label, and onClick reads it again to choose which request builder
 * runs. Each builder posts a JSON payload through the TopLifeManager singleton and hands the reply
 * to one of four response handlers. The code-sending handler starts the 60-second TimeCount that
 * locks the send button, and the other handlers either open the next screen or show an error
 * toast.
 */
package com.eldero.kuwei.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.PhoneUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state is the views found in initView, the type read from the intent and the countdown timer,
 * and the anonymous handlers and onClick share all of it.
 */
public class RegisterActivity1 extends BaseActivity {
	protected Button backBtn;
	SpannableString msp = null;
	protected Button menuBtn;
	protected TextView titleTv;
	/**
	 * Holds the intent's "type" extra, or 0 when the extra is absent. A 0 matches none of the
	 * switch cases, so no title, button label or request is set for it.
	 */
	private int type;
	EditText phone, code;
	Button codeB;
	/**
	 * Built once in initView and started only by handler2, when the code-request reply carries
	 * code 1000.
	 */
	TimeCount timeCount;
	Button next;
	CheckBox checkBox;
	TextView secret;
	/**
	 * 注册 忘记密码
	 */
	public static final int TYPE_REGISTER = 1, TYPE_FORGET = 2,
			TYP_changePhone = 3, TYP_ChangeJYPwd = 4;
	private LinearLayout secret_s;

	@Override
	protected void initView() {
		addContent(R.layout.activity_register);
		backBtn = (Button) findViewById(R.id.titlebar_back_mybtn);
		menuBtn = (Button) findViewById(R.id.titlebar_menu_mybtn);
		titleTv = (TextView) findViewById(R.id.titlebar_title_textview);
		secret_s = (LinearLayout) findViewById(R.id.secret_s);
		phone = (EditText) findViewById(R.id.r_phone);
		code = (EditText) findViewById(R.id.r_code);
		next = (Button) findViewById(R.id.r_next);
		secret = (TextView) findViewById(R.id.secret);
		checkBox = (CheckBox) findViewById(R.id.checkbox_s);
		/** 添加下划线，颜色，设置可点击 **/
		msp = new SpannableString("《半青村协议》");
		// The string has seven characters, so the span from 1 to 6 (end exclusive) colours and
		// underlines the five characters between the two bracket marks and leaves the brackets
		// unstyled.
		msp.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 6,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new UnderlineSpan(), 1, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		secret.setText(msp);
		secret.setClickable(true);
		// Tapping the agreement text opens UserSecretActivity, so the link works through this
		// listener and not through a ClickableSpan.
		secret.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity1.this, UserSecretActivity.class);
				startActivity(intent);

			}
		});
		secret.setMovementMethod(LinkMovementMethod.getInstance());// 加上事件
		setTitleText(null);
		// The first switch sets only the title. TYP_changePhone also swaps the phone field's hint,
		// because in that flow the field takes the new number.
		switch (type = getIntent().getIntExtra("type", 0)) {
		case TYPE_REGISTER:
			titleTv.setText("注册");
			break;
		case TYPE_FORGET:
			titleTv.setText("忘记密码");
			break;
		case TYP_changePhone:
			titleTv.setText("修改手机");
			phone.setHint(R.string.change_phone);
			break;
		case TYP_ChangeJYPwd:
			titleTv.setText("忘记交易密码");
			break;
		}
		initTitleView();
		// The second switch shows the agreement row only for registration. Only the phone-change
		// flow labels the button with the sure string, because that flow finishes here and does
		// not open a second screen.
		switch (type = getIntent().getIntExtra("type", 0)) {
		case TYPE_REGISTER:
			secret_s.setVisibility(View.VISIBLE);
			next.setText(getString(R.string.next));
			break;
		case TYPE_FORGET:
			next.setText(getString(R.string.next));
			break;
		case TYP_changePhone:
			next.setText(getString(R.string.sure));
			break;
		case TYP_ChangeJYPwd:
			next.setText(getString(R.string.next));
			break;
		}
		next.setOnClickListener(this);
		codeB = (Button) findViewById(R.id.r_send);
		codeB.setOnClickListener(this);
		// 60000 ms in total, with a tick every 1000 ms, so the send button counts down for about
		// sixty seconds after each successful code request.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	protected void initData() {

	}

	public void initTitleView() {
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.f_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/** 注册获取验证码 **/
	private JSONObject requestData(String phone) {
		// Only registration asks for its code from User/getCode. The forgot-password,
		// transaction-password and phone-change flows use User/passwordRecover, and all four
		// replies go to handler2.
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", phone);
			TopLifeManager.getInstance().request(this, jo, "User/getCode",
					"获取验证码", handler2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/** 注册提交验证码和手机号第一步跳转到第二步 **/
	private JSONObject requestData(String phone, String code) {
		// Registration step one sends the phone and code to User/registerOne, and handler opens
		// RegisterActivity2 when the reply succeeds.
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", phone);
			jo.put("validation_code", code);
			TopLifeManager.getInstance().request(this, jo, "User/registerOne",
					"注册1", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/** 忘记密码提交手机号请求验证码 **/
	private JSONObject getpwdCode(String phone) {
		JSONObject object = new JSONObject();
		try {
			object.put("phone", phone);
			TopLifeManager.getInstance().request(this, object,
					"User/passwordRecover", "获取验证码", handler2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/** 忘记密码提交验证码修改密码 **/
	private JSONObject requestData1(String phone, String code) {
		// Posts the same payload and endpoint as registration step one, but handler3 receives the
		// reply and opens RetrieveActivity instead of RegisterActivity2.
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", phone);
			jo.put("validation_code", code);
			TopLifeManager.getInstance().request(this, jo, "User/registerOne",
					"修改密码", handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/** 忘记交易密码获取验证码 **/
	private JSONObject getJYpwdCode(String phone) {
		JSONObject object = new JSONObject();
		try {
			object.put("phone", phone);
			TopLifeManager.getInstance().request(this, object,
					"User/passwordRecover", "获取验证码", handler2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/** 忘记交易密码提交验证码 **/
	private JSONObject submitJYpwd(String phone, String code) {
		JSONObject object = new JSONObject();
		try {
			object.put("phone", phone);
			object.put("validation_code", code);
			TopLifeManager.getInstance().request(this, object,
					"User/registerOne", "修改密码", handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/** 修改手机号获取验证码 **/
	private JSONObject requestData2(String phone, String oldphone) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", phone);
			// old_phone is read from the UserInfo singleton, not from the oldphone parameter.
			jo.put("old_phone", UserInfo.getInstance().getPhone());
			TopLifeManager.getInstance().request(this, jo,
					"User/passwordRecover", "获取验证码", handler2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/** 修改手机号提交验证码和手机号 **/
	private JSONObject requestData1(String phone, String code, String oldphone) {
		JSONObject jo = new JSONObject();
		// Any dialog TopLifeManager is showing is closed before the new request is issued.
		TopLifeManager.getInstance().closeDialog();
		try {
			jo.put("phone", phone);
			jo.put("validation_code", code);
			jo.put("old_phone", oldphone);
			TopLifeManager.getInstance().request(this, jo, "User/registerOne",
					"修改手机号码", handler4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送验证码
		case R.id.r_send:
			if (judgePhone()) {
				// The type is re-read from the intent on every click, so the field always matches
				// the extra.
				switch (type = getIntent().getIntExtra("type", 0)) {
				case TYPE_REGISTER:
					requestData(phone.getText().toString().trim());
					break;
				case TYPE_FORGET:
					getpwdCode(phone.getText().toString().trim());
					break;
				case TYP_changePhone:
					requestData2(phone.getText().toString().trim(),
							UserInfo.getInstance().getPhone());
					break;
				case TYP_ChangeJYPwd:
					getJYpwdCode(phone.getText().toString().trim());
					break;
				}
			}
			break;
		case R.id.r_next:
			// judgeCode runs first and && short-circuits, so an empty code shows only the code
			// toast and the phone is not checked.
			if (judgeCode() && judgePhone())
				switch (type = getIntent().getIntExtra("type", 0)) {
				case TYPE_REGISTER:
					// Registration also needs the agreement box ticked. Without it only a toast
					// appears and nothing is sent.
					if (checkBox.isChecked())
						requestData(phone.getText().toString().trim(), code
								.getText().toString().trim());
					else
						ToastUtil.showLongToast("请先同意半青村协议");
					break;
				case TYPE_FORGET:
					requestData1(phone.getText().toString().trim(), code
							.getText().toString().trim());
					break;
				case TYP_changePhone:
					requestData1(phone.getText().toString().trim(), code
							.getText().toString().trim(),
							UserInfo.getInstance().getPhone());
					break;
				case TYP_ChangeJYPwd:
					submitJYpwd(phone.getText().toString().trim(), code
							.getText().toString().trim());
					break;
				}
			break;
		}
	}

	/** 注册提交验证码成功，跳转到第二步 **/
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// Closes the progress dialog before the result is checked, so it closes on success and
			// on rejection alike.
			TopLifeManager.getInstance().closeDialog();
			ResultModel rm = TopLifeManager.getInstance().getResult(response);
			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("注册提交验证码和手机号", response.toString());
			if (rm.getResult()) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity1.this, RegisterActivity2.class);
				// Passes the field text untrimmed, although the request itself was sent with the
				// trimmed value.
				intent.putExtra("phone", phone.getText().toString());
				startActivity(intent);
			} else {
				ToastUtil.showLongToast(R.string.register_err_toast);
			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject response) {
			if (KuWeiApplication.getInstance().isShowLog())
				Log.e("RegisterActivity1_loginHandler_onFailureJSONObject",
						response.toString());
			TopLifeManager.getInstance().closeDialog();
			// Only a status object whose code is 403 produces a toast. Any other failure reply
			// closes the dialog and shows nothing.
			if (response.has("status"))
				try {
					JSONObject object = response.getJSONObject("status");
					if (object.has("code")) {
						if (object.getInt("code") == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	};
	/** 获取验证码请求成功 **/
	JsonHttpResponseHandler handler2 = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			TopLifeManager.getInstance().closeDialog();
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("获取验证码", response.toString());
			}
			// A reply with no top-level "code" shows the login_tome_out_toast string. A code of
			// 1103 shows get_code_err, 1000 starts the countdown with a sent notice, and any other
			// code shows the server's "msg" text.
			if (response.has("code"))
				try {
					int code = response.getInt("code");
					if (code == 1103) {
						ToastUtil.showLongToast(R.string.get_code_err);
					} else if (code == 1000) {
						// Starting the timer disables the send button on the first tick, which
						// prevents repeated requests for about sixty seconds.
						timeCount.start();
						ToastUtil.showLongToast("验证码已发送，请注意查收");// 验证码发送成功
					} else
						ToastUtil.showShotToast(response.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			else {
				ToastUtil.showLongToast(R.string.login_tome_out_toast);
			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject response) {
			TopLifeManager.getInstance().closeDialog();
			if (response.has("status"))
				try {
					JSONObject object = response.getJSONObject("status");
					if (object.has("code")) {
						if (object.getInt("code") == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	};
	/** 忘记密码提交验证码成功 **/
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			TopLifeManager.getInstance().closeDialog();
			ResultModel rm = TopLifeManager.getInstance().getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("忘记密码提交验证码和手机号", response.toString());
			}
			if (rm.getResult()) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity1.this, RetrieveActivity.class);
				intent.putExtra("phone", phone.getText().toString());
				// The type (2 or 4 here) is forwarded, so RetrieveActivity learns which password
				// flow it continues.
				intent.putExtra("type", type);
				startActivity(intent);
			} else
				ToastUtil.showLongToast(R.string.register_err_toast);
		}

		@Override
		public void onFailure(Throwable error, JSONObject response) {
			if (KuWeiApplication.getInstance().isShowLog())
				Log.e("RegisterActivity1_loginHandler_onFailureJSONObject",
						response.toString());
			TopLifeManager.getInstance().closeDialog();
			if (response.has("status"))
				try {
					JSONObject object = response.getJSONObject("status");
					if (object.has("code")) {
						if (object.getInt("code") == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	};
	// 修改手机成功
	JsonHttpResponseHandler handler4 = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			TopLifeManager.getInstance().closeDialog();
			ResultModel rm = TopLifeManager.getInstance().getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.e("修改手机号码提交验证码和手机号", response.toString());
			}
			if (rm.getResult()) {
				ToastUtil.showShotToast("手机号码修改成功，请重新登录!");
				Intent intent = new Intent();
				intent.setClass(RegisterActivity1.this, LoginActivity.class);
				startActivity(intent);
				// After a successful phone change, the login screen opens and this screen
				// finishes, so Back does not return to it.
				finish();
			} else
				ToastUtil.showLongToast(R.string.register_err_toast);
		}

		@Override
		public void onFailure(Throwable error, JSONObject response) {
			if (KuWeiApplication.getInstance().isShowLog())
				Log.e("RegisterActivity1_loginHandler_onFailureJSONObject",
						response.toString());
			TopLifeManager.getInstance().closeDialog();
			if (response.has("status"))
				try {
					JSONObject object = response.getJSONObject("status");
					if (object.has("code")) {
						if (object.getInt("code") == 403) {
							ToastUtil.showLongToast(R.string.login_err_psw);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	};

	/**
	 * 类作用描述 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Relabels the button with retry text and makes it clickable again, so the user can
			// request a new code.
			codeB.setText("重新验证");
			codeB.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			codeB.setClickable(false);
			// Integer division drops the fraction, so 59999 ms left shows 59 and the last ticks
			// show small whole numbers.
			codeB.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/** 是否是手机号 **/
	private boolean judgePhone() {
		boolean flag = true;
		String phoneStr = phone.getText().toString().trim();
		// The validity rule is left to PhoneUtil.isMobileNO, and the check is made on the trimmed
		// text.
		if (!PhoneUtil.isMobileNO(phoneStr)) {
			ToastUtil.showLongToast("请输入正确的电话号码！");
			flag = false;
		}

		return flag;
	}

	private boolean judgeCode() {
		boolean flag = true;
		String codeStr = code.getText().toString().trim();
		// trim() turns whitespace-only input into an empty string, so "   " is rejected and
		// triggers the enter-code toast.
		if (codeStr == null || "".equals(codeStr)) {
			ToastUtil.showLongToast("请输入验证码");
			flag = false;
		}
		return flag;
	}
}
