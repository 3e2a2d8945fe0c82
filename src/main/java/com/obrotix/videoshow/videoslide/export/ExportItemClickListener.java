package com.obrotix.videoshow.videoslide.export;

import android.view.View;

/**
 * The play marker of a preset row: starts or stops that track and resets the other rows.
 */
class ExportItemClickListener implements View.OnClickListener {
    private final int position;
    final PresetAdapterBindListener bindListener;

    ExportItemClickListener(PresetAdapterBindListener bindListener, int pos) {
        this.bindListener = bindListener;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is made, so a reused row needs a new listener.
        bindListener.fragment.updatePlayState(false, this.position);
    }
}
