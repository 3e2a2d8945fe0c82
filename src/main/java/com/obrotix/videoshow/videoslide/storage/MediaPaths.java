package com.obrotix.videoshow.videoslide.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.StorageDirs;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

import java.io.File;
import java.util.Map;

/**
 * Builds the app's storage paths: the DCIM video folder, the VideoFR working folders, and the
 * locations of the native libraries.
 */
public class MediaPaths
{
  public static final String PRELOAD_MUSIC_DIR = FileUtils.getRootPath() + "/music/preload/";
  public static final String RELATIVE_VIDEO_DIR = "DCIM" + File.separator + "VideoFR" + File.separator;
  /**
   * Filled lazily by getSdCardPath on first use and kept for the life of the process, so storage
   * mounted later is not seen.
   */
  static Map<String, File> sdCardDirCache = null;

  public static Bitmap loadBitmap(String paramString)
  {
    return FileUtils.decodeBitmap(paramString, null);
  }

  public static Bitmap loadResourceBitmap(int paramInt)
  {
    return FileUtils.decodeResource(FourVideoApplication.getInstance().getApplicationContext(), paramInt);
  }

  /**
   * Order of preference: the "externalSdCard" entry from StorageDirs, then the secondary path from
   * VideoEditUtils, then primary external storage.
   */
  public static String getSdCardPath()
  {
    if (sdCardDirCache == null)
      sdCardDirCache = StorageDirs.getStorageDirs();
    File localFile = (File)sdCardDirCache.get("externalSdCard");
    String str;
    if (localFile == null)
    {
      str = VideoEditUtils.findSecondaryStoragePath();
      if (str == null)
        str = getExternalStoragePath();
    }
    else
      str = localFile.getAbsolutePath();
    return str;
  }

  public static String getExternalStoragePath()
  {
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  public static boolean isExternalStorageMounted()
  {
    String str = Environment.getExternalStorageState();
    if ("mounted".equals(str))
      return true;
    return "mounted_ro".equals(str);
  }

  /**
   * Returns "" when the context is null. Callers should check for that before building a path from
   * the result.
   */
  public static String createVideoFileName(Context paramContext)
  {
    if (paramContext == null)
      return "";
    // The export count is put into the name only for the zh-CN and zh-TW locales.
    int i = DeviceInfo.getExportCount(paramContext);
    String str1;
    if (DeviceInfo.getLocaleName(paramContext).equals("zh-CN"))
    {
      str1 = String.format("乐秀视频第%d部_%s", new Object[] { Integer.valueOf(i), TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    else if (DeviceInfo.getLocaleName(paramContext).equals("zh-TW"))
    {
      str1 = String.format("樂秀視頻第%d部_%s", new Object[] { Integer.valueOf(i), TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    else
    {
      str1 = String.format("Video_%s_by_videoshow", new Object[] { TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    // The check below uses this bare name, with no directory, so it is resolved against the
    // process working directory.
    String str2 = str1 + ".mp4";
    Logger.debug("MainUtils", "fileName = " + str2);
    // If a file with the first name was found, fall back to an alternative name
    if ((DeviceInfo.getLocaleName(paramContext).equals("zh-CN")) && (deleteFileIfExists(str2)))
    {
      str1 = String.format("乐秀视频第%d_%s部", new Object[] { Integer.valueOf(i), TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    else if ((DeviceInfo.getLocaleName(paramContext).equals("zh-TW")) && (deleteFileIfExists(str2)))
    {
      str1 = String.format("樂秀視頻第%d_%s部", new Object[] {Integer.valueOf(i), Integer.valueOf(i), TimeUtil.formatTime(TimeUtil.now(), false)});
    }
    else
      return str2;
    return str1 + ".mp4";
  }

  /**
   * Type 1 is primary external storage and 2 is the SD card path. Any other value follows
   * getStoragePath, which depends on the mount state.
   */
  public static String getVideoDirByType(int paramInt)
  {
    String str;
    if (1 == paramInt)
      str = getExternalStoragePath();
    else if (2 == paramInt)
      str = getSdCardPath();
    else
      str = getStoragePath();
    // Always ends with a separator, for example "<root>/DCIM/VideoFR/".
    return str + File.separator + RELATIVE_VIDEO_DIR;
  }

  public static String getVideoDirByTypeAlt(int paramInt)
  {
    String str;
    if (1 == paramInt)
      str = getExternalStoragePath();
    else if (2 == paramInt)
      str = getSdCardPath();
    else
      str = getStoragePath();
    return str + File.separator + RELATIVE_VIDEO_DIR;
  }

  public static String getVideoDirByTypeCopy(int paramInt)
  {
    String str;
    if (1 == paramInt)
      str = getExternalStoragePath();
    else if (2 == paramInt)
      str = getSdCardPath();
    else
      str = getStoragePath();
    return str + File.separator + RELATIVE_VIDEO_DIR;
  }

  // Returns true when the file existed (it is deleted) or when checking it failed
  private static boolean deleteFileIfExists(String paramString)
  {
    // A null name counts as "not found", so the caller keeps the first name.
    if (paramString == null)
      return false;
    try
    {
      File localFile = new File(paramString);
      if (!localFile.exists())
        return false;
      localFile.delete();
    }
    catch (Exception localException)
    {
      Logger.debug("Filemanager", "isFileExit error");
    }
    return true;
  }

  /**
   * The directory is created every time this is called. The result ends with a separator.
   */
  public static String createVideoDir()
  {
    String str = getStoragePath() + File.separator + RELATIVE_VIDEO_DIR;
    FileUtils.makeDirs(str);
    return str;
  }

  public static String getImageCachePath()
  {
    String str1 = null;
    String str2 = getVideoFrRootPath();
    // getVideoFrRootPath always builds a string, so in practice this branch is always taken.
    if (str2 != null)
    {
      str1 = str2 + "imagecache" + File.separator;
      FileUtils.makeDirs(str1);
    }
    return str1;
  }

  public static String getTmpPath()
  {
    String str1 = null;
    String str2 = getVideoFrRootPath();
    if (str2 != null)
    {
      str1 = str2 + "tmp" + File.separator;
      FileUtils.makeDirs(str1);
    }
    return str1;
  }

  public static String getWorkspacePath()
  {
    String str1 = null;
    String str2 = getVideoFrRootPath();
    if (str2 != null)
    {
      str1 = str2 + "workspace" + File.separator;
      FileUtils.makeDirs(str1);
    }
    return str1;
  }

  /**
   * The result ends with a separator, so callers add a file name without one, as in "blank.aac".
   */
  public static String getVideoFrRootPath()
  {
    return getStoragePath() + File.separator + "VideoFR" + File.separator;
  }

  public static String getVideoCacheRelativePath()
  {
    return "VideoFR" + File.separator + "cache";
  }

  /**
   * When external storage is not mounted (or is read-only), the SD card lookup is used, and it may
   * still fall back to the unmounted primary path.
   */
  public static String getStoragePath()
  {
    if (isExternalStorageMounted())
    {
      if (!FourVideoApplication.isExternalOutputEnabled())
        return getExternalStoragePath();
      return getSdCardPath();
    }
    return getSdCardPath();
  }

  public static String getFfmpegLibPath(int paramInt)
  {
    PackageManager localPackageManager = FourVideoApplication.getInstance().getPackageManager();
    String str;
    try
    {
      // Resolves to the app's private data directory plus "/files".
      str = localPackageManager.getApplicationInfo(FourVideoApplication.getInstance().getPackageName(), 0).dataDir + File.separator + "files";
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
      str = null;
    }
    // 1 selects "libffmpegv6.so". Any other value selects the x86 build.
    if (paramInt == 1)
      return str + File.separator + "libffmpegv6.so";
    return str + File.separator + "libffmpegx86.so";
  }

  public static String getEncodeFilePath()
  {
    // getTmpPath ends with a separator, which is why "encode.m4v" is appended directly.
    return getTmpPath() + "encode.m4v";
  }

  public static String getBlankAudioPath()
  {
    return getVideoFrRootPath() + "blank.aac";
  }

  public static String getCaptureImagePath()
  {
    return getVideoFrRootPath() + "videoCapture.jpg";
  }

  /**
   * Runs on a new, unmanaged thread with no completion signal. Files created in tmp during the
   * cleanup may be removed.
   */
  public static void startTmpCleanup()
  {
    new Thread(new TmpCleanupTask()).start();
  }

  public static String getMaterialDirPath()
  {
    // Always under primary external storage, whatever the SD card setting is.
    String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.VideoFR/material";
    File localFile = new File(str);
    if (!localFile.exists())
      localFile.mkdirs();
    return str;
  }
}
