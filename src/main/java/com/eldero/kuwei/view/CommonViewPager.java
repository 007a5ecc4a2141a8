/*
 * ViewPager that shows a list of views supplied by the caller through an inner PagerAdapter, which
 * adds and removes those same views instead of creating pages. setAdapter with a non-null list
 * stores the list, installs a page-change listener that only logs, and attaches the adapter. A
 * null list is ignored. A Handler message with what 0 moves forward one page.
 */
package com.eldero.kuwei.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommonViewPager extends ViewPager {

	private boolean auto;
	private List<View> views,tempViews;
	private Timer timer;
	
	public CommonViewPager(Context context) {
		super(context);
	}
	
	public CommonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//设置adapter  views代表要显示的View的集合  auto表示是否要滑动
	public void setAdapter(List<View> views, boolean auto) {
		if(views != null) {
			this.views = views;
			tempViews = new ArrayList<View>();
			this.auto = auto;
			setOnPageChangeListener(Listener);
			super.setAdapter(pagerAdapter);
		}
	}
	
	public void setAdapter(List<View> views) {
		if(views != null) {
			this.views = views;
			tempViews = new ArrayList<View>();
			setOnPageChangeListener(Listener);
			super.setAdapter(pagerAdapter);
		}
	}
	
	PagerAdapter pagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pages are the views themselves, so an identity check matches a page to its key.
			return view == object;
		}
		
		@Override
		public int getCount() {
			// A null list counts as no pages.
			return views==null ? 0 : views.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("zhi", "remove    "+position%views.size()+"  remove   position   "+position);
			// Removes the view at this position, the same one instantiateItem added for it.
			container.removeView(views.get(position));
		};
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(getCount() == 0) {
				return null;
			}
			// With three pages already attached, this position's view is removed before it is
			// added again, so a view still attached here is not added twice.
			if(container.getChildCount() == 3) {
				container.removeView(views.get(position));
			}
			container.addView(views.get(position));
			return  views.get(position);
		}
	};
	
	OnPageChangeListener Listener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Log.d("zhi", "切换----"+arg0);
		}
	};

	
	/****************************************** 轮播 *******************************************************/
	
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The limit is the number of attached page views, and the pager never wraps back
				// to the first page.
				if(getCurrentItem()+1 < getChildCount()) {
					setCurrentItem(getCurrentItem()+1);
				}
				break;

			default:
				break;
			} 
		};
	};
	
	private TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			
		}
	};
}
