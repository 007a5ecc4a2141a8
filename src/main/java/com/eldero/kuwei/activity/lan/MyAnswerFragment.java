/*
 * Shows the items from "Commission/getAnswerList" in a pull-to-refresh X2ListView and marks each
 * one answered (status 3) or unanswered. onRefresh and onLoadMore both go through getData, which
 * sends start, limit and user_id through the shared TopLifeManager. The handler field parses the
 * reply into AskModel items and passes the page to the list. Tapping an answered item opens
 * AnswerActivity; tapping any other item shows a bottom popup whose three options open
 * PostActivity, PictureSayActivity or ShortFilmActivity for the item stored in askModel.
 */
package com.eldero.kuwei.activity.lan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseViewFragment;
import com.eldero.kuwei.activity.group.PictureSayActivity;
import com.eldero.kuwei.activity.group.PostActivity;
import com.eldero.kuwei.activity.group.ShortFilmActivity;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AskModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.FaceConversionUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回答
 * 
 * 
 */
public class MyAnswerFragment extends BaseViewFragment implements X2ListView.IX2ListViewListener {

	/**
	 * Backing list bound to the adapter below; onLoadMore uses its size as the start of the next
	 * page.
	 */
	List<AskModel> lists = new ArrayList<AskModel>() ;
	X2ListView<AskModel> listView ;
	TopLifeManager manager ;
	/**
	 * Page size: the first page asks for 15, and each load-more moves the window on by 15.
	 */
	final int LIMIT = 15 ;
	PopupWindow menuWindow  ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The singleton sends the requests, closes the loading dialog and parses the replies used
		// by the handler.
		manager = TopLifeManager.getInstance() ;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myzan, null) ;
		listView = (X2ListView<AskModel>) view.findViewById(R.id.myzan_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Each row shows the item's tittle and an answered or unanswered label.
		listView.setAdapter(lists, new X2ListView.GetViewInterface<AskModel>() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					AskModel data) {
				ViewHolder holder ;
				// A new row is inflated only when there is nothing to recycle; the holder is
				// attached with setTag at the end of the bind, so a recycled row hands it back
				// through getTag.
				if(convertView == null){
					holder = new ViewHolder() ;
					convertView = inflater.inflate(R.layout.answer_item, null) ;
					holder.content = (TextView)convertView.findViewById(R.id.zan_content);
					holder.state = (TextView)convertView.findViewById(R.id.answer_state);
					holder.lin1 = (ImageView)convertView.findViewById(R.id.lin1);
					holder.lin2 = (ImageView)convertView.findViewById(R.id.lin2);
				}else{
					holder = (ViewHolder) convertView.getTag() ;
				}
				holder.lin1.setVisibility(View.VISIBLE);
				// The lower connector line is shown only on the last row, e.g. position 14 of 15
				// items; every other row hides it, so a recycled last row does not keep it.
				if(lists!=null&&position == lists.size()-1){
					holder.lin2.setVisibility(View.VISIBLE);						
				}else{
					holder.lin2.setVisibility(View.GONE);	
				}
				FaceConversionUtil.getInstace().getExpressionString(getActivity(), data.content);
				holder.content.setText(data.tittle);
				// Status 3 gives the grey "answered" label; any other status, including 0, gives
				// the pink "unanswered" label.
				if(data.status==3){
					holder.state.setText("已回答");
					holder.state.setTextColor(0xffb7b6b6);
				}else{
					holder.state.setText("未回答");
					holder.state.setTextColor(0xffff537b);
				}
				convertView.setTag(holder) ;
				return convertView;
			}
			
			
			
			class ViewHolder{
				TextView content ;
				TextView state;
				ImageView lin1,lin2 ;
			}
			
		}) ;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the index in lists, so one is subtracted
				// before the lookup.
				AskModel model = lists.get(position-1);
				if(model.status==3){
					// An answered item passes its id, finger_user_id, title and content to
					// AnswerActivity as extras.
					Intent intent = new Intent();
					intent.setClass(getActivity(), AnswerActivity.class);
					intent.putExtra("commission_id", model.id);
					intent.putExtra("finger_user_id", model.finger_user_id);
					intent.putExtra("title", model.tittle);
					intent.putExtra("content", model.content) ;
					startActivity(intent);
				}else{
					// The popup's option listeners read askModel only when tapped, which is after
					// the assignment on the next line, so they use the item tapped here.
					initCommentPop(inflater,view);
					askModel = model;
				}
			}
		});
		return view;
	}

	@Override
	public void onRefresh() {
		getData(0, LIMIT) ;
	}

	@Override
	public void onLoadMore() {
		// With 15 items loaded this calls getData(15, 30): start is 15 and limit is sent as 30,
		// the end of the window, not a count.
		getData(lists.size(), lists.size()+LIMIT) ;
	}

	/**
	 * Builds the request body and starts the request in one step; the returned JSONObject is the
	 * same body that was sent.
	 */
	private JSONObject getData(int first , int last) {
		JSONObject object = new JSONObject();
		try {
			object.put("start", first);
			object.put("limit", last);
			object.put("user_id",UserInfo.getInstance().getId());

			// The reply arrives on the handler field, which closes the dialog that this request
			// opens.
			manager.request(getActivity(), object, "Commission/getAnswerList", "我的回答",handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object ;
	}
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel model = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("我的回答/定制", response.toString());
			}
			// On a good result the parsed page and LIMIT go to updateData; on a bad result the
			// server message is shown as a long toast and the refresh indicator is stopped.
			if(model.getResult()){
				List<AskModel> tempList = manager.parseAskLists(response) ;
				listView.updateData(tempList, LIMIT);
			}else{
				ToastUtil.showLongToast(model.msg);
				listView.stopRefresh();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A failed request still closes the dialog and stops the refresh, so the list is not
			// left spinning.
			manager.closeDialog();
			listView.stopRefresh();
		}

	};
	AskModel askModel ;
	PopupWindow commentWindow ;
	/**
	 * Builds the choice popup on the first call and reuses it afterwards; each call shows it
	 * anchored to the tapped row's view.
	 */
	private void initCommentPop(final LayoutInflater inflater,View view) {

		// The three listeners are attached only once, so they must read askModel at click time and
		// not capture the model.
		if (commentWindow == null) {
			// 一个自定义的布局，作为显示的内容
			final View popLayout = inflater.inflate(R.layout.popup_comment, null);
			LinearLayout linear_fatie = (LinearLayout)popLayout.findViewById(R.id.linear_fatie);
			LinearLayout linear_tushuo  = (LinearLayout)popLayout.findViewById(R.id.linear_tushuo);
			LinearLayout linear_duanpian  = (LinearLayout)popLayout.findViewById(R.id.linear_duanpian);
			
			linear_fatie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each option dismisses the popup first, then starts its screen with its own
					// request code (1000, 8000 or 3000) and the item's id as commission_id.
					commentWindow.dismiss();
					
					Intent intent = new Intent();
					intent.setClass(getActivity(), PostActivity.class);
					intent.putExtra("status", 1);
					intent.putExtra("from", "huida");
					intent.putExtra("circle_id", UserInfo.getInstance().getCircle_id());
					intent.putExtra("commission_id", askModel.id);
					startActivityForResult(intent, 1000);
				}
			});
			
			linear_tushuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentWindow.dismiss();
					Intent intent = new Intent();
					intent.putExtra("status", 1);
					intent.putExtra("commission_id", askModel.id);
					intent.setClass(getActivity(), PictureSayActivity.class);
					startActivityForResult(intent, 8000);
				}
			});
			
			linear_duanpian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentWindow.dismiss();
					Intent intent = new Intent();
					intent.putExtra("status", 1);
					intent.setClass(getActivity(), ShortFilmActivity.class);
					intent.putExtra("commission_id", askModel.id);
					startActivityForResult(intent, 3000);
				}
			});
			
			
			// Full width, content height; the semi-transparent background below lets outside taps
			// close it together with setOutsideTouchable.
			commentWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			commentWindow.setFocusable(true);
			commentWindow.setOutsideTouchable(true);
			commentWindow.update();
			commentWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000)); // 设置半透明背景
			// 这里部分的是为了让pop消失，半透明部分的也看成是pop层的，添加此方法。
			popLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The top of linear_pop splits the layout: a finger lifted above it (y smaller
					// than that top) counts as a tap on the dimmed area and dismisses the popup.
					int height = popLayout.findViewById(R.id.linear_pop).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							commentWindow.dismiss();
						}
					}
					// Returning true consumes every touch on the layout, including the down events
					// needed before ACTION_UP arrives.
					return true;
				}
			});
		}
		// 弹出的位置
		commentWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, KuWeiApplication.getInstance().screenHeight-ConvertUtil.dip2px(getActivity(), 110));
		
	}
}
