/*
 * Touch listener that clears the guide overlay, if present, on any touch. It returns false so the
 * event still reaches the view's normal handling.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Main界面的触摸事件
 */
class MainTouchListener implements View.OnTouchListener {
    final MainActivity2 mainActivity;

    MainTouchListener(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mainActivity.guideView != null) {
            mainActivity.guideView.clear();
        }
        return false;
    }

}
