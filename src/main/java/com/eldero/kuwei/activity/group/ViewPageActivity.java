/*
 * Shows an auto-scrolling ad carousel. initView inflates the layout and finds the pager and the
 * dot indicator. initData requests the home-page ads with "type" set to "1". The response handler
 * replaces adModels and rebuilds the adapter. A page listener maps pager positions onto indicator
 * dots.
 */
package com.eldero.kuwei.activity.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.eldero.bqc.R;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.adapter.AdAdapter;
import com.eldero.kuwei.logic.TopLifeManager;
import com.eldero.kuwei.model.AdModel;
import com.eldero.kuwei.model.ResultModel;
import com.eldero.kuwei.util.ToastUtil;
import com.eldero.kuwei.util.http.model.JsonHttpResponseHandler;
import com.eldero.kuwei.view.AutoScrollViewPager;
import com.eldero.kuwei.view.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告轮播界面
 */
@SuppressLint("HandlerLeak")
public class ViewPageActivity extends BaseActivity {
	FlowIndicator mIndicator;
	AutoScrollViewPager autoViewPager;

	/**
	 * One list is shared by the adapter, the indicator count and the page listener; it is refilled
	 * in place, not replaced.
	 */
	List<AdModel> adModels = new ArrayList<AdModel>();

	TopLifeManager manager;

	@Override
	protected void initView() {
		// 设置布局
		addContent(R.layout.activity_vp);
		// 设置title
		setTitleText(null);
		// 初始化View
		mIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		autoViewPager = (AutoScrollViewPager) findViewById(R.id.ad_autoViewPager);
		autoViewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

	}

	@Override
	protected void initData() {
		manager = TopLifeManager.getInstance();
		getAdData();
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// The loading dialog is closed before anything else on every response path, whether it
			// succeeds or fails.
			manager.closeDialog();

			// The result flag decides between parsing the ads and showing the server message.
			ResultModel resultModel = manager.getResult(response);

			if (KuWeiApplication.getInstance().isShowLog())
				Log.i("获取首页广告", response.toString());

			if (resultModel.getResult()) {
				List<AdModel> tempListModel = manager.parseAd(response);
				// The list is cleared before adding so it holds only the latest response, with no
				// duplicates from earlier loads.
				adModels.clear();
				adModels.addAll(tempListModel);
				// 更新
				updateAutoViewPager();
			} else {
				ToastUtil.showLongToast(resultModel.msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			manager.closeDialog();
			Log.d("zhi", content);

		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			manager.closeDialog();
			Log.d("zhi", errorResponse.toString());
		}

		@Override
		public void onFailure(Throwable error) {
			manager.closeDialog();
			error.printStackTrace();
		}

	};

	private JSONObject getAdData() {
		// 1为首页
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "1");
			// The request is sent asynchronously; its results arrive in handler, not in the
			// returned object.
			manager.request1(this, jsonObject, "Index/getAllpic", "广告", handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	private void updateAutoViewPager() {
		// A single ad is not looped, so one page does not scroll around to itself; two or more ads
		// loop without end.
		if (adModels.size() == 1) {
			autoViewPager.setAdapter(new AdAdapter(ViewPageActivity.this,
					adModels).setInfiniteLoop(false));
		} else {
			autoViewPager.setAdapter(new AdAdapter(ViewPageActivity.this,
					adModels).setInfiniteLoop(true));
		}
		mIndicator.setCount(adModels.size());

		autoViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The pager waits 5000 ms between automatic page changes.
		autoViewPager.setInterval(5000);
	}

	public class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// With looping, positions go past the list size, so a modulo maps them back; e.g. with
			// 3 ads, index 7 selects dot 1. The size check avoids division by zero when there are
			// no ads.
			if (adModels.size() != 0)
				mIndicator.setSeletion(index % adModels.size());
		}
	}
}
