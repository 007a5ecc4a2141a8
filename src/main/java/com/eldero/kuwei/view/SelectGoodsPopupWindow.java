package com.eldero.kuwei.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.listener.GoodsPopLisen;
import com.eldero.kuwei.model.AttrModel;
import com.eldero.kuwei.model.GoodsDetailModel;
import com.eldero.kuwei.model.ValuesModel;
import com.eldero.kuwei.util.ToastUtil;

/**
 * Choosing a goods item's specs (one value per attribute) and quantity (1 up to the stock). On
 * confirm it hands the listener the quantity and the chosen value ids joined by "-".
 */
public class SelectGoodsPopupWindow extends PopupWindow {
	private final GoodsDetailModel goods;
	private final GoodsPopLisen lisen;
	private final TextView num;

	public SelectGoodsPopupWindow(Activity context, GoodsDetailModel goods, GoodsPopLisen lisen) {
		super(context);
		this.goods = goods;
		this.lisen = lisen;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_selectgoods, null);
		((TextView) view.findViewById(R.id.goods_name)).setText(goods.name + "  ¥" + goods.price);
		num = (TextView) view.findViewById(R.id.goods_num);
		LinearLayout specs = (LinearLayout) view.findViewById(R.id.linear_pop);
		for (final AttrModel attr : goods.attList) {
			View block = inflater.inflate(R.layout.pop_guige, specs, false);
			((TextView) block.findViewById(R.id.name1)).setText(attr.label);
			final CommonGridView<ValuesModel> grid = (CommonGridView<ValuesModel>) block.findViewById(R.id.grid_view);
			grid.setAdapter(attr.lists, new CommonGridView.GetViewInterface<ValuesModel>() {
				public View getView(int pos, View v, ViewGroup g, final ValuesModel value) {
					TextView cell = (TextView) (v != null ? v : LayoutInflater.from(g.getContext()).inflate(
							R.layout.pop_list_item, g, false));
					cell.setText(value.value);
					cell.setSelected(value.id.equals(attr.selectId));
					cell.setOnClickListener(new View.OnClickListener() {
						public void onClick(View c) {
							attr.selectId = value.id;
							grid.notifyDataSetChanged();
						}
					});
					return cell;
				}
			});
			specs.addView(block);
		}
		view.findViewById(R.id.pop_jian).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				step(-1);
			}
		});
		view.findViewById(R.id.pop_jia).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				step(1);
			}
		});
		view.findViewById(R.id.pop_buy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}

	/** Presets the quantity. */
	public void setNum(String n) {
		num.setText(TextUtils.isEmpty(n) ? "1" : n);
	}

	private void step(int by) {
		int n = Integer.valueOf(num.getText().toString()) + by;
		if (n < 1) {
			ToastUtil.showShotToast("最小数量为1");
		} else if (n > goods.num) {
			ToastUtil.showShotToast("购买数量不能大于库存数量");
		} else {
			num.setText(String.valueOf(n));
			lisen.getNum(num.getText().toString());
		}
	}

	private void confirm() {
		StringBuilder guige = new StringBuilder();
		for (AttrModel attr : goods.attList) {
			if ("-1".equals(attr.selectId)) {
				ToastUtil.showShotToast("请选择" + attr.label);
				return;
			}
			guige.append(guige.length() == 0 ? "" : "-").append(attr.selectId);
		}
		if (Integer.valueOf(num.getText().toString()) > goods.num) {
			ToastUtil.showShotToast("购买数量不能大于库存数量");
			return;
		}
		lisen.getGuige(num.getText().toString(), guige.toString());
	}
}
