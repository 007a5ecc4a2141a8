/*
 * Abstract base for fragments showing a paged list in a pull-to-refresh view. After init, a
 * subclass optionally sets useEmptyView and calls initPullRefreshListView, which finds
 * pull_refresh_list, wires listeners and allows pull-down only. Pull-down resets currentPageNum to
 * 1 and calls onRefreshAction; pull-up increments it and calls onLoadMoreAction. The subclass
 * fetches the page and passes it to setListViewStatus, which fills the adapter and sets whether
 * pull-up is allowed; onHttpResp undoes the increment when a later page fails.
 */
package com.eldero.bqc.fragment;

import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.adapter.SimpleBaseAdapter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONArray;

public abstract class BaseListViewFragment extends BaseFragment implements OnItemClickListener,OnItemLongClickListener{

	protected PullToRefreshListView mPullRefreshListView;

	protected ListView mMainList;

	/**
	 * currentPageNum resets to this on refresh, and onHttpResp never rolls back below it.
	 */
	private static final int FRIST_PAGE_NUM_DEFAULT = 1;

	protected int pageSize = 20;

	protected int currentPageNum = FRIST_PAGE_NUM_DEFAULT;

	/**
	 * Stays -1 unless a subclass sets it; the last-item check needs it positive.
	 */
	protected int max_page = -1;

	protected boolean useEmptyView = false;

	/**
	 * Pull-down stamps the header with the current date and time before reloading page 1; pull-up
	 * moves to the next page.
	 */
	class Onrefresh implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 刷新
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			setOnRefreshAction();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载下一页
			setLoadMoreAction();
		}

	}

	protected void initPullRefreshListView() {
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list);
		mMainList = mPullRefreshListView
				.getRefreshableView();
		mMainList.setSelector(android.R.color.transparent);
		mPullRefreshListView.setOnRefreshListener(new Onrefresh());
		// This PullToRefresh release calls no listener for setRefreshing(): its state change loads page 1.
		mPullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// Only MANUAL_REFRESHING reloads here; other pull states fall through to the
				// refresh listener.
				if (state == State.MANUAL_REFRESHING) {
					setOnRefreshAction();
				}
			}
		});

		// 触底事件
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (max_page > 0 && currentPageNum == max_page) {
						}
					}
		});
		

		mPullRefreshListView.setOnItemClickListener(this);

		mMainList.setOnItemLongClickListener(this);

		mPullRefreshListView.setMode(Mode.PULL_FROM_START);

		initIndicator();

		// useEmptyView is read only here, so it must be set before this method runs.
		if (useEmptyView) {
			setEmptyView();
		}
	}

	private void setEmptyView() {
		TextView emptyTv = new TextView(getActivity());
		emptyTv.setGravity(Gravity.CENTER);
		emptyTv.setTextColor(getResources().getColor(R.color.gray_text));
		emptyTv.setTextSize(18);
		emptyTv.setText("没有找到任何数据");
		mPullRefreshListView.setEmptyView(emptyTv);
	}

	private void initIndicator() {

		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开刷新");

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载更多");

	}

	protected void showRefreshLoading() {
		mPullRefreshListView.setRefreshing();
		setOnRefreshAction();
	}

	protected void hideRefreshLoading() {
		mPullRefreshListView.onRefreshComplete();
	}

	protected void setOnRefreshAction() {
		currentPageNum = FRIST_PAGE_NUM_DEFAULT;
		onRefreshAction();
	}

	/**
	 * Incremented before the hook so onLoadMoreAction sees the page to fetch.
	 */
	protected void setLoadMoreAction() {
		currentPageNum++;
		onLoadMoreAction();
	}

	protected abstract void onRefreshAction();

	protected abstract void onLoadMoreAction();

	/**
	 * The refresh animation stops, then the base class runs the subclass hook, and only then is
	 * the page rolled back, so the hook still sees the requested page. Example: a pull-up from
	 * page 2 sets 3; if the code isn't 1000, it returns to 2 and the next pull-up asks for 3
	 * again. A failed page 1 stays 1.
	 */
	@Deprecated
	@Override
	public void onHttpResp(Result result) {
		mPullRefreshListView.onRefreshComplete();
		super.onHttpResp(result);
		if(currentPageNum > FRIST_PAGE_NUM_DEFAULT && isRespFailed(result)){
			currentPageNum--;
		}
	}

	@Override
	protected void onHttpRespImpl(Result result) throws Exception {
	}

	/**
	 * A null list only enables both directions. With pageSize 20: 20 or more rows allow pull-up; 1
	 * to 19 rows or none allow pull-down only. Page 1, or more than pageSize rows, clears the
	 * adapter and writes from index 0; otherwise page 3 inserts at (3 - 1) * 20 = 40.
	 */
	protected void setListViewStatus(SimpleBaseAdapter<?> adapter, List<?> jsonArray) {
		if (jsonArray == null) {
			mPullRefreshListView.setMode(Mode.BOTH);
		} else {
			if (jsonArray.size() < pageSize && jsonArray.size() > 0) {
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullRefreshListView.setMode(Mode.BOTH);
			}
			if (jsonArray.size() == 0) {
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			}
			if (currentPageNum == FRIST_PAGE_NUM_DEFAULT || jsonArray.size() > pageSize) {// 刷新
				adapter.cleanAll();
				adapter.appendToList(0, jsonArray);
			} else {// 加载更多
				adapter.appendToList((currentPageNum - 1) * pageSize,
						jsonArray);
			}
		}
	}

	/**
	 * Same mode and placement rules as the List overload, using length() and appendToArray.
	 */
	@Deprecated
	protected void setListViewStatus(SimpleBaseAdapter adapter, JSONArray jsonArray) {
		if (jsonArray == null) {
			mPullRefreshListView.setMode(Mode.BOTH);
		} else {
			if (jsonArray.length() < pageSize && jsonArray.length() > 0) {
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullRefreshListView.setMode(Mode.BOTH);
			}
			if (jsonArray.length() == 0) {
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			}
			if (currentPageNum == FRIST_PAGE_NUM_DEFAULT || jsonArray.length() > pageSize) {// 刷新
				adapter.cleanAll();
				adapter.appendToArray(0, jsonArray);
			} else {// 加载更多
				adapter.appendToArray((currentPageNum - 1) * pageSize,
						jsonArray);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Returning false reports the long press as not handled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

}
