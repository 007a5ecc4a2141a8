/*
 * Creates a VIP order for the id given in the intent and lets the user pay it by Alipay or WeChat
 * Pay. onCreate requests the order. onHttpRespImpl fills the order views and stores the order
 * code, price and WeChat request. onClick then uses those fields once the user picks a pay way
 * from the dialog. While open, the screen listens on EventBus and closes when a PayResultEvent of
 * type 2 arrives.
 */
package com.eldero.bqc.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.bean.event.PayResultEvent;
import com.eldero.bqc.comment.activity.PayResultActivity;
import com.eldero.bqc.comment.pay.alipay.AlipayManager;
import com.eldero.bqc.util.JsonUtil;
import com.eldero.bqc.wxapi.WXPayUtil;
import com.eldero.bqc.wxapi.WXRequest;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@ContentView(R.layout.vip_order)
public class VipOrderActivity extends BaseActivity {

    @ViewInject(R.id.vip_order_price_textview)
    private TextView priceTv;
    @ViewInject(R.id.vip_order_time_textview)
    private TextView timeTv;

    @ViewInject(R.id.vip_order_number_textview)
    private TextView orderIdTv;
    @ViewInject(R.id.vip_order_content_textview)
    private TextView contentTv;
    /**
     * Order id from the "id" intent extra. Without it the screen closes at once.
     */
    private String id;
    /**
     * Order code from the response. It stays empty until a response arrives, and Alipay is refused
     * while it is empty.
     */
    private String payId;
    private double price;
    /**
     * Null until the response's "weipay" value has been parsed. WeChat Pay is refused while it is
     * null.
     */
    private WXRequest wxreq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra("id");
        // A missing id shows an error and finishes without sending a request or registering with
        // EventBus.
        if (TextUtils.isEmpty(id)) {
            showToast("系统错误");
            finish();
        } else {
            setDefBackBtn();

            setTitleText("生成订单");

            doGetOrder();

            getLodding().show();
            EventBus.getDefault().register(this);
        }
    }

    private void doGetOrder() {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("user_id", UserInfo.getInstance().getId());
        // The answer comes back in onHttpRespImpl, which recognises it by this same URL.
        sendRequest("http://203.0.113.10/hishare/index.php/Project/createVipOrder", body);
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        if (isRespFailed(r))
            showToast(r.getrMessage());
        else {
            if ("http://203.0.113.10/hishare/index.php/Project/createVipOrder".equals(r.getUrl())) {
                JSONObject body = new JSONObject(r.getResult());

                // optString returns an empty string and optDouble returns NaN for missing keys, so
                // the fields are filled even from an incomplete body.
                payId = body.optString("order_code");
                price = body.optDouble("price");
                orderIdTv.setText(payId);
                // The displayed price is the raw response string, not the parsed double.
                priceTv.setText(body.optString("price"));
                timeTv.setText(body.optString("created_time"));
                contentTv.setText(body.optString("content"));
                wxreq = JsonUtil.json2Entity(body.optString("weipay"), WXRequest.class);

                // The views and fields are filled first. An order missing its code or price is
                // then closed.
                if (TextUtils.isEmpty(body.optString("order_code"))
                        || TextUtils.isEmpty(body.optString("price"))
                        ) {
                    showToast("订单生成出错");
                    finish();
                }
            }
        }
    }

    @Override
    @OnClick({R.id.vip_order_submit_button})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.vip_order_submit_button:
                // The activity is passed twice, and the dialog's pay buttons come back to this
                // same method through the l_d_pay cases below.
                getDialogs().showPayWayDialog(this, this);
                break;
            case R.id.l_d_pay_alipay_button:
                if (TextUtils.isEmpty(payId)) {
                    showToast("支付宝支付暂不可使用，请选择其他支付方式");
                } else {
                    AlipayManager alipay = new AlipayManager(this);
                    // The order code fills three of the string arguments, and the parsed price is
                    // the amount.
                    alipay.pay(payId, payId, price, payId,
                            "http://203.0.113.10/hishare/payment2/notify.php", new AlipayManager.IOnPayedListener() {

                                @Override
                                public void onPayed(boolean isSuccess, int errorCode, String msg) {
                                    // The result screen gets type 2 and pay_status 1 as fixed
                                    // values. errorCode is passed as "code", and the price is
                                    // passed as a string.
                                    Intent intent = new Intent(VipOrderActivity.this, PayResultActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("pay_status", 1);
                                    intent.putExtra("code", errorCode);
                                    intent.putExtra("price", String.valueOf(price));
                                    startActivity(intent);
                                }
                            }
                    );
                }
                break;
            case R.id.l_d_pay_wxpay_button:
                if (wxreq == null) {
                    showToast("微信支付暂不可使用，请选择其他支付方式");
                } else {
                    WXPayUtil wxp = new WXPayUtil(this, wxreq);
                    // Shows a message instead of paying when isSupport reports false.
                    if (!wxp.isSupport()) {
                        showToast("您未安装微信或微信版本不支持支付功能");
                    } else {
                        wxp.startPay();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {
        if (event != null) {
            // Only type 2 closes this screen, the same type value placed on the Alipay result
            // intent above. Other types are ignored.
            if (event.getType() == 2)
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching a finishing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
