/*
 * Lets the user pick a membership term and go on to order it. onCreate sets the button styling
 * values, requests the term list for the current user and registers with EventBus. onHttpRespImpl
 * turns the reply into one radio button per term, each tagged with its term id, and shows the
 * expiry date and rules text. Checking a button copies its tag into id, and the submit button
 * passes that id to VipOrderActivity. A payment result event of type 2 closes the screen.
 */
package com.eldero.bqc.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.bean.event.PayResultEvent;
import com.eldero.bqc.util.ConvertUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通会员
 */
@ContentView(R.layout.by_vip)
public class ByVipActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.by_vip_pays_radiogroup)
	private RadioGroup paysRg;
	@ViewInject(R.id.by_vip_txt_textview)
	private TextView txtTv;
	@ViewInject(R.id.by_vip_endtime_textview)
	private TextView endtimeTv;

	/**
	 * Term id of the checked radio button; while it is null or empty, submission is refused with a
	 * toast.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDefBackBtn();
		setTitleText("开通会员");
		// These styling values must be set before any reply arrives, because createRadioButton
		// reads them for every term button.
		marginBottom = ConvertUtil.dip2px(this, 10f);
		paddingStart = ConvertUtil.dip2px(this, 5f);
		textColor = getResources().getColor(R.color.black);
		textSize = getResources().getDimension(R.dimen.textsize_16);
		doGetVips();
		getLodding().show();
		EventBus.getDefault().register(this);
	}

	private void doGetVips() {
		JsonObject body = new JsonObject();
		body.addProperty("user_id", UserInfo.getInstance().getId());
		sendRequest("http://203.0.113.1/hishare/index.php/Project/vipInfo", body);
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
		} else {
			// Only the vipInfo reply is handled; a successful reply from any other URL does
			// nothing here.
			if ("http://203.0.113.1/hishare/index.php/Project/vipInfo".equals(r.getUrl())) {
				JSONObject body = new JSONObject(r.getResult());
				JSONArray arr = body.optJSONArray("vip");
				if (!TextUtils.isEmpty(body.optString("end_time"))) {
					endtimeTv.setVisibility(View.VISIBLE);
					endtimeTv.setText("会员到期时间：" + body.optString("end_time"));
				} else {
					endtimeTv.setVisibility(View.GONE);
				}

				// Clearing first keeps a repeated reply from adding a second set of buttons.
				paysRg.removeAllViews();
				// A missing or empty vip array closes the screen, which also keeps getChildAt(0)
				// below from returning null.
				if (arr == null || arr.length() == 0) {
					showToast("会员暂时不可办理");
					finish();
					return;
				}
				// After this loop the first button is checked, which runs onCheckedChanged and
				// sets id, so a default term is already chosen.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.optJSONObject(i);
					RadioButton rb = createRadioButton();
					// For a term with content "3 months" and vip_price "30" the label reads "3
					// months  ￥30".
					rb.setText(jo.optString("content") + "  ￥"
							+ jo.optString("vip_price"));
					rb.setTag(jo.optString("id"));
					paysRg.addView(rb);
				}

				((RadioButton) paysRg.getChildAt(0)).setChecked(true);
				txtTv.setText(body.optString("rule"));
			}
		}
	}

	/**
	 * Styling for the generated buttons, in pixels and a resolved colour, filled in onCreate from
	 * dp and resource values.
	 */
	private int marginBottom, textColor, paddingStart;
	private float textSize;

	@SuppressLint("NewApi")
	private RadioButton createRadioButton() {
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, marginBottom);
		RadioButton rb = new RadioButton(this);

		rb.setPaddingRelative(paddingStart, 0, 0, 0);

		rb.setTextColor(textColor);
		// getDimension already returns pixels, so the size is applied as px to avoid scaling it a
		// second time.
		rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rb.setButtonDrawable(R.drawable.checkbox2_selector);
		rb.setLayoutParams(params);
		return rb;
	}

	@Override
	@OnClick({ R.id.by_vip_submit_button })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.by_vip_submit_button:
			if (TextUtils.isEmpty(id)) {
				showToast("请选择购买会员期限");
				return;
			}
			Intent intent = new Intent(this, VipOrderActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	@OnRadioGroupCheckedChange({ R.id.by_vip_pays_radiogroup })
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's tag holds the term id that was set when the buttons were built.
		id = (String) findViewById(checkedId).getTag();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PayResultEvent event) {
		// Only type 2 closes this screen; a null event or any other type is ignored.
		if (event != null && event.getType() == 2) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the register call in onCreate, so EventBus stops delivering events to
		// this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
