/*
 * Routes a click either to the exit dialog when the static hasMusic flag is true, or straight to
 * the Facebook share otherwise.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ShareToggleClickListener implements View.OnClickListener
{
    final ShareActivity activity;

    ShareToggleClickListener(ShareActivity shareactivity)
    {
        activity = shareactivity;
    }

    public void onClick(View view)
    {
        if(ShareActivity.hasMusic)
        {
            activity.showExitDialog();
        } else
        {
            activity.shareToFacebook();
        }
    }
}
