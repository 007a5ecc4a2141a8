/*
 * A dialog-style screen where the user writes a reason to apply to join for the project id passed
 * in. Submitting sends the id, the current user and the text in one request. On success it shows a
 * notice, returns RESULT_OK and closes; cancel closes it without setting a result.
 */
package com.eldero.bqc.activity.experience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.simple.Result;
import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.eldero.bqc.bean.UserInfo;
import com.google.gson.JsonObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 加入公社入口
 */
@ContentView(R.layout.injoin_club_entry)
public class InjoinClubEntryActivity extends BaseActivity {

    @ViewInject(R.id.injoin_club_entry_content_edittext)
    private EditText contentEt;

    /**
     * Project id from the intent; a missing or empty one closes the screen in onCreate.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base setup sees it and skips its system bar
        // handling.
        isInitSystemBar = false;
        super.onCreate(savedInstanceState);

        // Touches outside the window do not close the screen; only the buttons do.
        setFinishOnTouchOutside(false);

        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            showToast("系统错误");
            finish();
        }
    }

    /**
     * Only the addInterest reply is acted on; a failure shows the server message and keeps the
     * screen open so the user can retry.
     */
    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        if (isRespFailed(result)) {
            showToast(result.getrMessage());
        } else if ("http://203.0.113.10/hishare/index.php/Project/addInterest".equals(result.getUrl())) {
            showToast("申请已提交，请等待审核");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    @OnClick({ R.id.injoin_club_entry_cancel_button,
            R.id.injoin_club_entry_submit_button })
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.injoin_club_entry_cancel_button:
            finish();
            break;
        case R.id.injoin_club_entry_submit_button:
            String content = contentEt.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty and is
            // rejected.
            if (content.length() == 0) {
                showToast("请输入申请理由");
                return;
            }

            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            body.addProperty("user_id", UserInfo.getInstance().getId());
            body.addProperty("remark", content);

            // The result is handled in onHttpRespImpl, which closes the screen after the server
            // accepts the application.
            sendRequest("http://203.0.113.10/hishare/index.php/Project/addInterest", body);
            getLodding().show();

            break;
        default:
            break;
        }
    }

}
