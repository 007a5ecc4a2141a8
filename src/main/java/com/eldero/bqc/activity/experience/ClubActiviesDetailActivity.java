/*
 * Shows one club activity fetched by the id from the launching intent. From it the user can like
 * or join the activity, open its comments or participant list, or enlarge its pictures. Every
 * request goes through the inherited sendRequest and is answered in onHttpRespImpl, which tells
 * responses apart by URL. The detail response fills the views and the pics field, while like and
 * join responses only trigger a fresh detail request, so counts and button states always come from
 * the server. pics is shared between pushImages and the thumbnail click handler, which reads it by
 * the index kept in each view's tag.
 */
package com.eldero.bqc.activity.experience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.ConvertUtil;
import com.eldero.bqc.util.ImageHelper;
import com.eldero.bqc.util.JsonUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONObject;

@ContentView(R.layout.club_activies_detail)
public class ClubActiviesDetailActivity extends BaseActivity {

	@ViewInject(R.id.c_a_detail_title_textview)
	private TextView titleTv;

	@ViewInject(R.id.c_a_detail_limit_textview)
	private TextView limitTv;

	@ViewInject(R.id.c_a_detail_content_textview)
	private TextView contentTv;

	@ViewInject(R.id.c_a_detail_pics_gridlayout)
	private GridLayout picsGl;

	@ViewInject(R.id.c_a_detail_review_button)
	private Button reviewBtn;

	@ViewInject(R.id.c_a_detail_like_checkbox)
	private CheckBox likeCb;

	@ViewInject(R.id.c_a_detail_current_button)
	private Button currentBtn;

	@ViewInject(R.id.c_a_detail_apply_button)
	private Button applyBtn;

	private int imgHeight;

	private int imgWidth;

	private int imgMargin;

	private ArrayList<String> pics;

	private String id;

	private String clubId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		clubId = getIntent().getStringExtra("clubId");
		// Both ids are required: id for every request and clubId for opening the participant list.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(clubId)) {
			showToast("系统出错");
			finish();
		} else {
			setDefBackBtn();
			setTitleText("活动");

			imgHeight = ConvertUtil.dip2px(this, 80);
			imgWidth = ConvertUtil.dip2px(this, 100);
			imgMargin = ConvertUtil.dip2px(this, 10);

			doGetActiviesDetail();
			getLodding().show();
		}
	}

	private void doGetActiviesDetail() {
		JsonObject j = new JsonObject();
		j.addProperty("id", id);
		j.addProperty("user_id", UserInfo.getInstance().getId());
		sendRequest("http://203.0.113.10/hishare/index.php/Project/gameDetail", j);
	}

	private void doAddLike(String id) {
		JsonObject j = new JsonObject();
		j.addProperty("id", id);
		j.addProperty("user_id", UserInfo.getInstance().getId());
		sendRequest("http://203.0.113.10/hishare/index.php/Project/addProjectLike", j);
	}

	private void doJoinActivies(String id) {
		JsonObject j = new JsonObject();
		j.addProperty("id", id);
		j.addProperty("user_id", UserInfo.getInstance().getId());
		sendRequest("http://203.0.113.10/hishare/index.php/Project/joinGame", j);
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
		} else if ("http://203.0.113.10/hishare/index.php/Project/gameDetail".equals(r.getUrl())) {
			// The result string is parsed as the activity object itself; optString yields an empty
			// string for an absent field, so a missing count shows as empty text instead of
			// throwing.
			JSONObject b = new JSONObject(r.getResult());
			titleTv.setText(b.optString("title"));
			contentTv.setText(b.optString("content"));
			limitTv.setText("参与人数上限：" + b.optString("total_num") + "人");
			currentBtn.setText("已参与人数：" + b.optString("user_num") + "人");
			likeCb.setText(b.optString("like_num"));
			reviewBtn.setText(b.optString("comment_num"));
			pics = (ArrayList<String>) JsonUtil.json2List(b
					.optString("img"));

			pushImages(pics);
			// An already_join of 0 shows the apply button; any other value hides it with
			// INVISIBLE, which keeps its space in the layout.
			applyBtn.setVisibility(0 == b.optInt("already_join") ? View.VISIBLE
					: View.INVISIBLE);
			likeCb.setChecked(1 == b.optInt("already_like"));
			// Once liked, the checkbox stays checked and disabled, so a user can like only once
			// from this screen.
			likeCb.setEnabled(1 == b.optInt("already_like") ? false : true);
		} else if ("http://203.0.113.10/hishare/index.php/Project/addProjectLike".equals(r.getUrl())) {
			// Like and join replies carry nothing used here; a new detail request refreshes
			// counts, the apply button and the like state.
			doGetActiviesDetail();
		} else if ("http://203.0.113.10/hishare/index.php/Project/joinGame".equals(r.getUrl())) {
			doGetActiviesDetail();
		}
	}

	private void pushImages(ArrayList<String> pics) {
		// Clearing first keeps thumbnails from doubling when the detail is reloaded after a like
		// or join.
		picsGl.removeAllViews();
		// A null or empty list hides the whole grid.
		if (pics == null || pics.isEmpty()) {
			picsGl.setVisibility(View.GONE);
		} else {
			picsGl.setVisibility(View.VISIBLE);
			for (int i = 0; i < pics.size(); i++) {
				ImageView iv = createImageView(i);
				displayImage(0, pics.get(i), iv,
						R.drawable.imgbg);
				picsGl.addView(iv);
			}
		}
	}

	private ImageView createImageView(int index) {
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.height = imgHeight;
		lp.width = imgWidth;
		lp.setMargins(0, 0, imgMargin, imgMargin);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(lp);
		iv.setOnClickListener(this);
		// shared id for all thumbnails; the tag holds the image index
		iv.setId(1091);
		iv.setTag(index);
		return iv;
	}

	@Override
	@OnClick({ R.id.c_a_detail_current_button, R.id.c_a_detail_review_button,
			R.id.c_a_detail_apply_button, R.id.c_a_detail_like_checkbox })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Every thumbnail lands here; its tag, set in createImageView, selects which entry of pics
		// opens first, so the third thumbnail passes index 2.
		case 1091:
			ImageHelper.getInstance_2().showBigImage(pics,
					(Integer) v.getTag());
			break;
		case R.id.c_a_detail_current_button:
			Intent i = new Intent(this, ClubUsersActivity.class);
			i.putExtra("aid", id);
			i.putExtra("id", clubId);
			i.putExtra("model", 2);
			startActivity(i);
			break;
		// Clicking the checkbox sends a like; the detail refresh that follows resets its checked
		// and enabled state from the server reply.
		case R.id.c_a_detail_like_checkbox:
			doAddLike(id);
			getLodding().show();
			break;
		case R.id.c_a_detail_review_button:
			Intent i2 = new Intent(this, ReviewsActivity.class);
			i2.putExtra("id", id);
			startActivity(i2);
			break;
		case R.id.c_a_detail_apply_button:
			doJoinActivies(id);
			getLodding().show();
			break;
		}
	}

}
