/*
 * Declares a callback taking an item view and its row index.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

public interface ItemBindCallback {
	void onItemBound(View item, int row);
}
