/*
 * Handles a click on the tab at a fixed index of a SlidingLayout. It notifies the layout's
 * selectListener, then shows the item view at that index and hides all others.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.View;

class TabClickListener2 implements View.OnClickListener {
    final SlidingLayout layout;
    private final int index;

    TabClickListener2(SlidingLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        layout.selectListener.onItemSelected(v, index);
        // Loops up to menuAdapter's count, so itemViews needs at least that many entries.
        for (int i = 0; i < layout.menuAdapter.getCount(); i++) {
            if (index == i) {
                layout.itemViews[index].setVisibility(View.VISIBLE);
            } else {
                layout.itemViews[i].setVisibility(View.GONE);
            }
        }
    }
}
