/*
 * Image slot with a key, an optional Bitmap and a file path; the three static keys name the slot
 * kinds that key is compared against.
 */
package com.eldero.kuwei.model;

import android.graphics.Bitmap;

public class ImageParam {
	public static String imgKey = "img";
	public static String addKey = "add";
	public static String emptyKey = "empty";
	public String key;
	public Bitmap img;
	public String path;
	public ImageParam(String key, Bitmap img, String path) {
		super();
		this.key = key;
		this.img = img;
		this.path = path;
	}
	
	
}
