package com.eldero.kuwei.util.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into ImageViews off the main thread, scaled down to about the requested
 * size, and keeps them in its ImageCache. A view asked for another URL meanwhile keeps the newer one.
 */
public class ImageFetcher {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler main = new Handler(Looper.getMainLooper());
	/** The URL each view is waiting for. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private int width, height, loadingImage;
	private ImageCache cache;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		width = imageWidth;
		height = imageHeight;
	}

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public void setImageCache(ImageCache cache) {
		this.cache = cache;
	}

	public void setImageSize(int size) {
		setImageSize(size, size);
	}

	public void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** What a view shows while its picture loads. */
	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	/** data: a URL (String), or a Drawable shown at once. */
	public void loadImage(Object data, ImageView imageView) {
		if (data instanceof Drawable) {
			pending.remove(imageView);
			imageView.setImageDrawable((Drawable) data);
		} else {
			load(data == null ? null : data.toString(), imageView, width, height);
		}
	}

	public void loadImage(String url, ImageView imageView, float width, float height) {
		load(url, imageView, (int) width, (int) height);
	}

	public void loadImage1(String url, ImageView imageView, int width, int height) {
		load(url, imageView, width, height);
	}

	private void load(final String url, final ImageView imageView, final int w, final int h) {
		if (imageView == null) {
			return;
		}
		Bitmap cached = url == null || cache == null ? null : cache.get(url);
		if (cached != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		} else {
			imageView.setImageDrawable(null);
		}
		if (url == null || url.length() == 0) {
			pending.remove(imageView);
			return;
		}
		pending.put(imageView, url);
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url, w, h);
				main.post(new Runnable() {
					public void run() {
						if (bitmap != null && cache != null) {
							cache.put(url, bitmap);
						}
						if (url.equals(pending.get(imageView))) {
							pending.remove(imageView);
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	/** The picture at url, sampled down to at least w by h; null when it can't be had. */
	private static Bitmap download(String url, int w, int h) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] bytes = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inSampleSize = 1;
			while (w > 0 && h > 0 && options.outWidth / (options.inSampleSize * 2) >= w
					&& options.outHeight / (options.inSampleSize * 2) >= h) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
