package hl.productor.fxlib.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

/**
 * One sticker over slot 0. The bindings give the sticker image (a file, or a drawable id when there
 * is no file), its size, centre and rotation in view pixels, and the definition, a tenth of that
 * view's width. The sticker is drawn into a bitmap of the screen size, scaled from the view, which
 * covers the whole frame. One instance serves every sticker node, so the bitmap is redrawn only
 * when the bound values change.
 */
public class StickerFx extends BitmapBlendEffect {
    /**
     * Static, so setScreenSize changes the drawing size of every instance.
     */
    static int screenWidth = 0;
    static int screenHeight = 0;

    final int width;
    final int height;

    String stickerPath = null;
    int stickerResId = 0;
    float stickerRotation = 0;
    float stickerWidth = 0;
    float stickerHeight = 0;
    float stickerPosX = 0;
    float stickerPosY = 0;
    int stickerDefinition = 0;

    String drawnKey = null;
    String loadedKey = null;
    Bitmap sticker = null;

    public StickerFx(int width, int height) {
        super();
        // At least 1, because Bitmap.createBitmap throws on a zero size.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    /** The size the stickers are drawn at from now on, e.g. the output size during export. */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void bindResources(String name, String value) {
        if (name == null) return;
        // Values arrive one at a time, and only "end" draws. It must therefore follow the other
        // bindings of a node. Values that cannot be parsed become 0.
        if (name.equals("stickerPath")) stickerPath = value;
        else if (name.equals("stickerResId")) stickerResId = (int) TextFx.parseFloat(value, 0);
        else if (name.equals("stickerRotation")) stickerRotation = TextFx.parseFloat(value, 0);
        else if (name.equals("stickerWidth")) stickerWidth = TextFx.parseFloat(value, 0);
        else if (name.equals("stickerHeight")) stickerHeight = TextFx.parseFloat(value, 0);
        else if (name.equals("stickerPosX")) stickerPosX = TextFx.parseFloat(value, 0);
        else if (name.equals("stickerPosY")) stickerPosY = TextFx.parseFloat(value, 0);
        else if (name.equals("stickerDefinition")) stickerDefinition = (int) TextFx.parseFloat(value, 0);
        else if (name.equals("end")) drawSticker();
    }

    /** Frees the sticker image and the overlay bitmap; the next commit loads and draws them again. */
    public void releaseBitmaps() {
        if (sticker != null && !sticker.isRecycled()) sticker.recycle();
        sticker = null;
        loadedKey = null;
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
        drawnKey = null;
    }

    Bitmap loadSticker() {
        // The image is decoded again only when the path or id changes.
        String key = stickerPath + "|" + stickerResId;
        if (!key.equals(loadedKey)) {
            loadedKey = key;
            sticker = null;
            // A file that exists wins over the resource id. With neither, the sticker is null and
            // only a cleared overlay is drawn.
            if (stickerPath != null && new java.io.File(stickerPath).exists()) {
                sticker = BitmapFactory.decodeFile(stickerPath);
            } else if (stickerResId > 0) {
                sticker = BitmapFactory.decodeResource(FourVideoApplication.getInstance().getResources(), stickerResId);
            }
        }
        return sticker;
    }

    void drawSticker() {
        // The size from setScreenSize wins once it is set; otherwise the constructor size is used.
        int w = screenWidth > 0 ? screenWidth : width;
        int h = screenHeight > 0 ? screenHeight : height;
        // The key includes the target size, so a setScreenSize call redraws even with the same
        // bindings.
        String key = stickerPath + "|" + stickerResId + "|" + stickerRotation + "|" + stickerWidth + "|" + stickerHeight
                + "|" + stickerPosX + "|" + stickerPosY + "|" + stickerDefinition + "|" + w + "x" + h;
        if (key.equals(drawnKey)) return;
        drawnKey = key;

        Bitmap bmp = bitmap;
        // A bitmap of the same size is reused and cleared to transparent; otherwise a new one is
        // made.
        if (bmp == null || bmp.isRecycled() || bmp.getWidth() != w || bmp.getHeight() != h) {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            bmp.eraseColor(0);
        }
        Bitmap image = loadSticker();
        if (image != null) {
            // View pixels to screen pixels: the view is ten definitions wide.
            float scale = stickerDefinition > 0 ? w / (stickerDefinition * 10f) : 1f;
            float cx = stickerPosX * scale;
            float cy = stickerPosY * scale;
            float halfW = stickerWidth * scale / 2f;
            float halfH = stickerHeight * scale / 2f;
            Canvas canvas = new Canvas(bmp);
            // Turns the canvas by stickerRotation degrees about the sticker's centre, so the rect
            // below is drawn rotated in place.
            canvas.rotate(stickerRotation, cx, cy);
            canvas.drawBitmap(image, null, new RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        setBitmap(bmp);
    }
}
