/*
 * Shows one notification's title and content from the intent extras title and content. Nothing is
 * fetched, so the screen shows only what the caller put in the intent, and a missing extra leaves
 * its TextView blank.
 */
package com.eldero.kuwei.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;

/** One notification: the title and content it was opened with. */
public class InfoDetailActivity extends BaseActivity {

	@Override
	protected void initView() {
		addContent(R.layout.activity_info_detail);
		setTitleText("通知详情");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.info_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.info_content)).setText(getIntent().getStringExtra("content"));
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
