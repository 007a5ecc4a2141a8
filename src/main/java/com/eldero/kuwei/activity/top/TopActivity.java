/*
 * Builds a screen that shows a paged, pull-to-refresh list of items under a header holding an
 * auto-scrolling ad carousel, a search entry, sign-in and lottery tiles, plus a popup channel
 * menu. initView builds the views, the list adapter and the popup, and initData fetches the shared
 * TopLifeManager, starts push registration and requests the two header tile images. Each request
 * goes through the manager and is answered by one of four response handlers, which parse the JSON
 * and write into fields the views read: the list rows, adModels, lottery and popLists. Row height
 * h is set once, before the first draw, from the list width.
 */
package com.eldero.kuwei.activity.top;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.html5.Html5Activity;
import com.eldero.kuwei.adapter.AdAdapter;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.DrModel;
import com.eldero.kuwei.model.ImgModel;
import com.eldero.kuwei.model.Lottery;
import com.eldero.kuwei.model.MasterChannel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.model.TopModel;
import com.eldero.kuwei.push.BaiduPushUtils;
import com.eldero.kuwei.util.LoginBackIng;
import com.eldero.kuwei.util.TimeUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.CommonListView;
import com.eldero.kuwei.view.FlowIndicator;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own refresh and load-more listener, so pull gestures on the list call onRefresh
 * and onLoadMore below.
 */
public class TopActivity extends BaseActivity implements X2ListView.IX2ListViewListener{

	X2ListView<DrModel> listView;
	TopLifeManager manager;
	/**
	 * Backing list given to the list adapter; the row click handler and onLoadMore read its size
	 * to index rows and to compute the next page offset.
	 */
	List<DrModel> lists;
	ImageFetcher fetcher;
	List<ImgModel> imgList ;
	TopModel topModel;
	
	/**
	 * Filled in place by the index-page handler, then wrapped in a new AdAdapter by
	 * updateAutoViewPager.
	 */
	List<AdModel> adModels = new ArrayList<AdModel>();
	AutoScrollViewPager autoViewPager;
	FlowIndicator mIndicator;
	ImageView bgImg;

	/**
	 * Page size used both in the request offsets and when handing parsed rows to updateData.
	 */
	final int LIMIT = 10;

	/**
	 * Both title buttons open the same popup, anchored under a different button with a 20 px
	 * vertical offset, so initPop must have run first.
	 */
	public void setonRight1() {
		popupWindow.showAsDropDown(getLeftButton(), 0, 20);
	}

	@Override
	public void setonRight2() {
		popupWindow.showAsDropDown(getRightmageButton2(), 0, 20);
	}

	@Override
	protected void initView() {
		addContent(R.layout.activity_top);
		setTitleText("热门");
		// Copies the saved "isDisplay" preference, defaulting to false, into application-wide
		// state.
		KuWeiApplication.getInstance().displayFlag=share.getBoolean("isDisplay", false);
		bgImg= (ImageView) findViewById(R.id.bg_img);
		// One fetcher serves every image on this screen; its image size is shared state, so each
		// caller sets it before loading.
		fetcher=new ImageFetcher(this, KuWeiApplication.getInstance().screenWidth, KuWeiApplication.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		setTitleLeftButton("", R.drawable.mall_menu, this);
		setTitleRightButton2("", R.drawable.shoppingcar);
		// 获取XListView对象
		listView = (X2ListView<DrModel>) findViewById(R.id.topxListView);
		lists = new ArrayList<DrModel>();
		
		// The header from configViewPager is added before the adapter is set.
		listView.addHeaderView(configViewPager());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Registers the one-shot listener that computes row height h before the first draw.
		drawListener=new PreDrawListener();
		listView.getViewTreeObserver().addOnPreDrawListener(drawListener);
		listView.setAdapter(lists, new X2ListView.GetViewInterface<DrModel>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent,
					final DrModel data) {
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.top_item,null);
					holder.name= (TextView) convertView.findViewById(R.id.top_item_name);
					holder.title= (TextView) convertView.findViewById(R.id.top_item_title);
					holder.title1= (TextView) convertView.findViewById(R.id.top_item_title1);
					holder.content = (TextView) convertView.findViewById(R.id.t_item_content);
					holder.comment = (TextView) convertView.findViewById(R.id.t_item_button);
					holder.t_space=(TextView) convertView.findViewById(R.id.t_space);
					holder.imgBg= (ImageView) convertView.findViewById(R.id.imageView1);
					holder.relative_bg= (RelativeLayout) convertView.findViewById(R.id.relative_bg);
					// Row background and its image both take height h, which is half the list
					// width once PreDrawListener has run.
					holder.relative_bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)h));
					holder.imgBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)h));
					holder.imgHead= (RoundImageView) convertView.findViewById(R.id.t_item_name);
					holder.time = (TextView) convertView.findViewById(R.id.t_i_time);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.title1.setText(data.channel_name+" ");
				// Tagging after both branches keeps the holder attached to recycled rows as well
				// as new ones.
				convertView.setTag(holder);
				// Rows without an avatar URL hide the author name, title, spacer and avatar.
				if(data.head_img==null||data.head_img.length()==0){
					holder.name.setVisibility(View.GONE);
					holder.title.setVisibility(View.GONE);
					holder.t_space.setVisibility(View.GONE);
					holder.imgHead.setVisibility(View.GONE);
				}else{
					holder.name.setVisibility(View.VISIBLE);
					holder.t_space.setVisibility(View.VISIBLE);
					holder.imgHead.setVisibility(View.VISIBLE);
					holder.name.setText(" "+data.nickname);
					// The avatar is loaded at size 80, then the size is reset to 0 before the
					// background image, because the fetcher's size setting carries over to the
					// next load.
					fetcher.setImageSize(80);
					fetcher.loadImage(data.head_img, holder.imgHead);
				}
				fetcher.setImageSize(0);
				fetcher.loadImage(data.backgroundimg, holder.imgBg);
				
				// The review button shows only for non-empty content; it stays INVISIBLE rather
				// than GONE, so the row layout keeps its space.
				if(!"".equals(data.content)&&data.content!=null){
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent1=new Intent( TopActivity.this, Html5Activity.class);
							intent1.putExtra("url", data.content);
							intent1.putExtra("page", "EVALUATING");
							startActivity(intent1);
						}
					});
				}else{
					holder.comment.setVisibility(View.INVISIBLE);
				}
				// Values longer than 10 characters are read as milliseconds; shorter ones as
				// seconds, so "000" is appended, e.g. "1500000000" becomes 1500000000000 ms.
				if(data.created_time.length()>10){
					holder.time.setText(TimeUtil.getEn(new Date(Long.valueOf(data.created_time))));
				}else{
					holder.time.setText(TimeUtil.getEn(new Date(Long.valueOf(data.created_time+"000"))));
				}
				holder.content.setText(data.title);
				return convertView;
			}
			
			class ViewHolder{
				RoundImageView imgHead;
				TextView content;
				TextView name;
				TextView title;
				ImageView imgBg;
				TextView time;
				RelativeLayout relative_bg;
				TextView comment;
				TextView t_space;
				TextView title1;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(TopActivity.this, Html5Activity.class);
				// Clicked positions are shifted by two to index lists, so position 2 maps to
				// lists.get(0); positions before or past the data rows are ignored.
				if(position-2<0||position-2>=lists.size()){
					return;
				}
				// An empty content2 opens the recommended list by id and title; any other value,
				// including null, opens content2 as a URL.
				if("".equals(lists.get(position-2).content2)){
					intent.putExtra("toplistId",lists.get(position-2).id);
					intent.putExtra("page", "RECOMMENDTOPLIST");
					intent.putExtra("title", lists.get(position-2).s_title);
				}else{
					intent.putExtra("page", "LISTTOPLIFE");
					intent.putExtra("url", lists.get(position-2).content2);
				}
				startActivity(intent);
			}
		});
		initPop();
	}

	@Override
	protected void initData() {
		// Only header images are requested here; the list and channel data are loaded through
		// onRefresh.
		manager = TopLifeManager.getInstance();
		initBaiDuPush();
		getImgData();
	}
	PreDrawListener drawListener;
	/**
	 * Push starts only when the device is not yet bound and the "isPush" preference, defaulting to
	 * true, is on; location-based push is enabled in the same case.
	 */
	public void initBaiDuPush() {
		// 初始化百度推送
		if (!BaiduPushUtils.hasBind(getApplicationContext())
				&& share.getBoolean("isPush", true)) {
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_API_KEY, "YOUR_BAIDU_PUSH_API_KEY");
			PushManager.enableLbs(getApplicationContext());
		}
	}

	private void setTags(String tags) {
		// Converts the tag string into a list through BaiduPushUtils and registers it with the
		// push service.
		PushManager.setTags(getApplicationContext(), 
				BaiduPushUtils.getTagsList(tags));
	}

	private void initWithApiKey() {
		// Starts push work with the API key without checking binding or preferences.
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY, "YOUR_BAIDU_PUSH_API_KEY");
	}

	@Override
	protected void saveTemp(Bundle savedInstanceState) {
		
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
		
	}


	/**
	 * Header tiles whose images are set by handler10 from the first and second returned image.
	 */
	ImageView chouText,qianText;
	/**
	 * Search opens the web page in search mode, the sign tile is routed to onClick, and the
	 * lottery tile needs a logged-in user and a lottery from the last index response.
	 */
	private View configViewPager() {
		View v=inflater.inflate(R.layout.top_auto_viewpager, null);
		chouText = (ImageView) v.findViewById(R.id.chouText);
		qianText = (ImageView) v.findViewById(R.id.qianText);
		mIndicator = (FlowIndicator) v.findViewById(R.id.mIndicator);
		autoViewPager = (AutoScrollViewPager) v.findViewById(R.id.top_autoViewPager);
		TextView serch= (TextView) v.findViewById(R.id.top_edit);
		serch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent( TopActivity.this, Html5Activity.class);
				intent.putExtra("page", "SEARCH");
				intent.putExtra("searchFrom", "search");
				startActivity(intent);
			}
		});
		RelativeLayout topSign= (RelativeLayout) v.findViewById(R.id.top_sign);
		topSign.setOnClickListener(this);
		RelativeLayout choujiang= (RelativeLayout) v.findViewById(R.id.top_l);
		choujiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(UserInfo.getInstance().getId())) {
					LoginBackIng backIng = new LoginBackIng(TopActivity.this);
					backIng.dialog.show();
				} else {
					if (lottery!=null) {
						Intent intent=new Intent( TopActivity.this, Html5Activity.class);
						intent.putExtra("lotteryId", String.valueOf(lottery.id));
						// Lottery ids 1 to 3 choose the game page; any other id still starts the
						// web page, with only the lotteryId extra.
						switch (lottery.id) {
						case 1:
							intent.putExtra("page", "GRABREDENVELOPE");
							break;
						case 2:
							intent.putExtra("page", "GUAGUALE");
							break;
						case 3:
							intent.putExtra("page", "SMASHGOLDENEGG");
							break;
						default:
							break;
						}
						startActivity(intent);
					}
				}
			}
		});
		return v;
	}

	private void updateAutoViewPager() {
		// A single ad disables infinite looping; zero or several ads loop.
		if(adModels.size()==1){
			autoViewPager.setAdapter(new AdAdapter(this, adModels).setInfiniteLoop(false));
		}else{
			autoViewPager.setAdapter(new AdAdapter(this, adModels).setInfiniteLoop(true));
		}
		mIndicator.setCount(adModels.size());
		autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Auto-scroll advances every 5000 ms; onPause and onResume stop and restart it.
		autoViewPager.setInterval(5000);	
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
			// The size check avoids modulo by zero; positions wrap onto indicator dots, e.g. with
			// 3 ads, position 7 selects dot 1.
			if(adModels.size()!=0){
				mIndicator.setSeletion(position % adModels.size());	
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
		}

		public void onPageScrollStateChanged(int arg0) {
			
		}

	}


	// 暂停的时候，把自动滚屏暂停
	@Override
	protected void onPause() {
		super.onPause();
		autoViewPager.stopAutoScroll();
	}

	// 恢复的时候，把自动滚屏恢复
	@Override
	protected void onResume() {
		super.onResume();
		autoViewPager.startAutoScroll();
	}

	@Override
	public void onRefresh() {
		// Reloads the first page from offset 0 and refreshes the popup's channel list in the same
		// call.
		getTopData(0, LIMIT);
		manager.request(this, new JSONObject(), "TopLife/getChannelList", "top达人列表", handler4);
	}

	@Override
	public void onLoadMore() {
		// The "limit" sent is the end offset, not the page size: with 20 rows loaded this requests
		// start 20, limit 30.
		getTopData(lists.size(), lists.size() + LIMIT);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_sign:  //签到
			// Signing in without a user id shows the login dialog instead of sending the request.
			if (TextUtils.isEmpty(UserInfo.getInstance().getId())) {
				LoginBackIng backIng = new LoginBackIng(TopActivity.this);
				backIng.dialog.show();
			} else {
				getSignData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts start, limit and ad type 3 to the index-page endpoint; handler receives rows, ads and
	 * lottery together, and the request object is returned to the caller.
	 */
	private JSONObject getTopData(int first,int last) {
		JSONObject object = new JSONObject();
		try {
			object.put("start", first);
			object.put("limit", last);
			object.put("ad_type", 3);
			manager.request1(this, object, "TopLife/indexPage", "top生活", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	PopupWindow popupWindow;
	CommonListView<MasterChannel> popListView;

	private void initPop() {
		View infView = inflater.inflate(R.layout.listview_pop, null);
		popupWindow = new PopupWindow(infView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// Focusable with a background drawable and outside-touchable lets taps outside the popup
		// dismiss it, which also hides bgImg.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				bgImg.setVisibility(View.GONE);
			}
		});
		popListView = (CommonListView<MasterChannel>) infView
				.findViewById(R.id.pop_listView);
		// The adapter is bound to popLists, which handler4 replaces in place and then notifies.
		popListView.setAdapter(popLists, new CommonListView.GetViewInterface<MasterChannel>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent, MasterChannel data) {
				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.pop_list_item, null);
					holder.name = (TextView) convertView.findViewById(R.id.pop_item_name);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				convertView.setTag(holder);
				holder.name.setText(data.name);
				return convertView;
			}

			class ViewHolder {
				TextView name;
			}
		});
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Each channel, including the added TOP entry, opens SearchActivity with
						// type 1 and the channel id, then closes the popup.
						Intent intent = new Intent(TopActivity.this,
								SearchActivity.class);
						intent.putExtra("type", 1);
						// The synthetic "top" entry added in handler4 goes through this path too,
						// with "top" as its key.
						intent.putExtra("key", popLists.get(position).id);
						startActivity(intent);
						popupWindow.dismiss();
					}

				});
	}

	
	// 首次绘制前按列表宽度算出条目高度（宽的一半），之后移除监听
	class PreDrawListener implements ViewTreeObserver.OnPreDrawListener{
		public boolean onPreDraw() {
			float w=listView.getWidth();
			h=(float) (w/2d);
			listView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
			// Returning true lets the pending frame draw; since the listener removes itself, h is
			// set only once.
			return true;
		}
		
	}
	/**
	 * Row height in pixels; it stays 0 until the pre-draw listener has run.
	 */
	float h;
	private JSONObject getSignData() {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id",UserInfo.getInstance().getId());
			// Sends the current user id to the sign-in endpoint; handler3 handles the reply.
			manager.request(this, object, "User/mark", "top签到", handler3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	private JSONObject getImgData() {
		JSONObject object = new JSONObject();
		try {
			object.put("type",7);
			// Type 7 selects the header tile images; handler10 loads them.
			manager.request1(this, object, "Index/getTopPic", "签到抽奖图片", handler10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * On success replaces the list page, ads and lottery in one pass; every failure variant closes
	 * the dialog and stops the refresh indicator.
	 */
	JsonHttpResponseHandler handler =new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.json.JSONObject response)
		{
			manager.closeDialog();
			ResultModel result = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("top生活首页", response.toString());
			}
			if (result.getResult()) {
				List<DrModel> tempLists = manager.parseDrLists(response);
				// Hands the parsed rows and page size to the list view, which decides how to merge
				// them.
				listView.updateData(tempLists, LIMIT);
				adModels.clear();
				adModels.addAll(manager.parseAddLists(response));
				updateAutoViewPager();
				// Overwritten on every successful index response, so the lottery tile always uses
				// the latest value.
				lottery = manager.parseChouJiang(response);
			}else{
				ToastUtil.showLongToast(result.msg);
			}
			;
		}
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi", content);
			listView.stopRefresh();
		};
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
			listView.stopRefresh();
		};

		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
			listView.stopRefresh();
		};
		public void onFailure(Throwable error) {
			manager.closeDialog();
			listView.stopRefresh();
			error.printStackTrace();
		}
	};
	/**
	 * Sign-in replies only close the dialog and toast a message on an unsuccessful result.
	 */
	JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			manager.closeDialog();
			ResultModel result = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("top生活签到", response.toString());
			}
			if (result.getResult()) {
				try {
					// The score type is read but not used; a missing "data" or "score" object
					// throws JSONException, which is caught and printed.
					response.getJSONObject("data").getJSONObject("score").getInt("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showLongToast(result.msg);
			}
			;
		}

		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		};
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		};

		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};

	JsonHttpResponseHandler handler10 = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			manager.closeDialog();
			ResultModel result = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("签到和抽奖图片", response.toString());
			}
			// Images are parsed before the result flag is checked, but only loaded when the result
			// succeeds.
			imgList=manager.parseImgLists(response);
			if (result.getResult()) {
				// Size 0 is set so both tile images load at the fetcher's default size, not the 80
				// left by avatar rows.
				fetcher.setImageSize(0);
				if(imgList.size()>0){
					fetcher.loadImage(imgList.get(0).img, chouText);
				}
				if(imgList.size()>1){
					fetcher.loadImage(imgList.get(1).img, qianText);
				}
			}
			;
		}
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		};
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		};

		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};
	JsonHttpResponseHandler handler4 =new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, org.json.JSONObject response)
		{
			manager.closeDialog();
			ResultModel result = manager.getResult(response);

			if(KuWeiApplication.getInstance().isShowLog()){
				Log.i("top达人列表", response.toString());
			}
			if (result.getResult()) {
				// A TOP-list entry with id "top" is appended after the server channels, so it is
				// always the last popup row.
				List<MasterChannel> tempList = manager.parseTopMasterLists(response);
				MasterChannel channel = new MasterChannel();
				channel.id = "top";
				channel.name = "TOP榜单";
				tempList.add(channel);
				popLists.clear();
				popLists.addAll(tempList);
				popListView.notifyDataSetChanged();
				// Resizes the popup list with a value of 10 after new data arrives.
				setListViewHigh(popListView,10);
			}else{
				ToastUtil.showLongToast(result.msg);
			}
			;
		}
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi1", content);
		};
		public void onFailure(Throwable e, org.json.JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi2", errorResponse.toString());
		};

		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi3", errorResponse.toString());
		};

		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}
	};
	/**
	 * Created with the activity, so the popup adapter can bind to it in initPop before any channel
	 * data arrives.
	 */
	List<MasterChannel> popLists = new ArrayList<MasterChannel>();
	
	/**
	 * Null until the first successful index response; until then the lottery tile does nothing for
	 * a logged-in user.
	 */
	Lottery lottery;
}
