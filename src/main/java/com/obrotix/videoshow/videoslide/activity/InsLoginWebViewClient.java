/*
 * Intercepts every navigation of the login WebView and decides between storing a token and loading
 * the page in place.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 设置WebView客户端，所有链接都在当前WebView中打开; the login page's last address carries the
 * access token, which is stored where InsLoginActivity.getAccessToken reads it.
 */
class InsLoginWebViewClient extends WebViewClient {
    final InsLoginActivity activity;

    InsLoginWebViewClient(InsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // getQueryParameter reads only the query part, so a token placed in the fragment after '#'
        // is not found and the page simply loads.
        String token = Uri.parse(url).getQueryParameter("access_token");
        if (token != null) {
            // commit writes synchronously, so the token is saved before applyStoredToken runs and
            // before the activity finishes.
            activity.getSharedPreferences("instagram", Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
            InsLoginActivity.applyStoredToken(activity);
            activity.finish();
            return true;
        }
        // Loading here and returning true keeps the navigation inside this WebView instead of
        // handing it to another app.
        activity.webView.loadUrl(url);
        return true;
    }
}
