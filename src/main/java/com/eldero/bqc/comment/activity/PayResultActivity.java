package com.eldero.bqc.comment.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.event.PayResultEvent;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

/**
 * How a payment ended (extras type 1 experience / 2 VIP / 3 idea, code, price): Alipay's code 9000
 * is paid, and then the screens of that order hear of it; any other code is not paid.
 */
@ContentView(R.layout.pay_result)
public class PayResultActivity extends BaseActivity {
	private static final int PAID = 9000;

	@ViewInject(R.id.pay_result_icon_imageview)
	private ImageView iconIv;
	@ViewInject(R.id.pay_result_text_textview)
	private TextView textTv;
	@ViewInject(R.id.pay_result_price_textview)
	private TextView priceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDefBackBtn();
		setTitleText("支付结果");
		// A missing code reads as 0, which counts as not paid.
		boolean paid = getIntent().getIntExtra("code", 0) == PAID;
		iconIv.setImageResource(paid ? R.drawable.zf_suc1 : R.drawable.zf_fa1);
		textTv.setText(paid ? "支付成功" : "支付未完成");
		priceTv.setText("￥" + getIntent().getStringExtra("price"));
		if (paid) {
			// Posted only when paid; a missing type is sent as 0.
			EventBus.getDefault().post(new PayResultEvent(getIntent().getIntExtra("type", 0), 1));
		}
	}
}
