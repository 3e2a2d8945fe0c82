/*
 * setProgress clamps and stores a value that onDraw turns into a pixel position across the padded
 * width. onMeasure sizes the height from the text size, so the space for the label is reserved
 * even in mode 0. The reached and unreached lines share one horizontal centre line. In mode 1 both
 * lines are cut back around the label, so line and text never overlap.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar of progress 0 to 100. In mode 1 the percentage, e.g. "42%", is drawn at the end
 * of the reached part; mode 0 shows the bar alone.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;
    private int mode = 0;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x3F, 0x9F, 0xE8));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.rgb(0x3F, 0x9F, 0xE8));
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One and a half text heights plus vertical padding; at density 2 the text is 24px, giving
        // 36px plus padding.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        // Width is whatever the parent offers, falling back to the suggested minimum width when
        // the parent leaves it unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float width = right - left;
        // E.g. a padded width of 400 at progress 42 puts the reached end at left + 168.
        float reachedEnd = left + width * progress / MAX;
        if (mode == 1) {
            String text = progress + "%";
            float textWidth = textPaint.measureText(text);
            float gap = textPaint.getTextSize() / 4;
            // The label starts at the reached end but is pulled left so that its right edge never
            // passes the right padding; at 100% it ends flush with the bar.
            float textStart = Math.min(reachedEnd, right - textWidth);
            // The reached line is drawn only if more than a gap of room is left before the label,
            // so at 0% no reached segment appears.
            if (textStart - gap > left) {
                canvas.drawLine(left, centerY, textStart - gap, centerY, reachedPaint);
            }
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
            // the line.
            float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, textStart, textY, textPaint);
            float unreachedStart = textStart + textWidth + gap;
            // Skipped once the label and its gap reach the right edge, as happens near 100%.
            if (unreachedStart < right) {
                canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
            }
        } else {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
            canvas.drawLine(reachedEnd, centerY, right, centerY, unreachedPaint);
        }
    }
}
