/*
 * Handles touches on the sticker timeline. A down event stores its x, and the up event compares
 * against it. A move of 10 px or more counts as a drag: it sends message 33 and seeks playback
 * just inside the selected sticker's edited edge, using selectedIndex from TimeRangeListener. A
 * shorter move counts as a tap: the item under the finger on currentStickerLayer becomes the new
 * selection, the previous range goes back onto the layer, and the range bar and playback move to
 * the tapped item. The listener always returns false, so the view's own touch handling still runs.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

import org.dradelor.videoeditor.database.VideoEditData;

class TimelineTouchListener implements View.OnTouchListener {
    final EditorActivity activity;

    TimelineTouchListener(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // f2, f3 and f4 are reused along the way for seconds, pixel positions and bounds.
        float f2;
        float f3;
        float f4;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down x is kept in scrollY until ACTION_UP.
                this.activity.scrollY = motionEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A drag seeks to the edited edge; a tap selects the range under the finger
                if (Math.abs(motionEvent.getX() - this.activity.scrollY) >= 10.0f) {
                    // A drag with no selected sticker does nothing.
                    if (this.activity.selectedSticker != null) {
                        Message message = new Message();
                        message.what = 33;
                        this.activity.messageHandler.sendMessage(message);
                        // The seek lands 5 ms inside the edited edge: after the start for the
                        // start thumb, before the end for the end thumb.
                        if (this.activity.selectedIndex == 0) {
                            f3 = 0.005f;
                        } else {
                            f3 = -0.005f;
                        }
                        f3 = this.activity.selectedIndex == 0 ? this.activity.selectedSticker.startTime + f3 : this.activity.selectedSticker.endTime + f3;
                        // Example: startTime 2.0 with clipStartTime 4.0 renders at 6.005 s.
                        this.activity.glView.setRenderTime(this.activity.clipStartTime + f3);
                        if (this.activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                            // A video clip also seeks its decoder, in ms, offset by the trim
                            // start.
                            this.activity.glView.seekVideo((int) (this.activity.clipStartSec * 1000.0f) + ((int) (1000.0f * f3)));
                        }
                        Logger.debug("FreeCell", "centerTime: " + f3);
                        break;
                    }
                } else if (this.activity.currentStickerLayer != null && !this.activity.currentStickerLayer.isRectsComputed()) {
                    // textEditor takes the lookup result even when it is null; in that case
                    // nothing else changes.
                    ClipSubtitleInfo currentSticker = (ClipSubtitleInfo) this.activity.currentStickerLayer.findItemAt(motionEvent.getX());
                    this.activity.textEditor = currentSticker;
                    if (currentSticker != null) {
                        this.activity.lastX2 = 0;
                        this.activity.lastY2 = 0;
                        // These are the current thumbs' pixel positions, measured before the bar
                        // is moved to the tapped item.
                        f3 = this.activity.rangeSeekBar.normalizedToPixel(this.activity.rangeSeekBar.valueToNormalized(this.activity.rangeSeekBar.getSelectedMinValue()));
                        f4 = this.activity.rangeSeekBar.normalizedToPixel(this.activity.rangeSeekBar.valueToNormalized(this.activity.rangeSeekBar.getSelectedMaxValue()));
                        if (this.activity.selectedSticker != null) {
                            this.activity.selectedSticker.from_x = f3;
                            this.activity.selectedSticker.end_x = f4;
                        }
                        // The thumbs' percentages become milliseconds, as in TimeRangeListener.
                        int timeMs = (int) ((this.activity.rangeSeekBar.getSelectedMinValue().floatValue() / 100.0f) * ((float) this.activity.durationMs));
                        int selectedMaxValue = (int) ((this.activity.rangeSeekBar.getSelectedMaxValue().floatValue() / 100.0f) * ((float) this.activity.durationMs));
                        ClipSubtitleInfo newCurrentSticker = new ClipSubtitleInfo(EditorActivity.appContext, f3, f4, timeMs, selectedMaxValue, EditorActivity.screenHeight);
                        this.activity.currentStickerLayer.setpadding(this.activity.rangeSeekBar.getpadding());
                        // The range that was selected goes back onto the layer as an item, so it
                        // shows as occupied after the selection moves.
                        this.activity.currentStickerLayer.addItem(newCurrentSticker);
                        if (this.activity.selectedSticker != null) {
                            // The previous sticker keeps the range the bar showed before the tap.
                            this.activity.selectedSticker.startTime = ((float) timeMs) / 1000.0f;
                            this.activity.selectedSticker.endTime = ((float) selectedMaxValue) / 1000.0f;
                            // f2 and f4 now hold the tapped item's left and right pixel edges.
                            // timeMs is its integer mid time; for example, 2000 and 4000 give
                            // 3000.
                            f2 = this.activity.textEditor.left;
                            f4 = this.activity.textEditor.left + this.activity.textEditor.width;
                            timeMs = (this.activity.textEditor.startTime + this.activity.textEditor.endTime) / 2;
                            // The tapped item leaves the layer, and the sticker at its middle time
                            // becomes the selected sticker.
                            this.activity.currentStickerLayer.removeItem(this.activity.textEditor);
                            this.activity.selectedSticker = this.activity.currentClip.findStickerEntity(((float) timeMs) / 1000.0f);
                            if (this.activity.selectedSticker != null) {
                                if (!(this.activity.stickerPuzzleView == null || this.activity.stickerPuzzleView.getTokenList() == null)) {
                                    // The matching token is selected and unhidden, then the puzzle
                                    // view redraws.
                                    this.activity.stickerPuzzleView.getTokenList().selectCellAt(1, timeMs);
                                    StickerItem token = this.activity.stickerPuzzleView.getTokenList().getSelectedCell();
                                    if (token != null) {
                                        token.setHidden(false);
                                    }
                                    this.activity.stickerPuzzleView.postInvalidate();
                                }
                                this.activity.rangeSeekBar.setVisibility(View.VISIBLE);
                                // The range bar is shown and moved to the tapped item's pixel
                                // span.
                                this.activity.rangeSeekBar.setNormalizedRange(this.activity.rangeSeekBar.pixelToNormalized(f2), this.activity.rangeSeekBar.pixelToNormalized(f4));
                                Message message2 = new Message();
                                message2.what = 33;
                                this.activity.messageHandler.sendMessage(message2);
                                // Render time and video position move to the tapped sticker's
                                // middle, and video also adds the trim offset.
                                this.activity.glView.setRenderTime(this.activity.clipStartTime + (((float) timeMs) / 1000.0f));
                                if (this.activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                                    this.activity.glView.seekVideo(timeMs + ((int) (this.activity.clipStartSec * 1000.0f)));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed for the view itself.
        return false;
    }
}
