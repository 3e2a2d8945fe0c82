package com.obrotix.videoshow.videoslide.export;

import android.os.Handler;
import android.os.Looper;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ReverseOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hl.productor.fxlib.FxConfig;

import org.dradelor.videoeditor.database.DraftBoxEntity;

/**
 * Receives the loaded draft list, keeps the newest FxConfig.defaultQuality entries for display and
 * queues the rest for file deletion.
 */
class DraftLoadCallback implements com.obrotix.videoshow.videoslide.imageloader.MaterialCallback {
    final ShotsFragment fragment;


    DraftLoadCallback(ShotsFragment f) {
        fragment = f;
    }

    @Override
    public void onDataLoaded(Object data) {

        @SuppressWarnings("unchecked")
        List<DraftBoxEntity> mList = (List<DraftBoxEntity>) data;
        List<DraftBoxEntity> needDelList = new ArrayList<>();

        // A new adapter replaces the shared static one on every load, so listeners reading
        // ShotsFragment.draftLoader see only the latest list.
        ShotsFragment.draftLoader = new DraftListAdapter(fragment, fragment.activity);

        if (mList != null) {
            try {
                // Sorting failures are swallowed; the list is then trimmed in whatever order it
                // arrived.
                Collections.sort(mList, new ReverseOrderComparator(-1, -1));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Only the drafts within the limit are shown; the rest are deleted in the background.
        if (mList.size() > FxConfig.defaultQuality) {
            Logger.debug("ShotsFragment", "mList.size:" + mList.size());
            List<DraftBoxEntity> subList = new ArrayList<>();
            for (int x = 0; x < mList.size(); x++) {

                // Example: with a limit of 10 and 13 drafts, indexes 0 to 9 are shown and 10 to 12
                // are deleted.
                if (x < FxConfig.defaultQuality) {
                    subList.add(mList.get(x));
                } else {
                    needDelList.add(mList.get(x));
                }
            }
            // The caller's list is emptied; the adapter holds subList instead.
            mList.clear();

            ShotsFragment.draftLoader.setDrafts(subList);
        } else {
            ShotsFragment.draftLoader.setDrafts(mList);
        }

        if (fragment.handler == null) {
            fragment.handler = new Handler(Looper.getMainLooper());
        }

        // Binding the adapter and touching views happens in the posted runnable, not here.
        fragment.handler.post(new DraftListUpdater(this, needDelList));

    }

    @Override
    public void onMessage(String msg) {
        // Only the progress bar is hidden on a message; no adapter is bound.
        if (fragment.handler == null) {
            fragment.handler = new Handler(Looper.getMainLooper());
        }
        fragment.handler.post(new HideProgressRunnable(this));
    }
}
