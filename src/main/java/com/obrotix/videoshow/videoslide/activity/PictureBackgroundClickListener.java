package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * Gallery option for the drawing background: logs the event, closes open panels and opens the
 * image picker.
 */
class PictureBackgroundClickListener implements View.OnClickListener {
    final PaintPadActivity activity;

    PictureBackgroundClickListener(PaintPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "CLICK_PICTURE_SET_DRAW_BACKGROUND");
        this.activity.hideAllPanels();
        this.activity.pickImage();
    }
}
