/*
 * Shows the goods of an order being confirmed, one row per Goods on the same list_count layout as
 * CountAdapter. Each row gives the name, goods_id code, quantity and a price in yuan, and rows are
 * recycled through a holder kept in each view's tag. A points line appears only for goods with a
 * positive score.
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

public class ConfirmOrderAdapter extends BaseAdapter {
    private List<Goods> goodsList;
    private static LayoutInflater inflater = null;
    private boolean isScore;
    public ConfirmOrderAdapter(List<Goods> goodsList, Activity activity, boolean isScore) {
        this.goodsList = goodsList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isScore = isScore;
    }


    @Override
    public int getCount() {
        return goodsList.size();
    }

    /**
     * Returns the position itself, not the Goods.
     */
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
            holder.t_price_title = (TextView) convertView.findViewById(R.id.t_price_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Goods g = goodsList.get(position);
        holder.t_name.setText(g.name);
        holder.t_code.setText(g.goods_id);
        // Appending "" turns the number into text; passing an int to setText would make Android
        // look it up as a string resource id.
        holder.t_sum.setText(g.goods_num + "");
        holder.t_price.setText(g.price + "元");

        // A score of 5 shows "+ 5积分". INVISIBLE keeps the line's space even when there is no
        // score, unlike CountAdapter, which uses GONE.
        if(g.score >0 ){
            holder.t_jifen.setVisibility(View.VISIBLE);
            holder.t_jifen.setText("+ "+g.score+"积分");
        }else{
            holder.t_jifen.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView t_name;
        public TextView t_code;
        public TextView t_price;
        public TextView t_jifen;
        public TextView t_sum;
        public TextView t_price_title;
    }
}
