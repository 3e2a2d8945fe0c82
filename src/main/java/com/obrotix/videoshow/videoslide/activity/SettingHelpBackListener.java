/*
 * Closes the settings help screen when its back control is clicked, by finishing the activity it
 * was built with.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingHelpBackListener implements View.OnClickListener
{
    final SettingHelpActivity activity;

    SettingHelpBackListener(SettingHelpActivity settinghelpactivity)
    {
        activity = settinghelpactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
