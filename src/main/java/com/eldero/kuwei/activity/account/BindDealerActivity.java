/*
 * Reads an invite code, rejects a blank one with a toast, and otherwise posts user_id and
 * invitation to User/bindDealer through TopLifeManager. One shared handler takes the reply. On
 * success it stores the returned userpid on the UserInfo singleton, sets result 100 and finishes.
 * On failure it shows the server message or a timeout toast. Every callback first calls
 * manager.closeDialog.
 */
package com.eldero.kuwei.activity.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the logged-in user to a dealer by the dealer's invite code; returns result 100 once the
 * server has bound them.
 */
public class BindDealerActivity extends BaseActivity {

	private EditText et_dealer;
	private Button confirm;
	/**
	 * This is set in initData, which BaseActivity runs after initView. The click listener and
	 * handler read it only later, once a request is under way.
	 */
	TopLifeManager manager;

	@Override
	protected void initView() {
		addContent(R.layout.activity_binddealer);
		setTitleText("绑定经销商");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_dealer = (EditText) findViewById(R.id.et_dealer);
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes a code of only spaces count as empty, so "  " becomes "" and only
				// the toast shows.
				String code = et_dealer.getText().toString().trim();
				if (code.equals("")) {
					ToastUtil.showShotToast("请输入经销商邀请码");
				} else {
					doBindDealer(code);
				}
			}
		});
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	/**
	 * This is built when the field is initialised, before onCreate. Its methods touch manager only
	 * once a request is made, and by then initData has set it.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject responseJson) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(responseJson);
			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("绑定经销商", responseJson.toString());
			if (resultModel.getResult()) {
				// The new userpid is read from the data object of the reply and kept on the
				// UserInfo singleton for the rest of the session.
				UserInfo.getInstance().setUserpid(responseJson.optJSONObject("data").optString("userpid"));
				ToastUtil.showShotToast("绑定成功");
				// The caller sees 100 only on a confirmed bind. Leaving by the back button keeps
				// the default result.
				setResult(100);
				finish();
			} else {
				ToastUtil.showShotToast(resultModel.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			// Only this failure variant shows a message. The JSON-bodied failures below just close
			// the dialog.
			ToastUtil.showLongToast("网络连接超时");
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}
	};

	/**
	 * If a put throws, the exception is printed and no request is sent, because the request call
	 * sits inside the same try.
	 */
	private void doBindDealer(String code) {
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", UserInfo.getInstance().getId());
			data.put("invitation", code);
			manager.request(this, data, "User/bindDealer", "绑定经销商", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
