/*
 * Checks the community square: its channel rows, their circles and the ad pager, where a
 * single-circle channel and an ad lead, and that a guest is stopped before following or opening a
 * channel.
 */
package com.eldero.kuwei.activity.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.view.X2ListView;

import org.junit.Test;

public class SquareTest extends CommunityTest {

	@Test
	public void squareListsChannelsWithTheirCirclesAndAds() {
		GroupActivity page = group("13800000001");
		final X2ListView<?> list = view(page, R.id.squarexListView);
		// Three channels fill rows 2 to 4; the first, 生活, holds two circle avatars.
		waitFor(() -> rows(list) == 3);
		View first = row(list, 2);
		assertEquals("生活", text(first, R.id.s_item_name));
		LinearLayout circles = (LinearLayout) first.findViewById(R.id.s_item_linear);
		assertEquals(2, circles.getChildCount());
		assertEquals("摄影", text(circles.getChildAt(0), R.id.s_n));
		assertEquals("活动", text(row(list, 4), R.id.s_item_name));
		com.eldero.kuwei.view.AutoScrollViewPager<?> ads = view(page, R.id.s_autoViewPager);
		assertEquals(1, ads.getAdapter().getCount());
	}

	/** A channel that is one circle opens its forum; an ad opens its goods. */
	@Test
	public void squareOpensADirectCircleAndAdGoods() {
		GroupActivity page = group("13800000001");
		final X2ListView<?> list = view(page, R.id.squarexListView);
		waitFor(() -> rows(list) == 3);
		// Position 3 is the second channel, a single circle, so it opens its forum directly with
		// circle 54.
		list.performItemClick(null, 3, 0);
		Intent circle = shadowOf(page).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
		assertEquals(54, circle.getIntExtra("circle", 0));

		com.eldero.kuwei.view.AutoScrollViewPager<?> ads = view(page, R.id.s_autoViewPager);
		// The ad page's view is built through the pager adapter so its inner view can be tapped.
		View ad = (View) ads.getAdapter().instantiateItem(ads, 0);
		ad.findViewById(R.id.lv_shop_ad).performClick();
		Intent goods = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(2, goods.getIntExtra("productId", 0));
	}

	@Test
	public void followingNeedsALogin() {
		// Opened with no login.
		GroupActivity page = open(GroupActivity.class, new Intent());
		click(page, R.id.group_t_guanzhu);
		waitForToast("请先登录");
		final X2ListView<?> list = view(page, R.id.squarexListView);
		waitFor(() -> rows(list) == 3);
		list.performItemClick(null, 2, 0);
		waitForToast("请先登录");
		// The channel tap only shows the login toast; no screen is started.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}
}
