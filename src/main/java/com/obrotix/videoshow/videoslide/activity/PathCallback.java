/*
 * Callback contract that delivers two path strings once they are ready.
 */
package com.obrotix.videoshow.videoslide.activity;

public interface PathCallback {

    public abstract void onPathsReady(String s, String s1);
}
