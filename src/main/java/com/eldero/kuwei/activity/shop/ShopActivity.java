/*
 * Shows the shop home screen: a pull-to-refresh goods list whose header holds an auto-scrolling ad
 * carousel, four catalogue buttons and a horizontal strip of group-buy goods. initData requests
 * only the strip, while onRefresh sends two requests. adHandler refills the goods list and adList
 * from one response and rebuilds the carousel. handler replaces tempList and the strip's adapter.
 * Both handlers use views that initView sets up, and handler also needs the manager set in
 * initData. Taps lead to goods detail, the goods grid, search or the cart.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.html5.Html5Activity;
import com.eldero.kuwei.adapter.AdAdapter;
import com.eldero.kuwei.adapter.HorizontalScrollViewAdapter;
import com.eldero.kuwei.group.image.ImageLoader;
import com.eldero.kuwei.logic.ShopManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.TuanGoodsListModel;
import com.eldero.kuwei.util.ImageHelper;
import com.eldero.kuwei.util.LoginUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.FlowIndicator;
import com.eldero.kuwei.view.MyHorizontalScrollView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity implements X2ListView.IX2ListViewListener {

	/** 自动轮播广告 */
	AutoScrollViewPager autoViewPager;
	FlowIndicator mIndicator;// 广告下标
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private X2ListView<Goods> listView;
	private View header;// listview顶部加载view
	private ImageLoader imgLoader;
	/**
	 * Cleared and refilled in place on each successful ad response, then handed to a new
	 * AdAdapter; the page listener also reads its size.
	 */
	private List<AdModel> adList = new ArrayList<AdModel>();;
	List<Integer> imageIdList;
	private int type;
	TopLifeManager manager;
	/**
	 * Passed to the list adapter in initView; adHandler clears and refills this same instance,
	 * then notifies the list view, instead of assigning a new list.
	 */
	List<Goods> lists = new ArrayList<Goods>();
	/**
	 * Replaced wholesale by handler on each group-buy response; the strip's item click indexes
	 * into it by position, so it must match the adapter last given to initDatas.
	 */
	List<TuanGoodsListModel> tempList = new ArrayList<TuanGoodsListModel>();

	// 配置顶部广告
	private void configViewPager() {
		// Both views are looked up inside the inflated header rather than the activity layout, so
		// header must already exist.
		mIndicator = (FlowIndicator) header.findViewById(R.id.mIndicator);
		autoViewPager = (AutoScrollViewPager) header.findViewById(R.id.top_autoViewPager);
	}

	// 购物商城顶部轮播adhanler
	JsonHttpResponseHandler adHandler = new JsonHttpResponseHandler() {
		// The refresh spinner is stopped first so it ends on every outcome. Only code 1000 is
		// handled as success, reading data.ad.list and data.goods_list.list from the same
		// response. Any other code shows the server's msg, a response without code is ignored, and
		// a JSON error is only printed.
		public void onSuccess(int statusCode, JSONObject json) {
			listView.stopRefresh();
			Log.i("商城", json.toString());
			try {
				if (json.has("code")) {
					int code = json.getInt("code");
					if (code == 1000) {
						// 获取到广告与商品的json文件
						JSONArray adArr = json.getJSONObject("data").getJSONObject("ad").getJSONArray("list");
						JSONArray goodsArr = json.getJSONObject("data").getJSONObject("goods_list").getJSONArray("list");
						// Both arrays are fetched before this clear, so a response missing either
						// one throws before the old goods are dropped.
						lists.clear();
						for (int i = 0; i < goodsArr.length(); i++) {
							JSONObject jo = (JSONObject) goodsArr.get(i);
							Goods goods = Goods.convertJson(jo);
							lists.add(goods);
						}
						listView.notifyDataSetChanged();
						adList.clear();
						adList.addAll(ShopManager.getInstance().parseAddLists(adArr));
						// 刷新广告轮播
						updateAutoViewPager();
					} else {
						Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each failure overload ends the refresh and shows the same network-failure toast,
		// whatever form the error body takes.
		public void onFailure(Throwable error, String content) {
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		};

		public void onFailure(Throwable e, JSONObject erroeResponse) {
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		};

		public void onFailure(Throwable e, JSONArray errorResponse) {
			listView.stopRefresh();
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		};
	};

	private GoodsListPopupwindow popupWindow;

	// 刷新广告栏目
	private void updateAutoViewPager() {
		// Infinite looping is turned off only for exactly one ad; an empty list and two or more
		// ads both get a looping adapter.
		if (adList.size() == 1) {
			autoViewPager.setAdapter(new AdAdapter(this, adList).setInfiniteLoop(false));
		} else {
			autoViewPager.setAdapter(new AdAdapter(this, adList).setInfiniteLoop(true));
		}
		// A new adapter, indicator count, page listener and interval are set on every successful
		// refresh, not once.
		mIndicator.setCount(adList.size());
		autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		autoViewPager.setInterval(2000);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// With a looping adapter the position can exceed the ad count, so it is wrapped, e.g.
			// position 7 with 3 ads selects dot 1 (7 % 3).
			int selectPosition = position % adList.size();
			mIndicator.setSeletion(selectPosition);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Carousel scrolling pauses with the activity and restarts in onResume.
		autoViewPager.stopAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		autoViewPager.startAutoScroll();
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	@Override
	protected void initView() {
		addContent(R.layout.activity_shop);
		setTitleLeftButton("", R.drawable.type, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap and anchored to the left title button.
				popupWindow = new GoodsListPopupwindow(ShopActivity.this);
				popupWindow.showPopupWindow(getLeftButton());
			}
		});
		setTitleRightButton2("", R.drawable.shoppingcar);
		
		setSearchButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShopActivity.this, Html5Activity.class);
				// Search opens the web page SEARCH, with searchFrom set to mall.
				intent.putExtra("page", "SEARCH");
				// 从商城过去
				intent.putExtra("searchFrom", "mall");
				startActivity(intent);
			}
		});

		// Inflated without a parent; configViewPager and initHomeHeader both look up views inside
		// it, so this must come first.
		header = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
		configViewPager();
		initHomeHeader();

		listView = (X2ListView<Goods>) findViewById(R.id.list_shop);
		listView.addHeaderView(header);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Load-more is switched on, but the footer is disabled and removed and onLoadMore is
		// empty, so goods arrive only through the refresh response.
		listView.setFooterEnabled(false);
		listView.removeFooterView();
		listView.setAdapter(lists, new X2ListView.GetViewInterface<Goods>() {

			class ViewHolder {
				TextView tp1, tn1;
				ImageView ti1;
				RelativeLayout t1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent, final Goods data) {
				ViewHolder holder;
				// A row is inflated once and its child views are cached in the tag; recycled rows
				// reuse them.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.shop_item, null);
					holder.tp1 = (TextView) convertView.findViewById(R.id.tp1);
					holder.tn1 = (TextView) convertView.findViewById(R.id.tn1);
					holder.ti1 = (ImageView) convertView.findViewById(R.id.ti1);
					holder.t1 = (RelativeLayout) convertView.findViewById(R.id.t1);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The image is sized to the full screen width and half that height on every bind,
				// e.g. width 1080 gives a 1080 by 540 image.
				holder.ti1.setLayoutParams(new RelativeLayout.LayoutParams(KuWeiApplication.screenWidth,
						KuWeiApplication.screenWidth / 2));
				if (data != null) {
					holder.tn1.setText(data.name);
					holder.tp1.setText("￥" + data.price);
					// imgPath may list several comma-separated paths; only the first is shown,
					// with comment_def passed for both fallback images.
					if (data.imgPath != null && !data.imgPath.equals("")) {
						String[] path = data.imgPath.split(",");
						if (path.length > 0) {
							ImageHelper.getInstance_2().displayImage(path[0], holder.ti1, R.drawable.comment_def,
									R.drawable.comment_def);
						}
					}
					// The listener is reset on each bind so a recycled row opens the goods it
					// currently shows.
					holder.t1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("page", "PRODUCTDETAIL");
							intent.putExtra("productId", data.id);
							intent.setClass(ShopActivity.this, GoodsDetailActivity.class);
							startActivity(intent);
						}
					});
				}
				return convertView;
			}
		});
	}

	private void initHomeHeader() {
		// The four catalogue buttons open the goods grid of types 1 to 4.
		int[] catalogue = { R.id.b_h1, R.id.b_h2, R.id.b_h3, R.id.b_h4 };
		for (int i = 0; i < catalogue.length; i++) {
			// A new final copy per iteration gives each listener its own value; i itself changes
			// and cannot be captured by the anonymous class.
			final int kind = i + 1;
			header.findViewById(catalogue[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ShopActivity.this, GoodsListActivity.class).putExtra("type", kind));
				}
			});
		}
		mHorizontalScrollView = (MyHorizontalScrollView) header.findViewById(R.id.hsv_tuangou);
		mHorizontalScrollView.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
			@Override
			public void onCurrentImgChanged(int position, View viewIndicator) {
			}
		});

		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				Intent intent = new Intent();
				// position indexes tempList directly, relying on the strip adapter being built
				// from that same list.
				intent.putExtra("productId", tempList.get(position).id);
				intent.setClass(ShopActivity.this, GoodsDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		// getResult goes through manager, which initData sets before it sends the request. On
		// success, tempList and a new adapter replace the strip's contents; otherwise the result's
		// msg is shown.
		public void onSuccess(int statusCode, JSONObject object) {
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("团购", object.toString());
			}
			if (model.getResult()) {
				tempList = ShopManager.getInstance().parseTuanGoods(object);
				mAdapter = new HorizontalScrollViewAdapter(ShopActivity.this, tempList);
				mHorizontalScrollView.initDatas(mAdapter);
			} else {
				ToastUtil.showShotToast(model.msg);
			}
		};

		// Unlike adHandler, these failures leave the list view's refresh state alone.
		public void onFailure(Throwable error, String content) {
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		};

		public void onFailure(Throwable e, JSONObject erroeResponse) {
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		};

		public void onFailure(Throwable e, JSONArray errorResponse) {
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		};
	};

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		ShopManager.getInstance().getTuanGoods(this, UserInfo.getInstance().getId(), handler, false);
	}

	@Override
	public void onRefresh() {
		// 更新顶部广告图片
		ShopManager.getInstance().guanggao(this, UserInfo.getInstance().getId(), 2, 0, 3, adHandler);
		// The two responses arrive independently, so the carousel, goods list and strip can update
		// in either order.
		ShopManager.getInstance().getTuanGoods(this, UserInfo.getInstance().getId(), handler, false);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void setonRight2() {
		super.setonRight2();
		// An empty or missing user id counts as logged out and leads to the login flow instead of
		// the cart.
		if (TextUtils.isEmpty(UserInfo.getInstance().getId())) {
			LoginUtil.notLogin(this);
		} else {
			startActivity(new Intent(ShopActivity.this, ShopCarActivity.class));
		}
	}
}
