/*
 * Shows one row per Goods with its name, id and quantity, plus either a money price or a points
 * price, chosen once by the isScore flag passed to the constructor. A separate points label
 * appears only for goods with a positive score, and rows are recycled through the ViewHolder kept
 * in each view's tag.
 */
package com.eldero.kuwei.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.model.Goods;

import java.util.List;

/**
 * 产品信息对象
 */
public class OrderInfoAdapter extends BaseAdapter {
	private List<Goods> goodsList;// 商品列表
	/**
	 * Static, so every instance shares it; each constructor call reassigns it from the given
	 * activity.
	 */
	private static LayoutInflater inflater = null;// 布局
	private boolean isScore;

	public OrderInfoAdapter(List<Goods> goodsList, Activity activity,
			boolean isScore) {
		this.goodsList = goodsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isScore = isScore;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_count, null);
			holder.t_name = (TextView) convertView.findViewById(R.id.t_name);
			holder.t_code = (TextView) convertView.findViewById(R.id.t_code);
			holder.t_price = (TextView) convertView.findViewById(R.id.t_price);
			holder.t_jifen = (TextView) convertView.findViewById(R.id.t_jifen);
			holder.t_sum = (TextView) convertView.findViewById(R.id.t_sum);
			holder.t_price_title = (TextView) convertView
					.findViewById(R.id.t_price_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = goodsList.get(position);
        holder. t_name.setText(goods.name);
        // Appending an empty string makes the value a String, so setText displays it instead of
        // reading an int as a resource id.
        holder. t_code.setText(goods.goods_id+"");
        holder.t_sum.setText(goods.goods_num);
        // In points mode the title switches to the points label and the price field shows
        // goods.score. Otherwise the price is followed by 元, and the title is left as the layout
        // or a previous bind set it.
        if (isScore) {
        	 holder.t_price_title.setText("积分：");
			holder.t_price.setText(goods.score + "");
		}else {
			holder.t_price.setText(goods.price + "元");
		}
        // A score of 5 gives + 5积分. A score of zero or below hides the label with GONE, so it
        // takes no space.
        if (goods.score > 0) {
        	holder.t_jifen.setVisibility(View.VISIBLE);
        	holder.t_jifen.setText("+ "+goods.score+"积分");
		}else {
			holder.t_jifen.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView t_name, t_price, t_sum, t_code, t_jifen, t_price_title;
	}
}
