/*
 * A timeline layer that holds clip bars as child views and finds the empty stretches between them.
 * addItem places each bar at its left x. drawGaps sorts the bars by x, records each gap wider than
 * a threshold as a map with rect_x1 and rect_x2, and strokes white outlines of the gaps into an
 * offscreen bitmap that onDraw paints under the children. findItemAt and findGapAt map a touch x
 * to a bar or a gap. clearGaps must run before gaps are computed again, because drawGaps only
 * appends.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.obrotix.videoshow.videoslide.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EditableLayer extends FrameLayout {
    /**
     * Bars in insertion order until drawGaps sorts them by left. addItem and removeItem keep this
     * list in step with the child views.
     */
    private List<ClipSubtitleInfo> items = new ArrayList<ClipSubtitleInfo>();
    private final Paint paint = new Paint();
    private HashMap<String, View> itemViews = new HashMap<String, View>();
    /**
     * Gap ranges from drawGaps, each a map with rect_x1 and rect_x2 keys. The list is emptied only
     * by clearGaps.
     */
    private List<HashMap<String, Float>> rectList = new ArrayList<HashMap<String, Float>>();
    /**
     * Horizontal inset at both ends, set through setpadding. It bounds the first and last gap and
     * is the left margin given to a bar at x 0.
     */
    float padding;
    /**
     * Offscreen surface as wide as the screen and 150 pixels tall. Gap outlines are drawn into it
     * through canvas and copied to the screen in onDraw.
     */
    private Bitmap bitmap;
    /**
     * True after drawGaps and false after clearGaps.
     */
    private boolean rectsComputed;
    private Canvas canvas;
    int width;
    int height;

    public EditableLayer(Context context) {
        super(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // On OutOfMemoryError the constructor shows a toast and returns early, so bitmap and
        // canvas stay unset and setWillNotDraw is never called.
        try {
            bitmap = Bitmap.createBitmap(width, 150,
                    Bitmap.Config.ARGB_4444);
        } catch (java.lang.OutOfMemoryError e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            System.gc();
            ToastUtil.show(context.getResources().getString(R.string.export_outofmemory), -1, 1);
            return;
        }
        canvas = new Canvas(bitmap);
        // FrameLayout skips onDraw by default; without this the gap bitmap would never be painted.
        setWillNotDraw(false);
    }

    /**
     * Returns the first bar in list order whose span strictly contains x1, or null. A touch
     * exactly on a bar's edge matches nothing.
     */
    public View findItemAt(float x1) {
        View view = null;
        for (int i = 0; i < items.size(); i++) {
            view = (View) items.get(i);
            if (((ClipSubtitleInfo) view).left < x1 && x1 < ((ClipSubtitleInfo) view).left + ((ClipSubtitleInfo) view).width) {
                break;
            }
            view = null;
        }
        return view;
    }

    /**
     * Needs at least one item, since items.get(0) throws on an empty list. Example with padding
     * 30, width 720 and bars at 100 to 150 and 200 to 280: the leading gap is 30 to 99, the middle
     * gap 150 to 200 and the trailing gap 280 to 690. Returns the last map built.
     */
    public HashMap<String, Float> drawGaps() {
        HashMap<String, Float> m = null;
        rectsComputed = true;
        ItemPositionComparator comparator = new ItemPositionComparator(this);
        Collections.sort(items, comparator);
        for (int i = 0; i < items.size(); i++) {
            items.get(i);
        }
        // With a single bar the leading gap needs more than 10 pixels; every other gap needs more
        // than 20.
        if (items.size() == 1) {
            float l = items.get(0).left;
            if (l - padding > 10) {
                m = new HashMap<String, Float>();
                m.put("rect_x1", padding);
                m.put("rect_x2", l - 1);
                rectList.add(m);
            }
            float r = items.get(0).left + items.get(0).width;
            // The trailing map is created even when it is not added. If the trailing gap is too
            // narrow, this empty map is what the method returns.
            m = new HashMap<String, Float>();
            if (getWidth() - padding - r > 20) {
                m.put("rect_x1", r);
                m.put("rect_x2", getWidth() - padding);
                rectList.add(m);
            }
        } else {
            float l = items.get(0).left;
            if (l - padding > 20) {
                m = new HashMap<String, Float>();
                m.put("rect_x1", padding);
                m.put("rect_x2", l - 1);
                rectList.add(m);
            }
            for (int i = 0; i < items.size() - 1; i++) {
                float r = items.get(i).left + items.get(i).width;
                float l2 = items.get(i + 1).left;

                if (l2 - r > 20) {
                    m = new HashMap<String, Float>();
                    m.put("rect_x1", r);
                    m.put("rect_x2", l2);
                    rectList.add(m);
                }

            }
            float r = items.get(items.size() - 1).left + items.get(items.size() - 1).width;
            m = new HashMap<String, Float>();
            if (getWidth() - padding - r > 20) {
                m.put("rect_x1", r);
                m.put("rect_x2", getWidth() - padding);
                rectList.add(m);
            }
        }
        Logger.log("cxs", "w" + getWidth());
        Logger.log("cxs", "rect_list_size = " + rectList.size());
        Logger.log("cxs", "rect_list_size = " + rectList.toString());
        paint.setStrokeWidth(2);
        for (int i = 0; i < rectList.size(); i++) {
            m = rectList.get(i);
            Logger.log("cxs", "draw w = " + (m.get("rect_x2") - 1f));
            // Each outline is inset by one pixel on every side. Its height follows the view's
            // height, not the 150-pixel bitmap.
            RectF r = new RectF(m.get("rect_x1") + 1f, 1, m.get("rect_x2") - 1, getHeight() - 1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(r, paint);
        }
        // Schedules a redraw so onDraw copies the updated bitmap; postInvalidate may be called
        // from any thread.
        postInvalidate();
        return m;
    }

    public void addItem(ClipSubtitleInfo item) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = lp.leftMargin;
        // A bar whose left truncates to 0 is placed at the padding instead. Its left field stays
        // 0, so findItemAt and the gap maths still use 0.
        if ((int) item.left == 0) {
            lp.leftMargin = (int) padding;
        } else {
            lp.leftMargin = (int) item.left;
        }
        addView(item, lp);
        items.add(item);
    }

    /**
     * Returns the first recorded gap whose range strictly contains x1, or null. Before drawGaps,
     * or after clearGaps, the list is empty and the result is null.
     */
    public HashMap<String, Float> findGapAt(float x1) {
        HashMap<String, Float> m = null;
        for (int i = 0; i < rectList.size(); i++) {
            HashMap<String, Float> rect = rectList.get(i);
            float l = rect.get("rect_x1");
            float r = rect.get("rect_x2");
            Logger.log("cxs", "left=" + l);
            Logger.log("cxs", "x1=" + x1);
            Logger.log("cxs", "w=" + r);
            if (x1 > l && x1 < r) {
                m = rect;
                break;
            }
        }
        return m;
    }

    public void clearGaps() {
        rectsComputed = false;
        rectList.clear();
        // CLEAR mode wipes every pixel of the bitmap to transparent. The mode is then set to SRC,
        // so later outline strokes overwrite pixels as drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        postInvalidate();
    }

    public void removeItem(ClipSubtitleInfo item) {
        removeView(item);
        items.remove(item);
    }

    public boolean isRectsComputed() {
        return rectsComputed;
    }

    /**
     * This getter and getRectList return the live lists, so changes made by callers affect later
     * lookups and gap computation.
     */
    public List<ClipSubtitleInfo> getList() {
        return items;
    }

    public List<HashMap<String, Float>> getRectList() {
        return rectList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A ViewGroup draws its children after onDraw, so the bars appear on top of the gap
        // outlines.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public void setpadding(float padding) {
        this.padding = padding;
    }

}
