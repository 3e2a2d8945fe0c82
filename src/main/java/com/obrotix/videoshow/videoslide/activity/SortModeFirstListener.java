/*
 * Applies sort type 0 from the sort dialog. When the saved type differs, it saves 0, marks its
 * button selected, re-sorts the shared MainActivity2.clipList and refreshes the folder adapter.
 * Picking the type already saved only closes the dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.widget.ImageButton;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

class SortModeFirstListener
    implements android.view.View.OnClickListener
{

    private final ImageButton button;
    final EditorChooseActivityNew activity;
    private final Dialog dialog;

    SortModeFirstListener(EditorChooseActivityNew chooseActivity, ImageButton imageButton, Dialog dialog)
    {
        activity = chooseActivity;
        button = imageButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View view)
    {
        if(AppPreferences.getSortType(activity) != 0)
        {
            AppPreferences.saveSortType(activity, 0);
            button.setSelected(true);
            // The type is read back after saving, so sortItems gets the 0 that was just stored.
            activity.sortItems(AppPreferences.getSortType(activity), MainActivity2.clipList);
            activity.folderAdapter.setItems(MainActivity2.clipList);
        }
        dialog.dismiss();
    }
}
