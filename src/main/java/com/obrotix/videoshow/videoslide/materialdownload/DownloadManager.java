/*
 * Holds the FileDownloadDb store for material downloads, reloads the application's in-memory bean
 * map from it, and cancels downloads.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.content.Context;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.service.FileDownloadDb;

public class DownloadManager
{
	private final int limit = 1;
	public FileDownloadDb storage;

	public DownloadManager(Context context) {
		storage = new FileDownloadDb(context);
	}

	public void refreshList() {
		// Replaces the whole map with what the store returns, dropping entries held only in
		// memory.
		FourVideoApplication.getInstance().siteInfoMap = storage.getAllDownloadInfos();
	}

	public void cancelDownload(SiteInfoBean siteInfoBean) {
		if (siteInfoBean != null) {
			// Sets state 1, aborts the running fetch if one is attached, then writes the bean back
			// to the store.
			siteInfoBean.state = 1;
			if (siteInfoBean.siteFileFecth != null) {
				siteInfoBean.siteFileFecth.abort();
			}
			storage.updateDownloadProgress(siteInfoBean);
		}
	}
}
