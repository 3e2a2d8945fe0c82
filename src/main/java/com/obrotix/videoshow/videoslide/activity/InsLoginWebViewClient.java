package com.obrotix.videoshow.videoslide.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 设置WebView客户端，所有链接都在当前WebView中打开
 */
class InsLoginWebViewClient extends WebViewClient {
    final InsLoginActivity activity;

    InsLoginWebViewClient(InsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        return true;
    }
}
