/*
 * Shows a paged list of activity posts fetched from the server through TopLifeManager, with
 * pull-to-refresh and load-more. The intent's "flag" extra picks the server endpoint. The shared
 * response handler parses each page and passes it to the list view. Each row shows the poster, the
 * times, a nested list of entries, any pictures, and either a join button or a joined badge.
 * Tapping join remembers the post and opens JoinActivity for a result; an OK result marks that
 * post signed up and redraws the list locally.
 */
package com.eldero.kuwei.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.Post;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.FaceConversionUtil;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.ShowPictureView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the X2ListView listener, the list view calls back onRefresh and onLoadMore here, and both go
 * through getData.
 */
public class ActivityList extends BaseActivity implements
		X2ListView.IX2ListViewListener {

	X2ListView<Post> listView;

	TopLifeManager manager;

	/**
	 * The same list object backs the adapter set in initView. Its size is the load-more offset,
	 * and item clicks index into it.
	 */
	List<Post> lists = new ArrayList<Post>();

	ImageFetcher fetcher;

	/**
	 * Page size, sent as "limit" in every request and also passed to listView.updateData with each
	 * parsed page.
	 */
	final int LIMIT = 15;

	/**
	 * Taken from the intent extra "flag", default 0. Only the value 1 selects
	 * Activity/getMyActivity; any other value uses Circle/activityList.
	 */
	int flag;

	@Override
	protected void initView() {
		addContent(R.layout.activity_activity_list);
		setTitleText("活动");
		flag = getIntent().getIntExtra("flag", 0);
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// One fetcher, sized to the screen, loads the avatars and is also handed to every
		// ShowPictureView, all backed by the "http" image cache.
		fetcher = new ImageFetcher(this,
				KuWeiApplication.getInstance().screenWidth, KuWeiApplication
						.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));

		listView = (X2ListView<Post>) findViewById(R.id.c_commonList);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.removeFooterView();
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				{
					// position is offset by one for the list header
					Intent intent = new Intent(ActivityList.this,
							PostInfoActivity.class);
					intent.putExtra("post", lists.get((int) (arg2 - 1)));
					intent.putExtra("status", 3);
					startActivity(intent);
				}
			}
		});
		listView.setAdapter(lists, new X2ListView.GetViewInterface<Post>() {

			@Override
			public View getView(int position, View view, ViewGroup parent,
					final Post data) {
				CommonListView<Post> listView;
				TextView name;
				TextView content;
				TextView time;
				RoundImageView head;
				TextView join;
				TextView endTime;
				ImageView joinImg;
				LinearLayout linear_imglist;
				// A holder is built only when a row is first inflated. Recycled rows get their
				// views back from the tag, so every field below must be set on each bind.
				if (view == null) {
					ViewHolder holder = new ViewHolder();
					view = inflater.inflate(R.layout.activity_detail_item, null);
					holder.name = (TextView) view.findViewById(R.id.c_item_name);
					holder.content = (TextView) view.findViewById(R.id.c_item_content);
					holder.time = (TextView) view.findViewById(R.id.c_item_time);
					holder.head = (RoundImageView) view.findViewById(R.id.c_item_header);
					holder.listView = (CommonListView<Post>) view.findViewById(R.id.activity_comment_list);
					holder.joinImg = (ImageView) view.findViewById(R.id.have_joined);
					holder.endTime = (TextView) view.findViewById(R.id.activity_time);
					holder.join = (TextView) view.findViewById(R.id.activty_join);
					holder.linear_imglist = (LinearLayout) view.findViewById(R.id.linear_imglist);
					name = holder.name;
					head = holder.head;
					time = holder.time;
					content = holder.content;
					listView = holder.listView;
					joinImg = holder.joinImg;
					endTime = holder.endTime;
					join = holder.join;
					linear_imglist = holder.linear_imglist;
					view.setTag(holder);
				} else {
					ViewHolder holder = (ViewHolder) view
							.getTag();
					name = holder.name;
					head = holder.head;
					time = holder.time;
					content = holder.content;
					listView = holder.listView;
					joinImg = holder.joinImg;
					endTime = holder.endTime;
					join = holder.join;
					linear_imglist = holder.linear_imglist;
				}

				// Only signUp == 1 shows the joined badge; any other value shows the join button
				// instead.
				if (data.signUp == 1) {
					join.setVisibility(View.GONE);
					joinImg.setVisibility(View.VISIBLE);
				} else {
					join.setVisibility(View.VISIBLE);
					joinImg.setVisibility(View.GONE);
				}

				// The listener is replaced on every bind, so a recycled row's button always refers
				// to the post now shown. The post is stored in joinedModel before JoinActivity
				// starts with request code 1000, which onActivityResult matches.
				join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						joinedModel = data;
						Intent intent = new Intent(ActivityList.this,JoinActivity.class);
						intent.putExtra("post", data);
						startActivityForResult(intent,1000);
					}
				});
				name.setText(data.nickname);
				content.setText(data.content);
				fetcher.loadImage(data.head_img, head);
				time.setText(TimeUtil.getStrBylong(data.created_time));
				endTime.setText("活动时间 " + TimeUtil.getStrBylong(data.end_time));
				// The nested list gets a fresh adapter over this post's own lists on every bind.
				// Each entry is shown as "nickname: " followed by its content.
				listView.setAdapter(data.lists,
						new CommonListView.GetViewInterface<Post>() {

							@Override
							public View getView(int position,
									View view, ViewGroup parent,
									Post data) {
								TextView name;
								TextView content;
								if (view == null) {
									ViewHolder holder = new ViewHolder();
									view = inflater.inflate(
											R.layout.attention_item_comm, null);
									holder.name = (TextView) view.findViewById(R.id.a_item_c_name);
									holder.content = (TextView) view.findViewById(R.id.a_item_c_con);
									name = holder.name;
									content = holder.content;
									view.setTag(holder);
								} else {
									ViewHolder holder = (ViewHolder) view.getTag();
									name = holder.name;
									content = holder.content;
								}
								// Text is written only for non-null entries.
								if (data != null) {
									name.setText(data.nickname + ": ");
									// The content becomes a styled SpannableString from
									// FaceConversionUtil instead of plain text.
									SpannableString font = FaceConversionUtil.getInstace()
											.getExpressionString(ActivityList.this,
													data.content);
									content.setText(font);
								}

								return view;
							}


							class ViewHolder {
								TextView name;
								TextView content;
							}

						});

				// Old pictures are cleared whether the new list is empty or not, so a recycled row
				// never shows another post's images. When img_list is null, the row is cleared
				// too.
				if (data.img_list != null) {
					if (data.img_list.length() > 0) {
						linear_imglist.removeAllViews();
						// The picture view gets both img_list and img plus the shared fetcher. It
						// is added full width and only as tall as its content.
						ShowPictureView imgView = new ShowPictureView(
								ActivityList.this, null, data.img_list,data.img, fetcher);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						linear_imglist.addView(imgView, params);
					} else {
						linear_imglist.removeAllViews();
					}
				} else {
					linear_imglist.removeAllViews();
				}

				return view;
			}

			class ViewHolder {
				TextView name;
				TextView content;
				TextView time;
				RoundImageView head;
				TextView join;
				TextView endTime;
				CommonListView<Post> listView;
				ImageView joinImg;
				LinearLayout linear_imglist;
			}

		});

	}

	@Override
	protected void initData() {
		// Singleton used by getData to send requests and by the handler to close the dialog and
		// parse results.
		manager = TopLifeManager.getInstance();
	}

	@Override
	protected void saveTemp(Bundle save) {

	}

	@Override
	protected void resumeTemp(Bundle save) {

	}
	
	@Override
	public void onRefresh() {
		// A refresh always asks for the first page from offset 0.
		getData(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of posts already shown. The second argument goes out as
		// "limit", so with 30 posts loaded it asks for start 30 and a page size of 15.
		getData(lists.size(), LIMIT);
	}

	/**
	 * Builds the request body with start, limit and user_id, then sends it to the endpoint chosen
	 * by flag, with the shared handler. If a put throws, the stack trace is printed and no request
	 * goes out, because the request call sits after the puts inside the try. The returned body is
	 * ignored by both callers.
	 */
	private JSONObject getData(int start,int end) {
		JSONObject mObject = new JSONObject();
		try {
			mObject.put("start", start);
			// This sends the page size under the key "limit"; both callers pass LIMIT, so every
			// page asks for 15 rows.
			mObject.put("limit", end);
			mObject.put("user_id", UserInfo.getInstance()
					.getId());
			if (flag == 1) {
				manager.request(this, mObject, "Activity/getMyActivity",
						"活动列表", handler);	
			} else {
				manager.request(this, mObject, "Circle/activityList",
						"活动列表", handler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mObject;
	}

	/**
	 * Refresh and load-more share this handler, so every callback first closes the manager's
	 * dialog no matter which request it answers.
	 */
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int code, JSONObject object) {
			manager.closeDialog();
			ResultModel model = manager.getResult(object);
			if (KuWeiApplication.getInstance().isShowLog()) {
					Log.i("活动列表", object.toString());
			}
			// On a success result the parsed page and the page size go to updateData. On failure
			// the server's msg is shown as a long toast, and stopRefresh ends the pull indicator.
			if (model.getResult()) {
				List<Post> tempList = manager.parseActivityLists(object);
				listView.updateData(tempList, LIMIT);
			} else {
				ToastUtil.showLongToast(model.msg);
				listView.stopRefresh();
			}
		};

		// The failure overloads differ only in what they log. Each one closes the dialog and stops
		// the refresh indicator.
		public void onFailure(Throwable e, String errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse);
			listView.stopRefresh();
		};
			
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
			listView.stopRefresh();
		};
		
		public void onFailure(Throwable error, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
			listView.stopRefresh();
		}
		
		public void onFailure(Throwable error) {
			manager.closeDialog();
			listView.stopRefresh();
			error.printStackTrace();
		}
	};
	
	/**
	 * Last post whose join button was tapped; it is read back when JoinActivity returns.
	 */
	Post joinedModel;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed joins leave the list untouched.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1000:
				// Request 1000 is JoinActivity. On success, the remembered post is flagged and the
				// list redrawn locally, with no fresh request to the server. A screen recreated
				// meanwhile remembers no post; its list was reloaded with the sign-up.
				if (joinedModel != null) {
					joinedModel.signUp = 1;
				}
				// Redrawing makes getView run again, which swaps that row's join button for the
				// joined badge.
				listView.notifyDataSetChanged();
				break;
			}
		}
	}
	
}
