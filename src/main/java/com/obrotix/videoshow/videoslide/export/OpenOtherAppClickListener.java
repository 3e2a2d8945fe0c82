/*
 * Opens the system audio picker through the fragment when the "open other app" row is tapped.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

class OpenOtherAppClickListener implements View.OnClickListener {
    final LocalMusicFragment fragment;

    OpenOtherAppClickListener(LocalMusicFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        fragment.pickAudioFile();
    }
}
