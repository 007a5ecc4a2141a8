/*
 * Drives the experience home screen. A header holds an auto-scrolling banner, the current
 * project's title and first two replies, and category buttons; below it is a paged pull-to-refresh
 * list of interest clubs. A refresh sends two requests, one for the project and one for the
 * current page of clubs, while loading more sends only the club request. onHttpRespImpl routes
 * each reply by URL: the project reply fills the header, the banner and exId, and the club reply
 * goes through setListViewStatus into the adapter. Clicks open search, the project detail, a
 * category list or a club detail.
 */
package com.eldero.bqc.activity.experience;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseListViewActivity;
import com.eldero.bqc.adapter.experience.AutoBannerAdapter;
import com.eldero.bqc.adapter.experience.ExperienceAdapter;
import com.eldero.bqc.util.JsonUtil;
import com.eldero.kuwei.view.autoscrollviewpager.AutoScrollViewPager;
import com.google.gson.JsonObject;
import com.google.gson.internal.StringMap;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体验界面
 */
@ContentView(R.layout.experience)
public class ExperienceActivity extends BaseListViewActivity {

	private View topHeaderView;
	private AutoScrollViewPager bannerVp;// 轮播
	private TextView themeTitleTv;
	private TextView themeReply1Tv;
	private TextView themeReply2Tv;
	private ExperienceAdapter<StringMap<String>> adapter;
	private AutoBannerAdapter bAdapter;
	// 体验id
	private String exId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useEmptyView = false;
		initPullRefreshListView();
		initHeadView();
		adapter = new ExperienceAdapter<StringMap<String>>(this);
		bAdapter = new AutoBannerAdapter(this);
		bAdapter.setOnClickListener(this);
		bannerVp.setAdapter(bAdapter);
		// Once auto-scroll starts, the banner advances one page every 5000 ms.
		bannerVp.setInterval(5000);
		bannerVp.startAutoScroll();
		mPullRefreshListView.setAdapter(adapter);

		mPullRefreshListView.setRefreshing();
	}

	/** 添加头部 */
	private void initHeadView() {
		// Any earlier header is removed first, so repeated calls do not stack several headers on
		// the list.
		if (topHeaderView != null) {
			mMainList.removeHeaderView(topHeaderView);
		}
		topHeaderView = getLayoutInflater().inflate(R.layout.experience_head, null,false);
		bannerVp = (AutoScrollViewPager) topHeaderView.findViewById(R.id.exper_banner_viewpager);
		themeTitleTv = (TextView) topHeaderView.findViewById(R.id.exper_themetitle_textview);
		themeReply1Tv = (TextView) topHeaderView.findViewById(R.id.exper_themereply1_textview);
		themeReply2Tv = (TextView) topHeaderView.findViewById(R.id.exper_themereply2_textview);
		Button data_zhiye_bt = (Button) topHeaderView.findViewById(R.id.exper_zhiye_button);
		Button data_huwai_bt = (Button) topHeaderView.findViewById(R.id.exper_huwai_button);
		Button data_shenhuo_bt = (Button) topHeaderView.findViewById(R.id.exper_shenhuo_button);
		Button data_yule_bt = (Button) topHeaderView.findViewById(R.id.exper_yule_button);
		LinearLayout tiyan_layout = (LinearLayout) topHeaderView.findViewById(R.id.exper_tiyan_linearlayout);
		data_zhiye_bt.setOnClickListener(this);
		data_huwai_bt.setOnClickListener(this);
		data_shenhuo_bt.setOnClickListener(this);
		data_yule_bt.setOnClickListener(this);
		tiyan_layout.setOnClickListener(this);

		// The header is added as non-selectable, so tapping it does not reach onItemClick, but it
		// still takes list position 0.
		mMainList.addHeaderView(topHeaderView, null, false);

	}

	/**
	 * The paging values come from the base list activity: start is currentPageNum and limit is
	 * pageSize.
	 */
	private void doGetInterests() {
		JsonObject saveJson = new JsonObject();
		saveJson.addProperty("start", currentPageNum);
		saveJson.addProperty("limit", pageSize);
		sendRequest("http://203.0.113.10/hishare/index.php/Project/getInterestInfo", saveJson);
	}
	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
			return;
		}
		// exId stays null until this reply arrives, so opening the project detail before then
		// passes a null id.
		if ("http://203.0.113.10/hishare/index.php/Project/getProjectInfo".equals(r.getUrl())) {
			JSONObject jsonObj = new JSONObject(r.getResult());
			setProject(jsonObj);
			setBanner(jsonObj);
			exId = jsonObj.optString("id");
		} else if ("http://203.0.113.10/hishare/index.php/Project/getInterestInfo".equals(r.getUrl())) {
			JSONArray jsonAr = new JSONObject(r.getResult()).optJSONArray("interest");
			// The interest array is serialised again and parsed by Gson into a list of StringMap
			// rows, the element type the adapter and onItemClick work with.
			List<StringMap<String>> list = JsonUtil.json2Entity(jsonAr.toString(), List.class);
			setListViewStatus(adapter, list);
			adapter.notifyDataSetChanged();
		}
	}
	private void setProject(JSONObject jsonObj) throws Exception {
		// getJSONArray throws if comment is missing, which stops the rest of the project handling,
		// including setBanner and exId.
		JSONArray comment = jsonObj.getJSONArray("comment");
		themeTitleTv.setText(jsonObj.optString("title"));
		// optJSONObject returns null past the end of the array. An empty array gives two nulls,
		// and a one-element array leaves the second reply line blank.
		JSONObject commen1 = comment.optJSONObject(0);
		JSONObject commen2 = comment.optJSONObject(1);
		// With no replies at all, only the first line gets the placeholder text.
		if (commen1 == null && commen2 == null) {
			themeReply1Tv.setText("沙发空缺中，还不快抢");
		} else {
			if (commen1 != null) {
				// The nickname is wrapped in a font colour tag and rendered with Html.fromHtml, so
				// the name and the reply text appear in different colours.
				String str = "<font color='#50638C'>" + commen1.optString("nickname") + "：</font>";
				str += commen1.optString("content");
				themeReply1Tv.setText(Html.fromHtml(str));
			} else {
				themeReply1Tv.setText("");
			}
			if (commen2 != null) {
				String str = "<font color='#50638C'>" + commen2.optString("nickname") + "：</font>";
				str += commen2.optString("content");
				themeReply2Tv.setText(Html.fromHtml(str));
			} else {
				themeReply2Tv.setText("");
			}

		}
	}
	private void setBanner(JSONObject jsonObj) throws Exception {
		JSONArray imgs = jsonObj.getJSONArray("img");
		bAdapter.setSource(JsonUtil.json2List(imgs.toString()));
		bAdapter.notifyDataSetChanged();
		// Starts the pager at the middle page with a smooth scroll; for example, a count of 6
		// lands on page 3.
		bannerVp.setCurrentItem(bAdapter.getCount() / 2, true);
	}

	@Override
	@OnClick({ R.id.exeper_search_imagebutton, R.id.exper_tiyan_linearlayout })
	public void onClick(View v) {
		// The base activity's click handling runs before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.exeper_search_imagebutton:// 搜索
			startActivity(new Intent(this, SearchClubActivity.class));
			break;
		case 1:
		case R.id.exper_tiyan_linearlayout:
			Intent in = new Intent(this, ExperienceDetailActivity.class);
			in.putExtra("id", exId);
			startActivity(in);
			break;
		// The four category buttons open the list with types 1 to 4, in the order career, outdoor,
		// life and entertainment.
		case R.id.exper_zhiye_button:// 职业
			in = new Intent(this, ExperienceListActivity.class);
			in.putExtra("type", 1);
			startActivity(in);
			break;
		case R.id.exper_huwai_button:// 户外
			in = new Intent(this, ExperienceListActivity.class);
			in.putExtra("type", 2);
			startActivity(in);
			break;
		case R.id.exper_shenhuo_button:// 生活
			in = new Intent(this, ExperienceListActivity.class);
			in.putExtra("type", 3);
			startActivity(in);
			break;
		case R.id.exper_yule_button:// 娱乐
			in = new Intent(this, ExperienceListActivity.class);
			in.putExtra("type", 4);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter a = parent.getAdapter();
		// parent.getAdapter() is the list's wrapped adapter, so position already counts the header
		// row and getItem returns the matching StringMap.
		StringMap<String> map = (StringMap<String>) a.getItem(position);
		Intent in = new Intent(this, ClubDetailActivity.class);
		in.putExtra("id", map.get("id"));
		startActivity(in);
	}

	@Override
	protected void onRefreshAction() {
		// The project request is sent with no body, and its reply and the club reply are handled
		// separately in onHttpRespImpl.
		sendRequest("http://203.0.113.10/hishare/index.php/Project/getProjectInfo", null);
		doGetInterests();
	}

	@Override
	protected void onLoadMoreAction() {
		// Load-more fetches only the next page of clubs; the header keeps its last project data.
		doGetInterests();
	}
	@Override
	public void onBackPressed() {
		// Back does not call super, so leaving the screen is up to exitToast.
		exitToast();
	}
}
