/*
 * Static helpers for the material download code: reading the length that SiteFileDownloader stores
 * in a file's ".size" companion, measuring free space on internal and external storage, checking
 * connectivity, and turning each download task in the application's siteInfoMap into the
 * per-material value kept in the application's id map. Two private static fields carry state
 * between calls. cachedSize gives readSizeFile a fallback when a read fails. taskListState makes
 * updateMaterialStates request a download-list refresh at most once.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DownloadUtils {

    public static int[] sizeTable = null;

    /**
     * Last value readSizeFile obtained; it is returned again when a later read throws, including
     * when the .size file is missing.
     */
    private static int cachedSize = 0;

    private static AlertDialog progressDialog = null;

    private static boolean busy = false;

    /**
     * Starts at 0 and becomes -1 the first time updateMaterialStates sees an empty siteInfoMap;
     * nothing sets it back, so refreshList is triggered from there only once.
     */
    private static int taskListState = 0;

    /**
     * Reads a 4-byte big-endian int from fileName + ".size", the format writeSizeFile produces, so
     * a file written for a 52000-byte download returns 52000. An empty file yields 0. A missing or
     * unreadable file throws FileNotFoundException or IOException, and the previous cachedSize is
     * returned instead.
     */
    public static int readSizeFile(String fileName) {
        int size = 0;
        try {
            File file = new File(fileName + ".size");
            DataInputStream sizeInStream = new DataInputStream(new FileInputStream(file));
            if (sizeInStream.available() == 0 || sizeInStream == null && sizeInStream.equals("")) {
                cachedSize = 0;
            } else {
                cachedSize = sizeInStream.readInt();
                sizeInStream.close();
            }

            size = cachedSize;
        } catch (IOException e) {
            e.printStackTrace();
            size = cachedSize;
        }

        return size;
    }

    public static long internalAvailableBytes() {
        File pathIO = Environment.getDataDirectory();
        StatFs stats = new StatFs(pathIO.getPath());
        long blockSize = stats.getBlockSize();
        long availableBlocks = stats.getAvailableBlocks();
        // availableBlocks is a long, so the product is computed in 64 bits, e.g. 1,000,000 blocks
        // × 4096 bytes = 4,096,000,000, beyond int range.
        return availableBlocks * blockSize;
    }

    /**
     * Synchronized on the class; returns null both when siteInfoMap has not been created and when
     * no task is registered for materialId.
     */
    public static synchronized SiteInfoBean getTask(int materialId) {

        if (FourVideoApplication.getInstance().siteInfoMap != null)
            return FourVideoApplication.getInstance().siteInfoMap.get(materialId);
        return null;
    }

    /**
     * Rewrites the id-map entry of each listed material from its task's state. Task state 2 gives
     * 2, and 3 gives 3, or 4 when the task's nonzero materialVerCode is older than the listing's
     * ver_code. States 1 and 6 give 5, 4 gives 4, and 0, -1 or any other state gives 1. Materials
     * whose id-map value is already 1 are skipped, and materials without a task keep their current
     * entry.
     */
    public static void updateMaterialStates(Context context, List<Material> materialList) {
        Logger.debug("ServiceUtils", "FourVideoApplication.getInstance().taskList.size()" + FourVideoApplication.getInstance().siteInfoMap.size());
        if (FourVideoApplication.getInstance().siteInfoMap.size() == 0&&taskListState==0) {
            taskListState=-1;
            FourVideoApplication.getInstance().materialDownloadManager.refreshList();
        }
        if (materialList != null && materialList.size() > 0) {
            Map<Integer, Integer> materialMap = FourVideoApplication.getInstance().getIdMap();
            for (Material item : materialList) {
                // An entry of 1 is left alone, even if the task has since changed state.
                if (materialMap.containsKey(item.getId()) && materialMap.get(item.getId()) == 1) {

                    continue;
                }
                SiteInfoBean bean = DownloadUtils.getTask(item.getId());
                if(bean!=null){
                	Logger.debug("ServiceUtils", "bean.materialVerCode"+bean.materialVerCode);
                	Logger.debug("ServiceUtils", "item.getVer_code()"+item.getVer_code());
                	Logger.debug("ServiceUtils", "bean.state"+bean.state);
                }
                Logger.debug("ServiceUtils", "bean为空");
                if (bean != null && bean.state == 2) {
                    materialMap.put(item.getId(), 2);
                    continue;
                } else if (bean != null && bean.state == 3) {
                	// Example: a task in state 3 with materialVerCode 2, against a listing with
                	// ver_code 5, becomes 4; a materialVerCode of 0 always keeps 3.
                	if(bean.materialVerCode!=0&&bean.materialVerCode < item.getVer_code()){
                		materialMap.put(item.getId(),4);
                        FourVideoApplication.getInstance().siteInfoMap.remove(item.getId());
                        FourVideoApplication.getInstance().siteInfoMap.put(item.getId(), bean);
                	}else{
                		materialMap.put(item.getId(), 3);
                	}
                	
                } else if (bean != null && bean.state == 6) {
                	 Logger.info("ServiceUtils", "bean.state == 6,materialMap.put(item.getId(), 5)");
                	materialMap.put(item.getId(), 5);
                } else if (bean != null && bean.state == 1) {
                	
                    materialMap.put(item.getId(), 5);
                    continue;
                } else if (bean != null && bean.state == 4) {
                    materialMap.put(item.getId(), 4);
                } else if (bean != null && (bean.state == 0 || bean.state == -1)) {
                    materialMap.put(item.getId(), 1);
                } else if (bean != null) {
                    materialMap.put(item.getId(), 1);
                    continue;
                }
                Logger.debug("ServiceUtils", "Material_name=" + item.getMaterial_name()+"  materialID="+item.getId()+"   下载materialID="+materialMap.get(item.getId()));
                if(bean!=null){
                	Logger.debug("ServiceUtils", "  bean.state"+bean.state);
                }
                
            }

        }

    }

    /**
     * True only when an active network exists, reports itself available and is connected; a mobile
     * network whose subtype name is "UNKNOWN" counts as unavailable. A null ConnectivityManager
     * leaves info null, which also gives false.
     */
    public synchronized static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivity != null) {
            info = connectivity.getActiveNetworkInfo();
        }

        if (info != null && info.isAvailable()) {
            if (info.getTypeName().equals("mobile") && info.getSubtypeName().equals("UNKNOWN")) {
                return false;
            }
            // Either test alone is enough; compareTo returning 0 means the state is exactly
            // CONNECTED.
            if (NetworkInfo.State.CONNECTED.compareTo(info.getState()) == 0 || info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each helper returns -1 when external storage is not mounted, so the product is then (-1) ×
     * (-1) = 1.
     */
    public static long externalAvailableBytes() {
        long availableBlocks = externalAvailableBlocks();
        long blockSize = externalBlockSize();
        return availableBlocks * blockSize;
    }

    public static boolean fileExists(String pathFileName) {
        File file = new File(pathFileName);
        return file.exists();
    }

    /**
     * Returns -1 unless external storage is in the MEDIA_MOUNTED state; externalBlockSize below
     * follows the same rule.
     */
    public static long externalAvailableBlocks() {
        long availableBlocks = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File pathExternal = Environment.getExternalStorageDirectory();
            StatFs stats = new StatFs(pathExternal.getPath());
            availableBlocks = stats.getAvailableBlocks();
        }
        return availableBlocks;
    }

    public static long externalBlockSize() {
        long blockSize = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File pathExternal = Environment.getExternalStorageDirectory();
            StatFs stats = new StatFs(pathExternal.getPath());
            blockSize = stats.getBlockSize();
        }
        return blockSize;
    }

}
