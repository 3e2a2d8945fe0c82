/*
 * Web view client that stops the advert page from navigating anywhere except its own URL.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdvertWebViewClient extends WebViewClient {

    final AdvertDialog dialog;

    AdvertWebViewClient(AdvertDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Every link is replaced by a reload of the advert URL. Returning true tells the web view the
     * load was handled here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String paramString)
    {
        webView.loadUrl(dialog.advert.thumbnail);
        return true;
    }
}
