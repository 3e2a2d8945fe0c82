/*
 * Records presses on clip thumbnails into the adapter's shared drag state and forwards move and
 * release events to the list view.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.MotionEvent;
import android.view.View;

class ClipTouchListener implements View.OnTouchListener {
    final ClipAdapter adapter;

    ClipTouchListener(ClipAdapter clipAdapter) {
        adapter = clipAdapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // All return false so long-click and other handlers still get the events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The tag is the position set in getView, which ClipLongClickListener compares
                // against.
                adapter.pressedPosition = ((Integer) view.getTag()).intValue();
                adapter.lastTouchEvent = event;
                adapter.dragging = true;
                return false;
            case MotionEvent.ACTION_UP:
                adapter.listView.setItemTonTouchEventUp(event);
                // Clearing the flag on release stops a long click that fires afterward from
                // starting a drag.
                adapter.dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                adapter.listView.setItemTonTouchEventMove(event);
                return false;
            default:
                return false;
        }
    }
}
