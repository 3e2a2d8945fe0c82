/*
 * Global layout listener for the choose activity whose onGlobalLayout is empty, so layout passes
 * trigger no work.
 */
package com.obrotix.videoshow.videoslide.activity;

class ChooseLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    final EditorChooseActivityNew activity;

    ChooseLayoutListener(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }

    @Override
    public void onGlobalLayout()
    {
    }
}
