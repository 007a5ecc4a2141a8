package com.eldero.kuwei.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.eldero.AppTest;
import com.eldero.bqc.R;
import com.eldero.kuwei.activity.HomeActivity;
import com.eldero.kuwei.activity.login.LoginActivity;
import com.eldero.kuwei.activity.login.OtherLoginActivity;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.AsyncHttpClient;
import com.eldero.kuwei.view.X2ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/** The mall tests' steps: log in from the app's start, open the mall, read lists and popups. */
public abstract class MallTest extends AppTest {

	/** Forgets the pictures earlier tests left waiting: their answers went with those tests' main looper. */
	@Before
	public void forgetPictures() throws Exception {
		// Clearing at the start means a test never waits on a load whose answer can no longer
		// arrive.
		pictures().clear();
	}

	/** Lets the pictures still loading arrive, so none lands in the next test. */
	@After
	public void finishPictures() throws Exception {
		final java.util.Map<?, ?> loads = pictures();
		// Waits until ImageFetcher has taken every load off its pending map.
		waitFor(() -> loads.isEmpty());
	}

	/** ImageFetcher's pictures under way, by the view each is for. */
	private static java.util.Map<?, ?> pictures() throws Exception {
		// The field is read by name, so renaming pending in ImageFetcher breaks every mall test.
		java.lang.reflect.Field pending = ImageFetcher.class.getDeclaredField("pending");
		pending.setAccessible(true);
		// The field is static, hence get(null).
		return (java.util.Map<?, ?>) pending.get(null);
	}

	/** Waits until no request is on its way and every answer has reached the screen. */
	protected void settle() {
		try {
			java.lang.reflect.Field field = AsyncHttpClient.class.getDeclaredField("pool");
			field.setAccessible(true);
			// The client's static pool runs every request; an active count of 0 means none is
			// still in flight.
			ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
			// Both must hold: a finished request posts its answer to the main looper, and that
			// answer reaches the screen only once the looper is idle.
			waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test rather than skipping the wait.
			throw new AssertionError(e);
		}
	}

	/** Logs in as phone (password 123456) from the launcher and opens the mall tab. */
	protected ShopActivity mall(String phone) {
		HomeActivity home = home(phone);
		android.view.ViewGroup tabs = view(home, R.id.tabhost_approval);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// The tab is found by its label, not its position; if no button reads 商城, next fails
			// to find ShopActivity.
			if (tabs.getChildAt(i) instanceof android.widget.Button
					&& "商城".equals(((android.widget.Button) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		final ShopActivity shop = next(home, ShopActivity.class);
		// The mall list fills asynchronously; returning earlier would hand callers an empty list.
		waitFor(() -> rows((X2ListView<?>) shop.findViewById(R.id.list_shop)) > 0);
		return shop;
	}

	/** Logs in as phone (password 123456) from the launcher: the home screen. */
	protected HomeActivity home(String phone) {
		OtherLoginActivity welcome = open(OtherLoginActivity.class, new Intent());
		click(welcome, R.id.tvphone);
		LoginActivity login = next(welcome, LoginActivity.class);
		((EditText) view(login, R.id.et_username)).setText(phone);
		((EditText) view(login, R.id.et_password)).setText("123456");
		click(login, R.id.b_login);
		return next(login, HomeActivity.class);
	}

	/** The data rows of a list (its own header, added headers and footers left out). */
	protected int rows(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		int extra = 0;
		if (list instanceof android.widget.ListView) {
			extra = ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount();
		}
		// No adapter counts as 0 rows; otherwise header and footer views are taken off the
		// adapter's count.
		return adapter == null ? 0 : adapter.getCount() - extra;
	}

	/** Row position's view as the list builds it. */
	protected View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh, unattached view; clicks on it still
		// run the listeners the adapter sets.
		return ((ListAdapter) list.getAdapter()).getView(position, null, list);
	}

	protected PopupWindow popup() {
		// The most recent popup shown anywhere in the app, not only by one activity.
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return popup;
	}

	/** The store's row of table whose key is value. */
	protected JSONObject stored(String table, String key, Object value) {
		return backend.store.find(table, key, value);
	}

	protected void assertText(String expected, Activity activity, int id) {
		assertEquals(expected, ((android.widget.TextView) view(activity, id)).getText().toString());
	}

	/** Saves a picture to the device's gallery, as a camera app does. */
	protected File photo(String name, int size) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The provider picks the file's location; querying the DATA column of the inserted row
		// reads that path back.
		Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		// The gallery folder may not exist yet on the test device.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// A size×size PNG, so pictures of different sizes differ in bytes.
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
