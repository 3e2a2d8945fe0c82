package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.paintviews.ColorSeekBarChangeListener;
import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Keeps the pen colour in step across the activity field, the paint view and the colour preview
 * whenever the colour seek bar moves.
 */
class PenColorChangeListener implements ColorSeekBarChangeListener {
    final PaintPadActivity activity;

    PenColorChangeListener(PaintPadActivity paintPadActivity) {
        activity = paintPadActivity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onColorChanged(SeekBar seekbar, int penColor, boolean flag) {
        activity.penColor = penColor;
        activity.paintView.setPenColor(penColor);
        activity.newColorPanel.setColor(penColor);
        // Logs the colour read back from the view, which shows whether setPenColor took effect.
        Logger.log("pencolor", (new StringBuilder(String.valueOf(activity.paintView.getPenColor()))).append("onColorChanged").toString());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }
}
