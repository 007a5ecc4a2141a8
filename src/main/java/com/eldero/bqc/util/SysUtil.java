package com.eldero.bqc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SysUtil {

	/** The app's working folder: its external files folder, else its internal one. */
	public static String getPgPath(Context context) {
		// getExternalFilesDir gives null when external storage is not available.
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getPath();
	}

	/** The SD card root, or null when there is none. */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
}
