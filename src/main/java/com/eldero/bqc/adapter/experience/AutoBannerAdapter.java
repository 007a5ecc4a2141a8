/*
 * Pager adapter for an image banner that looks endless: it reports a hundred pages per image and
 * maps each page back to an image by remainder. Each page is a fresh center-cropped ImageView,
 * loaded through the shared options builder, tagged with its image index for the shared click
 * listener, added to the pager on creation and removed on destroy.
 */
package com.eldero.bqc.adapter.experience;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.eldero.bqc.R;
import com.eldero.bqc.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AutoBannerAdapter extends PagerAdapter {

	private List<String> list;
	protected DisplayImageOptions.Builder builder;
	protected View.OnClickListener listener;
	protected Context context;

	public AutoBannerAdapter(Context context) {
		this.context = context;
		this.builder = ImageHelper.getInstance_2().getDisplayBuilder();
	}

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
		// With 3 images the count is 300, so page 157 shows image 157 % 3 = 1; an empty or unset
		// list gives 0 pages.
		return null != list ? list.size() * 100 : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		String resource = list.get(position % list.size());
		ImageView imageview = createImageView(resource, position % list.size());
		ViewPager pager = (ViewPager) container;
		pager.addView(imageview);
		return imageview;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private ImageView createImageView(String resource, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		displayImage(0, resource, imageView, R.drawable.imgbg);
		imageView.setId(1);
		// The tag holds the image index, not the page, so the click listener sees values from 0 to
		// size-1.
		imageView.setTag(position);
		imageView.setOnClickListener(listener);
		return imageView;
	}

	protected void displayImage(int round, String uri, ImageView imageview,
			int defaultRes) {
		// Round 0 leaves the builder's current displayer in place; the three placeholder images
		// are reset on every call.
		if (round > 0) {
			this.builder.displayer(new RoundedBitmapDisplayer(round));
		}
		this.builder.showImageForEmptyUri(defaultRes);
		this.builder.showImageOnFail(defaultRes);
		this.builder.showImageOnLoading(defaultRes);
		ImageHelper.getInstance_2().displayImage(uri, imageview,
				this.builder.build());
	}
}
