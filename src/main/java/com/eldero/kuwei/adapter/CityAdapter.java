/*
 * Lists city names in a plain list, one row per string, and reuses row views through a holder kept
 * in each view's tag. A flag given to the constructor decides, for all rows alike, whether the
 * arrow image beside each name is shown or removed from the layout.
 */
package com.eldero.kuwei.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private List<String> cityList;
	private boolean arrowsVisible;
	/**
	 * Static and shared by every instance; each constructor replaces it with an inflater from its
	 * own activity.
	 */
	private static LayoutInflater inflater = null;
	
	public CityAdapter(List<String> cityList,Activity activity,boolean arrowsVisible) {
		this.cityList = cityList; 
		this.arrowsVisible = arrowsVisible;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	/**
	 * Returns the position itself, not the city string; the name is got by indexing cityList.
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
		ViewHolder holder  ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_city, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.arrows = (ImageView) convertView.findViewById(R.id.arrows);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// GONE, unlike INVISIBLE, gives the arrow's space back to the row, so the text can use the
		// full width.
		if(arrowsVisible){
			holder.arrows.setVisibility(View.VISIBLE);
		}else{
			holder.arrows.setVisibility(View.GONE);
		}
		holder.text.setText(cityList.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public TextView text; 
		public ImageView arrows;
	}

}
