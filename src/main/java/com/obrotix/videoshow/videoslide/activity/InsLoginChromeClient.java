/*
 * Routes JavaScript alert, confirm and prompt calls from the login WebView into native dialogs,
 * each button wired to a listener that completes the pending result. Every dialog handler returns
 * true, telling the WebView the dialog is handled here, so the page waits until a listener
 * resolves it. Console output goes to the debug log, and a script closing the window finishes the
 * activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.AlertDialog;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Ins登录界面WebChromeClient，处理WebView的回调
 */
class InsLoginChromeClient extends WebChromeClient {
    final InsLoginActivity activity;

    InsLoginChromeClient(InsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The alert gets a single confirm button, whose listener confirms the result; without it
        // the page's alert call would never return.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("提示信息").setMessage(message)
                .setPositiveButton("确认",new JsAlertOkListener(this, result)
        )
        ;
        // 禁止响应按back键的事件
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // Returning true claims the dialog, so the WebView shows no default one and waits for the
        // listener.
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.d("WebViewConsoleMessage", consoleMessage.message());
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // A script calling window.close ends the whole login activity, not just the page.
        activity.finish();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示信息")
                .setMessage(message)
                .setPositiveButton("确认",new JsConfirmOkListener(this, result)).setNegativeButton("取消",new JsConfirmCancelListener(this, result));
        // 禁止响应按back键的事件
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // The two buttons map to confirm and cancel, which the page sees as true and false from
        // its confirm call.
        return true;
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            final JsPromptResult result) {
        // Unlike alert and confirm, this dialog is built from the WebView's context rather than
        // the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("url").setMessage(message);

        // The field starts with the page's default value; its text at click time becomes the
        // prompt's answer.
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);
        builder.setView(et)
                .setPositiveButton("确定", new JsPromptOkListener(this, result,et))
                .setNeutralButton("取消",new JsPromptCancelListener(this, result));

        // The dialog stays cancelable here, so back or an outside tap also resolves the result,
        // and the script is not left waiting.
        builder.setOnCancelListener(new JsPromptDismissListener(this, result));

        builder.create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
