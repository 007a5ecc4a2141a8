/*
 * Hosts two fragment pages, SquerFragment and AttentionFragment, in a FragmentTabHost whose own
 * tab strip is hidden. Two text views in a custom title bar switch between them. initView builds
 * the tabs, installs the title view, and then clicks the first title label to select tab 0 and
 * style both labels. The second label only switches if a user id is present. The right title
 * button opens CircleListActivity with no channel extras, so that screen uses its joined-circles
 * mode.
 */
package com.eldero.kuwei.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.ToastUtil;

public class GroupActivity extends BaseActivity{

	FragmentTabHost mTabHost;
	/**
	 * configLable pairs index i of the label array with index i here, so both arrays must have the
	 * same length and order.
	 */
	private Class[] fragmentArray = {SquerFragment.class, AttentionFragment.class};
	TextView gcTextView;
	TextView gzTextView;
	@Override
	protected void initView() {
		addContent(R.layout.activity_group);
		String[] strArray = {"广场", "关注"};
		configLable(strArray);
		setTitleText("");
		// The title view is 200dp wide, converted to pixels, with wrapped height.
		setTitleLayout(congifTitle(), new RelativeLayout.LayoutParams(ConvertUtil.dip2px(this, 200.0F), RelativeLayout.LayoutParams.WRAP_CONTENT));
		// This must come after configLable and congifTitle, because onClick needs both mTabHost
		// and the two label fields to be set.
		gcTextView.performClick();
		setTitleRightButton2("", R.drawable.gc_r);
	}
	
	@Override
	public void setonRight2() {
		Intent intent = new Intent(this, CircleListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.group_t_guangchang:
			mTabHost.setCurrentTab(0);
			gcTextView.setBackgroundResource(R.drawable.guangchang_sle);
			gzTextView.setBackgroundResource(android.R.color.transparent);
			gcTextView.setTextColor(getResources().getColor(android.R.color.white));
			// Opaque ARGB colour for the unselected label; the selected label uses white text on
			// the selected background.
			gzTextView.setTextColor(0xfffe8144);
			break;
		case R.id.group_t_guanzhu:
			// Without a logged-in user id, a toast is shown and the method returns, so the tab and
			// the label styling stay unchanged.
			if(TextUtils.isEmpty(UserInfo.getInstance().getId())){
				ToastUtil.showShotToast("请先登录");
				return;
			}
			mTabHost.setCurrentTab(1);
			gcTextView.setBackgroundResource(android.R.color.transparent);
			gzTextView.setBackgroundResource(R.drawable.guangchang_sle);
			gcTextView.setTextColor(0xfffe8144);
			gzTextView.setTextColor(getResources().getColor(android.R.color.white));
			break;
		default:
			break;
		}
	}

	
	/**
	 * Inflates the title bar and routes both labels' clicks to this activity's onClick.
	 */
	private View congifTitle(){
		View view = inflater.inflate(R.layout.group_title, null);
		gcTextView = (TextView) view.findViewById(R.id.group_t_guangchang);
		gzTextView = (TextView) view.findViewById(R.id.group_t_guanzhu);
		gcTextView.setOnClickListener(this);
		gzTextView.setOnClickListener(this);
		return view;
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}
	
	private void configLable(String[] strArray) {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mTabHost.getTabWidget().setGravity(Gravity.CENTER);
		for (int i = 0; i < strArray.length; i++) {
			TabHost.TabSpec tab = mTabHost.newTabSpec(strArray[i]).setIndicator(
					getTabItemView(strArray[i]));
			mTabHost.addTab(tab, fragmentArray[i], null);
			View view = mTabHost.getTabWidget().getChildAt(i);
			view.setBackgroundResource(R.drawable.b_selector);
			// LayoutParams values are in pixels, so each tab indicator is 100px wide.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			// The tab strip is hidden on every pass, so the user can only switch tabs through the
			// title labels.
			mTabHost.getTabWidget().setVisibility(View.GONE);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}
	
	/**
	 * Builds the indicator view for one tab, using the label text over the b_selector background.
	 */
	private View getTabItemView(String str) {
		View view = inflater.inflate(R.layout.textview, null);
		TextView tv = (TextView) view.findViewById(R.id.textview1);
		tv.setBackgroundResource(R.drawable.b_selector); 
		tv.setText(str);
		return view;
	}

	
}
