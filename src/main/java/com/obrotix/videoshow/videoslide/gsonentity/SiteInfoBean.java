/*
 * Carries the state of one material download: where it comes from and where it is saved, the
 * material's catalog data, byte counts for progress, and the listeners and Handler to report
 * through. Progress is derived on demand from downloadLength and fileSize rather than stored, and
 * compareTo orders beans by state. All fields are public, so code holding the bean reads and
 * updates them directly.
 */
package com.obrotix.videoshow.videoslide.gsonentity;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.obrotix.videoshow.videoslide.materialdownload.DownloadListener;
import com.obrotix.videoshow.videoslide.materialdownload.SiteFileDownloader;

import java.io.Serializable;

public class SiteInfoBean implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;
    public String zipUrl;//下載url
    public String sFilePath;//路徑
    public String sFileName;//檔名
    public int place = 0;
    public int downloadLength;
    public Drawable dicon;
    public int downloadstateHeader = 1;
    public boolean isShowNotification = true;//是否顯示notification
    public int isFirstUrl = 1;
    public SiteFileDownloader siteFileFecth;
    public int flagprocess = 1;
    //material data
    public String materialName;
    public String materialIcon;
    public int materialID;
    public int materialType;
    public int materialOldVerCode;
    public int materialVerCode;
    public double materialPrice;
    public String materialPaper;
    public String materialDetail;
    public String materialPubTime;
    public int materialIsNew;
    public String materialPic;
    public int materialSort;
    public String itemList;
    public int fileSize;
    public int state;//material狀態
    public int nSplitter;
    public DownloadListener listener;
    public DownloadListener notification;
    public Handler handler;

    public SiteInfoBean() {
        // Delegates to the full constructor with empty strings, zeros, materialType 1, nSplitter 1
        // and null listeners and Handler.
        this("", "", "", 0, "", "", 0, 1, 0, 0, 0.0, "", "", "", 0, "", 0, "", 0, 0, 1, null, null, null);
    }

    /**
     * Copies each argument into the field of the same name; downloadLength, dicon, siteFileFecth
     * and the flag fields are not parameters and keep their initial values.
     */
    public SiteInfoBean(String zipUrl, String sFilePath, String sFileName, int place, String materialName,
            String materialIcon, int materialID, int materialType, int materialOldVerCode,
            int materialVerCode, double materialPrice, String materialPaper, String materialDetail,
            String materialPubTime, int materialIsNew, String materialPic, int materialSort,
            String itemList, int fileSize, int state, int nSplitter, DownloadListener listener,
            DownloadListener notification, Handler handler, String... params) {
        this.zipUrl = zipUrl;
        this.sFilePath = sFilePath;
        this.sFileName = sFileName;
        this.place = place;
        this.materialName = materialName;
        this.materialIcon = materialIcon;
        this.materialID = materialID;
        this.materialType = materialType;
        this.materialOldVerCode = materialOldVerCode;
        this.materialVerCode = materialVerCode;
        this.materialPrice = materialPrice;
        this.materialPaper = materialPaper;
        this.materialDetail = materialDetail;
        this.materialPubTime = materialPubTime;
        this.materialIsNew = materialIsNew;
        this.materialPic = materialPic;
        this.materialSort = materialSort;
        this.itemList = itemList;
        this.fileSize = fileSize;
        this.state = state;
        this.nSplitter = nSplitter;
        this.listener = listener;
        this.notification = notification;
        this.handler = handler;
    }

    public int getProgress() {
        // Progress in tenths of a percent, 0 to 1000 while downloadLength stays within fileSize:
        // 512 of 2048 bytes gives 0.25 * 1000 = 250. A fileSize of 0 or less returns 0 instead of
        // dividing by zero.
        return fileSize > 0 ? (int) Math.floor(((float) downloadLength / (float) fileSize) * 1000) : 0;
    }

    public int getProgressText() {
        // Same ratio scaled to whole percent and floored: 512 of 2048 gives 25, and 2047 of 2048
        // gives 99.
        return fileSize > 0 ? (int) Math.floor(((float) downloadLength / (float) fileSize) * 100) : 0;
    }

    public void setFlagProcess(int flagprocessCount) {
        // Integer division buckets the per-mille progress: with flagprocessCount 100 and progress
        // 250, flagprocess becomes 250 / 100 + 1 = 3. A count of 0 throws ArithmeticException.
        flagprocess = getProgress() / flagprocessCount + 1;
    }

    @Override
    public int compareTo(Object another) {
        // Returns -1 when the other bean's state is higher and 1 otherwise, including equal
        // states; null gives 0, and a non-SiteInfoBean argument throws ClassCastException.
        return another != null ? ((SiteInfoBean) another).state > state ? -1 : 1 : 0;
    }
}
