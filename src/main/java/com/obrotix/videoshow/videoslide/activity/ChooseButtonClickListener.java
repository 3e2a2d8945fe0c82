/*
 * Opens the file picker through the activity on every click; the clicked view itself is never
 * read.
 */
package com.obrotix.videoshow.videoslide.activity;

class ChooseButtonClickListener
    implements android.view.View.OnClickListener
{

    final EditorChooseActivityNew activity;

    ChooseButtonClickListener(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }

    @Override
    public void onClick(android.view.View view)
    {
        activity.openFilePicker();
    }
}
