/*
 * Closes the settings editor screen when the cancel control is clicked, by finishing the activity
 * it was built with.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingEditorCancelListener implements View.OnClickListener
{
    final SettingEditorActivity activity;

    SettingEditorCancelListener(SettingEditorActivity settingeditoractivity)
    {
        activity = settingeditoractivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }

}
