/*
 * Image view that, from every constructor, shows the drawable named home_logo, found by name at
 * run time; if no such drawable exists the lookup returns 0 and getDrawable throws during
 * construction.
 */
package com.obrotix.videoshow.videoslide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LogoImg extends ImageView {
    public LogoImg(Context context) {
        super(context);
        init();
    }

    public LogoImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LogoImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        setImageDrawable(getResources().getDrawable(getResources().getIdentifier("home_logo", "drawable", getContext().getPackageName())));
    }
}
