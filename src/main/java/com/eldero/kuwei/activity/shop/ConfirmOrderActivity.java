/*
 * Shows the order summary for the goods passed in the intent extras, lets the user choose a
 * delivery address and express type, and submits the order. initData reads the extras and builds
 * the comma-separated id, count and attribute strings the order needs. It then attaches the header
 * to the list and asks AddressManager for the default address; that address's handler fills the
 * shown address. The address picker can replace the address through onActivityResult. The submit
 * button needs a shown address and calls createOrder. createOrder's handler opens CountActivity
 * with the order details and closes this screen.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.ConfirmOrderAdapter;
import com.eldero.kuwei.logic.AddressManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.OrderModel;
import com.eldero.kuwei.model.ReceiveAddress;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {
	private View header;
	private ListView listView;
	private Button b_count;
	private CheckBox cb_suiji;
	private CheckBox cb_shunfeng;
	private ConfirmOrderAdapter adapter;
	TopLifeManager manager;
	private String price;// 总价格
	/**
	 * Passed to ConfirmOrderAdapter; nothing in this screen changes it from false.
	 */
	private boolean isScore = false;
	/**
	 * Points the caller says the purchase earns; shown in the header and forwarded to
	 * CountActivity unchanged.
	 */
	private int score;// 金额可以获得的总积分
	private boolean isShopcar = false;// 是否是购物车订单

	private LinearLayout money_line;
	private TextView t_money;
	private TextView t_jifen;

	private List<Goods> goodsList = new ArrayList<Goods>();
	private RelativeLayout relative_address;
	private TextView t_address;
	/**
	 * Starts as 1 until one of the two checkboxes is ticked.
	 */
	private int express_type = 1;// 配送方式 0、随机快递 1、顺丰

	/**
	 * The user's default address, sent to the picker and refreshed from its result.
	 */
	private ReceiveAddress defalutAddress;// 默认地址对象
	/**
	 * The address the order is sent to; it stays null until a default arrives or the picker
	 * returns one, and createOrder reads its id.
	 */
	private ReceiveAddress displayAddress;// 需要展示的地址
	EditText fapiao;
	EditText beizhu;
	/**
	 * Joined strings: ids and counts line up by position, and attrs holds one dash-joined
	 * attribute group per goods item, with groups separated by commas.
	 */
	private StringBuffer goods_id_list;// 商品ID列表(逗号隔开)
	private StringBuffer goods_num_list;// 商品数量列表(逗号隔开)
	StringBuffer attrs;

	private int id;

	@Override
	protected void initView() {
		addContent(R.layout.activity_comfirmorder);
		setTitleText("订单确认");

		listView = (ListView) findViewById(R.id.listview);

		header = LayoutInflater.from(this).inflate(R.layout.header_order, null);
		relative_address = (RelativeLayout) header
				.findViewById(R.id.relative_address);

		t_address = (TextView) header.findViewById(R.id.t_address);
		t_money = (TextView) header.findViewById(R.id.t_money);

		money_line = (LinearLayout) header.findViewById(R.id.money_line);
		t_jifen = (TextView) header.findViewById(R.id.t_jifen);

		b_count = (Button) findViewById(R.id.b_confirm_order);

		fapiao = (EditText) header.findViewById(R.id.invoice);
		beizhu = (EditText) header.findViewById(R.id.beizhu);
		cb_suiji = (CheckBox) header.findViewById(R.id.cb_suiji);
		cb_shunfeng = (CheckBox) header.findViewById(R.id.cb_shunfeng);

		b_count.setText("提交订单");

		// The two listeners make the checkboxes act as a pair: ticking one sets express_type and
		// unticks the other. Unticking one directly leaves express_type as it was, even though
		// neither box is ticked.
		cb_suiji
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cb_suiji.isChecked()) {
							express_type = 0;
							cb_shunfeng.setChecked(false);
						}
					}
				});
		cb_shunfeng
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cb_shunfeng.isChecked()) {
							express_type = 1;
							cb_suiji.setChecked(false);
						}
					}
				});

		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * On success, a default address inside data becomes both the default and the shown address. If
	 * either key is missing, nothing changes, and the submit button keeps asking for an address.
	 */
	JsonHttpResponseHandler getDefaultAddressHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			// 获取初始地址成功
			try {
				Log.d("获取默认地址", "获取默认地址" + json);
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if (dataJson.has("defaultAddress")) {
						JSONObject jo = dataJson.getJSONObject("defaultAddress");
						defalutAddress = ReceiveAddress.convertJson(jo);
						displayAddress = defalutAddress;
						setDisplayAddress();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			AddressManager.getInstance().closeDialog();
			// 数据获取失败
			Toast.makeText(getApplicationContext(),
					"设置默认地址失败",
					0).show();
		}

		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			AddressManager.getInstance().closeDialog();
			// 数据获取失败
			Toast.makeText(getApplicationContext(),
					"设置默认地址失败",
					0).show();
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray arg1) {
			AddressManager.getInstance().closeDialog();
			// 数据获取失败
			Toast.makeText(getApplicationContext(),
					"设置默认地址失败",
					0).show();
		}

	};

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();

		Bundle bundle = getIntent().getExtras();

		isShopcar = bundle.getBoolean("shopcar", false);
		// Formats to two decimals, so 12.5 shows as "12.50"; a missing price reads as 0 and shows
		// "0.00".
		price = String.format("%.2f", bundle.getFloat("price"));
		// 传递过来的是可以获取的积分
		score = bundle.getInt("score");

		t_money.setText("￥" + price + "元");
		// The points line is hidden when the goods earn no points.
		if (score != 0) {
			t_jifen.setText("+ " + score + "积分");
		} else {
			t_jifen.setVisibility(View.GONE);
		}
		// from为1时直接使用传递过来的列表，否则根据商品列表拼接
		int from = getIntent().getIntExtra("from", 0);
		goods_id_list = new StringBuffer();
		goods_num_list = new StringBuffer();
		// The goods list must be present in both branches, because the adapter below displays it.
		goodsList = (List<Goods>) bundle.get("goodsList");
		// Example: goods 11 with attributes 3 and 7 and count 2, then goods 12 with attribute 5
		// and count 1. Each item's trailing dash is swapped for a comma, giving "3-7,5,"; after
		// the final comma is trimmed, attrs is "3-7,5", ids are "11,12" and counts are "2,1".
		if (from != 1) {
			attrs = new StringBuffer();
			// 循环列表 根据每项有几个规格处理
			for (int i = 0; i < goodsList.size(); i++) {
				Goods goods = goodsList.get(i);
				for (int j = 0; j < goods.lists.size(); j++) {
					OrderModel orderModel = goods.lists.get(j);
					attrs.append(orderModel.attr_id + "-");
				}
				// 删除最后一个-字符串
				if (attrs.toString().length() > 0) {
					attrs.deleteCharAt(attrs.toString().length() - 1);
					Log.i("zhi", attrs.toString());
					attrs.append(",");
				}
				goods_num_list.append(goodsList.get(i).goods_num);
				goods_id_list.append(goodsList.get(i).goods_id);
				// 处理尾部
				if (!(i >= goodsList.size() - 1)) {
					goods_id_list.append(",");
					goods_num_list.append(",");
				}
			}
			Log.i("zhi", "最后结果-----" + attrs.toString());
			if (attrs.toString().length() > 0)
				// 删除最后的,
				attrs.deleteCharAt(attrs.toString().length() - 1);

		} else {
			// When from is 1, the strings come ready-made from the caller under the same keys this
			// screen later forwards to CountActivity.
			goods_id_list.append(getIntent().getStringExtra("goods_id_list"));
			goods_num_list.append(getIntent().getStringExtra("goods_num_list"));
			attrs = new StringBuffer(getIntent().getStringExtra(
					"goods_attr_list"));
		}

		// The header is added before setAdapter, which older ListView versions require; passing
		// false makes the header not selectable.
		listView.addHeaderView(header, null, false);
		adapter = new ConfirmOrderAdapter(goodsList, this, isScore);
		listView.setAdapter(adapter);

		// Opens the address picker with request code 100; its answer comes back through
		// onActivityResult.
		relative_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ConfirmOrderActivity.this,
						ReceiveAddressActivity.class);
				intent.putExtra("defaultAddress", defalutAddress);
				intent.putExtra("chooseAddress", displayAddress);
				startActivityForResult(intent, 100);
			}
		});

		// 获取默认地址
		AddressManager.getInstance().getDefaultAddress(this,
				UserInfo.getInstance().getId(), getDefaultAddressHandler);

		b_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 生成订单
				if (displayAddress == null) {
					ToastUtil.showShotToast("请选择收货地址");
				} else {
					createOrder();

				}

			}
		});

	}

	/**
	 * 获取总额
	 * 
	 * @param goodsList
	 * @param i
	 *            1代表金额 其他代表积分
	 * @return 总额
	 */
	public double getCount(List<Goods> goodsList, int i) {

		// When i is 1, sums price times quantity for each item; any other value sums points times
		// quantity. For example, price 9.9 with quantity 3 adds 29.7. A null list gives 0, and a
		// price or count that cannot be parsed throws.
		double objects = 0;

		if (goodsList == null) {

			return objects;

		} else {

			for (int j = 0; j < goodsList.size(); j++) {

				Goods go = goodsList.get(j);
				if (i == 1) {
					objects += Double.valueOf(go.price)*Integer.valueOf(go.goods_num);
				} else {

					objects += go.score*Integer.valueOf(go.goods_num);

				}

			}
		}
		return objects;

	}

	/**
	 * 设置展示的地址
	 */
	public void setDisplayAddress() {
		// A null address shows the prompt to choose a delivery address instead.
		if (displayAddress != null) {
			t_address.setText(displayAddress.getAddressText());
		} else {
			t_address.setText("请选择配送地址");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 with extras is accepted, whatever the request code. Both addresses
		// are then replaced from the extras, and the shown address is refreshed.
		if (20 == resultCode
				&& data.getExtras() != null) {
			displayAddress = (ReceiveAddress) data.getExtras().getSerializable(
					"address");
			defalutAddress = (ReceiveAddress) data.getExtras().getSerializable(
					"default");
			setDisplayAddress();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}

	/**
	 * 生成订单
	 */
	public void createOrder() {
		// Builds the order from the screen state. Payment type is fixed at 0 and order type at
		// "1". The chosen address id is sent as post_type.
		JSONObject data = new JSONObject();
		try {

			data.put("user_id", UserInfo.getInstance().getId());

			data.put("pay_type", 0);
			data.put("express_type", express_type);
			data.put("post_type", displayAddress.getId());
			data.put("goods_id_list", goods_id_list);
			data.put("type", "1");
			data.put("goods_num_list", goods_num_list.toString());
			data.put("goods_attr_list", attrs.toString());
			data.put("fapiao", fapiao.getText().toString());
			data.put("remark", beizhu.getText().toString());
			// The response is handled by creatOrderHandler, which closes the manager's dialog on
			// every path.
			manager.request(this, data, "Mall/createOrder", "生成订单",
					creatOrderHandler);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, the order code, id, price and freight from the reply are forwarded to
	 * CountActivity, together with this screen's score, goods and joined strings.
	 */
	JsonHttpResponseHandler creatOrderHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			manager.closeDialog();
			ResultModel result = manager.getResult(json);
			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("生成订单", json.toString());
			try {
				// A failed result shows the server message and keeps this screen open so the user
				// can retry.
				if (result.getResult()) {// 获取返回的数据
					JSONObject dataObject = json.getJSONObject("data");

					Intent intent = new Intent();
					intent.setClass(ConfirmOrderActivity.this, CountActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("order_code", dataObject.getString("order_code"));
					intent.putExtra("order_id", dataObject.getString("order_id"));
					intent.putExtra("price", dataObject.getString("price"));
					intent.putExtra("score", score);
					intent.putExtra("shopcar", isShopcar);
					intent.putExtra("yun_money",
							dataObject.getString("expressPrice"));// 运费
					intent.putExtra("address", dataObject.getString("address"));
					intent.putExtra("fapiao", fapiao.getText().toString());
					intent.putExtra("remark", beizhu.getText().toString());
					intent.putExtra("goods_attr_list", attrs.toString());
					// With from set to 1, a screen that reads extras the way initData does reuses
					// the joined strings instead of rebuilding them.
					bundle.putInt("from", 1);
					intent.putExtra("goods_id_list", goods_id_list.toString());
					intent.putExtra("goods_num_list", goods_num_list.toString());
					
					bundle.putSerializable("goodsList",
							(Serializable) goodsList);
					
					intent.putExtras(bundle);
					startActivity(intent);
					finish();

				} else {
					ToastUtil.showLongToast(result.msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			// Each failure callback logs its payload, closes the dialog and shows the same failure
			// toast.
			Log.e("生成订单1", arg1);
			manager.closeDialog();
			Toast.makeText(getApplicationContext(),
					"生成订单失败", 0).show();

		}

		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			Log.e("生成订单2", arg1.toString());
			manager.closeDialog();

			Toast.makeText(getApplicationContext(),
					"生成订单失败", 0).show();
		}

		@Override
		public void onFailure(Throwable arg0, JSONArray arg1) {
			Log.e("生成订单3", arg1.toString());
			manager.closeDialog();

			Toast.makeText(getApplicationContext(),
					"生成订单失败", 0).show();
		}

	};

}
