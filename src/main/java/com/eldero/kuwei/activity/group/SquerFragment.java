/*
 * Builds a square screen: a pull-to-refresh X2ListView of channels whose header holds an
 * auto-scrolling ad pager with a flow indicator. getChannelData fetches channel pages, at offset 0
 * on refresh and at the current list size on load-more. The shared handler feeds the parsed
 * channels to the list, refills the ad list and rebuilds the pager. A one-shot pre-draw listener
 * measures the list width to set h, the height of each row's background. Auto scrolling starts in
 * onResume and stops in onPause, and only a logged-in user can tap a row to open a circle, a
 * circle list or the activity list.
 */
package com.eldero.kuwei.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseViewFragment;
import com.eldero.kuwei.adapter.AdAdapter;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.ChannelModel;
import com.eldero.kuwei.model.MasterModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ConvertUtil;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.bitmapfun.ImageCache;
import com.eldero.kuwei.util.bitmapfun.ImageFetcher;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.FlowIndicator;
import com.eldero.kuwei.view.RoundImageView;
import com.eldero.kuwei.view.X2ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SquerFragment extends BaseViewFragment implements X2ListView.IX2ListViewListener{

	/**
	 * This is the row background height in pixels, the list width divided by 1.84, and it stays
	 * zero until PreDrawListener runs.
	 */
	double h;
	PreDrawListener drawListener;
	AutoScrollViewPager autoViewPager;
	FlowIndicator mIndicator;
	X2ListView<ChannelModel> listView;
	List<ChannelModel> lists;
	TopLifeManager manager;
	ImageFetcher fetcher;

	/**
	 * This is the page size for every channel request and for updateData.
	 */
	final int LIMIT = 10;

	/**
	 * The pager adapter and the indicator both read this list, and the handler clears and refills
	 * it in place on each successful response.
	 */
	List<AdModel> adModels = new ArrayList<AdModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		manager = TopLifeManager.getInstance();
		fetcher = new ImageFetcher(this.getActivity(), KuWeiApplication.getInstance().screenWidth, KuWeiApplication.getInstance().screenHeight);
		// The shared "http" cache backs this fetcher, which is resized before every load because
		// avatars and backgrounds need different sizes.
		fetcher.setImageCache(ImageCache.findOrCreateCache(this.getActivity(), "http"));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View square = inflater.inflate(R.layout.square, null);
		return configSquare(square, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();
		// autoViewPager is assigned in onCreateView, which runs before onResume.
		autoViewPager.startAutoScroll();
	}

	private View configSquare(View square, final LayoutInflater inflater) {
		listView = (X2ListView<ChannelModel>) square.findViewById(R.id.squarexListView);
		lists = new ArrayList<ChannelModel>();

		View viewpager = inflater.inflate(R.layout.auto_viewpager, null);
		viewpager = configViewPager(viewpager);
		listView.addHeaderView(viewpager);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		drawListener = new PreDrawListener();
		// The listener is registered so the list's first pre-draw sets h, and it removes itself
		// after one pass.
		listView.getViewTreeObserver().addOnPreDrawListener(drawListener);
		listView.setAdapter(lists, new X2ListView.GetViewInterface<ChannelModel>() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent, final ChannelModel data) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.square_item, null);
					holder.name = (TextView) convertView.findViewById(R.id.s_item_name);
					holder.title = (TextView) convertView.findViewById(R.id.s_item_title);
					holder.layout = (LinearLayout) convertView.findViewById(R.id.s_item_linear);
					holder.squerBg = (ImageView) convertView.findViewById(R.id.squer_bg);
					holder.channelLin = (LinearLayout)convertView.findViewById(R.id.channle_lin);
					// -1 is MATCH_PARENT, so the channel block and the background take the full
					// width and the measured height h, for example 586 on a 1080 px wide list.
					holder.channelLin.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int)h));
					holder.squerBg.setLayoutParams(new RelativeLayout.LayoutParams(-1, (int)h));
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.name.setText(data.name);
				holder.title.setText(data.introduction);
				// Recycled rows still hold avatars from an earlier channel, so they are cleared
				// before refilling.
				holder.layout.removeAllViews();
				// The avatar strip is filled only for channels with circle_id 0, and for any other
				// channel the loop condition fails at once and the strip stays empty.
				for (int i = 0; data.circle_id == 0 && i < data.lists.size(); i++) {
					final MasterModel masterModel = data.lists.get(i);
					View hView = inflater.inflate(R.layout.s_h_item, null);
					RoundImageView imageView = (RoundImageView) hView.findViewById(R.id.s_h);
					TextView t = (TextView) hView.findViewById(R.id.s_n);
					// The "的圈子" suffix text is stripped for the label, while the intent below
					// still carries the full name.
					t.setText(masterModel.name.replace("的圈子", ""));
					fetcher.setImageSize(80);
					fetcher.loadImage(masterModel.head_img, imageView);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ConvertUtil.dip2px(getActivity(), 75), LinearLayout.LayoutParams.WRAP_CONTENT);
					// These margins are 5 raw pixels, not converted from dp like the 75 dp width.
					ll.leftMargin = 5;
					ll.rightMargin = 5;
					holder.layout.addView(hView, ll);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
							intent.putExtra("circle_name", masterModel.name);
							intent.putExtra("circle", masterModel.circle_id);
							getActivity().startActivity(intent);
						}
					});
				}
				// The background is requested at screen width by width/1.84, so a 1080 px screen
				// asks for 1080x586, matching the row height h.
				fetcher.setImageSize(KuWeiApplication.getInstance().screenWidth, (int)(KuWeiApplication.getInstance().screenWidth /1.84));
				fetcher.loadImage(data.img, holder.squerBg);
				
				// The holder is tagged on every call, and for new rows this is the tag the else
				// branch later reads back.
				convertView.setTag(holder);
				return convertView;
			}

			class ViewHolder {
				TextView name;
				TextView title;
				LinearLayout layout;
				ImageView squerBg;
				LinearLayout channelLin;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the user id is empty, a tap only shows a toast.
				if (TextUtils.isEmpty(UserInfo.getInstance().getId()) ) {
					ToastUtil.showShotToast("请先登录");
				}else {
					// Row positions run two ahead of the channel list, so position 2 maps to
					// lists.get(0).
					if (lists.get(position - 2).circle_id != 0) {
						Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
						intent.putExtra("circle", lists.get(position - 2).circle_id);
						startActivity(intent);
					}else {
						Intent intent;
						// This branch is reached only for channels with circle_id 0. The last
						// channel (position - 1 equals size, e.g. position 6 with 5 channels)
						// opens ActivityList, and any other opens CircleListActivity with that
						// channel's id and name.
						if(position-1==lists.size()){
							intent=new Intent(getActivity(),ActivityList.class);
						}else {
							intent=new Intent(getActivity(),CircleListActivity.class);
							intent.putExtra("channel_id", lists.get(position-2).id);
							intent.putExtra("channel_name", lists.get(position-2).name);
						}
						
						getActivity().startActivity(intent);	
					}
				}
			}
		});

		return square;
	}

	private View configViewPager(View viewpager) {
		autoViewPager = (AutoScrollViewPager) viewpager.findViewById(R.id.s_autoViewPager);
		mIndicator = (FlowIndicator) viewpager.findViewById(R.id.mIndicator);
		return viewpager;
	}

	private void updateAutoViewPager() {
		// A single ad turns infinite looping off, and any other count, including zero, loops.
		if (adModels.size() == 1) {
			autoViewPager.setAdapter(new AdAdapter(getActivity(), adModels).setInfiniteLoop(false));
		} else {
			autoViewPager.setAdapter(new AdAdapter(getActivity(), adModels).setInfiniteLoop(true));
		}
		mIndicator.setCount(adModels.size());
		autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The pager advances every 5000 ms once onResume starts auto scroll.
		autoViewPager.setInterval(5000);
		// The pager height is screen width / 1.9, so a 1080 px wide screen gives 568 px. This
		// local h shadows the field h.
		int h=(int)(KuWeiApplication.getInstance().screenWidth/1.9);
		autoViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
	}

	@Override
	public void onRefresh() {
		getChannelData(0, LIMIT);
	}

	@Override
	public void onLoadMore() {
		// The next page starts after the rows already loaded, so with 20 rows loaded the request
		// asks for start 20, limit 10.
		getChannelData(lists.size(), LIMIT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		autoViewPager.stopAutoScroll();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The check keeps the modulo away from a zero count. With infinite looping, positions
			// can exceed the ad count, e.g. position 7 with 3 ads selects indicator 1.
			if (adModels.size() != 0) {
				mIndicator.setSeletion(position % adModels.size());
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * 获取频道列表
	 */
	private JSONObject getChannelData(int start, int limit) {
		// The request body carries paging, ad_type 1 and the current user id, and the response
		// arrives in handler, not through the returned object.
		JSONObject object = new JSONObject();
		try {
			object.put("start", start);
			object.put("limit", limit);
			object.put("ad_type", 1);
			object.put("user_id", UserInfo.getInstance().getId());
			manager.request1(getActivity(), object, "Circle/getChannelList", "获取广场频道列表", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			manager.closeDialog();
			ResultModel result = manager.getResult(response);
			if(KuWeiApplication.getInstance().isShowLog())
				Log.i("zhi获取广场下的频道", response.toString());
			// Channels and ads come from the same response, so every successful refresh or
			// load-more also rebuilds the ad pager from its ad list.
			if (result.getResult()) {
				List<ChannelModel> temp = manager.parseChannelLists(response);
				listView.updateData(temp, LIMIT);	
				adModels.clear();
				adModels.addAll(manager.parseSAddLists(response));
				updateAutoViewPager();
				

			} else {
				ToastUtil.showShotToast(result.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// The progress dialog is closed and the list's refresh state stopped before the
			// network error tip is shown.
			manager.closeDialog();
			listView.stopRefresh();
			if (lists.size() == 0)
				listView.stopRefresh();
			showTip("网络请求出错");
		}

	};

	class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

		@Override
		public boolean onPreDraw() {
			float w = listView.getWidth();
			Log.d("zhi","" + w/1.84+"计算后的高度");
			// For example, a 1080 px wide list gives h = 586.96, which row layouts use as 586
			// after the int cast.
			h = w/1.84;
			// The listener is removed after the first pass so h is measured only once, and
			// returning true lets that frame draw.
			listView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
			return true;
		}

	}
}
