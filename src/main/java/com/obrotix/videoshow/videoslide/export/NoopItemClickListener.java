/*
 * Item click listener for an ExportFragment list whose onItemClick does nothing; the owner is
 * stored but never read.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;
import android.widget.AdapterView;

class NoopItemClickListener implements AdapterView.OnItemClickListener {
    final ExportFragment owner;

    NoopItemClickListener(ExportFragment owner) {
        this.owner = owner;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
