/*
 * Lazily created singleton that records a playback state code whenever it is not locked. All of
 * its fields are static, so every instance shares them. Because isEnabled always returns false,
 * the reset branch in onStateChanged never runs, and init and reset have empty bodies.
 */
package com.obrotix.videoshow.videoslide.controller;

import android.content.Context;

public class PlaybackController {
    private static boolean bfStopType = true;
    private static PlaybackController instance = null;
    private static boolean locked = false;
    private static int state = 0;
    private static int mode = 0;

    public PlaybackController(Context context) {
        init(context);
    }

    public static PlaybackController getInstance(Context context) {
        // The first caller's context builds the instance, and contexts passed later are ignored.
        if (instance == null) {
            instance = new PlaybackController(context);
        }
        return instance;
    }

    public static boolean isEnabled() {
        return false;
    }

    private void setState(int newState) {
        state = newState;
    }

    private static void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    private static void reset() {
    }

    private static void setMode(int newMode) {
        mode = newMode;
    }

    public void onStateChanged(int newState) {
        if (!locked) {
            setState(newState);
            if (mode != 1 && isEnabled() && newState == 1) {
                reset();
            }
        }
    }

    public void init(Context context) {
    }
}
