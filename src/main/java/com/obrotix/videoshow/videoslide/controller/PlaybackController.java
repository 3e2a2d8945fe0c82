package com.obrotix.videoshow.videoslide.controller;

import android.content.Context;

/**
 * State is kept in static fields, so every instance shares it.
 */
public class PlaybackController {
    private static boolean bfStopType = true;
    private static PlaybackController instance = null;
    private static boolean locked = false;
    private static int state = 0;
    private static int mode = 0;

    public PlaybackController(Context context) {
        init(context);
    }

    /**
     * Lazy singleton without synchronization; the first caller's context is used.
     */
    public static PlaybackController getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackController(context);
        }
        return instance;
    }

    /**
     * Always false, so onStateChanged never calls reset.
     */
    public static boolean isEnabled() {
        return false;
    }

    private void setState(int i) {
        state = i;
    }

    private static void setLocked(boolean z) {
        locked = z;
    }

    private static void reset() {
    }

    private static void setMode(int i) {
        mode = i;
    }

    /**
     * While locked, state changes are dropped.
     */
    public void onStateChanged(int i) {
        if (!locked) {
            setState(i);
            if (mode != 1 && isEnabled() && i == 1) {
                reset();
            }
        }
    }

    public void init(Context context) {
    }
}
