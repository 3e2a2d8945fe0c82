/*
 * Watches the online help page load started by the "more" listener. It closes that listener's
 * loading dialog when the page finishes or fails, and on failure it also shows a network-error
 * toast.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class SettingHelpWebViewClient extends WebViewClient
{
    final SettingHelpMoreClickListener owner;

    SettingHelpWebViewClient(SettingHelpMoreClickListener settinghelpmoreclicklistener)
    {
        owner = settinghelpmoreclicklistener;
    }

    public void onPageFinished(WebView webview, String s)
    {
        // The dialog is dismissed only while the activity has a context, is not finishing, and the
        // dialog still exists and is showing, which keeps it from being closed on a dead window.
        if(owner.activity.context != null && !owner.activity.isFinishing() && owner.activity.loadingDialog != null && owner.activity.loadingDialog.isShowing())
        {
            owner.activity.loadingDialog.dismiss();
            // Later loads prefer cached copies.
            owner.activity.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * Error path: the dialog is closed under the same guards as in onPageFinished.
     */
    public void onReceivedError(WebView webview, int i, String s, String s1)
    {
        if(owner.activity.context != null && !owner.activity.isFinishing() && owner.activity.loadingDialog != null && owner.activity.loadingDialog.isShowing())
            owner.activity.loadingDialog.dismiss();
        // The toast is shown on every reported error, even when the dialog guard above is skipped.
        ToastUtil.showToast(owner.activity.getResources().getString(R.string.setting_help_network_err_info), -1, 0);
    }
}
