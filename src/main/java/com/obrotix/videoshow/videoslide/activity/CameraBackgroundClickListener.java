package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * Camera option for the drawing background: logs the event, closes open panels and starts photo
 * capture.
 */
class CameraBackgroundClickListener implements View.OnClickListener {
    final PaintPadActivity activity;

    CameraBackgroundClickListener(PaintPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "CLICK_CAMERA_SET_DRAW_BACKGROUND");
        this.activity.hideAllPanels();
        this.activity.takePhoto();
    }
}
