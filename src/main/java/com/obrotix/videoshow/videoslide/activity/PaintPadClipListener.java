/*
 * Keeps the works button and the history list in step with the media database. After a reset they
 * are disabled and hidden when the clip list is empty, and enabled and shown otherwise.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SelectionCallback;

class PaintPadClipListener implements SelectionCallback {
    final PaintPadActivity activity;
    PaintPadClipListener(PaintPadActivity activity) { this.activity = activity; }

    /**
     * Picking an item needs no handling here.
     */
    @Override public void onItemPicked(int mClipIndex, String path) { }

    @Override public void onReset() {
        // Both debug lines log the total duration and the clip count before the UI state is
        // chosen.
        Logger.debug("cxs", "tx_allClip_time = " + activity.mediaDatabase.getTotalDuration());
        Logger.debug("cxs", "mMediaDB.getClipArray() = " + activity.mediaDatabase.getClipArray().size());
        if (activity.mediaDatabase.getClipArray().size() == 0) {
            activity.worksButton.setEnabled(false);
            // Only a VISIBLE list is hidden, and it is set to INVISIBLE so it keeps its layout
            // space.
            if (activity.historyList.getVisibility() == View.VISIBLE) {
                activity.historyList.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.worksButton.setEnabled(true);
            activity.worksButton.setChecked(true);
            // Only an INVISIBLE list is shown again; a GONE list stays gone.
            if (activity.historyList.getVisibility() == View.INVISIBLE) {
                activity.historyList.setVisibility(View.VISIBLE);
            }
        }
    }
}
