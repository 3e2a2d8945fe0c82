/*
 * Shares the exported video to the com.sina.weibo package. It logs an analytics event, shows the
 * app-missing dialog with weiboUrl when findShareTarget finds no target, and otherwise sends a
 * video SEND intent with the file as its stream.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class WeiboShareListener implements View.OnClickListener {

    final ShareActivity activity;

    WeiboShareListener(ShareActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "SHARE_VIA_WEIBO");
        if (this.activity.findShareTarget(this.activity, "com.sina.weibo") == null) {
            this.activity.showAppMissingDialog(this.activity.weiboUrl);
        } else if (this.activity.videoPath != null) {
            Intent shareIntent = new Intent();
            shareIntent.setComponent(new ComponentName("com.sina.weibo", "com.tencent.mm.ui.tools.ShareImgUI"));
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("video/*");
            File file = new File(this.activity.videoPath);
            if (file != null && file.exists() && file.isFile()) {
                shareIntent.setType("video/*");
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                this.activity.startActivity(shareIntent);
            }
        }
    }
}
