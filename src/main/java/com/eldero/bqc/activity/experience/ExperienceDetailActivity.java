/*
 * Shows one experience project: the id from the launching intent drives a detail request, and its
 * JSON reply fills the banner pager, the text fields, the counters and the button states. The
 * parsed reply is kept in fields so that the like reply, banner clicks and page changes can read
 * it later. Joining runs as a chain of activity results: the protocol screen, then the order
 * screen. A completed order or a PayResultEvent of type 1 reloads the detail. The activity
 * registers with EventBus only when an id is present, and it unregisters in onDestroy.
 */
package com.eldero.bqc.activity.experience;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.adapter.experience.BannerAdapter;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.bean.event.PayResultEvent;
import com.eldero.bqc.util.ImageHelper;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体验详情页
 */
@ContentView(R.layout.experience_detail)
public class ExperienceDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    @ViewInject(R.id.e_detail_banner_viewpager)
    private ViewPager bannerVp;
    @ViewInject(R.id.e_detail_join_button)
    private Button joinBtn;
    @ViewInject(R.id.e_detail_title_textview)
    private TextView titleTv;
    @ViewInject(R.id.e_detail_content_textview)
    private TextView contentTv;
    @ViewInject(R.id.e_detail_like_checkbox)
    private CheckBox likeCb;
    @ViewInject(R.id.e_detail_review_button)
    private Button reviewBtn;
    @ViewInject(R.id.e_detail_totalwomen_textview)
    private TextView totalWomenTv;
    @ViewInject(R.id.e_detail_totalmen_textview)
    private TextView totalMenTv;
    @ViewInject(R.id.e_detail_play_imageview)
    private ImageView playIv;
    @ViewInject(R.id.e_detail_vote_button)
    private Button voteBtn;
    @ViewInject(R.id.e_detail_total_textview)
    private TextView totalTv;

    /**
     * Project id from the intent extra "id"; it is sent with every request and passed on to the
     * reviews, vote and order screens.
     */
    private String id;

    private BannerAdapter bAdapter;
    /**
     * Array of banner entries from the last detail reply; null until one arrives, and null again
     * after onDestroy.
     */
    private JSONArray images;
    /**
     * Last detail reply; the like reply reads its like_num to work out the new count.
     */
    private JSONObject body;

    /**
     * Image URLs in the same order as images, so a page index selects the same entry in both.
     */
    private ArrayList<String> pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefBackBtn();
        setTitleText("体验");

        // A missing or empty id makes the activity close at once, before any request or EventBus
        // registration.
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            showToast("系统错误");
            finish();
        } else {
            bAdapter = new BannerAdapter(this);
            // The adapter reports banner clicks to this activity's onClick, which handles them
            // under case 1.
            bAdapter.setOnClickListener(this);
            bannerVp.setAdapter(bAdapter);

            doGetDetail();
            getLodding().show();
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        bannerVp.setOnPageChangeListener(this);
    }

    /**
     * Requests the detail for this id and the current user; the reply is handled in
     * onHttpRespImpl, where it is matched by URL.
     */
    private void doGetDetail() {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("user_id", UserInfo.getInstance().getId());
        sendRequest("http://203.0.113.10/hishare/index.php/Project/getProjectDetail", body);
    }

    private void doAddLike() {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("user_id", UserInfo.getInstance().getId());
        sendRequest("http://203.0.113.10/hishare/index.php/Project/addProjectLike", body);
    }

    /**
     * Each reply is told apart by its request URL; a failed reply of either kind only shows the
     * server message.
     */
    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        if (isRespFailed(result)) {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/getProjectDetail".equals(result.getUrl())) {
            // The whole reply is kept, so that later like and banner handlers can use it.
            body = new JSONObject(result.getResult());

            loadBanner(body);

            titleTv.setText(body.optString("title"));
            contentTv.setText(body.optString("content"));
            likeCb.setText(body.optString("like_num"));
            reviewBtn.setText(body.optString("comment_num"));
            // Each counter reads as limit/filled, e.g. total_num 20 and already_total 7 show
            // "20/7".
            totalTv.setText(body.optString("total_num") + "/"
                    + body.optString("already_total"));
            totalMenTv.setText(body.optString("boy_num") + "/"
                    + body.optString("already_boy"));
            totalWomenTv.setText(body.optString("girl_num") + "/"
                    + body.optString("already_girl"));

            // Once already_like is 1, the box is shown checked and disabled, so the user can't
            // send a second like.
            likeCb.setChecked(body.optInt("already_like") == 1);
            likeCb.setEnabled(!(body.optInt("already_like") == 1));

            voteBtn.setVisibility(body.optInt("has_vote") == 1 ? View.VISIBLE
                    : View.INVISIBLE);

            // The join button is shown only while already_join is 0; the space stays reserved
            // because INVISIBLE keeps the layout.
            joinBtn.setVisibility(body.optInt("already_join") == 0 ? View.VISIBLE
                    : View.INVISIBLE);

        } else if ("http://203.0.113.10/hishare/index.php/Project/addProjectLike".equals(result.getUrl())) {
            // The new count is the like_num from the last detail reply plus one, so 7 shows as 8,
            // without fetching the detail again.
            likeCb.setText(String.valueOf(body.optInt("like_num") + 1));
            likeCb.setChecked(true);
            likeCb.setEnabled(false);
        }
    }

    /**
     * Builds the URL list from each entry's "url" and hands it to the adapter; a reply without
     * images leaves the old banner and fields as they were.
     */
    private void loadBanner(JSONObject body) {
        images = body.optJSONArray("img");

        if (images == null || images.length() == 0) {
            return;
        }

        pics = new ArrayList<>(images.length());

        for (int i = 0; i < images.length(); i++) {
            JSONObject jo = images.optJSONObject(i);
            pics.add(jo.optString("url"));
        }

        bAdapter.setSource(pics);
        bAdapter.notifyDataSetChanged();

        // Setting the adapter does not report the first page as selected, so page 0 is selected
        // here to set the play icon for it.
        if (images.length() > 0) {
            onPageSelected(0);
        }
    }

    @Override
    @OnClick({ R.id.e_detail_join_button, R.id.e_detail_like_checkbox,
            R.id.e_detail_review_button, R.id.e_detail_vote_button })
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.e_detail_like_checkbox:
            doAddLike();
            getLodding().show();
            break;
        case R.id.e_detail_review_button:
            Intent intent3 = new Intent(this, ReviewsActivity.class);
            intent3.putExtra("id", id);
            startActivity(intent3);
            break;
        case R.id.e_detail_vote_button:
            Intent intent4 = new Intent(this, VoteActivity.class);
            intent4.putExtra("id", id);
            startActivity(intent4);
            break;
        case R.id.e_detail_join_button:
            Intent intent = new Intent(this, ExperienceProtocolActivity.class);
            startActivityForResult(intent, 0x5088);
            break;
        case 1:
            // banner page click; the tag holds the page index
            int idx = (Integer) v.getTag();
            JSONObject jo = images.optJSONObject(idx);
            if (jo == null) {
                return;
            }
            // An entry without "link" opens the full-size image viewer at this index; one with a
            // link is handed to an external app as video.
            if (!jo.has("link")) {
                ImageHelper.getInstance_2().showBigImage(pics, idx);
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(jo.optString("link"));
                it.setDataAndType(uri, "video/*");
                startActivity(it);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only RESULT_OK continues the chain: accepting the protocol opens the order screen, and an OK
     * from the order screen reloads the detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0x5088:
                Intent intent = new Intent(this, ExperienceOrderActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 0x5054);
                break;
            case 0x5054:
                doGetDetail();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Type 1 events are posted by the order screen after a free sign-up; reloading refreshes the
     * counters and hides the join button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {
        if (event != null && event.getType() == 1) {
            doGetDetail();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        body = null;
        images = null;
        pics = null;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Shows the play icon only for pages whose entry has a "link", which matches the video branch
     * in onClick.
     */
    @Override
    public void onPageSelected(int arg0) {
        JSONObject jo = images.optJSONObject(arg0);
        if (jo == null) {
            return;
        }
        playIv.setVisibility(!jo.has("link") ? View.GONE : View.VISIBLE);
    }

}
