/*
 * Asks before deleting the shared video: it inflates the exit-dialog layout, puts the delete title
 * and message into it, and wires OK to ConfirmDeleteListener and cancel to CancelDeleteListener.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

class DeleteFileClickListener implements View.OnClickListener {

    /**
     * ConfirmDeleteListener reaches the video path, the context and finish() through this field by
     * way of its owner reference.
     */
    final ShareActivity activity;

    DeleteFileClickListener(ShareActivity shareMusicActivity) {
        this.activity = shareMusicActivity;
    }


    @Override
    public void onClick(View view) {
        final View inflate = ((LayoutInflater) this.activity.context.getSystemService("layout_inflater")).inflate(R.layout.dialog_exit, null);
        // The same dialog instance goes to both button listeners, so either button can dismiss it.
        final Dialog dialog = new Dialog(this.activity.context, R.style.Transparent);
        dialog.setContentView(inflate);
        ((TextView) dialog.findViewById(R.id.textView1)).setText(R.string.sure_delete);
        ((TextView) dialog.findViewById(R.id.textView2)).setText(R.string.sure_delete_file);
        ((ImageButton) dialog.findViewById(R.id.bt_dialog_ok)).setOnClickListener(new ConfirmDeleteListener(this, dialog));
        ((ImageButton) dialog.findViewById(R.id.bt_dialog_cancel)).setOnClickListener(new CancelDeleteListener(this, dialog));
        dialog.show();
    }
}
