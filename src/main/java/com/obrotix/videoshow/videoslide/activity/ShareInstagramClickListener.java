/*
 * Shares the exported video to Instagram. It logs an analytics event and looks up the share target
 * for the "com.instagram.android" package. If none is found it shows the app-missing dialog with
 * the activity's Instagram link. Otherwise, when a video path exists, it sends an explicit SEND
 * intent to that component with the path as the stream and the hashtag as text.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

class ShareInstagramClickListener implements View.OnClickListener
{
    final ShareActivity activity;

    ShareInstagramClickListener(ShareActivity shareactivity)
    {
        activity = shareactivity;
    }

    public void onClick(View view)
    {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "SHARE_VIA_INSTAGRAM");
        ResolveInfo app = activity.findShareTarget(activity, "com.instagram.android");
        // With no matching target, the user is offered the store link instead of a share intent.
        if(app == null)
        {
            activity.showAppMissingDialog(activity.instagramUrl);
            return;
        } else
        {
            // Without a videoPath, which is set after a successful export, the click does nothing.
            if(activity.videoPath != null)
            {
                Uri uri = Uri.parse(activity.videoPath);
                android.content.pm.ActivityInfo activityInfo = app.activityInfo;
                // Naming the exact component skips the system chooser and opens the found activity
                // directly.
                ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                // NEW_TASK plus RESET_TASK_IF_NEEDED starts the target in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(comp);
                intent.putExtra("android.intent.extra.TITLE", "Title");
                intent.putExtra("android.intent.extra.SUBJECT", "Subject");
                intent.putExtra("android.intent.extra.TEXT", activity.shareHashtag);
                intent.putExtra("android.intent.extra.STREAM", uri);
                activity.startActivity(intent);
            }
            return;
            
        }
    }
}
