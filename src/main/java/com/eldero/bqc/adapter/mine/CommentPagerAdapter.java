/*
 * Serves a fixed array of fragments to a ViewPager, one page each in array order; the array's
 * length is the page count.
 */
package com.eldero.bqc.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The pages of a tabbed screen, a fragment each. */
public class CommentPagerAdapter extends FragmentPagerAdapter {
	private final Fragment[] fragments;

	public CommentPagerAdapter(Fragment[] fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
