package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.adapter.CountAdapter;
import com.eldero.kuwei.logic.AddressManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.Order;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The pay step after an order is confirmed: the order screen (OrderInfoActivity) showing the order
 * just created, whose fields arrive as extras rather than as an Order. Started with no order (the
 * HTML5 goods intro's buy-now), it first creates the order for its goods to the default address.
 */
public class CountActivity extends OrderInfoActivity {
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order is rebuilt from the extras: order_id and score come as separate string and int
		// extras, and the texts may be absent.
		Intent intent = getIntent();
		order = new Order();
		String id = intent.getStringExtra("order_id");
		// A missing order_id means no order exists yet, and the id stays 0 until it is created. A
		// non-numeric id throws NumberFormatException.
		order.id = id == null ? 0 : Integer.parseInt(id);
		order.order_code = intent.getStringExtra("order_code");
		order.price = intent.getStringExtra("price");
		order.score_price = intent.getIntExtra("score", 0);
		order.express_price = intent.getStringExtra("yun_money");
		order.addr = intent.getStringExtra("address");
		order.fapiao = text(intent.getStringExtra("fapiao"));
		order.remark = text(intent.getStringExtra("remark"));
		order.status = "0";
		order.pay_type = -1;
		// The order must be on the intent before super.onCreate, which builds the inherited
		// screen.
		intent.putExtra("order", order);
		super.onCreate(savedInstanceState);
		// The goods rows are this screen's own: CountAdapter over the goods ordered.
		((ListView) findViewById(R.id.listview)).setAdapter(new CountAdapter((List<Goods>) intent
				.getSerializableExtra("goodsList"), this, false));
		// This is the buy-now path: the order is created once the default address arrives.
		if (id == null) {
			AddressManager.getInstance().getDefaultAddress(this, UserInfo.getInstance().getId(), addressHandler);
		}
	}

	/** Creates the order to the default address, or asks for one. */
	private JsonHttpResponseHandler addressHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AddressManager.getInstance().closeDialog();
			// A missing "data" object and a missing defaultAddress both count as having no
			// address, so the screen closes.
			JSONObject address = json.optJSONObject("data") == null ? null : json.optJSONObject("data").optJSONObject("defaultAddress");
			if (address == null) {
				ToastUtil.showShotToast("请选择收货地址");
				finish();
				return;
			}
			// The order as ConfirmOrderActivity creates it, with the specs chosen on the intro.
			JSONObject data = new JSONObject();
			try {
				data.put("user_id", UserInfo.getInstance().getId());
				data.put("pay_type", 0);
				// post_type carries the address's id, which is 0 if the server left it out.
				data.put("post_type", address.optInt("id"));
				data.put("goods_id_list", getIntent().getStringExtra("goods_id_list"));
				data.put("type", "1");
				data.put("goods_num_list", getIntent().getStringExtra("goods_num_list"));
				data.put("goods_attr_list", getIntent().getStringExtra("goods_attr_list"));
				// This request is sent only once the whole body is built. A JSONException skips
				// it, and the order stays unmade.
				TopLifeManager.getInstance().request(CountActivity.this, data, "Mall/createOrder", "生成订单", orderHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/** Shows the order created and makes it the one paid. */
	private JsonHttpResponseHandler orderHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			TopLifeManager.getInstance().closeDialog();
			ResultModel result = TopLifeManager.getInstance().getResult(json);
			JSONObject data = json.optJSONObject("data");
			// On failure the order keeps the fields from the extras, and the screen stays open.
			if (!result.getResult() || data == null) {
				ToastUtil.showShotToast(result.msg);
				return;
			}
			order.id = data.optInt("order_id");
			order.order_code = data.optString("order_code");
			order.price = data.optString("price");
			order.express_price = data.optString("expressPrice");
			order.addr = data.optString("address");
			ListView list = (ListView) findViewById(R.id.listview);
			// The adapter is a HeaderViewListAdapter because a header was added. Position 0 is
			// that header view itself, so these texts show at once.
			View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
			((TextView) header.findViewById(R.id.t_order_code)).setText(order.order_code);
			((TextView) header.findViewById(R.id.t_money)).setText(order.price + "元");
			((TextView) header.findViewById(R.id.t_freight_money)).setText(order.express_price + "元");
			((TextView) header.findViewById(R.id.t_address)).setText(order.addr);
		}
	};

	/**
	 * A null extra becomes "" so that the shown text is never "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}
}
