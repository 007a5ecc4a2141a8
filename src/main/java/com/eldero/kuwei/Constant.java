package com.eldero.kuwei;

import android.os.Build;

public class Constant {
	/** The "system" value of every request envelope. */
	public static final String sendParam = Build.VERSION.RELEASE;
	/** Folders under the SD card root (KuWeiApplication.SD_PATH). */
	public static final String IMG_PATH = "/kuwei/img/";
	public static final String MP4_PATH = "/kuwei/mp4/";
	/** The same folders in the app's own storage, used when there is no SD card. */
	public static final String IMG_APP_PATH = "/data/data/com.eldero.bqc/files/img/";
	public static final String MP4_APP_PATH = "/data/data/com.eldero.bqc/files/mp4/";
}
