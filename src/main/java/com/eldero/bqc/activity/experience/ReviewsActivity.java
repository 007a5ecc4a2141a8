/*
 * Shows a paged list of comments for the item whose id arrives as the "id" intent extra, and lets
 * the user post a new comment from the input field. Pull-to-refresh and load-more both go through
 * doGetReviews, which sends the id with currentPageNum and pageSize. onHttpRespImpl tells the list
 * response from the post response by the request URL. A successful post starts a refresh so the
 * list reloads, and clears the input. Without an id the screen shows an error toast and closes.
 */
package com.eldero.bqc.activity.experience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseListViewActivity;
import com.eldero.bqc.adapter.experience.ReviewsAdapter;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.internal.StringMap;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONObject;

/**
 * 评论
 * 
 */

@ContentView(R.layout.reviews)
public class ReviewsActivity extends BaseListViewActivity implements OnEditorActionListener
{
    @ViewInject(R.id.reviews_input_edittext)
    private EditText                        inputEt;

    /**
     * Taken from the intent in onCreate and sent with both the list request and the post request,
     * so both always refer to the same item.
     */
    private String                          id;

    private ReviewsAdapter                  adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra("id");

        // A missing extra and an empty string are both rejected here, and the activity finishes
        // before any list or adapter is set up.
        if (TextUtils.isEmpty(id))
        {
            showToast("系统错误");
            finish();
        } else
        {
            initPullRefreshListView();
            setDefBackBtn();
            setTitleText("评论");

            adapter = new ReviewsAdapter(this);
            mMainList.setAdapter(adapter);

            // Nothing in this method calls doGetReviews directly, so the first page is only loaded
            // through the refresh path.
            mPullRefreshListView.setRefreshing();
        }
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        // The editor-action callback is how a comment gets sent; without this listener the send
        // key would do nothing here.
        inputEt.setOnEditorActionListener(this);
    }

    private void doGetReviews()
    {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("start", currentPageNum);
        data.addProperty("limit", pageSize);

        sendRequest("http://203.0.113.10/hishare/index.php/Project/getCommentList", data);
    }

    private void doSendReview(String con)
    {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        // The author is the current user from the UserInfo singleton.
        data.addProperty("user_id", UserInfo.getInstance().getId());
        data.addProperty("content", con);

        sendRequest("http://203.0.113.10/hishare/index.php/Project/addProjectComment", data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHttpRespImpl(Result result) throws Exception
    {
        // Failed responses from either request end at the toast and never reach the parsing
        // branches.
        if (isRespFailed(result))
        {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/getCommentList".equals(result.getUrl()))
        {
            JSONObject object = new JSONObject(result.getResult());

            // Gson turns the "comment" field into a list of string maps, and optString yields an
            // empty string when that field is absent.
            List<StringMap<String>> list = (List<StringMap<String>>) JsonUtil.json2Entity(
                    object.optString("comment"), List.class);

            setListViewStatus(adapter, list);

            adapter.notifyDataSetChanged();

        } else if ("http://203.0.113.10/hishare/index.php/Project/addProjectComment".equals(result.getUrl()))
        {
            // Posting does not add the new comment locally; the list is reloaded from the server
            // instead.
            mPullRefreshListView.setRefreshing();

            inputEt.setText("");
        }
    }

    @Override
    protected void onRefreshAction()
    {
        doGetReviews();
    }

    @Override
    protected void onLoadMoreAction()
    {
        doGetReviews();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the send action is consumed, and any other action returns false so the default
        // handling still runs.
        boolean isConsume = false;

        if (actionId == EditorInfo.IME_ACTION_SEND)
        {
            hideInput();

            // Trimming means input made only of spaces counts as empty and is rejected with a
            // toast.
            String con = inputEt.getText().toString().trim();

            if (con.length() == 0)
            {
                showToast("请输入评论内容");
            } else
            {
                doSendReview(con);

                // The loading dialog is shown once the request has been sent, and this method does
                // not dismiss it.
                getLodding().show();
            }
            isConsume = true;
        }

        return isConsume;
    }
}
