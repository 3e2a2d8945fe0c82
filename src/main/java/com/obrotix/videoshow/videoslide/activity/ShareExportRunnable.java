/*
 * Starts an export for the share screen. It builds an export object from the intent's "date"
 * extra, shows its export dialog if it was set up correctly or shows a failure toast and finishes
 * the activity otherwise, and then attaches ShareExportListener to receive the success callback.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import com.example.videoeditordemo.MainActivity;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;

class ShareExportRunnable implements Runnable
{
    final ShareActivity activity;
    
    ShareExportRunnable(ShareActivity shareactivity)
    {
        activity = shareactivity;
    }

    public void run()
    {     
        // exportType 0 reads the "date" extra as a MediaDatabase, and any other value reads it as
        // SerializeEditData. The extra's type must match the exportType.
        if(activity.exportType == 0)
        {
            MediaDatabase mediaData = (MediaDatabase)activity.getIntent().getSerializableExtra("date");
            activity.editorActivity = new MainActivity(activity, activity.exportType, mediaData, null);
        } else
        {
            SerializeEditData editDatas = (SerializeEditData)activity.getIntent().getSerializableExtra("date");
            activity.editorActivity = new MainActivity(activity, activity.exportType, null, editDatas);
        }
         // isOk reports whether construction succeeded. On failure the screen is closed after a
         // toast.
         if(activity.editorActivity.isOk)
             activity.editorActivity.showExportDialog(activity);
         else{
             ToastUtil.showToast(activity.context.getResources().getString(R.string.export_output_faild), -1,1);
             activity.finish();
         }
        // The listener is attached after the dialog is shown and is attached on both paths,
        // including the one that finished the activity.
        activity.editorActivity.setExportListener(new ShareExportListener(this));
    }

}
