/*
 * Shows the logged-in user's profile summary and a menu of entries. onResume reloads the avatar,
 * nickname, login streak, level and VIP badge from the UserInfo singleton each time the screen
 * comes back to the front. onClick opens the club, experience, activities, profile editing and
 * membership screens, while the other entries show a "建设中" toast. Back presses call exitToast
 * instead of closing the screen.
 */
package com.eldero.bqc.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的页面
 */
@ContentView(R.layout.mine)
public class MineActivity extends BaseActivity {

	@ViewInject(R.id.mine_friendmsg_imageview)
	private ImageView friendmsgIv;

	@ViewInject(R.id.mine_head_imageview)
	private ImageView headIv;
	@ViewInject(R.id.mine_iconvip_imageview)
	private ImageView iconvipIv;
	@ViewInject(R.id.mine_name_textview)
	private TextView nameTv;
	@ViewInject(R.id.mine_state_textview)
	private TextView stateTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The values are read here rather than in onCreate, so changes made while another screen
		// was open appear on return.
		UserInfo info = UserInfo.getInstance();
		displayImage(255, info.getHeadImg(), headIv,
				R.drawable.img_head);
		nameTv.setText(info.getNickname());
		// With continue_day 5 and auto_level 3 the text reads "您已经登录5天，目前等级3级".
		stateTv.setText("您已经登录" + info.getContinue_day() + "天，目前等级"
				+ info.getAuto_level() + "级");
		// The VIP badge shows only when user_type is exactly "1"; any other value, or null, hides
		// it.
		iconvipIv.setVisibility("1".equals(info.getUser_type()) ? View.VISIBLE
				: View.GONE);
	}

	@Override
	@OnClick({ R.id.mine_friendmsg_imageview, R.id.mine_friends_relativelayout,
			R.id.mine_club_relativelayout, R.id.mine_ex_relativelayout,
			R.id.mine_activies_relativelayout, R.id.mine_think_relativelayout,
			R.id.mine_service_relativelayout, R.id.mine_borrow_relativelayout,
			R.id.mine_order_relativelayout, R.id.mine_vip_relativelayout,
			R.id.mine_setting_relativelayout, R.id.mine_upload_relativelayout,R.id.mine_head_imageview })
	public void onClick(View v) {
		super.onClick(v);
		// The head image is in the @OnClick list but has no case, so its click reaches only
		// super.onClick.
		switch (v.getId()) {
		case R.id.mine_friendmsg_imageview:
		case R.id.mine_friends_relativelayout:
			showToast("建设中");
			break;
		case R.id.mine_club_relativelayout:
			startActivity(new Intent(this, MineClubActivity.class));
			break;
		case R.id.mine_ex_relativelayout:
			startActivity(new Intent(this, MineExperienceActivity.class));
			break;
		case R.id.mine_activies_relativelayout:
			startActivity(new Intent(this, MineActivitiesActivity.class));
			break;
		case R.id.mine_think_relativelayout:
			showToast("建设中");
			break;
		case R.id.mine_setting_relativelayout:
			startActivity(new Intent(this, ModifyUserinfoActivity.class));
			break;
		case R.id.mine_vip_relativelayout:
			startActivity(new Intent(this, ByVipActivity.class));
			break;
		case R.id.mine_service_relativelayout:
			showToast("建设中");
			break;
		case R.id.mine_borrow_relativelayout:
			showToast("建设中");
			break;
		case R.id.mine_order_relativelayout:
			showToast("建设中");
			break;
		case R.id.mine_upload_relativelayout:
			showToast("建设中");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// This replaces the default back behaviour, so pressing back does not simply finish this
		// screen.
		exitToast();
	}
}
