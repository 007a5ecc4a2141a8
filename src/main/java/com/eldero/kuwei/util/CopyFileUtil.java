package com.eldero.kuwei.util;

import android.content.res.Resources;

import com.eldero.bqc.R;
import com.eldero.kuwei.Constant;
import com.eldero.kuwei.KuWeiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the app's pictures that shares hand on by path to the SD card's image folder. */
public class CopyFileUtil {

	/** Writes logo.png and share.png into SD_PATH + IMG_PATH where they are missing. */
	public static void copyLogo() {
		KuWeiApplication app = KuWeiApplication.getInstance();
		File dir = new File(app.SD_PATH + Constant.IMG_PATH);
		// If the folder can't be made, the copies fail and are only logged.
		dir.mkdirs();
		copy(app.getResources(), R.drawable.logo, new File(dir, "logo.png"));
		copy(app.getResources(), R.drawable.share, new File(dir, "share.png"));
	}

	private static void copy(Resources res, int id, File to) {
		// An existing file is never overwritten, so a changed drawable does not replace one
		// already copied.
		if (to.exists()) {
			return;
		}
		try {
			// The raw bytes are copied in 4 KB blocks.
			InputStream in = res.openRawResource(id);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
