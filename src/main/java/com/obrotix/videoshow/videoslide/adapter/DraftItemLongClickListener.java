package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

/**
 * Receives a long click on a row child with its row position; the return value tells Android
 * whether it was consumed.
 */
public interface DraftItemLongClickListener {

	boolean onItemLongClick(View v, int position);
}
