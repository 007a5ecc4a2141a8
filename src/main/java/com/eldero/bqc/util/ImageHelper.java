package com.eldero.bqc.util;

/** The bqc screens' name for the app's one image loader, com.eldero.kuwei.util.ImageHelper. */
public class ImageHelper {

	public static com.eldero.kuwei.util.ImageHelper getInstance() {
		// Both names hand back the same loader.
		return com.eldero.kuwei.util.ImageHelper.getInstance_2();
	}

	public static com.eldero.kuwei.util.ImageHelper getInstance_2() {
		return com.eldero.kuwei.util.ImageHelper.getInstance_2();
	}
}
