/*
 * Creates an order for the experience id passed in, shows its number, time, price and title, then
 * submits the user's reason. The createOrder reply sets orderId, payId, price and the WeChat
 * request, which the later sign-up and payment steps all rely on. The doCreate reply either
 * completes a free sign-up by posting PayResultEvent type 1, or opens a dialog to choose a payment
 * method. The dialog's buttons come back to this activity's onClick. Any type 1 PayResultEvent
 * closes this screen.
 */
package com.eldero.bqc.activity.experience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 体验订单
 */
@ContentView(R.layout.experience_order)
public class ExperienceOrderActivity extends BaseActivity {

    @ViewInject(R.id.e_order_number_textview)
    private TextView numberTv;
    @ViewInject(R.id.e_order_time_textview)
    private TextView timeTv;
    @ViewInject(R.id.e_order_price_textview)
    private TextView priceTv;
    @ViewInject(R.id.e_order_content_textview)
    private TextView contentTv;
    @ViewInject(R.id.e_order_reason_edittext)
    private EditText reasonEt;
    @ViewInject(R.id.e_order_pay_button)
    private Button payBtn;

    private String id;

    /**
     * Server order id from createOrder; doCreate needs it, and an empty value ends the screen.
     */
    private String orderId;
    /**
     * The order_code shown as the order number and passed to Alipay.
     */
    private String payId;
    private double price;
    /**
     * WeChat payment request parsed from the "weipay" field; null makes the WeChat option refuse
     * to start.
     */
    private WXRequest wxreq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no id, no order is created and EventBus is never registered.
        id = getIntent().getStringExtra("id");

        if (TextUtils.isEmpty(id)) {
            showToast("系统错误");
            finish();
        } else {
            setDefBackBtn();
            setTitleText("体验订单");

            doGetOrder();
            getLodding().show();
            EventBus.getDefault().register(this);
        }
    }

    private void doGetOrder() {
        JsonObject body = new JsonObject();
        body.addProperty("case_id", id);
        body.addProperty("user_id", UserInfo.getInstance().getId());
        sendRequest("http://203.0.113.10/hishare/index.php/Project/createOrder", body);
    }

    /**
     * Sends the reason typed by the user, which may be empty, for the order created earlier; the
     * reply decides between sign-up and payment.
     */
    private void doAddReason(String remark) {
        JsonObject body = new JsonObject();
        body.addProperty("id", orderId);
        body.addProperty("remark", remark);
        sendRequest("http://203.0.113.10/hishare/index.php/Project/doCreate", body);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        if (isRespFailed(result)) {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/createOrder".equals(result.getUrl())) {
            JSONObject jo = new JSONObject(result.getResult());
            orderId = jo.optString("id");
            payId = jo.optString("order_code");

            // optDouble gives NaN when "price" is missing, and NaN is not equal to 0, so such an
            // order is treated as paid.
            price = jo.optDouble("price");

            wxreq = JsonUtil.json2Entity(jo.optString("weipay"),
                    WXRequest.class);

            // An empty order id means creation failed, so the screen closes instead of offering
            // payment.
            if (TextUtils.isEmpty(orderId)) {
                showToast("订单生成失败");
                finish();
            } else {
                numberTv.setText(payId);
                // A price of exactly 0 shows a free label and a sign-up button text; any other
                // value shows a yuan sign and a pay label.
                priceTv.setText(price == 0.00f ? "免费" : "￥" + price);
                timeTv.setText(jo.optString("created_time"));
                contentTv.setText(jo.optString("title"));
                payBtn.setText(price == 0.00f ? "报  名" : "支  付");
                payBtn.setEnabled(true);
            }
        } else if ("http://203.0.113.10/hishare/index.php/Project/doCreate".equals(result.getUrl())) {
            JSONObject jo = new JSONObject(result.getResult());
            // Any pay value other than 0, including a missing field read as -1, opens the payment
            // choice with this activity as its click listener.
            if(jo.optInt("pay",-1)!=0){
                getDialogs().showPayWayDialog(this, this);
            }else{
                // Type 1 makes this screen's onEvent close it and makes the detail screen reload.
                EventBus.getDefault().post(
                        new PayResultEvent(1, 1));
                showToast("已报名");
            }
        }
    }

    @Override
    @OnClick(R.id.e_order_pay_button)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.e_order_pay_button:
            // Payment always goes through doAddReason first; the pay-way dialog only appears after
            // its reply.
            doAddReason(reasonEt.getText().toString().trim());
            getLodding().show();
            break;
        // WeChat needs both a parsed request and an installed app that supports payment; otherwise
        // a toast is shown and nothing is sent.
        case R.id.l_d_pay_wxpay_button:
            if (wxreq == null) {
                showToast("微信支付暂不可使用，请选择其他支付方式");
                return;
            }
            WXPayUtil wxp = new WXPayUtil(this, wxreq);
            if (!wxp.isSupport()) {
                showToast("您未安装微信或微信版本不支持支付功能");
                return;
            }
            wxp.startPay();
            break;
        case R.id.l_d_pay_alipay_button:
            if (TextUtils.isEmpty(payId)) {
                showToast("支付宝支付暂不可使用，请选择其他支付方式");
                return;
            }
            
            // Alipay is called with payId in several of its arguments, along with price and the
            // server's notify URL.
            new AlipayManager(this).pay(payId, payId, price,
                    payId, "http://203.0.113.10/hishare/payment2/notify_url.php",
                    new AlipayManager.IOnPayedListener() {

                        @Override
                        public void onPayed(boolean isSuccess, int errorCode,
                                String msg) {
                            // The result screen opens on both success and failure; errorCode
                            // travels as "code" and the price as text.
                            Intent intent = new Intent(
                                    ExperienceOrderActivity.this,
                                    PayResultActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("pay_status", 1);
                            intent.putExtra("code", errorCode);
                            intent.putExtra("price", String.valueOf(price));
                            startActivity(intent);
                        }
                    });
            break;
        default:
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {
        if (event != null && event.getType() == 1) {
            finish();
        }
    }

    /**
     * Unregisters before the base teardown so that no event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
