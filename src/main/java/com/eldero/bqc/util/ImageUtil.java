package com.eldero.bqc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures made small enough to send. */
public class ImageUtil {

	/**
	 * A JPEG copy of the picture at srcPath in outDir, its longer side at most maxSide; a picture
	 * that can't be read is sent as it is.
	 */
	public static String getZipImg(String srcPath, String outDir, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Halves while the decoded side would still reach maxSide: 4000 px with maxSide 1000 gives
		// sample 4, decoding 1000 px.
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		// Finishes the shrink exactly: 3000 px with maxSide 1000 decodes at sample 2 to 1500 px,
		// then scale 0.667 gives 1000.
		float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		// A new name per call, so earlier copies are not overwritten.
		File out = new File(outDir, "zip_" + System.nanoTime() + ".jpg");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			return out.getPath();
		} catch (IOException e) {
			// When writing fails the original path is sent instead.
			return srcPath;
		}
	}
}
