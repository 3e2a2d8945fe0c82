/*
 * Long-press listener for the chooser's item views that returns false for every item, so each long
 * press is reported as not handled.
 */
package com.obrotix.videoshow.videoslide.activity;

class ChooseLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    final EditorChooseActivityNew activity;

    ChooseLongClickListener(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l)
    {
        return false;
    }
}
