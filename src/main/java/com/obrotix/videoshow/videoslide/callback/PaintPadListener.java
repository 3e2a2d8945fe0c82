package com.obrotix.videoshow.videoslide.callback;

/**
 * Told by PaintView when the user draws: onHidePanels when a stroke starts, onDrawChanged once the
 * stroke has been added to the history.
 */
public interface PaintPadListener {
    /**
     * Called once a finished stroke is in the history.
     */
    void onDrawChanged();

    /**
     * Called at stroke start, before onDrawChanged for that stroke.
     */
    void onHidePanels();
}
