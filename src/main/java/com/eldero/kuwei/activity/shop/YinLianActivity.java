/*
 * Shows a payment page inside a WebView. initView builds the title bar and a WebView with
 * JavaScript enabled, which exposes a MyObject bridge to page scripts. initData then loads the
 * address passed in the launching intent. Each finished page load is logged, and pages with
 * certificate errors are refused.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;

/**
 * 银联支付界面
 */
public class YinLianActivity extends BaseActivity {
	private WebView webview;
	private String url;
	public Handler handler = new Handler();
	private Context context = this;

	@Override
	protected void initView() {
		addContent(R.layout.activity_about);
		initTitleView();
		webview = (WebView) findViewById(R.id.wvabout);


		webview.setWebViewClient(new HelloWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// Page scripts reach this object under the name "myObject". It is given this activity's
		// context and the handler field created with it.
		webview.addJavascriptInterface(new MyObject(context, handler), "myObject");

	}

	public void initTitleView() {
		setTitleText("银联支付");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void initData() {
		// The intent must carry a "url" string extra. The load relies on initView having already
		// assigned webview.
		url = getIntent().getExtras().getString("url");
		webview.loadUrl(url);
	}

	// 设置在当前WebView中加载页面
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i("url>>>>>>>", url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); // 证书无效时不加载
		}
	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

}
