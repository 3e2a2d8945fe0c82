/*
 * Closes the settings editor screen when the back control is clicked, by finishing the activity it
 * was built with.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingEditorBackListener implements View.OnClickListener
{
    final SettingEditorActivity activity;
    
    SettingEditorBackListener(SettingEditorActivity settingeditoractivity)
    {
        activity = settingeditoractivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }

}
