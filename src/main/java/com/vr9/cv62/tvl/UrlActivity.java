/*
 * A full-screen web page behind a back button. initView gives the header room for the status bar,
 * makes back finish the screen and loads the stored address into the WebView.
 */
package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.base.BaseActivity;

/**
 * Shows the page whose URL MainActivity saved under "myUrl".
 */
public class UrlActivity extends BaseActivity {

    public WebView webView;

    @Override
    public int getLayout() {
        return R.layout.activity_url;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // iv_screen takes the status bar's height so the header sits below it.
        setStatusHeight(findViewById(R.id.iv_screen));
        addClick(new int[]{R.id.iv_back}, view -> finish());
        webView = findViewById(R.id.web_view);
        // Links open inside this screen.
        webView.setWebViewClient(new WebViewClient());
        // The address is read once, on creation; changing the stored value later does not reload
        // this screen.
        webView.loadUrl(PreferenceUtil.getString("myUrl", ""));
    }
}
