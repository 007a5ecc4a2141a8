/*
 * Pager adapter showing one page per image URL, with no wraparound. instantiateItem builds a
 * center-cropped ImageView for the page, loads the URL with the default picture as placeholder,
 * tags it with the page index for the shared click listener and adds it to the pager; destroyItem
 * removes that same view, which isViewFromObject matches by identity.
 */
package com.eldero.bqc.adapter.experience;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eldero.bqc.R;
import com.eldero.bqc.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

	private List<String> list;
	protected LayoutInflater inflater;
	protected DisplayImageOptions.Builder builder;
	protected View.OnClickListener listener;
	protected Context context;

	public BannerAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.builder = ImageHelper.getInstance_2().getDisplayBuilder();
	}

	/**
	 * Stores the caller's list reference; null leaves the pager with 0 pages.
	 */
	public void setSource(List<String> bannerLstIv) {
		this.list = bannerLstIv;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		pager.removeView((View) object);
	}

	@Override
	public int getCount() {
		return null != list ? list.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		String resource = list.get(position);
		ImageView imageview = createImageView(resource, position);
		ViewPager pager = (ViewPager) container;
		pager.addView(imageview);
		return imageview;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity match works because instantiateItem returns the very view it added.
		return view == object;
	}

	private ImageView createImageView(String resource, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		displayImage(0, resource, imageView, R.drawable.imgbg);
		imageView.setId(1);
		// The page index in the tag lets one listener tell which banner image was tapped.
		imageView.setTag(position);
		imageView.setOnClickListener(listener);
		return imageView;
	}

	protected void displayImage(int round, String uri, ImageView imageview,
			int defaultRes) {
		if (round > 0) {
			// Only a positive round changes the displayer; otherwise whatever the builder already
			// holds is used, and the three placeholders are set again each call.
			this.builder.displayer(new RoundedBitmapDisplayer(round));
		}
		this.builder.showImageForEmptyUri(defaultRes);
		this.builder.showImageOnFail(defaultRes);
		this.builder.showImageOnLoading(defaultRes);
		ImageHelper.getInstance_2().displayImage(uri, imageview,
				this.builder.build());
	}
}
