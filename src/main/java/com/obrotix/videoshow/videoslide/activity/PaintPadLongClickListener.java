/*
 * Long presses on the list's items are left unhandled.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.widget.AdapterView;

class PaintPadLongClickListener implements AdapterView.OnItemLongClickListener {
    final PaintPadActivity activity;
    PaintPadLongClickListener(PaintPadActivity activity) { this.activity = activity; }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view,
                                             int position, long id) {
        // Returning false marks the event as not consumed, so the list's default long-press
        // handling still applies.
        return false;
    }
}
