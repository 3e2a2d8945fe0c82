/*
 * A view that draws one clip on a timeline as a filled bar with a black line on its left and right
 * edges. It also records the start and end times the clip covers. Its left, width and height
 * fields are public and are read by EditableLayer to place, sort and hit-test bars.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ClipSubtitleInfo extends View {

    private final Paint paint = new Paint();
    public float width;
    public float height;
    public float left;
    public int startTime;
    public int endTime;
    public String tag = "cxs";

    public ClipSubtitleInfo(Context context, float left, float inright, int startTime, int endTime, int screen_height) {
        super(context);
        this.left = left;
        // The width comes from the two x positions: left 100 and inright 250 give 150. The height
        // is fixed at 150, and screen_height is only logged.
        this.width = (inright - left);
        this.height = 150;
        this.startTime = startTime;
        this.endTime = endTime;
        Logger.log(tag, "item=" + this.left + "-----" + width + "---screen height=" + screen_height);
        Logger.log(tag, "item time=" + startTime + "-----" + endTime);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws in the view's own coordinates from 0, using the stored width and height rather
        // than the measured size.
        RectF rect = new RectF(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF5C8A5E);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.BLACK);
        canvas.drawLine(0, 0, 0, height, paint);
        canvas.drawLine(width, 0, width, height, paint);

    }


}
