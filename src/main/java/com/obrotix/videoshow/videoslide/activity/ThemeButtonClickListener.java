/*
 * Opens the theme tool. It restores the editor state if playing, resets the edit state, marks
 * theme as the current tool, rewinds the preview to the start of the clip under the render time,
 * and sends message code 40. It also hides the new-theme badge, saving the cleared flag, and stops
 * any playback that is still running.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VideoEditData;

class ThemeButtonClickListener implements View.OnClickListener{
    final EditorActivity activity;
    ThemeButtonClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        activity.glView.setAllTransOnlyShowIndex(1);
        // restoreEditorState runs only if playback was under way.
        if (activity.glView.isPlaying())
        {
            activity.restoreEditorState();
        }

        Logger.debug("theme", "ln_top_theme.setOnClickListener");
        activity.setEditState(-1);
        activity.currentMode2 = EditorToolType.theme;
        activity.updateClipLabels(activity.currentMode2);
        // The clip start is read from the render time before the view is rewound to it.
        activity.clipStartTime=activity.editModeHelper.getClipStartTime(activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime()));
        // Video clips store their trim start in ms, so 2000 becomes clipStartSec 2.0; image clips
        // use 0.
        if (activity.currentClip.mediaType==VideoEditData.VIDEO_TYPE) {
            activity.clipStartSec=activity.currentClip.getTrimStartTime()/1000f;
        } else {
            activity.clipStartSec = 0;
        }
        Logger.debug("theme", " clipIndexStartTime: " + activity.clipStartTime+"clipIndexStartTrimTime: "+activity.clipStartSec);
        activity.glView.setRenderTime(activity.clipStartTime);
        Message message = new Message();
        message.what = 40;
        activity.messageHandler.sendMessage(message);
        if (activity.hasNewTheme)
        {
            activity.newThemeIcon.setVisibility(View.GONE);
            AppPreferences.saveNewThemeTipFlag(EditorActivity.appContext, false);
        }

        // isPlaying is checked again after restoreEditorState. If the preview is still playing,
        // rendering, the audio service and the media player are stopped, and the play button shows
        // its play image.
        if (activity.glView.isPlaying())
        {
            activity.glView.pauseRender();
            activity.glView.resumeClips();
            if (activity.audioService != null)
            {
                activity.audioService.pause();
            }
            activity.stopMediaPlayer();
            activity.playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
        }
    }
}
