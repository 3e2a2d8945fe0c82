/*
 * On any touch, clears the guide overlay when one exists. It returns false, so the event is left
 * unconsumed for the view's normal touch handling.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.MotionEvent;

class ChooseResetTouchListener
    implements android.view.View.OnTouchListener
{

    final EditorChooseActivityNew activity;

    ChooseResetTouchListener(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }

    @Override
    public boolean onTouch(android.view.View view, MotionEvent motionEvent)
    {
        if(activity.guideView != null)
        {
            activity.guideView.clear();
        }
        return false;
    }
}
