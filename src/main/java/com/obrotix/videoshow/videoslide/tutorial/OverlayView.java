/*
 * Draws a tutorial overlay into an off-screen, screen-sized bitmap that onDraw copies to the view.
 * drawOverlays outlines each hole element with a dashed white line, dims everything outside the
 * holes with translucent black, then draws text and bitmap elements on top; clear erases the
 * bitmap to transparent. If the bitmap cannot be allocated, canvas stays null and every drawing
 * method does nothing.
 */
package com.obrotix.videoshow.videoslide.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.MainActivity2;
import com.obrotix.videoshow.videoslide.tool.TextLayer;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.util.List;

public class OverlayView
		extends View
{
	int screenHeight, screenWidth;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint = new Paint();
	private TextPaint textPaint = new TextPaint();

	public OverlayView(Context context) {
		super(context);
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		try {
			// ARGB_4444 uses two bytes per pixel, half the size of ARGB_8888.
			this.bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError error) {
			if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
				this.bitmap.recycle();
				this.bitmap = null;
				System.gc();
			}
			ToastUtil.show(R.string.export_outofmemory, -1, 0);
		}
		if (this.bitmap != null) {
			this.canvas = new Canvas(this.bitmap);
			this.paint.setColor(Color.BLACK);
		}
	}

	public void clear() {
		if (this.canvas != null) {
			// CLEAR sets every pixel to transparent; switching back to SRC afterwards leaves the
			// shared paint in that mode for later drawing.
			this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			this.canvas.drawPaint(this.paint);
			this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			postInvalidate();
		}
	}

	public void drawOverlays(List<OverlayElement> elements, int topPadding) {
		if (canvas != null) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(Color.WHITE);
			// Dashes of 5 pixels on and 5 off, with a phase of 1.
			DashPathEffect effect = new DashPathEffect(new float[]{5.0F, 5.0F}, 1.0F);
			this.paint.setAntiAlias(true);
			this.paint.setPathEffect(effect);
			this.paint.setStrokeWidth(3.0F);
			// The save lets restore drop the hole clips once the dimming is drawn, so text and
			// bitmaps are not clipped.
			this.canvas.save();

			// Outline each hole and exclude it from the dimmed background
			for (OverlayElement element : elements) {
				if (element.type != 0) {
					if (element.type == 1) {

						Path path = new Path();
						path
								.addCircle(element.x + element.height / 2.0F, element.y, element.height / 2.0F, Path.Direction.CW);
						this.canvas.drawPath(path, paint);
						this.canvas.clipPath(path, Region.Op.DIFFERENCE);
					}
				} else {
					RectF rectF = new RectF();
					rectF.left = element.x;
					// Rectangles are shifted up by topPadding; x=10, y=150, width=100, height=50,
					// topPadding=50 gives (10,100)-(110,150).
					rectF.top = (element.y - topPadding);
					rectF.right = (element.x + element.width);
					rectF.bottom = (element.y + element.height - topPadding);
					Path path = new Path();
					path.addRect(rectF, Path.Direction.CW);
					this.canvas.drawPath(path, paint);
					this.canvas.clipPath(path, Region.Op.DIFFERENCE);
				}
			}
			// Alpha 0xcc is 204 of 255, about 80% black, and lands only outside the clipped holes.
			canvas.drawColor(0xcc000000);
			this.canvas.restore();
			for (OverlayElement element : elements) {
				if (element.type == 2) {
					// The text box width is the screen width less 20 scaled units.
					TextLayer textLayer = new TextLayer(element.text, element.x, element.y, screenWidth - 20.0*MainActivity2.scaleWidth, 80,
							0, 0xFF00FF, 255,
							getResources().getDimensionPixelSize(R.dimen.guide_font_size), element.align);
					textLayer.prepare();
					textLayer.draw(canvas);
				} else if (element.type == 3) {
					canvas.drawBitmap(element.bitmap, element.x, element.y, null);
				}
			}
			postInvalidate();
		}
	}

	public void recycle() {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null after a failed allocation, recycle or detach, in which case nothing is drawn.
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
		}
	}
}
