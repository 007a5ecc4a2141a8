/*
 * Lets the user withdraw money to one of their bound Alipay accounts. initData reads the available
 * balance from the launching intent's "withdraw" extra and requests the account list. The list
 * handler fills the spinner, and choosing a spinner item copies that account's name and number
 * into alipay_name and alipay_num. On submit, isNeedWrite checks the typed amount against the
 * balance and checks that a password was entered; only then does doTiXian post the application,
 * and Tixianhandler closes the screen on success. Both handlers close the manager's loading dialog
 * on success and on every failure callback.
 */
package com.eldero.kuwei.activity.myasset;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.ZfbListAdapter;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.MyZfbModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.StringUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现详情
 */
public class WithdrawDepositActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the bound accounts, filled through a ZfbListAdapter over lists once the account
	 * request succeeds.
	 */
	private Spinner cardnum;
	private TextView tixiannum;
	private EditText money_et;
	private EditText pwd_et;
	private Button submit;
    private ZfbListAdapter adapter;

	TopLifeManager manager;

	/**
	 * Raw balance string from the intent; money is its parsed value and stays 0 when the extra is
	 * empty, so any positive amount is then rejected as too large.
	 */
	private String can_Pick_money;
    private float money;
    private String alipay_name;
    private String alipay_num;
    String bank_id;

	int ADDCREDIT_ACTION = 1;
	int SELCETCARD_ACTION = 2;
	/**
	 * Replaced as a whole by the list handler; spinner positions index into it, so it must stay
	 * the same list the adapter was built from.
	 */
	List<MyZfbModel> lists = new ArrayList<MyZfbModel>();

	@Override
	protected void initView() {
		addContent(R.layout.withdraw_deposit_activity);
		setTitleText("提现");
		initlistener();
	}

	public void initlistener() {
		
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cardnum = (Spinner) findViewById(R.id.cardnum);
		tixiannum = (TextView) findViewById(R.id.tixiannum);
		money_et = (EditText) findViewById(R.id.money_tx);
		pwd_et = (EditText) findViewById(R.id.pwd);
		submit = (Button) findViewById(R.id.submit);
		
		StringUtil.setPricePoint(money_et);

		cardnum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
                // This is the only place the account fields are set, so a submit sends whichever
                // account was last selected.
                alipay_name = lists.get(position).user_name;
                alipay_num = lists.get(position).alipay;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = money_et.getText().toString();
                String pwd = pwd_et.getText().toString();
                // The withdrawal request is sent only when validation returns true; otherwise an
                // error has already been shown on the offending field.
                if(isNeedWrite(money,pwd)){
                    doTiXian(alipay_name,alipay_num,money,pwd);
                }
            }
        });

	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		can_Pick_money = getIntent().getExtras().getString("withdraw");
		// The balance label and money are updated only for a non-empty extra; the account list is
		// fetched either way.
		if(!can_Pick_money.equals("")){
		    money = Float.parseFloat(can_Pick_money);
		    tixiannum.setText(can_Pick_money);
        }
        // Called after manager is assigned, because getZfbInfo sends its request through it.
        getZfbInfo();
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

    /**
     * Returns true only for a non-empty, non-zero amount not above money together with a non-empty
     * password. For example, with money 100, "150" gives the too-large error on the amount field,
     * "80" with an empty password gives the password error, "0.00" gives the zero-amount error,
     * and "80" with a password passes. The literals "0", "0.0" and "0.00" are rejected by string
     * comparison before any parsing.
     */
    private boolean isNeedWrite(String moneyText,String pwd){
        boolean canRequest = false;
        if(!TextUtils.isEmpty(moneyText) && !moneyText.equals("0") && !moneyText.equals("0.0") && !moneyText.equals("0.00")){
            if(Float.parseFloat(moneyText) > money){
                showError(money_et,"提现金额不能大于总金额");
            }else if(TextUtils.isEmpty(pwd)){
                showError(pwd_et,"请输入提现密码");
            }else{
                canRequest = true;
            }
        }else{
            // Reached for an empty amount or one of the three zero literals, and picks the zero
            // message or the please-enter message accordingly.
            if(moneyText.equals("0") || moneyText.equals("0.0") || moneyText.equals("0.00")){
                showError(money_et,"提现金额不能为零！");
            }else{
                showError(money_et,"请输入提现金额");
            }
        }
        return canRequest;
    }

	
	/**
	 * Sends the current user id to UserInfo/getMyAlipay, with the reply handled by handler; the
	 * returned body is ignored by the caller.
	 */
	private JSONObject getZfbInfo() {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request(this, object, "UserInfo/getMyAlipay", "我的支付宝",
					handler);
            return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

    /**
     * The amount is sent as the typed string, and the password goes in the trade_code field
     * alongside the selected account number and holder name.
     */
    private JSONObject doTiXian(String alipay_name, String alipay_num, String money, String pwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserInfo.getInstance().getId());
            object.put("user_type", UserInfo.getInstance().getUser_type());
            object.put("account_cardno",alipay_num);
            object.put("account_name",alipay_name);
            object.put("money", money);
            object.put("trade_code",pwd);
            manager.request(this, object,"Mall/addapplyFor", "申请提现",
                    Tixianhandler);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("我的支付宝", object.toString());
			}
			// On success a new adapter is built over the freshly parsed list, so the spinner's
			// positions always match lists.
			if (model.getResult()) {
				lists = manager.parseZfbList(object);
                adapter = new ZfbListAdapter(WithdrawDepositActivity.this,lists);
				cardnum.setAdapter(adapter);
			} else {
				ToastUtil.showShotToast(model.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
		}

		// Only this throwable-only failure shows the network-timeout toast; the other failure
		// variants just close the dialog.
		@Override
		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
		}
	};

    JsonHttpResponseHandler Tixianhandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject object) {
            manager.closeDialog();
            ResultModel model = manager.getResult(object);
            if (KuWeiApplication.getInstance().isShowLog()) {
                Log.i("我的支付宝", object.toString());
            }
            // On success the activity finishes, returning to the previous screen; on a server-side
            // refusal the screen stays open with the inputs intact and shows the server's message.
            if (model.getResult()) {
                ToastUtil.showShotToast("提交申请成功");
                finish();
            } else {
                ToastUtil.showShotToast(model.msg);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            manager.closeDialog();
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            manager.closeDialog();
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            manager.closeDialog();
        }

        @Override
        public void onFailure(Throwable error) {
            ToastUtil.showLongToast("网络连接超时");
            manager.closeDialog();
        }
    };
}
