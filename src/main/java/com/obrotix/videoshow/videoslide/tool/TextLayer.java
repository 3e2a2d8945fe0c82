package com.obrotix.videoshow.videoslide.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of text for the guide overlays, wrapped to a width and drawn from a top edge y. x is the
 * anchor of each line as Paint.Align defines it: the left end for LEFT, the middle for CENTER,
 * the right end for RIGHT. height is the nominal height of the block; every line is drawn, even
 * below it, so no text is lost. color is an RGB value; alpha is applied on top of it.
 */
public class TextLayer {
    private final String text;
    private final float x;
    private final float y;
    private final float width;
    private final int lineSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines = new ArrayList<String>();

    public TextLayer(String text, float x, float y, double width, int height, int lineSpacing,
                     int color, int alpha, int textSize, Paint.Align align) {
        // Null text becomes empty; prepare then gives one empty line.
        this.text = text == null ? "" : text;
        this.x = x;
        this.y = y;
        this.width = (float) width;
        this.lineSpacing = lineSpacing;
        // The color's own alpha is dropped. setColor also sets the paint's alpha, so setAlpha must
        // come after it.
        paint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        // A null align falls back to LEFT.
        paint.setTextAlign(align == null ? Paint.Align.LEFT : align);
    }

    /**
     * Breaks the text into lines no wider than the width, at the text's own line breaks and
     * otherwise wherever the width runs out.
     */
    public void prepare() {
        lines.clear();
        // The -1 limit keeps trailing empty parts, so "a\n" gives two lines and blank lines keep
        // their space.
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            if (rest.length() == 0) {
                lines.add("");
                continue;
            }
            while (rest.length() > 0) {
                // A width below 1 is treated as 1.
                int count = paint.breakText(rest, true, Math.max(1f, width), null);
                // At least one character per line, so a glyph wider than the width still moves on
                // and the loop ends.
                if (count <= 0) {
                    count = 1;
                }
                lines.add(rest.substring(0, count));
                rest = rest.substring(count);
            }
        }
    }

    public void draw(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent + lineSpacing;
        // ascent is negative, so the first line's top sits on y. Nothing is drawn until prepare
        // has run.
        float baseline = y - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, x, baseline, paint);
            baseline += lineHeight;
        }
    }
}
