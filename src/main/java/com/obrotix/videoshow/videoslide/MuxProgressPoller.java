package com.obrotix.videoshow.videoslide;

import org.melvetor.danmaku.player.VideoMuxer;

/**
 * A Runnable which continuously polls our current mux progress from our native code, and updates
 * the UI. Runs until {@link VideoCreator#muxStage} is set to 1.
 */
class MuxProgressPoller implements Runnable {

    /**
     * Frame count the native counter is measured against; zero would make the division throw.
     */
    private final int totalFrames;

    MuxProgressPoller(int frames) {
        totalFrames = frames;
    }

    @Override
    public void run() {
        try {
            // Without a handler no progress could be shown, so the loop never starts.
            if (VideoCreator.uiHandler == null) return;

            while (VideoCreator.muxStage != 1) {
                int output_frameCnt = VideoMuxer.nativeGetTranscodingRunningInfo();
                // Zero and values at or above the total are skipped, so this thread never sends
                // 100. Example: 150 of 600 frames gives 25.
                if (output_frameCnt > 0 && output_frameCnt < totalFrames) {
                    int percent = output_frameCnt * 100 / totalFrames;
                    VideoCreator.sendProgress(percent, 1);
                }
                Thread.sleep(50);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
