package com.eldero.bqc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.eldero.bqc.constance.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures from the camera or the gallery (DialogUtil.showPicChooseDialog asks which): getPicture
 * reads what came back into a file of its own, first through the system's square crop when asked
 * and one is there.
 */
public class TackPicturesUtil {
	static final int CAMERA = 0x5a1;
	static final int GALLERY = 0x5a2;
	private static final int CROP = 0x5a3;
	/**
	 * Fixed names: each shot or crop overwrites the last, so getPicture copies it out at once.
	 */
	private static final File CAMERA_FILE = new File(Path.IMAGE_CACHE_PATH, "camera.jpg");
	private static final File CROP_FILE = new File(Path.IMAGE_CACHE_PATH, "crop.jpg");

	private final Activity activity;
	/** The files made here, deleted by clearAllChooseHistory. */
	private final List<File> chosen = new ArrayList<File>();

	public TackPicturesUtil(Activity activity) {
		this.activity = activity;
	}

	/** Opens the camera or the gallery for activity; the picture comes back to its onActivityResult. */
	static void choose(Activity activity, boolean camera) {
		if (camera) {
			// With EXTRA_OUTPUT the camera writes to CAMERA_FILE, and getPicture reads that file
			// rather than the result's data.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					shared(activity, CAMERA_FILE));
			// The camera app needs write permission on the content URI.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			activity.startActivityForResult(intent, CAMERA);
		} else {
			activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
		}
	}

	/** A content URI others may write file through. */
	private static Uri shared(Activity activity, File file) {
		file.getParentFile().mkdirs();
		// The authority, package name plus .fileprovider, must match the FileProvider the app
		// declares.
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
	}

	/**
	 * The path of the picture a result brings, or null when it brings none or has gone to be
	 * cropped (its crop's result brings it).
	 */
	public String getPicture(int requestCode, int resultCode, Intent data, boolean crop) {
		try {
			InputStream in;
			// Camera and crop results are read from the fixed files; only a gallery result carries
			// its picture in data.
			if (requestCode == CAMERA || requestCode == CROP) {
				in = new FileInputStream(requestCode == CAMERA ? CAMERA_FILE : CROP_FILE);
			} else if (requestCode == GALLERY && data != null && data.getData() != null) {
				in = activity.getContentResolver().openInputStream(data.getData());
			} else {
				return null;
			}
			// Copied to a file of its own so the next shot or crop can't overwrite it.
			File file = new File(Path.IMAGE_CACHE_PATH, "pick_" + System.nanoTime() + ".jpg");
			copy(in, file);
			// Listed so clearAllChooseHistory can delete it.
			chosen.add(file);
			// A crop's own result is not cropped again; when no cropper exists, the uncropped path
			// comes back.
			return crop && requestCode != CROP && crop(file) ? null : file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			// in is closed even when the copy fails.
			in.close();
		}
	}

	/** Sends file to the system's square crop, if there is one. */
	private boolean crop(File file) {
		Intent cropper = new Intent("com.android.camera.action.CROP").setType("image/*");
		// With no app for the crop action the caller keeps the uncropped file.
		if (cropper.resolveActivity(activity.getPackageManager()) == null) {
			return false;
		}
		cropper.setDataAndType(shared(activity, file), "image/*").putExtra("crop", "true").putExtra("aspectX", 1)
				.putExtra("aspectY", 1).putExtra(MediaStore.EXTRA_OUTPUT, shared(activity, CROP_FILE));
		cropper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(cropper, CROP);
		return true;
	}

	public void clearAllChooseHistory() {
		for (File file : chosen) {
			// A failed delete is ignored; the list is emptied either way.
			file.delete();
		}
		chosen.clear();
	}
}
