package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ShareViewClickListener implements View.OnClickListener
{
    final ShareActivity activity;

    ShareViewClickListener(ShareActivity shareactivity)
    {
        activity = shareactivity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        // getMediaType returning 0 selects the video type, and any other value selects the audio
        // type.
        String type = VideoEditUtils.getMediaType(activity.videoPath) != 0 ? "audio/*" : "video/*";
        intent.setDataAndType(Uri.parse((new StringBuilder("file://")).append(activity.videoPath).toString()), type);
        activity.context.startActivity(intent);
    }
}
