/*
 * Shows the experience agreement page in a WebView, with a loading dialog while the page loads.
 * The two buttons end the screen with RESULT_OK or RESULT_CANCELED. The detail screen opens it for
 * a result and continues to the order step only on OK.
 */
package com.eldero.bqc.activity.experience;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.bqc.R;
import com.eldero.bqc.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 体验协议页
 */
@ContentView(R.layout.experience_protocol)
public class ExperienceProtocolActivity extends BaseActivity {

    @ViewInject(R.id.exp_protocol_content_webview)
    private WebView contentWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDefBackBtn();
        setTitleText("协议");

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        contentWv.setWebViewClient(new WebViewClient());
        contentWv.setWebChromeClient(wvcc);
        contentWv.loadUrl("http://203.0.113.10/hishare/rule.html");
    }

    @Override
    @OnClick({ R.id.exp_protocol_cancel_button, R.id.exp_protocol_ok_button })
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.exp_protocol_cancel_button:
            // Cancel returns RESULT_CANCELED, which the caller treats as not accepted.
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.exp_protocol_ok_button:
            // OK returns RESULT_OK, which the detail screen's onActivityResult turns into opening
            // the order screen.
            setResult(RESULT_OK);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Chrome client that ties the loading dialog to the page load progress.
     */
    WebChromeClient wvcc = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the dialog is dismissed; below 100 it is shown only when not already showing,
            // so repeated progress events don't stack calls.
            if (newProgress == 100) {
                dismissLodding();
            } else {
                if (ExperienceProtocolActivity.this.getLodding() == null
                        || !ExperienceProtocolActivity.this.getLodding()
                                .isShowing()) {
                    ExperienceProtocolActivity.this.getLodding().show();
                }
            }
        }

    };

}
