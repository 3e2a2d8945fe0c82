package com.obrotix.videoshow.videoslide.activity;

/**
 * Sends the exported video to the Youku app, or shows the download page when the app is not
 * installed.
 */
class ShareYoukuClickListener extends ShareWeixinClickListener {

    /**
     * Reuses the Weixin share flow with the Youku event name, app package and download page.
     */
    ShareYoukuClickListener(ShareActivity shareActivity) {
        super(shareActivity, "SHARE_VIA_YOUKU", "com.youku.phone", shareActivity.youkuUrl);
    }
}
