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
			// A path with no parent folder throws here, and the error is only logged.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Deletes the file at path, if there is one. */
	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/** Deletes everything in the folder at path; the folder stays. */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				// Contents go first, because File.delete fails on a folder that is not empty.
				delAllFile(f.getPath());
				f.delete();
			}
		}
	}

	/** The bytes held by dir and all its folders. */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subfolders are summed recursively. An unreadable folder (null listFiles) counts
				// as 0.
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}
}
