package com.eldero.kuwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that grows to show all its cells (inside a scrolling page). */
public class MyGirdView extends GridView {

	public MyGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
