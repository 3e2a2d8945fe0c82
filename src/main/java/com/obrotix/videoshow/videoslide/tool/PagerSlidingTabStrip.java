/*
 * setViewPager builds one equal-width tab per page and installs pageListener on the pager. onDraw
 * only reads currentPosition and currentPositionOffset to place the indicator and never changes
 * them itself, so whatever updates them must also trigger a redraw. scrollToChild moves the strip
 * so that a tab sits a fixed margin from the left edge. The fields without the private modifier
 * are package-visible and can be changed by the listener classes that are handed this strip.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of text tabs, one per page title of the bound ViewPager, with an indicator line
 * under the current tab that follows the pager while it scrolls. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    ViewPager pager;
    ViewPager.OnPageChangeListener delegatePageListener;
    int currentPosition = 0;
    float currentPositionOffset = 0f;
    LinearLayout tabsContainer;

    /**
     * Built once with a reference to this strip; setOnPageChangeListener keeps a single listener,
     * so installing it replaces any listener the pager already had.
     */
    private final ViewPager.OnPageChangeListener pageListener = new TabPageChangeListener(this);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabCount;
    /**
     * The last target passed to scrollTo, so repeated calls with the same target skip scrolling.
     */
    private int lastScrollX = 0;
    private final int indicatorHeight;
    private final int underlineHeight;
    /**
     * A 52dp margin left before the target tab when scrolling to it.
     */
    private final int scrollOffset;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to at least the strip's width, so the equal-weight tabs fill it
        // when they all fit.
        setFillViewport(true);
        // Makes sure onDraw runs, so the underline and indicator get painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        scrollOffset = (int) (52 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(Color.rgb(0x3F, 0x9F, 0xE8));
        underlinePaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from now on. The pager
     * must already have its adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(pageListener);
        // Clearing first means a second setViewPager call replaces the tabs rather than appending
        // to them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The adapter is used without a null check, so a pager with no adapter throws
        // NullPointerException here.
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(this, i));
            // A width of 0 with weight 1 shares the row's width equally among all tabs.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Tab positions exist only after layout, so work that needs them waits for a global layout
        // pass; a new listener is added on every call.
        getViewTreeObserver().addOnGlobalLayoutListener(new InitialScrollListener(this));
    }

    /**
     * Scrolls so that the tab at position, moved on by offset pixels, is in view.
     */
    void scrollToChild(int position, int offset) {
        // Ignores calls made before any tabs exist, or with a position past the last tab.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // E.g. a tab left of 300px with offset 40 and a scrollOffset of 104 (52dp at density 2)
        // gives a target of 236.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest scrolls to exactly its own left edge, with no margin
        // subtracted.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, when there are no tabs, or when currentPosition
        // is past the last tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        // The underline spans the whole tab row, which can be wider than the visible strip, along
        // the bottom edge.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between two pages the line slides toward the next tab in proportion to the offset.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend, e.g. offset 0.25 with a current left of 0 and a next left of 200
            // puts the line's left edge at 50.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }
}
