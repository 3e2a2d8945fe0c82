/*
 * Deletes the files of drafts that were dropped from the list. DraftListUpdater runs it on its own
 * background thread.
 */
package com.obrotix.videoshow.videoslide.export;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.util.List;

import org.dradelor.videoeditor.database.DraftBoxEntity;

class DraftFileDeleter implements Runnable {
    private final List needDelList;
    final DraftListUpdater listUpdater;


    DraftFileDeleter(DraftListUpdater listUpdater, List needDelList) {
        this.listUpdater = listUpdater;
        this.needDelList = needDelList;
    }

    public void run() {

        for (int i = 0; i < needDelList.size(); i++) {
            // Each file is deleted inside its own try. An exception on one entry, including a
            // failed cast, is printed, and the loop goes on to the next entry.
            try {
                FileUtils.deleteFile(((DraftBoxEntity) needDelList.get(i)).getPath());
                Logger.info("ShotsFragment", "Delete draftBoxEntity.getPath():" + ((DraftBoxEntity) needDelList.get(i)).getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
