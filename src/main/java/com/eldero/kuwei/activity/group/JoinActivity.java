/*
 * Lets the user sign up for an activity post by sending a name and mobile number. initView reads
 * the Post and sets up the title's text button, either as a prompt with no action or as the submit
 * button. Submitting validates the two fields, then commentPost sends the request through
 * TopLifeManager. The shared handler closes the manager's dialog and, on success, returns
 * RESULT_OK to the caller.
 */
package com.eldero.kuwei.activity.group;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.PhoneUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinActivity extends BaseActivity{
	Post data;
	EditText name,phone;
	TopLifeManager manager;
	
	/**
	 * Shared by every commentPost request; both outcomes close the manager's dialog before doing
	 * anything else.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int arg0, JSONObject arg1) {
			manager.closeDialog();
			ResultModel model = manager.getResult(arg1);
			
			if(KuWeiApplication.getInstance().isShowLog())
				Log.i("参加活动", arg1.toString());
			
			// On success the caller gets RESULT_OK and this screen closes; otherwise the server's
			// msg is shown and the form stays open for another try.
			if(model.getResult()){
				ToastUtil.showLongToast("报名成功");
				JoinActivity.this.setResult(RESULT_OK);
				JoinActivity.this.finish();
				return;
			}
			ToastUtil.showLongToast(model.msg);
			return;
		}
		@Override
		public void onFailure(Throwable e, String errorResponse) {
			manager.closeDialog();
			return;
		}
	};
	
	@Override
	protected void initView(){
		this.addContent(R.layout.activity_join);
		// The Post must be passed as the serializable extra "post"; its role_id is read right
		// below.
		data = (Post)this.getIntent().getSerializableExtra("post");		
		name = (EditText) findViewById(R.id.send_name);
		phone = (EditText) findViewById(R.id.send_phone);
		
		TextView tv = this.getTextView();
		tv.setTextColor(0xFFFF537B);
		this.setTitleText("参加活动");
		// A role_id of -1 leaves the text as a prompt with no click listener, so nothing can be
		// submitted.
		if(data.role_id==-1){
			tv.setText("请先加入圈子");
		}else{
			tv.setText("提交");
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String nameStr = name.getText().toString().trim();
					String phoneStr = phone.getText().toString().trim();
					if("".equals(nameStr)||nameStr==null){
						ToastUtil.showShotToast("请输入姓名");
					}else if("".equals(phoneStr)||phoneStr==null){
						ToastUtil.showShotToast("请输入电话号码");
					}else{
						// Only a number accepted by PhoneUtil.isMobileNO is sent; anything else
						// gets a toast and no request.
						if(PhoneUtil.isMobileNO(phoneStr)){
							commentPost(nameStr,phoneStr);
							return;
						}
						ToastUtil.showShotToast("请输入正确电话号码");
					}
				}			
			});
		}
		
		
		
		
		this.setTitleLeftButton("", R.drawable.f_back,
				new View.OnClickListener() {
					public void onClick(View v) {
						JoinActivity.this.finish();
					}
				});
		
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	@Override
	protected void saveTemp(Bundle paramBundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle paramBundle) {
		
	}
	
	/**
	 * Type 4 marks a join; img_list, video and radio are fixed values, and the caller ignores the
	 * returned JSON. If a put throws, no request is sent.
	 */
	private JSONObject commentPost(String name,String phone){
		JSONObject json=new JSONObject();
		try {
			json.put("user_id", UserInfo.getInstance().getId());
			json.put("subject_id", data.subject_id);
			json.put("type", 4);//加入
			json.put("img_list", "1");
			json.put("video", "2");
			json.put("radio", "1");
			json.put("mobile_phone", phone);
			json.put("real_name", name);
			manager.request(this, json, "Circle/addSubjectComment", "参加活动", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
