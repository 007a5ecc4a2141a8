/*
 * Requests one message by the meg_id extra from UserInfo/getMessageInfo. When the result model
 * reports success, it fills the title and content views from manager.parseMsgInfo. A failed result
 * shows the server's message, and a network failure shows a toast. The request is made in
 * initData, after initView has found both views the handler writes to.
 */
package com.eldero.kuwei.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MsgInfoModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** One of my messages (extra meg_id): its title and content, fetched from the server. */
public class MessageInfoActivity extends BaseActivity {
	private TextView msg_title;
	private TextView msg_content;
	private TopLifeManager manager;

	@Override
	protected void initView() {
		addContent(R.layout.activity_messageinfo);
		setTitleText("消息详情");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		msg_title = (TextView) findViewById(R.id.msg_title);
		msg_content = (TextView) findViewById(R.id.msg_content);
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			// meg_id is read as a String extra and sent to the server under the key id.
			object.put("id", getIntent().getStringExtra("meg_id"));
			// The request sits inside the try, so if building the body fails, nothing is sent and
			// the screen stays empty.
			manager.request(this, object, "UserInfo/getMessageInfo", "消息详情", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (model.getResult()) {
				MsgInfoModel info = manager.parseMsgInfo(object);
				msg_title.setText(info.title);
				msg_content.setText(info.content);
			} else {
				ToastUtil.showShotToast(model.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			ToastUtil.showShotToast("网络连接失败");
		}
	};

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
