/*
 * Lists, page by page, the entries returned for the current user and a type given in the
 * fragment's arguments, and opens a detail screen for a tapped entry. Refresh and load-more both
 * call doGetActivites, which sends user id, type, currentPageNum as start and pageSize as limit.
 * onHttpRespImpl matches the response by URL and hands the list under "game" to setListViewStatus
 * before redrawing.
 */
package com.eldero.bqc.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.experience.ClubActiviesDetailActivity;
import com.eldero.bqc.adapter.mine.MineActivitiesAdapter;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.fragment.BaseListViewFragment;
import com.eldero.bqc.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.internal.StringMap;

import java.util.List;

import org.json.JSONObject;

public class MineActivitiesFragment extends BaseListViewFragment {
    private MineActivitiesAdapter adapter;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The base onCreateView result is thrown away; the fragment shows the root view init
        // builds from this layout.
        super.onCreateView(inflater, container, savedInstanceState);

        return init(R.layout.mine_activities_content);
    }

    @Override
    protected View init(int layout) {
        super.init(layout);

        // A missing "type" argument yields null, which is then sent unchanged in every request.
        type = getArguments().getString("type");

        initPullRefreshListView();

        adapter = new MineActivitiesAdapter(getActivity());
        mMainList.setAdapter(adapter);
        // Entered only after the adapter exists, since the response handler writes rows into it.
        mPullRefreshListView.setRefreshing();

        return rootView;
    }

    private void doGetActivites() {
        JsonObject jo_send_json = new JsonObject();
        jo_send_json.addProperty("limit", pageSize);
        jo_send_json.addProperty("start", currentPageNum);
        jo_send_json.addProperty("type", type);
        jo_send_json.addProperty("user_id", UserInfo.getInstance().getId());
        sendRequest("http://203.0.113.10/hishare/index.php/Project/myGame", jo_send_json);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        if (isRespFailed(result)) {
            // Failures only show the returned message and leave the list as it was.
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/myGame".equals(result.getUrl())) {
            List<StringMap<Object>> data = JsonUtil.json2Entity(
                    (new JSONObject(result.getResult())).optString("game"), List.class);
            setListViewStatus(adapter, data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StringMap<Object> jo = (StringMap<Object>) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ClubActiviesDetailActivity.class);
        intent.putExtra("id", String.valueOf(jo.get("id")));
        // Besides the row id, the detail screen receives the row's interest_id under the extra
        // name clubId.
        intent.putExtra("clubId", String.valueOf(jo.get("interest_id")));
        startActivity(intent);
    }

    @Override
    protected void onRefreshAction() {
        doGetActivites();
    }

    @Override
    protected void onLoadMoreAction() {
        doGetActivites();
    }
}
