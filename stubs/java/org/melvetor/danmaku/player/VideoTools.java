/*
 * Stand-in for the "danmaku" library's video probe (JNI into its ffmpeg build): reads a video's
 * real size, rotation, length and whether it has sound, through MediaMetadataRetriever, and from
 * the file itself (libffmpeg.Mp4Edit) when the retriever gives no size.
 */
package org.melvetor.danmaku.player;

import android.media.MediaMetadataRetriever;

import libffmpeg.Mp4Edit;

public class VideoTools {

    static int readInt(MediaMetadataRetriever retriever, int key) {
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * {width, height, rotation in degrees, duration in ms, 1 if the video has sound else 0}; zeros
     * when the file can't be read.
     */
    public static int[] getVideoRealWidthHeightApi(String path) {
        int[] info = new int[5];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info[0] = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info[1] = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info[2] = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            info[3] = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            info[4] = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)) ? 1 : 0;
        } catch (Exception e) {
            info = new int[5];
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
        if (info[0] <= 0 || info[1] <= 0) {
            info = Mp4Edit.videoInfo(path);
        }
        return info;
    }
}
