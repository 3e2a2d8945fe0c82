/*
 * Confirms a range chosen in a dialog. It selects the text at the range's start time, sets the
 * range bar to the range's pixel bounds and shows the bar, then removes the range from
 * activeSticker and dismisses the dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;

class TextRangeDialogClickListener implements View.OnClickListener {

    final RangeConfirmClickListener owner;
    private final ClipSubtitleInfo range;
    private final Dialog dialog;

    TextRangeDialogClickListener(final RangeConfirmClickListener owner, final ClipSubtitleInfo clipsubtitleinfo, final Dialog dialog) {
        super();
        this.owner = owner;
        range = clipsubtitleinfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // Pixel bounds are the range's left edge and left plus width.
        final float min = range.left;
        final float max = range.left + range.width;
        // The text is looked up by the range's start time; selectedText can become null if none is
        // found there.
        owner.activity.selectedText = owner.activity.currentClip.findText(range.startTime);
        owner.activity.textRangeBar.setNormalizedRange(owner.activity.textRangeBar.pixelToNormalized(min), owner.activity.textRangeBar.pixelToNormalized(max));
        owner.activity.textRangeBar.setVisibility(View.VISIBLE);
        // The range is only removed after the bar has taken its bounds.
        owner.activity.activeSticker.removeItem(range);
        dialog.dismiss();
    }
}
