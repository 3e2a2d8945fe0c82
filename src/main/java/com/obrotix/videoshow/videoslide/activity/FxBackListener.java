/*
 * Sends the current fxMode back to the caller as the "filtermode" extra with result code 3, then
 * finishes the filter screen.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Returns the chosen filter mode to the editor and finishes.
 */
class FxBackListener implements View.OnClickListener {
    final FxActivity activity;
    FxBackListener(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("filtermode", activity.fxMode);
        intent.putExtras(bundle);
        // The result must be set before finish() so the caller receives it.
        activity.setResult(3, intent);
        activity.finish();
    }

}
