/*
 * ViewPager page transformer that hides pages more than one page away from center. Pages within
 * one page of center are shrunk, faded and shifted toward the middle.
 */
package com.obrotix.videoshow.videoslide.transformer;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.85f;
    private static float minAlpha = 0.5f;

    @Override
    @SuppressLint({"NewApi"})
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1.0f) {
            view.setAlpha(0.0f);
        } else if (position <= 1.0f) {
            // Scale has a floor of minScale; for example, position 0.1 gives 0.9, and position 0.5
            // gives 0.85.
            float scaleFactor = Math.max(minScale, 1.0f - Math.abs(position));
            float verticalMargin = (((float) pageHeight) * (1.0f - scaleFactor)) / 2.0f;
            float horizontalMargin = (((float) pageWidth) * (1.0f - scaleFactor)) / 2.0f;
            if (position < 0.0f) {
                // Pages left of center shift right and pages right of center shift left, each
                // offset by half the vertical margin.
                view.setTranslationX(horizontalMargin - (verticalMargin / 2.0f));
            } else {
                view.setTranslationX((-horizontalMargin) + (verticalMargin / 2.0f));
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Alpha maps scale 0.85..1 linearly onto 0.5..1; for example, scale 0.9 gives about
            // 0.67.
            view.setAlpha(minAlpha + ((scaleFactor - minScale) / (1.0f - minScale)) * (1.0f - minAlpha));
        } else {
            view.setAlpha(0.0f);
        }
    }
}
