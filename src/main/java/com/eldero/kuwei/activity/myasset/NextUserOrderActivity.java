/*
 * Lists the orders for the id passed in the launching intent, and shows each order's goods inside
 * its own row. Pulling to refresh asks OrderManager for up to LIMIT orders. getOrderListHandler
 * drops orders whose status is "0" and hands the rest to listView; on a rejected or failed
 * response it only stops the refresh. initData uses listView from initView and reads the id from
 * the intent extras. All goods images load through one shared ImageFetcher.
 */
package com.eldero.kuwei.activity.myasset;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.OrderManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.Order;
import com.eldero.kuwei.model.OrderModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经销商订单
 */
public class NextUserOrderActivity extends BaseActivity implements X2ListView.IX2ListViewListener{
	private LinearLayout linear_top;
	/**
	 * Bound to orderList in initData; afterwards it changes only through updateData and
	 * stopRefresh in getOrderListHandler.
	 */
	private X2ListView<Order> listView;
	private List<Order> orderList = new ArrayList<Order>();
	private ImageFetcher fetcher;
	TopLifeManager manager;
	/**
	 * Target id read from the intent extra "id" and sent as a string with each order request.
	 */
	private int id;
	/**
	 * Page size, passed both to the request and to updateData.
	 */
	final int LIMIT = 10;
	@Override
	protected void initView() {
		addContent(R.layout.activity_nextuserorder);
		linear_top = (LinearLayout) findViewById(R.id.linear_top);
		listView = (X2ListView<Order>) findViewById(R.id.shop_list);
		// 设置刷新效果
		listView.setPullRefreshEnable(true);
		// 设置加载效果
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.removeFooterView();
		initTitleView();
	}
	@Override
	public void onRefresh() {
		// The fixed 0 before LIMIT means every pull sends the same request; nothing here tracks a
		// position beyond it.
		int count = 0;
		OrderManager.getInstance().getOrderList(this, String.valueOf(id), count, LIMIT, 1, true, getOrderListHandler);
	}
	@Override
	public void onLoadMore() {
	}
	public void initTitleView() {
		setTitleText("经销商订单");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		// getExtras() is read directly, so the activity has to be started with an int extra named
		// "id".
		id = getIntent().getExtras().getInt("id");
		fetcher = new ImageFetcher(this, KuWeiApplication.screenWidth,
				KuWeiApplication.screenHeight);
		// Attaches the cache found or created under the name "http", so goods images can be reused
		// across rows.
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		listView.setAdapter(orderList, new X2ListView.GetViewInterface<Order>() {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, Order data) {
				ViewHolder vh = null;
				// Views are looked up once per inflated row and then reused through the tag when
				// the list hands back a recycled convertView.
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = inflater.inflate(R.layout.list_nextorder,
							null);
					vh.commonListView = (CommonListView<Goods>) convertView
							.findViewById(R.id.goodList);
					vh.linear_price = (RelativeLayout) convertView.findViewById(R.id.linear_price);
					vh.linear_shop = (RelativeLayout) convertView.findViewById(R.id.linear_shop);
					vh.all_price =(TextView) convertView.findViewById(R.id.all_price);
					vh.jia =(TextView) convertView.findViewById(R.id.jia);
					vh.score = (TextView) convertView.findViewById(R.id.score);
					vh.order_num =(TextView) convertView.findViewById(R.id.order_num);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}				
				Order order = orderList.get(position);
				// The goods adapter is installed again on every bind, so a recycled row shows the
				// goods of the order now at this position.
				vh.commonListView.setAdapter(order.goodsList, new CommonListView.GetViewInterface<Goods>() {
							@Override
							public View getView(int position,
									View convertView, ViewGroup parent,
									Goods data) {
								Holder holder;
								if (convertView == null) {
									holder = new Holder();
									convertView = inflater.inflate(
											R.layout.nextorder_item, null);
									holder.ll_order = (LinearLayout) convertView
											.findViewById(R.id.ll_order);
									holder.guige = (TextView) convertView
											.findViewById(R.id.guige);
									holder.img = (ImageView) convertView
											.findViewById(R.id.goods_img);
									holder.goods_name = (TextView) convertView
											.findViewById(R.id.goods_name);
									holder.goods_sum = (TextView) convertView
											.findViewById(R.id.goods_sum);
									holder.goods_price = (TextView) convertView
											.findViewById(R.id.goods_price);
									convertView.setTag(holder);
								} else {
									holder = (Holder) convertView.getTag();
								}
								// Joins the attr_values with commas and then drops the trailing
								// one. For example, "红" and "XL" give "红,XL," and then "红,XL".
								// With no attributes, the guige text is not set at all.
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < data.lists.size(); i ++) {
									OrderModel order = data.lists.get(i);
									sb.append(order.attr_values + ",");
								}
								if (sb.toString().length() > 0) {
									holder.guige.setText(sb.toString().substring(0, sb.toString().length()-1));
								}
								holder.goods_name.setText(data.name);
								holder.goods_sum.setText(data.goods_num);
								holder.goods_price.setText("￥" + data.price);
								fetcher.loadImage(data.img,
										holder.img);
								return convertView;
							}
							
							class Holder {
								public LinearLayout ll_order;
								public TextView guige;
								public ImageView img;
								public TextView goods_price;
								public TextView goods_sum;
								public TextView goods_name;
							}
						});
				// The price and shop sections are made visible on every bind.
				vh.linear_price.setVisibility(ViewGroup.VISIBLE);
				vh.all_price.setText("￥"+order.price);
				// A non-zero score_price shows the jia and score views, e.g. 50 gives "50积分".
				// Otherwise INVISIBLE hides them but keeps their space in the layout.
				if (order.score_price != 0) {
					vh.jia.setVisibility(ViewGroup.VISIBLE);
					vh.score.setVisibility(ViewGroup.VISIBLE);
					vh.score.setText(order.score_price+"积分");
				}else {
					vh.jia.setVisibility(ViewGroup.INVISIBLE);
					vh.score.setVisibility(ViewGroup.INVISIBLE);
				}
				vh.linear_shop.setVisibility(ViewGroup.VISIBLE);
				vh.order_num.setText("订单编号:"+ order.order_code);
				return convertView;
			}
			class ViewHolder {
				public CommonListView<Goods> commonListView;
				public RelativeLayout linear_price;
				public RelativeLayout linear_shop;
				public TextView all_price;
				public TextView jia;
				public TextView score;
				public TextView order_num;
			}
		});
	}
	
	
	/**
	 * 查询订单列表---刷新
	 */
	JsonHttpResponseHandler getOrderListHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			// The dialog is closed before parsing, so it is dismissed even if parsing throws.
			OrderManager.getInstance().closeDialog();
			ResultModel result = manager.getResult(json);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("我的订单", "我的订单" + json);
			}
			try {
				if (result.getResult()) {
					// Orders with status "0" are removed after the page arrives. If 3 of 10
					// returned orders have that status, only 7 reach the list, while LIMIT is
					// still passed as 10.
					List<Order> lists = manager.parseOrderLists(json);
					List<Order> currentList = new ArrayList<Order>();
					for (Order order : lists) {
						if (!order.status.equals("0")) {
							currentList.add(order);
						}
					}
					listView.updateData(currentList, LIMIT);
				} else {
					// A rejected result only ends the refresh; the rows already shown stay.
					listView.stopRefresh();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Each failure overload closes the dialog and stops the refresh, then logs what the
			// server returned.
			OrderManager.getInstance().closeDialog();
			listView.stopRefresh();
			Log.i("我的订单", content);
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
			listView.stopRefresh();
			Log.i("我的订单", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
			listView.stopRefresh();
			Log.i("我的订单", errorResponse.toString());
		}

	};

	
	
	
	
	
	
	
	
	@Override
	protected void saveTemp(Bundle outState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}

}
