package com.eldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

/** Base of the tests: a fresh backend stand-in, and helpers to drive screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
	}

	/** Runs the main looper until condition holds; fails after 10 seconds. */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen cls with intent, through its whole start. */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for from to start a screen, checks it is cls and opens it with the intent it was given. */
	protected <T extends Activity> T next(final Activity from, Class<T> cls) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return open(cls, started[0]);
	}

	/** Waits for the latest toast to read text. */
	protected void waitForToast(final String text) {
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	protected void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Takes the network away, refreshes list and waits for its refresh header to close. */
	protected void refreshOffline(com.eldero.kuwei.view.X2ListView<?> list) {
		System.setProperty("http.proxyPort", "1");
		list.startRefresh();
		waitFor(() -> list.findViewById(com.eldero.bqc.R.id.xlistview_header_progressbar).getVisibility() == android.view.View.GONE);
	}

	protected <T> T view(Activity activity, int id) {
		@SuppressWarnings("unchecked")
		T view = (T) activity.findViewById(id);
		assertNotNull(view);
		return view;
	}
}
