/*
 * Stand-in for the "danmaku" library's video probe built for ARMv6: the same as VideoTools.
 */
package org.melvetor.danmaku.player;

public class VideoToolsv6 {

    public static int[] getVideoRealWidthHeightApi(String path) {
        return VideoTools.getVideoRealWidthHeightApi(path);
    }
}
