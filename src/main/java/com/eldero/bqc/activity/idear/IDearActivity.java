/*
 * Hosts two IDearFragment pages in a ViewPager, one created with type "1" and one with type "2",
 * and keeps two tab radio buttons in step with the page shown. Tapping a tab moves the pager, and
 * swiping fires onPageSelected, which checks the matching tab. A third button opens
 * AddIdearActivity.
 */
package com.eldero.bqc.activity.idear;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.RadioButton;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.adapter.mine.CommentPagerAdapter;
import com.eldero.bqc.fragment.BaseFragment;
import com.eldero.bqc.fragment.idear.IDearFragment;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 描述：创想页面
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.idear)
public class IDearActivity extends BaseActivity implements OnPageChangeListener {

	@ViewInject(R.id.idear_tab1_radiobutton)
	private RadioButton tab1Rb;

	@ViewInject(R.id.idear_tab2_radiobutton)
	private RadioButton tab2Rb;

	@ViewInject(R.id.idear_pages_viewpager)
	private ViewPager contentVp;

	private CommentPagerAdapter adapter;

	/**
	 * Kept so that onDestroy can drop its references to the two pages.
	 */
	private BaseFragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new CommentPagerAdapter(getFragments(), getSupportFragmentManager());
		contentVp.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Registering here lets swipes update the checked tab.
		contentVp.setOnPageChangeListener(this);
	}

	/**
	 * Builds the pages in tab order: index 0 is the first tab and index 1 the second. These
	 * indexes must match setCurrentItem in onClick and the cases in onPageSelected.
	 */
	private BaseFragment[] getFragments() {
		fragments = new BaseFragment[2];

		IDearFragment fragment = new IDearFragment();
		Bundle args = new Bundle();
		// The type argument is the only difference between the two pages.
		args.putString("type", "1");
		fragment.setArguments(args);
		fragments[0] = fragment;

		IDearFragment fragment_2 = new IDearFragment();
		Bundle args_2 = new Bundle();
		args_2.putString("type", "2");
		fragment_2.setArguments(args_2);
		fragments[1] = fragment_2;

		return fragments;

	}

	@Override
	@OnClick({ R.id.idear_tab1_radiobutton, R.id.idear_tab2_radiobutton, R.id.idear_add_imagebutton })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 第一个Tab页
		case R.id.idear_tab1_radiobutton:
			contentVp.setCurrentItem(0);
			break;
		// 第二个Tab页
		case R.id.idear_tab2_radiobutton:
			contentVp.setCurrentItem(1);
			break;
		case R.id.idear_add_imagebutton:
			startActivity(new Intent(this, AddIdearActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Any index other than 0 or 1 leaves the tabs unchanged.
		switch (index) {
		// 第一个Tab页
		case 0:
			tab1Rb.setChecked(true);
			break;
		// 第二个Tab页
		case 1:
			tab2Rb.setChecked(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fragments != null) {
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = null;
			}
			fragments = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behavior with exitToast from BaseActivity.
		exitToast();
	}
}
