/*
 * Loads images into ImageViews through a single shared Universal Image Loader subclass and opens a
 * full-screen picture viewer. getDisplayBuilder supplies the base display options (disk cache on,
 * memory cache off, EXIF orientation honoured), and each display method adds placeholder images, a
 * rounded displayer or progress listeners before handing off to the inherited displayImage.
 * getImageLoaderConfiguration returns a configuration builder whose disk cache lives under
 * Path.IMAGE_CACHE_PATH; the library needs init with a configuration before any display call
 * works. showBigImage starts ShowPicActivity from the application context with the URL list and
 * starting index.
 */
package com.eldero.kuwei.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.eldero.bqc.MyApplication;
import com.eldero.bqc.comment.activity.ShowPicActivity;
import com.eldero.bqc.constance.Path;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageHelper extends ImageLoader {

	/**
	 * Created on the first getInstance_2 call and returned on every later call.
	 */
	private static ImageHelper instance = null;

	/**
	 * Hides the library's static ImageLoader.getInstance, so callers going through this class get
	 * this subclass's singleton typed as ImageLoader.
	 */
	public static ImageLoader getInstance() {
		return getInstance_2();
	}

	/**
	 * Private, so the only way to get an instance is getInstance_2.
	 */
	private ImageHelper() {

	}

	public static ImageHelper getInstance_2() {
		if (instance == null) {
			instance = new ImageHelper();
		}
		return instance;
	}

	// 没有进度条
	public void displayImage(String imageUrl, ImageView imageView, int deafult,
			int net_default) {
		// net_default covers both a null or empty URI and a failed load; deafult shows only while
		// the load is running.
		DisplayImageOptions.Builder builder = getDisplayBuilder();
		builder.showImageForEmptyUri(net_default);
		builder.showImageOnFail(net_default);
		builder.showImageOnLoading(deafult);

		displayImage(imageUrl, imageView, builder.build());

	}

	// 没有进度条
	public void displayRoundImage(String imageUrl, ImageView imageView,
			int deafult, int net_default) {
		DisplayImageOptions.Builder builder = getDisplayBuilder();
		builder.showImageForEmptyUri(net_default);
		builder.showImageOnFail(net_default);
		// The argument is the corner radius in pixels, so small views come out fully round.
		builder.displayer(new RoundedBitmapDisplayer(100));

		displayImage(imageUrl, imageView, builder.build());

	}

	public void displayRoundImage115(String imageUrl, ImageView imageView,
			int deafult, int net_default) {
		DisplayImageOptions.Builder builder = getDisplayBuilder();
		builder.showImageForEmptyUri(net_default);
		builder.showImageOnFail(net_default);
		builder.displayer(new RoundedBitmapDisplayer(115));

		displayImage(imageUrl, imageView, builder.build());

	}

	// 有进度条
	public void displayImage(Context context, final String imageUrl,
			ImageView imageView) {
		// The dialog is never shown up front; onProgressUpdate shows it when the first progress
		// report arrives.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("下载图片: 0%");
		// The dialog closes when the load ends, whether it succeeded or failed.
		displayImage(imageUrl, imageView, getDisplayBuilder().build(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						pd.dismiss();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						pd.dismiss();
					}
				},
				new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri,
							View view, int current, int total) {
						try {
							if (pd != null)
								pd.show();
							// Integer percent, e.g. current 512 and total 2048 give 25%; total 0
							// throws ArithmeticException, which the catch swallows.
							pd.setMessage("下载图片: " + current * 100 / total + "%");
							// Closes the dialog as soon as the byte count reaches the total,
							// before onLoadingComplete runs.
							if (current == total) {
								if (pd != null)
									pd.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Returns a fresh builder on each call, so options one caller adds never leak into another
	 * caller's display.
	 */
	public DisplayImageOptions.Builder getDisplayBuilder() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		builder.cacheInMemory(false);
		builder.considerExifParams(true);

		return builder;
	}

	/**
	 * Returns the builder rather than a built configuration, so callers can add settings before
	 * passing it to init.
	 */
	public ImageLoaderConfiguration.Builder getImageLoaderConfiguration(
			Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.diskCache(new UnlimitedDiskCache(new File(
				Path.IMAGE_CACHE_PATH)));
		return config;

	}

	/** Shows urls full screen, starting at index. */
	public void showBigImage(List<String> urls, int index) {
		Intent intent = new Intent(MyApplication.getInstance(), ShowPicActivity.class);
		// The list is copied because putStringArrayListExtra needs an ArrayList and the single-URL
		// overload passes an immutable singletonList.
		intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
		intent.putExtra("index", index);
		// Needed because the activity is started from the application context, which has no task
		// of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);
	}

	public void showBigImage(String url) {
		// One URL becomes a one-item list shown from index 0.
		showBigImage(Collections.singletonList(url), 0);
	}

}
