package com.eldero.kuwei.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.shop.OrderInfoActivity;
import com.eldero.kuwei.logic.OrderManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * Pays an order from the account balance: asks the trade password and sends the payment (pay type
 * 0). On success the paying screen closes. A goods order (from the order screens) is payment kind
 * 100, the shop-opening fee 2.
 */
public class PersonPwdPopWindow extends PopupWindow {

	public PersonPwdPopWindow(final Activity act, final String orderId, final String price, final int score,
			final int type, final int payType) {
		super(act);
		View view = LayoutInflater.from(act).inflate(R.layout.pop_personpwd, null);
		final EditText pwd = (EditText) view.findViewById(R.id.et_name);
		final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				OrderManager.getInstance().closeDialog();
				ResultModel result = TopLifeManager.getInstance().getResult(response);
				if (result.getResult()) {
					ToastUtil.showShotToast("购买成功");
					dismiss();
					act.finish();
				} else {
					ToastUtil.showShotToast(result.msg);
				}
			}

			public void onFailure(Throwable e, String content) {
				OrderManager.getInstance().closeDialog();
				ToastUtil.showShotToast("网络连接失败");
			}
		};
		view.findViewById(R.id.pop_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = pwd.getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtil.showShotToast("请输入交易密码");
					return;
				}
				OrderManager.getInstance().updatePaytype(act, UserInfo.getInstance().getId(), orderId, price, password,
						score, type, payType, act instanceof OrderInfoActivity ? 100 : 2, handler);
			}
		});
		view.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
