/*
 * OK-button handler for the JavaScript prompt dialog, reading the text field it was given.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * 点击Js确定对话框的确定按钮
 */
class JsPromptOkListener implements  DialogInterface.OnClickListener{
    final InsLoginChromeClient chromeClient;
    private final JsPromptResult result;
    private final EditText editText;

    JsPromptOkListener(InsLoginChromeClient chromeClient, JsPromptResult result, EditText editText) {
        this.chromeClient = chromeClient;
        this.result = result;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The text is read at click time, so the user's edits are included; an empty field makes
        // the page's prompt call return an empty string.
        result.confirm(editText.getText().toString());
    }
}
