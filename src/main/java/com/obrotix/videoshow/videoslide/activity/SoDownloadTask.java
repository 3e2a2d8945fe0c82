/*
 * Background job that downloads the native library for one CPU type into the app's private files,
 * reporting progress and the outcome through MainActivity2.uiHandler. It does anything only while
 * external storage is mounted; otherwise it returns without posting anything, so the dialog stays
 * as it is. While reading, it posts a SoDownloadProgressUpdater after each chunk. When the stream
 * ends it posts SoDownloadSuccessTask, and any exception posts SoDownloadFailTask with the same
 * dialog and type.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dradelor.videoeditor.database.ConfigServer;

class SoDownloadTask implements Runnable {
	SoDownloadTask(MainActivity2 activity2,int type2,Dialog dialog1){
		this.activity = activity2;
		this.type = type2;
		this.dialog = dialog1;
	}
	
    @Override
    public void run() {
    	HttpURLConnection conn = null;
    	
    	try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				URL url = new URL(ConfigServer.getSoDownloadUrl(type));
				
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int lenghtOfFile = conn.getContentLength();
				InputStream is = conn.getInputStream();
				
				// Type 1 is saved as "libffmpegv6.so"; every other type is saved as
				// "libffmpegx86.so".
				String name = type == 1 ? "libffmpegv6.so" : "libffmpegx86.so";
				final FileOutputStream fos = FourVideoApplication
						.getInstance().openFileOutput(name, Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				int len1 = 0;
				int count = 0;
				while ((len1 = is.read(buffer)) != -1) {
					count += len1;
					// The percent is the bytes read so far over the Content-Length; for example,
					// 512 of 2048 bytes gives 25, which is stored in activity.requestCode for the
					// progress updater to read.
					float per = ((float) count / lenghtOfFile) * 100;
					activity.requestCode = (int) per;
					// One progress task is posted for each 1 KB read, so the UI thread receives
					// many small updates during the download.
					MainActivity2.uiHandler.post(new SoDownloadProgressUpdater(this));
					fos.write(buffer, 0, len1);
					
				}
				
				MainActivity2.uiHandler.post(new SoDownloadSuccessTask(this,dialog,type));
				
				fos.flush();
				fos.close();
				is.close();
				
			}
    	}catch(Exception e) {
    		e.printStackTrace();
    		MainActivity2.uiHandler.post(new SoDownloadFailTask(this,dialog,type));
    	}
    }
    
    /**
     * This field is package-visible because the helper tasks reach the activity through it.
     */
    final MainActivity2 activity;
    
    private final int type;
    private final Dialog dialog;
}
