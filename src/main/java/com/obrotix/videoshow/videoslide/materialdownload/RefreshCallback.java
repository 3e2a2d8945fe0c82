/*
 * Events a refreshing list reports: status codes, load start, and the visible range after
 * scrolling stops.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

public interface RefreshCallback {
    void onStateChanged(final int status);

    void onLoadStart();

    void onVisibleRangeChanged(final int first, final int last);
}
