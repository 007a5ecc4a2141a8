package com.eldero.kuwei.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileHelper {

	/** Saves bitmap as a PNG at path (folders made as needed); a null bitmap saves nothing. */
	public static void cpAssets(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
