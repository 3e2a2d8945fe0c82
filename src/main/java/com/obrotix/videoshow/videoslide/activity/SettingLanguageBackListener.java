/*
 * Closes the language settings screen when its back control is clicked, by finishing the activity
 * it was built with.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingLanguageBackListener implements View.OnClickListener
{
    final SettingLanguageActivity activity;

    SettingLanguageBackListener(SettingLanguageActivity settinglanguageactivity)
    {
        activity = settinglanguageactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
