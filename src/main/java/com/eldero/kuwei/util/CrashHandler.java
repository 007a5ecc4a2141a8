/*
 * Each message becomes one line, written to the SD card when sdCardIsExist is set.
 */
package com.eldero.kuwei.util;

import com.eldero.kuwei.KuWeiApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The app's trace log: each message is appended, with its time, to kuwei/log/crash.log. */
public class CrashHandler {

	public static void saveCrashInfoToFile(String msg) {
		KuWeiApplication app = KuWeiApplication.getInstance();
		// Without an SD card, the log goes to the app's files folder under log/.
		File dir = new File(app.sdCardIsExist ? app.SD_PATH + "/kuwei/log/" : app.getFilesDir() + "/log/");
		dir.mkdirs();
		// true opens the file for append. The writer is closed even if write fails, and an
		// IOException is only printed, never thrown to callers.
		try (FileWriter out = new FileWriter(new File(dir, "crash.log"), true)) {
			out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
