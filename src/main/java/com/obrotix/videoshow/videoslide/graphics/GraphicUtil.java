package com.obrotix.videoshow.videoslide.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Picture helpers: EXIF rotation of image files, and the blur and colour adjustment used for the
 * dimmed backgrounds behind clips.
 */
public class GraphicUtil {

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for; 0
     * when the file has none or cannot be read.
     */
    public static int getExifOrientation(String path) {
        // A null path returns 0 without touching ExifInterface.
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * {width, height, rotation in degrees} of an image file, read without decoding its pixels.
     */
    public static int[] getImageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read and no bitmap is returned. An unreadable file leaves width and
        // height at -1.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight, getExifOrientation(path)};
    }

    /**
     * Turns the view by the given degrees.
     */
    public static void setImageRotation(int degrees, ImageView imageView) {
        if (imageView != null) {
            // This turns the view, not its bitmap; the view's layout size stays the same.
            imageView.setRotation(degrees);
        }
    }

    /**
     * A copy with the colours adjusted: every channel scaled by brightness, spread around the
     * middle grey by contrast, mixed toward grey by saturation (1 keeps it, 0 is grey) and the
     * hue turned by hueDegrees. recycle frees the source.
     */
    public static Bitmap adjustBrightness(Bitmap source, float brightness, float contrast,
                                          float saturation, int hueDegrees, boolean recycle) {
        if (source == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        // postConcat applies each later matrix after the earlier ones, so the order is saturation,
        // then hue, then levels.
        matrix.setSaturation(saturation);
        if (hueDegrees != 0) {
            // Turns the hue around the grey axis while keeping the luminance.
            double angle = Math.toRadians(hueDegrees);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Luminance weights summing to 1, so grey stays grey while the hue turns.
            float lr = 0.213f, lg = 0.715f, lb = 0.072f;
            matrix.postConcat(new ColorMatrix(new float[]{
                    lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                    lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                    lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                    0, 0, 0, 1, 0}));
        }
        // With brightness 1 and contrast 1.5, scale is 1.5 and translate -64. A value of 128 stays
        // 128, and 200 becomes 236. Brightness 0.5 with contrast 1 halves every channel.
        float scale = brightness * contrast;
        float translate = 128f * (1f - contrast) * brightness;
        ColorMatrix levels = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
        matrix.postConcat(levels);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        if (recycle && result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * A blurred copy: three box blurs of the given radius in each direction, which come close to
     * a gaussian. A radius below 1 gives a plain copy. recycle frees the source.
     */
    public static Bitmap gaussianBlur(Bitmap source, int radius, boolean recycle) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Each array takes 4 bytes per pixel, and the blur needs two of them.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius >= 1) {
            int[] buffer = new int[w * h];
            // Each pass blurs rows into buffer, then columns back into pixels, so pixels holds the
            // result after every pass.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, w, h, radius, true);
                boxBlur(buffer, pixels, w, h, radius, false);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        if (recycle) {
            source.recycle();
        }
        return result;
    }

    /**
     * One box blur along rows (horizontal) or columns, from src into dst; edge pixels repeat.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Radius 2 averages 5 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // The first window reaches before the start; clamp repeats the first pixel there.
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), w, horizontal)];
                // >>> keeps alpha positive when its top bit is set.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, w, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // The window slides one step: it drops pixel i - radius and adds pixel i + radius
                // + 1.
                int out = src[index(line, clamp(i - radius, length), w, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Column passes step through the row-major array w entries at a time.
        return horizontal ? line * w + i : i * w + line;
    }
}
