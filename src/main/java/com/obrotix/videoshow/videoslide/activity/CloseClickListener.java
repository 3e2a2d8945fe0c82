/*
 * Click handler that closes the trim screen by finishing the TrimActivity it was given at
 * construction.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final TrimActivity activity;

    CloseClickListener(TrimActivity trimactivity) {
        activity = trimactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
