/*
 * Shows the home layout under a hidden title bar and wires nine buttons, tab1 to tab9, each to
 * start its own page. Back on this screen calls the application's saftyExit instead of the default
 * back handling. Nothing is loaded or saved across recreation, so initData, saveTemp and
 * resumeTemp stay empty.
 */
package com.eldero.kuwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.experience.ExperienceActivity;
import com.eldero.bqc.activity.idear.IDearActivity;
import com.eldero.bqc.activity.mine.MineActivity;
import com.eldero.kuwei.KuWeiApplication;
import com.eldero.kuwei.activity.account.AccountActivity;
import com.eldero.kuwei.activity.group.GroupActivity;
import com.eldero.kuwei.activity.invites.InviteActivity;
import com.eldero.kuwei.activity.myasset.MyassetActivity;
import com.eldero.kuwei.activity.shop.ShopActivity;
import com.eldero.kuwei.activity.top.TopActivity;

/** The main screen: one button per top-level page; back leaves the app. */
public class HomeActivity extends BaseActivity {

	@Override
	protected void initView() {
		// Hiding the title bar lets the home layout take the whole screen.
		setTitleText(null);
		addContent(R.layout.home);
		// This must come after addContent, because the tab ids live in the home layout and
		// findViewById would return null before it is inflated.
		tab(R.id.tab1, ExperienceActivity.class);
		tab(R.id.tab2, IDearActivity.class);
		tab(R.id.tab3, MineActivity.class);
		tab(R.id.tab4, ShopActivity.class);
		tab(R.id.tab5, InviteActivity.class);
		tab(R.id.tab6, AccountActivity.class);
		tab(R.id.tab7, MyassetActivity.class);
		tab(R.id.tab8, GroupActivity.class);
		tab(R.id.tab9, TopActivity.class);
	}

	@Override
	protected void initData() {
	}

	/** The button id starts page. */
	private void tab(int id, final Class<?> page) {
		// page is final so that each anonymous listener keeps the class it was given;
		// tab(R.id.tab3, MineActivity.class) starts only MineActivity.
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, page));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// This does not call super, so back never just finishes this activity; the application's
		// exit path runs instead.
		KuWeiApplication.getInstance().saftyExit();
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	}
}
