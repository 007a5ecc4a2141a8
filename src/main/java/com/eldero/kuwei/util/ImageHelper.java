package com.eldero.kuwei.util;

/** The kuwei screens' name for the app's one image loader, com.eldero.bqc.util.ImageHelper. */
public class ImageHelper extends com.eldero.bqc.util.ImageHelper {

	private ImageHelper() {
	}
}
