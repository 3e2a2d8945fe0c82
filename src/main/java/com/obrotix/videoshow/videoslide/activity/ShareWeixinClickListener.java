/*
 * Counts an analytics event, then asks the activity for a share target matching the package. When
 * there is none, it shows the app's download page; otherwise it sends the file at the activity's
 * videoPath to that target. The second constructor lets a subclass reuse the same click for
 * another app by supplying its own event, package and page.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Sends the exported video to the WeChat app, or shows the download page when the app is not
 * installed.
 */
class ShareWeixinClickListener implements View.OnClickListener {

    final ShareActivity activity;
    private final String event;
    private final String packageName;
    private final String downloadUrl;

    ShareWeixinClickListener(ShareActivity shareActivity) {
        this(shareActivity, "SHARE_VIA_WEIXIN", "com.tencent.mm", shareActivity.weixinUrl);
    }

    /** The same share for another app: its analytics event, package and download page. */
    ShareWeixinClickListener(ShareActivity shareActivity, String event, String packageName, String downloadUrl) {
        this.activity = shareActivity;
        this.event = event;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, event);
        // A null result is treated as the app not being installed.
        ResolveInfo target = this.activity.findShareTarget(this.activity, packageName);
        if (target == null) {
            this.activity.showAppMissingDialog(downloadUrl);
        } else if (this.activity.videoPath != null) {
            File file = new File(this.activity.videoPath);
            // A missing video path, or one that names a folder or a file that is gone, sends
            // nothing and shows no message.
            if (file.exists() && file.isFile()) {
                ActivityInfo activityInfo = target.activityInfo;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Naming the resolved activity directly sends the intent straight to that app
                // rather than through a chooser.
                shareIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                shareIntent.setType("video/*");
                // The video is passed as a file Uri of its path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                this.activity.startActivity(shareIntent);
            }
        }
    }
}
