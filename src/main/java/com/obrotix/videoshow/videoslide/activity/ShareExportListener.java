/*
 * Handles a finished export for the share screen. It shows a thumbnail of the new video, records
 * its path, updates the info texts and lets the media scanner pick up the file. A returned
 * MediaDatabase is marked complete unless it is a draft, and is then handed to the draft-box
 * handler to be saved, after which the draft box is deleted. Where isNotSamsungChannel is true, it
 * may also prompt the user to rate the app.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;

import com.example.videoeditordemo.ExportCallback;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MediaScanner;

import java.io.File;

import org.dradelor.videoeditor.database.MediaDatabase;

class ShareExportListener implements ExportCallback
{
    final ShareExportRunnable owner;

    ShareExportListener(ShareExportRunnable shareexportrunnable)
    {
        owner = shareexportrunnable;
    }

    public void onExportSuccess(String outPath, MediaDatabase mExportMediaDatabase)
    {
        // If no thumbnail can be made, the old frame stays.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(outPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if(bitmap != null)
            owner.activity.videoFrame.setImageBitmap(bitmap);
        com.umeng.analytics.MobclickAgent.onEvent(owner.activity, "EXPORT_VIDEO_SUCCESS");
        // videoPath has to be set before the MediaScanner below, because the scanner reads the
        // path back from the activity.
        owner.activity.videoPath = outPath;
        owner.activity.exportOkImage.setVisibility(View.VISIBLE);
        owner.activity.shareInfoText.setText(owner.activity.getResources().getString(R.string.share_info1_1));
        owner.activity.sharePathText.setText((new StringBuilder(String.valueOf(owner.activity.getResources().getString(R.string.share_info2)))).append(outPath).toString());
        new MediaScanner(owner.activity.context, new File(owner.activity.videoPath));
        // This static flag is set only here, once an export has succeeded.
        MainActivity2.videoImportReady = true;
        
        if(mExportMediaDatabase!=null) {
        	// A draft keeps isComplete unchanged, and every other export is marked complete.
        	if (!mExportMediaDatabase.isDraft)
        		mExportMediaDatabase.isComplete = true;
        	
        	// Set, save, then delete: the database is handed to the draft handler first, so the
        	// save and the delete after the export both work on this export's data.
        	FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(
        			mExportMediaDatabase, null, null, false);
        	
        	FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(
        			null, false, false);
        	
        	FourVideoApplication.getInstance().getDraftBoxHandler().deleteDraftBoxAfterExport();
        }

        if(FourVideoApplication.isNotSamsungChannel())
        {
            SharedPreferences sharedPreferences = FourVideoApplication.getPreferences();
            // Once "evaluate" is true, the rating prompt is never shown again.
            if(!sharedPreferences.getBoolean("evaluate", false))
            {
                // With "evaluate_tiplater" set, each success adds one to the counter, and the
                // dialog appears when the counter reaches 5 or more. For example, a stored 4
                // becomes 5 and shows the dialog. Without that flag, the dialog shows on every
                // success.
                if(sharedPreferences.getBoolean("evaluate_tiplater", false))
                {
                    int tiplater_count = sharedPreferences.getInt("evaluate_tiplater_count", 0) + 1;
                    sharedPreferences.edit().putInt("evaluate_tiplater_count", tiplater_count).commit();
                    if(tiplater_count >= 5)
                        owner.activity.showEvaluateDialog();
                } else
                {
                    owner.activity.showEvaluateDialog();
                }
            }
        }
    }
}
