/*
 * Stand-in for the "danmaku" library's platform player: it plays through android.media.MediaPlayer,
 * turns that player's callbacks into this library's listeners, and reports the position every
 * 250 ms while playing (OnProgressUpdateListener), on the main looper.
 */
package org.melvetor.danmaku.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

public class DefMediaPlayer extends AbsMediaPlayer {

    private static final String TAG = "DefMediaPlayer";
    private static final int PROGRESS_INTERVAL_MS = 250;

    private MediaPlayer player;
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private boolean timerStopped = false;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player == null || timerStopped || !isPlaying()) return;
            if (onProgressUpdateListener != null) {
                onProgressUpdateListener.onProgressUpdate(DefMediaPlayer.this, getCurrentPosition(), getDuration());
            }
            ticker.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public DefMediaPlayer() {
        player = new MediaPlayer();
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(DefMediaPlayer.this, percent);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopTicker();
                if (onCompletionListener != null) onCompletionListener.onCompletion(DefMediaPlayer.this);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopTicker();
                return onErrorListener != null && onErrorListener.onError(DefMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(DefMediaPlayer.this, what, extra);
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) onPreparedListener.onPrepared(DefMediaPlayer.this);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChangedListener(DefMediaPlayer.this, width, height);
            }
        });
    }

    private void startTicker() {
        ticker.removeCallbacks(progressTick);
        if (!timerStopped) ticker.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    private void stopTicker() {
        ticker.removeCallbacks(progressTick);
    }

    /** Callers never expect an exception from the player: a failed call is reported as an error. */
    private void fail(String call, Exception e) {
        Log.w(TAG, call + " failed: " + e);
        stopTicker();
        if (onErrorListener != null) onErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    public int getCurrentPosition() {
        try {
            return player == null ? 0 : player.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        try {
            return player == null ? 0 : player.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        try {
            return player == null ? 0 : player.getVideoWidth();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            return player == null ? 0 : player.getVideoHeight();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void pause() {
        stopTicker();
        try {
            if (player != null) player.pause();
        } catch (Exception e) {
            fail("pause", e);
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (player != null) player.prepareAsync();
        } catch (Exception e) {
            fail("prepareAsync", e);
        }
    }

    @Override
    public void release() {
        stopTicker();
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed: " + e);
            }
            player = null;
        }
    }

    @Override
    public void reset() {
        stopTicker();
        try {
            if (player != null) player.reset();
        } catch (Exception e) {
            fail("reset", e);
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            if (player != null) player.seekTo(msec);
        } catch (Exception e) {
            fail("seekTo", e);
        }
    }

    /** Seeks to the exact frame rather than the nearest key frame. */
    @Override
    public void seekToExtra(int msec) {
        try {
            if (player != null) player.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        } catch (Exception e) {
            fail("seekToExtra", e);
        }
    }

    @Override
    public void setDataSource(String path) {
        try {
            if (path != null && path.startsWith("file://")) path = path.substring("file://".length());
            if (player != null) player.setDataSource(path);
        } catch (Exception e) {
            fail("setDataSource", e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            if (player != null) player.setDisplay(holder);
        } catch (Exception e) {
            Log.w(TAG, "setDisplay failed: " + e);
        }
    }

    @Override
    public void setTimerStop(boolean stop) {
        timerStopped = stop;
        if (stop) {
            stopTicker();
        } else if (isPlaying()) {
            startTicker();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        try {
            if (player != null) player.setVolume(left, right);
        } catch (Exception e) {
            Log.w(TAG, "setVolume failed: " + e);
        }
    }

    @Override
    public void start() {
        try {
            if (player != null) {
                player.start();
                startTicker();
            }
        } catch (Exception e) {
            fail("start", e);
        }
    }
}
