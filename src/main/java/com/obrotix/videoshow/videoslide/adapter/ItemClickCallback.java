/*
 * DraftAdapter calls this after binding each row, passing the row view and its position.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

public interface ItemClickCallback {
	void onItemClick(View row, int position);
}
