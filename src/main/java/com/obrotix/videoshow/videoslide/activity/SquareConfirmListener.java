/*
 * OK button of the square mode dialog. It closes the dialog and saves the square mode flag as
 * true. It then starts the editor with the squareModeUnset value captured when
 * ChooseConfirmClickListener built it, which is true there.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

class SquareConfirmListener
    implements android.view.View.OnClickListener
{

    final ChooseConfirmClickListener owner;
    private final Dialog dialog;
    private final boolean squareModeUnset;

    SquareConfirmListener(ChooseConfirmClickListener confirmListener, Dialog dialog, boolean squareModeUnset)
    {
        owner = confirmListener;
        this.dialog = dialog;
        this.squareModeUnset = squareModeUnset;
    }

    @Override
    public void onClick(android.view.View view)
    {
        dialog.dismiss();
        AppPreferences.saveSquareModeFlag(owner.activity.context, true);
        EditorChooseActivityNew.startEditorFrom(owner.activity, squareModeUnset);
    }
}
