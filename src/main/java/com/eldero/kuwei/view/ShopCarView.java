package com.eldero.kuwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.activity.shop.ShopCarActivity;
import com.eldero.kuwei.model.Goods;
import com.eldero.kuwei.model.OrderModel;
import com.eldero.kuwei.util.ImageHelper;

/**
 * One line of the cart: its check box, picture, name, specs, price and quantity. In edit mode the
 * quantity steps (1 or more) and the line can be removed; changes go to the cart screen's webMap.
 */
public class ShopCarView extends LinearLayout {
	public CheckBox check;
	private Goods goods;
	private ShopCarActivity activity;
	private boolean changed;
	private final TextView name, guige, price, sum, eSum;
	private final View linearSum, linearDelete;

	public ShopCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.list_shop_car, this, true);
		check = (CheckBox) findViewById(R.id.check);
		name = (TextView) findViewById(R.id.goods);
		guige = (TextView) findViewById(R.id.guige);
		price = (TextView) findViewById(R.id.t_jia);
		sum = (TextView) findViewById(R.id.sum);
		eSum = (TextView) findViewById(R.id.e_sum);
		linearSum = findViewById(R.id.linear_sum);
		linearDelete = findViewById(R.id.linear_delete);
	}

	/** Shows goods, a line of activity's cart. */
	public void initData(Goods goods, ShopCarActivity activity) {
		this.goods = goods;
		this.activity = activity;
		name.setText(goods.name);
		StringBuilder specs = new StringBuilder();
		for (OrderModel attr : goods.lists) {
			specs.append(attr.attr_label).append(":").append(attr.attr_values).append(" ");
		}
		guige.setText(specs.toString().trim());
		price.setText("￥" + goods.price);
		showSum();
		ImageHelper.getInstance_2().displayImage(goods.img, (ImageView) findViewById(R.id.img_goods),
				R.drawable.comment_def, R.drawable.comment_def);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				ShopCarView.this.goods.choose = isChecked;
				ShopCarView.this.activity.countMoney();
				ShopCarView.this.activity.checkStatus();
			}
		});
		findViewById(R.id.b_minus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSum(getSum() - 1);
			}
		});
		findViewById(R.id.b_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSum(getSum() + 1);
			}
		});
		findViewById(R.id.b_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				remove();
			}
		});
	}

	private void setSum(int n) {
		if (n >= 1) {
			goods.goods_num = String.valueOf(n);
			changed = true;
			showSum();
			activity.countMoney();
		}
	}

	private void showSum() {
		sum.setText("x" + getSum());
		eSum.setText(String.valueOf(getSum()));
	}

	/** Takes the line out of the cart; leaving edit mode sends it as quantity 0. */
	private void remove() {
		activity.webMap.put(Integer.valueOf(goods.goods_id), 0);
		activity.goodsList.remove(goods);
		activity.linear_list.removeView(this);
		activity.countMoney();
		activity.checkStatus();
	}

	public void normalStatus() {
		sum.setVisibility(View.VISIBLE);
		linearSum.setVisibility(View.GONE);
		linearDelete.setVisibility(View.GONE);
	}

	public void editStatus() {
		sum.setVisibility(View.GONE);
		linearSum.setVisibility(View.VISIBLE);
		linearDelete.setVisibility(View.VISIBLE);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public Goods getInfo() {
		return goods;
	}

	public int getSum() {
		return Integer.valueOf(goods.goods_num);
	}

	public double getPrice() {
		return Double.valueOf(goods.price);
	}

	public int getScore() {
		return goods.score;
	}

	public boolean getCheckStatus() {
		return check.isChecked();
	}
}
