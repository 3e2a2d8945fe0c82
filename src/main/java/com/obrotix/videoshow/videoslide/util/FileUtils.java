package com.obrotix.videoshow.videoslide.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers: directories under the app root, copies, deletes, sizes, bitmap files and
 * the application's manifest meta-data.
 */
public class FileUtils {

	/** The install-id file that DeviceIdManager keeps under the app root. */
	public static String deviceIdFile = getRootPath() + File.separator + ".installation";

	/** App root on primary external storage, without a trailing separator. */
	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoFR";
	}

	/** Creates the directory of deviceIdFile. */
	public static void prepareDir() {
		// The install-id file sits directly under the app root, so this creates getRootPath() and
		// any missing parents.
		File parent = new File(deviceIdFile).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/** Creates the directory and every missing parent; true when it exists afterwards. */
	public static boolean makeDirs(String dirPath) {
		if (dirPath == null) {
			return false;
		}
		File dir = new File(dirPath);
		// isDirectory is checked first because mkdirs returns false for a directory that already
		// exists.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Deletes a file, or a directory with everything in it. True when nothing is left at the
	 * path.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. Their results
	 * are not checked; the final delete of this file or folder gives the result.
	 */
	private static boolean deleteRecursively(File file) {
		// A path that does not exist returns false.
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * Size in bytes of the file, or of all the files in the folder (the crash-log folder is
	 * measured so), or -1 when there is no such file.
	 */
	public static long getFileSize(String path) {
		if (path == null) {
			return -1;
		}
		File file = new File(path);
		return file.exists() ? sizeOf(file) : -1;
	}

	private static long sizeOf(File file) {
		// A folder adds nothing itself, only its files. listFiles returns null for a plain file,
		// so the recursion stops there. Example: a folder holding files of 100 and 250 bytes gives
		// 350.
		long size = file.isFile() ? file.length() : 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** True for an existing, readable file or folder. */
	public static boolean isFileValid(String path) {
		File file = new File(path);
		return file.exists() && file.canRead();
	}

	/** Copies src to dst, replacing dst; false when the copy fails. */
	public static boolean copyFile(String srcPath, String dstPath) {
		InputStream in = null;
		try {
			in = new FileInputStream(srcPath);
			writeStream(in, dstPath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/** Writes the raw resource rawId to the file dstPath. */
	public static void copyRawResource(Context context, String dstPath, int rawId) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			writeStream(in, dstPath);
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * The destination's folders are made first, then any existing file is overwritten. The caller
	 * closes in.
	 */
	private static void writeStream(InputStream in, String dstPath) throws IOException {
		File parent = new File(dstPath).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(dstPath);
		try {
			// 32768 bytes per read.
			byte[] buffer = new byte[0x8000];
			int count;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** Saves the bitmap as a JPEG of the given quality; false when it can't be written. */
	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// The finally block closes the stream whether compress succeeds, fails or throws.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Draws background stretched to the size of overlay and overlay over it. With recycle set, the
	 * background bitmap is recycled; the overlay is kept.
	 */
	public static Bitmap composeOnBackground(Bitmap background, Bitmap overlay, boolean recycle) {
		if (background == null) {
			return overlay;
		}
		if (overlay == null) {
			return background;
		}
		// The result always has the overlay's size and ARGB_8888, whatever the background's size.
		// When either bitmap is null, the other is returned as it is.
		Bitmap result = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// A null source rect draws the whole background, scaled into the destination rect.
		// FILTER_BITMAP_FLAG smooths the scaling.
		canvas.drawBitmap(background, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		canvas.drawBitmap(overlay, 0, 0, paint);
		// Recycling only the background when it differs from the overlay keeps the overlay usable
		// when the same bitmap is passed twice.
		if (recycle && background != overlay) {
			background.recycle();
		}
		return result;
	}

	/** A string meta-data value from the application's manifest, or defaultValue without one. */
	public static String getMetaData(Context context, String key, String defaultValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Meta-data values of any type, such as integers, come back through toString.
				Object value = info.metaData.get(key);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
