/*
 * Confirms the text-entry dialog by adding the entered string to the current clip as a text item
 * and creating a matching sticker on the overlay. Empty input shows a hint toast and returns to
 * selecting text at the playhead, with nothing added. For a clip with no texts yet, a default time
 * range is derived from the duration first. The text item and the sticker are given the same
 * border, size, colour, font and time range. Selection and transform callbacks are then attached,
 * so later touches and drags on the sticker update the activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import org.melvetor.danmaku.helper.SystemUtility;

class TextConfirmListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;
    private final EditText text;

    TextConfirmListener(EditorActivity activity, Dialog dialog, EditText text) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The isCropping flag is cleared even when the input turns out empty; isSeeking is cleared
        // only for valid input.
        EditorActivity.isCropping = false;
        // The entered string is kept in outputPath and serves below as the text content for both
        // the clip and the sticker.
        activity.outputPath = text.getText().toString();
        if (activity.outputPath == null || activity.outputPath.equals("")) {
            ToastUtil.show(R.string.editor_text_info2, -1, 0);
            activity.selectTextAtPlayhead();
            return;
        }
        EditorActivity.isSeeking = false;
        activity.selectedText = null;
        // A clip's first text ends at half the duration when under 10 s, otherwise at a tenth,
        // e.g. 8000 ms gives 4000 with the bar at 0–0.5, and 30000 ms gives 3000 with the bar at
        // 0–0.1.
        if (activity.currentClip.getTextList().size() == 0) {
            Logger.debug("cxs", "mleng=" + activity.durationMs);
            if (activity.durationMs < 10000) {
                activity.stickerEnd = activity.durationMs / 2;
                activity.textEndView.setText("" + SystemUtility.getTimeString(activity.stickerEnd));
                activity.textRangeBar.setNormalizedRange(0.0d, 0.5d);
            } else {
                activity.stickerEnd = activity.durationMs / 10;
                activity.textEndView.setText("" + SystemUtility.getTimeString(activity.stickerEnd));
                activity.textRangeBar.setNormalizedRange(0.0d, 0.1d);
            }
        }
        // Starting position is half glViewWidth and half endTime, the same halves
        // TextPointsCallback adds to the static offsets when it re-centres a draft token.
        int[] new_pos = new int[]{activity.glViewWidth / 2, activity.endTime / 2};
        int[] size = new int[]{EditorActivity.baseWidth, EditorActivity.lastTrans, 1080, 1920};
        int[] sizeMain = new int[]{EditorActivity.baseWidth, EditorActivity.lastTrans};
        int rotate = activity.currentClip.getVideoRotation();

        activity.selectedText = activity.currentClip.AddText(activity.outputPath, activity.borderTextSize, activity.textColor, new_pos[0], new_pos[1], rotate, size[0], size[1], size[2], size[3], sizeMain[0], sizeMain[1], activity.stickerStart, activity.stickerEnd, activity.fontIndex);
        // A null from AddText gets the same toast as empty input, and no sticker is created.
        if (activity.selectedText == null) {
            ToastUtil.show(R.string.editor_text_info2, -1, 0);
        } else {
            // The overlay switches to this clip's token list, by uuid, before the token is added,
            // so the sticker belongs to the current clip.
            activity.textPuzzleView.setTokenList(activity.currentClip.uuid);
            // Border starts at the origin with the text item's measured width and height; the same
            // array goes to the sticker and to setBorder.
            int[] border = new int[]{0, 0, activity.selectedText.text_width, activity.selectedText.text_height};
            Logger.debug("xxw", "findtext.text_width:" + activity.selectedText.text_width + " | findtext.text_height:" + activity.selectedText.text_height);
            Logger.debug("xxw", "glViewWidth:" + EditorActivity.baseWidth + " | glViewHeight:" + EditorActivity.lastTrans);
            StickerItem item = activity.textPuzzleView.addToken(activity.outputPath, border, false);

            activity.textPuzzleView.setTouchCallback(new TextTokenCallback(this));

            // Line layout measured by the sticker is copied back into the text item before
            // updateText stores it in the clip.
            activity.selectedText.texts = item.lines;
            activity.selectedText.tempH = item.height;
            activity.selectedText.hightLines = item.lineCount;
            activity.selectedText.isRelText = true;
            activity.selectedText.setBorder(border);
            activity.currentClip.updateText(activity.selectedText);
            activity.selectedText.freeTextSize = activity.selectedText.size;
            item.setTextSize(activity.selectedText.size);
            // The text item stores a colour index, which is turned into a colour value through
            // GLPreviewRenderer.colorTable.
            item.setTextColor(GLPreviewRenderer.colorTable[activity.selectedText.color]);
            item.setFont(null, activity.selectedText.font_type);
            // The sticker's translate pair holds the start and end times that the playback tick
            // checks through selectCellAt.
            item.setTranslate(activity.stickerStart, activity.stickerEnd);
            item.setTag(activity.selectedText.png_path);
            item.setTransformListener(new TextPointsCallback(this, item));
            activity.textRangeBar.setVisibility(View.VISIBLE);
            activity.showEditorTextGuide();
        }
    }
}
