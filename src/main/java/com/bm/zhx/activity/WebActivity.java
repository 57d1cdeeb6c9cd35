package com.bm.zhx.activity;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.zhx.R;

/**
 * H5页面。Extras: "Title", "requestUrl" (the full address) and optionally "htmlData" (page HTML,
 * shown instead of loading requestUrl). ArticlesWebActivity sets requestUrl and htmlData itself
 * and calls loadView() again.
 */
public class WebActivity extends BaseActivity {

    public WebView webView;
    public String requestUrl;
    public String htmlData;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_web);
        webView = (WebView) findViewById(R.id.wv_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in the browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        setTitle(getIntent().getStringExtra("Title"));
        requestUrl = getIntent().getStringExtra("requestUrl");
        htmlData = getIntent().getStringExtra("htmlData");
        loadView();
    }

    /**
     * 加载页面：有 htmlData 时显示它，否则打开 requestUrl
     */
    public void loadView() {
        if (!TextUtils.isEmpty(htmlData)) {
            webView.loadDataWithBaseURL(requestUrl, htmlData, "text/html", "UTF-8", null);
        } else if (!TextUtils.isEmpty(requestUrl)) {
            webView.loadUrl(requestUrl);
        }
    }
}
