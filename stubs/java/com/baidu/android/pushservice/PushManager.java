/*
 * Stand-in for the Baidu push SDK (served by no registry): the members the hot page calls. Push is
 * a device service that is not rebuilt here, so binding, location and tags do nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void enableLbs(Context context) {
	}

	public static void setTags(Context context, List<String> tags) {
	}
}
