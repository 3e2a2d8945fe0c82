/*
 * Dialog choice that saves photo option 2 and spreads 15 seconds across the image clips.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.VideoEditData;

class SlideDurationListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    SlideDurationListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.savePhotoOption(activity, 2);

        int imageCount = 0;

        for (MediaClip clip : activity.mediaDatabase.getClipArray()) {
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                imageCount++;
            }
        }

        // spread 15 seconds evenly over all image clips
        this.activity.durationMode = 0;
        if (imageCount > 0) {
            // Integer division: 4 images get 3750 ms each, while 7 get 2142 ms, totalling 14994.
            // With no images this is skipped, yet durationMode is still 0 and the dialog still
            // closes.
            int imageDuration = 15000 / imageCount;
            activity.updateClipDuration(imageDuration);
        }
        this.dialog.dismiss();
    }
}
