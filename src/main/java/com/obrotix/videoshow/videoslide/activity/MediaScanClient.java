/*
 * Media scanner client that logs when the scanner connects, and on each completed scan disconnects
 * the connection held in MainActivity2.mediaScanner. Because of that disconnect, the connection
 * serves one scan and must be reconnected before another.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.obrotix.videoshow.videoslide.tool.Logger;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		MediaScanClient(MainActivity2 activity2){
			activity = activity2;
		}

		@Override
		public void onMediaScannerConnected() {

			Logger.verbose("tag", "onMediaScannerConnected");
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			activity.mediaScanner.disconnect();

			Logger.verbose("tag", "onScanCompleted");
		}

		final MainActivity2 activity;
}
