/*
 * Validates a typed clip duration in whole seconds and applies it. Accepted values from 1 to 30
 * are converted to milliseconds for updateClipDuration, after which the first clip is reselected,
 * the progress bar range is reset and the dialog closes; each rejection only shows a toast and
 * leaves the dialog open for another try.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class DurationInputListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;
    private final EditText textField;

    DurationInputListener(EditorActivity activity, EditText field, Dialog dialog) {
        this.activity = activity;
        this.textField = field;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String input = this.textField.getText().toString();
        // Empty input is rejected before parsing. Non-digits or values past int range are rejected
        // when parsing.
        if (input == null || input.length() <= 0) {
            ToastUtil.show(this.activity.getResources().getString(R.string.input_invalid), -1, 0);
            return;
        }
        int num;
        try {
            num = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            ToastUtil.show(this.activity.getResources().getString(R.string.input_invalid), -1, 0);
            return;
        }
        // Zero and negatives such as "-5" parse fine but count as invalid; 31 or more gets the
        // too-large message instead.
        if (num <= 0) {
            ToastUtil.show(this.activity.getResources().getString(R.string.input_invalid), -1, 0);
        } else if (num > 30) {
            ToastUtil.show(this.activity.getResources().getString(R.string.input_toolarge), -1, 0);
        } else {
            // Seconds to milliseconds: an input of 12 becomes 12000.
            activity.updateClipDuration(num * 1000);
            ToastUtil.show(this.activity.getResources().getString(R.string.set_duration_success), -1, 0);
            // With no clips there is nothing to reselect, so the selection and the progress range
            // are left alone.
            if (this.activity.mediaDatabase.getClipArray().size() > 0) {
                this.activity.clipAdapter.setSelectedIndex(0);
                this.activity.selectClip(0, false);
                // Set after the durations change so the bar spans the updated total.
                this.activity.progressBar.setMax(this.activity.mediaDatabase.getTotalDuration());
            }
            this.dialog.dismiss();
            // Keeps the clip list hidden while isPlaying() is true and shows it otherwise.
            if (this.activity.glView.isPlaying()) {
                this.activity.clipListView.setVisibility(View.GONE);
            } else {
                this.activity.clipListView.setVisibility(View.VISIBLE);
            }
        }
    }
}
