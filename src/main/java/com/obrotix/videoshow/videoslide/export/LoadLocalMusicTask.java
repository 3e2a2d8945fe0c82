/*
 * Scans the media store off the calling thread: loadSongs fills the fragment's musicList with a
 * null Uri, then message 1 tells the fragment's handler the scan is done.
 */
package com.obrotix.videoshow.videoslide.export;

import android.os.Message;

class LoadLocalMusicTask implements Runnable {
    final LocalMusicFragment fragment;

    LoadLocalMusicTask(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadSongs(fragment.musicList, null);
        Message msg = new Message();
        msg.what = 1;
        fragment.handler.sendMessage(msg);
    }
}
