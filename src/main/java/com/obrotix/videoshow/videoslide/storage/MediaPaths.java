/*
 * Builds file-system paths for the app's media: a storage root picked from mount state, an
 * application setting and detected SD card locations, plus fixed subfolders under it for exported
 * videos, image cache, temp and workspace data. Many path helpers append a fixed subfolder to
 * getStoragePath, which in turn may defer to getSdCardPath and its static map that is loaded on
 * first use. Several getters create their directory before returning it. It also names exported
 * videos from locale, export count and current time, and can start a background thread that
 * deletes the temp folder.
 */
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

public class MediaPaths
{
  public static final String PRELOAD_MUSIC_DIR = FileUtils.getRootPath() + "/music/preload/";
  public static final String RELATIVE_VIDEO_DIR = "DCIM" + File.separator + "VideoFR" + File.separator;
  /**
   * Filled from StorageDirs on the first getSdCardPath call and never reloaded by this class, so
   * later lookups reuse that first result.
   */
  static Map<String, File> sdCardDirCache = null;

  public static Bitmap loadBitmap(String path)
  {
    return FileUtils.decodeBitmap(path, null);
  }

  public static Bitmap loadResourceBitmap(int resId)
  {
    return FileUtils.decodeResource(FourVideoApplication.getInstance().getApplicationContext(), resId);
  }

  /**
   * Order of preference: the "externalSdCard" entry from StorageDirs, then the secondary path from
   * VideoEditUtils, then primary external storage.
   */
  public static String getSdCardPath()
  {
    // Lazy load on first call; later calls skip StorageDirs entirely.
    if (sdCardDirCache == null)
      sdCardDirCache = StorageDirs.getStorageDirs();
    File sdCardDir = sdCardDirCache.get("externalSdCard");
    String path;
    if (sdCardDir == null)
    {
      path = VideoEditUtils.findSecondaryStoragePath();
      if (path == null)
        path = getExternalStoragePath();
    }
    else
      path = sdCardDir.getAbsolutePath();
    return path;
  }

  public static String getExternalStoragePath()
  {
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  public static boolean isExternalStorageMounted()
  {
    String state = Environment.getExternalStorageState();
    if ("mounted".equals(state))
      return true;
    // A read-only mount also counts as mounted, so paths built from primary storage are chosen
    // even when it cannot be written.
    return "mounted_ro".equals(state);
  }

  public static String createVideoFileName(Context context)
  {
    // A null context yields an empty name instead of an exception.
    if (context == null)
      return "";
    int exportCount = DeviceInfo.getExportCount(context);
    String baseName;
    if (DeviceInfo.getLocaleName(context).equals("zh-CN"))
    {
      baseName = String.format("乐秀视频第%d部_%s", new Object[] { Integer.valueOf(exportCount), TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    else if (DeviceInfo.getLocaleName(context).equals("zh-TW"))
    {
      baseName = String.format("樂秀視頻第%d部_%s", new Object[] { Integer.valueOf(exportCount), TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    else
    {
      // Locales other than zh-CN and zh-TW get a name built from the formatted time alone, without
      // the export count.
      baseName = String.format("Video_%s_by_videoshow", new Object[] { TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    String fileName = baseName + ".mp4";
    Logger.debug("MainUtils", "fileName = " + fileName);
    // If a file with the first name was found, fall back to an alternative name
    if ((DeviceInfo.getLocaleName(context).equals("zh-CN")) && (deleteFileIfExists(fileName)))
    {
      // This alternative moves the formatted time before the final character; by this point
      // deleteFileIfExists has already removed the file it found under the first name.
      baseName = String.format("乐秀视频第%d_%s部", new Object[] { Integer.valueOf(exportCount), TimeUtil.formatTime(TimeUtil.now(), false) });
    }
    else if ((DeviceInfo.getLocaleName(context).equals("zh-TW")) && (deleteFileIfExists(fileName)))
    {
      baseName = String.format("樂秀視頻第%d_%s部", new Object[] {Integer.valueOf(exportCount), Integer.valueOf(exportCount), TimeUtil.formatTime(TimeUtil.now(), false)});
    }
    else
      return fileName;
    // Reached only for zh-CN or zh-TW after the first name was reported as existing; for other
    // locales the && stops before deleteFileIfExists is called. The bare file name is resolved by
    // java.io.File against the process working directory.
    return baseName + ".mp4";
  }

  /**
   * Type 1 selects primary external storage, 2 the SD card lookup, and any other value
   * getStoragePath; with root "/storage/emulated/0" the result is
   * "/storage/emulated/0/DCIM/VideoFR/".
   */
  public static String getVideoDirByType(int type)
  {
    String root;
    if (1 == type)
      root = getExternalStoragePath();
    else if (2 == type)
      root = getSdCardPath();
    else
      root = getStoragePath();
    return root + File.separator + RELATIVE_VIDEO_DIR;
  }

  /**
   * Same type mapping and result as getVideoDirByType.
   */
  public static String getVideoDirByTypeAlt(int type)
  {
    String root;
    if (1 == type)
      root = getExternalStoragePath();
    else if (2 == type)
      root = getSdCardPath();
    else
      root = getStoragePath();
    return root + File.separator + RELATIVE_VIDEO_DIR;
  }

  /**
   * Same type mapping and result as getVideoDirByType.
   */
  public static String getVideoDirByTypeCopy(int type)
  {
    String root;
    if (1 == type)
      root = getExternalStoragePath();
    else if (2 == type)
      root = getSdCardPath();
    else
      root = getStoragePath();
    return root + File.separator + RELATIVE_VIDEO_DIR;
  }

  // Returns true when the file existed (it is deleted) or when checking it failed
  private static boolean deleteFileIfExists(String path)
  {
    // A null path counts as not existing.
    if (path == null)
      return false;
    try
    {
      File file = new File(path);
      if (!file.exists())
        return false;
      // The return value of delete is not checked, so a failed delete still returns true.
      file.delete();
    }
    catch (Exception e)
    {
      Logger.debug("Filemanager", "isFileExit error");
    }
    return true;
  }

  public static String createVideoDir()
  {
    // Unlike the getVideoDirByType variants, this creates the directory before returning it.
    String path = getStoragePath() + File.separator + RELATIVE_VIDEO_DIR;
    FileUtils.makeDirs(path);
    return path;
  }

  public static String getImageCachePath()
  {
    String path = null;
    String rootPath = getVideoFrRootPath();
    if (rootPath != null)
    {
      // The root already ends with a separator, so the folder name is appended directly; the
      // folder is made on every call.
      path = rootPath + "imagecache" + File.separator;
      FileUtils.makeDirs(path);
    }
    return path;
  }

  public static String getTmpPath()
  {
    String path = null;
    String rootPath = getVideoFrRootPath();
    if (rootPath != null)
    {
      path = rootPath + "tmp" + File.separator;
      FileUtils.makeDirs(path);
    }
    return path;
  }

  public static String getWorkspacePath()
  {
    String path = null;
    String rootPath = getVideoFrRootPath();
    if (rootPath != null)
    {
      path = rootPath + "workspace" + File.separator;
      FileUtils.makeDirs(path);
    }
    return path;
  }

  public static String getVideoFrRootPath()
  {
    // The trailing separator lets callers append file names directly, e.g.
    // "/storage/emulated/0/VideoFR/" plus "blank.aac".
    return getStoragePath() + File.separator + "VideoFR" + File.separator;
  }

  public static String getVideoCacheRelativePath()
  {
    // Relative, with no storage root and no trailing separator.
    return "VideoFR" + File.separator + "cache";
  }

  /**
   * When external storage is not mounted, the SD card lookup is used, and it may
   * still fall back to the unmounted primary path.
   */
  public static String getStoragePath()
  {
    if (isExternalStorageMounted())
    {
      // While mounted, primary storage is used unless the application enables external output;
      // then the SD card lookup decides, and it may still return primary storage.
      if (!FourVideoApplication.isExternalOutputEnabled())
        return getExternalStoragePath();
      return getSdCardPath();
    }
    return getSdCardPath();
  }

  public static String getFfmpegLibPath(int type)
  {
    PackageManager packageManager = FourVideoApplication.getInstance().getPackageManager();
    String filesDir;
    try
    {
      // The app's private data directory plus "files".
      filesDir = packageManager.getApplicationInfo(FourVideoApplication.getInstance().getPackageName(), 0).dataDir + File.separator + "files";
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
      filesDir = null;
    }
    // Type 1 picks one library file name; any other value picks the x86-named file.
    if (type == 1)
      return filesDir + File.separator + "libffmpegv6.so";
    return filesDir + File.separator + "libffmpegx86.so";
  }

  public static String getEncodeFilePath()
  {
    // getTmpPath creates the tmp folder first, so the file's parent directory exists.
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

  public static void startTmpCleanup()
  {
    // Returns at once; the deletion runs concurrently with whatever the caller does next.
    new Thread(new TmpCleanupTask()).start();
  }

  public static String getMaterialDirPath()
  {
    // Always primary external storage, in a dot-prefixed folder, independent of getStoragePath;
    // the mkdirs result is not checked.
    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.VideoFR/material";
    File dir = new File(path);
    if (!dir.exists())
      dir.mkdirs();
    return path;
  }
}
