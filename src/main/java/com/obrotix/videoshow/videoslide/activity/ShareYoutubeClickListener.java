/*
 * Shares the exported video to YouTube. It registers the file in the external video MediaStore and
 * falls back to looking up an existing entry when the insert fails. It then finds the share target
 * for the "com.google.android.youtube" package, shows the app-missing dialog if there is none, and
 * otherwise sends an explicit SEND intent with the content URI as the stream.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

class ShareYoutubeClickListener implements View.OnClickListener
{
    final ShareActivity activity;

    ShareYoutubeClickListener(ShareActivity shareactivity)
    {
        activity = shareactivity;
    }

	public void onClick(View view)
    {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "SHARE_VIA_YOUTUBE");
        ContentValues values = new ContentValues(4);
        // MediaStore expects date_added in seconds, so the milliseconds value is divided by 1000.
        // For example, 1,700,000,000,123 ms becomes 1,700,000,000.
        values.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
        values.put("mime_type", "video/mp4");
        Logger.log("cxs", "share path = "+ activity.videoPath);
        // The "_data" column holds the file's absolute path, which links the new row to the
        // exported file.
        values.put("_data", activity.videoPath);

        // The insert returns a content URI for the new row, or null if no row was created.
        Uri uri = activity.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if(uri == null)
        {
            // When the insert returns null, an existing entry for the same path is looked up. If
            // none is found, the click stops here without sharing.
            String videoUri = ShareActivity.findVideoUri(activity, activity.videoPath);
            if(videoUri == null)
                return;
            uri = Uri.parse(videoUri);
        }
        // The target is looked up only after a URI exists, so a missing app is reported only for a
        // file that could have been shared.
        ResolveInfo app = activity.findShareTarget(activity, "com.google.android.youtube");
        if(app == null)
        {
            activity.showAppMissingDialog(activity.youtubeUrl);
            return;
        } else
        {
            android.content.pm.ActivityInfo activityInfo = app.activityInfo;
            ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(comp);
            intent.putExtra("android.intent.extra.TITLE", "Title");
            intent.putExtra("android.intent.extra.SUBJECT", "Subject");
            intent.putExtra("android.intent.extra.TEXT", activity.shareHashtag);
            // The stream is the content URI from MediaStore, unlike the Instagram share, which
            // passes the raw file path.
            intent.putExtra("android.intent.extra.STREAM", uri);
            activity.startActivity(intent);
            return;
        }
    }
}
