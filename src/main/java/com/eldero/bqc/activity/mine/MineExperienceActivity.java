/*
 * Shows three tabs of experience lists, each a MineExperienceFragment that differs only by its
 * "type" argument of "1", "2" or "3", hosted in a ViewPager through CommentPagerAdapter.
 * Radio-button clicks move the pager and page selection checks the matching radio button, so tabs
 * and pages stay in step in both directions. Tab number n always maps to pager position and array
 * index n-1.
 */
package com.eldero.bqc.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.adapter.mine.CommentPagerAdapter;
import com.eldero.bqc.fragment.BaseFragment;
import com.eldero.bqc.fragment.mine.MineExperienceFragment;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.mine_experience)
public class MineExperienceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.mine_experience_tab1_radiobutton)
    private RadioButton tab1Rb;
    @ViewInject(R.id.mine_experience_tab2_radiobutton)
    private RadioButton tab2Rb;
    @ViewInject(R.id.mine_experience_tab3_radiobutton)
    private RadioButton tab3Rb;
    @ViewInject(R.id.mine_experience_pages_viewpager)
    private ViewPager contentVp;
    private CommentPagerAdapter adapter;
    /**
     * Filled by getFragments during onCreate and emptied in onDestroy.
     */
    private BaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("我的体验");
        setDefBackBtn();

        // getFragments has to run before setAdapter because the adapter is built from the array it
        // returns.
        adapter = new CommentPagerAdapter(
                getFragments(), getSupportFragmentManager());
        contentVp.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Without this registration, swiping would change the page but leave the old radio button
        // checked.
        contentVp.setOnPageChangeListener(this);
    }

    /**
     * Builds a new array on every call and stores it in the field as well as returning it.
     */
    private BaseFragment[] getFragments() {
        fragments = new BaseFragment[3];
        MineExperienceFragment mcf = new MineExperienceFragment();
        // Each fragment gets its own Bundle, and only the "type" value differs between the three.
        Bundle b = new Bundle();
        b.putString("type", "1");
        mcf.setArguments(b);
        fragments[0] = mcf;

        MineExperienceFragment mcf1 = new MineExperienceFragment();
        Bundle b1 = new Bundle();
        b1.putString("type", "2");
        mcf1.setArguments(b1);
        fragments[1] = mcf1;

        MineExperienceFragment mcf2 = new MineExperienceFragment();
        Bundle b2 = new Bundle();
        b2.putString("type", "3");
        mcf2.setArguments(b2);
        fragments[2] = mcf2;
        return fragments;
    }

    @Override
    @OnClick({R.id.mine_experience_tab1_radiobutton,
            R.id.mine_experience_tab2_radiobutton,
            R.id.mine_experience_tab3_radiobutton})
    public void onClick(View v) {
        super.onClick(v);
        // Tab n moves to page n-1. If the page changes, the pager then calls onPageSelected, which
        // re-checks the same button.
        switch (v.getId()) {
            case R.id.mine_experience_tab1_radiobutton:
                contentVp.setCurrentItem(0);
                break;
            case R.id.mine_experience_tab2_radiobutton:
                contentVp.setCurrentItem(1);
                break;
            case R.id.mine_experience_tab3_radiobutton:
                contentVp.setCurrentItem(2);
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
    public void onPageSelected(int arg0) {
        // Positions outside 0 to 2 leave the radio buttons unchanged.
        switch (arg0) {
            case 0:
                tab1Rb.setChecked(true);
                break;
            case 1:
                tab2Rb.setChecked(true);
                break;
            case 2:
                tab3Rb.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that runs before onCreate has built the array.
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++)
                fragments[i] = null;
            fragments = null;
        }
    }
}
