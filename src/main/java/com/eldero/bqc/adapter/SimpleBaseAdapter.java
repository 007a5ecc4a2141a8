/*
 * Base list adapter serving rows from a List or a JSONArray, whichever setResouce overload ran
 * last. Subclasses override getView, get a row from getItemView, fetch children through the
 * tag-cached findViewById and load pictures with displayImage, which reconfigures one shared
 * options builder on each call. The append methods splice in pages and call setResouce again.
 */
package com.eldero.bqc.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldero.bqc.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SimpleBaseAdapter<T> extends BaseAdapter {

	@Deprecated
	protected JSONArray jsonArray;
	protected List<T> list = new ArrayList<T>(0);

	protected Context context;
	protected LayoutInflater inflater;
	protected DisplayImageOptions.Builder builder;
	protected View.OnClickListener listener;

	private SourceStatus sourceType;

	public SimpleBaseAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.builder = ImageHelper.getInstance_2().getDisplayBuilder();
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setResouce(List<T> list) {
		this.list = list;
		this.sourceType = SourceStatus.LIST;
	}

	public void setResouce(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		this.sourceType = SourceStatus.JSON_ARRAY;
	}

	@Override
	public int getCount() {
		int length = 0;
		if (null != this.sourceType) {
			switch (this.sourceType) {
			case LIST:
				if (null != list) {
					length = list.size();
				}
				break;

			case JSON_ARRAY:
				if (null != jsonArray) {
					length = jsonArray.length();
				}
				break;
			}
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		// A null source type or a bad position throws inside the try; the catch prints it and the
		// method returns null.
		Object object = null;
		try {
			switch (this.sourceType) {
			case LIST:
				object = list.get(position);
				break;

			case JSON_ARRAY:
				object = jsonArray.getJSONObject(position);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	protected View getItemView(View convertView, int layoutResource) {
		if (null == convertView) {
			return this.inflater.inflate(layoutResource, null);
		}
		return convertView;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T findViewById(View v, int id) {
		// The row root's tag holds the id-to-view cache, so it must carry no other tag; each id is
		// searched once and then served from the cache.
		SparseArray<View> viewHolder = (SparseArray<View>) v.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			v.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = v.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	/**
	 * Mutates the shared builder, so every call sets the displayer, the empty-URI, failure and
	 * loading images again; round above 0 picks corner rounding with that radius.
	 */
	protected void displayImage(int round, String uri, ImageView imageview,
			int defaultRes) {
		if (round > 0) {
			this.builder.displayer(new RoundedBitmapDisplayer(round));
		} else {
			this.builder.displayer(new SimpleBitmapDisplayer());
		}
		this.builder.showImageForEmptyUri(defaultRes);
		this.builder.showImageOnFail(defaultRes);
		this.builder.showImageOnLoading(defaultRes);
		ImageHelper.getInstance_2().displayImage(uri, imageview,
				this.builder.build());
	}

	/**
	 * Clears the stored list in place, which is the same object handed to setResouce, and drops
	 * the array; sourceType is left as it was.
	 */
	public void cleanAll() {
		if (null != list) {
			list.clear();
		}
		jsonArray = null;
	}

	@SuppressWarnings("unchecked")
	public void appendToList(int start, List data) {
		if (data == null || data.size()==0) {
			return;
		}
		// Keeps the items before start and appends the page, e.g. 20 items, start 10 and 5 new
		// ones gives 15; a start past the size makes subList throw.
		this.list = this.list.subList(0, start);
		this.list.addAll(data);
		setResouce(this.list);
	}

	@Deprecated
	public void appendToArray(int offset, JSONArray data) {
		try {
			if (data == null || (data.length()==0)) {
				return;
			}
			if (null == this.jsonArray) {
				this.jsonArray = new JSONArray();
			}
			for (int i = 0; i < data.length(); i++) {
				// JSONArray.put at an index pads any gap with nulls, so offset 10 on a 5-item
				// array fills 5 to 9 with null before writing from 10 onward.
				this.jsonArray.put(offset + i, data.optJSONObject(i));
			}
			this.setResouce(this.jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected enum SourceStatus {
		LIST, @Deprecated
		JSON_ARRAY,
	}
}
