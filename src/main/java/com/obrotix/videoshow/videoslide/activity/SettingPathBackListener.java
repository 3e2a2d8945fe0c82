/*
 * Closes the output-path settings screen when its back control is clicked, by finishing the
 * activity it was built with.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingPathBackListener implements View.OnClickListener
{
    final SettingPathActivity activity;

    SettingPathBackListener(SettingPathActivity settingpathactivity)
    {
        activity = settingpathactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
    
}
