/*
 * Shows picture URLs in a ViewPager through a BannerAdapter and keeps a page label in step. The
 * screen is both the pages' click listener and the page-change listener, so taps and swipes both
 * come back to it.
 */
package com.eldero.bqc.comment.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.adapter.experience.BannerAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/** Pictures full screen (extras urls, index), one a page with its number; a tap closes it. */
@ContentView(R.layout.showpic_pages)
public class ShowPicActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.viewpager)
	private ViewPager pagesVp;
	@ViewInject(R.id.showpic_page_index_textview)
	private TextView indexTv;

	private List<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayListExtra("urls");
		BannerAdapter adapter = new BannerAdapter(this);
		adapter.setSource(urls);
		adapter.setOnClickListener(this);
		pagesVp.setAdapter(adapter);
		pagesVp.setOnPageChangeListener(this);
		// Selecting the start page and then calling onPageSelected by hand fills the label before
		// any swipe; index 2 with five urls shows 3/5.
		int index = getIntent().getIntExtra("index", 0);
		pagesVp.setCurrentItem(index);
		onPageSelected(index);
	}

	@Override
	public void onClick(View v) {
		// Super still finishes the screen on the title bar's back button; a view whose id is 1
		// finishes it too.
		super.onClick(v);
		if (v.getId() == 1) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		indexTv.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
