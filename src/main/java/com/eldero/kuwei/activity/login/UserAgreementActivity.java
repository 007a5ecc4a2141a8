/*
 * Shows the user agreement page in a WebView under a title bar whose left button closes the
 * screen. HelloWebViewClient loads each followed link inside the same WebView.
 */
package com.eldero.kuwei.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;

public class UserAgreementActivity extends BaseActivity {
	private WebView webview;

	@Override
	protected void initView() {
		addContent(R.layout.activity_about);
		initTitleView();

		webview = (WebView) findViewById(R.id.wvabout);

		webview.loadUrl("http://www.agreement.example/phpcms/templates/default/TopLifeApp/UseAgreement.html");
		webview.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	protected void initData() {
	}

	public void initTitleView() {
		setTitleText("用户使用协议");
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
	 * Loading the url in the same view and returning true keeps link navigation inside this
	 * WebView, instead of handing links to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
