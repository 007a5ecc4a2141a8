/*
 * Checks the three password fields in order and sends the change only when all of them pass. The
 * old password must be non-empty, the new one must be 6 to 16 characters, and the confirmation
 * must equal it. The first field that fails gets an inline error and focus. On a successful reply,
 * the new password is saved under xml_setting/pwd and the screen closes. Otherwise the server's
 * message or a failure toast shows.
 */
package com.eldero.kuwei.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.SPUtil;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.AccountManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONObject;

/** Changes the login password: the old one (the server checks it) and the new one twice. */
public class ChangePwdActivity extends BaseActivity {
	private EditText oldpwd, newpwd, newpwd2;
	private AccountManager manager;

	@Override
	protected void initView() {
		addContent(R.layout.activity_changepwd);
		setTitleText("修改密码");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		newpwd2 = (EditText) findViewById(R.id.newpwd2);
		findViewById(R.id.confirm_pwd).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		manager = AccountManager.getInstance();
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled here; other ids go to BaseActivity.
		if (v.getId() != R.id.confirm_pwd) {
			super.onClick(v);
			return;
		}
		String pwd = newpwd.getText().toString();
		if (TextUtils.isEmpty(oldpwd.getText().toString())) {
			showError(oldpwd, "请输入原密码");
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			showError(newpwd, "密码长度需在6~16位之间");
		} else if (!pwd.equals(newpwd2.getText().toString())) {
			showError(newpwd2, "密码和确认密码不相同");
		} else {
			// newpwd_key tells update which field to change. The old password goes along so the
			// server can check it.
			manager.update(this, UserInfo.getInstance().getId(), oldpwd.getText().toString(),
					AccountManager.newpwd_key, pwd, handler);
		}
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			manager.closeDialog();
			ResultModel model = manager.getResult(json);
			if (model.getResult()) {
				ToastUtil.showShotToast("修改成功");
				// the login screen fills in the saved password
				SPUtil.put("xml_setting", "pwd", newpwd.getText().toString());
				// The screen closes only after the server confirms and the saved password has been
				// updated.
				finish();
			} else {
				ToastUtil.showShotToast(model.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			// A network failure leaves the fields as typed, so the user can retry.
			ToastUtil.showShotToast("修改密码失败");
		}
	};

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
