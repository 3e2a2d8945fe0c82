/*
 * Finishes the filter screen without setting a result, unlike FxBackListener, which returns the
 * chosen mode.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * Close listener
 */
class FxCloseListener implements View.OnClickListener {
    final FxActivity activity;
    FxCloseListener(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

}
