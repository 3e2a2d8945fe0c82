package com.obrotix.videoshow.videoslide.materialdownload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The material list. Scrolling to the last row asks the RefreshCallback to load more on a
 * background executor (see RefreshScrollListener, LoadRunnable and RefreshHandler); without a
 * callback the list only scrolls.
 */
public class ListViewRefresh extends ListView {
    Context context;
    RefreshCallback callback;
    /**
     * One worker thread, so loads run one at a time in the order they are asked for.
     */
    Executor executor = Executors.newSingleThreadExecutor();
    RefreshHandler refreshHandler;

    boolean loading = false;
    boolean loadingPending = true;
    boolean bottomLoadBlocked = false;
    boolean showedEndToast = false;
    boolean skipNextScroll = false;

    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    int scrollState;
    /**
     * -1 is none of the ListView scroll states (0 to 2), so it stands for no state seen yet.
     */
    int lastScrollState = -1;

    public ListViewRefresh(Context context) {
        super(context);
        init(context);
    }

    public ListViewRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The handler must exist before the scroll listener is set, because the list may call the
        // listener as soon as it is set.
        refreshHandler = new RefreshHandler(this);
        setOnScrollListener(new RefreshScrollListener(this));
    }
}
