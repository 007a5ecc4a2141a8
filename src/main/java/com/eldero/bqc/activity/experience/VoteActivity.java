/*
 * Loads the voting options for the item named by the "id" intent extra, builds one row per option
 * at runtime, and lets the user pick one and submit it. onCreate caches pixel sizes and colors,
 * then calls doGetVote. The getVote response hides the submit button when status is true and adds
 * a row plus a divider for each entry in "vote". All rows share ITEM_ID as their view id and carry
 * the option id as a tag. onClick keeps a single choice through lastCheckedRb and itemId, submit
 * sends itemId through doVote, and the addVote response thanks the user and closes the screen.
 */
package com.eldero.bqc.activity.experience;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.eldero.bqc.util.ConvertUtil;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社群投票
 * 
 */

@ContentView(R.layout.vote)
public class VoteActivity extends BaseActivity
{
    @ViewInject(R.id.vote_items_linearlayout)
    private LinearLayout itemsLl;

    @ViewInject(R.id.vote_submit_button)
    private Button       submitBtn;

    /**
     * These colors and sizes are read once in onCreate and used by createItem and createLine, so
     * they must be set before any response builds rows.
     */
    private int          colorBlue;
    private int          colorGray;
    private int          colorBlack;
    /**
     * getDimension already returns pixels, which is why the text sizes are later applied with
     * COMPLEX_UNIT_PX rather than as sp.
     */
    private float        sp15, sp14, sp13;
    private int          dp10, dp15, dp1;

    /**
     * The radio buttons sit in plain LinearLayouts, not in a RadioGroup, so single selection is
     * kept by hand through this field.
     */
    private RadioButton  lastCheckedRb;

    /**
     * id comes from the intent; itemId is the tag of the selected row and stays null until a row
     * is clicked.
     */
    private String       id, itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra("id");

        // An empty or missing id closes the screen before any resources are read or any request is
        // sent.
        if (TextUtils.isEmpty(id))
        {
            showToast("系统错误");
            finish();
        } else
        {
            // 初始化基本资源
            dp10 = ConvertUtil.dip2px(this, 10);
            dp15 = ConvertUtil.dip2px(this, 15);
            dp1 = ConvertUtil.dip2px(this, 1);
            colorBlack = getResources().getColor(R.color.black);
            colorGray = getResources().getColor(R.color.gray1);
            colorBlue = getResources().getColor(R.color.theme_blue);
            sp15 = getResources().getDimension(R.dimen.textsize_15);
            sp14 = getResources().getDimension(R.dimen.textsize_14);
            sp13 = getResources().getDimension(R.dimen.textsize_13);

            setDefBackBtn();
            setTitleText("投票");

            // The rows are built only from this request's response; the layout itself holds no
            // options.
            doGetVote();

            getLodding().show();
        }

    }

    private void doGetVote()
    {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("user_id", UserInfo.getInstance().getId());

        sendRequest("http://203.0.113.10/hishare/index.php/Project/getVote", data);
    }

    private void doVote(String selectId)
    {
        JsonObject data = new JsonObject();
        data.addProperty("vote_id", selectId);
        data.addProperty("id", id);
        data.addProperty("user_id", UserInfo.getInstance().getId());

        sendRequest("http://203.0.113.10/hishare/index.php/Project/addVote", data);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception
    {
        if (isRespFailed(result))
        {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/getVote".equals(result.getUrl()))
        {
            JSONObject obj = new JSONObject(result.getResult());
            boolean isVote = obj.optBoolean("status");

            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            submitBtn.setVisibility(isVote ? View.INVISIBLE : View.VISIBLE);

            JSONArray array = obj.optJSONArray("vote");

            for (int i = 0; i < array.length(); i++)
            {
                JSONObject jo = array.optJSONObject(i);
                String voteId = jo.optString("id");
                String text = jo.optString("text");
                // total and count are kept as strings: total is shown with a suffix and count is
                // shown as given.
                String total = jo.optString("total");
                String count = jo.optString("count");

                itemsLl.addView(createItem(voteId, text, total, count));
                // Every option row is followed by a divider, so the last row also gets one.
                itemsLl.addView(createLine());
            }

        } else if ("http://203.0.113.10/hishare/index.php/Project/addVote".equals(result.getUrl()))
        {
            showToast("感谢您的参与");
            finish();
        }
    }

    @Override
    @OnClick(value = { R.id.vote_submit_button })
    public void onClick(View view)
    {
        // The base class sees the click first, and then the switch handles this screen's own ids.
        super.onClick(view);

        switch (view.getId())
        {
        case R.id.vote_submit_button:
            // itemId is still null if no row has been clicked, so the request is never sent
            // without a choice.
            if (TextUtils.isEmpty(itemId))
            {
                showToast("请选择一个选项");
            } else
            {
                doVote(itemId);

                getLodding().show();
            }
            break;
        // Every option row shares this id, so the row that was clicked is identified by its tag,
        // not by its id.
        case ITEM_ID:
            LinearLayout linearLayout = (LinearLayout) view;
            // createItem adds the radio button as the first child; changing that order would break
            // this cast.
            RadioButton rb = (RadioButton) linearLayout.getChildAt(0);

            // Clicking the row that is already selected does nothing, so a choice can be changed
            // but not cleared.
            if (rb != lastCheckedRb)
            {
                rb.setChecked(true);
                // The tag holds the option id string set in createItem, and String.valueOf reads
                // it back as text.
                itemId = String.valueOf(linearLayout.getTag());

                if (lastCheckedRb != null)
                {
                    lastCheckedRb.setChecked(false);
                }
                lastCheckedRb = rb;
            }
            break;
        }

    }

    /**
     * NewApi is suppressed for setPaddingRelative, which newer API levels provide.
     */
    @SuppressLint("NewApi")
    private View createItem(String id, String text, String total, String count)
    {
        // 容器
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(dp10, dp15, dp10, dp15);

        // 单选按钮
        RadioGroup.LayoutParams rbParams = new RadioGroup.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 lets the radio button take all leftover width and pushes the
        // two counters to the right edge. RadioGroup.LayoutParams extends LinearLayout's params,
        // so this parent accepts them.
        rbParams.weight = 1;
        rbParams.setMargins(0, 0, dp10, 0);
        RadioButton rb = new RadioButton(this);
        rb.setButtonDrawable(R.drawable.checkbox2_selector);
        rb.setPaddingRelative(dp10, 0, 0, 0);
        rb.setTextColor(colorBlack);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp15);
        // The button itself ignores taps, so every click reaches the row's listener, which manages
        // the checked state.
        rb.setClickable(false);
        rb.setText(text);
        rb.setLayoutParams(rbParams);

        // 已投
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(0, 0, dp10, 0);
        TextView tv = new TextView(this);
        tv.setTextColor(colorGray);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp13);
        // For example, a total of "12" is shown as "12人已投".
        tv.setText(total + "人已投");
        tv.setLayoutParams(tvParams);

        // 百分比
        TextView percentageTv = new TextView(this);
        percentageTv.setTextColor(colorBlue);
        percentageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14);
        percentageTv.setText(count);

        linearLayout.addView(rb);
        linearLayout.addView(tv);
        linearLayout.addView(percentageTv);
        linearLayout.setOnClickListener(this);
        linearLayout.setTag(id);
        // The tag carries the option id and the shared ITEM_ID routes the click to the option case
        // in onClick.
        linearLayout.setId(ITEM_ID);

        return linearLayout;
    }

    /**
     * The value only has to match the case label in onClick and differ from the submit button's
     * id.
     */
    private final static int ITEM_ID = 0x4088;

    private View createLine()
    {
        // The divider is one dp high and spans the full width of the container.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp1);
        View line = new View(this);
        line.setBackgroundResource(R.color.gray_line);
        line.setLayoutParams(lineParams);

        return line;
    }

}
