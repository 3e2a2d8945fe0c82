package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.callback.PaintPadListener;

/**
 * Pad callbacks. A new stroke enables undo and clears redo, since a new action ends the redo
 * chain.
 */
class PaintPadCallbacks implements PaintPadListener {
    final PaintPadActivity activity;

    PaintPadCallbacks(PaintPadActivity paintPadActivity) {
        activity = paintPadActivity;
    }

    @Override
    public void onDrawChanged() {
        activity.enableUndoButton();
        activity.disableRedoButton();
    }

    @Override
    public void onHidePanels() {
        activity.hideAllPanels();
    }
}
