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
        // Seconds relative to the clip, used for the seek bar range.
        float fstart = this.timeRange.startTime;
        float fend = this.timeRange.startTime + this.timeRange.duration;
        // Midpoint in milliseconds, e.g. startMs 1000 and endMs 3000 give 2000, so the sticker
        // lookup uses 2.0 s.
        int time = (this.timeRange.startMs + this.timeRange.endMs) / 2;
        this.activity.selectedSticker = this.activity.currentClip.findStickerEntity(((float) time) / 1000.0f);
        this.activity.rangeSeekBar.setRange(this.activity.rangeSeekBar.getProgress(fstart), this.activity.rangeSeekBar.getProgress(fend));
        this.activity.rangeSeekBar.setVisibility(0);
        this.activity.currentStickerLayer.setCurrentInfo(this.timeRange);
        // Render time adds the clip start, so the midpoint is found on the whole timeline.
        this.activity.glView.setRenderTime(this.activity.clipStartTime + (((float) time) / 1000.0f));
        // Only video clips are seeked; other clips just set the render time.
        if (this.activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
            this.activity.glView.seekVideo(((int) (this.activity.clipStartSec * 1000.0f)) + time);
        }
        this.dialog.dismiss();
    }
}
