/*
 * Makes the image square by using its resolved width for both dimensions. After each measure it
 * reports the default width and height, taken before squaring, to an optional listener.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private SizeChangeListener listener;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
				getDefaultSize(height, heightMeasureSpec));
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		int childWidthSize = width;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		// The width spec is passed for the height as well. Example: a 300x500 default becomes
		// exactly 300x300, while the listener still gets 300 and 500.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);

		if (null != listener) {
			listener.onSizeChanged(width, height);
		}

	}

	public void setOnMeasureListener(SizeChangeListener listener) {
		this.listener = listener;
	}
}
