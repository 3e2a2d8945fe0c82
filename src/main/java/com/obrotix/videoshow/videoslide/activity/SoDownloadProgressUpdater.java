/*
 * Main-thread task that copies the download percent, which SoDownloadTask stores in
 * activity.requestCode, onto the progress view. setMode(1) is applied on every update before the
 * progress value is set.
 */
package com.obrotix.videoshow.videoslide.activity;

class SoDownloadProgressUpdater implements Runnable {
			SoDownloadProgressUpdater(SoDownloadTask soDownloadTask2){
				soDownloadTask = soDownloadTask2;
			}
	
	        @Override
	        public void run() {
	        	soDownloadTask.activity.downloadProgress.setMode(1);
	        	soDownloadTask.activity.downloadProgress.setProgress(soDownloadTask.activity.requestCode);
	        }
	        
	        final SoDownloadTask soDownloadTask;
	    }
