/*
 * Binds a list of orders to rows that each hold an order number, a total and an embedded
 * CommonListView of that order's goods, whose rows are built by an anonymous GetViewInterface
 * inside getView. The leading characters of order_code decide most of the display: which price and
 * unit are shown, whether the goods name is replaced, and whether the per-goods action row
 * appears. Goods rows start ReturnGoodsActivity and AssessActivity through the hosting
 * OrderActivity with request codes 100 and 345, so their results arrive in that activity's
 * onActivityResult. The logistics button starts KuaiDiDetailsActivity without waiting for a
 * result.
 */
package com.eldero.kuwei.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.account.KuaiDiDetailsActivity;
import com.eldero.kuwei.activity.shop.AssessActivity;
import com.eldero.kuwei.activity.shop.OrderActivity;
import com.eldero.kuwei.activity.shop.ReturnGoodsActivity;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.Order;
import com.eldero.kuwei.model.OrderModel;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.view.CommonListView;

import java.util.List;

/**
 * @概述 订单adapter
 */
public class OrderAdapter extends BaseAdapter {
	private List<Order> orderList;
	/**
	 * Static, so all adapters share one inflater; each constructor call replaces it with one taken
	 * from the given activity.
	 */
	private static LayoutInflater inflater = null;
	private OrderActivity activity;
	private String orderId;
	private String shopName;
	private ImageFetcher fetcher;

	public OrderAdapter(List<Order> orderList, OrderActivity activity,
			String shopName,ImageFetcher fetcher) {
		this.orderList = orderList;
		this.fetcher = fetcher;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shopName = shopName;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Order; the order for a row is read from orderList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as a tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_order, null);
			holder.commonListView = (CommonListView<Goods>) convertView
					.findViewById(R.id.goodList);
			holder.linear_price = (LinearLayout) convertView
					.findViewById(R.id.linear_price);
			holder.linear_shop = (RelativeLayout) convertView
					.findViewById(R.id.linear_shop);
			holder.all_price = (TextView) convertView
					.findViewById(R.id.all_price);
			holder.order_num = (TextView) convertView
					.findViewById(R.id.order_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = orderList.get(position);
		// The goods list is handed to the inner list view on every bind, together with a new row
		// builder that captures this order for the price branch below.
		holder.commonListView.setAdapter(order.goodsList,
				new CommonListView.GetViewInterface<Goods>() {
					@Override
					public View getView(int pos, View convertView,
							ViewGroup parent, final Goods goods) {
						Holder holder;
						if (convertView == null) {
							holder = new Holder();
							convertView = inflater.inflate(
									R.layout.order_item, null);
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
							holder.b_assess = (Button) convertView
									.findViewById(R.id.b_assess);
							holder.b_transport = (Button) convertView
									.findViewById(R.id.b_transport);
							holder.b_return = (Button) convertView
									.findViewById(R.id.b_return);
							holder.gongneng_line = (LinearLayout) convertView
									.findViewById(R.id.gongneg_line);
							convertView.setTag(holder);
						} else {
							holder = (Holder) convertView.getTag();
						}
		                // Each attribute value is appended with a trailing comma, and the last
		                // comma is then cut off: values red and L give red,L, and the label
		                // 规格:red,L.
		                StringBuffer sb = new StringBuffer();
		                for (int i = 0; i < goods.lists.size(); i++) {
			                OrderModel orderModel = goods.lists.get(i);
			                sb.append(orderModel.attr_values+",");
		                }
		                // With no attributes the label is cleared.
		                if(sb.toString().length()>0){
		                	holder.guige
							.setText("规格:"+sb.toString().substring(0, sb.toString().length()-1));
		                } else {
		                	holder.guige.setText("");
		                }
						
						// Prefix 12 shows a fixed label and a quantity of 1 instead of the goods'
						// own name and count.
						if (goods.order.order_code.startsWith("12")) {
							holder.goods_name.setText("我的定制");
							holder.goods_sum.setText("1");
						} else {
							holder.goods_name.setText(goods.name);
							holder.goods_sum.setText(goods.goods_num);
						}
						// Prefix 11 is tested first, so those goods always show score_price in
						// points. Prefixes 13 and 12 then show the whole order's price rather than
						// the goods price, and any other code shows goods.price.
						if (goods.order.order_code.substring(0, 2).equals("11")) {
							holder.goods_price.setText(goods.score_price
									+ "积分");
						} else if (order.order_code.startsWith("13") || order.order_code.startsWith("12")) {
							holder.goods_price.setText("￥" + order.price);
						}else{
							holder.goods_price.setText("￥"+goods.price);
						}
						// The action button row is shown only for codes starting with 10 or 11 and
						// hidden for all others. Its listeners are still bound below either way.
						if (goods.order.order_code.startsWith("10")
								|| goods.order.order_code.startsWith("11")) {
							holder.gongneng_line.setVisibility(View.VISIBLE);
						} else {
							holder.gongneng_line.setVisibility(View.GONE);
						}		
						fetcher.loadImage(goods.img, holder.img);
						// The return listener and label are set on every bind before the status
						// checks, because a recycled row may still carry the disabled label left
						// by another goods item.
						holder.b_return.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(activity,
										ReturnGoodsActivity.class);
								intent.putExtra("goods", goods);
								activity.startActivityForResult(intent, 100);
							}
						});
						holder.b_return.setText("申请换货");
						
						
						// Status "3" relabels the logistics button and clears its listener.
						if (goods.status.equals("3")) {
							holder.b_transport.setText("待发货");
							holder.b_transport.setOnClickListener(null);
						} else {

							// With status 2, the return button shows the exchange state from
							// rg_status and loses its listener. Any other rg_status keeps the
							// default label and listener set above.
							if (goods.status.equals("2")) {
								if (goods.rg_status.equals("")) {
									holder.b_return.setText("换货中");
									holder.b_return.setOnClickListener(null);
								} else if (goods.rg_status.equals("1")) {
									holder.b_return.setText("已换货");
									holder.b_return.setOnClickListener(null);
								}else if (goods.rg_status.equals("2")) {
									holder.b_return.setText("不同意换货");
									holder.b_return.setOnClickListener(null);
								}
							}

							// Every status other than 3 gets this label and a listener that passes
							// the tracking code, company name and company id to
							// KuaiDiDetailsActivity.
							holder.b_transport.setText("查看物流");
							holder.b_transport
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(
													activity,
													KuaiDiDetailsActivity.class);
											intent.putExtra("order_num",
													goods.logistics_code);
											intent.putExtra("companyName",
													goods.companname);
											intent.putExtra("companyId",
													goods.company_id);
											activity.startActivity(intent);
										}
									});
						}
						
						holder.b_assess.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// is_comment is read at click time, not at bind time. Any value
								// other than 0 only logs the goods id and shows a toast refusing a
								// repeat review.
								if (goods.is_comment.equals("0")) {
									Intent intent = new Intent();
									intent.setClass(activity,
											AssessActivity.class);
									intent.putExtra("goods_id", goods.goods_id);
									intent.putExtra("order_id",
											String.valueOf(goods.order.id));
									activity.startActivityForResult(intent, 345);
								} else {
									Log.i("goodsId",
											String.valueOf(goods.id) + "");
									Toast.makeText(activity, "不能重复评论",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						
						return convertView;
					}

					// Views of one goods row, kept as the row's tag so that recycled rows skip the
					// lookups.
					class Holder {
						public ImageView img;
						public TextView goods_name, goods_sum, goods_price,
								guige;
						public Button b_return, b_transport, b_assess;
						public LinearLayout gongneng_line;
					}
				});
		// Both sections are forced visible on each bind, whatever the order's code.
		holder.linear_price .setVisibility(View.VISIBLE);
		// The total follows the same rule as the goods price: prefix 11 shows score_price in
		// points, and every other code shows price with a yuan sign.
		if (order.order_code.startsWith("11")) {
			holder.all_price.setText(order.score_price + " 积分");
		} else {
			holder.all_price.setText("￥" + order.price);
		}
		holder.linear_shop.setVisibility(View.VISIBLE);
		holder.order_num.setText("   订单编号: " + order.order_code);
		return convertView;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Caches the views of one order row; the CommonListView inside is reused across binds and only
	 * receives a new data set.
	 */
	public static class ViewHolder {
		public TextView all_price, order_num;
		public RelativeLayout linear_shop;
		public LinearLayout linear_price;
		public CommonListView<Goods> commonListView;
	}

}
