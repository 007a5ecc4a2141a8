package com.eldero.kuwei.util.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/** Pictures already fetched, by URL, held in memory up to an eighth of the app's heap. */
public class ImageCache {
	private static final Map<String, ImageCache> shared = new HashMap<String, ImageCache>();
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public ImageCache(Context context, String uniqueName) {
	}

	/** The cache named uniqueName that every screen shares. */
	public static synchronized ImageCache findOrCreateCache(FragmentActivity activity, String uniqueName) {
		ImageCache cache = shared.get(uniqueName);
		if (cache == null) {
			cache = new ImageCache(activity, uniqueName);
			shared.put(uniqueName, cache);
		}
		return cache;
	}

	public Bitmap get(String url) {
		return memory.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		memory.put(url, bitmap);
	}
}
