/*
 * Lists Play entries one row each, showing name, start and end dates, type, good count, title and
 * text. getView fills a recycled or new row from the entry at that position and formats both dates
 * through getDateString.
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
import com.eldero.kuwei.model.Play;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @概述 热门活动
 */
public class PlayAdapter extends BaseAdapter {
	private List<Play> playList;
	/**
	 * Static and shared by all instances; each constructor call replaces it with one from the
	 * given activity.
	 */
	private static LayoutInflater inflater = null;
	
	public PlayAdapter(List<Play> playList,Activity activity) {	
		this.playList=playList;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return playList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder as a tag, so the seven lookups run only when a row
		// is first inflated.
		if(convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.list_play,null);
			holder.t_name=(TextView)convertView.findViewById(R.id.t_name);
			holder.t_begin=(TextView)convertView.findViewById(R.id.t_begin);
			holder.t_end=(TextView)convertView.findViewById(R.id.t_end);
			holder.t_type=(TextView)convertView.findViewById(R.id.t_type);
			holder.t_good=(TextView)convertView.findViewById(R.id.t_good);
			holder.t_title=(TextView)convertView.findViewById(R.id.t_title);
			holder.t_text=(TextView)convertView.findViewById(R.id.t_text);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		final Play play=playList.get(position);

		holder.t_name.setText(play.getName());
		holder.t_begin.setText(getDateString(play.getBegin()));
		holder.t_end.setText(getDateString(play.getEnd()));
		holder.t_type.setText(play.getType());
		// Concatenating with an empty string turns the value into text, so setText displays it
		// rather than taking a number as a resource id.
		holder.t_good.setText(play.getGood()+"");
		holder.t_title.setText(play.getTitle());
		holder.t_text.setText(play.getText());		
		return convertView;
	}
	
	/**
	 * Builds a new formatter on each call, with a four-digit year, two-digit month and two-digit
	 * day joined by hyphens. It uses the default locale and time zone, so the day shown follows
	 * the device's zone.
	 */
	public String getDateString(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	public static class ViewHolder {
		public TextView t_name,t_begin,t_end,t_type,t_good,t_title,t_text;
		
	}
}
