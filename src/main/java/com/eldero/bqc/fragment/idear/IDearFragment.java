/*
 * Shows a pull-to-refresh, paged list of items fetched for the current user and a type taken from
 * the fragment's arguments, and lets the user like an item. Refresh and load-more both go through
 * doGetIDears. The one response handler tells the two requests apart by the result's URL. A list
 * response fills the adapter from the "think" field. A like response updates the row that onClick
 * stored in selectedItem just before sending. Tapping a row opens the detail screen with that
 * row's id.
 */
package com.eldero.bqc.fragment.idear;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.idear.IDearDetailActivity;
import com.eldero.bqc.adapter.idear.IDearAdapter;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.fragment.BaseListViewFragment;
import com.eldero.bqc.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.internal.StringMap;

import java.util.List;

import org.json.JSONObject;

public class IDearFragment extends BaseListViewFragment {
    private IDearAdapter adapter;
    private String type;
    private StringMap<Object> selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned by the base onCreateView is discarded; what the fragment shows is the
        // root view that init builds.
        super.onCreateView(inflater, container, savedInstanceState);

        return init(R.layout.idear_content);
    }

    @Override
    protected View init(int layout) {
        super.init(layout);

        // Requires arguments holding a "type" entry; Bundle.getString yields null when it is
        // absent, and that value then goes into every list request.
        type = getArguments().getString("type");

        initPullRefreshListView();

        adapter = new IDearAdapter(getActivity());
        // Sends clicks on widgets inside rows, such as the like checkbox, to this fragment's
        // onClick.
        adapter.setOnClickListener(this);
        mMainList.setAdapter(adapter);
        // The adapter is attached before the refreshing state starts, because onHttpRespImpl
        // writes list data straight into it.
        mPullRefreshListView.setRefreshing();

        return rootView;
    }

    private void doGetIDears() {
        JsonObject jo_send_json = new JsonObject();
        jo_send_json.addProperty("user_id", UserInfo.getInstance().getId());
        jo_send_json.addProperty("type", type);
        // Refresh and load-more send this same body, so the page returned depends only on the
        // inherited currentPageNum and pageSize.
        jo_send_json.addProperty("start", currentPageNum);
        jo_send_json.addProperty("limit", pageSize);
        sendRequest("http://203.0.113.10/hishare/index.php/Think/getThinkInfo", jo_send_json);
    }

    private void doAddLike(String id) {
        JsonObject jo_send_json = new JsonObject();
        jo_send_json.addProperty("id", id);
        jo_send_json.addProperty("user_id", UserInfo.getInstance().getId());
        sendRequest("http://203.0.113.10/hishare/index.php/Project/addProjectLike", jo_send_json);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        // A failure from either request only shows the message, so after a failed like the row
        // keeps its old state.
        if (isRespFailed(result)) {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Think/getThinkInfo".equals(result.getUrl())) {
            List<StringMap<Object>> data = JsonUtil.json2Entity(
                    (new JSONObject(result.getResult())).optString("think"), List.class);
            setListViewStatus(adapter, data);
            adapter.notifyDataSetChanged();
        } else if ("http://203.0.113.10/hishare/index.php/Project/addProjectLike".equals(result.getUrl())) {
            // Mark the item as liked and bump its like counter locally
            selectedItem.put("already_like", "1");
            // like_num may hold a number such as 3.0 (Gson stores JSON numbers as Double in
            // untyped maps) or a string. Going through the string and Double covers both: 3.0
            // becomes 3, and 4 is stored.
            int likeNum = (int) Double.parseDouble(String.valueOf(selectedItem.get("like_num")));
            selectedItem.put("like_num", ++likeNum);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.idear_item_like_checkbox:
                // The checkbox tag must be the row position as an Integer or the cast fails. The
                // row is kept in selectedItem because the like response handler reads it from
                // there.
                selectedItem = (StringMap<Object>) adapter.getItem((Integer) v.getTag());
                doAddLike(String.valueOf(selectedItem.get("id")));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StringMap<Object> item = (StringMap<Object>) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), IDearDetailActivity.class);
        intent.putExtra("id", String.valueOf(item.get("id")));
        startActivity(intent);
    }

    @Override
    protected void onRefreshAction() {
        doGetIDears();
    }

    @Override
    protected void onLoadMoreAction() {
        doGetIDears();
    }
}
