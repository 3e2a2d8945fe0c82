/*
 * Opens the background colour picker dialog for the paint pad. The old panel shows the current
 * background colour, and the seek bar listener previews each picked colour in the new panel. The
 * OK and Cancel listeners each receive this listener and the dialog, and they decide whether the
 * pick becomes the background.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.paintviews.ColorPickerPanelView;
import com.obrotix.videoshow.videoslide.paintviews.ColorPickerSeekBar;

class PaintPadBgColorClickListener implements View.OnClickListener {
    final PaintPadActivity activity;
    PaintPadBgColorClickListener(PaintPadActivity activity) { this.activity = activity; }

    @Override public void onClick(View v) {
        // Records an analytics event before anything else happens.
        com.umeng.analytics.MobclickAgent.onEvent(activity, "CLICK_COLOR_SET_DRAW_BACKGROUND");
        // Closes the activity's other panels so only the dialog remains on screen.
        activity.hideAllPanels();
        LayoutInflater tLayoutInflaterDialog = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tContentView = tLayoutInflaterDialog.inflate(R.layout.dialog_colorpicker_paintpad, null);
        // The dialog is kept only in a local variable, so only the listeners that receive it can
        // dismiss it.
        final Dialog dialog = new Dialog(activity, R.style.Transparent);
        dialog.setContentView(tContentView);
        final ColorPickerPanelView oldColorPanelView = (ColorPickerPanelView) dialog
                .findViewById(R.id.old_color_panel_dialog);
        final ColorPickerPanelView newColorPanelView = (ColorPickerPanelView) dialog
                .findViewById(R.id.new_color_panel_dialog);
        // Filled once when the dialog opens, so it keeps showing the colour in use while the new
        // panel changes.
        oldColorPanelView.setColor(activity.paintView.getBackGroundColor());
        ((ColorPickerSeekBar) dialog.findViewById(R.id.cpsb_color_picker_seekbar_dialog))
                .setOnColorSeekbarChangeListener(new PaintPadBgColorSeekListener(this, newColorPanelView));
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel_dialog);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok_dialog);
        // The seek listener writes the picked color into eraserColor; OK applies it and Cancel
        // restores the background's.
        cancelBtn.setOnClickListener(new PaintPadBgDialogCancelListener(this, dialog));
        okBtn.setOnClickListener(new PaintPadBgDialogOkListener(this, dialog));
        dialog.show();
    }
}
