/*
 * Callback for the device report request that only logs what comes back. A loaded result and an
 * error message are both written under the same debug tag, and neither changes any app state.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;
import com.obrotix.videoshow.videoslide.tool.Logger;

class DeviceReportCallback implements MaterialCallback {
			DeviceReportCallback(DeviceReportTask deviceReportTask2){
				deviceReportTask = deviceReportTask2;
			}
	
			@Override
			public void onDataLoaded(Object result) {
				Logger.debug("cxs", "resReportDevice=" + result);
			}

			@Override
			public void onMessage(String message) {
				Logger.debug("cxs", "resReportDevice=" + message);
			}
			
			final DeviceReportTask deviceReportTask;
		}
