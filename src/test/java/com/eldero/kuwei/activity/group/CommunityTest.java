package com.eldero.kuwei.activity.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.shop.MallTest;

/** The community tests' steps: open the 论坛 page, answer the screens a step opened. */
public abstract class CommunityTest extends MallTest {

	/** Logs in as phone and opens the community page (论坛). */
	protected GroupActivity group(String phone) {
		HomeActivity home = home(phone);
		click(home, R.id.tab8);
		return next(home, GroupActivity.class);
	}

	/** The text of the TextView id inside view. */
	protected String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the row at position as a finger does (with its shown view). */
	protected void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Answers the screen that from started last with resultCode and data. */
	protected void answer(Activity from, int resultCode, Intent data) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, resultCode, data);
	}
}
