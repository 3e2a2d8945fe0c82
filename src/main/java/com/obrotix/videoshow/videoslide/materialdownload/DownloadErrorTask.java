/*
 * Runs on its own thread to mark a failed download's bean with state 6 and post a what=3 message
 * with the material name, id and error text to the service's handler, unless the service's static
 * stopped flag is set.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.os.Message;

import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;

class DownloadErrorTask
		implements Runnable
{
	final FileDownloaderService service;
	private final Object bean;
	private final String message;

	DownloadErrorTask(FileDownloaderService service, Object bean, String message) {
		this.service = service;
		this.bean = bean;
		this.message = message;
	}

	@Override
	public void run() {
		if (!FileDownloaderService.stopped) {
			SiteInfoBean bean = (SiteInfoBean) this.bean;
			bean.state = 6;
			Message msg = new Message();
			msg.what = 3;
			msg.getData().putString("materialName", bean.materialName);
			msg.getData().putInt("materialID", bean.materialID);
			msg.getData().putString("msg", message);
			service.handler.sendMessage(msg);
		}
	}
}
