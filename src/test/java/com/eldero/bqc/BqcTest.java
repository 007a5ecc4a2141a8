package com.eldero.bqc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.AppTest;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

/** Base of the bqc screen tests: log in, then drive the pages from the main screen. */
public abstract class BqcTest extends AppTest {

	/** Logs in with phone through the login screen; the main screen it opens. */
	protected HomeActivity login(String phone) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.b_login);
		return next(login, HomeActivity.class);
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** The rows of a list, its header left out. */
	protected ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	protected ListAdapter rows(Activity activity) {
		return rows(((PullToRefreshListView) view(activity, R.id.pull_refresh_list)).getRefreshableView());
	}

	/** Pulls a screen's list down (page 1) or up (next page), as a finger's release does. */
	@SuppressWarnings("unchecked")
	protected void pull(Activity activity, boolean up) throws Exception {
		PullToRefreshListView list = view(activity, R.id.pull_refresh_list);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field
				.get(list);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	/** Hands child's result back to the screen that started it. */
	protected void result(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}
}
