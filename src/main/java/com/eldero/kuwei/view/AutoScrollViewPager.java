package com.eldero.kuwei.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.eldero.bqc.R;
import com.eldero.kuwei.adapter.RecyclingPagerAdapter;

import java.util.List;

/**
 * The banner pager, with pages built by a GetViewInterface over the caller's own list. With the
 * layout attribute bili (height / width) it sizes itself before it is first drawn; drawListener
 * does that and may be removed to keep a size set by hand.
 */
public class AutoScrollViewPager<T> extends com.eldero.kuwei.view.autoscrollviewpager.AutoScrollViewPager {
	public ViewTreeObserver.OnPreDrawListener drawListener;
	private List<T> datas;
	private GetViewInterface<T> getInterface;

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autopager);
		final float bili = a.getFloat(R.styleable.autopager_bili, 0);
		a.recycle();
		drawListener = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				if (bili > 0 && getWidth() > 0) {
					ViewGroup.LayoutParams params = getLayoutParams();
					params.height = (int) (getWidth() * bili);
					setLayoutParams(params);
				}
				return true;
			}
		};
		getViewTreeObserver().addOnPreDrawListener(drawListener);
	}

	/** One page per item of lists (kept, not copied); no looping. */
	public void setAdapter(List<T> lists, GetViewInterface<T> getView) {
		datas = lists;
		getInterface = getView;
		setAdapter(new RecyclingPagerAdapter() {
			public int getCount() {
				return datas.size();
			}

			public View getView(int position, View convertView, ViewGroup container) {
				return getInterface.getView(position, convertView, container, datas.get(position));
			}
		});
	}

	public void notifyDataSetChanged() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	public interface GetViewInterface<T> {
		public View getView(int position, View convertView, ViewGroup parent, T data);
	}
}
