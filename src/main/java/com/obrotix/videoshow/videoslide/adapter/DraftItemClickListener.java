/*
 * Receives a click on a row child together with that row's position.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

public interface DraftItemClickListener {

	void onItemClick(View v, int position);
}
