/*
 * Pages through a list of image URLs, where each page is a bare ImageView that the ImageFetcher
 * fills, showing the none_header drawable while it loads. Views are recycled through a holder kept
 * in the tag. With infinite looping switched on through the chaining setter, getCount reports
 * Integer.MAX_VALUE pages and getPosition maps each back into the list by modulo.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<String> imageIdList;
	private boolean isInfiniteLoop;
	/**
	 * Read once in the constructor; getPosition's modulo uses this stored value.
	 */
	private int size;
	ImageFetcher imageFetcher;

	public ImagePagerAdapter(Context context, List<String> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		isInfiniteLoop = false;
		imageFetcher = new ImageFetcher(context,
				KuWeiApplication.getInstance()
						.screenWidth, KuWeiApplication
						.getInstance().screenHeight);
		imageFetcher.setImageCache(new ImageCache(context, "http"));
		imageFetcher.setLoadingImage(R.drawable.none_header);
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// With 4 URLs and looping on, page 10 maps to 10 % 4 = 2.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The ImageView made in code is the whole page view, so no layout is inflated.
			holder.imageView = new ImageView(context);
			view = holder.imageView;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each bind loads the URL for the mapped index into the reused ImageView, replacing the
		// previous page's image.
		imageFetcher.loadImage(imageIdList.get(getPosition(position)),
				holder.imageView);
		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
