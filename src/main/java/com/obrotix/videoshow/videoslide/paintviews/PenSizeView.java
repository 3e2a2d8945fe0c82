package com.obrotix.videoshow.videoslide.paintviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.obrotix.videoshow.videoslide.common.PaintConstants;

/**
 * Preview of a brush size: a dot as wide as the size. In PEN_MODE it is a filled dot, in
 * ERASER_MODE a ring; it is drawn dark while the previewed mode is the current painter type and
 * grey otherwise.
 */
public class PenSizeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size = 1;
    private int mode = PaintConstants.PEN_MODE;
    private int painterType = PaintConstants.PEN_MODE;

    public PenSizeView(Context context) {
        super(context);
    }

    public void setAttributes(int size, int mode, int painterType) {
        // Sizes under 1 are raised to 1.
        this.size = Math.max(1, size);
        this.mode = mode;
        this.painterType = painterType;
        // A new size changes the measured size, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 2 px margin on each side keeps the dot's edge from being clipped; size 12 asks for 16
        // x 16.
        int side = size + 4;
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dark only while the previewed mode equals the current painter type.
        paint.setColor(mode == painterType ? PaintConstants.DEFAULT_COLOR : Color.GRAY);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        if (mode == PaintConstants.ERASER_MODE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            // Shrinking the radius by 1 keeps the 2 px ring inside the given size; the radius
            // never goes below 1.
            canvas.drawCircle(cx, cy, Math.max(1f, radius - 1f), paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
