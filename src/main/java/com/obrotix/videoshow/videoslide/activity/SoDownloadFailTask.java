/*
 * Main-thread task that SoDownloadTask posts when the native library download throws. It dismisses
 * the progress dialog, shows a retry toast and reopens the missing-library dialog for the same
 * type. That dialog's OK button can start the download again.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class SoDownloadFailTask implements Runnable {
		SoDownloadFailTask(SoDownloadTask soDownloadTask2,Dialog dialog1,int type1){
			soDownloadTask = soDownloadTask2;
			dialog = dialog1;
			type = type1;
		}
	
        @Override
        public void run() {
    		// dismiss dialog
    		if (null != dialog && dialog.isShowing()) {
    			// The dialog is dismissed only while MainActivity2.activeActivity exists and is
    			// not finishing; otherwise it is left as is.
    			if (null != MainActivity2.activeActivity
    					&& !MainActivity2.activeActivity.isFinishing()) {
    				dialog.dismiss();
    			}
    		}
    		
    		ToastUtil.show(soDownloadTask.activity.getResources()
                		.getString(R.string.download_fail_try_again), -1,0);
    		
    		soDownloadTask.activity.showMissingSoDialog(type);
        }
        
        final SoDownloadTask soDownloadTask;
        
        private final int type;
        private final Dialog dialog;
    }
