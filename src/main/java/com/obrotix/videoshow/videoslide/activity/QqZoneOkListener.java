/*
 * Confirm button of the qqzone tip: it logs an analytics event and then calls openQqzoneClient on
 * the share activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class QqZoneOkListener implements View.OnClickListener {

    final ShareActivity activity;

    QqZoneOkListener(ShareActivity shareMusicActivity) {
        this.activity = shareMusicActivity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "SHARE_VIA_QQZONE_OK");
        this.activity.openQqzoneClient();
    }
}
