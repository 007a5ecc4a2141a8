package com.eldero.kuwei.activity.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.account.AccountActivity;
import com.eldero.kuwei.activity.shop.MallTest;
import com.eldero.kuwei.view.X2ListView;

/** The community tests' steps: open the 论坛 or 账户 page, a forum, the 关注 feed, answer the screens a step opened. */
public abstract class CommunityTest extends MallTest {

	/** Logs in as phone and opens the community page (论坛). */
	protected GroupActivity group(String phone) {
		HomeActivity home = home(phone);
		click(home, R.id.tab8);
		return next(home, GroupActivity.class);
	}

	/** Logs in as phone and opens the account page (账户). */
	protected AccountActivity account(String phone) {
		HomeActivity home = home(phone);
		click(home, R.id.tab6);
		return next(home, AccountActivity.class);
	}

	/** Logs in as phone and taps avatar (0 摄影圈, 1 徒步圈) of the square's first channel: that circle's forum. */
	protected CircleDetailActivity forum(String phone, int avatar) {
		GroupActivity page = group(phone);
		final X2ListView<?> square = view(page, R.id.squarexListView);
		waitFor(() -> rows(square) == 3);
		((ViewGroup) row(square, 2).findViewById(R.id.s_item_linear)).getChildAt(avatar).findViewById(R.id.s_h).performClick();
		return next(page, CircleDetailActivity.class);
	}

	/** Logs in as phone and opens the 关注 tab with its posts loaded. */
	protected X2ListView<?> following(String phone) {
		final GroupActivity page = group(phone);
		click(page, R.id.group_t_guanzhu);
		// a_ListView exists only once the tab has been shown, so it is null-checked before its
		// rows are counted.
		waitFor(() -> page.findViewById(R.id.a_ListView) != null && rows((X2ListView<?>) page.findViewById(R.id.a_ListView)) > 0);
		return view(page, R.id.a_ListView);
	}

	/** The text of the TextView id inside view. */
	protected String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the row at position as a finger does (with its shown view). */
	protected void tap(AdapterView<?> list, int position) {
		// getChildAt takes an index among the shown children, so the first visible position is
		// subtracted. The position is also passed as the id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Answers the screen that from started last with resultCode and data. */
	protected void answer(Activity from, int resultCode, Intent data) {
		// Takes the last started-for-result intent off the queue, so each call needs its own
		// start.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, resultCode, data);
	}
}
