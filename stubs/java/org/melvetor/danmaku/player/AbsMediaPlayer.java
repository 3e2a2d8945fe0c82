/*
 * Stand-in for the third-party "danmaku" player library (org.melvetor.danmaku.player), which no
 * registry serves: the player base class and its listener interfaces, with only the members this
 * app calls. DefMediaPlayer does the playing over android.media.MediaPlayer.
 */
package org.melvetor.danmaku.player;

import android.view.SurfaceHolder;

public abstract class AbsMediaPlayer {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AbsMediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(AbsMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(AbsMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(AbsMediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(AbsMediaPlayer mp);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(AbsMediaPlayer mp, int position, int duration);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height);
    }

    public interface OnImageSizeChangedListener {
        void onImageSizeChangedListener(AbsMediaPlayer mp, int width, int height, int rotate);
    }

    public interface OnOutOfMemoryErrorListener {
        void onOutOfMemoryError(AbsMediaPlayer mp);
    }

    protected OnBufferingUpdateListener onBufferingUpdateListener;
    protected OnCompletionListener onCompletionListener;
    protected OnErrorListener onErrorListener;
    protected OnInfoListener onInfoListener;
    protected OnPreparedListener onPreparedListener;
    protected OnProgressUpdateListener onProgressUpdateListener;
    protected OnVideoSizeChangedListener onVideoSizeChangedListener;
    protected OnImageSizeChangedListener onImageSizeChangedListener;
    protected OnOutOfMemoryErrorListener onOutOfMemoryErrorListener;

    /**
     * A new player on each call: true gives the platform player, false the one meant for the
     * formats the platform can't play.
     */
    public static AbsMediaPlayer getMediaPlayer(boolean useDefault) {
        return useDefault ? new DefMediaPlayer() : new VlcMediaPlayer();
    }

    public int getDuration() { return 0; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
    public boolean isPlaying() { return false; }
    public void pause() {}
    public void prepareAsync() {}
    public void release() {}
    public void reset() {}
    public void seekTo(int msec) {}
    public void seekToExtra(int msec) { seekTo(msec); }
    public void setDataSource(String path) {}
    public void setDisplay(SurfaceHolder holder) {}
    public void setFrameGrabMode(int mode) {}
    public void setImageRotate(int rotate) {}
    public void setTimerStop(boolean stop) {}
    public void setVolume(float left, float right) {}
    public void start() {}

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { onBufferingUpdateListener = listener; }
    public void setOnCompletionListener(OnCompletionListener listener) { onCompletionListener = listener; }
    public void setOnErrorListener(OnErrorListener listener) { onErrorListener = listener; }
    public void setOnInfoListener(OnInfoListener listener) { onInfoListener = listener; }
    public void setOnPreparedListener(OnPreparedListener listener) { onPreparedListener = listener; }
    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) { onProgressUpdateListener = listener; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { onVideoSizeChangedListener = listener; }
    public void setOnImageSizeChangedListener(OnImageSizeChangedListener listener) { onImageSizeChangedListener = listener; }
    public void setOnOutOfMemoryErrorListener(OnOutOfMemoryErrorListener listener) { onOutOfMemoryErrorListener = listener; }
}
