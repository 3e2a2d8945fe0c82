/*
 * Applies an effect filter chosen from a selection list, logging an analytics event for it first.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.storage.ValueSetMode;

class ItemSelectListener implements com.obrotix.videoshow.videoslide.tool.ItemSelectListener {
    final EditorActivity activity;

    ItemSelectListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View v, int index) {
        // Indexes at or past fxClickEvents.length are ignored, which keeps the event lookup inside
        // the array.
        if (index < activity.fxClickEvents.length) {
            com.umeng.analytics.MobclickAgent.onEvent(this.activity, activity.fxClickEvents[index]);
            activity.setFilterMode(index, ValueSetMode.SET_ONE_SELECT_VALUES, false, true);
        }
    }
}
