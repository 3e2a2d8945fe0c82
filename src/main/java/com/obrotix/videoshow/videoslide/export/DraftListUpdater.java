/*
 * Finishes a draft load on the main thread. It attaches the shared draft adapter to the fragment's
 * list, marks the fragment as loaded and hides the progress bar. It shows a toast if a refresh was
 * in progress, and starts a background deletion of the drafts beyond the limit.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.util.List;

class DraftListUpdater implements Runnable {
    final DraftLoadCallback callback;
    private final List needDelList;


    DraftListUpdater(DraftLoadCallback callback, List needDelList) {
        this.callback = callback;
        this.needDelList = needDelList;
    }

    public void run() {

        callback.fragment.draftList.setAdapter(ShotsFragment.draftAdapter);

        callback.fragment.loaded = true;
        callback.fragment.loadingBar.setVisibility(View.GONE);


        if (callback.fragment.refreshing) {
            ToastUtil.show(R.string.draft_tost_opgl, -1, 0);
        }

        // The thread is started only when there is something to delete, so a load within the limit
        // starts none.
        if ((needDelList != null) && (needDelList.size() > 0)) {
            new Thread(new DraftFileDeleter(this, needDelList)).start();

        }
    }
}
