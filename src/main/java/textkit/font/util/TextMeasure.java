package textkit.font.util;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

/**
 * Measures a text item the way the editor draws it: the widest line and the height of all lines,
 * at a text size, in one of the app's fonts (an index into FourVideoApplication.fontTypefaces).
 */
public class TextMeasure {

    /** Returns {width, height} in pixels, each at least 1. */
    public static int[] measure(String text, float textSize, int fontType) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        Typeface[] fonts = FourVideoApplication.fontTypefaces;
        // An index outside the table, or an empty slot, keeps the default typeface instead of
        // throwing.
        if (fonts != null && fontType >= 0 && fontType < fonts.length && fonts[fontType] != null) {
            paint.setTypeface(fonts[fontType]);
        }
        // Null counts as empty text. split drops trailing empty lines, so "a\n" measures as one
        // line.
        String[] lines = (text == null ? "" : text).split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // Example: three lines at a font spacing of 20 give a height of 60.
        float height = lines.length * paint.getFontSpacing();
        // Sizes are rounded up and at least 1, so empty text never yields a zero size.
        return new int[]{Math.max(1, (int) Math.ceil(width)), Math.max(1, (int) Math.ceil(height))};
    }

    /** Same as measure. */
    public static int[] measureText(String text, float textSize, int fontType) {
        return measure(text, textSize, fontType);
    }
}
