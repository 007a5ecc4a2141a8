package com.eldero.kuwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * ListView whose rows are built by a caller-supplied GetViewInterface over the caller's own list;
 * change the list, then call notifyDataSetChanged.
 */
public class CommonListView<T> extends ListView {
	private GetViewInterface<T> getInterface;
	protected List<T> datas;
	private final RowAdapter adapter = new RowAdapter();

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows lists (kept, not copied), each row made by getView. */
	public void setAdapter(List<T> lists, GetViewInterface<T> getView) {
		datas = lists;
		getInterface = getView;
		super.setAdapter(adapter);
	}

	/** With no height limit (inside another list or a scroll view) it is as tall as all its rows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public interface GetViewInterface<T> {
		public View getView(int position, View convertView, ViewGroup parent, T data);
	}

	private class RowAdapter extends BaseAdapter {
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		public T getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getInterface.getView(position, convertView, parent, getItem(position));
		}
	}
}
