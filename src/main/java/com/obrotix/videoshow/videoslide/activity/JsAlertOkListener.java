/*
 * Confirm-button handler for the JavaScript alert dialog. It closes the dialog and confirms the
 * pending result, so the page's alert call returns.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 点击Js Alert确认按钮的操作，直接确认
 */
class JsAlertOkListener implements DialogInterface.OnClickListener{
    final InsLoginChromeClient chromeClient;
    private final JsResult result;

    JsAlertOkListener(InsLoginChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        result.confirm();
    }
}
