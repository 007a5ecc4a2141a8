/*
 * Lists the comments on a goods item, identified by the string extra "goods_id". onRefresh and
 * onLoadMore call getDetailData, which posts "Mall/goodsCommentList". handler parses the reply
 * into rows that show the nickname with a colon, the content and the formatted creation time. When
 * the result flag is false, an empty page goes to the list, its dividers are hidden and the server
 * message is shown.
 */
package com.eldero.kuwei.activity.group;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AtModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements X2ListView.IX2ListViewListener {

	/**
	 * Created when the field is initialised and handed to the adapter in initView. onLoadMore
	 * reads its size as the next offset.
	 */
	List<AtModel> lists = new ArrayList<AtModel>();
	X2ListView<AtModel> listView;
	TopLifeManager manager;
	ImageFetcher fetcher;
	final int LIMIT = 15;
	
	@Override
	protected void initView() {
		addContent(R.layout.comment_item);
		listView = (X2ListView<AtModel>) findViewById(R.id.at_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// The footer is both disabled and removed, even though pull-to-load is turned on just
		// above.
		listView.setFooterEnabled(false);
		listView.removeFooterView();
		listView.setXListViewListener(this);
		setTitleText("评论列表");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setAdapter(lists, new X2ListView.GetViewInterface<AtModel>() {
			
			ViewHolder holder;
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					AtModel data) {
				if(null == convertView){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.at_item, null);
					holder.name = (TextView) convertView.findViewById(R.id.at_name);
					holder.content = (TextView) convertView.findViewById(R.id.at_content);
					holder.time = (TextView) convertView.findViewById(R.id.at_time);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.name.setText(data.nickname+":");
				holder.content.setText(data.content);
				holder.time.setText(TimeUtil.getStrBylong(data.created_time));
				convertView.setTag(holder);
				return convertView;
			}
			
			class ViewHolder{
				TextView name;
				TextView content;
				TextView time;
			}
		});
	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
	}

	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("评论列表", response.toString());
			}
			if (model.getResult()) {
				List<AtModel> tempList = manager.parseCommentList(response);
				listView.updateData(tempList, LIMIT);
			} else {
				// On a false result, an empty page goes through updateData like a normal reply.
				// Divider height 0 then hides the list's separator lines.
				List<AtModel> tempList = new ArrayList<AtModel>();
				listView.updateData(tempList, LIMIT);
				listView.setDividerHeight(0);
				ToastUtil.showShotToast(model.msg);
			}
		}

		// Failures close the dialog and stop the refresh. Only the Throwable-only overload also
		// shows a toast.
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			listView.stopRefresh();
		}

		public void onFailure(Throwable error) {
			ToastUtil.showLongToast("网络连接超时");
			manager.closeDialog();
			listView.stopRefresh();
		}

		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			listView.stopRefresh();
		}
	};
	
	/**
	 * firstPage is the start offset and lastPage is sent as "limit"; the body is sent before it is
	 * returned.
	 */
	private JSONObject getDetailData(int firstPage, int lastPage) {
		JSONObject object = new JSONObject();
		try {
			object.put("goods_id", getIntent().getStringExtra("goods_id"));
			object.put("start", firstPage);
			object.put("limit", lastPage);
			manager.request(CommentListActivity.this, object,
					"Mall/goodsCommentList", "评论列表", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public void onRefresh() {
		getDetailData(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh, the limit here grows with the row count. With 15 rows loaded, it sends
		// start=15 and limit=30.
		getDetailData(lists.size(), lists.size()+LIMIT);
	}
}
