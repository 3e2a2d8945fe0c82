/*
 * Confirms the time range chosen on textRangeBar as a new subtitle span on the active sticker
 * layer. While cropping it only shows a toast, and with no selected text it retries
 * updateTextRange 200 ms later. Otherwise it turns the bar's percentages into milliseconds and
 * pixels, adds a ClipSubtitleInfo, and redraws the gaps. Once the layer reports its rects as
 * computed, it moves the bar to a short new range past the first free rect and seeks playback to
 * that range's middle.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.util.HashMap;

import org.dradelor.videoeditor.database.VideoEditData;

class RangeConfirmClickListener implements View.OnClickListener {
    final EditorActivity activity;

    RangeConfirmClickListener(EditorActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View view) {

        // The cropping check comes first, so while cropping no other branch runs.
        if (EditorActivity.isCropping) {
            ToastUtil.show(this.activity.getResources().getString(R.string.voice_info1), -1, 0);
        } else if (this.activity.selectedText == null) {
            // Without a selected text there is nothing to confirm yet, so updateTextRange is
            // called again on uiHandler after 200 ms.
            this.activity.uiHandler.postDelayed(new DeferredActionRunnable(this), 200);
        } else if (this.activity.activeSticker != null && !this.activity.activeSticker.isRectsComputed() && this.activity.activeSticker.getList() != null) {
            // A layer already holding 16 or more items gets a toast and no new item.
            if (this.activity.activeSticker.getList().size() >= 16) {
                ToastUtil.show(EditorActivity.appContext.getResources().getString(R.string.editor_text_dialog_message), -1, 0);
                return;
            }
            // Bar values are percentages of durationMs; for example, min 25 with durationMs 8000
            // gives 2000 ms. The end stays a float until it is cast when the info is built.
            int startClipTime = (int) ((this.activity.textRangeBar.getSelectedMinValue().floatValue() / 100.0f) * ((float) this.activity.durationMs));
            float endClipTime = (this.activity.textRangeBar.getSelectedMaxValue().floatValue() / 100.0f) * ((float) this.activity.durationMs);
            // Each thumb's pixel x is found by going from value to normalized position to pixel,
            // for both the min and the max thumb.
            float from_x = this.activity.textRangeBar.normalizedToPixel(this.activity.textRangeBar.valueToNormalized(this.activity.textRangeBar.getSelectedMinValue()));
            float end_x = this.activity.textRangeBar.normalizedToPixel(this.activity.textRangeBar.valueToNormalized(this.activity.textRangeBar.getSelectedMaxValue()));
            this.activity.selectedText.from_x = from_x;
            this.activity.selectedText.end_x = end_x;
            ClipSubtitleInfo info = new ClipSubtitleInfo(EditorActivity.appContext, from_x, end_x, startClipTime, (int) endClipTime, EditorActivity.screenHeight);
            // The bar's padding is handed to the layer before the item is added, so the layer gets
            // the same pixel offset the x values were measured with.
            this.activity.activeSticker.setpadding(this.activity.textRangeBar.getpadding());
            this.activity.activeSticker.addItem(info);
            this.activity.textRangeBar.setVisibility(View.GONE);
            // Gaps are cleared and then drawn again. drawGaps returns the map whose rect_x1 and
            // rect_x2 entries are read further down.
            this.activity.activeSticker.clearGaps();
            HashMap<String, Float> rectInfo = this.activity.activeSticker.drawGaps();
            // An empty rect list after drawing opens a tip dialog. Its OK button gets a
            // TextRangeDialogClickListener holding the new info and the dialog.
            if (this.activity.activeSticker.getRectList().size() == 0) {
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
                View dialogView = inflater.inflate(R.layout.dialog_tip_ok, null);
                final Dialog dialog = new Dialog(this.activity, R.style.Transparent);
                dialog.setContentView(dialogView);
                ((Button) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new TextRangeDialogClickListener(this, info, dialog));
                dialog.show();
                this.activity.activeSticker.clearGaps();
            }
            // Only a computed layer ends the selection: selectedText is cleared and the bar moves
            // on.
            if (this.activity.activeSticker.isRectsComputed()) {
                this.activity.selectedText = null;
                // lastX takes rect_x1 and lastY takes rect_x2 from the drawGaps map; lastX is then
                // turned back into a normalized bar position.
                this.activity.lastX = rectInfo.get("rect_x1");
                this.activity.lastY = rectInfo.get("rect_x2");
                float seek = (float) this.activity.textRangeBar.pixelToNormalized(this.activity.lastX);
                // The next selection starts just past the first free rect and spans about 5 percent.
                this.activity.textRangeBar.setNormalizedRange(seek + 1.0E-4d, seek + 0.05d);
                // Seek to the middle of the new selection
                int timeMs = ((int) ((this.activity.textRangeBar.getSelectedMinValue().floatValue() / 100.0f) * ((float) this.activity.durationMs)) + (int) ((this.activity.textRangeBar.getSelectedMaxValue().floatValue() / 100.0f) * ((float) this.activity.durationMs))) / 2;
                // The render time is in seconds from the clip start; for example, clipStartTime
                // 3.0 and timeMs 2500 give 5.5.
                this.activity.glView.setRenderTime(this.activity.clipStartTime + (((float) timeMs) / 1000.0f));
                if (this.activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    // Only video clips seek the decoder, in milliseconds shifted by the clip's
                    // trim start (clipStartSec × 1000).
                    this.activity.glView.seekVideo(timeMs + ((int) (this.activity.clipStartSec * 1000.0f)));
                }
                this.activity.activeSticker.clearGaps();
                // isSeeking is set before the invalidate runnable is posted and updateTextRange is
                // called.
                EditorActivity.isSeeking = true;
                this.activity.uiHandler.post(new InvalidateRunnable3(this));
                this.activity.updateTextRange();
            }
        }
    }
}
