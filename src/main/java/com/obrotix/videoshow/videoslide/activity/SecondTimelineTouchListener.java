/*
 * Touch handler for a timeline strip that treats a press and release less than 10 pixels apart on
 * x as a tap. On a tap over an entry returned by currentStickerLayer.findGapAt, it clears
 * selectedText, stores the entry's rect_x1 and rect_x2 in lastX and lastY, and sets rangeSeekBar
 * to a short range that starts there. Returning true keeps the down and up events coming to this
 * listener.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

class SecondTimelineTouchListener implements View.OnTouchListener {

    final EditorActivity activity;

    SecondTimelineTouchListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // scrollY is used here to hold the x position of the press, for comparison on
                // release.
                activity.scrollY = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - activity.scrollY) < 10.0f) {
                    // Nothing is looked up until the layer reports its rects as computed, so taps
                    // made before then are ignored.
                    if (activity.currentStickerLayer.isRectsComputed()) {
                        HashMap<String, Float> map = activity.currentStickerLayer.findGapAt(event.getX());
                        if (map != null) {
                            activity.selectedText = null;
                            activity.lastX = map.get("rect_x1");
                            activity.lastY = map.get("rect_x2");
                            float start_time = (float) activity.rangeSeekBar.pixelToNormalized(activity.lastX);
                            // Selects a tiny range just after the item's start, e.g. start 0.2
                            // gives 0.2001 to 0.25.
                            activity.rangeSeekBar.setNormalizedRange(start_time + 0.0001, start_time + 0.05);
                            activity.currentStickerLayer.clearGaps();
                        }
                    }
                }
                break;
        }
        return true;
    }
}
