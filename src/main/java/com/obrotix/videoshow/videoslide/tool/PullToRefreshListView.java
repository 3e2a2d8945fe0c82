/*
 * A small state machine in onTouchEvent drives the header. It goes from DONE to PULL_TO_REFRESH
 * when the finger moves down from the top, to RELEASE_TO_REFRESH once the scaled pull reaches
 * headerHeight, and to REFRESHING on release there. updateHeader maps each state to its text,
 * spinner and top padding. The header is hidden by a negative top padding equal to its own height,
 * and a pull reveals it by shrinking that padding. Every touch event is still passed on to
 * ListView afterwards.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

/**
 * A list with a pull-down header. Dragging down from the top shows "pull to refresh", then
 * "release to refresh" once the header is fully out; releasing there shows the loading state and
 * calls the DoneListener. onRefreshComplete or onLoadComplete hides the header again. The list is
 * its own scroll listener; an owner that sets another one forwards onScroll and
 * onScrollStateChanged here.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    /** The header moves by a third of the finger's travel. */
    private static final int RATIO = 3;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    /**
     * Measured once in init; it serves both as the hiding padding and as the pull distance that
     * arms a refresh.
     */
    private int headerHeight;
    private int state = DONE;
    /**
     * True while a gesture that reached the top is being tracked; startY means something only
     * while this is set.
     */
    private boolean recording = false;
    private int startY;
    /**
     * Updated by onScroll; position 0 is the header row itself, so a pull is tracked only while
     * the header is the first visible row.
     */
    private int firstItemIndex = 0;
    private DoneListener refreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, padding, 0, padding);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerView.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(padding, 0, 0, 0);
        headerView.addView(headerText);
        // Measured unspecified before it is attached and while its text is still empty, since
        // updateHeader sets the text later.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // A negative top padding of the full height pushes the header's content above the top of
        // the list.
        headerView.setPadding(0, -headerHeight, 0, 0);
        // Added as not selectable and with no data object.
        addHeaderView(headerView, null, false);
        // Listening to itself is what keeps firstItemIndex current.
        setOnScrollListener(this);
        // The state starts as DONE, so this applies the hidden padding and the default text.
        updateHeader();
    }

    public void setOnRefreshListener(DoneListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Ends a refresh and hides the header.
     */
    public void onRefreshComplete() {
        state = DONE;
        updateHeader();
    }

    /**
     * Ends a load that brought no new rows; the header is hidden as after a refresh.
     */
    public void onLoadComplete() {
        onRefreshComplete();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a gesture that begins with the first row in view is recorded from its down
                // event.
                if (firstItemIndex == 0 && !recording) {
                    recording = true;
                    startY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that started lower in the list starts recording once the list reaches
                // the top, taking that point as its start.
                if (!recording && firstItemIndex == 0) {
                    recording = true;
                    startY = y;
                }
                if (recording && state != REFRESHING) {
                    // E.g. a 180px finger move gives a distance of 60; with a 60px header that is
                    // enough to reach RELEASE_TO_REFRESH.
                    int distance = (y - startY) / RATIO;
                    // Only one transition happens per move event, so a fast pull from DONE past
                    // headerHeight first becomes PULL_TO_REFRESH and is armed on a later move.
                    if (state == DONE && distance > 0) {
                        state = PULL_TO_REFRESH;
                        updateHeader();
                    } else if (state == PULL_TO_REFRESH && distance >= headerHeight) {
                        state = RELEASE_TO_REFRESH;
                        updateHeader();
                    } else if (state == RELEASE_TO_REFRESH && distance < headerHeight) {
                        // Moving back up from an armed pull returns to PULL_TO_REFRESH, or
                        // straight to DONE if the finger is at or above the start.
                        state = distance > 0 ? PULL_TO_REFRESH : DONE;
                        updateHeader();
                    } else if (state == PULL_TO_REFRESH && distance <= 0) {
                        state = DONE;
                        updateHeader();
                    }
                    if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
                        // The padding follows the pull, e.g. a distance of 20 with a 60px header
                        // gives -40, leaving 20px of the header in view.
                        headerView.setPadding(0, distance - headerHeight, 0, 0);
                        // Keeps the list pinned at the header while the header grows.
                        setSelection(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing short of the threshold cancels the pull; a release while REFRESHING
                // changes nothing.
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    updateHeader();
                    if (refreshListener != null) {
                        // Called once per armed release; the header stays in its loading state
                        // until onRefreshComplete or onLoadComplete.
                        refreshListener.onDone();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    state = DONE;
                    updateHeader();
                }
                recording = false;
                break;
            default:
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(event);
    }

    private void updateHeader() {
        switch (state) {
            case PULL_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.pull_list_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.release_list_to_refresh);
                break;
            case REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText(R.string.loading);
                // Zero padding shows the header at its natural height while loading.
                headerView.setPadding(0, 0, 0, 0);
                break;
            case DONE:
            default:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.pull_list_to_refresh);
                headerView.setPadding(0, -headerHeight, 0, 0);
                break;
        }
    }
}
