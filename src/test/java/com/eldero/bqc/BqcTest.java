package com.eldero.bqc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.AppTest;
import com.eldero.bqc.activity.experience.ExperienceActivity;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Base of the bqc screen tests: log in, then drive the pages from the main screen. */
public abstract class BqcTest extends AppTest {

	/** Logs in with phone through the login screen; the main screen it opens. */
	protected HomeActivity login(String phone) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.et_username, phone);
		// All accounts log in with the same password.
		type(login, R.id.et_password, "123456");
		click(login, R.id.b_login);
		return next(login, HomeActivity.class);
	}

	/** Logs in with phone and opens the 体验 page, once it shows the featured project and the clubs. */
	protected ExperienceActivity experience(String phone) {
		HomeActivity home = login(phone);
		click(home, R.id.tab1);
		final ExperienceActivity page = next(home, ExperienceActivity.class);
		// Both the club rows and the featured title must be filled before the page is returned.
		waitFor(() -> rows(page).getCount() > 0 && text(page, R.id.exper_themetitle_textview).length() > 0);
		return page;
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
		// ListView wraps its adapter when it has headers or footers; unwrapping it makes indexes
		// count data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	protected ListAdapter rows(Activity activity) {
		return rows(list(activity, R.id.pull_refresh_list));
	}

	/** The list view id names, inside its pull-to-refresh frame if it has one. */
	protected ListView list(Activity activity, int id) {
		View list = view(activity, id);
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
				: (ListView) list;
	}

	/** The view of row index of list. */
	protected View row(ListView list, int index) {
		// Each call builds a new view with no convertView. It is not the one on screen, so fetch
		// it again after the data changes.
		return rows(list).getView(index, null, list);
	}

	/** Taps the row of list whose item has id. */
	protected void tap(ListView list, String id) {
		// The loop has no bound: the id must be in the list, and each item must be a Map with an
		// "id" key.
		for (int i = 0;; i++) {
			if (id.equals(String.valueOf(((Map<?, ?>) rows(list).getItem(i)).get("id")))) {
				// Click positions include header rows, so the header count is added to the data
				// index.
				list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
				return;
			}
		}
	}

	protected String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls a screen's list down (page 1) or up (next page), as a finger's release does. */
	@SuppressWarnings("unchecked")
	protected void pull(Activity activity, boolean up) throws Exception {
		PullToRefreshListView list = view(activity, R.id.pull_refresh_list);
		// The library's private field holds the listener for both pull directions; calling it
		// directly skips the touch gesture.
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
		// Robolectric does not deliver results on its own; this passes the child's result code and
		// intent to the starting screen.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Adds a picture from the gallery through the screen's add button. */
	protected void pickPicture(Activity activity, int addButton) throws Exception {
		click(activity, addButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		File file = File.createTempFile("pick", ".png");
		// A bundled picture is copied to a temp file, and its file URI comes back as the gallery's
		// pick.
		Files.write(file.toPath(), Backend.readAll(Backend.class.getResourceAsStream("files/p1.png")));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Answers 确定 to the confirm dialog showing. */
	protected void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an order screen's pay button, then way in the dialog that asks how to pay. */
	protected void payWay(Activity order, int payButton, final int way) {
		// Clearing the latest dialog first means the wait below only sees a dialog opened by this
		// tap.
		ShadowDialog.reset();
		click(order, payButton);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(way) != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(way).performClick();
	}

	/** The list of page of a tabbed screen's pager, once it shows rows. */
	protected ListView page(FragmentActivity activity, int pager, int page) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager view id>:<item id>",
		// and the item id is the position by default.
		String tag = "android:switcher:" + pager + ":" + page;
		View root = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
		final ListView list = ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> rows(list).getCount() > 0);
		return list;
	}
}
