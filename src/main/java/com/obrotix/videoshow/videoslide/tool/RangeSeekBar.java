/*
 * Horizontal two-thumb range selector drawn on an ImageView. Each thumb's position is kept as a
 * fraction from 0 to 1, which is mapped to pixels for drawing and hit-testing and to numbers of
 * type T between the absolute bounds for callers. A touch-down picks the thumb under the finger.
 * Each later move turns the x coordinate back into a fraction, clamps it against the other thumb,
 * and reports both selected values and the moved thumb to the registered listener; release clears
 * the pressed thumb. The two fractions are saved and restored with the view's instance state.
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

public class RangeSeekBar<T extends Number> extends ImageView {
	private final Paint paint = new Paint();
	private Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(),
			R.drawable.trim_thumb);
	private Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(),
			R.drawable.trim_thumb);
	/**
	 * Field initializers run in declaration order, so the bitmaps must be decoded above this line;
	 * the thumb size then sets the touch slop, the side padding and the track thickness.
	 */
	private final float thumbWidth = thumbNormal.getWidth();
	private final float halfThumbWidth = 0.5f * thumbWidth;
	private final float halfThumbHeight = 0.5f * thumbNormal.getHeight();
	private final float trackHeight = halfThumbHeight * 0.3f;
	/**
	 * Side padding equals half a thumb, so a thumb centered at fraction 0 or 1 stays fully inside
	 * the view.
	 */
	private final float padding = halfThumbWidth;

	private final T absoluteMinValue, absoluteMaxValue;

	private final NumberConverter2 converter;
	private final double absoluteMinValuePrim;
	private final double absoluteMaxValuePrim;
	/**
	 * Selected range as fractions of the absolute span; the setters keep 0 ≤ min ≤ max ≤ 1.
	 */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	/**
	 * Thumb grabbed on touch-down, or null when no thumb is being dragged; onDraw uses it to
	 * choose the pressed bitmap.
	 */
	private RangeThumb pressedThumb = null;
	private boolean notifyWhileDragging = false;
	private RangeChangeListener2<T> listener;

	private boolean textTouch;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Without attributes the bounds are Float 0 and 100, with the whole range selected.
		if (attrs == null) {
			absoluteMinValue = (T) new Float(0.0f);
			absoluteMaxValue = (T) new Float(100.0f);
			absoluteMinValuePrim = absoluteMinValue.doubleValue();
			absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
			converter = NumberConverter2.of(absoluteMinValue);
			setSelectedMinValue((T) new Float(0.0f));
			setSelectedMaxValue((T) new Float(100.0f));
		} else {

			// Styleable indices 0 to 3 hold absolute min, absolute max, selected min and selected
			// max, defaulting to 0, 100, 0 and 100; the values are always built as Float whatever
			// T is.
			TypedArray a = getContext().obtainStyledAttributes(attrs, RangeSeekBarStyleable.RangeSeekBar, 0, 0);
			absoluteMinValue = (T) new Float(a.getFloat(0, 0));
			absoluteMaxValue = (T) new Float(a.getFloat(1, 100));

			absoluteMinValuePrim = absoluteMinValue.doubleValue();

			absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
			// Bounds and converter are assigned before the selected values because the setters
			// normalize against them. Min is set first, while the max fraction is still 1, so a
			// lower max cannot clamp it down.
			converter = NumberConverter2.of(absoluteMinValue);
			setSelectedMinValue((T) new Float(a.getFloat(2, 0)));
			setSelectedMaxValue((T) new Float(a.getFloat(3, 100)));
			a.recycle();
		}
	}

	public RangeSeekBar(T absoluteMinValue, T selectedMinValue, T absoluteMaxValue, T selectedMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMinValuePrim = absoluteMinValue.doubleValue();
		absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		converter = NumberConverter2.of(absoluteMinValue);
		setSelectedMinValue(selectedMinValue);
		setSelectedMaxValue(selectedMaxValue);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Full track: a gray bar from padding to width minus padding, vertically centered,
		// trackHeight thick.
		final RectF rect = new RectF(padding, .5f * (getHeight() - trackHeight), getWidth() - padding, .5f * (getHeight() + trackHeight));

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		canvas.drawRect(rect, paint);

		// The same rect is narrowed to the span between the two thumb centers and filled pink to
		// show the selection; the thumbs are drawn last so they sit on top.
		rect.left = normalizedToPixel(normalizedMinValue);
		rect.right = normalizedToPixel(normalizedMaxValue);

		paint.setColor(getResources().getColor(R.color.light_pink));

		canvas.drawRect(rect, paint);
		drawThumb(normalizedToPixel(normalizedMinValue), RangeThumb.MIN.equals(pressedThumb), canvas);
		drawThumb(normalizedToPixel(normalizedMaxValue), RangeThumb.MAX.equals(pressedThumb), canvas);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width;
		// With no width constraint the bar asks for 200 px; the height is the thumb bitmap's
		// height, capped by the parent's size unless that is unspecified.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = 200;
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		final int height = thumbNormal.getHeight();
		setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? height : Math.min(height, MeasureSpec
				.getSize(heightMeasureSpec)));
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable parcelable) {
		// Expects the Bundle built by onSaveInstanceState, with the parent state under SUPER and
		// the two fractions under MIN and MAX.
		final Bundle bundle = (Bundle) parcelable;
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
			// Hit-testing happens only on touch-down; later moves drag the thumb chosen here, and
			// a down away from both thumbs leaves pressedThumb null so moves are ignored.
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
				// 0 when the min thumb moved, 1 when the max thumb moved
				int changeThumb;
				if (RangeThumb.MIN.equals(pressedThumb)) {
					changeThumb = 0;
					setNormalizedMinValue(pixelToNormalized(event.getX()));
				} else if (RangeThumb.MAX.equals(pressedThumb)) {
					changeThumb = 1;
					setNormalizedMaxValue(pixelToNormalized(event.getX()));
				} else {
					changeThumb = 0;
				}
				// The listener is called on every move while a thumb is held, with both fractions
				// converted back to T.
				if (listener != null) {
					listener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue(), changeThumb);
				}
			}
			break;
		default:
			break;
		}

		// Returning true for every action consumes the gesture, so the view keeps receiving move
		// and up events after the down.
		return true;
	}

	private void drawThumb(final float screenCoord, final boolean pressed, final Canvas canvas) {
		// The bitmap is centered horizontally on the given x and vertically in the view.
		canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord - halfThumbWidth, .5f * getHeight() - halfThumbHeight, paint);
	}

	private RangeThumb thumbAtPosition(final float touchX) {

		final boolean minThumbPressed = isNearThumb(touchX, normalizedMinValue);
		final boolean maxThumbPressed = isNearThumb(touchX, normalizedMaxValue);

		// Example for overlapping thumbs: x 300 on a 400 px view gives 0.75 > 0.5, so MIN is taken
		// and can be dragged left.
		if (minThumbPressed && maxThumbPressed) {
			// if both thumbs are pressed (they lie on top of each other),
			// choose the one with more room to drag. this avoids "stalling" the
			// thumbs in a corner, not being able to drag them apart anymore.
			return (touchX / getWidth() > 0.5f) ? RangeThumb.MIN : RangeThumb.MAX;
		} else if (minThumbPressed) {
			return RangeThumb.MIN;
		} else if (maxThumbPressed) {
			return RangeThumb.MAX;
		} else {
			return null;
		}
	}

	private boolean isNearThumb(final float coord, final double normalizedThumbValue) {
		// A touch counts as on a thumb when its x lies within half a thumb width of the thumb's
		// center; y is ignored.
		return (Math.abs(coord - normalizedToPixel(normalizedThumbValue))) <= halfThumbWidth;
	}

	private T normalizedToValue(final double normalized) {
		// Linear interpolation between the bounds, e.g. bounds 0 and 100 with fraction 0.25 give
		// 25, which is passed to converter.toValue.
		return (T) converter.toValue(absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim));
	}

	private double pixelToNormalized(final float coord) {
		final int width = getWidth();
		if (width <= 2 * padding) {
			// prevent division by zero, simply return 0.
			return 0d;
		} else {
			// Example: width 500 and padding 20 put x 260 at 240 / 460 ≈ 0.52; touches in the
			// padding clamp to 0 or 1.
			final double result = (coord - padding) / (width - 2 * padding);
			return Math.min(1d, Math.max(0d, result));
		}
	}

	private float normalizedToPixel(final double value) {
		// Inverse of pixelToNormalized: fraction 0 maps to padding and 1 to width minus padding.
		return (float) (padding + value * (getWidth() - 2 * padding));
	}

	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	public T getAbsoluteMinValue() {
		return absoluteMinValue;
	}

	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	public void setNormalizedMaxValue(final double value) {
		// Clamped to at least the min fraction and to [0, 1], so the max thumb cannot cross the
		// min thumb; e.g. min 0.4 with request 0.3 leaves max at 0.4.
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		invalidate();
	}

	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	public void setNormalizedMinValue(final double value) {
		// Mirror of the max setter: the min fraction is capped at the max fraction and kept within
		// [0, 1].
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
		invalidate();
	}

	public void setNotifyWhileDragging(final boolean flag) {
		notifyWhileDragging = flag;
	}

	public void setOnRangeSeekBarChangeListener(final RangeChangeListener2<T> listener) {
		this.listener = listener;
	}

	public void setSelectedMaxValue(final T value) {
		// A zero-width span cannot be normalized, so the max thumb is pinned to the right end.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {

			setNormalizedMaxValue(1d);
		} else {

			setNormalizedMaxValue(valueToNormalized(value));
		}
	}

	public void setSelectedMinValue(final T value) {
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {

			setNormalizedMinValue(0d);
		} else {

			setNormalizedMinValue(valueToNormalized(value));
		}
	}

	private double valueToNormalized(final T value) {
		if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {

			return 0d;
		}
		// Values outside the bounds give fractions outside [0, 1], which the normalized setters
		// then clamp.
		return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
	}

	public void setTextTouch(boolean textTouch) {

		this.textTouch = textTouch;
	}

}
