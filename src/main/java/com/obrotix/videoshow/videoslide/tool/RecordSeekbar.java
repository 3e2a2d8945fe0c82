/*
 * Position bar that draws a pink filled bar up to a recorded extent and a thumb bitmap at the
 * current position. setProgress places the thumb at progress / maxProgress of the view width, but
 * only while the user is not dragging. Touches move the thumb directly and report thumbX / width *
 * maxProgress / 1000, together with the action, to the TouchHitTester. setMax must be called
 * before progress values or touches can be scaled.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

public class RecordSeekbar extends View {
	private final Paint paint = new Paint();
	private Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.record_drag_bar);
	private Bitmap thumbBitmapPressed = BitmapFactory.decodeResource(
			getResources(), R.drawable.record_drag_bar);
	private final float thumbWidth = thumbBitmap.getWidth();
	private final float halfThumbWidth = 0.5f * thumbWidth;
	private final float halfThumbHeight = 0.5f * thumbBitmap.getHeight();
	private final float padding = halfThumbWidth;
	private TouchHitTester moveListener;
	private float barLeft;
	private float barTop = halfThumbWidth;
	private int maxProgress;
	// 开始拖拽
	private boolean dragging = false;
	float thumbX;
	
	/**
	 * x of the last progress passed with isMax, or -1 when none has been passed or it mapped to 0;
	 * onDraw uses it as the right edge of the filled bar.
	 */
	private float savedPosition = -1;
	
	RectF progressRect;
	private Handler handler = new Handler();

	public RecordSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float valueToPixel(float value) {
		return value * getWidth() / maxProgress;
	}

	public synchronized void setMax(int max) {
		this.maxProgress = max;
	}

	private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
		
		float offset = thumbWidth;
		// The bitmap is drawn from its left edge at the given x, so positions within one thumb
		// width of the right side are pulled back to keep it inside the view.
		if (screenCoord >= getWidth() - offset) {
			screenCoord = getWidth() - thumbWidth;
		}
		canvas.drawBitmap(pressed ? thumbBitmapPressed : thumbBitmap,
				screenCoord, 0.5f * getHeight() - halfThumbHeight, paint);
	}

	private void handleTouch(MotionEvent event) {

		thumbX = event.getX();
		// dragging stays true on down and move and turns false on up; while it is true,
		// setProgress leaves the finger-set position alone.
		dragging = event.getAction() != MotionEvent.ACTION_UP;

		postInvalidate();

		// Example: x 150 on a 300 px view with maxProgress 60000 gives 0.5 * 60000 / 1000 = 30.
		float second = (thumbX / getWidth()) * maxProgress / 1000f;
		if (getmRecordSeekMoveListener() != null) {
			moveListener.hitTest(second, event.getAction());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			handleTouch(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel only ends dragging; the listener is not told, and the thumb stays where it
			// was.
			dragging = false;
			break;
		}
		return true;
	}

	public void setProgress(int progress,boolean isMax) {
		if (!dragging) {
			if (progress < 0) {
				thumbX = 0;
			} else {
				this.thumbX = valueToPixel(progress);
				if (isMax) {
					if (thumbX == 0f) {
						savedPosition = -1;
					} else {
						savedPosition = thumbX;
					}
				}
			}
		}
		invalidate();

	}

	public TouchHitTester getmRecordSeekMoveListener() {
		return moveListener;
	}

	public void setmRecordSeekMoveListener(
			TouchHitTester mRecordSeekMoveListener) {
		this.moveListener = mRecordSeekMoveListener;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas cacheCanvas) {
		
		super.onDraw(cacheCanvas);
		// The bar runs from barLeft to savedPosition and is inset by barTop at both top and
		// bottom.
		progressRect = new RectF(barLeft, barTop, savedPosition, getHeight() - barTop);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.light_pink));
		cacheCanvas.drawRect(progressRect, paint);
		drawThumb(thumbX, false, cacheCanvas);
	}

}
