/*
 * Handles touches on the text timeline. A press stores its x, and on lift a move under 10 pixels
 * counts as a tap, anything longer as a drag. A tap on another text's range stores the current bar
 * range back as a sticker range and removes the tapped one. That text then becomes selected, with
 * its color, font, on-screen cell, range bar and preview time restored. A drag with a text
 * selected only refreshes the preview and seeks to the edge of the range that EditorRangeListener
 * last moved. It returns false in all cases, so the view still gets the events.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

import hl.productor.fxlib.FxConfig;

import org.dradelor.videoeditor.database.VideoEditData;

class EditorTouchListener implements View.OnTouchListener {

    final EditorActivity editor;

    EditorTouchListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press x is kept in editor.scrollY and compared with the lift x below.
                editor.scrollY = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                // A short tap switches to the text under the finger; a drag only refreshes the preview
                if (Math.abs(event.getX() - editor.scrollY) < 10) {
                    // Tap switching only happens when activeSticker exists and isRectsComputed()
                    // is false; otherwise a tap does nothing.
                    if ((editor.activeSticker != null) && !editor.activeSticker.isRectsComputed()) {
                        // findItemAt returns the range under the tap x, and null when the tap
                        // misses every range, in which case nothing changes.
                        editor.textEditor = (ClipSubtitleInfo) editor.activeSticker.findItemAt(event.getX());
                        if (editor.textEditor != null) {
                            Logger.log("VIDEOEDIT", "$$$Switch to another text");
                            editor.lastX2 = 0;
                            editor.lastY2 = 0;
                            // Pixel positions of the current bar thumbs are saved into the text
                            // being left, so its range can be drawn on the timeline again.
                            final float from_x = editor.textRangeBar.normalizedToPixel(editor.textRangeBar.valueToNormalized(editor.textRangeBar.getSelectedMinValue()));
                            final float end_x = editor.textRangeBar.normalizedToPixel(editor.textRangeBar.valueToNormalized(editor.textRangeBar.getSelectedMaxValue()));
                            if (editor.selectedText != null) {
                                editor.selectedText.from_x = from_x;
                                editor.selectedText.end_x = end_x;
                            }
                            // Bar percentages to milliseconds, for example durationMs 8000 and 50
                            // percent gives 4000.
                            final int start_time = (int) (editor.durationMs * (editor.textRangeBar.getSelectedMinValue().floatValue() / 100.0F));
                            final int end_time = (int) (editor.durationMs * (editor.textRangeBar.getSelectedMaxValue().floatValue() / 100.0F));
                            // The range being left is added to activeSticker as a new
                            // ClipSubtitleInfo with the bar's pixel bounds and times, so it shows
                            // on the timeline while the tapped range becomes the editable one.
                            final ClipSubtitleInfo range = new ClipSubtitleInfo(
                                    EditorActivity.appContext, from_x, end_x, start_time,
                                    end_time, EditorActivity.screenHeight);
                            editor.activeSticker.setpadding(editor.textRangeBar.getpadding());
                            editor.activeSticker.addItem(range);
                            if (editor.selectedText != null) {
                                editor.selectedText.start_time = start_time;
                                editor.selectedText.end_time = end_time;
                                editor.selectedText.color = editor.textColor;
                                Logger.log("EDITOR", "touch ACTION_UP id:" + editor.selectedText.TextId
                                        + "title:" + editor.selectedText.title + "path:" + editor.selectedText.png_path);
                                // The tapped range's bounds are read before removeItem,
                                // which may change it.
                                final float lastStartX = editor.textEditor.left;
                                final float lastEndX = editor.textEditor.left + editor.textEditor.width;
                                // The tapped range's center time finds its text, for example
                                // startTime 2000 and endTime 4000 give 3000.
                                final int centerTime = (editor.textEditor.startTime + editor.textEditor.endTime) / 2;
                                editor.activeSticker.removeItem(editor.textEditor);
                                // Lookup by center time matches the range's own text; a null
                                // result leaves the tapped range removed and nothing else
                                // refreshed.
                                editor.selectedText = editor.currentClip.findText(centerTime);
                                if (editor.selectedText != null) {
                                    // The color and font pickers are set to the new text's values,
                                    // so later picks compare with the right current values.
                                    editor.textColor = editor.selectedText.color;
                                    editor.colorSlidingLayout.selectItem(editor.textColor);
                                    editor.fontIndex = editor.selectedText.font_type;
                                    editor.fontSlidingLayout.selectItem(editor.fontIndex);
                                    if ((editor.textPuzzleView != null) && (editor.textPuzzleView.getTokenList() != null)) {
                                        // Selects the cell for this text in the token list by the
                                        // same center time and restyles it through applyTextStyle.
                                        editor.textPuzzleView.getTokenList().selectCellAt(0, centerTime);
                                        editor.applyTextStyle();
                                        final StickerItem item = editor.textPuzzleView.getTokenList().getSelectedCell();
                                        if (item != null) {
                                            item.setHidden(false);
                                            // Repositioning and rescaling happen only for drafts,
                                            // restoring a cell to where it was saved.
                                            if (editor.mediaDatabase.isDraft) {
                                                final int offset_y = (int) item.getCenterOnScreen().y;
                                                // With a saved offset_y that differs from the cell's
                                                // screen center, the text goes to its saved offset
                                                // when tracing is on or a view change was recorded;
                                                // otherwise CenterTextRunnable centers it. Both run
                                                // later on uiHandler.
                                                if ((offset_y != editor.selectedText.offset_y) && (FxConfig.enableTrace || (editor.selectedText.change_y != 0) || (editor.selectedText.change_x != 0))) {
                                                    editor.uiHandler.post(new ScrollToTextRunnable(this));
                                                } else if (!FxConfig.enableTrace && (offset_y != editor.selectedText.offset_y) && ((editor.selectedText.change_y == 0) || (editor.selectedText.change_x == 0))) {
                                                    editor.uiHandler.post(new CenterTextRunnable(this));
                                                }
                                                final float currentCellW = item.getSizeOnScreen().x;
                                                Logger.log("FreeCell", "cellW:" + currentCellW + "| findtext.cellWidth:" + editor.selectedText.cellWidth);
                                                // A cellWidth of 0 means no saved width, so no
                                                // rescale; otherwise a 100 px cell saved at 200 px
                                                // gets scale 2.0 on both axes, with no rotation.
                                                if (editor.selectedText.cellWidth != 0) {
                                                    if (Math.round(currentCellW) != Math.round(editor.selectedText.cellWidth)) {
                                                        final float scale = editor.selectedText.cellWidth / currentCellW;
                                                        editor.textPuzzleView.transformToken(scale, scale, (float) 0);
                                                    }
                                                }
                                            }
                                        }
                                        editor.textPuzzleView.postInvalidate();
                                    }
                                    editor.textRangeBar.setVisibility(View.VISIBLE);
                                    // The bar takes the tapped range's pixel bounds, which were
                                    // read before removeItem.
                                    editor.textRangeBar.setNormalizedRange(editor.textRangeBar.pixelToNormalized(lastStartX), editor.textRangeBar.pixelToNormalized(lastEndX));
                                    // Render time is in seconds, for example clipStartTime 5.0 and
                                    // centerTime 3000 ms give 8.0.
                                    final float activityTimeElapse = editor.clipStartTime + (centerTime / 1000F);
                                    editor.glView.setRenderTime(activityTimeElapse);
                                    if (editor.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                                        // Video seeks are in milliseconds, so clipStartSec is
                                        // scaled by 1000 before the center time is added.
                                        editor.glView.seekVideo((int) (editor.clipStartSec * 1000) + centerTime);
                                    }
                                    final Message message = new Message();
                                    message.what = 12;
                                    editor.messageHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                } else if (editor.selectedText != null) {
                    // After a drag, message 12 is sent and the preview moves to the edge of the
                    // range EditorRangeListener last changed.
                    final Message message = new Message();
                    message.what = 12;
                    editor.messageHandler.sendMessage(message);
                    int centerTime;
                    // selectedIndex 0 means the start thumb moved, so the preview lands 5 ms
                    // inside the start, for example 2005 for start_time 2000; otherwise 5 ms
                    // inside the end.
                    if (editor.selectedIndex == 0) {
                        centerTime = editor.selectedText.start_time + 5;
                    } else {
                        centerTime = editor.selectedText.end_time - 5;
                    }
                    float activityTimeElapse = editor.clipStartTime
                            + (centerTime / 1000F);
                    editor.glView.setRenderTime(activityTimeElapse);
                    if (editor.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                        editor.glView.seekVideo(
                                (int) (editor.clipStartSec * 1000) + centerTime);
                    }

                    Logger.log("FreeCell", "centerTime: " + centerTime);
                }

                break;
        }
        // Returning false does not consume the event, so other handlers on the view still receive
        // it.
        return false;
    }
}
