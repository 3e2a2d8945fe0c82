/*
 * Asks whether to save the current drawing before a new pad is started. It fills the shared paint
 * pad dialog layout with the exit title and the save prompt, then gives this listener and the
 * dialog to both buttons. OK saves a draft, while Cancel clears the canvas and its history and
 * resets the background to transparent.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

class PaintPadExitClickListener implements View.OnClickListener {
    final PaintPadActivity activity;
    PaintPadExitClickListener(PaintPadActivity activity) { this.activity = activity; }

    @Override public void onClick(View arg0) {
        activity.hideAllPanels();
        com.umeng.analytics.MobclickAgent.onEvent(activity, "CLICK_NEW_PAINTPAD");
        LayoutInflater tLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tContentView = tLayoutInflater.inflate(R.layout.dialog_paintpadstyle, null);
        final Dialog dialog = new Dialog(activity, R.style.Transparent);
        dialog.setContentView(tContentView);
        TextView tView = (TextView) dialog.findViewById(R.id.tv_title_paintpadstyle);
        tView.setText(activity.getResources().getString(R.string.editor_exit_title));
        // The same TextView variable is reused for the content text.
        tView = (TextView) dialog.findViewById(R.id.tv_content_paintpadstyle);
        tView.setText(activity.getResources().getString(R.string.paintpad_save_current_draft));
        ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btn_cancel_dialog_paintpadstyle);
        ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.btn_ok_dialog_paintpadstyle);
        // Cancel does more than close the dialog; it wipes the drawing without saving it.
        btnCancel.setOnClickListener(new PaintPadTransparentBgClickListener(this, dialog));
        btnOk.setOnClickListener(new PaintPadDraftOkClickListener(this, dialog));
        dialog.show();
    }
}
