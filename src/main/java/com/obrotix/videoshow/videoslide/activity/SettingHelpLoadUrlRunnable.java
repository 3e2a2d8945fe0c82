/*
 * Loads the bundled help page into the activity's web view. It picks the zh-CN asset when the app
 * language code equals "zh-CN" and the en-US asset for any other code.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

class SettingHelpLoadUrlRunnable implements Runnable
{
    final SettingHelpActivity activity;

    SettingHelpLoadUrlRunnable(SettingHelpActivity settinghelpactivity)
    {
        activity = settinghelpactivity;
    }

    public void run()
    {

        // languageCode must be non-null here, because equals is called on it.
        if(FourVideoApplication.languageCode.equals("zh-CN"))
        {
            activity.webView.loadUrl("file:///android_asset/help/setting_help_zh-CN.html");
        } else
        {
            activity.webView.loadUrl("file:///android_asset/help/setting_help_en-US.html");
        }
    }

}
