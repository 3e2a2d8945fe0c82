package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;
import android.view.View;

/**
 * The header of a preset row: selects the track at position, reports its path with result code 1
 * and opens the music dialog.
 */
class ExportItemSelectListener implements View.OnClickListener {
    private final int position;
    final PresetAdapterBindListener bindListener;

    ExportItemSelectListener(PresetAdapterBindListener bindListener, int pos) {
        this.bindListener = bindListener;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // The position indexes musicList directly, so the list and the adapter rows must stay in
        // the same order.
        bindListener.fragment.selectedMusic = bindListener.fragment.musicList.get(this.position);
        Intent backIntent = new Intent();
        // When the row's map has no "path" entry, the extra is null.
        backIntent.putExtra("path", bindListener.fragment.selectedMusic.get("path"));
        // The path is reported before the dialog opens. The dialog then gets the same map that was
        // just selected.
        bindListener.fragment.resultListener.onMusicResult(1, 0, backIntent);
        bindListener.fragment.musicSelector.setMusic(bindListener.fragment.selectedMusic);
        bindListener.fragment.musicSelector.show();
    }
}
