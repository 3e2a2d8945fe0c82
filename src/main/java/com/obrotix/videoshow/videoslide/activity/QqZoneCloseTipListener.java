/*
 * Closes the qqzone tip overlay: it logs an analytics event, clears qqzonePopupShown and removes
 * qqzoneView from the window manager at once.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class QqZoneCloseTipListener implements View.OnClickListener {

    final ShareActivity activity;

    QqZoneCloseTipListener(ShareActivity shareMusicActivity) {
        this.activity = shareMusicActivity;
    }


    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "SHARE_VIA_QQZONE_CLOSE_TIP");
        this.activity.qqzonePopupShown = false;
        this.activity.windowManager.removeViewImmediate(this.activity.qqzoneView);
    }
}
