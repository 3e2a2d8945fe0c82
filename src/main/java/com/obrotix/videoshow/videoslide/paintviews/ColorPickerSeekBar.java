package com.obrotix.videoshow.videoslide.paintviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a colour gradient: black, red, yellow, green, cyan, blue, magenta, white. Each
 * of the seven steps between two stops is SEGMENT positions long, so the range is 0 to
 * 7 * SEGMENT; e.g. position 256 is pure red and 512 pure yellow. Moves are reported to the
 * ColorSeekBarChangeListener as the colour under the position.
 */
public class ColorPickerSeekBar extends SeekBar {
    private static final int SEGMENT = 256;
    private static final int[] STOPS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };

    private ColorSeekBarChangeListener colorListener;

    public ColorPickerSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 7 steps of 256 give a range of 0 to 1792.
        setMax((STOPS.length - 1) * SEGMENT);
        // The eight stops are spread evenly over the track, one every 256 positions, so the track
        // under the thumb matches colorAt.
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, STOPS);
        track.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setProgressDrawable(track);
        // The bar keeps this listener for itself and passes events on to colorListener. Setting
        // another OnSeekBarChangeListener replaces it and stops the colour reports.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (colorListener != null) {
                    colorListener.onColorChanged(seekBar, colorAt(progress), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (colorListener != null) {
                    colorListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (colorListener != null) {
                    colorListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnColorSeekbarChangeListener(ColorSeekBarChangeListener listener) {
        this.colorListener = listener;
    }

    /**
     * The colour at a position, blending the two stops around it channel by channel.
     */
    static int colorAt(int progress) {
        int max = (STOPS.length - 1) * SEGMENT;
        // Out-of-range positions are clamped to 0 and 1792.
        int p = Math.max(0, Math.min(progress, max));
        // At 1792, p / SEGMENT is 7, which has no next stop; capping at 6 gives the last step with
        // t = 1, pure white.
        int segment = Math.min(p / SEGMENT, STOPS.length - 2);
        // For example, p = 384 gives segment 1 (red to yellow) and t = 0.5, which blends to
        // rgb(255, 128, 0).
        float t = (p - segment * SEGMENT) / (float) SEGMENT;
        int from = STOPS[segment];
        int to = STOPS[segment + 1];
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.rgb(r, g, b);
    }
}
