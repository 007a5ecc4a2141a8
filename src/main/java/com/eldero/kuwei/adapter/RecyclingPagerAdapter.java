package com.eldero.kuwei.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A PagerAdapter whose pages come from getView, like a list's rows; pages scrolled away are reused. */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final List<View> recycled = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The oldest scrapped page comes back as convertView. getView must reset all of its
		// content, since the page may now show another position.
		View view = getView(position, recycled.isEmpty() ? null : recycled.remove(0), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// A removed page is kept for the next instantiateItem.
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own key, so identity is the test.
		return view == object;
	}

	/** Pages are rebuilt on a data change, so a changed list shows at once. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
