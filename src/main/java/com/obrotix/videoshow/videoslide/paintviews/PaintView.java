package com.obrotix.videoshow.videoslide.paintviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.callback.PaintPadListener;
import com.obrotix.videoshow.videoslide.common.PaintConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing surface of the paint pad, a fixed width x height. It is painted in three layers:
 * the background colour, the background bitmap stretched over the view, and the stroke layer.
 * Pen strokes go into the stroke layer; eraser strokes clear it, so the background shows through.
 * Every finished stroke is kept so it can be undone and redone; the history starts from a
 * baseline copy of the stroke layer, which resetHistory and setForeBitMap move to the current
 * drawing.
 */
public class PaintView extends View {

    /** One finished stroke: its path and a copy of the paint it was drawn with. */
    private static class Stroke {
        /**
         * Each stroke keeps its own paint, so later pen or eraser changes leave it unchanged when
         * strokes are redrawn.
         */
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    private final int viewWidth;
    private final int viewHeight;
    private final Rect viewRect;
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;
    private Bitmap baseBitmap;
    private Bitmap backgroundBitmap;
    private int backgroundColor = Color.WHITE;

    private int penColor = PaintConstants.DEFAULT_COLOR;
    private int penSize = 12;
    private int eraserSize = 40;
    private int painterType = PaintConstants.PEN_MODE;

    private final List<Stroke> undoList = new ArrayList<Stroke>();
    private final List<Stroke> redoList = new ArrayList<Stroke>();
    private Path currentPath;
    private Paint currentPaint;
    private float lastX;
    private float lastY;

    private PaintPadListener callback;

    public PaintView(Context context, int width, int height) {
        super(context);
        // Sizes are kept at 1 or more, because Bitmap.createBitmap rejects a zero width or height.
        viewWidth = Math.max(1, width);
        viewHeight = Math.max(1, height);
        viewRect = new Rect(0, 0, viewWidth, viewHeight);
        // The layer has alpha, so eraser strokes can clear it to transparent and let the
        // background through.
        strokeBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
    }

    public void setCallBack(PaintPadListener callback) {
        this.callback = callback;
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    public int getPenSize() {
        return penSize;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    /**
     * PaintConstants.PEN_MODE draws, PaintConstants.ERASER_MODE erases.
     */
    public void setCurrentPainterType(int type) {
        painterType = type;
    }

    public int getCurrentPainter() {
        return painterType;
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public int getBackGroundColor() {
        return backgroundColor;
    }

    /**
     * Keeps its own copy, so the caller may recycle the bitmap afterwards. Null removes the
     * background picture.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        Bitmap old = backgroundBitmap;
        // A recycled bitmap is treated like null, so the view never draws it.
        backgroundBitmap = (bitmap == null || bitmap.isRecycled()) ? null
                : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // The old copy is recycled only after the field points to the new one.
        if (old != null && old != backgroundBitmap) {
            old.recycle();
        }
        invalidate();
    }

    /**
     * Replaces the stroke layer with the bitmap stretched over the view; the result becomes the
     * new start of the history. The caller may recycle the bitmap afterwards.
     */
    public void setForeBitMap(Bitmap bitmap) {
        // Cleared first, so transparent areas of the new bitmap do not keep the old strokes.
        strokeBitmap.eraseColor(Color.TRANSPARENT);
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect takes the whole bitmap, which is scaled to fill the view.
            strokeCanvas.drawBitmap(bitmap, null, viewRect, null);
        }
        // The history is reset after drawing, so the baseline holds the new picture and undo
        // cannot go past it.
        resetHistory();
        invalidate();
    }

    /**
     * The view as it looks now: background colour, background picture and strokes.
     */
    public Bitmap getSnapShoot() {
        // A new bitmap of the view's size on every call; the caller owns it.
        Bitmap snapshot = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        drawLayers(new Canvas(snapshot));
        return snapshot;
    }

    public boolean canUndo() {
        return !undoList.isEmpty();
    }

    public boolean canRedo() {
        return !redoList.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            // Undo redraws from the baseline, because eraser strokes and overlaps cannot be taken
            // back by drawing over them.
            redoList.add(undoList.remove(undoList.size() - 1));
            rebuildStrokes();
        }
    }

    public void redo() {
        if (canRedo()) {
            Stroke stroke = redoList.remove(redoList.size() - 1);
            undoList.add(stroke);
            // The redone stroke is the last one in order, so drawing it on top gives the same
            // layer as a full rebuild.
            strokeCanvas.drawPath(stroke.path, stroke.paint);
            invalidate();
        }
    }

    /**
     * Forgets the undo and redo steps; the current drawing becomes the start of the history.
     */
    public void resetHistory() {
        undoList.clear();
        redoList.clear();
        if (baseBitmap != null) {
            // The previous baseline is recycled before it is replaced.
            baseBitmap.recycle();
        }
        // The baseline is a copy, so later strokes on the layer leave it unchanged.
        baseBitmap = strokeBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Same as resetHistory.
     */
    public void clearHistory() {
        resetHistory();
    }

    /**
     * Erases all strokes. With clearHistory the undo and redo steps go too, and the history starts
     * from the empty layer; without it the erase is not recorded, so an undo brings back the
     * earlier strokes.
     */
    public void clear(boolean clearHistory) {
        strokeBitmap.eraseColor(Color.TRANSPARENT);
        if (clearHistory) {
            resetHistory();
        }
        invalidate();
    }

    /**
     * Same as clear.
     */
    public void clearAll(boolean clearHistory) {
        clear(clearHistory);
    }

    /**
     * Same as clear.
     */
    public void clearCanvas(boolean clearHistory) {
        clear(clearHistory);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always its fixed size, whatever the parent offers.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLayers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null) {
                    callback.onHidePanels();
                }
                // The paint is taken at touch-down, so a pen or eraser change during a stroke only
                // affects the next stroke.
                currentPaint = createPaint();
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // A tap without a move still leaves a dot.
                currentPath.lineTo(x + 0.1f, y + 0.1f);
                strokeCanvas.drawPath(currentPath, currentPaint);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move without a touch-down is ignored, because lineTo needs currentPath.
                lineTo(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Null when no touch-down was seen; such an up or cancel records nothing.
                if (currentPath != null) {
                    // The finger's last position ends the stroke.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        lineTo(x, y);
                    }
                    // A new stroke ends the redo chain.
                    undoList.add(new Stroke(currentPath, currentPaint));
                    redoList.clear();
                    currentPath = null;
                    currentPaint = null;
                    invalidate();
                    // Only finished strokes are reported; undo, redo and clear do not call back.
                    if (callback != null) {
                        callback.onDrawChanged();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void lineTo(float x, float y) {
        // A repeated point is skipped, so no zero-length segments are drawn or added.
        if (currentPath != null && (x != lastX || y != lastY)) {
            // Only the new segment is drawn on the layer, while the full path is kept for
            // rebuilding.
            Path segment = new Path();
            segment.moveTo(lastX, lastY);
            segment.lineTo(x, y);
            strokeCanvas.drawPath(segment, currentPaint);
            currentPath.lineTo(x, y);
            lastX = x;
            lastY = y;
            invalidate();
        }
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (painterType == PaintConstants.ERASER_MODE) {
            // CLEAR makes the pixels under the stroke transparent whatever the colour, so the
            // background shows through.
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserSize);
        } else {
            paint.setColor(penColor);
            paint.setStrokeWidth(penSize);
        }
        return paint;
    }

    private void rebuildStrokes() {
        // Order matters: clear, then the baseline, then the kept strokes from oldest to newest.
        strokeBitmap.eraseColor(Color.TRANSPARENT);
        if (baseBitmap != null) {
            strokeCanvas.drawBitmap(baseBitmap, 0, 0, null);
        }
        for (Stroke stroke : undoList) {
            strokeCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    private void drawLayers(Canvas canvas) {
        // The same layer order is used on screen and in snapshots: colour, picture, then strokes.
        canvas.drawColor(backgroundColor);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, null, viewRect, null);
        }
        // The stroke layer is view-sized, so it is drawn unscaled at the origin.
        canvas.drawBitmap(strokeBitmap, 0, 0, null);
    }
}
