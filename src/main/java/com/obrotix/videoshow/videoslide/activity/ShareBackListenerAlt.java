package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ShareBackListenerAlt implements View.OnClickListener {

    final ShareActivity activity;

    ShareBackListenerAlt(ShareActivity shareMusicActivity) {
        this.activity = shareMusicActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
