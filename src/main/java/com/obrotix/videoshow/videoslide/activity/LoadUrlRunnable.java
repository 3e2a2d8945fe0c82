/*
 * Task that loads the activity's url field into its WebView, reading url when it runs rather than
 * when it is created.
 */
package com.obrotix.videoshow.videoslide.activity;

/**
 * Ins登录加载Ins的地址url
 */
class LoadUrlRunnable implements Runnable {
    final InsLoginActivity activity;

    LoadUrlRunnable(InsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(activity.url);
    }

}
