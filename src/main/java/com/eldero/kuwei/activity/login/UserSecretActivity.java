/*
 * Shows an agreement page in a WebView: initView loads a fixed page, and getURL can ask
 * "UserInfo/getHtml" for a page address, sending the current user id and type 1. When the handler
 * gets a true result, it parses the reply into urlmodel and loads its filepath into the same
 * WebView. A false result shows the server's message. Every failure callback closes the progress
 * dialog, and only the one-argument failure shows a timeout toast. manager is set in initData and
 * is needed by getURL and the handler.
 */
package com.eldero.kuwei.activity.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.UrlModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSecretActivity extends BaseActivity {
	private WebView webview;
	TopLifeManager manager;
	/**
	 * Holds the most recent parsed reply; its filepath is the page shown after a successful
	 * request.
	 */
	UrlModel urlmodel;

	@Override
	protected void initView() {
		addContent(R.layout.activity_about);
		initTitleView();

		webview = (WebView) findViewById(R.id.wvabout);

		webview.loadUrl("http://203.0.113.10/hishare/login.html");
		webview.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	public void initTitleView() {
		setTitleText("用户协议");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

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
	
	/**
	 * Builds the request body, sends it with the shared handler and returns the body that was
	 * sent.
	 */
	private JSONObject getURL() {

		JSONObject jo = new JSONObject();

		try {
			jo.put("user_id", UserInfo.getInstance().getId());
			jo.put("type", 1);
			
			manager.request(this, jo, "UserInfo/getHtml", "用户协议", handler);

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
				Log.i("用户协议", response.toString());
			}
			if (model.getResult()) {
				ToastUtil.showShotToast("成功");

				// The parsed address replaces whatever page is currently shown in the WebView.
				urlmodel = manager.parseUrl(response);
				webview.loadUrl(urlmodel.filepath);
				webview.setWebViewClient(new HelloWebViewClient());
				
			} else {
				// On a false result, the server-provided message from the ResultModel is shown to
				// the user.
				ToastUtil.showShotToast(model.msg);
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray arg1) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			manager.closeDialog();
		}

		// A failure without any response body is reported as a network timeout.
		@Override
		public void onFailure(Throwable arg0) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}

	};
	
	/**
	 * Returning true after loading the url in the same view keeps navigation inside this WebView.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
