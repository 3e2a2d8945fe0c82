/*
 * Starts a drag of the long-pressed clip only when it is the item whose press ClipTouchListener
 * recorded and no release has cleared dragging since.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

class ClipLongClickListener implements View.OnLongClickListener {
    final ClipAdapter adapter;

    ClipLongClickListener(ClipAdapter clipAdapter) {
        adapter = clipAdapter;
    }

    @Override
    public boolean onLongClick(View view) {
        int pos = (Integer) view.getTag();
        // Start dragging only while the same item is still pressed
        if (adapter.pressedPosition == pos && adapter.dragging) {
            View dragView = adapter.listView.getTouchedChild(adapter.lastTouchEvent);
            adapter.listView.startDrag(dragView, adapter.lastTouchEvent, pos);
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
