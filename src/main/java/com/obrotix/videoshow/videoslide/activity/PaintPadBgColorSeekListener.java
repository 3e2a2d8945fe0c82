/*
 * Seek bar callback for the background colour dialog that writes each picked colour to the
 * activity and to the preview panel.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.paintviews.ColorPickerPanelView;
import com.obrotix.videoshow.videoslide.paintviews.ColorSeekBarChangeListener;

/* ColorSeekBar callback — updates the dialog's preview panel. */
class PaintPadBgColorSeekListener implements ColorSeekBarChangeListener {
    final PaintPadBgColorClickListener parent;
    private final ColorPickerPanelView colorPanel;
    PaintPadBgColorSeekListener(PaintPadBgColorClickListener parent, ColorPickerPanelView colorPanel) {
        this.parent = parent; this.colorPanel = colorPanel;
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override public void onColorChanged(SeekBar seekBar, int progressHue, boolean fromUserTouch) {
        // The value goes into the shared eraserColor field at once, before OK or Cancel is
        // pressed; progressHue is used directly as a colour int, and fromUserTouch is ignored.
        parent.activity.eraserColor = progressHue;
        colorPanel.setColor(progressHue);
    }
    @Override public void onStopTrackingTouch(SeekBar seekBar) { }
}
