package com.eldero.kuwei.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldero.kuwei.KuWeiApplication;

import java.io.File;

/** Reads the pictures the download queue saved into the image folder. */
public class ImageDisk {
	private static ImageDisk instance;

	public static synchronized ImageDisk getIntance() {
		if (instance == null) {
			instance = new ImageDisk();
		}
		return instance;
	}

	/** The picture at path, sampled down to fit the screen; null when there is none. */
	public Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= KuWeiApplication.screenWidth
				&& KuWeiApplication.screenWidth > 0) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** An ad picture at path, whole; null when there is none. */
	public Bitmap getAdBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Whether fileName is in the image folder. */
	public boolean contains(String fileName) {
		return new File(KuWeiApplication.getInstance().getImagePath(), fileName).isFile();
	}
}
