/*
 * Configures the singleton Universal Image Loader once and then initializes it: a 5 MB disk cache
 * in an app-owned directory named by hashId, four worker threads, newest-first task order and
 * network timeouts.
 */
package com.obrotix.videoshow.videoslide.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderSetup {

    public static void initImageLoader(Context context, String hashId) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, hashId);

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        config.threadPriority(4);
        config.threadPoolSize(4);
        try {
            // Cached files are named by the MD5 of the image URI; if the disk cache cannot be
            // created, a 2 MB in-memory cache is set instead.
            config.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 5 * 1024 * 1024L));
        } catch (IOException e) {
            e.printStackTrace();
            //nothing defined disk cache
            config.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
        }
        // LIFO runs the most recently queued load tasks first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Connect timeout is 10 s and read timeout is 60 s.
        config.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 60 * 1000));

        ImageLoader.getInstance().init(config.build());
    }
}
