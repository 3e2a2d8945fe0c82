/*
 * Builds an album list from the MediaStore. Depending on type ("image", "video" or "image/video"),
 * it queries images, videos or both, groups each set by album through MediaQueryHelper, and turns
 * each group into an AlbumInfo holding MediaItems. A video album whose folder matches an album
 * already in the list is merged into that album. Albums are then sorted by size and each album's
 * items newest first, and the listener receives the list once, on the scan thread.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.content.Context;
import android.provider.MediaStore;

import com.obrotix.videoshow.videoslide.tool.AlbumInfo;
import com.obrotix.videoshow.videoslide.tool.MediaItem;
import com.obrotix.videoshow.videoslide.tool.MediaQueryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class MediaScanTask implements Runnable {

    private final String type;
    private final Context context;
    private final MaterialListListener listener;

    MediaScanTask(String type, Context context, MaterialListListener listener) {
        this.type = type;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Image albums are collected first and video albums second; the merge step below depends
        // on the image albums already being in this list.
        List<AlbumInfo> album_list = new ArrayList<AlbumInfo>();
        String Where = null;

        // The labels let a failed or null query skip the rest of its branch with break, while the
        // other branch and the final sort still run.
        imageScan:
        if (this.type.equals("image") || this.type.equals("image/video")) {
            try {
                // Filters on the file path suffix, so only .jpg, .jpeg, .png, .gif and .bmp paths
                // are returned, most recently modified first.
                Where = MediaStore.MediaColumns.DATA + " LIKE  '%.jpg'" + " or " + MediaStore.MediaColumns.DATA + " LIKE  '%.jpeg'"
                        + " or " + MediaStore.MediaColumns.DATA + " LIKE  '%.png'" + " or " + MediaStore.MediaColumns.DATA + " LIKE  '%.gif'"
                        + " or " + MediaStore.MediaColumns.DATA + " LIKE  '%.bmp'";
                MediaLibrary.imageCursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, Where, null,
                        MediaStore.Images.Media.DATE_MODIFIED
                                + " desc");
                // A null cursor or a query exception skips this media type; the listener still
                // gets the albums of the other.
                if (MediaLibrary.imageCursor == null)
                    break imageScan;
            } catch (Exception e) {
                if (MediaLibrary.imageCursor != null) {
                    MediaLibrary.imageCursor.close();
                }
                break imageScan;
            }
            // The map's keys become album paths, and each value lists one encoded string per file.
            Map<String, LinkedList<String>> imageMap = MediaQueryHelper.groupMediaByAlbum(MediaLibrary.scanMode, MediaLibrary.imageCursor,
                    "image");
            for (Map.Entry<String, LinkedList<String>> entry : imageMap.entrySet()) {
                LinkedList<String> set = entry.getValue();
                if (set != null && set.size() > 0) {
                    AlbumInfo info = new AlbumInfo();
                    info.path = entry.getKey();
                    // The label records the count at grouping time and is not updated when video
                    // items are merged in later.
                    info.label = String.valueOf(set.size());
                    // Each grouped entry is "&"-separated: id, path, timestamp, duration (0 for
                    // images) and title. Field 1 of the first entry decides the cover
                    // folder.
                    String item_firstpath = set.get(0).split("&")[1];
                    // The cover path is the parent folder of the first file, so
                    // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM". If the first path has no slash,
                    // the whole album is dropped.
                    if (item_firstpath.indexOf("/") != -1) {
                        info.coverPath = item_firstpath.substring(0, item_firstpath.lastIndexOf("/"));
                    } else {
                        continue;
                    }
                    List<MediaItem> item_list = new ArrayList<MediaItem>();
                    for (String item_path : set) {
                        String[] para = item_path.split("&");
                        // Entries with fewer than four fields are left out. The title is optional
                        // and defaults to an empty string.
                        if (para.length > 3) {
                            MediaItem item = new MediaItem();
                            item.id = para[0];
                            item.path = para[1];
                            item.timestamp = para[2];
                            try {
                                // A timestamp that is not a number gets the date of second 0
                                // instead of failing the scan.
                                item.dateText = MediaLibrary.formatDate(Long.valueOf(item.timestamp));
                            } catch (Exception e) {
                                item.dateText = MediaLibrary.formatDate(0l);
                            }
                            item.title = para.length > 4 ? para[4] : "";
                            item_list.add(item);
                        }
                    }
                    info.items = item_list;
                    album_list.add(info);
                }
            }
            // Closed here because the grouping helper received the cursor while it was open.
            if (!MediaLibrary.imageCursor.isClosed())
                MediaLibrary.imageCursor.close();
        }

        videoScan:
        if (this.type.equals("video") || this.type.equals("image/video")) {
            try {
                // Only .mp4, .3gp and .m4v paths are returned, the same extensions that
                // isVideoFile accepts.
                Where = MediaStore.MediaColumns.DATA + " LIKE  '%.mp4'" + " or " + MediaStore.MediaColumns.DATA + " LIKE  '%.3gp'"
                        + " or " + MediaStore.MediaColumns.DATA + " LIKE  '%.m4v'";
                MediaLibrary.videoCursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, Where, null,
                        MediaStore.Video.Media.DATE_MODIFIED
                                + " desc");
                if (MediaLibrary.videoCursor == null)
                    break videoScan;
            } catch (Exception e) {
                if (MediaLibrary.videoCursor != null) {
                    MediaLibrary.videoCursor.close();
                }
                break videoScan;
            }
            Map<String, LinkedList<String>> videoMap = MediaQueryHelper.groupMediaByAlbum(MediaLibrary.scanMode, MediaLibrary.videoCursor,
                    "video");

            for (Map.Entry<String, LinkedList<String>> entry : videoMap.entrySet()) {
                LinkedList<String> set = entry.getValue();
                if (set != null && set.size() > 0) {
                    AlbumInfo info = new AlbumInfo();
                    info.path = entry.getKey();
                    info.label = String.valueOf(set.size());
                    String item_firstpath = set.get(0).split("&")[1];
                    if (item_firstpath.indexOf("/") != -1) {
                        info.coverPath = item_firstpath.substring(0, item_firstpath.lastIndexOf("/"));
                    } else {
                        continue;
                    }
                    List<MediaItem> item_list = new ArrayList<MediaItem>();
                    for (String item_path : set) {
                        String[] para = item_path.split("&");
                        if (para.length > 3) {
                            MediaItem item = new MediaItem();
                            item.id = para[0];
                            item.path = para[1];
                            item.timestamp = para[2];
                            try {
                                item.dateText = MediaLibrary.formatDate(Long.valueOf(item.timestamp));
                            } catch (Exception e) {
                                item.dateText = MediaLibrary.formatDate(0l);
                            }
                            // Videos also keep field 3, the duration, which image items leave
                            // unset.
                            item.duration = para[3];
                            item.title = para.length > 4 ? para[4] : "";
                            item_list.add(item);
                        }
                    }
                    info.items = item_list;
                    // Reset for each album; it records whether a matching folder was found.
                    MediaLibrary.groupMatched = false;
                    // Matches coverPath against every album collected so far, image or video. The
                    // first match takes the video items and gets count 1, so a folder holding both
                    // photos and clips shows as one album.
                    for (AlbumInfo group : album_list) {
                        if (group.coverPath.equals(info.coverPath)) {
                            group.items.addAll(info.items);
                            MediaLibrary.groupMatched = true;
                            group.count = 1;
                            break;
                        }
                    }
                    if (!MediaLibrary.groupMatched) {
                        album_list.add(info);
                    }
                }
            }
            if (!MediaLibrary.videoCursor.isClosed())
                MediaLibrary.videoCursor.close();
        }

        // Sorted after both scans, so merged albums are ranked by their combined item count.
        Collections.sort(album_list, new GroupComparator());
        for (AlbumInfo group : album_list) {
            ItemComparator compatator = new ItemComparator();
                // Newest first, so index 0 holds the most recent item.
                Collections.sort(group.items, compatator);
                MediaItem item = group.items.get(0);
                // If the newest item has a video extension, albumId is set to its path; otherwise
                // name takes the item's id.
                if (MediaLibrary.isVideoFile(item.path)) {
                    group.albumId = item.path;
                } else {
                    group.name = item.id;
                }
        }
        // Called even when both queries failed, in which case the list is empty.
        listener.onListLoaded(album_list);

    }

}
