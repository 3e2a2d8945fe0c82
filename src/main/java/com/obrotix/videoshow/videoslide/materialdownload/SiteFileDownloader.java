/*
 * Downloads one material archive on its own thread, resuming from a partial file, then unzips it
 * and announces completion. The constructor checks an existing partial file and, if its .size file
 * shows it complete, unzips and finishes at once. Otherwise run asks the server for the length,
 * saves it in the .size file and streams the rest with a Range request through FileAccess.
 * Progress, errors and completion go into the SiteInfoBean, the application's id map and
 * siteInfoMap, the download storage, the bean's listener and EventBus. Stopping is cooperative:
 * requestStop only sets stopRequested, which run checks before starting and after each read.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.content.Context;
import android.os.Handler;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.FileAccess;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.util.ZipUtils;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.message.EventBus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SiteFileDownloader extends Thread {

    // data members
    private SiteInfoBean siteInfo = null;
    /**
     * Length the server reported for the archive: -1 until fetched, -2 after an HTTP error status;
     * run treats -1, 0 and -2 as failure.
     */
    private long expectedLength = -1L;
    /**
     * True when no partial file existed; run clears it once writeSizeFile succeeds, so later
     * attempts reuse the known length instead of fetching and saving it again.
     */
    private boolean freshDownload = true;
    /**
     * Running byte count; every change is copied into siteInfo.downloadLength after an int cast.
     */
    private long downloadedBytes;

    // controllers
    public boolean paused = false;
    /**
     * Set by requestStop and abort; run polls it before starting and after every buffer read.
     */
    public boolean stopRequested = false;
    /**
     * Set when the constructor finds the partial file already complete and finishes it.
     */
    public boolean completed = false;
    private FileAccess fileAccess = null;
    private File tmpFile;
    private File sizeFile;

    // buffers
    private DataOutputStream sizeStream;

    /**
     * These static initializers read string resources through the application instance, so that
     * instance must exist before this class is first loaded.
     */
    private static final String sdFullMessage = FourVideoApplication.getInstance().getResources()
            .getString(R.string.download_sd_full_fail);
    private static final String failRetryMessage = FourVideoApplication.getInstance().getResources()
            .getString(R.string.download_fail_try_again);
    private final Handler uiHandler = new Handler();

    /**
     * Attempts allowed without progress; run resets retryCount to 0 whenever an attempt resumes
     * past the furthest offset seen so far.
     */
    private final int maxRetries = 3;
    private int retryCount = 0;
    private int phase = 1;

    /**
     * Links the bean back to this thread through siteFileFecth and sizes up the local state. An
     * existing archive file resumes from its length. If readSizeFile reports a positive length
     * that the file already reaches, the download is finished here: recorded, unzipped, its files
     * deleted and state 3 published, much as run does after a full stream. A missing archive file
     * gets empty archive and .size files and a count of 0. Failures during the immediate finish
     * are only printed.
     */
    public SiteFileDownloader(SiteInfoBean siteInfoBean) {

        this.siteInfo = siteInfoBean;
        siteInfo.siteFileFecth = this;
        if (siteInfoBean.place == 1) {
            try {
                // For place 1 the files are also created in app-private storage; private mode is
                // passed to openFileOutput.
                FourVideoApplication.getInstance().openFileOutput(siteInfoBean.sFileName, Context.MODE_PRIVATE);
                FourVideoApplication.getInstance().openFileOutput(siteInfoBean.sFileName + ".size", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        }
        Logger.debug("SiteFileFetch", "tmpFile" + siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
        Logger.debug("SiteFileFetch", "sizeFile" + siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName + ".size");
        tmpFile = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
        sizeFile = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName + ".size");
        if (tmpFile.exists()) {

            freshDownload = false;
            downloadedBytes = tmpFile.length();
            siteInfo.downloadLength = (int) downloadedBytes;

            try {
                String srcfileName = siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName;
                int recordedSize = DownloadUtils.readSizeFile(srcfileName);
                Logger.debug("SiteFileFetch", "fiszie为" + recordedSize);
                if (recordedSize > 0) {
                    // Example: a recorded length of 52000 with a 52000-byte file finishes now; a
                    // 30000-byte file is left for run to resume.
                    if (tmpFile.length() >= recordedSize) {
                        siteInfoBean.state = 2;
                        FourVideoApplication.getInstance().getIdMap().put(siteInfoBean.materialID, 2);
                        FourVideoApplication.getInstance().materialDownloadManager.storage.saveDownloadInfo(siteInfoBean);
                        // Unlike run's finishing path, this one also registers the bean in
                        // siteInfoMap and adds the id to downloadedIds once.
                        FourVideoApplication.getInstance().siteInfoMap.put(siteInfoBean.materialID, siteInfoBean);
                        if (!FourVideoApplication.getInstance().downloadedIds.contains(siteInfoBean.materialID)) {
                            FourVideoApplication.getInstance().downloadedIds.add(siteInfoBean.materialID);
                        }

                        String filePath = siteInfo.sFilePath + File.separator + siteInfo.sFileName;
                        String sizeFilePath = filePath + ".size";
                        // Extracts into a directory named after the archive path plus "material";
                        // the archive and .size file are then deleted, so a later downloader finds
                        // no file and starts fresh.
                        ZipUtils.unzip(filePath, filePath + "material");
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        File file1 = new File(sizeFilePath);
                        if (file1.exists()) {
                            file1.delete();
                        }
                        FourVideoApplication.getInstance().getIdMap().put(siteInfo.materialID, 3);
                        FourVideoApplication.getInstance().materialDownloadManager.storage.updateDownloadState(3, siteInfo.materialID);
                        // Relies on siteInfoMap holding this id, which the put above added.
                        FourVideoApplication.getInstance().siteInfoMap.get(siteInfo.materialID).state = 3;
                        if (this.siteInfo != null && this.siteInfo.listener != null) {
                            this.siteInfo.listener.onFinish(this.siteInfo);
                            this.siteInfo.siteFileFecth = null;
                        }
                        EventBus.getInstance().post("ACTION_ID_EMOJI_ADD", null);
                        com.umeng.analytics.MobclickAgent.onEvent(FourVideoApplication.getInstance(), "MATERIAL_DOWNLOAD_SUCCESS");
                        completed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                tmpFile.createNewFile();
                sizeFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadedBytes = 0l;
            siteInfo.downloadLength = (int) downloadedBytes;
        }

    }

    /*
     * log the error code of a failed remote fetch
     */
    private void logErrorCode(int responseCode) {
        String errorMessage = "Error Code : " + responseCode;
        System.err.println(errorMessage);
    }

    /*
     * persist the expected remote length into the size file
     */
    private boolean writeSizeFile() {
        // Saves expectedLength as a 4-byte int that readSizeFile reads back, e.g. 52000 is stored
        // as the int 52000. Returns false on failure, so run keeps freshDownload set and fetches
        // the length again on the next attempt. The listener hears of the failure only once
        // retryCount has reached maxRetries.
        boolean success = false;
        try {
            sizeStream = new DataOutputStream(new FileOutputStream(sizeFile));
            sizeStream.writeInt((int) expectedLength);
            sizeStream.close();

            success = true;
        } catch (FileNotFoundException err) {
            err.printStackTrace();
            if (retryCount >= maxRetries) {
                this.reportError(err, failRetryMessage);
            }
        } catch (IOException err) {
            err.printStackTrace();
            if (retryCount >= maxRetries) {
                this.reportError(err, this.pickErrorMessage());
            }
        }
        return success;
    }

    /*
     * fetch the remote file size
     */
    public synchronized long fetchRemoteLength() {
        // Requests zipUrl with "&isFirst=" and the bean's flag appended, and returns -2 for a
        // status of 400 or higher. Otherwise it clears isFirstUrl, so later requests send
        // isFirst=0 even if the next step fails, and parses the ContentLengths response header. A
        // missing or non-numeric header makes Integer.parseInt throw NumberFormatException, caught
        // below, leaving -1. Connection failures also give -1.
        long remotelength = -1L;
        try {
            URL url = new URL(siteInfo.zipUrl + "&isFirst=" + siteInfo.isFirstUrl);
            HttpURLConnection httpConnex = (HttpURLConnection) url.openConnection();
            httpConnex.setConnectTimeout(20 * 1000);
            int rc = httpConnex.getResponseCode();
            Logger.debug("SiteFileFetch", "responseCode为" + rc);
            if (rc >= 400) {
                this.logErrorCode(rc);
                return -2L;
            } else {
            	siteInfo.isFirstUrl=0;
            	
            	remotelength=Integer.parseInt(httpConnex.getHeaderField("ContentLengths"));
                // Logs each header key and value from index 1 until getHeaderFieldKey returns
                // null; in HttpURLConnection, index 0 is the status line.
                for (int i = 1;; i++) {
                	
                    String sHeader = httpConnex.getHeaderFieldKey(i);
                    Logger.debug("SiteFileFetch", "sHeader为" + sHeader);
                    if (sHeader == null)
                        break;
                    String sProperty = httpConnex.getHeaderField(sHeader);
                    Logger.debug("SiteFileFetch", "sHeader为" + sProperty);
                }

            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (retryCount >= maxRetries) {
                this.reportError(ex, failRetryMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (retryCount >= maxRetries) {
                this.reportError(ex, failRetryMessage);
            }
        }
        Logger.debug("SiteFileFetch", "getFileSize" + remotelength);
        return remotelength;
    }

    /**
     * Adds bytesRead to the total and mirrors it into the bean. With a listener set, the listener
     * is replaced by the application's materialDownloadTask when the two differ, it receives
     * onStart2, and the id map records 1 for the material; without a listener only the counters
     * change.
     */
    protected synchronized void updateProgress(int bytesRead, int materialId, boolean notify) {
        downloadedBytes += bytesRead;
        siteInfo.downloadLength = (int) downloadedBytes;
        if (this.siteInfo.listener != null) {
            if (this.siteInfo.listener != FourVideoApplication.getInstance().materialDownloadTask) {
                this.siteInfo.listener = FourVideoApplication.getInstance().materialDownloadTask;
            }
            this.siteInfo.listener.onStart2(this.siteInfo);
            FourVideoApplication.getInstance().getIdMap().put(siteInfo.materialID, 1);
        }
    }

    /*
     * wraps up error handling for this task
     */
    public void reportError(Exception ex, String errorMessage) {
        // Notifies the bean's notification and listener; ex may be null, as run passes it for
        // length and short-read failures. Only when a listener exists is the id-map entry removed
        // and a stop requested.
        if (this.siteInfo.notification != null) {
            this.siteInfo.notification.onError(ex, errorMessage, siteInfo);
        }

        if (this.siteInfo.listener != null) {
            this.siteInfo.listener.onError(ex, errorMessage, siteInfo);
            FourVideoApplication.getInstance().getIdMap().remove(siteInfo.materialID);
            abort();
        }
    }

    public void abort() {
        this.requestStop();
    }

    /**
     * Only sets the flag; the thread ends at its next check in run.
     */
    public void requestStop() {
        this.stopRequested = true;
    }

    /**
     * Chooses the full-storage message when the download location (place 0 external, place 1
     * internal) reports zero or fewer free bytes; any other place, or any free space, gives the
     * retry message.
     */
    public String pickErrorMessage() {
        String errorMessage = failRetryMessage;
        if (siteInfo.place == 0) {
            long avbytes = DownloadUtils.externalAvailableBytes();
            if (avbytes <= 0) {
                errorMessage = sdFullMessage;
            }
        } else if (siteInfo.place == 1) {
            long avbytes = DownloadUtils.internalAvailableBytes();
            if (avbytes <= 0) {
                errorMessage = "下载失败，手机存储空间已满";
            }
        }

        return errorMessage;
    }

    /**
     * Makes attempts while retryCount is below maxRetries. Each attempt makes sure the expected
     * length is known, reopens the archive at the resume offset, sends a GET with a Range header
     * and copies the body in 1024-byte reads. A body that ends short counts one retry. A body
     * reaching fileSize leads to unzip, state 3 and the listener's onFinish, then return. Length
     * failures and a bean already in state 1 return at once, and I/O errors wait 200 ms and count
     * a retry.
     */
    @Override
    public void run() {

        // stop if requested ...
        if (stopRequested) {
            try {
                // Thread.stop is deprecated and may throw; the Throwable is swallowed, and the
                // return ends run either way.
                this.stop();
            } catch (Throwable e) {

            }
            return;
        }

        // Furthest resume offset seen; starting at -1, the first attempt always records its
        // offset.
        long progressMark = -1;
        while (retryCount < maxRetries) {

            // initialise stream
            InputStream iStream = null;

            try {
                if (freshDownload) {
                    Logger.debug("SiteFileFetch1111", "siteInfoBean.fileSize" + siteInfo.fileSize);

                    expectedLength = this.fetchRemoteLength();
                    Logger.debug("SiteFileFetch1111", "nFileLength" + expectedLength);

                    // Stays true when the .size write failed, so the next attempt fetches and
                    // writes again.
                    this.freshDownload = !this.writeSizeFile();
                } else {

                    if (expectedLength == -1 || expectedLength == 0) {
                        expectedLength = this.fetchRemoteLength();
                    }

                    // When the partial file already has the full length, a progress callback is
                    // sent and the download goes on to finish it.
                    if (downloadedBytes == expectedLength) {
                        updateProgress(0, siteInfo.materialID, true);
                    }

                }

                // These lengths end the download without retrying; -2 comes from an HTTP error
                // status.
                if (expectedLength == -1 || expectedLength == 0 || expectedLength == -2) {
                    this.reportError(null, failRetryMessage);
                    return;
                }

                siteInfo.fileSize = (int) expectedLength;

                // A bean already in state 1 ends run here, before any file is opened.
                if (this.siteInfo.state == 1) {
                    return;
                }

                this.siteInfo.state = 0;
                if (this.siteInfo.listener == null) {
                    this.siteInfo.listener = FourVideoApplication.getInstance().materialDownloadTask;
                }

                // resume a little before the last downloaded byte
                if (siteInfo.downloadLength > 10) {
                    // Example: an offset of 5000 becomes 4990, so bytes 4990 to 4999 are fetched
                    // again and written over; offsets of 10 or less are kept.
                    siteInfo.downloadLength = siteInfo.downloadLength - 10;
                }
                downloadedBytes = siteInfo.downloadLength;
                // open the local file at the resume offset
                fileAccess = new FileAccess(siteInfo.sFilePath + File.separator + siteInfo.sFileName,
                        siteInfo.downloadLength);

                // obtain an http client
                URL url = new URL(siteInfo.zipUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("User-Agent", "NetFox");
                urlConnection.setRequestProperty("Timestamp", System.currentTimeMillis() + "");
                urlConnection.setRequestProperty("Downloadstate", siteInfo.downloadstateHeader + "");

                // Example: offset 4990 and fileSize 52000 give "bytes=4990-52000".
                String sProperty = "bytes=" + siteInfo.downloadLength + "-" + siteInfo.fileSize;
                urlConnection.setRequestProperty("RANGE", sProperty);
                // A stalled connect or read throws SocketTimeoutException, an IOException, after
                // 20 s, which counts as one failed attempt.
                urlConnection.setConnectTimeout(20 * 1000);
                urlConnection.setReadTimeout(20 * 1000);
                Logger.debug("SiteFileFetch", "sProperty为" + sProperty);

                iStream = urlConnection.getInputStream();

                // pull in the data now
                siteInfo.setFlagProcess(1);
                byte[] buf = new byte[1024];
                // A connection that resumes past the previous attempt's offset resets the retry
                // budget, so only attempts that make no progress count toward the limit.
                if (siteInfo.downloadLength > progressMark) {
                    retryCount = 0;
                    progressMark = siteInfo.downloadLength;
                }

                int nread = -1;
                long lastUpdateTime = System.currentTimeMillis();
                // An offset past fileSize skips the copy loop; the check below then treats the
                // file as complete.
                if (siteInfo.downloadLength <= siteInfo.fileSize) {
                    while ((nread = iStream.read(buf, 0, buf.length)) != -1) {
                        // stop if requested ...
                        if (stopRequested) {
                            try {
                                if (iStream != null) {
                                    iStream.close();
                                }
                                this.stop();
                            } catch (Throwable e) {
                            }
                            return;
                        }

                        fileAccess.write(buf, 0, nread);
                        long currentTime = System.currentTimeMillis();
                        // Both branches add nread to the totals; the 400 ms check only changes the
                        // flag passed to updateProgress.
                        if (currentTime - lastUpdateTime > 400) {
                            updateProgress(nread, siteInfo.materialID, true);
                            lastUpdateTime = currentTime;
                        } else {
                            updateProgress(nread, siteInfo.materialID, false);

                        }
                    }
                }

                if (iStream != null) {
                    iStream.close();
                }
                
                // Example: with fileSize 52000 and 40000 bytes reached, this counts one retry. The
                // next attempt resumes at 39990, past progressMark, so retryCount drops back to 0.
                // Attempts that do not get past progressMark keep counting until maxRetries, when
                // reportError ends run.
                if (siteInfo.fileSize > siteInfo.downloadLength) {
                    // jet another retry
                    retryCount++;

                    if (retryCount < maxRetries)
                        continue;
                    this.reportError(null, failRetryMessage);
                    return;
                }
                // Reached only once the whole file is on disk; it is then unzipped and marked
                // finished.
                this.siteInfo.state = 2;
                // Clears the bean's link to this thread before unzipping.
                siteInfo.siteFileFecth=null;
                // 解压操作
                FourVideoApplication.getInstance().materialDownloadManager.storage.updateDownloadProgress(siteInfo);

                String filePath = siteInfo.sFilePath + File.separator + siteInfo.sFileName;
                String sizeFilePath = filePath + ".size";

                // Same extraction and cleanup as the constructor's finishing path.
                ZipUtils.unzip(filePath, filePath + "material");
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                File file1 = new File(sizeFilePath);
                if (file1.exists()) {
                    file1.delete();
                }

                // 刷新列表为完成状态
                FourVideoApplication.getInstance().getIdMap().put(siteInfo.materialID, 3);
                FourVideoApplication.getInstance().materialDownloadManager.storage.updateDownloadState(3, siteInfo.materialID);
                // Expects siteInfoMap to hold this material's bean.
                FourVideoApplication.getInstance().siteInfoMap.get(siteInfo.materialID).state = 3;
                if (this.siteInfo != null && this.siteInfo.listener != null) {
                    this.siteInfo.listener.onFinish(this.siteInfo);
                    this.siteInfo.siteFileFecth = null;
                }
                EventBus.getInstance().post("ACTION_ID_EMOJI_ADD", null);

                com.umeng.analytics.MobclickAgent.onEvent(FourVideoApplication.getInstance(), "MATERIAL_DOWNLOAD_SUCCESS");

                return;

            } catch (IOException e) {

                // clean up
                e.printStackTrace();
                // Without the archive file there is nothing to resume, so the error is reported at
                // once with no retry.
                if (tmpFile == null || !tmpFile.exists()) {
                    this.reportError(e, failRetryMessage);

                    return;
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // jet another retry
                retryCount++;

                // close connection
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();// 预料之中
                    }
                }
                // After the last retry, pickErrorMessage picks the message from the free storage.
                if (retryCount >= maxRetries) {
                    this.reportError(e, this.pickErrorMessage());
                }
            } catch (Exception e) {
                // Other exceptions are retried the same way, without the file check, and end with
                // the generic message.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // jet another retry
                retryCount++;

                // close connection
                if (iStream != null) {
                    try {
                        iStream.close();

                    } catch (IOException e2) {
                        e2.printStackTrace();// 预料之中
                    }
                }

                if (retryCount >= maxRetries) {
                    this.reportError(e, failRetryMessage);
                }
            } finally {
                // Each attempt opens the local file again, so each one closes it.
                if (fileAccess != null) {
                    try {
                        fileAccess.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
