package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obrotix.videoshow.videoslide.R;

/**
 * An on/off switch: one button whose background is R.drawable.on or R.drawable.off. A tap flips
 * it and tells the SwitchCheckedListener; setValue sets it without telling.
 */
public class MySwichView extends FrameLayout {
    /**
     * Starts false, matching the off drawable the constructor sets.
     */
    boolean checked;
    SwitchCheckedListener listener;
    View switchButton;

    public MySwichView(Context context) {
        this(context, null);
    }

    public MySwichView(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchButton = new View(context);
        switchButton.setBackgroundResource(R.drawable.off);
        addView(switchButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The whole frame takes the tap, not only the inner button view.
        setOnClickListener(new SwitchClickListener(this));
    }

    /**
     * Sets the state and the drawable together; the listener is not called, unlike a tap.
     */
    public void setValue(boolean value) {
        checked = value;
        switchButton.setBackgroundResource(value ? R.drawable.on : R.drawable.off);
    }

    public void setOnChangeListener(SwitchCheckedListener listener) {
        this.listener = listener;
    }
}
