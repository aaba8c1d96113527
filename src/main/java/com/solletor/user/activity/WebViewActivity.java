package com.solletor.user.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;

/**
 * Shows the page named by the "url" extra (a banner's promotion page) inside the app.
 */
public class WebViewActivity extends HFBaseActivity {

    private WebView webView;

    @Override
    public int layoutResID() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        initNavigationBar("活动详情");
        webView = (WebView) findViewById(R.id.base_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
