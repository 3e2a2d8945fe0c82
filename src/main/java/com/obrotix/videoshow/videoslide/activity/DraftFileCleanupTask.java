package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.util.FileUtils;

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
        	 FileUtils.deleteFile(task.activity.cachedDrafts.get(i).getPaintDraftPath());
        	 // "transparent" marks a draft with no background file, so there is nothing to delete
        	 // for it.
        	 if (!task.activity.cachedDrafts.get(i).getBackgroundPicturePath().equals("transparent")){
                 FileUtils.deleteFile(task.activity.cachedDrafts.get(i).getBackgroundPicturePath());
            }
        	 FileUtils.deleteFile(task.activity.cachedDrafts.get(i).getFroegroundPciturePath());
        	 FileUtils.deleteFile(task.activity.cachedDrafts.get(i).getThumbnailPciturePath());
        	 }catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
