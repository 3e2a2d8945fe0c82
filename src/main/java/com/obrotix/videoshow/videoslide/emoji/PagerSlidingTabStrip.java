package com.obrotix.videoshow.videoslide.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrotix.videoshow.videoslide.tool.MyViewPagerEmoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon tab row of the sticker panel. Each page of the pager gets a tab whose icon comes from
 * the adapter's PagerItemProvider item: an Integer is a drawable id, a String the path of an icon
 * file. The selected tab is marked selected and an indicator line follows the pager; tapping the
 * last tab opens the sticker settings instead of a page (see TabClickListener).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    Context context;
    MyViewPagerEmoji viewPager;
    ViewPager.OnPageChangeListener pageListener;
    int currentPosition = 0;
    float currentPositionOffset = 0f;
    LinearLayout tabsContainer;
    int tabCount;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> iconBitmaps = new ArrayList<Bitmap>();
    private int lastScrollX = 0;
    private final int indicatorHeight;
    private final int scrollOffset;
    private final int tabWidth;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Lets the tab row stretch to the strip's width when there are too few tabs to fill it.
        setFillViewport(true);
        // A scroll view is a ViewGroup and skips onDraw by default; without this the indicator
        // line is never drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        scrollOffset = (int) (52 * density);
        tabWidth = (int) (52 * density);
        tabPadding = (int) (8 * density);
        indicatorPaint.setColor(Color.rgb(0x3F, 0x9F, 0xE8));
    }

    /**
     * The listener that also hears every page event of the pager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    /**
     * Builds one tab per page and follows the pager from now on. The pager must already have its
     * adapter.
     */
    public void setViewPager(MyViewPagerEmoji pager) {
        this.viewPager = pager;
        // This replaces any listener already on the pager; other code registers through
        // setOnPageChangeListener.
        pager.setOnPageChangeListener(new TabPageListener(this));
        // Old file icons are recycled before their tabs are removed. release clears each tab's
        // drawable first, so no view is left drawing a recycled bitmap.
        release();
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            ImageView tab = new ImageView(context);
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
            if (adapter instanceof PagerItemProvider) {
                Object item = ((PagerItemProvider) adapter).getItem(i);
                if (item instanceof Integer) {
                    tab.setImageResource((Integer) item);
                } else if (item instanceof String) {
                    // A file that cannot be decoded leaves its tab blank. Only decoded icons are
                    // kept, so release frees nothing it did not create.
                    Bitmap icon = BitmapFactory.decodeFile((String) item);
                    if (icon != null) {
                        iconBitmaps.add(icon);
                        tab.setImageBitmap(icon);
                    }
                }
            }
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(this, i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
        // The selection mark and currentPosition follow the pager's page, so the line is drawn
        // under it before any page event comes.
        int current = pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == current);
        }
        currentPosition = current;
    }

    /**
     * Scrolls the strip so that the tab at position, moved on by offset pixels, is in view.
     */
    static void scrollToTab(PagerSlidingTabStrip strip, int position, int offset) {
        // Page events can arrive before the tabs are built or with a position past the last tab.
        if (strip.tabCount == 0 || position >= strip.tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = strip.tabsContainer.getChildAt(position).getLeft() + offset;
        // Every tab but the very first is scrolled one tab width short, so the previous tab stays
        // in view. At density 2, tab 3 starts at 312 px, so the strip scrolls to 208.
        if (position > 0 || offset > 0) {
            newScrollX -= strip.scrollOffset;
        }
        // scrollTo is skipped when the target has not changed.
        if (newScrollX != strip.lastScrollX) {
            strip.lastScrollX = newScrollX;
            strip.scrollTo(newScrollX, 0);
        }
    }

    /**
     * Frees the icons decoded from files; the tabs that showed them are cleared.
     */
    public void release() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab instanceof ImageView) {
                ((ImageView) tab).setImageDrawable(null);
            }
        }
        for (Bitmap icon : iconBitmaps) {
            // The check keeps an icon from being recycled twice.
            if (!icon.isRecycled()) {
                icon.recycle();
            }
        }
        iconBitmaps.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor has no pager. The position check covers a page beyond the built tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // During a swipe the line moves from the current tab toward the next one. With offset
        // 0.25, left 0 and next left 104, the line starts at 26.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }
}
