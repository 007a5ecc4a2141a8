package com.eldero.bqc;

import android.content.Intent;

import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.SPUtil;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.login.LoginActivity;
import com.eldero.kuwei.util.ImageHelper;

/** The application: the kuwei start-up, plus the image loader and log-out of the bqc screens. */
public class MyApplication extends KuWeiApplication {

	public static MyApplication getInstance() {
		return (MyApplication) KuWeiApplication.getInstance();
	}

	public static MyApplication getInstance_2() {
		return getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate, which sets the instance that getInstance and SPUtil read.
		ImageHelper.getInstance_2().init(
				ImageHelper.getInstance_2().getImageLoaderConfiguration(this).build());
	}

	/** Forgets the user and goes back to the login screen. */
	public void logout() {
		UserInfo.getInstance().cleanCache();
		SPUtil.put("xml_setting", "auto_login", false);
		// Finishes every open screen before the login screen starts.
		saftyExit();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK lets the application context start a screen; CLEAR_TASK leaves the login screen
		// alone in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
