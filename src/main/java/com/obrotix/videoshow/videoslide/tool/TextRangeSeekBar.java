/*
 * Two-thumb trim-style range selector. Thumb positions are fractions from 0 to 1, mapped to pixels
 * with the view width and mapped back from touches with the display width. The fraction setters
 * keep a minimum gap between the thumbs. Dragging reports the selected values of type T and the
 * moved thumb to a RangeChangeListener3, and setNormalizedRange lets callers place both thumbs at
 * once. The selection is drawn as a filled, white-outlined box between the thumb centers, and both
 * fractions survive instance-state save and restore.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bramerel.cache.RangeSeekBarStyleable;
import com.obrotix.videoshow.videoslide.R;

public class TextRangeSeekBar<T extends Number> extends ImageView {

	private final Paint paint = new Paint();
	private final Bitmap thumbNormal = BitmapFactory.decodeResource(
			getResources(), R.drawable.seek_thumb_normal);
	private final Bitmap thumbPressed = BitmapFactory.decodeResource(
			getResources(), R.drawable.seek_thumb_pressed);
	private final float thumbWidth = thumbNormal.getWidth();
	private final float halfThumbWidth = 0.5f * thumbWidth;
	private final float halfThumbHeight = 0.5f * thumbNormal.getHeight();
	private final float trackHeight = halfThumbHeight * 0.3f;
	private final float padding = halfThumbWidth;
	private final T absoluteMinValue, absoluteMaxValue;
	private final NumberConverter2 converter;
	private final double absoluteMinValuePrim;
	private final double absoluteMaxValuePrim;
	/**
	 * Width used to turn a touch x into a fraction; it is the display width, not the view width
	 * used by normalizedToPixel.
	 */
	private int screenWidth;
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	/**
	 * Thumb being dragged: chosen on touch-down, cleared on up or cancel.
	 */
	public Thumb pressedThumb = null;
	private boolean notifyWhileDragging = false;
	private RangeChangeListener3<T> listener;

	private boolean textTouch;

	/**
	 * Fill colour of the selected box, read from resources in both constructors.
	 */
	private int progressBgColor = 0;

	public TextRangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null) {
			absoluteMinValue = (T) new Float(0.0f);
			absoluteMaxValue = (T) new Float(100.0f);
			absoluteMinValuePrim = absoluteMinValue.doubleValue();
			absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
			converter = NumberConverter2.of(absoluteMinValue);
			setSelectedMinValue((T) new Float(0.0f));
			setSelectedMaxValue((T) new Float(100.0f));
		} else {

			// Indices 0 to 3 are read as absolute min, absolute max, selected min and selected
			// max, all built as Float.
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					RangeSeekBarStyleable.RangeSeekBar, 0, 0);
			absoluteMinValue = (T) new Float(
					a.getFloat(0, 0));
			absoluteMaxValue = (T) new Float(
					a.getFloat(1, 100));

			absoluteMinValuePrim = absoluteMinValue.doubleValue();
			absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
			// Bounds and converter come first. Min is then set while the max fraction is still 1,
			// so it is capped at 0.95, and max is forced at least 0.03 above it.
			converter = NumberConverter2.of(absoluteMinValue);
			setSelectedMinValue((T) new Float(
					a.getFloat(2, 0)));
			setSelectedMaxValue((T) new Float(
					a.getFloat(3, 100)));
			a.recycle();
		}

		// screenWidth comes from the display metrics; while it is 0, pixelToNormalized returns 0.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		progressBgColor = getResources()
				.getColor(R.color.seekbar_progress_bg);
	}

	public TextRangeSeekBar(T absoluteMinValue, T selectedMinValue,
			T absoluteMaxValue, T selectedMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		this.absoluteMinValuePrim = absoluteMinValue.doubleValue();
		this.absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		converter = NumberConverter2.of(absoluteMinValue);
		this.setSelectedMinValue(selectedMinValue);
		this.setSelectedMaxValue(selectedMaxValue);

		screenWidth = getResources().getDisplayMetrics().widthPixels;

		progressBgColor = getResources()
				.getColor(R.color.seekbar_progress_bg);
	}

	private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
		canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord
				- halfThumbWidth, .5f * getHeight() - halfThumbHeight, paint);
	}

	private boolean isNearThumb(float coord, double normalizedThumbValue) {
		return (Math.abs(coord - normalizedToPixel(normalizedThumbValue))) <= halfThumbWidth;
	}

	private Thumb thumbAtPosition(float touchX) {

		boolean minThumbPressed = isNearThumb(touchX, normalizedMinValue);
		boolean maxThumbPressed = isNearThumb(touchX, normalizedMaxValue);

		// Example: x 100 on a 400 px view gives 0.25, so the MAX thumb is taken.
		if (minThumbPressed && maxThumbPressed) {
			// if both thumbs are pressed (they lie on top of each other),
			// choose the one with more room to drag. this avoids "stalling"
			// the
			// thumbs in a corner, not being able to drag them apart anymore.
			return (touchX / getWidth() > .5f) ? (Thumb.MIN)
					: Thumb.MAX;
		} else if (minThumbPressed) {
			return Thumb.MIN;
		} else if (maxThumbPressed) {
			return Thumb.MAX;
		} else {
			return null;
		}
	}

	public double pixelToNormalized(float coord) {
		if (screenWidth <= 2 * padding) {
			// prevent division by zero, simply return 0.
			return 0d;
		} else {
			// Example: screenWidth 1080 and padding 30 map x 540 to 510 / 1020 = 0.5; results are
			// clamped to [0, 1].
			double result = (coord - padding) / (screenWidth - 2 * padding);
			return Math.min(1d, Math.max(0d, result));
		}
	}

	public double valueToNormalized(T value) {
		if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {

			return 0d;
		}
		return (value.doubleValue() - absoluteMinValuePrim)
				/ (absoluteMaxValuePrim - absoluteMinValuePrim);
	}

	public T normalizedToValue(double normalized) {
		// Linear interpolation between the bounds; the result is passed through converter.toValue.
		return (T) converter.toValue(absoluteMinValuePrim + normalized
				* (absoluteMaxValuePrim - absoluteMinValuePrim));
	}

	public void setNormalizedRange(double minValue, double maxValue) {
		// Both fractions are stored as given, without the clamping and gap of the single setters,
		// and the listener is then called with thumb 0. There is no null check here, so a listener
		// must be registered first.
		normalizedMinValue = minValue;
		normalizedMaxValue = maxValue;
		invalidate();
		listener.onRangeChanged(this, getSelectedMinValue(),
				getSelectedMaxValue(), 0);
	}

	public float normalizedToPixel(double value) {
		// Thumb center for a fraction: padding plus that fraction of the view width minus both
		// paddings.
		return (float) (padding + value * (getWidth() - 2 * padding));
	}

	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	public T getAbsoluteMinValue() {
		return absoluteMinValue;
	}

	public double getNormalizedMaxValue() {
		return normalizedMaxValue;
	}

	public double getNormalizedMinValue() {
		return normalizedMinValue;
	}

	public void setNormalizedMaxValue(double maxValue) {
		// The max fraction stays at least 0.03 above min and within [0, 1]; e.g. min 0.2 with
		// request 0.21 gives 0.23, and a min above 0.97 pins max at 1.
		normalizedMaxValue = Math.max(0d,
				Math.min(1d, Math.max(maxValue, normalizedMinValue+0.03)));

		invalidate();
	}

	public void setNormalizedMinValue(double minValue) {
		// The min fraction stays at least 0.05 below max and within [0, 1]; e.g. max 0.5 with
		// request 0.48 gives 0.45.
		normalizedMinValue = Math.max(0d,
				Math.min(1d, Math.min(minValue, normalizedMaxValue-0.05)));

		invalidate();
	}

	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	public void setNotifyWhileDragging(boolean flag) {
		notifyWhileDragging = flag;
	}

	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	public float getpadding() {
		return padding;
	}

	public void setOnRangeSeekBarChangeListener(RangeChangeListener3<T> listener) {
		this.listener = listener;
	}

	public void setSelectedMaxValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {

			setNormalizedMaxValue(1d);
		} else {

			setNormalizedMaxValue(valueToNormalized(value));
		}
	}

	public void setSelectedMinValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {

			setNormalizedMinValue(0d);
		} else {

			setNormalizedMinValue(valueToNormalized(value));
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// The left set here is overwritten below; the box runs from the top of the view to one
		// pixel above its bottom.
		RectF rect = new RectF(padding + normalizedToPixel(normalizedMinValue),
				0, 0, this.getHeight() - 1);

		rect.left = this.normalizedToPixel(normalizedMinValue);
		rect.right = this.normalizedToPixel(normalizedMaxValue);
		// The box is filled first, then stroked white with the same rect so the outline sits on
		// the selection edges; the thumbs come last to stay on top.
		paint.setColor(progressBgColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rect, paint);
		drawThumb(this.normalizedToPixel(normalizedMinValue),
				Thumb.MIN.equals(pressedThumb), canvas);
		drawThumb(this.normalizedToPixel(normalizedMaxValue),
				Thumb.MAX.equals(pressedThumb), canvas);
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable parcelable) {
		final Bundle bundle = (Bundle) parcelable;
		// Expects the Bundle from onSaveInstanceState, with the parent state under SUPER and the
		// fractions under MIN and MAX.
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = thumbAtPosition(event.getX());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = null;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != null) {
				
				// The listener is told after the fraction is clamped, with 0 for MIN and 1 for
				// MAX, so it sees the stored value rather than the raw touch.
				if (Thumb.MIN.equals(pressedThumb)) {
					setNormalizedMinValue(pixelToNormalized(event.getX()));
					
					if (listener != null) {
						listener.onRangeChanged(this, getSelectedMinValue(),
								getSelectedMaxValue(), 0);
					}
				} else if (Thumb.MAX.equals(pressedThumb)) {
					setNormalizedMaxValue(pixelToNormalized(event.getX()));
					
					if (listener != null) {
						listener.onRangeChanged(this, getSelectedMinValue(),
								getSelectedMaxValue(), 1);
					}
				}
			}
			break;
		default:
			break;
		}
		// Consuming every action keeps the move and up events coming to this view after the down.
		return true;
	}

	public void setTextTouch(boolean textTouch) {

		this.textTouch = textTouch;
	}

}
