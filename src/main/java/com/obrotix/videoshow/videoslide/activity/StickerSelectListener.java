/*
 * Click handler for picking one sticker time range from a dialog. It looks up the sticker entity
 * at the range midpoint and shows the range seek bar over the range's pixel span. It also removes
 * the range from the current sticker layer and moves the preview to the midpoint time before
 * dismissing the dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import org.dradelor.videoeditor.database.VideoEditData;

import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;

class StickerSelectListener implements View.OnClickListener {
    final EditorActivity activity;
    private final ClipSubtitleInfo timeRange;
    private final Dialog dialog;

    StickerSelectListener(EditorActivity editorActivity, ClipSubtitleInfo clipSubtitleInfo, Dialog dialog) {
        this.activity = editorActivity;
        this.timeRange = clipSubtitleInfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Screen x of both ends of the range, used for the seek bar range.
        float fstart = this.timeRange.left;
        float fend = this.timeRange.left + this.timeRange.width;
        // Midpoint in milliseconds, e.g. startTime 1000 and endTime 3000 give 2000, so the sticker
        // lookup uses 2.0 s.
        int time = (this.timeRange.startTime + this.timeRange.endTime) / 2;
        this.activity.selectedSticker = this.activity.currentClip.findStickerEntity(((float) time) / 1000.0f);
        // pixelToNormalized turns both screen x values into seek bar fractions.
        this.activity.rangeSeekBar.setNormalizedRange(this.activity.rangeSeekBar.pixelToNormalized(fstart), this.activity.rangeSeekBar.pixelToNormalized(fend));
        this.activity.rangeSeekBar.setVisibility(View.VISIBLE);
        this.activity.currentStickerLayer.removeItem(this.timeRange);
        // Render time is in seconds from clip start; for example, clipStartTime 5.0 with time 2000
        // gives 7.0.
        this.activity.glView.setRenderTime(this.activity.clipStartTime + (((float) time) / 1000.0f));
        // Only video clips also seek the player; for example, clipStartSec 1.5 with time 2000
        // seeks to 3500 ms.
        if (this.activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
            this.activity.glView.seekVideo(((int) (this.activity.clipStartSec * 1000.0f)) + time);
        }
        this.dialog.dismiss();
    }
}
