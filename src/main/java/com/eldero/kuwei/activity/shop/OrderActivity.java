/*
 * Shows the signed-in user's orders as a pull-to-refresh, load-more list that a row of status tabs
 * filters. initData builds the tabs and installs an adapter whose rows each hold a nested list of
 * goods, with action buttons chosen from the order's status and ogcstatus codes. Every fetch goes
 * through OrderManager.getOrderList with the shared orderStatus and LIMIT. Results arrive in one
 * of two list handlers: getOrderListHandler passes new rows straight to the list view, while
 * getOrderListHandler1, used after tab switches, cancels and receipt confirmations, clears
 * orderList first. initData must run before any response arrives, because the handlers use the
 * manager it assigns.
 */
package com.eldero.kuwei.activity.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.account.KuaiDiDetailsActivity;
import com.eldero.kuwei.logic.OrderManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.Order;
import com.eldero.kuwei.model.OrderModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.ImageHelper;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.OrderButtonView;
import com.eldero.kuwei.view.X2ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单 
 */
public class OrderActivity extends BaseActivity implements X2ListView.IX2ListViewListener{
	private LinearLayout   linear_top;
	private X2ListView<Order> listView;//订单列表
	/**
	 * Backing list handed to the adapter in initData; getView reads rows from it by position, and
	 * onLoadMore uses its size as the next offset.
	 */
	private List<Order> orderList=new ArrayList<Order>();
	TopLifeManager manager;
	/**
	 * Page size sent with every order-list request and passed to updateData with each result.
	 */
	final int LIMIT=10;
	private String[] titles={"全部","待付款","待收货","待评论","待退款"};//标题
	/**
	 * Sizes in dp that initData converts to pixels in place, so initData must run only once or the
	 * values would be scaled twice.
	 */
	private int buttonHeight=50;
	private int lineWidth=1;
	/**
	 * Status code sent to the server, one-based by tab: the first tab ("全部") sends 1 and the fifth
	 * sends 5.
	 */
	private int orderStatus=1;
	private int lineHeight=15;
	/**
	 * Tab buttons in the same order as titles, so a button's index in this list is also its title
	 * index.
	 */
	private List<OrderButtonView> buttonList=new ArrayList<OrderButtonView>();
	@Override
	protected void initView() {
		addContent(R.layout.activity_order);
		linear_top=(LinearLayout) findViewById(R.id.linear_top);
		listView=(X2ListView<Order>)this.findViewById(R.id.shop_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// This activity receives the list's onRefresh and onLoadMore callbacks.
		listView.setXListViewListener(this);
		listView.removeFooterView();
		listView.setNoneViewText("亲，暂时没有订单哦~快去下单吧~");
		initTitleView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page with the current tab's status each time the screen returns to the
		// foreground, so edits made on child screens show up.
		OrderManager.getInstance().getOrderList(this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, true, getOrderListHandler);
	}

	@Override
	protected void initData() {
		manager= TopLifeManager.getInstance();
		buttonHeight=ConvertUtil.dip2px(this, buttonHeight);
		lineWidth=ConvertUtil.dip2px(this, lineWidth);
		lineHeight=ConvertUtil.dip2px(this, lineHeight);
		// Splits the screen width among the five buttons after subtracting five divider widths;
		// for example, a 1080 px screen at density 3 gives lineWidth 3 and (1080-15)/5 = 213 px
		// per button.
		int buttonWidth=(ConvertUtil.getScreenWidth(this)-lineWidth*5)/5;
		for(int i=0;i<titles.length;i++){
			OrderButtonView button = new OrderButtonView(this);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
			button.setLayoutParams(params);
			button.setTextValue(titles[i]);
			// Only the first tab starts selected, which matches the initial orderStatus of 1.
			if(i==0){
				button.setVis(true);
			}
			else{
				button.setVis(false);
			}
			// Copies the loop index into a final local so the click listener can use it after the
			// loop moves on.
			final int index=i;
			button.setButtonListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Selects the tapped tab, clears the others and stores its one-based status;
					// tapping the third tab (index 2) sets orderStatus to 3.
					for(int j=0;j<buttonList.size();j++){
						if(j==index){
							buttonList.get(j).setVis(true);
							orderStatus=j+1;
						}
						else{
							buttonList.get(j).setVis(false);
						}
					}
					// Uses getOrderListHandler1 so the previous tab's rows are cleared before the
					// new page is shown.
					OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, true, getOrderListHandler1);
				}
			});
			linear_top.addView(button);
			buttonList.add(button);
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.color.light_grey1);
			LinearLayout.LayoutParams imgParams=new LinearLayout.LayoutParams(lineWidth,lineHeight);
			imageView.setLayoutParams(imgParams);
			// A divider goes only between buttons, giving four dividers for five tabs; the image
			// is created on every pass but not added after the last button.
			if(i<titles.length-1){
				linear_top.addView(imageView);
			}
		}
		listView.setAdapter(orderList, new X2ListView.GetViewInterface<Order>() {
			@Override
			public View getView(int position, View convertView,ViewGroup parent, final Order data) {
				ViewHolder holder=null;
				if(convertView==null){
					holder=new ViewHolder();
					convertView = inflater.inflate(R.layout.list_order, null);
					holder.commonListView=(CommonListView<Goods>) convertView.findViewById(R.id.goodList);
					holder.linear_price=(RelativeLayout)convertView.findViewById(R.id.linear_price);
					holder.linear_shop=(RelativeLayout)convertView.findViewById(R.id.linear_shop);
					holder.all_price=(TextView)convertView.findViewById(R.id.all_price);
					holder.jia=(TextView)convertView.findViewById(R.id.jia);
				    holder.score=(TextView)convertView.findViewById(R.id.score);
				    holder.order_num=(TextView)convertView.findViewById(R.id.order_num);
				    holder.order_line=(RelativeLayout)convertView.findViewById(R.id.order_line);
				    holder.b_cancelorder=(Button)convertView.findViewById(R.id.b_cancelorder);
				    holder.b_accessorder=(Button)convertView.findViewById(R.id.b_accessorder);
				    convertView.setTag(holder);
				}
				else{
					holder=(ViewHolder) convertView.getTag();
				}
				// The order is read from orderList by position, while the status checks below read
				// the adapter's data argument; button actions use this order's id, codes and goods
				// list.
				final Order order=orderList.get(position);
				//子listview
				holder.commonListView.setAdapter(order.goodsList, new CommonListView.GetViewInterface<Goods>() {
					@Override
					public View getView(int position, View convertView,ViewGroup parent, final Goods data) {
						Holder holder=null;
						if(convertView==null){
							holder=new Holder();
							convertView = inflater.inflate(R.layout.order_item, null);
							holder.ll_order=(LinearLayout) convertView.findViewById(R.id.ll_order);
							holder.guige=(TextView)convertView.findViewById(R.id.guige);
							holder.img=(ImageView)convertView.findViewById(R.id.goods_img);
							holder.goods_name=(TextView)convertView.findViewById(R.id.goods_name);
							holder.goods_sum=(TextView)convertView.findViewById(R.id.goods_sum);
							holder.goods_price=(TextView)convertView.findViewById(R.id.goods_price);
							holder.b_assess=(Button)convertView.findViewById(R.id.b_assess);
							holder.b_transport=(Button)convertView.findViewById(R.id.b_transport);
							holder.b_return=(Button)convertView.findViewById(R.id.b_return);
							holder.gongneng_line=(LinearLayout) convertView.findViewById(R.id.gongneg_line);
							convertView.setTag(holder);
						}
						else{
							holder=(Holder)convertView.getTag();
						}
						// Joins the attribute values with commas and cuts off the trailing one:
						// values "Red" and "XL" give "Red,XL," and then "Red,XL". With no
						// attributes the text view is left as it was.
						StringBuffer buffer=new StringBuffer();
						for(int i=0;i<data.lists.size();i++){
							OrderModel model=data.lists.get(i);
							buffer.append(model.attr_values+",");
						}
						if(buffer.toString().length()>0){
							holder.guige.setText(buffer.toString().substring(0, buffer.toString().length()-1));
						}
						holder.goods_name.setText(data.name);
						holder.goods_sum.setText(data.goods_num);
						holder.goods_price.setText("￥"+data.price);
						ImageHelper.getInstance_2().displayImage(data.img, holder.img,R.drawable.comment_def,R.drawable.comment_def);
						// Goods actions depend on the parent order: status "0" (awaiting payment)
						// hides the action line, and otherwise ogcstatus picks the buttons.
						if(data.order.status.equals("0")){//待付款
							//待付款 不显示线
							holder.gongneng_line.setVisibility(View.GONE);
						}else{
							if(data.order.ogcstatus.equals("0")){//待收货
								//没有收货时显示换货
								holder.gongneng_line.setVisibility(View.VISIBLE);
								holder.b_assess.setVisibility(View.VISIBLE);
								holder.b_transport.setVisibility(View.GONE);
								holder.b_return.setVisibility(View.GONE);
								holder.b_assess.setText("换货");
								holder.b_assess.setOnClickListener(new OnClickListener() {		
									@Override
									public void onClick(View v) {
										ToastUtil.showShotToast("换货");
										 //换货
										Intent intent=new Intent();
										intent.setClass(OrderActivity.this, ReturnGoodsActivity.class);
										intent.putExtra("goods", data);
										// Request code 100 makes onActivityResult reload the list
										// when the exchange screen returns.
										startActivityForResult(intent,100);
									}
								});								
							}else if(data.order.ogcstatus.equals("1")){     //已收货
								 holder.gongneng_line.setVisibility(View.VISIBLE);
								 holder.b_assess.setVisibility(View.GONE);
								 holder.b_transport.setVisibility(View.GONE);
								 holder.b_return.setVisibility(View.VISIBLE);
								 holder.b_return.setText("评价商品");
								// is_comment "0" means the goods can still be reviewed. Any other
								// value keeps the same button but relabels it, and tapping it only
								// shows a toast.
								if(data.is_comment.equals("0")){ //0 显示评论
									holder.b_return.setOnClickListener(new OnClickListener() {		
										@Override
										public void onClick(View v) {
											//去评论
											Intent intent=new Intent();
                                            Bundle bundle=new Bundle();
											intent.setClass(OrderActivity.this, AssessActivity.class);
											bundle.putString("goods_id", data.goods_id);
											bundle.putInt("order_id",data.order.id);
											bundle.putString("goods_attr",data.goods_attr2);
											intent.putExtras(bundle);
											// Request code 345 has no branch of its own in
											// onActivityResult; the list reloads only if the
											// review screen returns result code 20.
											startActivityForResult(intent, 345);
										}
									});
								 }else{ //已评论
									holder.b_return.setText("已评论");
									holder.b_return.setOnClickListener(new OnClickListener() {		
										@Override
										public void onClick(View v) {
                                           ToastUtil.showShotToast("您已评价过该商品，无需重复评论哦");
										}
									});
								 }
							}else if(data.order.ogcstatus.equals("2")){  
								holder.gongneng_line.setVisibility(View.GONE);
							
							}else{
								//其它
								holder.gongneng_line.setVisibility(View.GONE);
							}
						}
						// Tapping a goods row opens order details with the whole order, its goods
						// list and the tapped goods' id.
						holder.ll_order.setOnClickListener(new OnClickListener() {	
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(OrderActivity.this, OrderInfoActivity.class);
								Bundle bundle=new Bundle();
								bundle.putSerializable("goodsList", (Serializable) order.goodsList);
								intent.putExtra("goods_id", data.goods_id);
								intent.putExtra("order",order);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						return convertView;
					}
					
					class Holder{
						public LinearLayout ll_order;
						public TextView guige;
						public ImageView img;
						public TextView goods_name;
						public TextView goods_sum;
						public TextView goods_price;
						public Button b_assess;
						public Button b_transport;
						public Button b_return;
						public LinearLayout gongneng_line;
					}
				});
				holder.linear_price.setVisibility(View.VISIBLE);
				holder.all_price.setText("￥"+order.price);
				//显示积分
				if(order.score_price==0){
					holder.jia.setVisibility(View.INVISIBLE);
					holder.score.setVisibility(View.INVISIBLE);
				}else{
					holder.jia.setVisibility(View.VISIBLE);
					holder.score.setVisibility(View.VISIBLE);
				    holder.score.setText(order.score_price+"积分");
				}
				
				holder.linear_shop.setVisibility(View.VISIBLE);
				holder.order_num.setText("订单编号:"+order.order_code);
				// Order status "0" is awaiting payment and offers cancel and pay. Any other status
				// falls through to the ogcstatus branches: "0" awaiting receipt, "1" received, "2"
				// with no buttons, and anything else shown as awaiting shipment.
				if(data.status.equals("0")){
					holder.order_line.setVisibility(View.VISIBLE);
				    holder.b_cancelorder.setVisibility(View.VISIBLE);
				    holder.b_accessorder.setVisibility(View.VISIBLE);
				    holder.b_cancelorder.setText("取消订单");
				    holder.b_accessorder.setText("去付款");//去支付
				    holder.b_cancelorder.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//取消订单
							new AlertDialog.Builder(OrderActivity.this).setTitle("提示").setMessage("确定取消订单吗？")
							.setPositiveButton("取消", null)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The cancel response goes to handler, which reloads the list
									// after a successful result.
									OrderManager.getInstance().CancleOrder(OrderActivity.this, UserInfo.getInstance().getId(), order.id, handler);
									
								}
							})
							.show();
							
						}
					});
				    // Paying opens the same order-details screen as tapping a goods row, but
				    // without a goods_id extra.
				    holder.b_accessorder.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//提交订单，去支付 
							Intent intent=new Intent();
							intent.setClass(OrderActivity.this, OrderInfoActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("goodsList", (Serializable) order.goodsList);
							intent.putExtra("order",order);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}else{
					if(data.ogcstatus.equals("0")){ //待收货
						holder.order_line.setVisibility(View.VISIBLE);
						holder.b_cancelorder.setVisibility(View.VISIBLE);
						holder.b_accessorder.setVisibility(View.VISIBLE);
						holder.b_cancelorder.setText("查看物流");
						holder.b_accessorder.setText("确认收货");
						holder.b_cancelorder.setOnClickListener(new OnClickListener() {	
							@Override
							public void onClick(View v) {
                                //查看物流
								Intent intent = new Intent();
								intent.setClass(OrderActivity.this, KuaiDiDetailsActivity.class);
								// Passes the tracking number, carrier name and carrier id that the
								// tracking screen needs.
								intent.putExtra("order_num", order.logistics_code);
								intent.putExtra("companyName", order.companname);
								intent.putExtra("companyId", order.com);
								startActivity(intent);
							}
						});
						holder.b_accessorder.setOnClickListener(new OnClickListener() {
						@Override
                         public void onClick(View v) {
					    	 new AlertDialog.Builder(OrderActivity.this).setTitle("提示").setMessage("确认收货吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {						
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The response goes to confirmhandler, which reloads the
										// current tab after a successful result.
										OrderManager.getInstance().ConfirmGoods(OrderActivity.this, UserInfo.getInstance().getId(), order.id, confirmhandler);
									}
								})
								.setNegativeButton("取消",null)
								.show(); 
					          }
					        });
					}else if(data.ogcstatus.equals("1")){
						holder.order_line.setVisibility(View.VISIBLE);
						// INVISIBLE rather than GONE keeps the cancel button's space, so the
						// remaining button stays in place.
						holder.b_cancelorder.setVisibility(View.INVISIBLE);
						holder.b_accessorder.setVisibility(View.VISIBLE);
						holder.b_accessorder.setText("申请售后"); //售后
						holder.b_accessorder.setOnClickListener(new OnClickListener() {		
							@Override
							public void onClick(View v) {
								//售后
								Intent intent=new Intent();
								intent.setClass(OrderActivity.this, CustomerServiceActivity.class);
								intent.putExtra("order_id", data.id);
								// Request code 99 makes onActivityResult reload the list when the
								// after-sales screen returns.
								startActivityForResult(intent, 99);
							}
						});
						
					}else if(data.ogcstatus.equals("2")){
						holder.order_line.setVisibility(View.GONE);
					
					}else{
						//待发货
						holder.order_line.setVisibility(View.VISIBLE);
						holder.b_cancelorder.setVisibility(View.INVISIBLE);
						holder.b_accessorder.setVisibility(View.VISIBLE);
						holder.b_accessorder.setText("待发货");
						holder.b_accessorder.setOnClickListener(new OnClickListener() {		
							@Override
							public void onClick(View v) {
								//待发货
								ToastUtil.showShotToast("您的商品正在等待发货,请耐心等候.");
							}
						});
					}
				}
				return convertView;
			}
			
			class ViewHolder{
				public CommonListView<Goods> commonListView;
				public RelativeLayout linear_price;
				public RelativeLayout linear_shop;
				public TextView all_price;
				public TextView jia;
				public TextView score;
				public TextView order_num;
				public RelativeLayout order_line;
				public Button b_cancelorder;
				public Button b_accessorder;
			}
		});
	}
	
	/**
	 * Handles the cancel-order response. It always closes the manager's dialog, and only a
	 * positive result shows a toast and reloads the current tab through getOrderListHandler1. Any
	 * failure only closes the dialog, so the list is left unchanged.
	 */
	JsonHttpResponseHandler handler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			  // getResult is called before the try block, so an exception it throws is not caught
			  // here.
			  ResultModel model=manager.getResult(json);
			  Log.d("取消订单", "取消订单"+json);
			  try {
				if(model.getResult()){
					ToastUtil.showShotToast("取消订单成功");
					//重刷界面
					 OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, false, getOrderListHandler1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		@Override
		public void onFailure(Throwable error, String content) {
			OrderManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
		}
	};
	/*
	 * 确认收货接口handler
	 * */		
	JsonHttpResponseHandler confirmhandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			  ResultModel model=manager.getResult(json);
			  Log.d("确认收货", "确认收货"+json);
			  try {
				if(model.getResult()){
					ToastUtil.showShotToast("确认收货成功");
					//重刷界面
					OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, false, getOrderListHandler1);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		@Override
		public void onFailure(Throwable error, String content) {
			OrderManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
		}
		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
		}
	};
	
	/**
	 * Handles plain page loads from onResume, pull-to-refresh, load-more and child-screen returns.
	 * On a positive result it parses the orders and hands them to the list view with LIMIT,
	 * without clearing orderList here. A negative result or any failure stops the refresh
	 * indicator.
	 */
	JsonHttpResponseHandler getOrderListHandler=new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			  ResultModel model=manager.getResult(json);
			  if(KuWeiApplication.getInstance().isShowLog()){
				  Log.i("我的订单", "我的订单"+json);  
			  }
			try {
				if(model.getResult()){
					List<Order> tempList=manager.parseOrderLists(json);
					listView.updateData(tempList, LIMIT);
				}else{
					listView.stopRefresh();
				}
			} catch (Exception e) {
				// Parse errors are only printed, so the list keeps its current rows.
				e.printStackTrace();
			}
		};
		@Override
		public void onFailure(Throwable error, String content) {
			OrderManager.getInstance().closeDialog();
			listView.stopRefresh();
			Log.i("我的订单", content);
		}
		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
			listView.stopRefresh();
			// Logs errorResponse.toString(), which would throw if the body were null.
			Log.i("我的订单", errorResponse.toString());
		}
		@Override
		public void onFailure(Throwable error, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
			listView.stopRefresh();
			Log.i("我的订单", errorResponse.toString());
		}
	};
	/**
	 * Same as getOrderListHandler, except that a positive result clears orderList before the new
	 * page is handed to the list view, so switching tabs replaces the rows instead of adding to
	 * them.
	 */
	JsonHttpResponseHandler getOrderListHandler1=new JsonHttpResponseHandler(){
		public void onSuccess(int statusCode, JSONObject json) {
			OrderManager.getInstance().closeDialog();
			  ResultModel model=manager.getResult(json);
			  if(KuWeiApplication.getInstance().isShowLog()){
				  Log.i("我的订单", "我的订单"+json);  
			  }
			try {
				if(model.getResult()){
					// Clears orderList only after the result is known to be positive; a failed
					// reload keeps the old rows.
					orderList.clear();
					List<Order> tempList=manager.parseOrderLists(json);
					listView.updateData(tempList, LIMIT);
				}else{
					listView.stopRefresh();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		@Override
		public void onFailure(Throwable error, String content) {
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
	/**
	 * Sets the title and a back button that closes the activity.
	 */
	public void initTitleView() {
		setTitleText("我的订单");
		setTitleLeftButton("",R.drawable.f_back,new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Nothing is saved, because onResume fetches the list again.
	 */
	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 reloads the list whatever the request. Codes 100 (exchange) and 99
		// (after-sales) reload as well, so a return from either with result 20 sends two requests.
		if(20==resultCode){
			OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, true, getOrderListHandler);
		}
		//换货
		if(requestCode==100){
			OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, true, getOrderListHandler);
		//售后	
		} else if(requestCode==99){
			 OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, true, getOrderListHandler);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always asks again for the first page of the current tab.
		OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), 0, LIMIT, orderStatus, true, getOrderListHandler);
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of orders already loaded; with 10 rows shown the next request
		// starts at 10 and asks for LIMIT more.
		OrderManager.getInstance().getOrderList(OrderActivity.this, UserInfo.getInstance().getId(), orderList.size(), LIMIT, orderStatus, true, getOrderListHandler);
	}

}
