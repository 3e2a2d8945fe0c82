/*
 * Handles drags on the sticker time range bar, whose values are percentages of durationMs. Each
 * call turns the two thumbs into hueOffset (start ms) and currentTimeMs (end ms). It then checks
 * the moved thumb against other stickers and pushes it back to a clashing sticker's edge. When
 * nothing was pushed back, it updates the time labels and the selected sticker's start and end,
 * and moves the matching puzzle token to the new span. selectedIndex records which thumb moved,
 * and TimelineTouchListener reads it later.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.RangeChangeListener3;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;

class TimeRangeListener implements RangeChangeListener3<Number> {
    final EditorActivity activity;

    TimeRangeListener(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public void onRangeChanged(TextRangeSeekBar<Number> textRangeSeekBar, Number minValue, Number maxValue, int index) {
        // Example: durationMs 10000 with min 20 gives hueOffset 2000 ms; max 50 gives
        // currentTimeMs 5000 ms.
        this.activity.hueOffset = (int) (((float) this.activity.durationMs) * (minValue.floatValue() / 100.0f));
        this.activity.currentTimeMs = (int) (((float) this.activity.durationMs) * (maxValue.floatValue() / 100.0f));
        boolean valid = true;
        // A thumb that runs into another sticker is pushed back to that sticker's edge
        if (index == 0) {
            // Index 0 is the start thumb. It clashes when a sticker other than the selected one
            // lies at the new start time.
            FxStickerEntity sticker = this.activity.currentClip.findStickerEntity(((float) this.activity.hueOffset) / 1000.0f);
            if (sticker != null && this.activity.selectedSticker != sticker) {
                // The min is set to 5 ms after the other sticker's end; for example, endTime 3.0 s
                // gives 3005 ms, or 30.05 percent of a 10000 ms clip.
                float startpos = (((float) sticker.endTime) * 1000.0f) + 5.0f;
                valid = false;
                this.activity.rangeSeekBar.setSelectedMinValue(startpos / ((float) this.activity.durationMs) * 100.0f);
            }
            // A second check looks for a sticker ending within the new span. Clearing pressedThumb
            // releases the thumb so the drag stops there.
            sticker = this.activity.findStickerByEndTime(this.activity.hueOffset, this.activity.currentTimeMs);
            if (sticker != null && this.activity.selectedSticker != sticker) {
                this.activity.rangeSeekBar.pressedThumb = null;
                valid = false;
                this.activity.rangeSeekBar.setSelectedMinValue(((((float) sticker.endTime) * 1000.0f) + 5.0f) / ((float) this.activity.durationMs) * 100.0f);
            }
            this.activity.selectedIndex = 0;
        } else {
            // The end thumb clashes with a sticker at the new end time; max is set 5 ms before
            // that sticker's start, so a start of 6.0 s gives 59.95 percent of 10000 ms.
            FxStickerEntity sticker = this.activity.currentClip.findStickerEntity(((float) this.activity.currentTimeMs) / 1000.0f);
            if (sticker != null && this.activity.selectedSticker != sticker) {
                valid = false;
                this.activity.rangeSeekBar.setSelectedMaxValue(((((float) sticker.startTime) * 1000.0f) - 5.0f) / ((float) this.activity.durationMs) * 100.0f);
            }
            sticker = this.activity.findStickerByStartTime(this.activity.hueOffset, this.activity.currentTimeMs);
            if (sticker != null && this.activity.selectedSticker != sticker) {
                this.activity.rangeSeekBar.pressedThumb = null;
                valid = false;
                this.activity.rangeSeekBar.setSelectedMaxValue(((((float) sticker.startTime) * 1000.0f) - 5.0f) / ((float) this.activity.durationMs) * 100.0f);
            }
            this.activity.selectedIndex = 1;
        }
        // After any push-back, the labels and the sticker are left untouched in this call; the
        // corrected values arrive through the bar.
        if (valid) {
            this.activity.stickerStartView.setText(SystemUtility.getTimeString(this.activity.hueOffset) + "");
            this.activity.stickerEndView.setText(SystemUtility.getTimeString(this.activity.currentTimeMs) + "");
            if (this.activity.selectedSticker != null) {
                // The midpoint is taken from the old times, before they are overwritten, so the
                // token that is still placed there can be found. For example, 2.0 s and 4.0 s give
                // 3000 ms.
                int midTimeMs = (int) (((this.activity.selectedSticker.startTime + this.activity.selectedSticker.endTime) / 2.0f) * 1000.0f);
                this.activity.selectedSticker.startTime = ((float) this.activity.hueOffset) / 1000.0f;
                this.activity.selectedSticker.endTime = ((float) this.activity.currentTimeMs) / 1000.0f;
                this.activity.currentClip.updateStickerEntity(this.activity.selectedSticker);
                if (this.activity.stickerPuzzleView.getTokenList() != null) {
                    this.activity.stickerPuzzleView.getTokenList().selectCellAt(1, midTimeMs);
                    StickerItem token = this.activity.stickerPuzzleView.getTokenList().getSelectedCell();
                    if (token != null) {
                        // The token gets the new span in milliseconds.
                        token.setTranslate(this.activity.hueOffset, this.activity.currentTimeMs);
                    }
                }
            }
        }
    }
}
