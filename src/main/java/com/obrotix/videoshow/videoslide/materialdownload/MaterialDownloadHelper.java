package com.obrotix.videoshow.videoslide.materialdownload;

import android.content.Context;
import android.content.Intent;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.io.File;

/**
 * Starts material downloads: checks the network and the free space for what is left of the zip,
 * creates the target folder and hands the task to FileDownloaderService under "download_bean".
 * The service downloads, resumes from a partial file and unzips.
 */
public class MaterialDownloadHelper {
    /** Result codes in the second slot of the returned array. */
    private static final String STARTED = "0";
    private static final String NO_NETWORK = "1";
    private static final String NO_SPACE = "2";

    /**
     * Same as startDownload.
     */
    public static String[] prepareDownload(SiteInfoBean bean, Context context) {
        return startDownload(bean, context);
    }

    /**
     * Returns {zip url, status}; status "0" means the download was handed to the service, "1"
     * that there is no network and "2" that the storage lacks room for the rest of the file.
     */
    public static String[] startDownload(SiteInfoBean bean, Context context) {
        // The zip url is returned even on failure, so the caller can tell which download the
        // status belongs to.
        String[] result = new String[]{bean.zipUrl, STARTED};
        // The network is checked first; without one, neither the space check nor the folder
        // creation happens.
        if (!DownloadUtils.isNetworkAvailable(context)) {
            ToastUtil.show(R.string.network_connect_error, -1, 0);
            result[1] = NO_NETWORK;
            return result;
        }
        // The cast makes the subtraction long. For example, fileSize 3,000,000 with 1,000,000
        // already downloaded needs 2,000,000 free bytes. When nothing is left or fileSize is 0,
        // needed is 0 or less and the space check is skipped.
        long needed = (long) bean.fileSize - bean.downloadLength;
        if (needed > 0 && DownloadUtils.externalAvailableBytes() < needed) {
            ToastUtil.show(R.string.download_sd_full_fail, -1, 0);
            result[1] = NO_SPACE;
            return result;
        }
        File folder = new File(bean.sFilePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        sendToService(bean, context);
        return result;
    }

    /**
     * Continues a paused or failed task; the service picks up from the bytes already on disk.
     */
    public static void resumeDownload(SiteInfoBean bean, Context context) {
        // A null bean is ignored, so nothing is sent to the service.
        if (bean == null) {
            return;
        }
        sendToService(bean, context);
    }

    private static void sendToService(SiteInfoBean bean, Context context) {
        Logger.log("MaterialDownloadHelper", "download " + bean.materialID + " " + bean.zipUrl);
        // The running downloader, its listeners and handler belong to this process and cannot
        // travel in the intent; the service sets them again.
        bean.siteFileFecth = null;
        bean.listener = null;
        bean.notification = null;
        bean.handler = null;
        bean.dicon = null;
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra("download_bean", bean);
        context.startService(intent);
    }
}
