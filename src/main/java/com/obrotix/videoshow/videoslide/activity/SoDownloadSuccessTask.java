/*
 * Main-thread task that SoDownloadTask posts after it has read the whole native library. It
 * dismisses the progress dialog under the same live-activity check as the failure task, then shows
 * a success toast. It then loads the library for the given type into the process, records
 * "is_download" as true in the "so_info" preferences, and sends an analytics event with the device
 * model.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

class SoDownloadSuccessTask implements Runnable {
			SoDownloadSuccessTask(SoDownloadTask soDownloadTask2,Dialog dialog1,int type1){
				soDownloadTask = soDownloadTask2;
				dialog = dialog1;
				type = type1;
			}
	
	        @Override
	        public void run() {
	    		// dismiss dialog
	    		if (null != dialog && dialog.isShowing()) {
	    			if (null != MainActivity2.activeActivity
	    					&& !MainActivity2.activeActivity.isFinishing()) {
	    				dialog.dismiss();
	    			}
	    		}
	    		
	    		ToastUtil.show(soDownloadTask.activity.getResources().getString(R.string.download_so_success)
	    				, -1,0);
	    		
	    		// System.load takes the full path for this type and throws UnsatisfiedLinkError if
	    		// the file cannot be loaded; that error is not caught here, so the steps after it
	    		// would not run.
	    		System.load(MediaPaths.getFfmpegLibPath(type));
	    		
	    		// The flag is written only after the load has succeeded.
	    		SharedPreferences pref = soDownloadTask.activity.getSharedPreferences("so_info", Context.MODE_PRIVATE);	
	    		SharedPreferences.Editor editor = pref.edit();
	    		editor.putBoolean("is_download", true);
	    		editor.commit();
	    		
	    		Map<String, String> map = new HashMap<String, String>();
	    		map.put("device",  DeviceInfo.getModel());
	    		// The event value is the map's string form, for example "{device=<model>}".
	    		com.umeng.analytics.MobclickAgent.onEvent(soDownloadTask.activity.appContext, "SO_DOWNLOAD_SUCCESS_INTO_APP",map.toString());
	        }
	        
	        final SoDownloadTask soDownloadTask;
	        
	        private final int type;
	        private final Dialog dialog;
	    }
