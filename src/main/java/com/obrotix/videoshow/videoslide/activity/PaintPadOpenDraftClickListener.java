/*
 * Opens the draft list screen after closing the open panels and logging an analytics event.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.view.View;

class PaintPadOpenDraftClickListener implements View.OnClickListener {
    final PaintPadActivity activity;
    PaintPadOpenDraftClickListener(PaintPadActivity activity) { this.activity = activity; }

    @Override public void onClick(View v) {
        activity.hideAllPanels();
        com.umeng.analytics.MobclickAgent.onEvent(activity, "CLICK_INTO_DRAFT_PAINTPAD");
        Intent intent = new Intent();
        intent.setClass(activity, PaintDraftActivity.class);
        // Request code 3 is the code under which the activity's onActivityResult receives this
        // screen's result.
        activity.startActivityForResult(intent, 3);
    }
}
