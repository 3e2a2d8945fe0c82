/*
 * Service that queues material downloads: each start intent carries a SiteInfoBean, which is wired
 * to this service and the app's download task, run on a one-thread executor, and recorded in the
 * store, the app's in-memory map and its id list. Errors go to DownloadErrorTask on a new thread,
 * which reports back through handler so toasts show on the main thread.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderService
		extends Service
		implements DownloadListener
{
	public static int activeCount = -1;
	public static boolean stopped = false;
	/**
	 * With a single worker thread, queued downloads run one after another in submission order.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	/**
	 * Built when the service object is created, so it uses that thread's looper and messages from
	 * worker threads are handled there.
	 */
	Handler handler = new DownloadHandler(this);

	@Override
	public synchronized void onError(Exception exception, String message, Object object) {
		new Thread(new DownloadErrorTask(this, object, message)).start();
	}

	@Override
	public void onFinish(Object object) {
		Logger.log("FileDownloaderService", "updateFinish");
		// activeCount is static and starts at -1; each finish lowers it by one.
		activeCount -= 1;
	}

	@Override
	public void onStart2(Object object) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			SiteInfoBean bean = (SiteInfoBean) intent.getSerializableExtra("download_bean");
			Logger.log("FileDownloaderService", ("bean" + bean.state + bean.materialID + bean.materialIcon + bean.materialName + bean.downloadLength + "  " + bean.downloadstateHeader + "  " + bean.fileSize + "  " + bean.nSplitter + "  " + bean.place + "  " + bean.sFileName + "  " + bean.sFilePath));
			bean.notification = this;
			bean.state = -1;
			if (FourVideoApplication.getInstance().materialDownloadTask != null) {
				bean.listener = FourVideoApplication.getInstance().materialDownloadTask;
			}
			SiteFileDownloader downloader = new SiteFileDownloader(bean);
			// A downloader already marked completed is neither run nor saved, and super.onStart is
			// skipped.
			if (downloader.completed) {
				return;
			}
			bean.siteFileFecth = downloader;
			executor.execute(downloader);
			MobclickAgent.onEvent(this, "MATERIAL_DOWNLOAD_START");
			FourVideoApplication.getInstance().materialDownloadManager.storage.saveDownloadInfo(bean);
			FourVideoApplication.getInstance().siteInfoMap.put(bean.materialID, bean);
			if (!FourVideoApplication.getInstance().downloadedIds.contains(bean.materialID)) {
				FourVideoApplication.getInstance().downloadedIds.add(bean.materialID);
			}
		}
		super.onStart(intent, startId);
	}
}
