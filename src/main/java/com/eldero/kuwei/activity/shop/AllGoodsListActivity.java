/*
 * Screen that inflates the goods list layout into the base activity's content area and keeps a
 * reference to its scroll view; it loads no data and saves no state.
 */
package com.eldero.kuwei.activity.shop;

import android.os.Bundle;
import android.widget.ScrollView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;

public class AllGoodsListActivity extends BaseActivity{
	private ScrollView scrollView;
	@Override
	protected void initView() {
		addContent(R.layout.activity_goods_list);
		scrollView=(ScrollView) findViewById(R.id.tools_scrollview);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void saveTemp(Bundle outState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}

}
