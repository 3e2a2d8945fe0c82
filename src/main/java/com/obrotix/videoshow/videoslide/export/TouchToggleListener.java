/*
 * On each touch-down on a playing row's VideoView, pauses the video and shows the play icon if it
 * is running; otherwise starts it and hides the icon.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Toggles between pause and play once per gesture, when the touch starts.
 */
class TouchToggleListener implements View.OnTouchListener {
    final PlayClickListener owner;

    private final DraftViewHolder holder;

    TouchToggleListener(PlayClickListener owner, DraftViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Move and up events pass through without any change.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (holder.videoView.isPlaying()) {
            holder.videoView.pause();
            holder.playIcon.setVisibility(View.VISIBLE);
            Logger.debug(null, "点击暂停");
        } else {
            holder.videoView.start();
            holder.playIcon.setVisibility(View.INVISIBLE);
            Logger.debug(null, "点击在播放");
        }
        // Returning false leaves the touch unconsumed, so the VideoView's own click handling,
        // TogglePlayListener, still runs for the same tap.
        return false;
    }
}
