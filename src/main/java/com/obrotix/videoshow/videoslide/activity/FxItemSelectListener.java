/*
 * Records the filter mode for a selected item: position indexes fxModes, and positions at or past
 * its length leave fxMode unchanged.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.ItemSelectListener;
import com.obrotix.videoshow.videoslide.tool.Logger;

class FxItemSelectListener implements ItemSelectListener {
    final FxActivity activity;
    FxItemSelectListener(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int position) {
        Logger.log("cxs", "slidingLayout " + position);
        // With four modes, for example, position 4 does nothing.
        if (position < activity.fxModes.length) {
            VideoEditUtils.doNothing(activity.fxModes[position]);
            activity.fxMode = activity.fxModes[position];
        }
    }

}
