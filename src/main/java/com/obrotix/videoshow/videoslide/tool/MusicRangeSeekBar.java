package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.R;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 *
 * @param <T> The Number type of the range values.
 */
public class MusicRangeSeekBar<T extends Number> extends ImageView {

    private boolean isTextTouch;

    private Float musicCount = 0f;

    private final T absoluteMinValue, absoluteMaxValue;
    private final Bitmap thumbBitmap;
    private final Bitmap thumbPressedBitmap;
    private final float thumbWidth;
    private final float thumbHalfWidth;
    private final float thumbHalfHeight;
    private final float thumbQuarterHeight;
    private final float padding;
    /**
     * min value and max value for calculate
     */
    private final double absoluteMinValuePrim;

    private final double absoluteMaxValuePrim;

    private final NumberConverter2 converter;
    // Normalized (0-1) coordinates of the thumbs;
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private Thumb pressedThumb = null;
    private final Paint paint = new Paint();
    private RangeChangeListener<T> rangeChangeListener;
    // Stored only; the rangeChangeListener is notified while dragging regardless
    private boolean notifyWhileDragging = false;
    // Listener
    private SingleValueChangeListener<T> leftRangeChangeListener;

    public MusicRangeSeekBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        if(attrs==null) {
            absoluteMinValue=(T)new Float(0);
            absoluteMaxValue=(T)new Float(100);

            absoluteMinValuePrim = absoluteMinValue.doubleValue();
            absoluteMaxValuePrim = absoluteMaxValue.doubleValue();

            converter = NumberConverter2.of(absoluteMinValue);

            setSelectedMinValue((T)new Float(0));
            setSelectedMaxValue((T)new Float(100));
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, com.bramerel.cache.RangeSeekBarStyleable.RangeSeekBar, 0, 0);

            absoluteMinValue= (T) new Float(a.getFloat(0, 0));
            absoluteMaxValue= (T) new Float(a.getFloat(1, 100));

            absoluteMinValuePrim = absoluteMinValue.doubleValue();
            absoluteMaxValuePrim = absoluteMaxValue.doubleValue();

            converter = NumberConverter2.of(absoluteMinValue);

            setSelectedMinValue((T) new Float(a.getFloat(2, 0)));
            setSelectedMaxValue((T) new Float(a.getFloat(3, 100)));
            a.recycle();
        }
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_trim_thumb);
        thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_trim_thumb);
        thumbWidth = thumbBitmap.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbBitmap.getHeight();
        thumbQuarterHeight = 0.5f * thumbHalfHeight;
        padding = thumbHalfWidth;
    }

    /**
     * Creates a new RangeSeekBar.
     *
     * @param absoluteMinValue The minimum value of the selectable range.
     * @param absoluteMaxValue The maximum value of the selectable range.
     */
    public MusicRangeSeekBar(T absoluteMinValue, T minValue,T absoluteMaxValue,T maxValue, Context context) {
        super(context);

        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;

        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        converter = NumberConverter2.of(absoluteMinValue);
        setSelectedMinValue(minValue);
        setSelectedMaxValue(maxValue);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_trim_thumb);
        thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_trim_thumb);
        thumbWidth = thumbBitmap.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbBitmap.getHeight();
        thumbQuarterHeight = 0.5f * thumbHalfHeight;
        padding = thumbHalfWidth;
    }

    /**
     * @return the thumb under the given x position, null if none
     */
    private Thumb getPressedThumb(float touchX) {

        boolean minThumbPressed = isThumbNear(touchX, normalizedMinValue);
        boolean maxThumbPressed = isThumbNear(touchX, normalizedMaxValue);

        // When the thumbs overlap, a touch on the right half picks MIN and one on the left half
        // picks MAX, so the picked thumb can always be dragged away from the other.
        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other),
            // choose the one with more room to drag. this avoids "stalling" the
            // thumbs in a corner, not being able to drag them apart anymore.
            return (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            return Thumb.MIN;
        } else if (maxThumbPressed) {
            return Thumb.MAX;
        }
        return null; // no thumb is pressed

    }

    /**
     * @param screenCoord value to translate
     * @return translated value
     */
    public double screenToNormalized(float screenCoord) {
        // Converts a pixel x to 0..1 inside the padded track and clamps it. Example: width 400,
        // padding 20, x 200 gives 180/360 = 0.5.
        int width = getWidth();
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = (screenCoord - padding) / (width - 2 * padding);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Converts actual value to a normalized value.
     *
     * @param value actual value
     * @return normalized value
     */
    public double normalizeValue(T value) {
        double result = 0d;
        // A zero-width range maps every value to 0.
        if (0d != absoluteMaxValuePrim - absoluteMinValuePrim) {
            result = (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
        }
        return result;
    }

    /**
     * Converts a normalized value to a actual object value.
     *
     * @param normalized normalized value
     * @return The actual object value
     */
    public T denormalizeValue(double normalized) {
        return (T) converter.toValue(absoluteMinValuePrim + (absoluteMaxValuePrim - absoluteMinValuePrim) * normalized);
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param normalizedCoord normalized coordinate
     * @return screen space coordinate
     */
    public float normalizedToScreen(double normalizedCoord) {
        // Inverse of screenToNormalized: 0 maps to padding and 1 maps to width - padding, so the
        // thumb centre stays inside the view.
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return denormalizeValue(normalizedMaxValue);
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return denormalizeValue(normalizedMinValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw the seek bar line
        RectF rect = new RectF(padding, 0.6f * (getHeight() - thumbQuarterHeight), getWidth() - padding,
                0.46f * (getHeight() + thumbQuarterHeight));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.seekbar_noprogress_bg));

        canvas.drawRect(rect, paint);

        //draw the seek bar progress line
        rect.left = normalizedToScreen(normalizedMinValue);
        rect.right = normalizedToScreen(normalizedMaxValue);
        paint.setColor(getResources().getColor(R.color.seekbar_progress_bg));
        canvas.drawRect(rect, paint);


        drawThumb(normalizedToScreen(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
        drawThumb(normalizedToScreen(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        // With no width limit the default is 200px. Height is the thumb bitmap's height, reduced
        // to the limit if one is given.
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height = thumbBitmap.getHeight();
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Assumes the parcel is the Bundle written by onSaveInstanceState.
        final Bundle bundle = (Bundle) parcel;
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
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops the parent (for example a scrolling container) from taking over the
                // gesture while a thumb may be dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                pressedThumb = getPressedThumb(event.getX());
                invalidate();
            }
            break;
            // On release, the left listener is told only about a MIN-thumb drag. The range
            // listener is told on every release or cancel, even if nothing was pressed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Thumb.MIN.equals(pressedThumb) && leftRangeChangeListener != null) {
                    leftRangeChangeListener.onValueChanged(this, getSelectedMinValue());
                }
                pressedThumb = null;
                invalidate();
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {

                    if (Thumb.MIN.equals(pressedThumb)) {
                        setNormalizedMinValue(screenToNormalized(event.getX()));
                    } else if (Thumb.MAX.equals(pressedThumb)) {
                        setNormalizedMaxValue(screenToNormalized(event.getX()));
                    }
                    if (rangeChangeListener != null) {
                        rangeChangeListener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets normalized max value to value so that 0 <= value <= 1. The View will get invalidated when
     * calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        // Max never drops below the current min and stays inside [0,1]; setNormalizedMinValue
        // mirrors this. So setting min before max can be clipped by an old max.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= 1. The View will get invalidated when
     * calling this method.
     *
     * @param value The new min value to set.
     */
    public void setNormalizedMinValue(double value) {
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(RangeChangeListener<T> listener) {
        this.rangeChangeListener = listener;
    }

    public void setOnLeftRangeSeekBarChangeListener(SingleValueChangeListener<T> listener) {
        this.leftRangeChangeListener = listener;
    }

    /**
     * Sets value of min thumb so that absoluteMinValue <= minValue <= absoluteMaxValue. The View will
     * get invalidated when calling this method.
     *
     * @param minValue The new min value to set.
     */
    public void setSelectedMinValue(T minValue) {

        if (0d == absoluteMaxValuePrim - absoluteMinValuePrim) { // prevent division by zero
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(normalizeValue(minValue));
        }
    }

    /**
     * Sets value of max thumb so that absoluteMinValue <= maxValue <= absoluteMaxValue. The View will
     * get invalidated when calling this method.
     *
     * @param maxValue The new max value to set.
     */
    public void setSelectedMaxValue(T maxValue) {
        if (0d == absoluteMaxValuePrim - absoluteMinValuePrim) { // prevent division by zero
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(normalizeValue(maxValue));
        }
    }

    /**
     * Stores the flag only; the rangeChangeListener is always notified while the user is still
     * dragging a thumb. Default is false.
     *
     * @param flag the new value of the flag
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Draws the thumb image on canvas.
     *
     * @param screenCoord The x coordinate of the thumb's center.
     * @param pressed     Is the thumb currently in "pressed" state?
     * @param canvas      The canvas to draw upon.
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? thumbPressedBitmap : thumbBitmap, screenCoord - thumbHalfWidth, 0.5f * getHeight() - thumbHalfHeight, paint);
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized
     * thumb x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isThumbNear(float touchX, double normalizedThumbValue) {
        // A touch counts as on a thumb within half the thumb bitmap's width of its centre.
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
    }

    public void setTextTouch(boolean isTextTouch) {
        this.isTextTouch = isTextTouch;
    }
    
    public void setmusicCount(Float musicCount) {
    	this.musicCount = musicCount;
    	invalidate();
	}

}
