/*
 * When an item is picked, logs its position, marks it as selected in clipAdapter, and then selects
 * that clip in the editor, passing false as the second argument of selectClip.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.OnItemPickedListener;

class DateChangeListenerAdapter implements OnItemPickedListener {

    final EditorActivity activity;

    DateChangeListenerAdapter(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemPicked(int position, String data) {
        Logger.debug("editor", "DateChange=" + position);
        activity.clipAdapter.setSelectedIndex(position);
        activity.selectClip(position, false);
    }

}
