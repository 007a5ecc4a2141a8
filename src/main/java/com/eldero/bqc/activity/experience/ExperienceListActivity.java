/*
 * Shows a paged, pull-to-refresh list of experience projects for one category, which is chosen by
 * the intent extra "type". Refresh and load-more both send the same list request, with the base
 * class's paging values. Each reply is turned into a list of string maps and handed to the base
 * class, which manages list state. Tapping a row opens the detail screen for that row's id.
 */
package com.eldero.bqc.activity.experience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseListViewActivity;
import com.eldero.bqc.adapter.experience.ExperienceListAdapter;
import com.eldero.bqc.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.internal.StringMap;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.List;

import org.json.JSONObject;

/**
 * 体验列表页
 */
@ContentView(R.layout.experience_list)
public class ExperienceListActivity extends BaseListViewActivity {

    /**
     * Category codes sent as "secondtype"; any other value for the extra, including a missing one
     * (-1), shows an error and closes the screen.
     */
    public static final int TYPE_HUWAI = 2;
    public static final int TYPE_SHENHUO = 3;
    public static final int TYPE_YULE = 4;
    public static final int TYPE_ZHIYE = 1;

    private ExperienceListAdapter adapter;

    /**
     * Category code taken from the intent; it stays fixed for the activity's lifetime.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type", -1);
        switch (type) {
        case TYPE_HUWAI:
            setTitleText("户外");
            break;
        case TYPE_SHENHUO:
            setTitleText("生活");
            break;
        case TYPE_YULE:
            setTitleText("娱乐");
            break;
        case TYPE_ZHIYE:
            setTitleText("职业");
            break;
        default:
            showToast("系统错误");
            finish();
            // The return skips the list setup, because the activity is already finishing.
            return;
        }

        initPullRefreshListView();
        setDefBackBtn();

        adapter = new ExperienceListAdapter(this);
        mMainList.setAdapter(adapter);

        // Starting a refresh here triggers onRefreshAction, which sends the first list request.
        mPullRefreshListView.setRefreshing();
    }

    /**
     * currentPageNum and pageSize come from the base class, which is expected to advance them
     * between refresh and load-more.
     */
    private void getExps() {
        JsonObject body = new JsonObject();
        body.addProperty("start", currentPageNum);
        body.addProperty("limit", pageSize);
        body.addProperty("secondtype", type);
        sendRequest("http://203.0.113.10/hishare/index.php/Project/getProjectList", body);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        if (isRespFailed(result)) {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/getProjectList".equals(result.getUrl())) {
            // Only the "project" field is parsed; Gson turns each object into a StringMap, so
            // every value is read later as a string key lookup.
            List<StringMap<String>> list = JsonUtil
                    .json2Entity(
                            new JSONObject(result.getResult()).optString("project"),
                            List.class);
            setListViewStatus(adapter, list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Rows are the StringMap objects from the reply; the "id" key is passed on as the detail
        // screen's extra.
        StringMap<String> map = (StringMap<String>) parent.getAdapter()
                .getItem(pos);
        Intent intent = new Intent(this, ExperienceDetailActivity.class);
        intent.putExtra("id", map.get("id"));
        startActivity(intent);
    }

    @Override
    protected void onRefreshAction() {
        getExps();
    }

    @Override
    protected void onLoadMoreAction() {
        getExps();
    }

}
