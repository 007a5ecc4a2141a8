/*
 * Lists goods matching a search key in a pull-to-refresh list, fetching them page by page through
 * ShopManager. Refresh and load-more both go through getData, which sends the user id, the key and
 * a start and end offset. The shared JsonHttpResponseHandler receives the reply and closes
 * ShopManager's dialog. It then either hands the parsed page to the list or stops the refresh.
 * Tapping a row opens that item's detail screen by product id.
 */
package com.eldero.kuwei.activity.top;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.shop.GoodsDetailActivity;
import com.eldero.kuwei.logic.ShopManager;
import com.eldero.kuwei.model.MasterModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.SearchModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements X2ListView.IX2ListViewListener {
	ShopManager shopmanager;
	X2ListView<SearchModel> listView;
	List<SearchModel> lists;
	MasterModel masterModel;

	String key;
	float h;
	PreDrawListener drawListener;
	/**
	 * Each request spans LIMIT rows, and updateData is given the same number.
	 */
	final int LIMIT = 15;// 单页数量
	private String title;
	ImageFetcher fetcher;

	@Override
	protected void initView() {
		addContent(R.layout.activity_search);
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The image loader is sized to the screen and backed by a cache named "http".
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth, KuWeiApplication.screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));

		listView = (X2ListView<SearchModel>) findViewById(R.id.search_listview);
		lists = new ArrayList<SearchModel>();

		// 开启上拉、下拉
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// 设置当前页面的监听器
		listView.setXListViewListener(this);

		drawListener = new PreDrawListener();
		listView.getViewTreeObserver().addOnPreDrawListener(drawListener);

		listView.setAdapter(lists, new X2ListView.GetViewInterface<SearchModel>() {
			class ViewHolder {
				ImageView iv_img;
				TextView goods_name;
				TextView goods_price;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent, SearchModel data) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.search_item, null);
					holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
					holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
					holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The image box is full screen width and half that height, so a 1080 px wide
				// screen gives a 1080×540 box.
				holder.iv_img.setLayoutParams(new RelativeLayout.LayoutParams(KuWeiApplication.screenWidth, (KuWeiApplication.screenWidth / 2)));
				// Loading is skipped when img is null or empty.
				if (data.img != null && !data.img.equals("")) {
					fetcher.loadImage(data.img, holder.iv_img);
				}
				holder.goods_name.setText(data.name);
				holder.goods_price.setText("¥:" + data.price);
				convertView.setTag(holder);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
				// Rows are looked up at position minus one, so tapped position 1 reads lists index
				// 0. The id string is parsed to an int for the "productId" extra.
				intent.putExtra("productId", Integer.parseInt(lists.get(position - 1).id));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		shopmanager = ShopManager.getInstance();
		// key is the search term sent with each request. A missing or empty title falls back to
		// the default heading.
		key = getIntent().getStringExtra("key");
		title = getIntent().getStringExtra("title");
		if (title == null || title.equals("")) {
			setTitleText("搜索结果");
		} else {
			setTitleText(title);
		}

	}

	/**
	 * Runs once before the first draw: it records h as half the list's width, so a 720 px list
	 * gives 360, then unregisters itself. Returning true lets that draw go ahead.
	 */
	class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

		@Override
		public boolean onPreDraw() {
			float w = listView.getWidth();
			h = (float) (w / 2.0);
			listView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
			return true;
		}
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		getData(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		getData(lists.size(), lists.size() + LIMIT);
	}

	/** 获取网络数据 */
	private JSONObject getData(int first, int last) {
		JSONObject object = new JSONObject();

		shopmanager.getCatGoodsList(this, UserInfo.getInstance().getId(), key, first, last, handler, true);
		return object;
	}

	/**
	 * Handles the reply to every getData call. Each callback first closes ShopManager's dialog.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			shopmanager.closeDialog();
			ResultModel resultModel = shopmanager.getResult(response);
			// The raw response is logged only when the application's log flag is on.
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("某个分类下的商品列表接口", response.toString());
			}
			// On a success result the parsed page goes to the list together with LIMIT. Otherwise
			// the server message is shown as a toast and the refresh indicator is stopped.
			if (resultModel.getResult()) {

				List<SearchModel> tempLists = shopmanager.parseCatGoodsList(response);
				listView.updateData(tempLists, LIMIT);

			} else {
				ToastUtil.showShotToast(resultModel.msg);
				listView.stopRefresh();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			shopmanager.closeDialog();
			listView.stopRefresh();
			error.printStackTrace();
		}

		@Override
		public void onFailure(Throwable e, String errorResponse) {
			shopmanager.closeDialog();
			Log.d("zhi", errorResponse);
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			shopmanager.closeDialog();
			Log.d("zhi", errorResponse.toString());
			listView.stopRefresh();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			shopmanager.closeDialog();
			Log.d("zhi", errorResponse.toString());
			listView.stopRefresh();
		}
	};

}
