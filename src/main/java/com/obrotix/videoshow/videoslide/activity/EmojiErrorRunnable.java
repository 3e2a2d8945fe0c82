/*
 * Reports an emoji load failure on the handler's thread. It dismisses the settings activity's
 * progress dialog when the activity is live and the dialog is showing, then always toasts the
 * message.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class EmojiErrorRunnable
    implements Runnable
{

    final EmojiLoadCallback callback;
    private final String message;

    EmojiErrorRunnable(EmojiLoadCallback loadCallback, String s)
    {
        callback = loadCallback;
        message = s;
    }

    @Override
    public void run()
    {
        if(callback.activity.context != null && !callback.activity.isFinishing() && callback.activity.progressDialog != null && callback.activity.progressDialog.isShowing())
        {
            callback.activity.progressDialog.dismiss();
        }
        ToastUtil.show(message, -1, 1);
    }
}
