package com.eldero.bqc.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Base of the bqc paged list screens, the Activity twin of fragment.BaseListViewFragment: a pull
 * down loads page 1, a pull up the next page (currentPageNum, pageSize rows each).
 */
public abstract class BaseListViewActivity extends BaseActivity implements OnItemClickListener {

	protected PullToRefreshListView mPullRefreshListView;

	protected ListView mMainList;

	private static final int FRIST_PAGE_NUM_DEFAULT = 1;

	protected int pageSize = 20;

	protected int currentPageNum = FRIST_PAGE_NUM_DEFAULT;

	/** An empty-list text; the list screens all leave it off. */
	protected boolean useEmptyView = false;

	/** Finds the list (R.id.pull_refresh_list) and starts its paging. */
	protected void initPullRefreshListView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mMainList = mPullRefreshListView.getRefreshableView();
		mMainList.setSelector(android.R.color.transparent);
		// Page numbers start at 1; pageSize is the number of rows the server is asked for per
		// page.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(
						BaseListViewActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
				setOnRefreshAction();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the load; onHttpResp steps it back if that page fails.
				currentPageNum++;
				onLoadMoreAction();
			}
		});
		// This PullToRefresh release calls no listener for setRefreshing(): its state change loads page 1.
		mPullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				if (state == State.MANUAL_REFRESHING) {
					// A refresh started from code loads page 1, the same as a pull down.
					setOnRefreshAction();
				}
			}
		});
		mPullRefreshListView.setOnItemClickListener(this);
		// Pull up stays off until setListViewStatus sees a full page.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		labels(mPullRefreshListView.getLoadingLayoutProxy(true, false), "下拉刷新", "正在刷新...", "松开刷新");
		labels(mPullRefreshListView.getLoadingLayoutProxy(false, true), "上拉加载更多", "正在加载...", "松开加载更多");
	}

	private static void labels(ILoadingLayout layout, String pull, String refreshing, String release) {
		layout.setPullLabel(pull);
		layout.setRefreshingLabel(refreshing);
		layout.setReleaseLabel(release);
	}

	private void setOnRefreshAction() {
		// Every refresh starts again from page 1.
		currentPageNum = FRIST_PAGE_NUM_DEFAULT;
		onRefreshAction();
	}

	protected abstract void onRefreshAction();

	protected abstract void onLoadMoreAction();

	/** Ends the pull; a failed next page is asked again next time. */
	@Override
	public void onHttpResp(Result result) {
		// The pull spinner stops before the reply is handled, whether or not it failed.
		mPullRefreshListView.onRefreshComplete();
		super.onHttpResp(result);
		// Page 1 is never stepped back, so currentPageNum stays at 1 or more.
		if (currentPageNum > FRIST_PAGE_NUM_DEFAULT && isRespFailed(result)) {
			currentPageNum--;
		}
	}

	/**
	 * Puts a page of rows in the adapter: page 1 replaces them, a later page goes at its place.
	 * A short page is the last one (no more pull up).
	 */
	protected void setListViewStatus(SimpleBaseAdapter<?> adapter, List<?> list) {
		if (list == null) {
			// A null list leaves the rows unchanged and turns pull up on.
			mPullRefreshListView.setMode(Mode.BOTH);
			return;
		}
		// With pageSize 20, a page of 20 rows keeps pull up and 19 rows end it.
		mPullRefreshListView.setMode(list.size() < pageSize ? Mode.PULL_FROM_START : Mode.BOTH);
		// A list longer than pageSize is taken as the whole list, so it replaces the rows as page
		// 1 does.
		if (currentPageNum == FRIST_PAGE_NUM_DEFAULT || list.size() > pageSize) {
			adapter.cleanAll();
			adapter.appendToList(0, list);
		} else {
			// For example page 3 with pageSize 20 goes in at row 40.
			adapter.appendToList((currentPageNum - 1) * pageSize, list);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
