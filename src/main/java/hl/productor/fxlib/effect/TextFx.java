package hl.productor.fxlib.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

/**
 * One subtitle over slot 0. The node's bindings (title, colour, font, size, position and rotation
 * in view pixels of a screenWidth x screenHeight view) are drawn into a bitmap of that size, which
 * covers the whole frame. With fades on, the text fades in and out over the first and last half
 * second of the node. One instance serves every text node, so the bitmap is redrawn only when the
 * bound values or the alpha change.
 */
public class TextFx extends BitmapBlendEffect {
    static final float FADE_SECONDS = 0.5f;

    final int screenWidth;
    final int screenHeight;

    boolean fadeEnabled = true;
    String title = "";
    float rotation = 0;
    float textSize = 1.0f;
    int color = 0xFFFFFFFF;
    float textPosX = 0;
    float textPosY = 0;
    int fontType = 0;
    float fontSize = 30;
    float alpha = 1.0f;

    String drawnKey = null;
    int drawnAlpha = -1;

    public TextFx(int screenWidth, int screenHeight) {
        super();
        // At least 1, because Bitmap.createBitmap throws on a zero size.
        this.screenWidth = Math.max(1, screenWidth);
        this.screenHeight = Math.max(1, screenHeight);
    }

    /**
     * Catching Exception covers both null and malformed text.
     */
    static float parseFloat(String value, float def) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public void bindResources(String name, String value) {
        if (name == null) return;
        // Only "1" turns fades on; any other value turns them off. The "scale" binding sets the
        // base alpha.
        if (name.equals("isFadeEnable")) fadeEnabled = "1".equals(value);
        else if (name.equals("title")) title = value == null ? "" : value;
        else if (name.equals("rotation")) rotation = parseFloat(value, 0);
        else if (name.equals("textSize")) textSize = parseFloat(value, 1.0f);
        else if (name.equals("color")) color = (int) parseFloat(value, 0xFFFFFFFF);
        else if (name.equals("textPosX")) textPosX = parseFloat(value, 0);
        else if (name.equals("textPosY")) textPosY = parseFloat(value, 0);
        else if (name.equals("textFontType")) fontType = (int) parseFloat(value, 0);
        else if (name.equals("textFontSize")) fontSize = parseFloat(value, 30);
        else if (name.equals("scale")) alpha = parseFloat(value, 1.0f);
    }

    /** The alpha at a time relative to the node start; endTime is the node's length. */
    float alphaAt(float time) {
        float a = alpha;
        if (fadeEnabled) {
            // Example: a node 4 s long gives time 0.2 → 0.4, time 2 → 1 and time 3.9 → 0.2. A node
            // shorter than one second never reaches full alpha.
            a *= Math.max(0f, Math.min(1f, Math.min(time, endTime - time) / FADE_SECONDS));
        }
        // The base alpha is clamped too, so bound values above 1 or below 0 are capped.
        return Math.max(0f, Math.min(1f, a));
    }

    /** The current bitmap cleared when it has this size, else a new one. */
    Bitmap reusableBitmap(int w, int h) {
        Bitmap bmp = bitmap;
        if (bmp == null || bmp.isRecycled() || bmp.getWidth() != w || bmp.getHeight() != h) {
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        bmp.eraseColor(0);
        return bmp;
    }

    void drawText(int a) {
        Bitmap bmp = reusableBitmap(screenWidth, screenHeight);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // setColor resets the alpha, so the scaling comes after it. Example: colour alpha 255 with
        // a = 128 gives 128.
        paint.setAlpha(paint.getAlpha() * a / 255);
        // fontSize is the base size and textSize a multiplier on it.
        paint.setTextSize(fontSize * textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Typeface[] fonts = FourVideoApplication.fontTypefaces;
        // An index outside the array, or a missing font, keeps the default typeface.
        if (fonts != null && fontType >= 0 && fontType < fonts.length && fonts[fontType] != null) {
            paint.setTypeface(fonts[fontType]);
        }
        String[] lines = title.split("\n");
        float lineHeight = paint.getFontSpacing();
        // The block of lines is centred on the position; rotation turns it about that point.
        float y = textPosY - lineHeight * lines.length / 2f - paint.ascent();
        canvas.rotate(rotation, textPosX, textPosY);
        for (String line : lines) {
            canvas.drawText(line, textPosX, y, paint);
            y += lineHeight;
        }
        setBitmap(bmp);
    }

    /** Frees the text bitmap; the next frame draws it again. */
    public void releaseBitmap() {
        // Clearing drawnKey makes the next applyTime redraw, even with the same alpha.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
        drawnKey = null;
    }

    @Override
    protected void applyTime(float time) {
        // Rounding to 0..255 means time steps that leave the alpha unchanged cause no redraw.
        int a = Math.round(255 * alphaAt(time));
        String key = title + '|' + rotation + '|' + textSize + '|' + color + '|' + textPosX + '|' + textPosY
                + '|' + fontType + '|' + fontSize;
        // The alpha is drawn into the bitmap, so a change of alpha alone needs a redraw.
        if (!key.equals(drawnKey) || a != drawnAlpha) {
            drawText(a);
            drawnKey = key;
            drawnAlpha = a;
        }
        // Called after drawText, so setBitmap already holds this frame's text.
        super.applyTime(time);
    }
}
