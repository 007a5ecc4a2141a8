/*
 * Shows a full-screen image pager of AdModel pages with a page indicator. When the intent's
 * "style" is 1, the pages come from the serializable "list" extra; otherwise the list stays empty.
 * The "about" extra controls the quit button and what tapping the last page does. Tapping the last
 * page either just closes the screen, or records "isFirst" and moves on to LoginActivity.
 */
package com.eldero.kuwei.activity.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.login.LoginActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.util.ActivityUtil;
import com.eldero.kuwei.util.Util;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends BaseActivity
{

	ImageFetcher imageFetcher;
	AutoScrollViewPager<AdModel> autoViewPager;
	List<AdModel> adModels = new ArrayList<AdModel>();
	
	FlowIndicator mIndicator;
	/**
	 * From the intent extra "about", default false. When true, the quit button is visible on every
	 * page and the last-page tap only closes the screen.
	 */
	private boolean about;
	
	/**
	 * Message 0 rebuilds the pager through updateAutoViewPager; other what values are ignored.
	 */
	Handler handler3 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateAutoViewPager();
			}
		}
	};
	
	TopLifeManager manager;
	
	@Override
	protected void initView()
	{
		addContent(R.layout.activity_ad);
		setTitleText(null);
		imageFetcher = new ImageFetcher(this, 960);

		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		autoViewPager = (AutoScrollViewPager) findViewById(R.id.ad_autoViewPager);
		// The pager's own pre-draw listener is detached before its size is forced to the full
		// screen dimensions.
		autoViewPager.getViewTreeObserver().removeOnPreDrawListener(
				autoViewPager.drawListener);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				KuWeiApplication.getInstance().screenWidth,
				KuWeiApplication.getInstance().screenHeight);
		autoViewPager.setLayoutParams(layoutParams);
	}

	@Override
	protected void initData()
	{
		manager = TopLifeManager.getInstance();
		if(getIntent().getIntExtra("style", 0) == 1)
		{
			// This is an unchecked cast of the extra. If style is not 1, the list stays empty,
			// giving zero pages and an indicator count of 0.
			adModels = (List<AdModel>) getIntent().getSerializableExtra("list");
		}
		about = getIntent().getBooleanExtra("about", false);
		updateAutoViewPager();
	}

	@Override
	protected void saveTemp(Bundle save)
	{
	}

	@Override
	protected void resumeTemp(Bundle save)
	{
	}

	private void updateAutoViewPager()
	{
		autoViewPager.setAdapter(adModels,
				new AutoScrollViewPager.GetViewInterface<AdModel>()
				{

					@Override
					public View getView(int position, View view,
							ViewGroup parent, AdModel data)
					{
						ImageView imageView;
						ImageView iv_quit;
						if (view == null)
						{
							ViewHolder holder = new ViewHolder();
							view = inflater.inflate(R.layout.activity_help, null);
							holder.imageView = (ImageView) view.findViewById(R.id.iv_help);
							holder.iv_quit = (ImageView) view.findViewById(R.id.iv_quit);
							imageView = holder.imageView;
							iv_quit = holder.iv_quit;
							view.setTag(holder);
						} else
						{
							ViewHolder holder = (ViewHolder) view
									.getTag();
							imageView = holder.imageView;
							iv_quit = holder.iv_quit;
						}

						imageFetcher.loadImage1(data.path, imageView,
								640, 1136);
						
						if (about) {
							iv_quit.setVisibility(View.VISIBLE);
						} else {
							iv_quit.setVisibility(View.INVISIBLE);
						}
						
						// tapping the last page leaves the guide
						if (position == adModels.size() - 1) {
							imageView.setOnClickListener( new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									if(about) {
										AdActivity.this.finish();
									} else {
										// "isFirst" is written as "1" before LoginActivity starts
										// and this screen finishes.
										Util.writeXML(
												KuWeiApplication.getInstance().getApplicationContext(),
												"isFirst",
												String.valueOf(1));
										ActivityUtil.startActivity(AdActivity.this, LoginActivity.class, null, 0);
										AdActivity.this.finish();
									}
								}
							});
						} else {
							// Pages are recycled, so a view that once showed the last page must
							// lose its exit listener when it shows another page.
							imageView.setOnClickListener(null);
						}
						iv_quit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								AdActivity.this.finish();
							}
						});

						return view;
					}

					class ViewHolder
					{
						ImageView imageView;
						ImageView iv_quit;
					}

				});
		
		// Each call sets the indicator count to the page count and attaches a new page-change
		// listener.
		mIndicator.setCount(adModels.size());
		
		autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The guard keeps the modulo below from dividing by zero when there are no pages. With
			// 3 pages, position 4 selects dot 1.
			if (adModels.size() == 0) {
				return;
			}
			mIndicator.setSeletion(position % adModels.size());
		}
	}
	
}
