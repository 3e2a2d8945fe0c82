/*
 * Toggles bottomLayout between GONE and VISIBLE on each click, attaching the slide-in or slide-out
 * animation to match.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obrotix.videoshow.videoslide.R;

/**
 * Shows or hides the bottom panel with a slide animation.
 */
class FxPanelToggleListener implements View.OnClickListener {

    final FxActivity activity;
    FxPanelToggleListener(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Only GONE counts as hidden, so an INVISIBLE layout is treated as shown and is set to
        // GONE.
        if (activity.bottomLayout.getVisibility() == View.GONE) {
            activity.bottomLayout.setVisibility(View.VISIBLE);
            // Both branches load the animation from activity.context, so that context must be set
            // before the first click.
            Animation anima = AnimationUtils.loadAnimation(activity.context,
                    R.anim.editor_bottom_in);
            activity.bottomLayout.setAnimation(anima);
        } else {
            activity.bottomLayout.setVisibility(View.GONE);
            Animation anima = AnimationUtils.loadAnimation(activity.context,
                    R.anim.editor_bottom_out);
            activity.bottomLayout.setAnimation(anima);
        }
    }
}
