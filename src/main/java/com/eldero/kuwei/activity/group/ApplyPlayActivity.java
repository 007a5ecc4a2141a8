/*
 * Shows the activity_apply_play layout inside the base screen; it loads no data and saves or
 * restores nothing.
 */
package com.eldero.kuwei.activity.group;

import android.os.Bundle;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.BaseActivity;

public class ApplyPlayActivity extends BaseActivity
{

	@Override
	protected void initView() {
		addContent(R.layout.activity_apply_play);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void saveTemp(Bundle save) {
		
	}

	@Override
	protected void resumeTemp(Bundle save) {
		
	}

}
