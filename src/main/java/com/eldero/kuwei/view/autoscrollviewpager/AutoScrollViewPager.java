/*
 * Pages turn by one Runnable on a main-looper Handler. startAutoScroll removes any pending post
 * first, so only one chain runs, and each run re-posts itself until stopAutoScroll clears the flag
 * and the queue.
 */
package com.eldero.kuwei.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A banner pager that turns to its next page every interval ms while auto-scroll is on. */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean autoScroll;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			// With no adapter or no pages nothing re-posts and the chain ends; otherwise page 2 of
			// 3, say, moves to (2+1)%3 = 0.
			if (autoScroll && count > 0) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		stopAutoScroll();
		autoScroll = true;
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}
}
