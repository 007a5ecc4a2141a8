/*
 * Shows one idea's details, fetched by the id passed in the intent: text fields, a picture grid,
 * up to two comments, a like count and an apply button. doGetDetail and doAddLike post JSON
 * through sendRequest, and onHttpRespImpl tells the replies apart by URL. The detail reply is kept
 * in body, and the like reply reads it to show the new count, so a like shows the right count only
 * after the detail has loaded. Tapping a picture opens all pictures full size, starting at that
 * one.
 */
package com.eldero.bqc.activity.idear;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.activity.experience.ReviewsActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.ConvertUtil;
import com.eldero.bqc.util.ImageHelper;
import com.eldero.bqc.util.JsonUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：创想详情页面
 */
@ContentView(R.layout.idear_detail)
public class IDearDetailActivity extends BaseActivity {

	@ViewInject(R.id.idear_detail_like_checkbox)
	private CheckBox likeCb;

	@ViewInject(R.id.idear_detail_review_button)
	private Button reviewBtn;

	@ViewInject(R.id.idear_detail_title_textview)
	private TextView titleTv;

	@ViewInject(R.id.idear_detail_content_textview)
	private TextView contentTv;

	@ViewInject(R.id.idear_detail_status_textview)
	private TextView statusTv;

	@ViewInject(R.id.idear_detail_totalprice_textview)
	private TextView totalpriceTv;

	@ViewInject(R.id.idear_detail_date_textview)
	private TextView dateTv;

	@ViewInject(R.id.idear_detail_yield_textview)
	private TextView yieldTv;

	@ViewInject(R.id.idear_detail_author_textview)
	private TextView authorTv;

	@ViewInject(R.id.idear_detail_apply_button)
	private Button applyBtn;

	@ViewInject(R.id.idear_detail_pics_gridlayout)
	private GridLayout picsGl;

	@ViewInject(R.id.idear_detail_reply1_linearlayout)
	private LinearLayout reply1Ll;

	@ViewInject(R.id.idear_detail_reply2_linearlayout)
	private LinearLayout reply2Ll;

	@ViewInject(R.id.idear_detail_rname1_textview)
	private TextView rname1Tv;

	@ViewInject(R.id.idear_detail_rdate1_textview)
	private TextView rdate1Tv;

	@ViewInject(R.id.idear_detail_rcontent1_textview)
	private TextView rcontent1Tv;

	@ViewInject(R.id.idear_detail_rname2_textview)
	private TextView rname2Tv;

	@ViewInject(R.id.idear_detail_rdate2_textview)
	private TextView rdate2Tv;

	@ViewInject(R.id.idear_detail_rcontent2_textview)
	private TextView rcontent2Tv;

	/**
	 * Picture URLs from the last detail reply, used both for the grid and for the full-size
	 * viewer.
	 */
	private ArrayList<String> pics;

	private String id;

	/**
	 * Last detail reply; the like handler reads like_num from it.
	 */
	private JSONObject body;

	/** 图片控件的高度 */
	private int imgHeight;
	/** 图片控件的宽度 */
	private int imgWidth;
	/** 图片控件的右边距和下边距 */
	private int imgMargin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		// Without an id there is nothing to load, so the screen closes right away.
		if (TextUtils.isEmpty(id)) {
			showToast("系统错误");
			finish();
		} else {
			setTitleText("创想");
			setDefBackBtn();
			imgHeight = ConvertUtil.dip2px(this, 80);
			imgWidth = ConvertUtil.dip2px(this, 100);
			imgMargin = ConvertUtil.dip2px(this, 10);
			doGetDetail();
			getLodding().show();
		}
	}

	/**
	 * 从服务器获取项目详细信息
	 */
	private void doGetDetail() {
		// Sends the idea id with the current user's id.
		JsonObject body = new JsonObject();
		body.addProperty("id", id);
		body.addProperty("user_id", UserInfo.getInstance().getId());
		sendRequest("http://203.0.113.1/hishare/index.php/Think/getThinkList", body);
	}

	/**
	 * 喜欢创想
	 */
	private void doAddLike(String id) {
		JsonObject body = new JsonObject();
		body.addProperty("id", id);
		body.addProperty("user_id", UserInfo.getInstance().getId());
		sendRequest("http://203.0.113.1/hishare/index.php/Project/addProjectLike", body);
	}

	@Override
	protected void onHttpRespImpl(Result result) throws Exception {
		if (isRespFailed(result)) {
			showToast(result.getrMessage());
		} else if ("http://203.0.113.1/hishare/index.php/Think/getThinkList".equals(result.getUrl())) {

			// Stores the parsed detail so that a later like reply can add one to its like_num.
			body = new JSONObject(result.getResult());
			// optString gives an empty string for a missing key, so absent fields show as empty
			// text or as the bare prefix or suffix.
			titleTv.setText(body.optString("title"));
			contentTv.setText(body.optString("content"));
			statusTv.setText(body.optString(""));
			totalpriceTv.setText("￥" + body.optString("total"));
			dateTv.setText(body.optString("sign_endtime"));
			yieldTv.setText(body.optString("rate") + "%");
			authorTv.setText("发布者：" + body.optString("nickname"));
			likeCb.setText(body.optString("like_num"));
			reviewBtn.setText(body.optString("comment_num"));
			// img holds a JSON list of picture URLs, and pushImages rebuilds the grid from it.
			pics = (ArrayList<String>) JsonUtil.json2List(body.optString("img"));
			pushImages(pics);
			setReply(body);
			// An already_like of 1 checks and disables the like box, so the user cannot like twice
			// from this screen. Any other value leaves it unchecked and enabled.
			int alreadyLike = body.optInt("already_like");
			likeCb.setChecked(1 == alreadyLike);
			likeCb.setEnabled(1 == alreadyLike ? false : true);
			// With no sign-up end time the apply button is INVISIBLE, which still keeps its space
			// in the layout.
			applyBtn.setVisibility(TextUtils.isEmpty(body.optString("sign_endtime")) ? View.INVISIBLE : View.VISIBLE);
		} else if ("http://203.0.113.1/hishare/index.php/Project/addProjectLike".equals(result.getUrl())) {
			// The count comes from the stored detail plus one, not from the like reply. For
			// example, like_num 4 shows 5.
			likeCb.setText(String.valueOf(body.optInt("like_num") + 1));
			likeCb.setChecked(true);
			likeCb.setEnabled(false);
		}
	}

	/**
	 * Fills the two comment rows from the first two entries of the comment array and hides each
	 * row whose entry is absent.
	 */
	private void setReply(JSONObject body) {
		JSONArray arr = body.optJSONArray("comment");
		// optJSONObject gives null for an index past the end. A one-element array fills row one
		// and hides row two, and a missing array hides both.
		JSONObject reply1 = arr == null ? null : arr.optJSONObject(0);
		JSONObject reply2 = arr == null ? null : arr.optJSONObject(1);

		if (reply1 == null && reply2 == null) {
			reply1Ll.setVisibility(View.GONE);
			reply2Ll.setVisibility(View.GONE);
		} else {
			if (reply1 != null) {
				rname1Tv.setText(reply1.optString("nickname"));
				rdate1Tv.setText(reply1.optString("created_time"));
				rcontent1Tv.setText(reply1.optString("content"));
				reply1Ll.setVisibility(View.VISIBLE);
			} else {
				reply1Ll.setVisibility(View.GONE);
			}

			if (reply2 != null) {
				rname2Tv.setText(reply2.optString("nickname"));
				rdate2Tv.setText(reply2.optString("created_time"));
				rcontent2Tv.setText(reply2.optString("content"));
				reply2Ll.setVisibility(View.VISIBLE);
			} else {
				reply2Ll.setVisibility(View.GONE);
			}
		}
	}

	private void pushImages(ArrayList<String> pics) {
		// Clearing first keeps a repeated detail reply from adding duplicate thumbnails.
		picsGl.removeAllViews();
		if (pics == null || pics.isEmpty()) {
			picsGl.setVisibility(View.GONE);
		} else {
			picsGl.setVisibility(View.VISIBLE);
			for (int i = 0; i < pics.size(); i++) {
				ImageView iv = createImageView(i);
				displayImage(0, pics.get(i), iv, R.drawable.imgbg);
				picsGl.addView(iv);
			}
		}
	}

	private ImageView createImageView(int index) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = imgHeight;
		params.width = imgWidth;
		params.setMargins(0, 0, imgMargin, imgMargin);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ScaleType.CENTER_CROP);
		iv.setLayoutParams(params);
		iv.setOnClickListener(this);
		// Every thumbnail gets this same id, which onClick matches to recognise a picture tap. The
		// tag holds the picture's position in pics.
		iv.setId(1001 + 90);
		iv.setTag(index);
		return iv;
	}

	@Override
	@OnClick({ R.id.idear_detail_like_checkbox, R.id.idear_detail_review_button, R.id.idear_detail_apply_button })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.idear_detail_like_checkbox:
			// Tapping the like box only sends the request. The checked state and the count are set
			// when the reply arrives.
			doAddLike(id);
			getLodding().show();
			break;
		case R.id.idear_detail_review_button:
			Intent intent = new Intent(this, ReviewsActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.idear_detail_apply_button:
			Intent intent_2 = new Intent(this, IDearOrderActivity.class);
			intent_2.putExtra("id", id);
			startActivity(intent_2);
			break;
		// 图片控件
		case 1001 + 90:
			// The tag set in createImageView is the picture's index, so the viewer opens at the
			// tapped picture.
			ImageHelper.getInstance_2().showBigImage(pics, (Integer) v.getTag());
			break;
		default:
			break;
		}
	}

}
