/*
 * Supplies a pager with pages of ad images. Each page is a recycled view that holds one image,
 * sized to the full screen width and half that height, and loaded in the background from the ad's
 * img URL through an ImageFetcher with an http cache. Infinite looping is switched on after
 * construction through setInfiniteLoop, which returns the adapter for chaining; getCount and
 * getPosition then work together so the pager can scroll without end. Tapping an image opens the
 * goods detail screen for that ad's goods_id, but only when a user id is present.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;

import java.util.List;

public class AdAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<AdModel> adLists;
	private boolean isInfiniteLoop;
	/**
	 * Read once in the constructor, and getPosition's modulo uses this stored value; getCount
	 * without looping reads the list's size on each call instead.
	 */
	private int size;
	/**
	 * Static, so all instances share it; each constructor replaces it with an inflater from its
	 * own context.
	 */
	private static LayoutInflater inflater = null;
	ImageFetcher imageFetcher;

	public AdAdapter(Context context, List<AdModel> imageIdList) {
		this.context = context;
		this.adLists = imageIdList;
		this.size = imageIdList.size();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isInfiniteLoop = false;
		imageFetcher = new ImageFetcher(context,
				KuWeiApplication.screenWidth,
				KuWeiApplication.screenHeight);
		imageFetcher.setImageCache(new ImageCache(context, "http"));
	}

	/**
	 * With infinite looping on and a non-empty list, the pager sees Integer.MAX_VALUE pages and
	 * getPosition folds each back into the list.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : adLists.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Maps a pager position to a list index, e.g. with size 3 position 7 gives 7 % 3 = 1. An
		// empty list has no pages, so size is never 0 here.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root's XML layout params are dropped; the image's
			// own size is set explicitly on every bind below.
			view = inflater.inflate(R.layout.shop_ads, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.lv_shop_ad);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Fixed 2:1 box applied on every bind, recycled views included: a 1080-pixel-wide screen
		// gives a 1080 x 540 image.
		holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				KuWeiApplication.screenWidth,
				KuWeiApplication.screenWidth/2));
		// Only a non-empty img is fetched; otherwise the image view is left showing whatever it
		// already had.
		if(adLists.get(getPosition(position)).img!=null && !adLists.get(getPosition(position)).img.equals("")){
			imageFetcher.loadImage(adLists.get(getPosition(position)).img, holder.imageView);
		}
		// A new listener is attached on each bind and replaces the one from the view's previous
		// position; it captures the pager position and looks up the ad only when clicked.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty user id counts as logged out, and the toast asks the user to log in
				// instead of opening the detail screen.
				if(TextUtils.isEmpty(UserInfo.getInstance().getId())){
					ToastUtil.showShotToast("请先登录");
				}else {
					AdModel adModel = adLists.get(getPosition(position));
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					// goods_id is passed under the extra key productId.
					intent.putExtra("productId", adModel.goods_id);
					context.startActivity(intent);
				}
			}
		});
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
	public AdAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Only sets the flag and makes no notify call itself, so the pager sees the new count the
		// next time it asks getCount.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * Holds the ImageView found once per inflated page; it is stored in the page view's tag so
	 * recycled pages skip findViewById.
	 */
	private class ViewHolder {
		ImageView imageView;
	}
}
