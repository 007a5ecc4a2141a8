/*
 * Shows a drop-down popup with three linked category columns. Construction asks ShopManager for
 * the goods categories, and the shared handler fills the left column when the reply reports
 * success. Picking a left item loads its sub list into the middle column, and picking a middle
 * item loads its subs into the right column. When the picked item has no children, or a right item
 * is picked, SearchActivity opens with that item's id as "key" and its title as "title". Each
 * click listener reads the list that the step before it stored in a field.
 */
package com.eldero.kuwei.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.top.SearchActivity;
import com.eldero.kuwei.adapter.GoodsListLeftAdapter;
import com.eldero.kuwei.adapter.GoodsListMiddleAdapter;
import com.eldero.kuwei.adapter.GoodsListRightAdapter;
import com.eldero.kuwei.logic.ShopManager;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.GoodsListLeftModel;
import com.eldero.kuwei.model.GoodsListMiddleModel;
import com.eldero.kuwei.model.GoodsListRightModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GoodsListPopupwindow extends PopupWindow {

	private View conentView;
	private ListView lv_left,lv_middle,lv_right;
	private GoodsListLeftAdapter leftadapter;
	/**
	 * Left-column categories parsed from the server reply; null until the handler's first
	 * successful response.
	 */
	private List<GoodsListLeftModel> tempList;
	private GoodsListMiddleAdapter middleadapter;
	/**
	 * Replaced on every left click; the middle listener maps a clicked position back to its model
	 * through this list.
	 */
	private List<GoodsListMiddleModel> middleList;
	private GoodsListRightAdapter rightadapter;
	private List<GoodsListRightModel> rightList;
	final int LIMIT = 15;
	Context context;
	TopLifeManager manager;
	ShopManager shopmanager;

	@SuppressWarnings("static-access")
	public GoodsListPopupwindow(final Activity context) {

		LayoutInflater	inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.goods_popup, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.context = context;

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// With focusable and outside-touchable both on, and a background drawable set below, a
		// touch outside the popup dismisses it.
		this.setOutsideTouchable(true);
		this.update();
		
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		manager = TopLifeManager.getInstance();
		shopmanager = ShopManager.getInstance();
		// The reply arrives later through handler, which builds the left adapter, so lv_left has
		// no items until then.
		shopmanager.getGoodsCat(context, UserInfo.getInstance().getId(),handler,false);
		
		lv_left = (ListView)conentView.findViewById(R.id.goods_left);
		lv_middle = (ListView)conentView.findViewById(R.id.goods_middle);
		lv_right = (ListView)conentView.findViewById(R.id.goods_right);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The right column belongs to the previous middle choice, so it is hidden before
				// the middle list changes.
				lv_right.setVisibility(View.INVISIBLE);
				middleList = tempList.get(arg2).sub;
				
				middleadapter = new GoodsListMiddleAdapter(middleList, context);
				
				
				// Example: a left category whose sub list is empty gives a count of 0, so the
				// middle column is hidden and a search starts for that category's id and title
				// instead.
				if(middleadapter.getCount()>0){
					lv_middle.setVisibility(View.VISIBLE);
					lv_middle.setAdapter(middleadapter);
				}else{
					lv_middle.setVisibility(View.INVISIBLE);
					Intent intent = new Intent();
					intent.setClass(context,SearchActivity.class);
					intent.putExtra("key", tempList.get(arg2).id);
					intent.putExtra("title", tempList.get(arg2).title);
					context.startActivity(intent);
				}
			}
			
		});
		lv_middle.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Shown first, then hidden again below if the chosen middle item has no subs.
				lv_right.setVisibility(View.VISIBLE);
				rightList = middleList.get(arg2).subs;
				
				rightadapter = new GoodsListRightAdapter(rightList, context);
				
				if(rightadapter.getCount()>0){
					lv_right.setAdapter(rightadapter);
				}else{
					lv_right.setVisibility(View.INVISIBLE);
					Intent intent = new Intent();
					intent.setClass(context,SearchActivity.class);
					intent.putExtra("key", middleList.get(arg2).id);
					intent.putExtra("title", middleList.get(arg2).title);
					context.startActivity(intent);
				}
			}
			
		});
		
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Right items are leaves, so every click here starts a search for that item's id
				// and title.
				Intent intent = new Intent();
				intent.setClass(context,SearchActivity.class);
				intent.putExtra("key", rightList.get(arg2).id);
				intent.putExtra("title", rightList.get(arg2).title);
				context.startActivity(intent);
			}
			
		});
	
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {

		// Acts as a toggle: the same call shows the popup or dismisses it.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}
	
	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject object) {
			// The status object comes from TopLifeManager's parsing, while the category list
			// itself comes from ShopManager below.
			ResultModel model = manager.getResult(object); //获取返回状态
			if (KuWeiApplication.getInstance().isShowLog()) {
				Log.i("商品列表",object.toString());
			}
			//获取成功
			if (model.getResult()) {	
				//获取列表数据
				tempList = shopmanager.parseGoodsListLeft(object);
				leftadapter = new GoodsListLeftAdapter(tempList, context);
				// An empty parsed list leaves lv_left with no adapter, so the left column stays
				// blank.
				if(leftadapter.getCount()>0){
					lv_left.setAdapter(leftadapter);
				}
			} else {
				// The server's message is shown when the status reports failure.
				ToastUtil.showShotToast(model.msg);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Only this failure overload shows a message; the two overloads below do nothing.
			ToastUtil.showLongToast("网络连接超时");
		}

		@Override
		public void onFailure(Throwable error, String content) {

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
		}

	};

}
