/*
 * Lists goods with name, code, quantity and either a cash price or a points cost, one row per
 * Goods on the list_count layout, with rows recycled through a holder in each view's tag. The
 * isScore flag given at construction chooses, for every row, which of the two the price field
 * shows. A separate points line shows what the goods award when its score is positive.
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

public class CountAdapter extends BaseAdapter {
    private List<Goods> goodsList;
    private static LayoutInflater inflater = null;
    private boolean isScore;
    public CountAdapter(List<Goods> goodsList, Activity activity, boolean isScore) {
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
        // Appending "" makes the quantity text; an int passed to setText would be treated as a
        // string resource id.
        holder.t_sum.setText(g.goods_num + "");
        // With isScore, score 200 shows the label 积分： and the value 200; otherwise a price of 12.5
        // shows "12.5元". The title is set only in the points branch, so without isScore it keeps
        // the layout's text.
        if (isScore) {
            holder.t_price_title.setText("积分：");
            holder.t_price.setText(g.score + "");
        } else {
            holder.t_price.setText(g.price + "元");
        }
        // GONE drops the points line and its space when score is 0 or less, so such rows are
        // shorter.
        if(g.score >0 ){
        	holder.t_jifen.setVisibility(View.VISIBLE);
        	holder.t_jifen.setText("+ "+g.score+"积分");
        }else{
        	holder.t_jifen.setVisibility(View.GONE);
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
