/*
 * Collects a real name and an Alipay account from two text fields and requires both to be
 * non-empty after trimming. It then posts them with the current user id to "UserInfo/addAlipay"
 * through the shared TopLifeManager. manager is set in initData and used by both doBindZfb and the
 * response handler, so a click assumes initData has already run. Every handler callback closes the
 * manager's dialog. On a successful result the screen shows a toast and finishes; otherwise it
 * shows the server's message.
 */
package com.eldero.kuwei.activity.myasset;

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

public class BindZfbActivity extends BaseActivity {

	private EditText et_truename,et_zfbname;
	private Button confirm;
	TopLifeManager manager;
	private String real_name,zfb_name;

	@Override
	protected void initView() {
		addContent(R.layout.activity_bindzfb);
		setTitleText("绑定支付宝");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_truename = (EditText)this.findViewById(R.id.et_truename);
		et_zfbname = (EditText)this.findViewById(R.id.et_zfbname);
		confirm = (Button)this.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Trimming makes whitespace-only input count as empty, and the trimmed values are
				// the ones sent.
				real_name = et_truename.getText().toString().trim();
				zfb_name = et_zfbname.getText().toString().trim();
				// The name is checked first, so when both fields are blank only the name prompt
				// appears.
				if(real_name.equals("")){
					ToastUtil.showShotToast("请输入姓名");
				}else if(zfb_name.equals("")){
					ToastUtil.showShotToast("请输入支付宝账号");
				}else{
					doBindZfb(real_name, zfb_name);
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
	 * One handler instance serves every bind request from this screen.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, JSONObject responseJson) {
			manager.closeDialog();
			ResultModel resultModel = manager.getResult(responseJson);
			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("绑定支付宝详情", responseJson.toString());
			if (resultModel.getResult()) {
				ToastUtil.showShotToast("绑定成功");
				finish();
			} else {
				ToastUtil.showShotToast(resultModel.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable error) {
			// Only this throwable-only overload tells the user anything; the other failure
			// overloads just close the dialog.
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}
	};
	
	
		//提交支付宝绑定请求
		private JSONObject doBindZfb(String truename,String zfbname) {
			JSONObject data = new JSONObject();
			// If a put throws, manager.request is skipped, so no request is sent and no dialog is
			// closed by the handler.
			try {
				data.put("user_id", UserInfo.getInstance().getId());
				data.put("real_name", truename);
				data.put("alipay", zfbname);
				manager.request(this, data, "UserInfo/addAlipay", "绑定支付宝", handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The payload is returned whether or not the request was sent.
			return data;
		}
}
