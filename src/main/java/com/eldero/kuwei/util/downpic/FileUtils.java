package com.eldero.kuwei.util.downpic;

import java.io.File;

public class FileUtils {

	/** Deletes file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
