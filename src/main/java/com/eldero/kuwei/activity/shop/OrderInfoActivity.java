/*
 * Shows the details of one order passed in the launching Intent, and lets the user pay an unpaid
 * order or confirm receipt of a delivered one. initView finds the views, including a header
 * inflated for the ListView, and wires the bottom button. initData uses those views, so it must
 * run after initView; it fills them from the Order extra, sets countType from order.status and
 * ogcstatus, and builds comma-separated goods id, count and attribute strings. The context menu on
 * the pay row sets payFlag. The bottom button then opens a password popup for flag 0, or calls
 * OrderManager.updatePaytype, whose handler starts the Alipay, UnionPay or WeChat flow by payFlag.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.OrderInfoAdapter;
import com.eldero.kuwei.alipay.PayUtil;
import com.eldero.kuwei.logic.OrderManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.Order;
import com.eldero.kuwei.model.OrderModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.MyDialog;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.PersonPwdPopWindow;
import com.eldero.kuwei.wxapi.WXPayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity {
	
	private static final int type = 2;
	
	private ListView listView;
	private OrderInfoAdapter adapter;
	private List<Goods> goodsList = new ArrayList<Goods>();
	private RelativeLayout relative_transport;// 配送方式
	private TextView t_address;// 地址
	private TextView t_pay;// 支付方式
	private RelativeLayout relative_pay;// 支付方式
	private ImageView zhifu_arrow;//箭头
	private TextView t_money;// 金额
	private TextView t_jifen;//积分
	private TextView t_freight_money;// 运费
	private LinearLayout linear_count;// 去结算布局
	private TextView fapiao; // 发票
	private TextView beizhu;// 备注

	private Button b_count;// 去结算
	private Order order;
	private View header;
	private PersonPwdPopWindow popupwindow;
	TopLifeManager manager;
	private boolean isScore = false;
	/**
	 * Goods ids joined by commas in goodsList order, for example "12,15"; goodsnum_list holds the
	 * matching counts at the same positions, for example "1,2".
	 */
	private StringBuffer goodsid_list;// 商品id
	private StringBuffer goodsnum_list;// 商品的数量
	/**
	 * Attribute ids of each goods joined by "-", with goods separated by ",", for example "3-7,9".
	 */
	StringBuffer attrs;//商品信息
	private TextView t_order_code;//订单号

	@Override
	protected void initView() {
		addContent(R.layout.activity_count);
		setTitleText("订单详情");
		listView = (ListView) findViewById(R.id.listview);
		
		// Inflated with no parent and added in initData as a non-selectable list header, so its
		// child views are found through header.findViewById rather than the activity.
		header = LayoutInflater.from(this).inflate(R.layout.header_count, null);
		
		relative_transport = (RelativeLayout) header.findViewById(R.id.relative_transport);
		t_address = (TextView) header.findViewById(R.id.t_address);
		t_pay = (TextView) header.findViewById(R.id.t_pay);
		relative_pay = (RelativeLayout) header.findViewById(R.id.relative_pay);
		zhifu_arrow = (ImageView) header.findViewById(R.id.zhifu_arrow);
		
		t_money = (TextView) header.findViewById(R.id.t_money);
		t_jifen = (TextView) header.findViewById(R.id.t_jifen);
		
		
		t_freight_money = (TextView) header.findViewById(R.id.t_freight_money);
		fapiao = (TextView) header.findViewById(R.id.invoice);
		beizhu = (TextView) header.findViewById(R.id.beizhu);
		t_order_code = (TextView) header.findViewById(R.id.t_order_code);
		
		linear_count = (LinearLayout) findViewById(R.id.linear_count);
		b_count = (Button) findViewById(R.id.b_count);
		setTitleLeftButton("", R.drawable.f_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		b_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// countType comes from initData: 0 makes the button pay and 1 makes it confirm
				// receipt.
				switch (countType) {
				case 0:
					// This branch runs only while t_pay still shows the prompt; initData and the
					// context menu replace it with a method name for flags 0 to 3.
					if (t_pay.getText().toString().equals("选择支付方式")) {
						ToastUtil.showShotToast("请选择支付方式");
					} else {
						// Personal-account payment goes through the password popup with the order
						// id, cash price and score price. Every other flag calls updatePaytype
						// directly, and updatePaytypehandler handles the reply.
						if(payFlag==0){
							popupwindow=new PersonPwdPopWindow(OrderInfoActivity.this,String.valueOf(order.id), order.price, order.score_price,2,payFlag);
							popupwindow.showAtLocation((View) findViewById(R.id.count_main), Gravity.CENTER_HORIZONTAL, 0, 0);
						}else{
							OrderManager.getInstance().updatePaytype(OrderInfoActivity.this, UserInfo.getInstance().getId(),String.valueOf(order.id), order.price,"",order.score_price,2, payFlag,100, updatePaytypehandler);
						}
					}
					break;
				case 1:
					// Only confirm() sends ConfirmGoods; cancel closes the dialog and nothing
					// else.
					MyDialog dialog = new MyDialog(OrderInfoActivity.this, "确认收货吗？", "", new com.eldero.kuwei.listener.DialogInterface() {
						@Override
						public void confirm() {
							OrderManager.getInstance().ConfirmGoods(OrderInfoActivity.this, UserInfo.getInstance().getId(),order.id, confirmhandler);
						}
						@Override
						public void cancle() {
						}
					});
					dialog.show();
					break;

				default:
					break;
				}

				
			}

		});
	}
	/**
	 * Stays 0 when the bottom bar is hidden, which happens when neither status nor ogcstatus is
	 * "0".
	 */
	private int countType=0;
	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The Order extra must be present, because the lines below dereference order without a
			// check.
			order = (Order) bundle.get("order");
		}
		
		t_order_code.setText(order.order_code);
		
		// Shows the price with a "元" suffix, for example "25.5元". The Alipay branch of
		// updatePaytypehandler strips the suffix and parses this text back into 25.5.
		t_money.setText(new StringBuilder().append(order.price).append("元").toString());
		
		//判断是否显示积分
		if(order.score_price > 0){
			t_jifen.setText(" + " + order.score_price +"积分");
		}else{
			t_jifen.setVisibility(View.GONE);
		}
		
		t_freight_money.setText(new StringBuilder().append(order.express_price).append("元").toString());
		// payFlag starts at the stored pay type, so the order can be paid with that method without
		// opening the menu.
		payFlag = order.pay_type;
		switch (order.pay_type) {
		case 0:
			t_pay.setText("个人账户支付");
			break;
		case 1:
			t_pay.setText("支付宝支付");
			break;
		case 2:
			t_pay.setText("银联支付");
			break;
		case 3:
			t_pay.setText("微信支付");
			break;
		default:
			break;
		}
		
		t_address.setText(order.addr);
		// An empty invoice or remark keeps the layout's default text. Both fields must be
		// non-null.
		if(!order.fapiao.equals("")){
			fapiao.setText(order.fapiao);
		}
	    if(!order.remark.equals("")){
	    	beizhu.setText(order.remark);
	    }
	    // Only status "0" registers the pay row for the context menu, so the pay method can be
	    // changed only then. Otherwise ogcstatus "0" offers receipt confirmation, and any other
	    // value hides the bottom bar; in both cases the arrow is hidden.
	    if(order.status.equals("0")){
	    	registerForContextMenu(relative_pay);
	    	b_count.setText("去支付");
	    	countType=0;
	    }else{
	    	if(order.ogcstatus.equals("0")){
	    		zhifu_arrow.setVisibility(View.INVISIBLE);
	    		b_count.setText("确认收货");
	    		countType=1;
	    	}else{
	    		linear_count.setVisibility(View.GONE);
	    		zhifu_arrow.setVisibility(View.INVISIBLE);
	    	}
	    }
		// When from is 1, the three goods strings come from Intent extras. Any other value builds
		// them from goodsList.
		int from = getIntent().getIntExtra("from", 0);
		
		goodsid_list = new StringBuffer();
		goodsnum_list = new StringBuffer();
		
		goodsList = (List<Goods>) bundle.get("goodsList");

		if(from != 1){
			attrs = new StringBuffer();
			// Trace with goods A (attrs 3, 7) and goods B (attr 9): after A the buffer holds
			// "3-7-", then "3-7" once the dash is trimmed, then "3-7,". After B it holds "3-7,9-",
			// then "3-7,9,". The trim at the end leaves "3-7,9".
			for (int i = 0; i < goodsList.size(); i++) {
				Goods goods = goodsList.get(i);
				for (int j = 0; j < goods.lists.size(); j++) {
					OrderModel orderModel = goods.lists.get(j);
					attrs.append(orderModel.attr_id+"-");
				}
				if(attrs.toString().length() > 0){
					attrs.deleteCharAt(attrs.toString().length()-1);
					Log.i("zhi", attrs.toString());
					attrs.append(",");
				}
				goodsnum_list.append(goodsList.get(i).goods_num);
				
				goodsid_list.append(goodsList.get(i).goods_id);
				
				// Separators go only between entries, so the last id and count have no trailing
				// comma.
				if (i < goodsList.size() - 1) {
					goodsid_list.append(",");
					goodsnum_list.append(",");
				}
			}
			Log.i("zhi", "最后结果-----"+ attrs.toString());
			if(attrs.toString().length()>0){
				attrs.deleteCharAt(attrs.toString().length()-1);
			}
			
		}else{
			//from为1时商品信息直接由intent传入
			goodsid_list.append(getIntent().getStringExtra("goods_id_list"));
			goodsnum_list.append(getIntent().getStringExtra("goods_num_list"));
			// new StringBuffer(String) throws NullPointerException if the goods_attr_list extra is
			// missing.
			attrs = new StringBuffer(getIntent().getStringExtra("goods_attr_list"));

		}
		
		// Adding the header before setAdapter keeps it working on platform versions that reject
		// addHeaderView once an adapter is set. Passing false means the header rows ignore list
		// clicks.
		listView.addHeaderView(header, null, false);
		adapter = new OrderInfoAdapter(goodsList, this, isScore);
		listView.setAdapter(adapter);
		relative_transport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A duration of 0 equals Toast.LENGTH_SHORT; this row only shows a message.
				Toast.makeText(OrderInfoActivity.this.getApplicationContext(), "支付环境尚未确认", 0).show();
			}
		});
		relative_pay.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The menu items come from onCreateContextMenu, which supplies them for views
				// registered in initData.
				OrderInfoActivity.this.openContextMenu(v);
			}
			
		});

	}

	/**
	 * priceFlag 1 sums price times count, and any other value sums score times count. For example,
	 * price "12.5" with goods_num "2" adds 25.0. A null list returns 0, and non-numeric strings
	 * throw NumberFormatException.
	 */
	public double getCount(List<Goods> counts,int priceFlag) {
		double count = 0;

		if (counts == null) {
			return count;
		}
		for (int i = 0; i < counts.size(); i++) {
			Goods go = counts.get(i);
			if(priceFlag==1){
				count += Double.valueOf(go.price) * Integer.valueOf(go.goods_num);
			}else{
				count+= go.score * Integer.valueOf(go.goods_num);
			}
		}
		return count;
	}

	/**
	 * Adds the price parsed as a double to the freight parsed as an int, so "10.5" and "6" give
	 * 16.5. Freight such as "6.5" throws NumberFormatException.
	 */
	public double domoney(String price, String yun_money) {
		return Double.valueOf(price).doubleValue() + Integer.valueOf(yun_money).intValue();
	}

	/**
	 * initData starts this from order.pay_type, and the context menu changes it. The pay button
	 * and response handler use it to pick the payment channel.
	 */
	int payFlag ;
	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}
	/**
	 * Item ids 0 to 3 use the same codes as payFlag and the order.pay_type cases in initData.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择支付方式");
		menu.add(0,0,0,"个人账户");
		menu.add(0,1,0,"支付宝");
		menu.add(0,2,0,"银联");
		menu.add(0,3,0,"微信");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result=true;
		item.getMenuInfo();
		switch (item.getItemId()) {
			case 0:
				t_pay.setText("个人账户支付");
				payFlag=0;
				break;
			case 1:
				t_pay.setText("支付宝支付");
				payFlag=1;
				break;
			case 2:
				t_pay.setText("银联支付");
				payFlag=2;
				break;
			case 3:
				t_pay.setText("微信支付");
				payFlag=3;
				break;
			default://回调父类的默认实现
				result = super.onContextItemSelected(item);
				break;				
			
		}
		return result;
	}
	/**
	 * 确认收货监听
	 * */
	JsonHttpResponseHandler confirmhandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			OrderManager.getInstance().closeDialog();
			ResultModel result = manager.getResult(response);
			Log.d("确认收货", "确认收货" + response);
			try{
				if(result.getResult()){
					ToastUtil.showShotToast("确认收货成功");
					finish();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, String response) {
			OrderManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			OrderManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			OrderManager.getInstance().closeDialog();
		}

	};
	/**
	 * 修改支付方式监听
	 * */
	JsonHttpResponseHandler updatePaytypehandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			OrderManager.getInstance().closeDialog();
			ResultModel result = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog())
				Log.i("更新订单支付方式", response.toString());
			try{
				if(result.getResult()){
					// payFlag is read when the reply arrives, so it reflects the method selected
					// at that moment.
					switch (payFlag) {
					case 0:
						ToastUtil.showShotToast("购买成功");
						finish();
						break;
					case 1://支付宝
						ToastUtil.showShotToast("支付宝");
						// Needs data.orderCode and data.url. A missing key throws JSONException,
						// which is caught below and leaves the screen open.
						String id = response.getJSONObject("data").get("orderCode").toString();//订单号
						String url = response.getJSONObject("data").get("url").toString();
						// 金额文本带有"元"后缀，解析前去掉
						PayUtil.createInstance(OrderInfoActivity.this, id, "预支费用", Double.valueOf(t_money.getText().toString().replace("元", "")), url).pay();
						finish();
						break;
					case 2://银联支付
						ToastUtil.showShotToast("银联");
						// UnionPay opens YinLianActivity with data.url and does not finish, so
						// this screen stays underneath it.
						String yinlian=response.getJSONObject("data").get("url").toString();
						Intent intent=new Intent(OrderInfoActivity.this,YinLianActivity.class);
						intent.putExtra("url", yinlian);
						startActivity(intent);
						break;
					case 3://微信支付
						ToastUtil.showShotToast("微信");
						// WeChat needs prepay_id, sing2, nonce_str and timestamp from the data
						// object.
						String prepay_id = response.getJSONObject("data").get("prepay_id").toString();//微信返回的 prepay_id
						String sing2=response.getJSONObject("data").get("sing2").toString();
						String nonce_str = response.getJSONObject("data").get("nonce_str").toString();
						String timestamp = response.getJSONObject("data").get("timestamp").toString();
						WXPayUtil wxPayUtil=new WXPayUtil(OrderInfoActivity.this, prepay_id, sing2, nonce_str, timestamp);
						wxPayUtil.startPay();
	                    finish();
						break;
					}
				}else{
					// A false result shows the server's msg as a long toast and keeps the screen
					// open.
					ToastUtil.showLongToast(result.msg);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, String response) {
			// Each failure variant logs the response, closes the dialog and shows the same short
			// failure toast.
			Log.e("更新订单支付方式", response);
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "更新订单支付方式失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.e("更新订单支付方式", errorResponse.toString());
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "更新订单支付方式失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			Log.e("更新订单支付方式", errorResponse.toString());
			OrderManager.getInstance().closeDialog();
			Toast.makeText(getApplicationContext(), "更新订单支付方式失败", Toast.LENGTH_SHORT).show();
		}
	};

}
