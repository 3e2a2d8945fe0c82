/*
 * Touch handler for the text track: a press and release less than 10 pixels apart on x count as a
 * tap. On a tap over an entry returned by activeSticker.findGapAt, it clears selectedText, stores
 * the entry's edges in lastX and lastY, sets textRangeBar to a short range at its start, clears
 * the gaps, and then calls updateTextRange.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

class TextTimelineTouchListener implements View.OnTouchListener {

    final EditorActivity activity;

    TextTimelineTouchListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.scrollY = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // 只把几乎没有移动的抬起当作点击
                if (Math.abs(event.getX() - activity.scrollY) < 10.0f) {
                    if (activity.activeSticker.isRectsComputed()) {
                        HashMap<String, Float> map = activity.activeSticker.findGapAt(event.getX());
                        if (map != null) {
                            activity.selectedText = null;
                            activity.lastX = map.get("rect_x1");
                            activity.lastY = map.get("rect_x2");
                            float start_time = (float) activity.textRangeBar.pixelToNormalized(activity.lastX);
                            // Picks a range just after the start, e.g. a start of 0.4 gives 0.4001
                            // to 0.45.
                            activity.textRangeBar.setNormalizedRange(start_time + 0.0001, start_time + 0.05);
                            activity.activeSticker.clearGaps();
                            // Runs after the range bar has moved, so updateTextRange sees the new
                            // range.
                            activity.updateTextRange();
                        }
                    }
                }
                break;
        }
        return true;
    }
}
