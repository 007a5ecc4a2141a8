/*
 * Sets up a screen whose layout holds a WebView, enabling JavaScript on it and attaching a default
 * WebChromeClient. It loads no page itself, and its data, save and resume hooks do nothing.
 */
package com.eldero.kuwei.activity.group;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;

/**
 * 描述：<p>视频展示Html5</p>
 */
public class PostVideoActivity extends BaseActivity{
	private WebView webview;
	@Override
	protected void initView() {
		addContent(R.layout.activity_postvideo);
		webview = (WebView)findViewById(R.id.webview_postvideo);
		//支持javascript  
		webview.getSettings().setJavaScriptEnabled(true);  
		// 设置WebChromeClient
		webview.setWebChromeClient(new WebChromeClient()); 

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}

}
