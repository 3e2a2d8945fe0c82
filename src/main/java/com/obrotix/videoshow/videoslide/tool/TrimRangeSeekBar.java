/*
 * Horizontal range bar with two thumbs that picks a sub-range of an absolute numeric range. The
 * selection is held as two fractions, normalizedMin ≤ normalizedMax, both in [0,1]. normalize and
 * denormalize convert those fractions to and from absolute values of type T. normalizedToPixel and
 * pixelToNormalized map them to x positions inset by half a thumb width. A touch first picks a
 * thumb with thumbAt and then moves it through the clamping setters. The listener is told when a
 * drag starts, when the value changes by more than 0.1, and when the drag ends. The two fractions
 * are saved and restored through a Bundle.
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

public class TrimRangeSeekBar<T extends Number> extends ImageView {
	private final Paint paint = new Paint();
	/**
	 * Both bitmaps are decoded from the same drawable, so a pressed thumb looks the same as a
	 * released one. The sizes below are read from thumbImage while fields are initialised, so this
	 * decode must come first.
	 */
	private Bitmap thumbImage = BitmapFactory.decodeResource(getResources(),
			R.drawable.trim_thumb);
	private Bitmap thumbImagePressed = BitmapFactory.decodeResource(
			getResources(), R.drawable.trim_thumb);
	private final float thumbWidth = thumbImage.getWidth();
	private final float thumbHalfWidth = 0.5f * thumbWidth;
	private final float thumbHalfHeight = 0.5f * thumbImage.getHeight();
	/**
	 * The track is 95% of the thumb height and is centred vertically.
	 */
	private final float trackHeight = 0.95f * thumbImage.getHeight();
	/**
	 * Insetting the track by half a thumb width keeps a thumb at 0 or 1 fully inside the view.
	 */
	private final float thumbPadding = thumbHalfWidth;
	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	private final NumberConverter2 converter;
	private final double absoluteMinDouble;
	private final double absoluteMaxDouble;
	private double normalizedMin = 0;
	private double normalizedMax = 1;
	private RangeThumb pressedThumb = null;
	private boolean notifyWhileDragging = false;
	private RangeSeekBarListener<T> rangeListener;
	/**
	 * Values last reported to the listener, used to throttle change callbacks while dragging.
	 */
	private Number lastMinValue = 0;
	private Number lastMaxValue = 0;
	/**
	 * 0 means the MIN thumb and 1 means the MAX thumb is the one being dragged.
	 */
	int activeThumb = 0;
	private boolean textTouch;

	/**
	 * The converter and absolute bounds must be set before the selected values, because normalize
	 * reads them. Min is set before max: the min is clamped against the starting max of 1, then
	 * the max against the new min. With range 0..100, selected min 80 and max 20 both end at 0.8.
	 */
	public TrimRangeSeekBar(T absoluteMinValue, T selectedMinValue,
			T absoluteMaxValue, T selectedMaxValue, Context context) {
		super(context);

		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMinDouble = this.absoluteMinValue.doubleValue();
		absoluteMaxDouble = this.absoluteMaxValue.doubleValue();
		converter = NumberConverter2.of(this.absoluteMinValue);

		setSelectedMinValue(selectedMinValue);
		setSelectedMaxValue(selectedMaxValue);
	}

	/**
	 * Attribute indices 0 to 3 hold the absolute min, absolute max, selected min and selected max,
	 * with defaults 0, 100, 0 and 100. Every value is created as a Float whatever T is, so values
	 * read back from this bar are Floats.
	 */
	public TrimRangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(attrs==null){
			this.absoluteMinValue = (T) new Float(0f);
			this.absoluteMaxValue = (T) new Float(100f);
			absoluteMinDouble = this.absoluteMinValue.doubleValue();
			absoluteMaxDouble = this.absoluteMaxValue.doubleValue();
			converter = NumberConverter2.of(this.absoluteMinValue);

			setSelectedMinValue((T) new Float(0f));
			setSelectedMaxValue((T) new Float(100f));
		}else{
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					RangeSeekBarStyleable.RangeSeekBar, 0, 0);
			this.absoluteMinValue = (T) new Float(typedArray.getFloat(0, 0f));
			this.absoluteMaxValue = (T) new Float(typedArray.getFloat(1, 100f));
			absoluteMinDouble = this.absoluteMinValue.doubleValue();
			absoluteMaxDouble = this.absoluteMaxValue.doubleValue();
			converter = NumberConverter2.of(this.absoluteMinValue);

			setSelectedMinValue((T) new Float(typedArray.getFloat(2, 0f)));
			setSelectedMaxValue((T) new Float(typedArray.getFloat(3, 100f)));

			typedArray.recycle();
		}

	}

	/**
	 * A zero-width range returns 0 instead of dividing by zero. Range 0..100 and value 25 give
	 * 0.25.
	 */
	private double normalize(T value) {
		return 0d == absoluteMaxDouble - absoluteMinDouble ? 0d
				: (value.doubleValue() - absoluteMinDouble)
						/ (absoluteMaxDouble - absoluteMinDouble);
	}

	/**
	 * Width 300 with padding 20 maps 0.5 to 20 + 0.5 × 260 = 150.
	 */
	private float normalizedToPixel(double normalizedValue) {
		return (float) (thumbPadding + normalizedValue
				* (getWidth() - 2 * thumbPadding));
	}

	/**
	 * The result is clamped to [0,1], so touches in the padding or beyond the view pin to an end.
	 * A view no wider than two paddings maps everything to 0.
	 */
	private double pixelToNormalized(float pixelValue) {
		int width = getWidth();
		if (width <= 2 * thumbPadding) {
			return 0;
		} else {
			double result = (pixelValue - thumbPadding)
					/ (width - 2 * thumbPadding);
			return Math.min(1d, Math.max(0d, result));
		}
	}

	/**
	 * When both thumbs are within reach, a touch right of the centre picks MIN and a touch left of
	 * it picks MAX. Min can't pass max, so for thumbs stacked at the right only MIN can move left,
	 * and the reverse holds at the left end. Null means no thumb was hit.
	 */
	private RangeThumb thumbAt(float x) {
		boolean coordinateInThumbMinRange;
		boolean coordinateInThumbMaxRange;
		RangeThumb result = null;

		coordinateInThumbMinRange = isInThumbRange(x, normalizedMin);
		coordinateInThumbMaxRange = isInThumbRange(x, normalizedMax);

		if (coordinateInThumbMinRange && coordinateInThumbMaxRange) {
			result = (x / getWidth() > 0.5f) ? RangeThumb.MIN
					: RangeThumb.MAX;
		} else if (coordinateInThumbMinRange) {
			result = RangeThumb.MIN;
		} else if (coordinateInThumbMaxRange) {
			result = RangeThumb.MAX;
		}

		return result;
	}

	/**
	 * The converter builds a value of the same Number type as the absolute minimum.
	 */
	private T denormalize(double v) {
		return (T) converter.toValue(absoluteMinDouble + v
				* (absoluteMaxDouble - absoluteMinDouble));
	}

	private boolean isInThumbRange(float x, double normalizedThumbValue) {
		return Math.abs(x - normalizedToPixel(normalizedThumbValue)) <= thumbHalfWidth;
	}

	/**
	 * The bitmap is centred on screenCoord horizontally and on the view's middle vertically.
	 */
	private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
		canvas.drawBitmap(pressed ? thumbImagePressed : thumbImage, screenCoord
				- thumbHalfWidth, 0.5f * getHeight() - thumbHalfHeight, paint);
	}

	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	public T getAbsoluteMinValue() {
		return absoluteMinValue;
	}

	public T getSelectedMaxValue() {
		return denormalize(normalizedMax);
	}

	public T getSelectedMinValue() {
		return denormalize(normalizedMin);
	}

	/**
	 * Draw order matters: the gray full track first, then the pink selected span over it, then
	 * both thumbs on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		RectF rect = new RectF(thumbPadding, (getHeight() - trackHeight) * 0.5f,
				getWidth() - thumbPadding, (getHeight() + trackHeight) * 0.5f);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		canvas.drawRect(rect, paint);

		rect.left = normalizedToPixel(normalizedMin);
		rect.right = normalizedToPixel(normalizedMax);

		paint.setColor(getResources().getColor(R.color.light_pink));
		canvas.drawRect(rect, paint);

		drawThumb(normalizedToPixel(normalizedMin),
				RangeThumb.MIN.equals(pressedThumb), canvas);
		drawThumb(normalizedToPixel(normalizedMax),
				RangeThumb.MAX.equals(pressedThumb), canvas);

	}

	/**
	 * An unspecified width falls back to 200 pixels. The height is the thumb height, shrunk to fit
	 * any given limit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 200;
		if (MeasureSpec.UNSPECIFIED != MeasureSpec
				.getMode(widthMeasureSpec)) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		int height = thumbImage.getHeight();
		if (MeasureSpec.UNSPECIFIED != MeasureSpec
				.getMode(heightMeasureSpec)) {
			height = Math.min(height,
					MeasureSpec.getSize(heightMeasureSpec));
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * The parcel must be the Bundle built by onSaveInstanceState. The fractions are restored
	 * directly, without clamping or invalidating.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable parcel) {
		Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMin = bundle.getDouble("MIN");
		normalizedMax = bundle.getDouble("MAX");
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMin);
		bundle.putDouble("MAX", normalizedMax);
		return bundle;
	}

	/**
	 * On down, the hit thumb jumps to the touch point. onRangeStart fires on every down, even when
	 * no thumb was hit. On up or cancel, the thumb takes its final position and activeThumb is
	 * reset to 0 before onRangeEnd runs, so that callback always receives 0. On move, a change is
	 * reported only when the value has moved more than 0.1 in absolute units since the last
	 * report. For example, 10.00 to 10.05 is silent and 10.15 fires. Every event is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = thumbAt(event.getX());
			invalidate();
			if (RangeThumb.MIN.equals(pressedThumb)) {
				setNormalizedMinValue(pixelToNormalized(event.getX()));
				activeThumb = 0;
				lastMinValue = getSelectedMinValue();
			} else if (RangeThumb.MAX.equals(pressedThumb)) {
				setNormalizedMaxValue(pixelToNormalized(event.getX()));
				activeThumb = 1;
				lastMaxValue = getSelectedMaxValue();
			}
			if(rangeListener!=null){
				rangeListener.onRangeStart(this,
						getSelectedMinValue(), getSelectedMaxValue(), activeThumb);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedThumb != null) {
				pressedThumb = null;
				invalidate();
				if (activeThumb == 0) {
					setNormalizedMinValue(pixelToNormalized(event.getX()));
				} else if (activeThumb == 1) {
					setNormalizedMaxValue(pixelToNormalized(event.getX()));
				}
				activeThumb = 0;
				if(rangeListener!=null){
					rangeListener.onRangeEnd(this,
							getSelectedMinValue(), getSelectedMaxValue(),activeThumb);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != null) {
				boolean changed = false;
				if (activeThumb == 0) {
					setNormalizedMinValue(pixelToNormalized(event.getX()));
					if (Math.abs(lastMinValue.floatValue() - getSelectedMinValue().floatValue()) > 0.1f) {
						changed = true;
						lastMinValue =  getSelectedMinValue();
					}
				} else if (activeThumb == 1) {
					setNormalizedMaxValue(pixelToNormalized(event.getX()));
					if (Math.abs(lastMaxValue.floatValue() - getSelectedMaxValue().floatValue()) > 0.1f) {
						changed = true;
						lastMaxValue = getSelectedMaxValue();
					}
				}
				if (changed) {
					if(rangeListener!=null){
						rangeListener.onRangeChanged(this,
								getSelectedMinValue(), getSelectedMaxValue(),activeThumb);
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * The value is held at or above normalizedMin, then clamped to [0,1]. With min 0.4, a value of
	 * 0.2 gives 0.4.
	 */
	public void setNormalizedMaxValue(double value) {
		normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
		invalidate();
	}

	/**
	 * The value is held at or below normalizedMax, then clamped to [0,1]. With max 0.6, a value of
	 * 0.9 gives 0.6.
	 */
	public void setNormalizedMinValue(double value) {
		normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
		invalidate();
	}

	public void setNotifyWhileDragging(boolean flag) {
		notifyWhileDragging = flag;
	}

	public void setOnRangeSeekBarChangeListener(RangeSeekBarListener<T> listener) {
		this.rangeListener = listener;
	}

	/**
	 * With a zero-width range, the max thumb sits at the right end.
	 */
	public void setSelectedMaxValue(T value) {
		if (0 == (absoluteMaxDouble - absoluteMinDouble)) {
			setNormalizedMaxValue(1d);
		} else {
			setNormalizedMaxValue(normalize(value));
		}
	}

	/**
	 * With a zero-width range, the min thumb sits at the left end.
	 */
	public void setSelectedMinValue(T value) {
		/* check if they are equal */
		if (0 == (absoluteMaxDouble - absoluteMinDouble)) {
			setNormalizedMinValue(0d);
		} else {
			setNormalizedMinValue(normalize(value));
		}
	}

	public void setTextTouch(boolean textTouch) {
		this.textTouch = textTouch;
	}

}
