/*
 * Shows the clip-selection popup below the tapped view.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;

class ClipSelectPopupListener implements View.OnClickListener {
    final EditorActivity activity;


    ClipSelectPopupListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int bias = this.activity.getResources().getDimensionPixelSize(R.dimen.select_clips_button_margin_left);

        // showAsDropDown shifts left by the margin dimension and down by the anchor's top plus 5
        // px; an anchor with top 10 gives a y offset of 15.
        this.activity.selectClipsPopup.showAsDropDown(v, -bias, v.getTop() + 5);

    }
}
