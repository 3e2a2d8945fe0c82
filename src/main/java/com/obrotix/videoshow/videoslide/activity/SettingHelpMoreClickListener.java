/*
 * Starts loading the online help page when "more" is clicked. It logs an analytics event, shows a
 * loading dialog, installs a web client that closes that dialog, and posts a runnable that loads
 * the activity's helpUrl.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

class SettingHelpMoreClickListener implements View.OnClickListener
{
    final SettingHelpActivity activity;

    SettingHelpMoreClickListener(SettingHelpActivity settinghelpactivity)
    {
        activity = settinghelpactivity;
    }

    public void onClick(View view)
    {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "SETTINGHELP_CLICK_HELP_MORE");
        activity.loadingDialog = new ProgressDialog(activity);
        activity.loadingDialog.setMessage(activity.getResources().getString(R.string.loading));
        activity.loadingDialog.show();
        // The client is installed before the load is posted, so its finish or error callback can
        // find and dismiss the dialog shown above.
        activity.webView.setWebViewClient(new SettingHelpWebViewClient(this));
        // Posting to the handler runs the load after this click handler has returned.
        activity.handler.post(new SettingHelpUrlRunnable(this));
    }

}
