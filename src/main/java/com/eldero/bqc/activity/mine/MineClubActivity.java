/*
 * Shows two lists of the user's clubs as ViewPager pages, each a MineClubFragment given a "type"
 * argument. It also offers a title-bar menu button labelled for creating a club. Tab clicks move
 * the pager, and page changes check the matching tab. onDestroy drops the fragment array.
 */
package com.eldero.bqc.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.activity.experience.AddClubActivity;
import com.eldero.bqc.adapter.mine.CommentPagerAdapter;
import com.eldero.bqc.fragment.BaseFragment;
import com.eldero.bqc.fragment.mine.MineClubFragment;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的趣社
 */
@ContentView(R.layout.mine_club)
public class MineClubActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	@ViewInject(R.id.mine_club_pages_viewpager)
	private ViewPager contentVp;

	@ViewInject(R.id.mine_club_tab1_radiobutton)
	private RadioButton tab1Rb;
	@ViewInject(R.id.mine_club_tab2_radiobutton)
	private RadioButton tab2Rb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的趣社");
		setDefBackBtn();
		// The menu button's id, titlebar_menu_mybtn, has a case in onClick that opens
		// AddClubActivity.
		setDefMenuBtn("创建趣社");
		adapter = new CommentPagerAdapter(getFragments(), getSupportFragmentManager());
		contentVp.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		contentVp.setOnPageChangeListener(this);
	}

	private CommentPagerAdapter adapter;
	private BaseFragment[] fragments;
	private BaseFragment[] getFragments() {
		// The first page gets type "2" and the second type "1", so the first tab shows the type
		// "2" list; swapping these changes which list each tab shows.
		fragments = new BaseFragment[2];
		MineClubFragment f1 = new MineClubFragment();
		Bundle args = new Bundle();
		args.putString("type", "2");
		f1.setArguments(args);
		fragments[0] = f1;
		
		MineClubFragment f2 = new MineClubFragment();
		// A new Bundle is needed because setArguments keeps the Bundle passed in, so reusing f1's
		// would change its type.
		args = new Bundle();
		args.putString("type", "1");
		f2.setArguments(args);
		fragments[1] = f2;
		return fragments;
	}

	@Override
	@OnClick({ R.id.mine_club_tab1_radiobutton,
			R.id.mine_club_tab2_radiobutton })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_club_tab1_radiobutton:
			contentVp.setCurrentItem(0);
			break;
		case R.id.mine_club_tab2_radiobutton:
			contentVp.setCurrentItem(1);
			break;
		// This id is not in the @OnClick list above, so this case runs only when the menu button's
		// click is routed to onClick.
		case R.id.titlebar_menu_mybtn:
			startActivity(new Intent(this, AddClubActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Any position other than 0 or 1 leaves the tabs unchanged.
		switch (pos) {
		case 0:
			tab1Rb.setChecked(true);
			break;
		case 1:
			tab2Rb.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the slots and the field drops this activity's references to both fragments.
		if (fragments != null) {
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = null;
			}
			fragments = null;
		}
	}
}
