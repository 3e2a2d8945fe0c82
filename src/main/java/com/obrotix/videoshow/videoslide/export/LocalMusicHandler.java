/*
 * Finishes the work handed back by the local music scan. It first closes the loading dialog if the
 * activity is still alive, then acts on the message code. Code 0 shows an error toast. Code 1
 * shows a no-music toast when the list is empty; otherwise it marks the fragment loaded and builds
 * its adapter.
 */
package com.obrotix.videoshow.videoslide.export;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class LocalMusicHandler extends Handler {
    final LocalMusicFragment fragment;

    LocalMusicHandler(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.activity != null && !fragment.activity.isFinishing()
                && fragment.loadingDialog != null && fragment.loadingDialog.isShowing())
            fragment.loadingDialog.dismiss();
        switch (msg.what) {
            case 0:
                ToastUtil.show("Error loading", -1, Toast.LENGTH_LONG);
                break;
            case 1:
                // An empty result leaves loaded false, so the scan runs again the next time the
                // tab becomes visible.
                if (fragment.musicList == null || fragment.musicList.size() == 0) {
                    ToastUtil.show(fragment.activity.getResources().getString(R.string.nomusic_info),
                            -1, Toast.LENGTH_LONG);
                    return;
                }
                fragment.loaded = true;
                fragment.setupAdapter();
                if (fragment.pendingPath != null) {
                    fragment.pendingPath = null;
                }
        }
    }
}
