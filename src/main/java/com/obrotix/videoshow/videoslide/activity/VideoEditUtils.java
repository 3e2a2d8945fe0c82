/*
 * Static helpers for the video editing screens. getCpuArchitecture reads /proc/cpuinfo once and
 * caches the result, and getVideoWidthHeight and loadFfmpegLibrary both use it to choose between
 * the v6 and regular native code paths, so they always agree. Other helpers classify media by a
 * substring of the path, split file names, read free and total space on up to two storage areas,
 * and find a secondary mount in /proc/mounts. startEditAndShare fills a SerializeEditData for a
 * trim, split or merge and hands it to ShareActivity. Static state is shared across callers: the
 * CPU cache, a cached preview bitmap and the isExporting flag.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.advert.SdCardInfoBean;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.StorageDirs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.player.VideoTools;
import org.melvetor.danmaku.player.VideoToolsv6;
import org.dradelor.videoeditor.database.SerializeEditData;
import org.dradelor.videoeditor.database.VideoEditData;

public class VideoEditUtils {
	/**
	 * Default frame size and padding in pixels. These are public mutable statics, so any caller
	 * can change them for every other caller.
	 */
	public static int defaultWidth = 480; // 480*320
	public static int defaultHeight = 320; 
	public static int defaultPadding = 40;
	public static int scaleFactor = 1;
	public static boolean isDebugEnabled = false;
	// 视频文件数据库设置
	public static final String[] videoProjection = new String[] {
			MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.MINI_THUMB_MAGIC,
			MediaStore.Video.Media.MIME_TYPE,
			MediaStore.Video.Media.DATE_MODIFIED,
			MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION };
	public static boolean isCpuChecked = false;
	public static boolean isNeonChecked = false;
	/**
	 * Built once at class load from the external storage root, so it does not follow a later
	 * change of that root.
	 */
	public static final String rgb565FilePath = Environment
			.getExternalStorageDirectory() + "/rgb565.dat"; 
	public static boolean isFontScaled = false;
	
	public static boolean isEnabledFlagK = true;
	public static int defaultCounter = 0;
	public static boolean isExtraFeatureEnabled = true;

	/**
	 * Content URI for videos on the external volume, meant to be queried together with the
	 * videoProjection columns.
	 */
	public static final Uri externalVideoUri = MediaStore.Video.Media
			.getContentUri("external");

		
	/**
	 * Holds the CPU architecture number once it is known. -1 means /proc/cpuinfo has not been read
	 * yet; after the first call it holds the result, which falls back to 6 when it cannot be
	 * determined.
	 */
	private static int cachedCpuArch = -1;

	/**
	 * Returns the base size times the ratio, so 14 with 1.5 gives 21, and logs the value before
	 * and after.
	 */
	public static float scaleFontSize(float baseSize, float aRatio) {
		float res = baseSize * aRatio;
		Logger.log("cxs", "字体改变了  0 =" + baseSize);
		Logger.log("cxs", "字体改变了  1 =" + res);
		return res;
	}

	public static Paint paint = new Paint();

	/**
	 * Scans /proc/cpuinfo line by line until it reaches the "CPU architecture" key, and caches the
	 * first digit of its value. That value is kept only if an earlier line contained "neon";
	 * otherwise the result is forced to 6. Any exception, including an unreadable file, gives 6.
	 */
	public static int getCpuArchitecture() {
		if(cachedCpuArch != -1){
			return cachedCpuArch;
		}
		
		try {
			InputStream is = new FileInputStream("/proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(ir);
			try {
				String nameProcessor = "CPU architecture";
				boolean isFoundNeon = false;
				while(true){

					// At end of file readLine returns null and the split below throws, so a file
					// that lacks the key ends in the catch block with 6.
					String line = br.readLine();
					String[] pairs = line.split(":");
					// The test is "> 0", not ">= 0", so "neon" counts only when it is not at the
					// very start of the line.
					if(line.indexOf("neon") > 0) {
						isFoundNeon = true;
					}
					// Only lines with exactly one colon are parsed. "a:b:c" splits into three
					// parts and is skipped.
					if (pairs.length != 2)
						continue;
					String key = pairs[0].trim();
					String val = pairs[1].trim();
					if(key.compareToIgnoreCase(nameProcessor)==0){
						// Only the first character is parsed. For a value of "7" the result is 7;
						// a value starting with a letter throws NumberFormatException and becomes
						// 6 through the catch.
						cachedCpuArch = Integer.parseInt(val.substring(0,1));
						// Order matters here: the neon line has to come before the architecture
						// line, or a v7 CPU is reported as 6.
						if(!isFoundNeon){
							cachedCpuArch = 6;
						}
						break;
					}
				}
			} finally {
				br.close();
				ir.close();
				is.close();
				// Runs even when the loop exits by exception, so the cache is never left at -1
				// after the file was opened.
				if(cachedCpuArch==-1)cachedCpuArch = 6;
				
			}
		} catch (Exception e) {
			cachedCpuArch = 6;
		}
		
		return cachedCpuArch;
	}

	/**
	 * Returns the spread, max minus min, of four values. For 10, 110, 110, 10 that is 100. The
	 * running sum is never used in the result.
	 */
	public static int rangeOf(int a,int b,int c,int d){
		int [] data = {a,b,c,d};
		int sum = 0,max = data[0],min = data[0];
		for(int e:data){
			if(e>max)max = e;
			if(e<min)min = e;
			sum += e;
		}
		return max - min;
	} 

	/**
	 * Returns the smallest of four values. For 20, 20, 70, 70 that is 20.
	 */
	public static int minOf(int a,int b,int c,int d){
		int [] data = {a,b,c,d};
		int sum = 0,min = data[0];
		for(int e:data){
			if(e<min)min = e;
			sum += e;
		}
		return min;
	} 
	
	/**
	 * Picks the probe class for the device. If the DeviceInfo name contains "ARM" and the cached
	 * architecture is 6, VideoToolsv6 is used; every other case, including non-ARM, uses
	 * VideoTools. The result is an int array from that class.
	 */
	public static int[] getVideoWidthHeight(String videoPath) {
		String strCpuName = DeviceInfo.getCpuArchitecture();
		Logger.log("MainActivity", "MainActivity.initEnvironment cpuName:" + strCpuName);
		if (strCpuName.toUpperCase().contains("ARM")) {
			if(6 == getCpuArchitecture())
			{
				return VideoToolsv6.getVideoRealWidthHeightApi(videoPath);
			}
			else
			{
				return VideoTools.getVideoRealWidthHeightApi(videoPath);
			}
		
		} else {
			return VideoTools.getVideoRealWidthHeightApi(videoPath);
		}
	}
	
	/**
	 * Expects at least eight floats as x,y pairs of four corners, with x at even indexes and y at
	 * odd ones. For corners (10,20), (110,20), (110,70), (10,70) it returns {100, 50}. Values are
	 * cast to int before comparing, and null input gives null.
	 */
	public static int[] getRangeSizes(float[] data){
		return data == null?null:new int[]{
				rangeOf((int)data[0],(int)data[2],(int)data[4],(int)data[6]),
				rangeOf((int)data[1],(int)data[3],(int)data[5],(int)data[7]),
		};
	}

	/**
	 * Same corner layout as getRangeSizes but returns the smallest x and y. The example corners
	 * give {10, 20}.
	 */
	public static int[] getMinCorner(float[] data){
		return data == null?null:new int[]{
				minOf((int)data[0],(int)data[2],(int)data[4],(int)data[6]),
				minOf((int)data[1],(int)data[3],(int)data[5],(int)data[7]),
		};
	}
	
	public static int getDummyValue(int a,int b,VideoItem video){
		return 0;
	}

	// 屏幕宽、高、密度
	public static float[] getScreenMetrics(Activity activity) {
		// Index 0 is the width in pixels, 1 the height in pixels and 2 the density scale, all read
		// from the activity's default display.
		float[] result = new float[3];
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		result[0] = metrics.widthPixels;
		result[1] = metrics.heightPixels;
		result[2] = metrics.density;
		return result;
	}

	// EXIF方向值(6/3/8) 转换为旋转序号：90度为1，180或270度为2，其他为0
	public static int rotationToOrientation(int orientation) {
		int degree;
		if (orientation == 6) {
			degree = 90;
		} else if (orientation == 3) {
			degree = 180;
		} else if (orientation == 8) {
			degree = 270;
		} else {
			degree = 0;
		}
		// For example, 6 becomes 90 and then 1, 3 and 8 both become 2, and any other value gives
		// 0.
		return degree != 0 ? (degree == 90 ? 1 : 2) : 0;
	}
	
	
	/**
	 * Returns 0 for video, 1 for audio, 2 for jpg and -1 otherwise. The match is a substring
	 * anywhere in the lowercased path, not only a suffix, and video is checked first. So
	 * "/music/a.mp3" gives 1, "song.mp3.mp4" gives 0 and ".jpeg" gives -1. A null path throws.
	 */
	public static int	getMediaType(	String	mediaPath)
	{
		

		int type = -1;
		
		String suffix = mediaPath.toLowerCase();
		
		
		//图片格式 jpg
		//视频格式 3gp,mp4,avi,flv,rmvb,mov,mkv
		//音频格式 mp3,aac,wma,amr
		
		if(    -1 != suffix.indexOf(".3gp")
			|| -1 != suffix.indexOf(".mp4")
			|| -1 != suffix.indexOf(".avi")
			|| -1 != suffix.indexOf(".flv")
			|| -1 != suffix.indexOf(".rmvb")
			|| -1 != suffix.indexOf(".mov")
			|| -1 != suffix.indexOf(".mkv"))
		{
			type = 0;
		}
		else if(-1 != suffix.indexOf(".mp3")
				||-1 != suffix.indexOf(".aac")
				||-1 != suffix.indexOf(".wma")
				||-1 != suffix.indexOf(".amr"))
		{
			type = 1;
		}
		else if(-1 != suffix.indexOf(".jpg"))
		{
			type = 2;
		}

		
		return type;

	}
	
	
	public static int getPlaceholderMode() {
		return 0;
	}

	public static int getPlaceholderIndex() {
		return 0;
	}

	/**
	 * Converts the byte count from getFreeSpaceById to KB by integer division, so 5,242,880 bytes
	 * gives 5120.
	 */
	public static long getFreeSpaceKbById(int id) {
		return getFreeSpaceById(id) / 1024;
	}

	public static long getTotalSpaceKbById(int id) {
		return getTotalSpaceById(id) / 1024;
	}

	public static void doNothing(int a){
	}	
	
	public static void doNothingBitmapInt(Bitmap data,int a){
	}
	
	public static void doNothingBitmapPair(Bitmap data1,Bitmap data2){
	}
	
	public static int getPlaceholderCode() {
		return 0;
	}

	public static int getPlaceholderLevel() {
		return 0;
	}

	public static String formatFileSize(Context context, long fileSize) {
		return android.text.format.Formatter
				.formatFileSize(context, fileSize);
	}

	/**
	 * Strips the part from the last dot on, so "clip.mp4" gives "clip". Returns null when there is
	 * no dot or the dot is the last character, as in "clip" or "clip.". The toLowerCase result is
	 * discarded, so case is kept.
	 */
	public static String getFileNameWithoutExtension(String str) {
		str.toLowerCase();
		int idx = str.lastIndexOf('.');
		if (idx < 0 || idx == str.length() - 1)
			return null;
		else
			return str.substring(0, idx);
	}

	// 去掉路径的扩展名
	public static String removeExtension(String path) {
		// "/sd/clip.mp4" becomes "/sd/clip". A path without a dot, or a null or empty one, is
		// returned as given.
		if (path != null && path.length() > 0) {
			int idx = path.lastIndexOf('.');
			if (idx > -1 && idx < path.length()) {
				path = path.substring(0, idx);
			}
		}
		return path;
	}

	/**
	 * Appends the extension-less name and ".jpg" to the download path and writes the bitmap there.
	 * Returns the written path, or null if opening, compressing or closing throws.
	 */
	public static String saveBitmapAsJpg(Bitmap bmp, String originalFileName) {
		originalFileName = getFileNameWithoutExtension(originalFileName);
		String fileName = FourVideoApplication
				.getDownloadPath()
				+ originalFileName + ".jpg";

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(fileName);
			if (null != outStream) {
				// Quality 100 is the highest JPEG quality Bitmap.compress accepts.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.close();
			} else
				return null;
		} catch (Exception e) {
			return null;
		}
		return fileName;
	}

	/**
	 * Returns the last "/"-separated segment, so "a/b/c.mp4" gives "c.mp4". Java's split drops
	 * trailing empty parts, so "a/b/" gives "b", and "/" yields an empty array, which leaves the
	 * result "" and logs.
	 */
	public static String getFileName(String filePath) {
		String fileName = "";
		String[] paths = filePath.split("/");
		if (paths.length > 0)
			fileName = paths[paths.length - 1];
		else
			Logger.log("UNIPLAYER", "Path formar error???????");
		return fileName;
	}

	/**
	 * Reduces the input to its last path segment first, so a dot in a directory name is ignored.
	 * "Dir/Clip.MP4" gives "mp4". It returns null for null or empty input, no dot, or a trailing
	 * dot.
	 */
	public static String getFileExtension(String fileName) {
		String suffix = null;
		if (null != fileName && fileName.length() > 0) {
			fileName = getFileName(fileName);
			fileName = fileName.toLowerCase();
			int idx = fileName.lastIndexOf('.');
			if (idx >= 0 && idx != fileName.length() - 1)
				suffix = fileName.substring(idx + 1).toLowerCase();
		}
		return suffix;
	}

	/**
	 * Parses a JSON array of objects into maps with "title" and "info" keys. An empty array gives
	 * an empty list; malformed JSON, or any element missing either key, makes the whole result
	 * null.
	 */
	public static List<HashMap<String, String>> parseTitleInfoJson(String json) {
		List<HashMap<String, String>> list;
		try {
			list = new ArrayList<HashMap<String, String>>();
			JSONArray array = new JSONArray(json);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject item = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", item.getString("title"));
				map.put("info", item.getString("info"));
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Decodes the drawable on the first call and caches it in a static, so later calls return the
	 * same Bitmap instance whatever context they pass.
	 */
	public static Bitmap getDefaultPreview(Context context) {
		if (null == defaultPreviewBitmap) {
			defaultPreviewBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.def_preview);
		}
		return defaultPreviewBitmap;
	}

	private static Bitmap defaultPreviewBitmap = null;
	private static Bitmap cachedBitmap = null;

	/**
	 * Uses the same CPU test as getVideoWidthHeight, so the native library loaded matches the
	 * probe class chosen there.
	 */
	public static void loadFfmpegLibrary() {
		String cpuName = DeviceInfo.getCpuArchitecture();
		if (cpuName.toUpperCase().contains("ARM")) {
			if(6 == getCpuArchitecture())
			{
				Logger.log("Tools", "loadLibrary ffmpegv6");
				System.loadLibrary("ffmpegv6");
			}
			else
			{
				Logger.log("Tools", "loadLibrary ffmpeg");
				System.loadLibrary("ffmpeg");
			}
		} else {
			Logger.log("Tools", "loadLibrary ffmpegx86");
			// System.load needs an absolute file path, unlike System.loadLibrary, which takes a
			// bare library name. The path comes from MediaPaths for index 2.
			System.load(MediaPaths.getFfmpegLibPath(2));	

		}
	}

	/**
	 * Returns "/" when external storage is not in the mounted state, otherwise the absolute path
	 * of its root.
	 */
	public static String getExternalStoragePath() // 获取外部存储卡路径
	{
		String externalStoragePath = "/";
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			externalStoragePath = file.getAbsolutePath();
		}
		return externalStoragePath;
	}

	// 从 /proc/mounts 中查找外置存储卡路径
	public static String findSecondaryStoragePath() {
		// Gathers the mount points, the second space-separated field, of vold block devices and
		// fuse mounts. It then picks a secondary path that is different from the primary external
		// storage directory, or returns null.
		ArrayList<String> mountPoints = new ArrayList<String>();
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File("/proc/mounts"));
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				// Secure and asec mounts are skipped so they are never reported as a card.
				if (line.contains("secure") || line.contains("asec")) {
					continue;
				}
				if (line.startsWith("/dev/block/vold/")) {
					String[] parts = line.split(" ");
					if (parts != null && parts.length > 1) {
						mountPoints.add(parts[1]);
					}
				} else if (line.startsWith("/dev/fuse")) {
					String[] parts = line.split(" ");
					if (parts != null && parts.length > 1) {
						mountPoints.add(parts[1]);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
		String path = Environment.getExternalStorageDirectory().getPath();
		Logger.log("VIDEOEDIT", "Environment.getExternalStorageDirectory " + path);
		for (int i = 0; i < mountPoints.size(); i++) {
			Logger.log("VIDEOEDIT", "sdcard info_" + i + ":" + mountPoints.get(i));
		}
		String sdCardPath;
		// With two or more mounts the second is taken. For example, with mounts [/mnt/a, /mnt/b]
		// and primary /mnt/a it returns /mnt/b. With one mount it is returned only if it differs
		// from the primary.
		if (mountPoints.size() > 1) {
			sdCardPath = mountPoints.get(1);
			if (path.equals(sdCardPath)) {
				sdCardPath = null;
			}
		} else if (mountPoints.size() <= 0) {
			sdCardPath = null;
		} else if (!mountPoints.get(0).equals(path)) {
			sdCardPath = mountPoints.get(0);
		} else {
			sdCardPath = null;
		}
		return sdCardPath;
	}

	/**
	 * Tries to open, and if needed create, a private database file. Returns false once it opens
	 * and closes it, and true if it throws or yields null.
	 */
	public static boolean isDatabaseUnavailable(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("webviewCache.db",
					Context.MODE_PRIVATE, null);
			if (db != null) {
				db.close();
				return false;
			}
		} catch (Throwable e) {
			Logger.log("UniPlayer", e.getMessage());
		}
		return true;
	}

	/**
	 * Bytes of total space for the area with this id: 1 for the main area and 2 for the external
	 * card, as getStorageInfoList numbers them. Returns 0 when no area matches, when storage is
	 * not mounted or when the list is null.
	 */
	public static long getTotalSpaceById(int id) {
		long ret = 0;
		ArrayList<SdCardInfoBean> list = getStorageInfoList();
		if (null != list && list.size() > 0) {
			for (SdCardInfoBean b : list) {
				if (b.sdCardNum == id) {
					ret = b.totalSize;
				}
			}
		}
		return ret;
	}

	/**
	 * Prefers the area with the given id. If that area is missing or reports 0 free bytes, it
	 * falls back to the first area in the list, so id 2 on a device with only the main area
	 * returns the main area's free bytes.
	 */
	public static long getFreeSpaceById(int id) {
		long ret = 0;
		ArrayList<SdCardInfoBean> list = getStorageInfoList();
		if (null != list && list.size() > 0) {
			// 优先选择指定id区域
			for (SdCardInfoBean b : list) {
				if (b.sdCardNum == id) {
					ret = b.freeSize;
					break;
				}
			}
			// 次优先级选第一区域
			if (ret == 0) {
				for (SdCardInfoBean b : list) {
					ret = b.freeSize;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Builds up to two entries from StatFs, multiplying block count by block size, so 1,000 blocks
	 * of 4096 bytes give 4,096,000. Returns an empty list when storage is not mounted and null
	 * when any step throws.
	 */
	private static ArrayList<SdCardInfoBean> getStorageInfoList() {
		ArrayList<SdCardInfoBean> retList = new ArrayList<SdCardInfoBean>();
		final String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			try {
				Map<String, File> sdCardMap = StorageDirs.getStorageDirs();
				File sdCardDir = sdCardMap.get("sdCard");
				File externalSdCardDir = sdCardMap.get("externalSdCard");
				StatFs statFs;
				if (null != sdCardDir) {
					statFs = new StatFs(sdCardDir.getPath());
					long size = statFs.getBlockSize();
					long total = statFs.getBlockCount();
					long free = statFs.getAvailableBlocks();
					SdCardInfoBean bean = new SdCardInfoBean();
					bean.totalSize = total * size;
					bean.freeSize = free * size;
					bean.sdCardNum = 1;
					bean.sdCardPath = sdCardDir.getPath();
					retList.add(bean);
				}
				if (null != externalSdCardDir) {
					statFs = new StatFs(externalSdCardDir.getPath());
					long size = statFs.getBlockSize();
					long total = statFs.getBlockCount();
					long free = statFs.getAvailableBlocks();
					SdCardInfoBean bean = new SdCardInfoBean();
					bean.totalSize = total * size;
					bean.freeSize = free * size;
					bean.sdCardNum = 2;
					bean.sdCardPath = externalSdCardDir.getPath();
					retList.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Null, not empty, signals failure. Both callers check for null before iterating.
				retList = null;
			}
		}
		return retList;
	}

	/**
	 * Fills a SerializeEditData for one edit type, checks it, then either shows an error toast or
	 * opens ShareActivity with it. In every branch the calling activity is finished. Only the
	 * first input path is used for trim and split, and start and end times go in as given.
	 */
	public static void startEditAndShare(Activity activity, int editType, ArrayList<String> inFilePathArray, String trimTmpOutputFilePath, String trimOutputFilePath, int startTime, int endTime)
	{
		boolean canToExport = true;
		
		SerializeEditData editData = new SerializeEditData();
		
		// editType selects the edit: 0 trims, 1 splits into two parts, 2 merges every input,
		// anything else trims with trimMode 1 and extra temp files.
		if(editType == 0){//截取
			int inFileCount = 1;			
			editData.editType = 0;
			editData.inputFileTotalNum = inFileCount;
			editData.trimTotalNum = inFileCount;
			
			// A trim with both times 0 is treated as an invalid request and is not exported.
			if(startTime == 0 && endTime == 0){
				canToExport = false;
			}

			// The audio-only flag comes from the type of the output path, so a ".mp3" output gives
			// 1.
			if(getMediaType(trimTmpOutputFilePath) == 1){
				editData.trimOnlyAudioOrNot = 1;
			}else{
				editData.trimOnlyAudioOrNot = 0;
			}

			// Only slot 0 of the five-slot arrays is filled. For start 2000 and end 7000 the
			// duration is 5000.
			int[] trimStartTime = new int[5];
			trimStartTime[0] = startTime;
			editData.trimStartTime = trimStartTime;
			
			int[] trimDuration = new int[5];
			trimDuration[0] = endTime-startTime;
			editData.trimDuration = trimDuration;
			
			editData.inputFilePath = new ArrayList<String>();
			editData.inputFilePath.add(inFilePathArray.get(0));
			
			editData.trimFilePath = new ArrayList<String>();
			editData.trimFilePath.add(trimTmpOutputFilePath);
			
			
		}else if(editType == 1){//分割
			int inFileCount = 1;
			final int splitCount = 2;
			
			editData.editType = 1;
			editData.inputFileTotalNum = inFileCount;
			editData.splitTotalNum = splitCount;
			
			// Splits at startTime into two parts. For start 3000 and end 10000, part 0 starts at 0
			// and runs 3000, and part 1 starts at 3000 and runs 7000.
			int[] splitStartTime = new int[5];
			int[] splitDuration = new int[5];
			splitStartTime[0] = 0;
			splitStartTime[1] = startTime;
			splitDuration[0] = startTime;
			splitDuration[1] = endTime-startTime;
			
			// A split point of 0 would leave part 0 empty, so it blocks the export.
			if(startTime == 0){
				canToExport = false;
			}

			editData.splitStartTime = splitStartTime;
			editData.splitDuration = splitDuration;
			
			editData.inputFilePath = new ArrayList<String>();
			editData.inputFilePath.add(inFilePathArray.get(0));
			
			editData.splitOutputFilePath = new ArrayList<String>();
			editData.splitOutputFilePath.add(trimTmpOutputFilePath);
			editData.splitOutputFilePath.add(trimOutputFilePath);

		}else if(editType == 2){//合并

			editData.editType = 2;//// 1:分割  0：截取  2：合并
			editData.inputFileTotalNum = 0;//// 输入文件的个数
			editData.mergeTotalNum = 0;///输入流的个数

			editData.inputFilePath = new ArrayList<String>();
			for(String videoPath : inFilePathArray){
				editData.inputFilePath.add(videoPath);//// 输入文件路径
				editData.inputFileTotalNum++;
				editData.mergeTotalNum++;///// 输入流的个数
			}
			
			editData.mergeOutputFilePath = new ArrayList<String>();
			editData.mergeOutputFilePath.add(trimTmpOutputFilePath);///// 输出合并文件路径
			
			
			editData.mergeTmpFilePath = new ArrayList<String>();
			// The temp names input0.ts, input1.ts and so on are numbered in the same order as
			// inputFilePath, so index i matches input i.
			int i=0;
			for(String videoPath : inFilePathArray){
				String tmpOutFilePath = FourVideoApplication.getThumbnailPath()
								+ "input"+i+".ts";
				editData.mergeTmpFilePath.add(tmpOutFilePath);///// 输出合并临时文件路径
				i++;
			}
			
		}else{ // 面对对截取功能做的适配。
			int inFileCount = 1;			
			editData.editType = 0;
			editData.inputFileTotalNum = inFileCount;
			editData.trimTotalNum = inFileCount;
			
			// trimMode 1 marks this variant of the trim. Unlike type 0, it always sets audio-only
			// to 0 and adds the two-entry temp, ts and list file paths under the thumbnail
			// directory.
			editData.trimMode = 1;
			
			if(startTime == 0 && endTime == 0){
				canToExport = false;
			}
			editData.trimOnlyAudioOrNot = 0;

			int[] trimStartTime = new int[5];
			trimStartTime[0] = startTime;
			editData.trimStartTime = trimStartTime;
			
			int[] trimDuration = new int[5];
			trimDuration[0] = endTime-startTime;
			editData.trimDuration = trimDuration;
			
			editData.inputFilePath = new ArrayList<String>();
			editData.inputFilePath.add(inFilePathArray.get(0));
			
			editData.trimFilePath = new ArrayList<String>();
			editData.trimFilePath.add(trimTmpOutputFilePath);	
			
			String workDir = FourVideoApplication.getThumbnailPath();
			File workDirFile = new File(workDir);
			if(!workDirFile.exists()){
				workDirFile.mkdirs();
			}
			
			// The temp copies keep the input's extension; for "a.mp4" they are trimtmpfile0.mp4
			// and trimtmpfile1.mp4. If the input has no extension, the name ends in "null".
			String trimTmpMonoPicFile0 = workDir + "trimtmpfile0." + getFileExtension(inFilePathArray.get(0));
			String trimTmpMonoPicFile1 = workDir + "trimtmpfile1." + getFileExtension(inFilePathArray.get(0));
			
			editData.trimTmpFilePath = new ArrayList<String>();
			editData.trimTmpFilePath.add(trimTmpMonoPicFile0);
			editData.trimTmpFilePath.add(trimTmpMonoPicFile1);	
			
			String trimTsPicFile0 = workDir + "trimtmpfile0.ts";
			String trimTsPicFile1 = workDir + "trimtmpfile1.ts";
			
			editData.trimTsFilePath = new ArrayList<String>();
			editData.trimTsFilePath.add(trimTsPicFile0);
			editData.trimTsFilePath.add(trimTsPicFile1);	
			
			String trimTmpListFile0 = workDir + "trimtmpfile0.txt";
			String trimTmpListFile1 = workDir + "trimtmpfile1.txt";
			
			editData.trimTmpInputListFilePath = new ArrayList<String>();
			editData.trimTmpInputListFilePath.add(trimTmpListFile0);
			editData.trimTmpInputListFilePath.add(trimTmpListFile1);	
		}
		
		// The too-many check comes before the parameter check. Only the merge branch sets the
		// count above one.
		if(editData.inputFileTotalNum > VideoEditData.MAX_MERGE_VIDEO_NUM){
			ToastUtil.show(activity.getResources().getString(R.string.merge_toomany), -1, 1);
			activity.finish();
		}else if(!canToExport){
			ToastUtil.show(activity.getResources().getString(R.string.invalid_param), -1, 1);
			activity.finish();
		}else{
			Intent intent = new Intent(); 
			intent.setClass(activity, ShareActivity.class);
			intent.putExtra("path", "");
			intent.putExtra("exporttype", "1");
			// The edit data is passed under the key "date", and the empty "path" plus exporttype
			// "1" go with it.
			intent.putExtra("date", editData);
			FourVideoApplication.defaultOutputType = 0; // 分享
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
	/**
	 * Guards against starting a second ThumbnailLoader thread. It is set to true before the thread
	 * starts, and this class never sets it back to false.
	 */
	public static boolean isExporting = false;
	/**
	 * Does nothing while isExporting is true; otherwise it runs a ThumbnailLoader on a new thread
	 * with the given list, database helper and handler.
	 */
	public static void startExportThread(Context context ,ArrayList<VideoItem> inputVideoList,Handler thumbHandler, AppDatabaseHelper db) {
		if(false==isExporting)
		{
			isExporting = true;
			Thread exportThread = new Thread(new ThumbnailLoader(context, inputVideoList, db, thumbHandler));
			exportThread.start();
		}
		
		
	}
	
	/**
	 * Opens ShareActivity for an existing video path. Unlike startEditAndShare, it does not finish
	 * the calling activity.
	 */
	public static void startShareActivity(String videoPath, Activity activ)
	{
		Intent intent = new Intent();
		intent.setClass(activ, ShareActivity.class);
		intent.putExtra("path", videoPath);
		intent.putExtra("type", "");
		FourVideoApplication.defaultOutputType = 0;
		
		activ.startActivity(intent);
		
	}
	
	/* 判断是否是可调试应用 */
	public static boolean isDebuggable(Context context) {
		// Tests the FLAG_DEBUGGABLE bit in the application flags. Any exception leaves the result
		// false.
		boolean debuggable = false;
		try {
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return debuggable;
	}
	
	/* The debug-mode tip is shown only by a debuggable build. */
	public static boolean isTipEnabled(Context context) {
		return isDebuggable(context);
	}

	/**
	 * Concatenates the lines without newline characters, so "a\nb" becomes "ab". If an IOException
	 * occurs, it returns whatever was read before it, which may be "".
	 */
	public static String readAssetText(String fileName, Context context) {
		StringBuilder str = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open(fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str.toString();
	}
	
	/**
	 * Returns false only when the file cannot be opened. That case also records an analytics event
	 * carrying the device model and the error message.
	 */
	public static boolean saveBitmapToFile(Activity activity, Bitmap bitmap, String saveFilePath) //将bitmap保存为文件
	{
		File saveFile = new File(saveFilePath);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(saveFile);
		} catch (FileNotFoundException e) {			
			e.printStackTrace();		
			String error_desc = e.getMessage();
			com.umeng.analytics.MobclickAgent.onEvent(activity, "SAVEBITMAPTOFILE_CRASH", Build.MODEL+":"+error_desc);
			return false;
		}		
		// The compress result is not checked, and a failure on close is only printed, so both
		// still return true.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}


}
