/*
 * Shows full-size images in a paging viewer. It reads the image sources ("list") and a start index
 * ("position") from the launching intent, and pages them through an AutoScrollViewPager. Each page
 * loads its image with an ImageFetcher sized to the screen and backed by the "http" image cache. A
 * FlowIndicator follows the selected page.
 */
package com.eldero.kuwei.activity.shop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

public class GoodsPhotoActivity extends BaseActivity{
	ImageFetcher fetcher;
	public List<String> imgLists;
	FlowIndicator mIndicator;
	AutoScrollViewPager<String> goodsPhoto;
	int position;
	@Override
	protected void initView() {
		addContent(R.layout.goods_photo);
		setTitleText("大图详情");
		// The extra must have been stored as an ArrayList of strings for this cast to succeed.
		imgLists = (ArrayList<String>) getIntent().getSerializableExtra("list");
		position = getIntent().getIntExtra("position", 0);
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth, KuWeiApplication.screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		goodsPhoto = (AutoScrollViewPager) findViewById(R.id.goodsPhoto);
		goodsPhoto.setOnPageChangeListener(new MyOnPageChangeListener());
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		
		goodsPhoto .setAdapter(imgLists,new AutoScrollViewPager.GetViewInterface<String>() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					String data) {
				ViewHolder holder = null;
				// Reused views carry their holder as a tag, and the tag is set again on both paths
				// before the image is loaded.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.auto_img,null);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.auto_img);
					
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				convertView.setTag(holder);
				fetcher.loadImage(data, holder.imageView);
				
				
				return convertView;
			}

			class ViewHolder{
				ImageView imageView;
			}
			
		});
		// Opens on the image index from the intent; 0 when none was passed.
		goodsPhoto.setCurrentItem(position);
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// -1 is MATCH_PARENT for both sizes, and the pager is centred vertically in its
		// RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(-1, -1);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		goodsPhoto.setLayoutParams(layoutParams);
	}

	@Override
	protected void initData() {
		// Gives the indicator one entry per image, so it agrees with the modulo in onPageSelected.
		mIndicator.setCount(imgLists.size());
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}
	
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// An empty list is skipped because the modulo below would divide by zero.
			if (imgLists.size() == 0) {

			} else {
				// Maps a pager position beyond the list back into range; for example, with 5
				// images, page 7 selects indicator entry 2.
				mIndicator.setSeletion(position % imgLists.size());
			}

		}

	}

}
