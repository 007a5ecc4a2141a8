/*
 * Grid view that measures to its full content height, so it can sit inside a scrolling parent, and
 * builds its own adapter from a list or an array. Each cell is drawn by the GetViewInterface
 * callback given to setAdapter, which gets the position, the recycled view, the parent and the
 * item. The callback is stored in the outer view, so every adapter it creates uses the last
 * callback set.
 */
package com.eldero.kuwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class CommonGridView<A> extends GridView {

	@SuppressWarnings("rawtypes")
	private GetViewInterface getInterface;
	private Context context;

	public CommonGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonGridView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		this.setSelector(android.R.color.transparent);
	}
	
	//用这个方法，只需要把 需要的几个有用参数 传入即可，其他方法以此类推
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAdapter(List<A> lists, GetViewInterface<A> getView) {
		MyAdapter<A> adapter = new MyAdapter<A>(context, lists);
		super.setAdapter(adapter);
		getInterface = getView;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAdapter(A[] array, GetViewInterface<A> getView) {
		// A null or empty array leaves the current adapter in place.
		if(array == null || array.length<=0) 
			return;
		List<A> lists = new ArrayList<A>();
		for (int i = 0; i < array.length; i++) {
			lists.add(array[i]);
		}
		MyAdapter<A> adapter = new MyAdapter<A>(context, lists);
		super.setAdapter(adapter);
		getInterface = getView;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部高度，使其可嵌套在滚动视图中
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged() {
		MyAdapter<A> adapter = (MyAdapter)this.getAdapter();
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<A> getDatas() {
		// Requires that setAdapter has been called first.
		return ((MyAdapter)this.getAdapter()).getDatas();
	}

	public boolean performItemClick(int position) {
		return super.performItemClick(getChildAt(position), position, getItemIdAtPosition(position));
	}

	public interface GetViewInterface<A> {
		public View getView(int pos, View v, ViewGroup g, A a);
	}

	private class MyAdapter<A> extends BaseAdapter {

		public List<A> datas;

		public MyAdapter(Context context, List<A> data) {
			this.datas = data;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public A getItem(int position) {
			// Returns null when the list is empty.
			return datas != null && (datas.size() >= 1) ? datas.get(position)
					: null;
		}

		public List<A> getDatas() {
			return datas;
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when items move.
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getInterface.getView(position, convertView, parent,
					getItem(position));
		}
	}
	
}
