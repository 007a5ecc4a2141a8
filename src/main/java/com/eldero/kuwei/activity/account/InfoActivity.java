/*
 * Hosts the MyInfo fragment in the R.id.mInfo container, under a 我的通知 title with a back button.
 */
package com.eldero.kuwei.activity.account;

import android.os.Bundle;
import android.view.View;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;

/** 我的通知: the screen that shows the MyInfo list. */
public class InfoActivity extends BaseActivity {

	@Override
	protected void initView() {
		addContent(R.layout.activity_info);
		setTitleText("我的通知");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After recreation the fragment manager restores the earlier MyInfo into the container. A
		// new one is added only when the container is empty; otherwise two would stack.
		if (getSupportFragmentManager().findFragmentById(R.id.mInfo) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.mInfo, new MyInfo()).commit();
		}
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
