/*
 * Shows the user's shopping cart as a stack of ShopCarView rows, totals the checked rows and
 * passes the selection on to order confirmation. initData requests the cart, and shopCarHandler
 * fills goodsList once and builds one row per item. The select-all box, the rows' checks and
 * countMoney keep the footer totals in step. An edit toggle switches rows to an editing layout,
 * and leaving it sends changed quantities through webMap to the server. After the first load,
 * onResume reruns initData, which requests the cart again and rebinds the buttons.
 */
package com.eldero.kuwei.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.ShopCarManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.ShopCarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCarActivity extends BaseActivity {

	/**
	 * Its children are the ShopCarView rows added in initBaseData; several methods cast each child
	 * to ShopCarView.
	 */
	public LinearLayout linear_list;
	private Button b_complete, b_count;
	private TextView t_money, t_jifen, t_total, all_check_title;
	private CheckBox allCheck;
	private ShopCarView shopCarView;
	public List<Goods> goodsList = new ArrayList<Goods>();
	/**
	 * Last total from countMoney; count sends it on as the price, so it is current only after
	 * countMoney has run for the present checks.
	 */
	private double money;
	private int score = 0;
	// 全选监听是否有效
	private boolean checkLinstenerEnable = true;
	/**
	 * Stays true until the first cart response has been turned into rows; onResume reruns initData
	 * only once it is false.
	 */
	private boolean isOnCreat = true;
	TopLifeManager manager;

	public void initBaseData() {
		// Each item gets a new row that starts in normal mode. Checking select-all afterwards, if
		// it wasn't already checked, fires its listener, which checks every row and recounts.
		for (int i = 0; i < goodsList.size(); i++) {
			shopCarView = new ShopCarView(this, null);
			shopCarView.initData(goodsList.get(i), ShopCarActivity.this);
			shopCarView.normalStatus();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linear_list.addView(shopCarView, params);
		}
		allCheck.setChecked(true);
	}

	// 商品列表
	JsonHttpResponseHandler shopCarHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject json) {
			ShopCarManager.getInstance().closeDialog();
			try {
				if (json.has("data")) {
					Log.i("返回购物车", json.toString());
					// Items are taken only while goodsList is empty, so the repeat request from
					// onResume doesn't add rows twice; a later response with other contents is
					// ignored.
					if (goodsList.size() <= 0) {
						goodsList.addAll(manager.parseShopItemLists(json));
						initBaseData();
						isOnCreat = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(Throwable error, String content) {
			ShopCarManager.getInstance().closeDialog();
			ToastUtil.showWebErr(ShopCarActivity.this);
		};

		public void onFailure(Throwable e, JSONObject erroeResponse) {
			ShopCarManager.getInstance().closeDialog();
			ToastUtil.showWebErr(ShopCarActivity.this);
		};

		public void onFailure(Throwable e, JSONArray errorResponse) {
			ShopCarManager.getInstance().closeDialog();
			ToastUtil.showWebErr(ShopCarActivity.this);
		};
	};

	@Override
	protected void initView() {
		addContent(R.layout.activity_shop_car);
		
		linear_list = (LinearLayout) findViewById(R.id.linear_list);
		allCheck = (CheckBox) findViewById(R.id.all_check);
		b_complete = (Button) findViewById(R.id.b_complete);
		t_money = (TextView) findViewById(R.id.t_money);
		t_jifen = (TextView) findViewById(R.id.t_jifen);
		t_total = (TextView) findViewById(R.id.t_total);
		all_check_title = (TextView) findViewById(R.id.all_check_title);
		b_count = (Button) findViewById(R.id.b_count);
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleText("我的购物车");
	}
	
	/**
	 * Collects goods whose choose flag is set. If nothing is chosen, or edit mode is on, a toast
	 * is shown and nothing else happens. Otherwise the selection, money and score go to
	 * ConfirmOrderActivity and the cart closes.
	 */
	public void count() {
		Intent intent = new Intent();
		intent.setClass(this, ConfirmOrderActivity.class);
		Bundle bundle = new Bundle();
		List<Goods> selectList = new ArrayList<Goods>();
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsList.get(i).choose) {
				selectList.add(goodsList.get(i));
			}
		}
		if (selectList.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有选中商品", Toast.LENGTH_SHORT).show();
		} else {
			if (isEdit) {
				Toast.makeText(getApplicationContext(), "编辑状态不能结算", Toast.LENGTH_SHORT).show();
			} else {
				bundle.putSerializable("goodsList", (Serializable) selectList);
				bundle.putInt("from", 0);// 购物车传0过去
				intent.putExtra("shopcar", true);
				// The price sent on is the total last computed by countMoney, which is also shown
				// with two decimals.
				bundle.putFloat("price",
						(float) money);
				bundle.putInt("score", score);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		// On the first run there are no rows yet, so the footer starts at 0.00 with the points
		// label hidden.
		countMoney();
		ShopCarManager.getInstance().showCart(this, UserInfo.getInstance().getId(), shopCarHandler);
		b_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count();
			}
		});
		b_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditStatus();
			}
		});
		allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// checkStatus sets this flag to false while it syncs the box to the rows, so that
				// sync doesn't recheck every row.
				if (checkLinstenerEnable) {
					boolean allStatus = false;
					if (isChecked) {
						allStatus = true;
					}
					for (int i = 0; i < linear_list.getChildCount(); i++) {
						ShopCarView c = (ShopCarView) linear_list.getChildAt(i);
						c.check.setChecked(allStatus);
					}
					countMoney();
				}
			}
		});
	}

	// 标记是否处于编辑状态
	private boolean isEdit = false;

	// 改变编辑状态
	private void setEditStatus() {
		// On leaving edit mode, each row flagged as changed records goods_id to its new quantity
		// in webMap and is unflagged. If anything changed, the whole map is sent in one editCart
		// call.
		if (isEdit) {
			isEdit = false;
			allCheck.setVisibility(View.VISIBLE);
			all_check_title.setVisibility(View.VISIBLE);
			b_complete.setText("编辑");
			for (int i = 0; i < linear_list.getChildCount(); i++) {
				ShopCarView shopView = (ShopCarView) linear_list.getChildAt(i);
				if (shopView.isChanged()) {
					webMap.put(Integer.valueOf(shopView.getInfo().goods_id), shopView.getSum());
					shopView.setChanged(false);
				}
			}
			if (webMap.size() > 0) {
				ShopCarManager.getInstance().editCart(this,
						webMap,
						UserInfo.getInstance()
							.getId(), shopCarEditHandler);
			}
		} else {
			isEdit = true;
			allCheck.setVisibility(View.INVISIBLE);
			all_check_title.setVisibility(View.INVISIBLE);

			b_complete.setText("完成");
		}
		// Runs after either branch so every row switches layout to match isEdit, then the totals
		// are recomputed.
		for (int i = 0; i < linear_list.getChildCount(); i++) {
			if (isEdit) {
				((ShopCarView) linear_list.getChildAt(i)).editStatus();
			} else {
				((ShopCarView) linear_list.getChildAt(i)).normalStatus();
			}
		}
		countMoney();
	}

	@Override
	protected void saveTemp(Bundle bundle) {
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until the first cart response has been shown, resuming does nothing here.
		if (!isOnCreat) {
			initData();
		}
	}

	/**
	 * 编辑模式修改商品记录
	 */
	public Map<Integer, Integer> webMap = new HashMap<Integer, Integer>();

	JsonHttpResponseHandler shopCarEditHandler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject json) {
			ShopCarManager.getInstance().closeDialog();
			Log.i("编辑购物车", json.toString());
			try {
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						ToastUtil.showShotToast("编辑成功");
					} else {
						ToastUtil.showShotToast(json.getString("msg"));
					}
					// webMap is emptied whatever the code, so the next edit session starts fresh;
					// every failure overload except the single-argument one empties it too.
					webMap.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(Throwable error, String content) {
			ShopCarManager.getInstance().closeDialog();
			Log.i("编辑购物车", content);
			webMap.clear();
		};

		public void onFailure(Throwable e, JSONObject erroeResponse) {
			ShopCarManager.getInstance().closeDialog();
			Log.i("编辑购物车", erroeResponse.toString());
			webMap.clear();
		};

		public void onFailure(Throwable e, JSONArray errorResponse) {
			ShopCarManager.getInstance().closeDialog();
			Log.i("编辑购物车", errorResponse.toString());
			webMap.clear();
		};

		public void onFailure(Throwable error) {
			ShopCarManager.getInstance().closeDialog();
			error.printStackTrace();
		};
	};

	public void countMoney() {
		// Recomputes from scratch. Each checked row adds price times quantity to money, score
		// times quantity to score, and its quantity to the item total. E.g. checked rows of 12.5 ×
		// 2 and 3 × 1 give 28.00 and a total of 3.
		money = 0;
		score = 0;
		int total = 0;
		for (int i = 0; i < linear_list.getChildCount(); i++) {
			ShopCarView good = (ShopCarView) linear_list.getChildAt(i);
			if (good.check.isChecked()) {
				money += good.getPrice() * good.getSum();
				score += good.getScore() * good.getSum();
				total += good.getSum();
			}
		}
		t_money.setText(String.format("%.2f", money));
		// The points label is hidden when the checked rows carry no score.
		if (score != 0) {
			t_jifen.setVisibility(View.VISIBLE);
			t_jifen.setText("+" + score + "积分");
		} else {
			t_jifen.setVisibility(View.GONE);
		}
		t_total.setText(total + "");

	}

	/**
	 * 判断全选是否为全部选中状态
	 */
	public void checkStatus() {
		// Any unchecked row clears select-all and ends the scan; the box is checked only when
		// every row is checked, or when there are no rows. The listener is muted around both calls
		// so the rows keep their own states.
		boolean allCheckStatus = true;
		for (int i = 0; i < linear_list.getChildCount(); i++) {
			if (!((ShopCarView) linear_list.getChildAt(i)).getCheckStatus()) {
				checkLinstenerEnable = false;
				allCheck.setChecked(false);
				checkLinstenerEnable = true;
				allCheckStatus = false;
				break;
			}
		}
		if (allCheckStatus) {
			checkLinstenerEnable = false;
			allCheck.setChecked(true);
			checkLinstenerEnable = true;
		}
	}
}
