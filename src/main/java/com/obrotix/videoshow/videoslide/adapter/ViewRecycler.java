/*
 * Declares a callback receiving a caller view and a row index.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

public interface ViewRecycler {

	void onItemClick(View caller, int row);
}
