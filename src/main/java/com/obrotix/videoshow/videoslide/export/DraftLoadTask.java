/*
 * Loads the draft list in the background and prunes stale drafts. ShotsFragment.loadDrafts runs
 * this task on a new thread. It asks the shared DraftBoxHandler for every draft file name, and for
 * each one points the handler at that draft by name before reading its data. Drafts that have a
 * preview database and a positive time, and are not yet complete, are kept, after a one-time clip
 * migration where needed; all others have their files deleted. The kept list, or an error message,
 * goes to the MaterialCallback.
 */
package com.obrotix.videoshow.videoslide.export;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.fxentity.FxTransEntity;
import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.DraftBoxEntity;
import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;

class DraftLoadTask implements Runnable {
    final ShotsFragment fragment;

    private final MaterialCallback callback;

    DraftLoadTask(ShotsFragment fragment, MaterialCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The shared static flag is cleared at the start of the run, before any draft is read.
            ShotsFragment.loading = false;
            List<DraftBoxEntity> resultList = new ArrayList();
            DraftBoxHandler draftBoxHandler = FourVideoApplication
                    .getInstance().getDraftBoxHandler();
            // A null or empty name list skips the loop, so the callback receives an empty list.
            List<String> draftList = draftBoxHandler.getDraftBoxAllFilesName(true);
            if (draftList != null && draftList.size() > 0) {
                int lastIndex = draftList.size() - 1;
                // Walks from the last name to the first, so resultList holds kept drafts in the
                // reverse of the handler's order; with names A, B, C the result is C, B, A.
                for (int index = lastIndex; index >= 0; --index) {
                    String draftDataName = draftList.get(index);
                    // The handler reads whichever draft is currently named, so the name must be
                    // set before getDraftBoxData; the extension is stripped first.
                    draftBoxHandler.setProjectDraftName(VideoEditUtils
                            .removeExtension(draftDataName));
                    DraftBoxEntity draftBoxEntity = draftBoxHandler
                            .getDraftBoxData(null, false);
                    // drafts that are missing, empty or complete get their files removed
                    boolean deleteDraft = true;
                    if (draftBoxEntity != null
                            && draftBoxEntity.getPreviewProjectDatabase() != null
                            && draftBoxEntity.getTime() > 0L) {
                        MediaDatabase previewDatabase = draftBoxEntity
                                .getPreviewProjectDatabase();
                        if (!previewDatabase.isComplete) {
                            // One-time migration: each clip gets a FxTransEntity copied from
                            // its old transition, or a default one, and isNotMixFx marks it done.
                            if (!draftBoxEntity.isNotMixFx
                                    && previewDatabase.isDraftNewOpgl) {
                                try {
                                    Logger.debug("ShotsFragment",
                                            "draftBoxEntity.isNotMixFx:"
                                                    + draftBoxEntity.isNotMixFx);
                                    ArrayList<MediaClip> clipArray = previewDatabase.getClipArray();
                                    if (clipArray != null) {
                                        int i = 0;

                                        // The size is read once; the loop only replaces each
                                        // clip's fxTransEntityNew and never adds or removes clips.
                                        for (int size = clipArray.size(); i < size; ++i) {
                                            MediaClip clip = clipArray.get(i);
                                            FxTransEntity tmp = new FxTransEntity();
                                            if (clip.fxTransEntity != null) {
                                                FxTransEntity fxTransEntity1 = clip.fxTransEntity;
                                                tmp.index = fxTransEntity1.index;
                                                tmp.transId = fxTransEntity1.transId;
                                            }

                                            clip.fxTransEntityNew = tmp;
                                        }
                                    }

                                    // The flag is set before saving so the stored entity records
                                    // the migration and later loads skip it; the entity, then the
                                    // preview database, then the save are applied in that order.
                                    draftBoxEntity.isNotMixFx = true;
                                    draftBoxHandler.setDraftBoxData(draftBoxEntity);
                                    draftBoxHandler.setDraftBoxData(previewDatabase, null, (ArrayList) null, false);
                                    draftBoxHandler.saveDraftBoxData(null, false, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            resultList.add(draftBoxEntity);
                            deleteDraft = false;
                        }
                    }

                    // Deletion first tries the main draft directory; only when that delete returns
                    // false is the same name tried in the history directory.
                    if (deleteDraft
                            && !FileUtils.deleteFile(DraftBoxHandler
                            .getDraftBoxDirPath()
                            + draftDataName)) {
                        FileUtils.deleteFile(DraftBoxHandler
                                .getDraftBoxDirPathHist() + draftDataName);
                    }
                }
            }

            // Called on this worker thread, not the UI thread.
            callback.onDataLoaded(resultList);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onMessage("ERROR");
        }
    }
}
