package com.obrotix.videoshow.videoslide.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.imageloader.ImageLoadListener;
import com.obrotix.videoshow.videoslide.imageloader.MediaLibrary;
import com.obrotix.videoshow.videoslide.util.BitmapUtil;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads thumbnails into list rows off the UI thread, with a memory cache per loader. The kind of
 * a request says what the source is and how big the picture is decoded:
 * <ul>
 * <li>"video", "editor_choose_video", "editor_choose_detail_video": a video file's frame;</li>
 * <li>"editor_choose_image": the MediaStore id of an image, shown by its system thumbnail;</li>
 * <li>"http" (through display): a remote picture, fetched into the picture cache first;</li>
 * <li>any other kind ("hsview", "hsview_big", "editor_choose_detail_image"): a picture file, or
 * the frame of a video file, decoded near the row size ("hsview_big" larger).</li>
 * </ul>
 * A recycled row only receives the picture of its latest request.
 */
public class ImageLoader {
    private static final int SMALL_SIZE = 120;
    private static final int BIG_SIZE = 320;

    private final Context context;
    private final LruCache<String, Bitmap> cache;
    /** Shared by all loaders, so the many list adapters do not each keep their own threads. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private final CopyOnWriteArrayList<Future<?>> tasks = new CopyOnWriteArrayList<Future<?>>();

    public ImageLoader(Context context) {
        // The application context keeps the loader from holding on to an activity.
        this.context = context == null ? null : context.getApplicationContext();
        // The cache takes a sixteenth of the heap, capped at 16 MB. A 128 MB heap gives 8 MB, and
        // a 512 MB heap is capped at 16 MB.
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16L * 1024 * 1024);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The size is counted in bytes to match the byte capacity above.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Shows the picture of path in imageView; see the class comment for the kinds.
     */
    public void displayImage(String path, ImageView imageView, String kind) {
        if (imageView == null) {
            return;
        }
        if (path == null || path.length() == 0) {
            // Dropping the entry keeps a load already running for this view from showing its old
            // picture.
            synchronized (pending) {
                pending.remove(imageView);
            }
            return;
        }
        // The kind is part of the key because one path decodes at different sizes per kind.
        final String key = kind + ":" + path;
        Bitmap cached = cache.get(key);
        // The view is claimed before the cache check, so a slower earlier task for it is ignored.
        synchronized (pending) {
            pending.put(imageView, key);
        }
        if (cached != null && !cached.isRecycled()) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Finished tasks are dropped so the list does not grow. A CopyOnWriteArrayList allows
        // removal while it is being iterated.
        for (Future<?> done : tasks) {
            if (done.isDone()) {
                tasks.remove(done);
            }
        }
        tasks.add(EXECUTOR.submit(new LoadTask(path, kind, key, imageView)));
    }

    /**
     * Shows a remote picture; kind "http" fetches it into the picture cache first.
     */
    public void display(String url, ImageView imageView, String kind) {
        displayImage(url, imageView, kind);
    }

    /**
     * Drops the cached pictures.
     */
    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Same as clearCache.
     */
    public void clear() {
        clearCache();
    }

    /**
     * Cancels this loader's requests that have not finished.
     */
    public void cancelAll() {
        for (Future<?> task : tasks) {
            // cancel(true) interrupts running decodes. Clearing pending stops any picture already
            // decoded from being shown.
            task.cancel(true);
        }
        tasks.clear();
        synchronized (pending) {
            pending.clear();
        }
    }

    private Bitmap decode(String path, String kind) {
        if ("editor_choose_image".equals(kind)) {
            try {
                long id = Long.parseLong(path);
                ContentResolver resolver = context.getContentResolver();
                return MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            } catch (NumberFormatException e) {
                return BitmapUtil.decodeSampledBitmap(path, SMALL_SIZE, SMALL_SIZE);
            }
        }
        boolean video = "video".equals(kind) || "editor_choose_video".equals(kind)
                || "editor_choose_detail_video".equals(kind) || MediaLibrary.isVideoFile(path);
        if (video) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        int size = "hsview_big".equals(kind) ? BIG_SIZE : SMALL_SIZE;
        return BitmapUtil.decodeSampledBitmap(path, size, size);
    }

    private void deliver(final String key, final ImageView imageView, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The picture is cached even if the view has moved on, so the next request for it hits the
        // cache.
        cache.put(key, bitmap);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // This check runs on the main thread: only the view's latest request is shown.
                    if (!key.equals(pending.get(imageView))) {
                        return;
                    }
                    pending.remove(imageView);
                }
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    private class LoadTask implements Runnable {
        private final String path;
        private final String kind;
        private final String key;
        private final ImageView imageView;

        LoadTask(String path, String kind, String key, ImageView imageView) {
            this.path = path;
            this.kind = kind;
            this.key = key;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            synchronized (pending) {
                // This skips the decode when the view was asked for something else before the task
                // started.
                if (!key.equals(pending.get(imageView))) {
                    return;
                }
            }
            if ("http".equals(kind)) {
                com.obrotix.videoshow.videoslide.imageloader.ImageLoader.loadImage(path, new ImageLoadListener() {
                    @Override
                    public void onLoaded(String localPath) {
                        deliver(key, imageView, BitmapUtil.decodeSampledBitmap(localPath, BIG_SIZE, BIG_SIZE));
                    }

                    @Override
                    public void onError(int responseCode, String error) {
                    }
                });
                return;
            }
            try {
                deliver(key, imageView, decode(path, kind));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
