/*
 * Lets the user publish a custom request. The title bar's text view acts as the send button: it
 * checks that the title and content fields are non-blank, then posts them with the user id through
 * TopLifeManager. The shared handler field receives the reply, and each of its callbacks closes
 * the manager's dialog.
 */
package com.eldero.kuwei.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * ClassName:SendCustomerActivity<br>
 * Function: 发布定制界面<br>
 */
public class SendCustomerActivity extends BaseActivity {
	Button button;
	EditText editText1;
	EditText editText2;
	TopLifeManager manager;
	@Override
	// 设置内容
	protected void initView() {
		KuWeiApplication.getInstance().getSoundPath();
		setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		addContent(R.layout.activity_custom);
		getTextView().setTextColor(getResources().getColor(android.R.color.white));
		button = (Button)findViewById(R.id.btn_send);
		// The layout's own send button is hidden, so sending goes through the title-bar text view
		// set up below.
		button.setVisibility(View.GONE);
		editText1 = (EditText)findViewById(R.id.e_post);
		editText2 = (EditText)findViewById(R.id.et_sendmessage);
		setTitleText("发布定制");
		// 标题右文字按钮
		TextView send = getTextView();
		send.setBackgroundResource(R.drawable.textview_style);
		send.setTextColor(getResources().getColor(R.color.org_bg));
		send.setText("发布");
		send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					// Both fields are trimmed, so input of only spaces counts as empty; the title
					// is checked first, and a request goes out only when both are non-empty.
					String title = editText1.getText().toString().trim();
					String content = editText2.getText().toString().trim();
					if ("".equals(title)) {
						ToastUtil.showShotToast("请输入标题");
					}else if ("".equals(content)) {
						ToastUtil.showShotToast("请输入内容");
					} else {
						getData(title, content);
					}
		}});
	}
	public void setTitleView() {}
	@Override
	protected void initData() {
		// getData and the response handler both use manager, so it must be set before the first
		// send click.
		manager = TopLifeManager.getInstance();
	}
	
	@Override
	protected void saveTemp(Bundle bundle) {
		
	}
	
	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}
	
	/**
	 * Builds the JSON body and starts the request in one step; if a put throws JSONException,
	 * request is never reached and only the stack trace is printed.
	 */
	private JSONObject getData(String title , String content){
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			object.put("tittle", title);
			object.put("content", content);
			manager.request(this,object,"Commission/add", "发布定制", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
		@SuppressWarnings("static-access")
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			// The ResultModel's flag decides between finishing the screen with RESULT_OK and
			// showing the server's msg while the screen stays open.
			ResultModel model = manager.getResult(response);
			if( KuWeiApplication.getInstance().isShowLog())
				Log.i("发布定制", response.toString());
			if(model.getResult()){
				ToastUtil.showLongToast("发布成功");
				  setResult(Activity.RESULT_OK);
				  finish();
			}else{
				ToastUtil.showLongToast(model.msg);
			}
		}
		// The failure overloads only close the dialog and log, so the user sees no message and the
		// screen stays open.
		@Override
		public void onFailure(Throwable e, String s) {
			manager.closeDialog();
			  Log.d("zhi1", s);
		}
		
		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			   Log.d("zhi2", errorResponse.toString());
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		}
		
		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};
}
