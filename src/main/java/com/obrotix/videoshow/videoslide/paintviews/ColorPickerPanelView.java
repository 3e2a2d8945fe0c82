/*
 * Draws a coloured square with a grey frame. setColor stores the colour and requests a redraw, and
 * onDraw then paints the whole view grey and covers it with an inset rectangle of that colour.
 */
package com.obrotix.videoshow.videoslide.paintviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: the set colour inside a thin grey border.
 */
public class ColorPickerPanelView extends View {
    private final Paint borderPaint = new Paint();
    private final Paint colorPaint = new Paint();
    private int color = Color.BLACK;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.FILL);
        colorPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        this.color = color;
        // The paint only takes the new colour inside onDraw, so this redraw is what makes the
        // change visible.
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is one density-independent pixel, but never under one pixel: density 2 gives 2
        // px and density 0.75 gives 1 px.
        float border = Math.max(1f, getResources().getDisplayMetrics().density);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, borderPaint);
        colorPaint.setColor(color);
        // The rectangle is inset by the border on every side, so only that frame of grey stays
        // visible.
        canvas.drawRect(border, border, w - border, h - border, colorPaint);
    }
}
