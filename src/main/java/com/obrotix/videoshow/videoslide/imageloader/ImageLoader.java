/*
 * Loads images and thumbnails into a local file cache and reports file paths to listeners. Each
 * public load method checks its input and starts a worker thread. The worker first asks
 * getLocalPath for a decodable cached file, then calls enqueueIfPending so that one worker per url
 * does the download or thumbnail work. That worker reports to its own listener, then
 * dispatchSuccess or dispatchError serves every queued listener and clears the url from the
 * pending set, so a dispatch must end each finished job.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.obrotix.videoshow.videoslide.service.PictureUrlCache;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ImageLoader {

	/**
	 * Listeners waiting on a url whose work is already running; drained by dispatchSuccess and
	 * dispatchError.
	 */
	private static List<PendingRequest> pendingRequests = new ArrayList<PendingRequest>();
	/**
	 * Urls with work in progress: added by the first enqueueIfPending call and removed by a
	 * dispatch; both lists are touched only while holding lock.
	 */
	private static List<String> pendingUrls = new ArrayList<String>();
	private static byte[] lock = new byte[0];

	/**
	 * Returns the cached file for a url only if its image header decodes to a positive width. A
	 * cached path that fails this check loses its cache entry and file, and null is returned, so
	 * callers regenerate it.
	 */
	public static String getLocalPath(String url) {
		long nanoTime = System.nanoTime();
		String localPath = PictureUrlCache.getPictureUrl(url);
		// The logged value is elapsed milliseconds (nanoseconds divided by 1,000,000).
		Logger.log("ImageLoader",
				"get localPath nano: "
						+ ((System.nanoTime() - nanoTime) / 1000000));
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(localPath, op);
			if (localPath != null && op.outWidth <= 0) {
				throw new IllegalStateException(localPath);
			}
		} catch (Exception e) {
			PictureUrlCache.deletePicture(url);
			File f = new File(localPath);
			if (f.exists()) {
				f.delete();
			}
			return null;
		}
		return localPath;
	}

	public static void downloadImage(String url, ResponseCallback callback) {
		// download the url over http on a background thread
		HttpDownloadThread requestThread = new HttpDownloadThread(url, callback);
		requestThread.start();
	}

	public static void loadImage(String url, ImageLoadListener listener) {
		if (listener == null || url == null || "".equals(url)) {
			if (listener != null) {
				listener.onError(0, "图片url为空！");
			}
			return;
		}

		RemoteImageThread imageThread = new RemoteImageThread(url, listener);
		imageThread.start();
	}

	public static byte[] compressToPng(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

		return output.toByteArray();
	}

	/**
	 * Names the file after the low 64 bits of a random UUID, written as a decimal long. For "-42"
	 * the split gives "" and "42", so the name is "42"; a plain "42" stays "42". No extension is
	 * added.
	 */
	private static String newDownloadPath(String extension) {
		String path = "";
		String uuid = String.valueOf(UUID.randomUUID().getLeastSignificantBits());
				
		String[] us = uuid.split("-");
		
		if(us.length > 1) {
			path = us[1];
		} else {
			path = us[0];
		}
		
		return PictureUrlCache.cachePath + "downloadimages/" + path + "" ;
	}

	/**
	 * Writes the bytes to a fresh cache file and records url to path; on any failure, the file and
	 * the cache entry are removed and null is returned.
	 */
	static String saveDownloadedImage(String url, byte[] data, String extension) {
		String path = newDownloadPath(extension);
		try {
			FileSaver.writeBytes(path, data);
			PictureUrlCache.savePicture(url, path);
		} catch (Exception e) {
			e.printStackTrace();
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
			PictureUrlCache.deletePicture(url);
			return null;
		}

		return path;
	}

	static void dispatchError(int responseCode, byte[] data, String url,
			String errorMessage) {
		// Listeners are collected under the lock but called after it is released, so listener code
		// never runs while lock is held.
		ArrayList<ImageLoadListener> pending = new ArrayList<ImageLoadListener>();
		synchronized (lock) {
			Iterator<PendingRequest> it = pendingRequests.iterator();
			while (it.hasNext()) {
				PendingRequest next = it.next();
				if (url.equals(next.url)) {
					pending.add(next.callback);
					it.remove();
				}
			}
			pendingUrls.remove(url);
		}

		for (ImageLoadListener cb : pending) {
			cb.onError(responseCode, errorMessage);
		}
	}

	public static void loadVideoThumbnail(String url, ImageLoadListener listener) {
		if (listener == null || url == null || "".equals(url)) {
			if (listener != null) {
				listener.onError(0, "图片url为空！");
			}
			return;
		}

		VideoThumbnailThread imageThread = new VideoThumbnailThread(url,
				listener);
		imageThread.start();

	}

	static void dispatchSuccess(String url, String localPath) {
		ArrayList<ImageLoadListener> pending = new ArrayList<ImageLoadListener>();
		synchronized (lock) {
			Iterator<PendingRequest> it = pendingRequests.iterator();
			while (it.hasNext()) {
				PendingRequest next = it.next();
				if (url.equals(next.url)) {
					pending.add(next.callback);
					it.remove();
				}
			}
			pendingUrls.remove(url);
		}

		for (ImageLoadListener cb : pending) {
			cb.onLoaded(localPath);
		}
	}

	public static void loadBitmapThumbnail(String url, ImageLoadListener listener) {
		if (listener == null || url == null || "".equals(url)) {
			if (listener != null) {
				listener.onError(0, "图片url为空！");
			}
			return;
		}

		BitmapThumbnailThread imageThread = new BitmapThumbnailThread(url,
				listener);
		imageThread.start();
	}

	static void downloadAndCache(ImageLoadListener listener, String url) {
		downloadImage(url, new DownloadResultHandler(listener, url));
	}

	// returns true if the url is already being loaded; the listener is then queued
	static boolean enqueueIfPending(String url, ImageLoadListener listener) {
		synchronized (lock) {
			for (String u : pendingUrls) {
				if (u.equals(url)) {
					pendingRequests.add(new PendingRequest(url, listener));
					return true;
				}
			}

			// The first caller registers the url and must then do the work and finish with a
			// dispatch call.
			pendingUrls.add(url);
		}
		return false;
	}

	/**
	 * Makes a 120x120 PNG thumbnail of the video at url and caches it in a new file mapped from
	 * that url. Out-of-memory, a null bitmap or a failed save end as errors with code 0, sent to
	 * the listener and to those queued.
	 */
	static void createVideoThumbnail(ImageLoadListener listener, String url) {
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MICRO_KIND);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 120, 120, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (OutOfMemoryError e) {
			listener.onError(0, e.getMessage());
			dispatchError(0, null, url, e.getMessage());
			return;
		}

		if (bitmap != null) {
			byte[] saveData = compressToPng(bitmap);
			
			String localPath = saveDownloadedImage(url, saveData, "0");
			if (localPath != null) {
				listener.onLoaded(localPath);
				dispatchSuccess(url, localPath);
				return;
			}
		}
		listener.onError(0, "thumbnail failed");
		dispatchError(0, null, url, "thumbnail failed");
	}

	static void createBitmapThumbnail(ImageLoadListener listener, String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Subsampling by 10 keeps the decoded source small before it is cropped to 120x120.
		options.inSampleSize = 10;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		if (bitmap != null) {
			Bitmap wantBitmap = ThumbnailUtils.extractThumbnail(bitmap, 120,
					120);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
			if (wantBitmap != null) {
				byte[] saveData = compressToPng(wantBitmap);
				
				String localPath = saveDownloadedImage(url, saveData, "0");
				if (localPath != null) {
					listener.onLoaded(localPath);
					dispatchSuccess(url, localPath);
					return;
				}
			}
		}
		listener.onError(0, "thumbnail failed");
		dispatchError(0, null, url, "thumbnail failed");
	}
}
