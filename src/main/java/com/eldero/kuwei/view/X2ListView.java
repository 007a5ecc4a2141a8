package com.eldero.kuwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.util.ConvertUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Pull-to-refresh list over the caller's own list (rows from a GetViewInterface). It has its own
 * header row at position 0 (pull down to refresh) and a "load more" footer. Once a listener is set
 * it fires the first refresh itself; updateData then replaces the rows after a refresh, or appends
 * them after a load-more, and shows the footer only while a full page came back.
 */
public class X2ListView<T> extends CommonListView<T> {
	private View header, footer, footerContent, footerProgress, headerProgress, headerArrow;
	private TextView headerHint, headerTime, footerHint, noneView;
	private IX2ListViewListener listener;
	private boolean pullRefresh = true, pullLoad, footerEnabled = true, moreLeft = true;
	private boolean refreshing, loadingMore, started, pulledUp;
	/**
	 * Header height, 60dp in pixels (120 px at density 2). Releasing at or past it starts a
	 * refresh, and the header stays this tall while the refresh runs.
	 */
	private final int trigger;
	/**
	 * -1 means no finger position is known yet, so the first MOVE after it gives dy 0 and does not
	 * jump the header.
	 */
	private float lastY = -1;

	public X2ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		trigger = ConvertUtil.dip2px(context, 60);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.x2listview_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header);
		// The header starts collapsed and only grows while it is being pulled.
		setHeaderHeight(0);
		footer = inflater.inflate(R.layout.x2listview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		noneView = (TextView) inflater.inflate(R.layout.view_null, this, false);
		noneView.setVisibility(View.GONE);
		// The empty text is added before the load-more footer so it sits above it. Neither footer
		// can be selected.
		addFooterView(noneView, null, false);
		addFooterView(footer, null, false);
		footerContent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		// pullLoad starts false, so the load-more row stays hidden until setPullLoadEnable(true).
		showFooter();
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		showFooter();
	}

	/** Sets the listener and, the first time, starts the first refresh once the list is shown. */
	public void setXListViewListener(IX2ListViewListener l) {
		listener = l;
		// Only the first listener set triggers a refresh. Setting another listener later does not.
		if (!started) {
			started = true;
			// Posted so the refresh runs after the current work, once the view is attached. It is
			// skipped if a refresh has already started by then.
			post(new Runnable() {
				public void run() {
					if (!refreshing) {
						startRefresh();
					}
				}
			});
		}
	}

	/** Shows the refreshing header and asks the listener for the first page. */
	public void startRefresh() {
		// Without a listener nothing would answer, so the header stays closed.
		if (listener == null) {
			return;
		}
		refreshing = true;
		loadingMore = false;
		setHeaderHeight(trigger);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		listener.onRefresh();
	}

	/** Ends a refresh (or a failed load-more): the header closes and the footer is ready again. */
	public void stopRefresh() {
		// The time is recorded only when a refresh actually ran, not when a load-more ends.
		if (refreshing) {
			headerTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
		refreshing = false;
		loadingMore = false;
		setHeaderHeight(0);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		// The footer is reset too, so one call ends either kind of load.
		stopLoadMore();
	}

	public void stopLoadMore() {
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * A page came back: it replaces the rows, or follows them while a load-more is pending. The
	 * footer stays while the page was full (pageSize rows or more).
	 */
	public void updateData(List<T> page, int pageSize) {
		// The caller may hand back the same list. Clearing it first would empty both, so that list
		// is kept as it is.
		if (page != datas) {
			// Rows are kept only when a load-more is pending and no refresh is. A refresh wins
			// over a pending load-more.
			if (refreshing || !loadingMore) {
				datas.clear();
			}
			if (page != null) {
				datas.addAll(page);
			}
		}
		// A null page counts as empty and hides the footer. With pageSize 10, a page of 10 keeps
		// the footer and a page of 7 hides it.
		moreLeft = page != null && page.size() >= pageSize;
		stopRefresh();
		showFooter();
		// The empty text shows only when one was set; removeFooterNoneView clears it to keep it
		// hidden.
		noneView.setVisibility(datas.isEmpty() && noneView.getText().length() > 0 ? View.VISIBLE : View.GONE);
		notifyDataSetChanged();
	}

	/** Hides the load-more row until a full page shows there is more. */
	public void removeFooterView() {
		moreLeft = false;
		showFooter();
	}

	/** false hides the load-more row for good (pulling up still asks for more). */
	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
		showFooter();
	}

	/** The text shown when the list is empty. */
	public void setNoneViewText(String text) {
		noneView.setText(text);
	}

	public void removeFooterNoneView() {
		noneView.setText("");
		noneView.setVisibility(View.GONE);
	}

	private void showFooter() {
		footerContent.setVisibility(pullLoad && footerEnabled && moreLeft ? View.VISIBLE : View.GONE);
	}

	private void loadMore() {
		// Only one request runs at a time, and a refresh in progress blocks a load-more.
		if (listener == null || !pullLoad || refreshing || loadingMore) {
			return;
		}
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		listener.onLoadMore();
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		// Heights are clamped at 0, so pushing back up past closed leaves the header at 0.
		params.height = Math.max(0, height);
		header.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so the list moving under the finger does not shift the
			// reference point.
			lastY = ev.getRawY();
			pulledUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - (lastY == -1 ? ev.getRawY() : lastY);
			lastY = ev.getRawY();
			// The header follows only at the top of the list, with pull enabled, and only when it
			// is already open or the finger moves down. The event is consumed so the list does not
			// scroll as well.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				// The header follows the finger at 1/1.8 of its travel: 90 px of finger gives 50
				// px of header.
				setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
				headerHint.setText(headerHeight() >= trigger ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// This keeps position 0 pinned while the header grows.
				setSelection(0);
				return true;
			}
			// getCount includes the header and footers, so this is true when the last footer is on
			// screen and the finger moves up.
			if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
				pulledUp = true;
				footerHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		// UP, CANCEL and every other action end the gesture the same way.
		default:
			lastY = -1;
			if (!refreshing && headerHeight() >= trigger) {
				startRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// A pull-up asks for more only when rows exist, so an empty list never asks for a next
			// page.
			if (pulledUp && datas != null && !datas.isEmpty()) {
				loadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** What the list asks of its screen: the first page again, or the next one. */
	public interface IX2ListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
