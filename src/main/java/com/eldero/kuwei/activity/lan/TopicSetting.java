/*
 * Hosts three fragments (MyZanFragment, MyCommFragment, MyAnswerFragment) in a FragmentTabHost
 * whose own tab widget is hidden. Three TextViews from the layout act as the tab bar instead.
 * initView builds the tabs, sets the title and back button, and adjusts the third label and the
 * send view by the user's role id. It then clicks the first label so tab 0 is selected and styled.
 * onActivityResult rebuilds the tabs and selects the third after a successful return from
 * SendCustomerActivity or a "success" pay result.
 */
package com.eldero.kuwei.activity.lan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.group.SendCustomerActivity;

/**
 * 我的话题
 * 
 */
public class TopicSetting extends BaseActivity {
	FragmentTabHost mTabHost;
	TextView left, mid, right;
	TextView send;
	/**
	 * The order here matches the label arrays and the tab indexes 0, 1 and 2 used in onClick.
	 */
	private Class fragmentArray[] = { MyZanFragment.class,
			MyCommFragment.class, MyAnswerFragment.class };
	String strArray[] = { "我的点赞", "我的评论", "我的回答" };
	/**
	 * Non-"1" roles see these labels; the third tab still holds MyAnswerFragment.
	 */
	String strArray2[] = { "我的点赞", "我的评论", "我的定制" };

	@Override
	protected void initView() {
		// configLable must run before any label click, because onClick uses the mTabHost that it
		// assigns.
		addContent(R.layout.mytopic);
		configLable(strArray);// 配置滑动条
		setTitleText("我的话题");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicSetting.this.finish();
			}
		});
		left = (TextView) this.findViewById(R.id.mt_zan_b);
		mid = (TextView) this.findViewById(R.id.mt_com_b);
		right = (TextView) this.findViewById(R.id.mt_custom_b);
		left.setOnClickListener(this);
		mid.setOnClickListener(this);
		right.setOnClickListener(this);
		send = getTextView();
		// Role "1" only gets the relabelled right tab. Every other role also gets a styled "ask"
		// view that opens SendCustomerActivity.
		if ("1".equals(UserInfo.getInstance().getRole_id())) {
			right.setText("我的回答");
		} else {
			right.setText("我的定制");
			send.setBackgroundResource(R.drawable.textview_style);
			send.setTextSize(13);
			send.setTextColor(getResources().getColor(R.color.org_bg));
			if ("1".equals(UserInfo.getInstance().getRole_id())) {
				send.setVisibility(View.INVISIBLE);
			} else {
				send.setText("我要提问");
			}

			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(TopicSetting.this,
							SendCustomerActivity.class);
					// Request code 1000 is the case that onActivityResult handles by rebuilding
					// the tabs.
					startActivityForResult(intent, 1 * 1000);
				}
			});
		}
		// Clicking the label selects tab 0 and applies its colours and hidden send view.
		left.performClick();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mt_zan_b:// 我的点赞
			mTabHost.setCurrentTab(0);
			left.setBackgroundResource(R.drawable.lan_head_l_bg);
			mid.setBackgroundResource(android.R.color.transparent);
			right.setBackgroundResource(android.R.color.transparent);
			left.setTextColor(getResources().getColor(android.R.color.white));
			mid.setTextColor(getResources().getColor(R.color.org_bg));
			right.setTextColor(getResources().getColor(R.color.org_bg));
			send.setVisibility(View.GONE);
			break;
		case R.id.mt_com_b:// 我的评论
			mTabHost.setCurrentTab(1);
			left.setBackgroundResource(android.R.color.transparent);
			mid.setBackgroundResource(R.drawable.lan_head_m_bg);
			right.setBackgroundResource(android.R.color.transparent);
			left.setTextColor(getResources().getColor(R.color.org_bg));
			mid.setTextColor(getResources().getColor(android.R.color.white));
			right.setTextColor(getResources().getColor(R.color.org_bg));
			send.setVisibility(View.GONE);
			break;
		case R.id.mt_custom_b:// 我的回答
			mTabHost.setCurrentTab(2);
			left.setBackgroundResource(android.R.color.transparent);
			mid.setBackgroundResource(android.R.color.transparent);
			right.setBackgroundResource(R.drawable.lan_head_r_bg);
			left.setTextColor(getResources().getColor(R.color.org_bg));
			mid.setTextColor(getResources().getColor(R.color.org_bg));
			right.setTextColor(getResources().getColor(android.R.color.white));
			// The send view appears only on the third tab, and role "1" gets it with empty text.
			send.setVisibility(View.VISIBLE);
			if ("1".equals(UserInfo.getInstance().getRole_id())) {
				send.setText("");
			}
			break;
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void saveTemp(Bundle saveState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	private void configLable(String[] strArray) {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		mTabHost.getTabWidget().setGravity(Gravity.CENTER);
		// The tab widget is hidden because the three labels do the tab switching.
		mTabHost.getTabWidget().setVisibility(View.GONE);

		// Role "1" gets the answers tab; other roles get the same fragment labelled as their
		// custom requests.
		for (int i = 0; i < strArray.length; i++) {
			if ("1".equals(UserInfo.getInstance().getRole_id())) {
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(strArray[i]).setIndicator(
						getTabItemView(strArray[i], i));

				mTabHost.addTab(tabSpec, fragmentArray[i], null);
			} else {
				mTabHost.addTab(mTabHost.newTabSpec(strArray[i]).setIndicator(
						getTabItemView(strArray2[i], i)), fragmentArray[i], null);

			}
			// Tabs are added in order, so child i is the indicator just added; it is then sized to
			// 150 by 100 pixels.
			View view = mTabHost.getTabWidget().getChildAt(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 100);
			view.setLayoutParams(params);
		}

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

			}

		});
	}

	/*
	 * 支付回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("tn", "tn回调----------------" + 1);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1 * 1000:
				// clearAllTabs followed by configLable rebuilds all three tabs. Clicking right
				// then selects tab 2.
				mTabHost.clearAllTabs();
				configLable(strArray);
				right.performClick();
				break;
			}
		}

		// This switch runs whatever the resultCode. Request 10 reads data and its pay_result extra
		// without null checks. Only "success" rebuilds the tabs; "fail" and "cancel" are just
		// logged.
		switch (requestCode) {
		case 10:
			String str = data.getExtras().getString("pay_result");

			if (str.equalsIgnoreCase("success")) {
				Log.d("UPTest", "onActivityResult,银联支付成功");
				mTabHost.clearAllTabs();
				configLable(strArray);
				right.performClick();
			} else if (str.equalsIgnoreCase("fail")) {
				Log.d("UPTest", "onActivityResult,银联支付失败");
			} else if (str.equalsIgnoreCase("cancel")) {
				Log.d("UPTest", "onActivityResult,银联支付取消");
			}
			break;
		}
	}

	/**
	 * Inflates one indicator view with the given label; i is not used.
	 */
	private View getTabItemView(String str, int i) {
		View view = inflater.inflate(R.layout.textview, null);
		TextView textView = (TextView) view.findViewById(R.id.textview1);
		textView.setText(str);
		return view;
	}

	@Override
	protected void setTitleLeftButton(String text, int resid,
			View.OnClickListener tll) {
		super.setTitleLeftButton(text, resid, tll);
	}

}
