/*
 * Runs app-wide start-up: it stores itself as the static instance, records the screen size and
 * whether the SD card is mounted, and keeps a list of live activities through lifecycle callbacks
 * so that saftyExit can finish them all. The path getters choose SD or app storage from that one
 * start-up check and create the folder.
 */
package com.eldero.kuwei;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KuWeiApplication extends Application {
	private static KuWeiApplication instance;
	public static int screenWidth, screenHeight;
	public Toast myToast;
	public String SD_PATH;
	public boolean sdCardIsExist;
	public boolean disanfang;
	public boolean IsSetTeadePwd;
	public boolean displayFlag;
	private boolean hasInit;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static KuWeiApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance returns this app from here on; before onCreate it returns
		// null.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Checked only once, so a card mounted or removed later does not change the paths that dir
		// chooses.
		sdCardIsExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		SD_PATH = Environment.getExternalStorageDirectory().getPath();
		myToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				activities.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				activities.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
	}

	public boolean isShowLog() {
		return false;
	}

	private String dir(String sdPath, String appPath) {
		// With a card, getImagePath gives SD_PATH plus /kuwei/img/; without one, it gives the app
		// folder. mkdirs also creates any missing parent folders.
		String path = sdCardIsExist ? SD_PATH + sdPath : appPath;
		new File(path).mkdirs();
		return path;
	}

	public String getImagePath() {
		return dir(Constant.IMG_PATH, Constant.IMG_APP_PATH);
	}

	public String getSoundPath() {
		return dir("/kuwei/sound/", getFilesDir() + "/sound/");
	}

	public String getMp4Path() {
		return dir(Constant.MP4_PATH, Constant.MP4_APP_PATH);
	}

	/** Marks whether start-up has run; the launcher screens reset it on back. */
	public void changehasInit(boolean hasInit) {
		this.hasInit = hasInit;
	}

	/** Finishes every open screen. */
	public void saftyExit() {
		// Loops over a copy, so removals made by onActivityDestroyed cannot change the list being
		// iterated.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
	}
}
