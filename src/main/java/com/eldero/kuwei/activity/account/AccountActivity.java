/*
 * Inflates the account layout and routes clicks on nine views through one onClick switch. Each
 * navigation case starts its screen with a plain Intent; the logout case clears state and restarts
 * from the launcher. The nickname is set in onResume rather than initView, so a name changed on
 * the profile screen shows on return. Ids outside the switch fall back to BaseActivity.onClick.
 */
package com.eldero.kuwei.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.bqc.R;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.SPUtil;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.BaseActivity;
import com.eldero.kuwei.activity.group.ActivityList;
import com.eldero.kuwei.activity.group.PublishActivity;
import com.eldero.kuwei.activity.lan.TopicSetting;
import com.eldero.kuwei.activity.shop.OrderActivity;

/**
 * 账户: the user's name, and the way to the profile, my orders, my topics, my posts, my events,
 * favourites, messages, notifications and log out.
 */
public class AccountActivity extends BaseActivity {
	private TextView t_name;

	@Override
	protected void initView() {
		addContent(R.layout.activity_account);
		setTitleText("账户");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		t_name = (TextView) findViewById(R.id.t_name);
		// The activity itself listens on all nine views, and onClick tells them apart by id, so a
		// new entry needs both a listener here and a case below.
		findViewById(R.id.ll_personinfo).setOnClickListener(this);
		findViewById(R.id.b_myorder).setOnClickListener(this);
		findViewById(R.id.t_talk).setOnClickListener(this);
		findViewById(R.id.t_public).setOnClickListener(this);
		findViewById(R.id.t_play).setOnClickListener(this);
		findViewById(R.id.b_mycollect).setOnClickListener(this);
		findViewById(R.id.b_mymessage).setOnClickListener(this);
		findViewById(R.id.mInfo).setOnClickListener(this);
		findViewById(R.id.b_logout).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, after initView has set t_name, so the shown
		// name follows changes made on other screens.
		t_name.setText(UserInfo.getInstance().getNickname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personinfo:
			startActivity(new Intent(this, PersonInfoActivity.class));
			break;
		case R.id.b_myorder:
			startActivity(new Intent(this, OrderActivity.class));
			break;
		case R.id.t_talk:
			startActivity(new Intent(this, TopicSetting.class));
			break;
		case R.id.t_public:
			startActivity(new Intent(this, PublishActivity.class));
			break;
		case R.id.t_play:
			// This is the only entry here that passes an extra: flag 1 goes to ActivityList.
			startActivity(new Intent(this, ActivityList.class).putExtra("flag", 1));
			break;
		case R.id.b_mycollect:
			startActivity(new Intent(this, MyCollectActivity.class));
			break;
		case R.id.b_mymessage:
			startActivity(new Intent(this, MyMessageListActivity.class));
			break;
		case R.id.mInfo:
			startActivity(new Intent(this, InfoActivity.class));
			break;
		case R.id.b_logout:
			// Forgets the user, turns auto-login off and starts the app again from its launcher.
			UserInfo.getInstance().cleanCache();
			SPUtil.put("xml_setting", "auto_login", false);
			// The init flag is reset before saftyExit runs, so the restarted app does not see the
			// old initialised state.
			KuWeiApplication.getInstance().changehasInit(false);
			KuWeiApplication.getInstance().saftyExit();
			// The launch intent is started from this activity after saftyExit, so the app comes
			// back at its launcher screen as a fresh start.
			startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
			break;
		default:
			// Ids not listed above reach BaseActivity's handler.
			super.onClick(v);
		}
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
