/*
 * A Handler holding the choose activity; it overrides no method of Handler.
 */
package com.obrotix.videoshow.videoslide.activity;

class ChooseHandler extends android.os.Handler
{

    final EditorChooseActivityNew activity;

    ChooseHandler(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }
}
