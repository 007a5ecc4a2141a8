/*
 * Displays a swipeable gallery of remote images passed as a comma-separated "img" extra, opening
 * at the "index" extra, with a row of dot indicators. onCreate builds every dot and every page
 * ImageView up front and starts each image load at once through a shared ImageFetcher. It then
 * hands the fixed mImageViews array to MyAdapter. The activity itself listens for page changes and
 * recolours the dots through setImageBackground. Tapping an image closes the screen, and a long
 * press offers to save it as a PNG.
 */
package com.eldero.kuwei.activity.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.FileHelper;
import com.eldero.kuwei.util.ImageUtil;
import com.eldero.kuwei.util.StringUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;

import java.util.Date;

public class ShowImgsActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
	
	private ViewPager viewPager;
	private ImageView[] tips;
	private ImageView[] mImageViews;
	private int index = 0;
	private String[] imgIdArray;
	/**
	 * These are the dot diameter and spacing, given in dp and replaced by ConvertUtil.dip2px
	 * results in onCreate before any dot is laid out.
	 */
	private int qiuqiu = 7;
	private int qiuqiuMargin = 5;
	private ImageFetcher fetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_imgs);
		qiuqiu= ConvertUtil.dip2px(this, qiuqiu);
		qiuqiuMargin = ConvertUtil.dip2px(this,qiuqiuMargin);
		ViewGroup vg = (ViewGroup) findViewById(R.id.viewGroup);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fetcher = new ImageFetcher(this, KuWeiApplication.getInstance().screenWidth, KuWeiApplication.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		Bundle bundle =this.getIntent().getExtras();
		// Without extras or without an "img" string, onCreate returns before tips and mImageViews
		// exist, which leaves the layout empty with no adapter.
		if (bundle!=null) {
		 index = bundle.getInt("index");
		 String bigImgs=bundle.getString("img");
		 if (bigImgs!=null) {
			// Each comma-separated entry becomes one page, so "a,b,c" gives three URLs, three
			// pages and three dots.
			imgIdArray=bigImgs.split(",");
		 }else {
			return;
		}
		}else {
			return;
		}
		tips = new ImageView[imgIdArray.length];
		for(int i=0;i<tips.length;i++){
			//小圆点图标
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(3, 3));
			tips[i] = imageView;
			// Dot 0 starts highlighted, and when index is not 0 the setCurrentItem call at the end
			// moves the highlight.
			if(i==0){
				tips[i].setBackgroundResource(R.drawable.img_focus);
			}else {
				tips[i].setBackgroundResource(R.drawable.img_unfocus);
			}
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(qiuqiu,qiuqiu);
			// The dot is added with these margin params, qiuqiu square with qiuqiuMargin on both
			// sides, so they decide its size in the row.
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(params);
			margin.leftMargin = qiuqiuMargin;
			margin.rightMargin = qiuqiuMargin;
			vg.addView(imageView, margin);
		}
		mImageViews = new ImageView[imgIdArray.length];
		for(int i=0;i<mImageViews.length;i++){
			//大图
			ImageView imageView = new ImageView(this);
			imageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ShowImgsActivity.this.finish();
				}
				
			});
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageViews[i] = imageView;
			imageView.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(ShowImgsActivity.this).setTitle("提示").setMessage("保存图片")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The drawable is read from this page's own ImageView, so the saved
							// picture is the one that was long-pressed.
							Drawable drawable = imageView.getDrawable();
							Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
							Date date=new Date();
							String imgName=StringUtil.getImgString(date);
							String imagePath = KuWeiApplication.getInstance().getImagePath()+imgName+".png";
							FileHelper.cpAssets(bitmap,imagePath);
							Toast.makeText(getApplicationContext(), "图片已保存至"+KuWeiApplication.getInstance().getImagePath(), Toast.LENGTH_SHORT).show();
							
						}
					}).setNegativeButton("取消", null).show();
					return true;
				}
				
			});

			// The shared fetcher's size is set again before each load, so every page is requested
			// with size 320 and 300.0F for both float arguments.
			fetcher.setImageSize(320);
			fetcher.loadImage(imgIdArray[i], imageView, 300.0F, 300.0F);
		}
		
		viewPager.setAdapter(new MyAdapter());
		// The listener is attached before setCurrentItem, so jumping to index fires onPageSelected
		// and updates the dots.
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(index);
	}

	/**
	 * Serves the prebuilt page views. instantiateItem adds the array element for that position to
	 * the pager and returns the view itself as the page key, which is why isViewFromObject
	 * compares by identity.
	 */
	public class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the same array element from the pager but keeps it in mImageViews, so it is
		 * reused when the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mImageViews[position]);
		}

		@Override
		public Object instantiateItem(View container, int position){
			((ViewPager)container).addView(mImageViews[position]);
			return mImageViews[position];
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
			// The position is reduced modulo the page count before the dot is chosen, so with 4
			// pages, page 2 lights dot 2 and greys the other three.
			setImageBackground(arg0%mImageViews.length);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	
    /**
     * Only the dot at selectItems gets img_focus, and an index outside 0..tips.length-1 leaves
     * every dot unfocused.
     */
    private void setImageBackground(int selectItems){
        for(int i=0; i<tips.length; i++){
            if(i == selectItems){
                tips[i].setBackgroundResource(R.drawable.img_focus);
            }else{
                tips[i].setBackgroundResource(R.drawable.img_unfocus);
            }
        }
    }
	
}
