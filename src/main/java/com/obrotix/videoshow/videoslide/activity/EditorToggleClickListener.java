/*
 * Handles taps on the editor preview. Nothing happens while seek mode, edit mode, the music panel,
 * mode 9 or the theme, transition or fx tool is active. While loading, a tap stops rendering and
 * the media player, clears the loading and lock flags and shows the play button; otherwise, when
 * not recording and not playing, it flips the toolbar and the clip list between shown and hidden
 * together.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

class EditorToggleClickListener implements View.OnClickListener {
    final EditorActivity activity;

    EditorToggleClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.isSeekMode
                && !EditorActivity.inEditMode
                && !this.activity.isMusicSetShown
                && EditorActivity.currentMode != 9
                && this.activity.currentMode2 != EditorToolType.theme
                && this.activity.currentMode2 != EditorToolType.trans
                && this.activity.currentMode2 != EditorToolType.fx) {
            if (activity.isLoading) {
                this.activity.glView.pauseRender();
                this.activity.stopMediaPlayer();
                this.activity.isLoading = false;
                this.activity.isLocked = false;
                this.activity.playButton2.setVisibility(View.VISIBLE);

                Logger.debug("Record", "myView.getRenderTime Ed:" + activity.glView.getRenderTime());
                // The return keeps this tap from also toggling the toolbar.
                return;
            }
            // The toolbar toggles only when no voice recording is active and isPlaying() is false.
            if (!this.activity.isRecordingVoice && !this.activity.glView.isPlaying()) {
                Logger.debug("cxs", "fm_editor press");

                if (this.activity.toolbarLayout.getVisibility() == View.GONE) {

                    this.activity.toolbarLayout.setVisibility(View.VISIBLE);
                    // Only showing gets the slide-in animation; hiding switches both views off at
                    // once.
                    Animation animSlideUp = AnimationUtils.loadAnimation(EditorActivity.appContext, R.anim.editor_top);
                    this.activity.toolbarLayout.setAnimation(animSlideUp);
                    this.activity.clipListView.setVisibility(View.VISIBLE);

                } else {
                    this.activity.toolbarLayout.setVisibility(View.GONE);
                    this.activity.clipListView.setVisibility(View.GONE);
                }
            }
        }
    }
}
