/*
 * Runs on-device diagnostic logging. A single lazily built instance stores the app context and
 * process id and creates a timestamped log folder on external storage, or in app files when
 * storage isn't mounted. startLogcat starts a LogcatReader that writes this process's logcat lines
 * into that folder and schedules periodic memory logs, and stopLogcat stops the reader. Static
 * helpers build the device report that heads each log file, give the log and zip paths, and hand
 * files to LogUploadTask. getInstance must run first, because readers and uploads read the static
 * appContext and logDir.
 */
package com.bramerel.logging;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.NumberUtils;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

import java.io.File;
import java.util.Timer;

public class LogcatHelper {
    private final String tag = "Logcat";

    /**
     * Static, so callers see the folder set by the most recent createLogDirectory; it is null
     * until an instance exists and otherwise ends with a separator.
     */
    private static String logDir = null;
    private final String logPrefix = "";

    /**
     * This process's id, which LogcatReader uses as the text a kept line must contain.
     */
    private int pid;

    private static LogcatHelper instance = null;
    /**
     * Set only in the constructor, so it keeps the context from the first getInstance call;
     * LogcatReader, LogUploadTask and MemInfoTask read it.
     */
    static Context appContext;

    /**
     * Null before startLogcat and after stopLogcat, so the next start builds a fresh reader and a
     * new log file.
     */
    private LogcatReader logcatReader = null;

    private LogcatHelper(Context context) {
        appContext = context;
        createLogDirectory(context);
        pid = android.os.Process.myPid();
    }

    /**
     * @return the logDirectory
     */
    public static String getLogDir() {
        return logDir;
    }

    /**
     * Each call starts its own new thread, and the only result is message 8 on the handler.
     */
    public static void uploadLog(Handler handler, final String logPath) {
        Thread thread = new Thread(new LogUploadTask(logPath, handler));
        thread.start();
    }

    /**
     * Logging is offered only for debuggable builds or the full-version package, and a null
     * context gives false.
     */
    public static boolean isLogAvailable(Context context) {
        boolean bLogAvailable = false;
        if (context != null && (VideoEditUtils.isDebuggable(context)
                || FourVideoApplication.isFullVersionPackage())) {
            bLogAvailable = true;
        }
        return bLogAvailable;
    }

    /**
     * The path must be non-null, pass FileUtils.isFileValid and report a size above zero.
     */
    public static boolean isNonEmptyFile(String filePath) {
        boolean bIs = false;
        if (filePath != null && FileUtils.isFileValid(filePath)) {
            if (FileUtils.getFileSize(filePath) > 0) {
                bIs = true;
            }
        }
        return bIs;
    }

    /**
     * Makes the same mounted-storage choice as createLogDirectory, so the zip lies beside the
     * timestamped folders in VideoFRLogPack.
     */
    public static String getLogZipPath(Context context) {
        String state = Environment.getExternalStorageState();
        String storagePath = Environment.MEDIA_MOUNTED.equals(state)
                ? (Environment.getExternalStorageDirectory().getAbsolutePath()) : context
                .getFilesDir().getAbsolutePath();

        return storagePath + File.separator + "VideoFRLogPack"
                + File.separator + "VideoShowLog.zip";
    }

    /**
     * Gives the shared parent folder with a trailing separator, not the per-session folder held in
     * logDir.
     */
    public static String getLogDirPath(Context context) {
        String state = Environment.getExternalStorageState();
        String storagePath = Environment.MEDIA_MOUNTED.equals(state)
                ? (Environment.getExternalStorageDirectory().getAbsolutePath()) : context.getFilesDir().getAbsolutePath();
        return storagePath + File.separator + "VideoFRLogPack" + File.separator;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    /**
     * Lists total and available RAM, then sizes for the storage chosen by isExternalOutputEnabled
     * (id 2 external, 1 internal), scaling kilobyte counts by 1024.
     */
    public static String getMemoryInfo(Context context) {
        String strMemory = "";
        String allMem = DeviceInfo.getTotalMemory(context);
        String availableMem = DeviceInfo.getAvailableMemory(context);
        strMemory += "\nRamAllMem:" + allMem;
        strMemory += "\nRamAvaiMem:" + availableMem;
        int storage = 1;
        if (FourVideoApplication.isExternalOutputEnabled()) {
            storage = 2;
            strMemory += "\nRom" + "=Type:External Storage";
        } else {
            storage = 1;
            strMemory += "\nRom" + "=Type:Internal Storage";
        }
        long freeSize = VideoEditUtils.getFreeSpaceKbById(storage);
        long totalSize = VideoEditUtils.getTotalSpaceKbById(storage);
        double dd = 0;
        // Values up to 1024 stay in KB; 3145728 KB is above 1048576, so it becomes 3145728 /
        // 1048576 = 3.0 before NumberUtils.roundDouble and a GB suffix, while 2048 KB becomes 2.0
        // MB.
        if (totalSize > 1024) {
            if (totalSize > 1024 * 1024) {
                dd = totalSize * 1.0 / (1024 * 1024);
                dd = NumberUtils.roundDouble(dd, 2, 4);
                strMemory += "\n" + "RomTotalSize:" + dd + "GB";
            } else {
                dd = totalSize * 1.0 / 1024;
                dd = NumberUtils.roundDouble(dd, 2, 4);
                strMemory += "\n" + "RomTotalSize:" + dd + "MB";
            }
        } else {
            strMemory += "\n" + "RomTotalSize:" + totalSize + "KB";
        }

        if (freeSize > 1024) {
            if (freeSize > 1024 * 1024) {
                dd = freeSize * 1.0 / (1024 * 1024);
                dd = NumberUtils.roundDouble(dd, 2, 4);
                strMemory += "\n" + "RomFreeSize:" + dd + "GB";
            } else {
                dd = freeSize * 1.0 / 1024;
                dd = NumberUtils.roundDouble(dd, 2, 4);
                strMemory += "\n" + "RomFreeSize:" + dd + "MB";
            }
        } else {
            strMemory += "\n" + "RomFreeSize:" + freeSize + "KB";
        }
        return strMemory;
    }

    /**
     * Builds the starred report that LogcatReader writes at the top of each log file; any
     * exception swaps the whole text for a one-line error message.
     */
    public static String getDevicesInfo(Context context) {
        String strDevices;
        try {
            strDevices = "\n";
            strDevices += "*************************************************************\n";
            strDevices += "Current device info:\n";

            String osVer = DeviceInfo.getSdkVersion();
            strDevices += "\n" + "osVer" + "=" + osVer;

            int appVerCode = DeviceInfo.getVersionCode(context);
            strDevices += "\n" + "appVerCode" + "=" + appVerCode;

            String appVerName = DeviceInfo.getVersionName(context);
            strDevices += "\n" + "appVerName" + "=" + appVerName;

            String phoneModel = DeviceInfo.getModel();
            String product = DeviceInfo.getProduct();
            strDevices += "\n" + "phoneModel" + "=" + "Model:" + phoneModel
                    + "\nProduct:" + product;

            // The screen size is cached on first need; width reports the long side and height the
            // short side.
            if (DeviceInfo.screenShortSide == 0
                    || DeviceInfo.screenLongSide == 0) {
                DeviceInfo.cacheScreenSize(context);
            }

            int width = DeviceInfo.screenLongSide;
            int height = DeviceInfo.screenShortSide;
            strDevices += "\n" + "widthHeight" + "=" + width + "*" + height;

            strDevices += "\n" + "cpuFreq" + "=";
            strDevices += "curCpuName:" + DeviceInfo.getCpuName();
            strDevices += "\n" + "coreNum:" + DeviceInfo.getCpuCoreCount();
            strDevices += "\n" + "command" + "=" + DeviceInfo.getCpuAbi();
            strDevices += "\n" + "maxCpu:" + DeviceInfo.getCpuMaxFreq();
            strDevices += "\n" + "minCpu:" + DeviceInfo.getCpuMinFreq();
            strDevices += "\n" + "curCpu:" + DeviceInfo.getCpuCurFreq();

            strDevices += getMemoryInfo(context);

            strDevices += "\n" + "phoneNet" + "=" + DeviceInfo.getNetworkInfoText(context);

            strDevices += "\n";
            strDevices += "\n*************************************************************\n";
        } catch (Exception e) {
            strDevices = "LogCatHelper.getDevicesInfo has exception.";
            e.printStackTrace();
        }
        return strDevices;
    }

    /**
     * Reuses an existing reader and starts it only when it is not alive; a start failure is
     * printed and memory logging is still scheduled.
     */
    public void startLogcat() {
        if (logcatReader == null) {
            logcatReader = new LogcatReader(this, String.valueOf(pid), logDir);
        }
        try {
            if (!logcatReader.isAlive()) {
                logcatReader.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleMemoryLog();
    }

    public void stopLogcat() {
        if (logcatReader != null) {
            logcatReader.stopReading();
            logcatReader = null;
        }
    }

    /**
     * Each call makes its own Timer that runs MemInfoTask at once and then every 5000 ms;
     * stopLogcat does not touch it.
     */
    public void scheduleMemoryLog() {

        Timer timer = new Timer();
        timer.schedule(new MemInfoTask(this), 0, 5000);

    }

    /**
     * Builds VideoFRLogPack/<formatted now>/ under the chosen storage root and creates any missing
     * folders.
     */
    public void createLogDirectory(Context context) {
        String state = Environment.getExternalStorageState();
        String storagePath = Environment.MEDIA_MOUNTED.equals(state)
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                :
                context.getFilesDir().getAbsolutePath();
        logDir = storagePath + File.separator + "VideoFRLogPack";

        logDir = logDir + File.separator + TimeUtil.formatTime(TimeUtil.now(), false)
                + File.separator;

        File fileLogDir = new File(logDir);
        if (!fileLogDir.exists())
            fileLogDir.mkdirs();
    }


}
