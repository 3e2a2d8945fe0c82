/*
 * Closes the draft box activity on any click by calling finish; the clicked view is not inspected.
 */
package com.obrotix.videoshow.videoslide.activity;

class DraftCloseListener
    implements android.view.View.OnClickListener
{

    final DraftBoxActivity activity;

    DraftCloseListener(DraftBoxActivity draftBoxActivity)
    {
        activity = draftBoxActivity;
    }

    @Override
    public void onClick(android.view.View view)
    {
        activity.finish();
    }
}
