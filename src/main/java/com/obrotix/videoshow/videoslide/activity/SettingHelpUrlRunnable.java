/*
 * Loads the help URL held by the owning listener's activity into that activity's web view when the
 * runnable runs.
 */
package com.obrotix.videoshow.videoslide.activity;

class SettingHelpUrlRunnable implements Runnable
{
    final SettingHelpMoreClickListener owner;

    SettingHelpUrlRunnable(SettingHelpMoreClickListener settinghelpmoreclicklistener)
    {
        owner = settinghelpmoreclicklistener;
    }

    public void run()
    {
        owner.activity.webView.loadUrl(owner.activity.helpUrl);
    }
}
