package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Opens the download link of the tapped recommended app with an ACTION_VIEW intent.
 */
class RecommendAppItemClickListener implements AdapterView.OnItemClickListener {

    final RecommendAppActivity activity;

    RecommendAppItemClickListener(RecommendAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A missing key, a bad cast or the absence of any app that can open the link throws, and
        // the exception is only printed, so the tap then does nothing.
        try {
            ((String) ((HashMap)this.activity.appList.get(position)).get("title")).toString();

            // Each appList entry is a HashMap; its apkurl value is trimmed before parsing so
            // surrounding whitespace does not end up in the URI.
            String url = ((String) ((HashMap)this.activity.appList.get(position)).get("apkurl")).toString().trim();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            this.activity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
