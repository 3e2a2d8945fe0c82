package com.obrotix.videoshow.videoslide.activity;

import android.os.AsyncTask;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.sort.ReverseOrderComparator;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.Collections;
import java.util.List;

import org.dradelor.videoeditor.database.PaintDraftEntity;
import org.dradelor.videoeditor.database.PaintDraftHandler;
import org.dradelor.videoeditor.database.PaintDraftLoadImage;

import hl.productor.fxlib.FxConfig;

/**
 * Loads paint drafts in the background. It keeps the newest ones up to the FxConfig.defaultQuality
 * limit, then deletes the files of the rest on another thread.
 */
class DraftLoadTask extends AsyncTask
{   
	final PaintDraftActivity  activity;

    DraftLoadTask(PaintDraftActivity paintDraftActivity)
    {
        super();
        activity = paintDraftActivity;
    }

    /**
     * Returns true when every draft fits within the limit and false when extra drafts were split
     * off into cachedDrafts.
     */
    protected Boolean loadDrafts(Object params[])
    {
        List<String> listfile=null;
        
      //获取草稿文件列表列表
        PaintDraftHandler draftHandler = FourVideoApplication.getInstance().getPaintDraftHandler();
        listfile=draftHandler.getPaintDraftAllFilesName(true);
        Logger.log(null,"listfile.size()"+listfile.size());
        if(listfile!=null)
        {
        	if(listfile.size()>0)
        	{
        		// Walks the file list from the end. Entries that fail to load are skipped.
        		for(int i=listfile.size()-1; i>=0; i--)
        		{
        			PaintDraftEntity mPaintDraftData = draftHandler.getPaintDraftData(listfile.get(i),true);
        			if(mPaintDraftData != null)
        				activity.drafts.add(mPaintDraftData);   			
        		}
        	}
        }
        
    	if (activity.drafts != null)
    	{ 
    		try{
            // The sort failing only logs, and the unsorted list is kept.
            Collections.sort(activity.drafts, new ReverseOrderComparator(-1)); //逆序
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
        
        
    	Boolean isShow = true;
    	// With a limit of 10 and 13 drafts, the first 10 after sorting stay visible and 3 go to
    	// cachedDrafts to be deleted.
    	if(activity.drafts.size() > FxConfig.defaultQuality){
    		for(int i=0; i< activity.drafts.size(); i++){
    			PaintDraftEntity entity = activity.drafts.get(i);
    			if(i<FxConfig.defaultQuality){
    				activity.pendingDrafts.add(entity);
    			}else{
    				activity.cachedDrafts.add(entity);
    			}
    		}    		
    		// pendingDrafts is only a temporary buffer here. It is emptied after the kept drafts
    		// are copied back.
    		activity.drafts.clear();
    		activity.drafts.addAll(activity.pendingDrafts);
    		activity.pendingDrafts.clear();
    		isShow = false;
    	}

    	return isShow;
    }

    /**
     * Runs on the UI thread. It shows the drafts, hides the loading bar and starts file cleanup
     * when there are extra drafts.
     */
    protected void onDraftsLoaded(Boolean isShow)
    {
    	if (isShow ){
    		activity.draftAdapter.setPaintDrafts( activity.drafts);
    	}else{
    		activity.draftAdapter.setPaintDrafts( activity.drafts);
    	}

      
        activity. loadingBar.setVisibility(View.GONE);
        
        /**
         * 将缓存的过期草稿文件全部清除
         */
        if (activity.cachedDrafts != null &&  activity.cachedDrafts.size() > 0){
            new Thread(new DraftFileCleanupTask(this)).start();
        }
    }

    public void onLoadProgress(PaintDraftLoadImage images[])
    {
       
    }

    @Override
    protected Object doInBackground(Object...params) {
        return loadDrafts(params);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object obj) {
        onDraftsLoaded((Boolean)obj);
    }

    @Override
    public void onProgressUpdate(Object values[])
    {
        onLoadProgress((PaintDraftLoadImage[])values);
    }
}
