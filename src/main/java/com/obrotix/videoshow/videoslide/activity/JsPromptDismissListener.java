/*
 * Runs when the prompt dialog is cancelled without a button, such as by the back key. It cancels
 * the pending result, so the script gets null instead of waiting forever.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Js输入对话框被取消时的操作
 */
class JsPromptDismissListener implements DialogInterface.OnCancelListener {
    final InsLoginChromeClient chromeClient;
    private final JsPromptResult result;

    JsPromptDismissListener(InsLoginChromeClient chromeClient, JsPromptResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        result.cancel();
    }
}
