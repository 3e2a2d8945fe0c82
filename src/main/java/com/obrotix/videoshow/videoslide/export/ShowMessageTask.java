/*
 * Runs on the fragment's side after a video load reports a message. It shows the message as a
 * toast, ends the list's load-more state and hides the loading spinner. It also turns a
 * lastPlayIndex of -2 back into -1.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class ShowMessageTask implements Runnable {
    final VideoLoadCallback host;

    private final String message;

    ShowMessageTask(VideoLoadCallback host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.show(message, -1, 0);
        host.owner.listView.onLoadComplete();

        host.owner.loadingProgress.setVisibility(View.GONE);
        // Only -2 is reset; any other value, including a real play index, is kept.
        if (host.owner.lastPlayIndex == -2) {
            host.owner.lastPlayIndex = -1;
        }
    }
}
