/*
 * Background job that fills in missing thumbnails for a list of VideoItems, one at a time. Each
 * item is looked up in the store by the hash code of its path. A hit decodes the saved image and
 * copies the cached details, and a miss generates and stores a new thumbnail unless
 * VideoEditUtils.isCpuChecked is set. The handler gets empty message 0 periodically and once at
 * the end, and the shared isExporting flag is cleared when the job finishes or stops for offline.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.AppConfig;

import java.util.ArrayList;

class ThumbnailLoader implements Runnable {
    private final Context context;
    private final ArrayList items;
    private final AppDatabaseHelper store;
    private final Handler handler;

    ThumbnailLoader(Context context, ArrayList items, AppDatabaseHelper store, Handler handler) {
        this.context = context;
        this.items = items;
        this.store = store;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Returning here skips both the final handler message and the reset of isExporting.
        if(this.context == null || this.items == null) {
            return;
        }

        int count = this.items.size();

        for(int index = 0; index < count; ++index) {
            // Checked before every item, so going offline stops the job mid-list without the final
            // refresh message.
            if(AppConfig.isOffline) {
                VideoEditUtils.isExporting = false;
                return;
            }

            VideoItem item = null;

            try {
                item = (VideoItem)this.items.get(index);
            } catch (Exception e) {
                // entries that cannot be read as VideoItem are skipped
            }

            if(item != null && item.thumbnail == null) {
                Bitmap bitmap;

                try {
                    int pathHash = item.path.hashCode();
                    VideoItem cached = this.store.getVideoInfo(pathHash);
                    if(cached != null) {
                        Logger.debug("UNIPLAYER", "getthumbnail name " + item.title + "," + cached.thumbnailPath);
                        bitmap = BitmapFactory.decodeFile(cached.thumbnailPath);
                        item.thumbnailPath = cached.thumbnailPath;
                        item.codeRate = cached.codeRate;
                        item.frameRate = cached.frameRate;
                        item.scale = cached.scale;
                        item.time = cached.time;
                    } else if(!VideoEditUtils.isCpuChecked) {
                        // The micro-kind frame is cropped to 60 by 60, the source bitmap is
                        // recycled, and the result is saved through saveBitmapAsJpg before the
                        // store entry is written.
                        bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MICRO_KIND), 60, 60, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        item.thumbnailPath = VideoEditUtils.saveBitmapAsJpg(bitmap, item.title);
                        this.store.saveVideoInfo(item);
                    } else {
                        bitmap = null;
                    }

                    // Null results, including every item on the isCpuChecked branch, fall back to
                    // the default preview.
                    if(bitmap == null) {
                        bitmap = VideoEditUtils.getDefaultPreview(this.context);
                    }
                } catch (Throwable t) {
                    bitmap = null;
                    System.gc();
                }

                if(bitmap != null) {
                    item.thumbnail = bitmap;
                }

                // refresh the list every few thumbnails
                if(index % 5 == 0) {
                    // Counts by list position: index 0, 5, 10 and so on send a refresh only if
                    // that item needed a thumbnail.
                    this.handler.sendEmptyMessage(0);
                }
            }
        }

        this.handler.sendEmptyMessage(0);
        VideoEditUtils.isExporting = false;
    }
}
