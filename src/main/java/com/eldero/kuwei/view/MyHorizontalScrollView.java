package com.eldero.kuwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.eldero.kuwei.adapter.HorizontalScrollViewAdapter;

/** A sideways strip of items (its child LinearLayout holds one view per adapter item). */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private CurrentImageChangeListener changeListener;
	private OnItemClickListener clickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		changeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	/** Puts every item of adapter into the strip, replacing what was there. */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = (LinearLayout) getChildAt(0);
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(v, position);
					}
				}
			});
			container.addView(item);
		}
		if (changeListener != null && container.getChildCount() > 0) {
			changeListener.onCurrentImgChanged(0, container.getChildAt(0));
		}
	}

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
