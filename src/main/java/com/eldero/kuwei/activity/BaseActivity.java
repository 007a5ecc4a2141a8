package com.eldero.kuwei.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.util.ToastUtil;

/**
 * Base of the kuwei screens: a title bar over a content area. Subclasses fill the content with
 * addContent in initView, then load their data in initData.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected LayoutInflater inflater;
	protected Share share;
	private View titleBar;
	private Button leftBtn;
	private TextView titleTv;
	private RelativeLayout titleLayout;
	private TextView searchBtn;
	private ImageButton right2Btn;
	private TextView right2Tv;
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout goes in before the lookups below. Subclasses add their views to content
		// through addContent and never call setContentView themselves.
		setContentView(R.layout.base_activity);
		titleBar = findViewById(R.id.relative_title);
		leftBtn = (Button) findViewById(R.id.btn_left);
		titleTv = (TextView) findViewById(R.id.title);
		titleLayout = (RelativeLayout) findViewById(R.id.title_linear);
		searchBtn = (TextView) findViewById(R.id.b_search);
		right2Btn = (ImageButton) findViewById(R.id.btn_right2);
		right2Tv = (TextView) findViewById(R.id.btn_right2Tv);
		content = (LinearLayout) findViewById(R.id.content);
		// One listener serves both the image and the text form of right button 2. A subclass
		// overrides setonRight2 once, whichever form setTitleRightButton2 shows.
		View.OnClickListener right2 = new View.OnClickListener() {
			public void onClick(View v) {
				setonRight2();
			}
		};
		right2Btn.setOnClickListener(right2);
		right2Tv.setOnClickListener(right2);
		// inflater and share are set before initView runs, so subclasses can already use them
		// there.
		inflater = LayoutInflater.from(this);
		share = new Share(getSharedPreferences("share", Context.MODE_PRIVATE));
		// Order matters: initView builds the views that initData fills. resumeTemp runs last, and
		// only on recreation, so restored state overrides what initData just loaded.
		initView();
		initData();
		if (savedInstanceState != null) {
			resumeTemp(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		save(outState);
	}

	public void save(Bundle savedInstanceState) {
		saveTemp(savedInstanceState);
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void saveTemp(Bundle outState);

	protected abstract void resumeTemp(Bundle savedInstanceState);

	protected void addContent(int layoutResId) {
		// The two-argument inflate attaches the layout to content, so repeated calls stack layouts
		// in call order.
		inflater.inflate(layoutResId, content);
	}

	/** null hides the title bar; any other text shows it. */
	protected void setTitleText(String text) {
		titleBar.setVisibility(text == null ? View.GONE : View.VISIBLE);
		titleTv.setText(text);
	}

	/** (null, 0, null) hides the left button. */
	protected void setTitleLeftButton(String text, int resId, View.OnClickListener listener) {
		if (text == null && resId == 0) {
			leftBtn.setVisibility(View.GONE);
			return;
		}
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(text);
		if (resId != 0) {
			leftBtn.setBackgroundResource(resId);
		}
		leftBtn.setOnClickListener(listener);
	}

	/** An image when resId is set, else the text; (null, 0) hides both. */
	protected void setTitleRightButton2(String text, int resId) {
		right2Btn.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
		// The text shows only when there is no image and it is non-empty. "" hides it just as null
		// does.
		right2Tv.setVisibility(resId == 0 && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
		if (resId != 0) {
			right2Btn.setImageResource(resId);
		} else {
			right2Tv.setText(text);
		}
	}

	protected void setSearchButton(View.OnClickListener listener) {
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(listener);
	}

	protected void setTitleLayout(View view, ViewGroup.LayoutParams params) {
		// Drops whatever the title area held before, so only the given view remains.
		titleLayout.removeAllViews();
		titleLayout.addView(view, params);
	}

	public TextView getTitleRightButton2() {
		// Calling this getter also shows the text button, even if setTitleRightButton2 had hidden
		// it.
		right2Tv.setVisibility(View.VISIBLE);
		return right2Tv;
	}

	/** The title bar's right text button. */
	public TextView getTextView() {
		return getTitleRightButton2();
	}

	public View getLeftButton() {
		return leftBtn;
	}

	public View getRightmageButton2() {
		return right2Btn;
	}

	/** Called when right button 2 is clicked. */
	public void setonRight2() {
	}

	/** Called when the left button, given this as its listener, is clicked. */
	public void setonRight1() {
	}

	@Override
	public void onClick(View v) {
		// Only btn_left is handled here. Subclasses that override onClick pass unhandled ids back
		// to this method.
		if (v.getId() == R.id.btn_left) {
			setonRight1();
		}
	}

	/** Sizes listView to show all its rows (a list inside a scrolling page). */
	protected void setListViewHeightBasedOnChildren(ListView listView) {
		// Integer.MAX_VALUE as maxRows means no row limit.
		setListViewHigh(listView, Integer.MAX_VALUE);
	}

	/** Sizes a list inside a row to show all its rows. */
	public void setListViewHigh(ListView listView) {
		setListViewHigh(listView, Integer.MAX_VALUE);
	}

	/** Sizes listView to show its first maxRows rows. */
	protected void setListViewHigh(ListView listView, int maxRows) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		// Once the list has a width, rows are measured no wider than it. Before layout the width
		// is 0, so rows take their natural width instead.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; adapter != null && i < adapter.getCount() && i < maxRows; i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// A divider is counted after every row. For example, three 40px rows with 1px dividers
			// give 123px.
			height += row.getMeasuredHeight() + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With no adapter or no rows the height is 0, which collapses the list.
		params.height = height;
		listView.setLayoutParams(params);
	}

	protected void showError(EditText editText, String msg) {
		editText.setError(msg);
		editText.requestFocus();
	}

	protected void showTip(String msg) {
		ToastUtil.showShotToast(msg);
	}

	/** Boolean settings shared by the screens. */
	public static class Share {
		private final SharedPreferences sp;

		Share(SharedPreferences sp) {
			this.sp = sp;
		}

		public boolean getBoolean(String key, boolean defValue) {
			return sp.getBoolean(key, defValue);
		}

		public void setBoolean(String key, boolean value) {
			// commit writes before returning.
			sp.edit().putBoolean(key, value).commit();
		}
	}
}
