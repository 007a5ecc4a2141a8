/*
 * Shows one club member's profile and lets the viewer change that member's role. onCreate reads
 * three required extras and requests the member detail. onHttpRespImpl fills the text views, and
 * five permission flags in the reply enable or grey out the action buttons. Each action button
 * asks for confirmation, then sends a role request keyed by the membership row id. When one of
 * those replies succeeds, the detail is requested again so the buttons show the new role, and
 * limitChanged is set. Leaving the screen returns RESULT_OK only after such a change, which tells
 * the caller to reload its list.
 */
package com.eldero.bqc.activity.experience;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.StringUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.club_user_detail)
public class ClubUserDetailActivity extends BaseActivity {
	@ViewInject(R.id.c_u_detail_head_imageview)
	private ImageView headIv;
	@ViewInject(R.id.c_u_detail_name_textview)
	private TextView nameTv;
	@ViewInject(R.id.c_u_detail_age_textview)
	private TextView ageTv;
	@ViewInject(R.id.c_u_detail_sex_textview)
	private TextView sexTv;
	@ViewInject(R.id.c_u_detail_school_textview)
	private TextView schoolTv;
	@ViewInject(R.id.c_u_detail_class_textview)
	private TextView classTv;
	@ViewInject(R.id.c_u_detail_birth_textview)
	private TextView birthTv;
	@ViewInject(R.id.c_u_detail_profession_textview)
	private TextView professionTv;
	@ViewInject(R.id.c_u_detail_place_textview)
	private TextView placeTv;
	@ViewInject(R.id.c_u_detail_dorm_textview)
	private TextView dormTv;
	@ViewInject(R.id.c_u_detail_friend_textview)
	private Button friendBtn;
	@ViewInject(R.id.c_u_detail_upload_textview)
	private Button uploadBtn;
	@ViewInject(R.id.c_u_detail_degrade_textview)
	private Button degradeBtn;
	@ViewInject(R.id.c_u_detail_out_textview)
	private Button outBtn;
	@ViewInject(R.id.c_u_detail_leader_textview)
	private Button leaderBtn;

	// id表字段
	private String id;
	// user_id表字段
	private String userId;
	// clubId 俱乐部的id
	private String clubId;
	// 是否更改过权限
	private boolean limitChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		userId = getIntent().getStringExtra("userId");
		clubId = getIntent().getStringExtra("clubId");
		// All three extras are required; if any is null or empty the screen shows an error toast
		// and closes before any request is sent, so the later code can rely on all three being
		// set.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(clubId)) {
			showToast("系统错误");
			finish();
			return;
		}
		setTitleText("会员信息");
		setDefBackBtn();
		doGetUserInfo();
		getLodding().show();
	}


	/**
	 * The detail request carries the member's user id, the club id under the key id, and the
	 * logged-in user's id from UserInfo.
	 */
	private void doGetUserInfo() {
		JsonObject saveJson = new JsonObject();
		saveJson.addProperty("user_id", userId);
		saveJson.addProperty("id", clubId);
		saveJson.addProperty("login_id", UserInfo.getInstance().getId());
		sendRequest("http://203.0.113.10/hishare/index.php/Project/userDetail", saveJson);
	}

	@Override
	protected void onHttpRespImpl(Result r) throws Exception {
		// A failed reply only shows the server's message, and the fields and buttons keep their
		// previous state.
		if (isRespFailed(r)) {
			showToast(r.getrMessage());
			return;
		}
		if ("http://203.0.113.10/hishare/index.php/Project/userDetail".equals(r.getUrl())) {
			JSONObject jsonObj = new JSONObject(r.getResult());
			displayImage(255, jsonObj.optString("head_img"), headIv, R.drawable.img_head);
			nameTv.setText(jsonObj.optString("nickname"));
			ageTv.setText(jsonObj.optString("age"));
			sexTv.setText(StringUtil.getSexString(jsonObj.optString("sex")));
			schoolTv.setText(jsonObj.optString("school"));
			classTv.setText(jsonObj.optString("class"));
			birthTv.setText(jsonObj.optString("birthday"));
			professionTv.setText(jsonObj.optString("prefession"));
			placeTv.setText(jsonObj.optString("distric"));
			dormTv.setText(jsonObj.optString("hostel"));
			// optInt gives 0 for a missing or non-numeric flag, so an absent flag leaves its
			// button disabled.
			setLimitTags(jsonObj.optInt("beDirector"), jsonObj.optInt("beAdmin"), jsonObj.optInt("beMember"), jsonObj.optInt("deleteMember"), jsonObj.optInt("beFriend"));
		} else if ("http://203.0.113.10/hishare/index.php/Project/beMember".equals(r.getUrl()) || "http://203.0.113.10/hishare/index.php/Project/deleteMember".equals(r.getUrl()) || "http://203.0.113.10/hishare/index.php/Project/beAdmin".equals(r.getUrl()) || "http://203.0.113.10/hishare/index.php/Project/beDirector".equals(r.getUrl())) {//降级，踢出，管理，社长转让
			// 从新请求
			doGetUserInfo();
			// tag改变
			limitChanged = true;
		}
	}

	@Override
	@OnClick({ R.id.c_u_detail_friend_textview, R.id.c_u_detail_upload_textview, R.id.c_u_detail_degrade_textview, R.id.c_u_detail_out_textview, R.id.c_u_detail_leader_textview })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c_u_detail_friend_textview://加好友 暂不实现
			showToast("建设中");
			break;
		case R.id.c_u_detail_upload_textview:// 升级管理员
			// Nothing is sent until the user confirms. The request uses the membership row id, not
			// userId, and its success reply triggers a fresh detail request that updates the
			// buttons.
			getDialogs().showConfirmDialog(null, "确定要将该用户升级为管理员吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JsonObject saveJson = new JsonObject();
					saveJson.addProperty("id", id);
					sendRequest("http://203.0.113.10/hishare/index.php/Project/beAdmin", saveJson);
					getLodding().show();
				}
			}, null);
			break;
		case R.id.c_u_detail_degrade_textview:// 降为会员
			// Same confirm-then-send flow as the upgrade button, using the demote request.
			getDialogs().showConfirmDialog(null, "确定要将该用户降为会员吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JsonObject saveJson = new JsonObject();
					saveJson.addProperty("id", id);
					sendRequest("http://203.0.113.10/hishare/index.php/Project/beMember", saveJson);
					getLodding().show();
				}
			}, null);
			break;
		case R.id.c_u_detail_out_textview:// 剔除出社
			// Same flow, using the remove-from-club request; a successful reply still refetches
			// this member's detail.
			getDialogs().showConfirmDialog(null, "确定要将该用户剔除出社吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JsonObject saveJson = new JsonObject();
					saveJson.addProperty("id", id);
					sendRequest("http://203.0.113.10/hishare/index.php/Project/deleteMember", saveJson);
					getLodding().show();
				}
			}, null);
			break;

		// Same flow, using the leader-transfer request, which changes both this member's flags and
		// the viewer's.
		case R.id.c_u_detail_leader_textview:// 社长转让
			getDialogs().showConfirmDialog(null, "确定要将社长转让给该用户吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JsonObject saveJson = new JsonObject();
					saveJson.addProperty("id", id);
					sendRequest("http://203.0.113.10/hishare/index.php/Project/beDirector", saveJson);
					getLodding().show();
				}
			}, null);
			break;
		// The title-bar back button reports the same result as onBackPressed: RESULT_OK if any
		// role request succeeded on this screen, otherwise RESULT_CANCELED.
		case R.id.titlebar_back_mybtn:
			setResult(limitChanged ? RESULT_OK : RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 设置权限tag
	 * 
	 * @param beDirector
	 *            社长转让
	 * @param beAdmin
	 *            加管理员
	 * @param beMember
	 *            设置成成员
	 * @param deleteMember
	 *            删除成员
	 * @param beFriend
	 *            加好友
	 */
	private void setLimitTags(int beDirector, int beAdmin, int beMember, int deleteMember, int beFriend) {
		// Only a flag equal to 1 enables its button. For example, beAdmin 1 with beMember 0 leaves
		// the upgrade button active and the degrade button greyed out.
		setClickable(friendBtn, beFriend == 1);
		setClickable(uploadBtn, beAdmin == 1);
		setClickable(degradeBtn, beMember == 1);
		setClickable(outBtn, deleteMember == 1);
		setClickable(leaderBtn, beDirector == 1);
	}

	/**
	 * 设置成可点击或不可点击样式
	 * 
	 * @param tag
	 *            权限按钮
	 * @param clickable
	 *            是否可点击
	 */
	private void setClickable(Button tag, boolean clickable) {
		// The background and text colour are switched together with clickable and enabled, so a
		// disabled button neither reacts to taps nor looks active.
		if (clickable) {
			tag.setBackgroundResource(R.drawable.ty_hyxx_large);
			tag.setTextColor(getResources().getColor(R.color.theme_blue));
			tag.setClickable(true);
			tag.setEnabled(true);
		} else {
			tag.setBackgroundResource(R.drawable.ty_hyxx_large_unclick);
			tag.setTextColor(getResources().getColor(R.color.gray1));
			tag.setClickable(false);
			tag.setEnabled(false);
		}
	}
	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		setResult(limitChanged ? RESULT_OK : RESULT_CANCELED);
		super.onBackPressed();
	}
}
