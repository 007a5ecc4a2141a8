package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.eldero.bqc.R;
import com.eldero.kuwei.adapter.CountAdapter;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.Order;

import java.util.List;

/**
 * The pay step after an order is confirmed: the order screen (OrderInfoActivity) showing the order
 * just created, whose fields arrive as extras rather than as an Order.
 */
public class CountActivity extends OrderInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Order order = new Order();
		String id = intent.getStringExtra("order_id");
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
		intent.putExtra("order", order);
		super.onCreate(savedInstanceState);
		// The goods rows are this screen's own: CountAdapter over the goods ordered.
		((ListView) findViewById(R.id.listview)).setAdapter(new CountAdapter((List<Goods>) intent
				.getSerializableExtra("goodsList"), this, false));
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
