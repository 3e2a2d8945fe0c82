package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.util.FileUtils;

import org.dradelor.videoeditor.database.PaintDraftEntity;

/**
 * Deletes every file of each draft in cachedDrafts. A failure on one draft is logged and the loop
 * goes on to the next.
 */
class DraftFileCleanupTask implements Runnable
{

    final DraftLoadTask task;

    DraftFileCleanupTask(DraftLoadTask draftLoadTask)
    {
        task = draftLoadTask;
    }

    @Override
    public void run(){
        for (int i=0; i< task.activity.cachedDrafts.size(); i++){
        	 try{
        	 FileUtils.deleteFile(((PaintDraftEntity) task.activity.cachedDrafts.get(i)).getPaintDraftPath());
        	 // "transparent" marks a draft with no background file, so there is nothing to delete
        	 // for it.
        	 if (!((PaintDraftEntity) task.activity.cachedDrafts.get(i)).getBackgroundPicturePath().equals("transparent")){
                 FileUtils.deleteFile(((PaintDraftEntity) task.activity.cachedDrafts.get(i)).getBackgroundPicturePath());
            }
        	 FileUtils.deleteFile(((PaintDraftEntity) task.activity.cachedDrafts.get(i)).getFroegroundPciturePath());
        	 FileUtils.deleteFile(((PaintDraftEntity) task.activity.cachedDrafts.get(i)).getThumbnailPciturePath());
        	 }catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
