/*
 * Receives the draft list from the loader. On data it builds a new shared DraftListAdapter, sorts
 * the drafts, keeps the first FxConfig.defaultQuality of them and queues the rest for deletion. It
 * then posts DraftListUpdater to a handler on the main looper. On a message it only posts the
 * runnable that hides the progress bar.
 */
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

class DraftLoadCallback implements com.obrotix.videoshow.videoslide.imageloader.MaterialCallback {
    final ShotsFragment fragment;


    DraftLoadCallback(ShotsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataLoaded(Object data) {

        @SuppressWarnings("unchecked")
        List<DraftBoxEntity> drafts = (List<DraftBoxEntity>) data;
        List<DraftBoxEntity> needDelList = new ArrayList<>();

        // A new adapter replaces the shared static one on every load, so listeners reading
        // ShotsFragment.draftAdapter see only the latest list.
        ShotsFragment.draftAdapter = new DraftListAdapter(fragment, fragment.activity);

        if (drafts != null) {
            try {
                // If the sort fails, the failure is printed and the list keeps the order it was
                // loaded in.
                Collections.sort(drafts, new ReverseOrderComparator(-1, -1));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Only the drafts within the limit are shown; the rest are deleted in the background.
        if (drafts.size() > FxConfig.defaultQuality) {
            Logger.debug("ShotsFragment", "mList.size:" + drafts.size());
            List<DraftBoxEntity> subList = new ArrayList<>();
            // For example, with a limit of 3 and 5 drafts, indexes 0 to 2 go to subList and
            // indexes 3 and 4 go to needDelList.
            for (int x = 0; x < drafts.size(); x++) {

                if (x < FxConfig.defaultQuality) {
                    subList.add(drafts.get(x));
                } else {
                    needDelList.add(drafts.get(x));
                }
            }
            // Clearing drafts here does not affect the two new lists, which already hold the kept
            // entries and the entries to delete.
            drafts.clear();

            ShotsFragment.draftAdapter.setDrafts(subList);
        } else {
            ShotsFragment.draftAdapter.setDrafts(drafts);
        }

        // The handler is created lazily on the main looper, so the posted runnable always touches
        // views on the UI thread.
        if (fragment.handler == null) {
            fragment.handler = new Handler(Looper.getMainLooper());
        }

        fragment.handler.post(new DraftListUpdater(this, needDelList));

    }

    @Override
    public void onMessage(String msg) {
        if (fragment.handler == null) {
            fragment.handler = new Handler(Looper.getMainLooper());
        }
        fragment.handler.post(new HideProgressRunnable(this));
    }
}
