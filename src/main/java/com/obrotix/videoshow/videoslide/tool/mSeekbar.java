/*
 * A seek bar that draws a white track, a progress fill from progressX to the thumb, and a thumb
 * whose left edge sits at touchX. Drags are clamped inside the view and reported to the
 * VolumeSeekListener while moving and on release. Touches are ignored while the editor is
 * cropping, fullscreen or paused. Values map to x with a (width - thumbWidth) / maxValue scale,
 * which xToValue inverts, so setMax must come first.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;

import org.dradelor.videoeditor.database.MediaDatabase;

public class mSeekbar extends View {

	private final Paint paint = new Paint();

	private float maxValue;
	/**
	 * Fill start. setCurrentX sets it, and onDraw resets it to 0 unless singleBackground is set.
	 */
	private float progressX;

	private float trackEndX;
	private Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb);
	private Bitmap pressedThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb_press);

	private final float thumbWidth = thumbBitmap.getWidth(); // Width of thumb
	private final float halfThumbWidth = 0.5f * thumbWidth; // Half width of thumb
	private final float halfThumbHeight = 0.5f * thumbBitmap.getHeight();
	private final float trackInset = halfThumbHeight * 0.3f;
														
	private final float minGap = halfThumbWidth;
	private float trackHalfHeight = halfThumbWidth * 0.35f;

	float touchX;
	
	private boolean singleBackground; // 单个还是多个

	private boolean touching = false;

	private VolumeSeekListener changeListener = null;
	private float lastValue = 0;
	private MediaDatabase mediaDatabase;
	private Handler handler = new Handler();

	public mSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * maxValue lands at width - thumbWidth: width 310, thumb 10, max 10 and value 5 give 150.
	 */
	private float valueToX(float value) {
		return value * (getWidth() - thumbWidth) / maxValue;
	}

	/**
	 * Only the right side is clamped, which keeps the thumb bitmap inside the view.
	 */
	private void drawThumb(float xpos, boolean pressed, Canvas canvas) {
		if (xpos >= getWidth() - thumbWidth) {
			xpos = getWidth() - thumbWidth;
		}
		RectF rect2 = new RectF(progressX, (getHeight() >> 1) - trackHalfHeight, xpos, (getHeight() >> 1)
				+ trackHalfHeight);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.seekbar_progress_bg));
		canvas.drawRect(rect2, paint);
		canvas.drawBitmap(pressed ? pressedThumbBitmap : thumbBitmap, xpos, 0.5f * getHeight() - halfThumbHeight, paint);
	}

	private float xToValue(float x) {
		int width = getWidth();
		// Views no wider than one thumb width report 0. Otherwise x/(width - thumbWidth) is clamped
		// to 0..1 then scaled, so x 150 on width 310 with a 10 px thumb and max 10 gives 5.
		if (((double) width) <= ((double) 2.0F) * minGap) {
			return 0;
		} else {
			return (float) (Math.min(1.0d, Math.max(0.0d, (double) (x / (width - thumbWidth)))) * ((double) maxValue));
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		RectF rect = new RectF(0, (getHeight() >> 1) - trackHalfHeight, getWidth(), (getHeight() >> 1) + trackHalfHeight);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRect(rect, paint);
		if (singleBackground) {
			trackEndX = 0;
		} else {
			progressX = 0;
			trackEndX = getWidth();
		}

		drawThumb(touchX, false, canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!EditorActivity.isCropping && !EditorActivity.isFullscreen && !EditorActivity.isPaused2) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				invalidate();
				// lastValue holds a pixel x. A down only records it, without clamping or
				// notifying.
				lastValue = touchX;
				break;
			case MotionEvent.ACTION_MOVE:
				touching = true;
				if (event.getX() < 0) {
					touchX = 0;
				} else if (event.getX() > getWidth() - thumbWidth) {
					touchX = getWidth() - thumbWidth;
				} else
					touchX = event.getX();
				invalidate();
				Logger.debug("mSeekbar","mSeekbar lastValue:"+lastValue+" screen_value:"+touchX);
				// Reports only after more than 0.1 px of movement, and lastValue advances only
				// when a listener exists.
				if (Math.abs(lastValue - touchX) > 0.1f) {
					if (changeListener != null) {
						changeListener.onProgressChanged(xToValue(touchX));
						lastValue = touchX;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// xToValue clamps, so an unclamped down position still yields 0..maxValue.
				if (changeListener != null) {
					changeListener.onStopTrackingTouch(xToValue(touchX));
				}
				touching = false;
				invalidate();
				break;
			}
			return true;
		} else
			return false;
	}

	/**
	 * Moves only the fill's start; nothing is redrawn.
	 */
	public void setCurrentX(float value) {
		if (value <= 0) {
			progressX = 0;
		} else {
			progressX = valueToX(value);
		}
	}
	public void setList(MediaDatabase mediaDatabase) {
		this.mediaDatabase = mediaDatabase;
		this.invalidate();
	}

	public synchronized void setMax(float max) {
		maxValue = max;
	}

	/**
	 * Ignored during a drag so that updates do not move the thumb under the finger.
	 */
	public void setProgress(float value) {
		if (!touching) {
			Logger.debug("mSeekbar","setProgress value="+value);
			if (value <= 0) {
				touchX = 0;
			} else {
				touchX = valueToX(value);
			}
		}
		invalidate();
	}
	
	/**
	 * Passing false needs setList first, since it sets the MediaDatabase's isExecution. The redraw
	 * is posted to the Handler created with the view.
	 */
	public void setSingleBackGround(boolean single){
		singleBackground = single;
		if(!singleBackground){
			mediaDatabase.isExecution = true;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	public void setmOnSeekBarChangeListener(VolumeSeekListener bar) {
		this.changeListener = bar;
	}

}
