/*
 * Callback that receives a selected view and its index, as TabClickListener2 sends when a tab is
 * clicked.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.View;

public interface ItemSelectListener {
    void onItemSelected(View v, int index);
}
