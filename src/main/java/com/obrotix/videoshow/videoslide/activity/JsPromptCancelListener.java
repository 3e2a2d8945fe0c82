/*
 * Neutral-button handler for the JavaScript prompt dialog. It closes the dialog and cancels the
 * pending result, so the page's prompt call returns null.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * 点击Js对话框的取消按钮
 */
class JsPromptCancelListener implements DialogInterface.OnClickListener{
    final InsLoginChromeClient chromeClient;
    private final JsPromptResult result;

    JsPromptCancelListener(InsLoginChromeClient chromeClient, JsPromptResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        result.cancel();
    }
}
