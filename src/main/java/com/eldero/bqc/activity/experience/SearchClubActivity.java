/*
 * Searches for clubs by a keyword typed into the search field and lists the matches page by page;
 * tapping a row opens ClubDetailActivity with that row's id. Pull gestures start disabled. The IME
 * search action stores the trimmed keyword and calls doGetInterests, which sends start, limit and
 * title. The response handler parses the "interest" array into maps, passes them to
 * setListViewStatus, and then narrows the pull mode so pull-to-refresh is dropped. The keyword
 * field is shared state, and load-more reuses it for later pages.
 */
package com.eldero.bqc.activity.experience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseListViewActivity;
import com.eldero.bqc.adapter.experience.ExperienceAdapter;
import com.eldero.bqc.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.internal.StringMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索社群
 * 
 */

@ContentView(R.layout.search_club)
public class SearchClubActivity extends BaseListViewActivity implements OnEditorActionListener
{
    @ViewInject(R.id.search_club_keyword_edittext)
    private EditText                                   searchEt;

    /**
     * Items are raw string maps parsed from the JSON, and onItemClick reads their "id" key.
     */
    private ExperienceAdapter<StringMap<String>>       adapter;

    /**
     * Starts empty and is overwritten on every search action, including an empty search, so
     * load-more always pages the last keyword that was typed.
     */
    private String                                     keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitleText("趣社搜索");
        setDefBackBtn();

        initPullRefreshListView();

        // 配置下拉刷新
        mPullRefreshListView.setMode(Mode.DISABLED);

        // The adapter is attached through the pull-to-refresh wrapper, and the response handler
        // later calls notifyDataSetChanged on the same adapter instance.
        adapter = new ExperienceAdapter<StringMap<String>>(this);
        mPullRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();

        // Searches start only from the keyboard search action, so this registration is the single
        // entry point for a new query.
        searchEt.setOnEditorActionListener(this);
    }

    private void doGetInterests()
    {
        JsonObject data = new JsonObject();
        data.addProperty("start", currentPageNum);
        data.addProperty("limit", pageSize);
        // The keyword goes to the server under "title"; start and limit come from the base class
        // paging state.
        data.addProperty("title", keyword);

        sendRequest("http://203.0.113.10/hishare/index.php/Project/getInterestInfo", data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHttpRespImpl(Result result) throws Exception
    {
        if (isRespFailed(result))
        {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/getInterestInfo".equals(result.getUrl()))
        {
            JSONObject rObj = new JSONObject(result.getResult());
            JSONArray array = rObj.optJSONArray("interest");
            // Gson maps each element of the "interest" array to a string map, and the list is cast
            // without checking element types.
            List<StringMap<String>> list = (List<StringMap<String>>) JsonUtil.json2Entity(array.toString(), List.class);

            setListViewStatus(adapter, list);

            adapter.notifyDataSetChanged();

            // 配置下拉刷新
            if (mPullRefreshListView.getMode() == Mode.BOTH)
            {
                // BOTH becomes PULL_FROM_END, which keeps only load-more, and PULL_FROM_START
                // becomes DISABLED. Any other mode is left as it is. For example, a list in BOTH
                // after a search can then only be pulled up for more pages.
                mPullRefreshListView.setMode(Mode.PULL_FROM_END);
            } else if (mPullRefreshListView.getMode() == Mode.PULL_FROM_START)
            {
                mPullRefreshListView.setMode(Mode.DISABLED);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The clicked item is read back from the adapter as the same map type that the response
        // handler stored, and its "id" becomes the extra for the detail screen.
        @SuppressWarnings("unchecked")
        StringMap<String> map = (StringMap<String>) parent.getAdapter().getItem(position);

        Intent intent = new Intent(this, ClubDetailActivity.class);
        intent.putExtra("id", map.get("id"));
        startActivity(intent);
    }

    @Override
    protected void onRefreshAction()
    {

    }

    @Override
    protected void onLoadMoreAction()
    {
        // Each later page reuses the stored keyword, so it matches the query that produced the
        // first page.
        doGetInterests();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean isConsume = false;

        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            hideInput();

            // The keyword is assigned before the empty check, so an empty search also clears the
            // value that load-more will send.
            keyword = searchEt.getText().toString().trim();

            if (TextUtils.isEmpty(keyword))
            {
                showToast("请输入搜索关键字");
            } else
            {
                doGetInterests();
                // The loading dialog appears after the request has been sent, and this method
                // leaves its dismissal to other code.
                getLodding().show();
            }

            isConsume = true;
        }

        return isConsume;
    }

}
