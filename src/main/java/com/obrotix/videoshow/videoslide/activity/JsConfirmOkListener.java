/*
 * OK-button handler for the JavaScript confirm dialog. It closes the dialog and confirms the
 * pending result, so the page's confirm call returns true.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 点击JsConfirm确定对话框的确定按钮
 */
class JsConfirmOkListener implements DialogInterface.OnClickListener{
    final InsLoginChromeClient chromeClient;
    private final JsResult result;

    JsConfirmOkListener(InsLoginChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        result.confirm();
    }
}
