/*
 * Shows a paged, pull-to-refresh grid of goods: either a category listing or a keyword search,
 * chosen by the "type" extra. initData picks the adapter style, sets the title and goodsType, and
 * loads the first page. Pulling down clears the grid and reloads from offset 0, while pulling up
 * fetches the next page at offset page*pageSize. Both requests go through ShopManager and reply to
 * shopHandler or searchHandler, which append parsed Goods to goodList (shared with the adapter)
 * and stop the refresh animation. Tapping an item opens GoodsDetailActivity.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.GoodsListAdapter;
import com.eldero.kuwei.logic.ShopManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.util.LoginUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity {

	private PullToRefreshGridView mPullRefreshListView;
	private GoodsListAdapter mAdapter;

	/**
	 * Pages loaded so far. The next pull-up requests offset page*pageSize.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Comes from the extras and is 0 when none are given. 5 means search by keyword, and 3 selects
	 * adapter style 1 and passes a score on tap.
	 */
	private int type;
	/**
	 * Category id sent with listing requests. It is set only in initTitleView from type and stays
	 * 0 for other types.
	 */
	private int goodsType;
	/**
	 * Screen width, passed to the adapter for sizing tiles.
	 */
	private int boxLength = 0;
	private String keyword = "";
	/**
	 * Shared by reference with mAdapter. The handlers only append to it, so clearing happens in
	 * FreshDataTask.
	 */
	private List<Goods> goodList = new ArrayList<Goods>();

	@Override
	protected void initView() {
		addContent(R.layout.activity_ptr_grid);

		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

		initIndicator();

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new FreshDataTask().execute();
			}

			// Pulling up loads the next page through GetDataTask.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				new GetDataTask().execute();
			}
		});

	}

	@Override
	protected void initData() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The keyword is read only for searches and otherwise stays "".
			type = getIntent().getExtras().getInt("type");
			if (type == 5) {
				keyword = bundle.getString("key");
			}
		}
		boxLength = KuWeiApplication.screenWidth;
		if (type == 3) {
			mAdapter = new GoodsListAdapter(goodList,
					GoodsListActivity.this, boxLength, 1);
		} else {
			mAdapter = new GoodsListAdapter(goodList,
					GoodsListActivity.this, boxLength, 2);
		}

		mPullRefreshListView.setAdapter(mAdapter);
		// initTitleView must run before initDatas, because it sets the goodsType that the first
		// request uses.
		initTitleView();
		initDatas();

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						// The grid position indexes goodList directly, so the adapter must present
						// goodList in order.
						Goods goods = goodList.get(position);

						// Points-mall items also carry their score to the detail screen.
						if (type == 3) {
							Intent intent = new Intent();
							intent.setClass(GoodsListActivity.this,
									GoodsDetailActivity.class);
							intent.putExtra("score", goods.score);
							intent.putExtra("productId", goods.id);
							if (type == 4) {
								intent.putExtra("libao", 1);
							}
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("productId", goods.id);
							intent.setClass(GoodsListActivity.this,
									GoodsDetailActivity.class);
							if (type == 4) {
								intent.putExtra("libao", 1);
							}
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Loads the first page at offset 0. It passes true as the last argument, while refresh and
	 * paging pass false.
	 */
	private void initDatas() {
		if (type == 5) {
			ShopManager.getInstance().searchGoods(this,
					keyword, UserInfo.getInstance().getId(), 0, pageSize,
					searchHandler, true);
		} else {
			ShopManager.getInstance().getGoodsList(this, goodsType, 0,
					pageSize, UserInfo.getInstance().getId(), shopHandler,
					true);
		}
	}

	/**
	 * Maps type to a title and, for types 1 to 4, to goodsType. Search (5) leaves goodsType
	 * untouched because search requests don't use it.
	 */
	public void initTitleView() {
		String title = "商品列表";
		if (type == 1) {
			title = "达人定制";
			goodsType = 0;
		} else if (type == 2) {
			title = "高级定制";
			goodsType = 2;
		} else if (type == 3) {
			title = "积分商城";
			goodsType = 3;
		} else if (type == 4) {
			title = "TOP生活";
			goodsType = 1;
		} else if (type == 5) {
			title = "商品搜索";
		}

		setTitleText(title);
		setTitleRightButton2("", R.drawable.shoppingcar);
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setonRight2() {
		super.setonRight2();
		if(TextUtils.isEmpty(UserInfo.getInstance().getId())){
			LoginUtil.notLogin(this);
		}else{
				Intent intent = new Intent(this, ShopCarActivity.class);
				startActivity(intent);
		}
	}

	@Override
	protected void saveTemp(Bundle outState) {

	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {

	}

	/**
	 * Expects a response shaped like data.list, an array of goods, and appends each parsed item.
	 * If the parse throws, items appended so far remain, but the adapter is not notified.
	 */
	JsonHttpResponseHandler shopHandler = new JsonHttpResponseHandler() {

		// 定义成功回调
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
			Log.i("商品列表", json.toString());
			try {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if (dataJson.has("list")) {
						JSONArray jsonList = dataJson
								.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject jo = (JSONObject) jsonList.get(i);
							Goods goods = Goods.convertJson(jo);
							goodList.add(goods);
						}
					}
					mAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The three failure overloads handle differently typed error bodies alike: they show a
		// toast, close the dialog, and end the refresh so the indicator doesn't spin forever.
		@Override
		public void onFailure(Throwable e, String s) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
		}
	};

	/**
	 * Parses responses the same way as shopHandler. Because results accumulate, the "no matching
	 * goods" toast fires only when the whole list is still empty, for example a first search page
	 * with no hits.
	 */
	JsonHttpResponseHandler searchHandler = new JsonHttpResponseHandler() {

		// 定义成功回调
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			ShopManager.getInstance().closeDialog();
			mPullRefreshListView.onRefreshComplete();
			try {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if (dataJson.has("list")) {
						JSONArray jsonList = dataJson
								.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject jo = (JSONObject) jsonList.get(i);
							Goods goods = Goods.convertJson(jo);
							goodList.add(goods);
						}

					}
					if (goodList.size() == 0) {
						Toast.makeText(getApplicationContext(),
								"没有满足条件的商品", Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, String s) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
			ShopManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "获取失败",
					Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
			ShopManager.getInstance().closeDialog();
		}
	};

	/**
	 * Builds one map per loaded item holding its name under "name".
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < goodList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", goodList.get(i).name);
			list.add(map);
		}
		return list;
	}

	/**
	 * 设置indicator
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开刷新数据");

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载更多数据");
	}

	/**
	 * doInBackground does nothing, so the request is issued from onPostExecute on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// After the first load page is 1, so the first pull-up asks for offset 10 and sets
			// page to 2, and the next asks for offset 20.
			int begin = page * pageSize;
			page++;
			if (type == 5) {
				ShopManager.getInstance().searchGoods(
						GoodsListActivity.this, keyword,
						UserInfo.getInstance().getId(), begin, pageSize,
						searchHandler, false);
			} else {
				ShopManager.getInstance().getGoodsList(
						GoodsListActivity.this, goodsType, begin,
						pageSize, UserInfo.getInstance().getId(),
						shopHandler, false);
			}
		}
	}

	/**
	 * Empties the list and notifies the adapter before requesting, so old items vanish and the
	 * reply isn't appended to stale data.
	 */
	private class FreshDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			goodList.clear();
			mAdapter.notifyDataSetChanged();
			if (type == 5) {
				ShopManager.getInstance().searchGoods(
						GoodsListActivity.this, keyword,
						UserInfo.getInstance().getId(), 0, pageSize,
						searchHandler, false);
			} else {
				ShopManager.getInstance().getGoodsList(
						GoodsListActivity.this, goodsType, 0, pageSize,
						UserInfo.getInstance().getId(), shopHandler,
						false);
			}

			// Resetting page makes the next pull-up continue at offset 10, right after this fresh
			// first page.
			page = 1;
		}
	}
}
