/*
 * Clears the guide overlay, when one exists, on any touch. It returns false, so the touch is not
 * consumed and still reaches the view's other handling.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.MotionEvent;

class ChooseDismissTouchListener
    implements android.view.View.OnTouchListener
{

    final EditorChooseActivityNew activity;

    ChooseDismissTouchListener(EditorChooseActivityNew chooseActivity)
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
