/*
 * Shows a toast for the what=3 error messages posted by DownloadErrorTask; other message codes are
 * ignored.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class DownloadHandler
		extends Handler
{
	final FileDownloaderService service;

	DownloadHandler(FileDownloaderService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 3:
				String materialName = message.getData().getString("materialName");
				String msg = message.getData().getString("msg");
				// Absent or empty text shows nothing; otherwise name and text are joined directly,
				// so "Beach" and " failed" give "Beach failed".
				if ((msg != null) && (!msg.equals(""))) {
					ToastUtil.show(new StringBuilder(String.valueOf(materialName)).append(msg).toString(), -1, 0);
				}
				break;
		}
	}
}
