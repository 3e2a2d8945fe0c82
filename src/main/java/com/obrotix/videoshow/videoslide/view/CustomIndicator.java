package com.obrotix.videoshow.videoslide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.cache.RangeSeekBarStyleable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a row of count images with the selected one highlighted. Only the constructor that takes
 * attributes reads the styling and builds the images; setCount builds them again.
 */
public class CustomIndicator extends LinearLayout {
    private int count=0,currentPosition=0,indicatorMargin,indicatorWidth,indicatorHeight;
    private Drawable normalDrawable,selectedDrawable;
    private List<ImageView> indicatorViews=new ArrayList<ImageView>();
    public CustomIndicator(Context context) {
        super(context);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray =context.obtainStyledAttributes(attrs, RangeSeekBarStyleable.CustomIndicator);
        // The styleable is read by index: 0 is count, 1 is width, 2 is height, 3 is margin, 4 is
        // the normal drawable and 5 is the selected one.
        indicatorMargin=(int)mTypedArray.getDimension(3,0);
        indicatorWidth=(int)mTypedArray.getDimension(1,0);
        indicatorHeight=(int)mTypedArray.getDimension(2,0);
        count=mTypedArray.getInteger(0,0);
        normalDrawable = mTypedArray.getDrawable(4);
        selectedDrawable = mTypedArray.getDrawable(5);
        mTypedArray.recycle();
        refreshIndicators();
    }

    public CustomIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Rebuilds one image per item, replacing the images built before.
     */
    private void refreshIndicators(){
        indicatorViews.clear();
        removeAllViews();
        for(int i=0;i<count;i++){
            ImageView indicatorView=new ImageView(getContext());
            indicatorViews.add(indicatorView);
            // A size of 0 falls back to WRAP_CONTENT.
            LinearLayout.LayoutParams lp=new LayoutParams(indicatorWidth==0?LayoutParams.WRAP_CONTENT:indicatorWidth,
                    indicatorHeight==0?LayoutParams.WRAP_CONTENT:indicatorHeight);
            // The margin goes only between items, never after the last one.
            if(i!=count-1)lp.rightMargin=indicatorMargin;
            indicatorView.setLayoutParams(lp);
            indicatorView.setBackgroundDrawable(normalDrawable);
            addView(indicatorView);
        }
        setCurrentPosition(0);
    }
    /**
     * Stores the new count and rebuilds the images, with the first one selected.
     */
    public void setCount(int count){
        this.count=count;
        this.currentPosition=0;
        refreshIndicators();
    }
    public void setCurrentPosition(int currentPosition){
        this.currentPosition=currentPosition;
        if(this.currentPosition<0)this.currentPosition=0;
        // The position is clamped into 0 to count-1. With no items there is nothing to select.
        if(this.currentPosition>count-1)this.currentPosition=count-1;
        for(int i=0;i<count;i++){
            indicatorViews.get(i).setBackgroundDrawable(normalDrawable);
        }
        if(count>0)indicatorViews.get(this.currentPosition).setBackgroundDrawable(selectedDrawable);
    }
}
