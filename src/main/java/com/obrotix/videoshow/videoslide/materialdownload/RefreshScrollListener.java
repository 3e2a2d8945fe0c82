/*
 * Copies every scroll position into the owning ListViewRefresh and drives paging from its shared
 * flags. A load starts when the last row is visible, loadingPending is set, no load is running and
 * bottom loading is not blocked: the listener clears loadingPending, reports status 0 and queues a
 * LoadRunnable, whose handler message later sets loadingPending again. While loading is set, it
 * instead shows a last-page toast once each time the list returns to the bottom. When scrolling
 * stops, it reports the visible range.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Toast;

class RefreshScrollListener implements OnScrollListener {
    final ListViewRefresh owner;

    RefreshScrollListener(final ListViewRefresh owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.owner.firstVisibleItem = firstVisibleItem;
        this.owner.visibleItemCount = visibleItemCount;
        this.owner.totalItemCount = totalItemCount;

        if (owner.skipNextScroll) {
            owner.skipNextScroll = false;
        } else if (owner.loading && firstVisibleItem + visibleItemCount != totalItemCount) {
            owner.showedEndToast = true;
        } else if (owner.loading && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (owner.showedEndToast) {
                if (this.owner.callback != null) {
                    Toast.makeText(owner.context, "已经是最后一页", Toast.LENGTH_SHORT).show();
                    owner.showedEndToast = false;
                }
            }
        } else if (owner.loadingPending) {
            if (!owner.loading && !owner.bottomLoadBlocked
                    && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                // With zero rows the bottom test also holds (0 + 0 == 0), so this check stops an
                // empty list from starting a load.
                if (totalItemCount != 0) {
                    owner.loadingPending = false;
                    if (this.owner.callback != null) {
                        owner.callback.onStateChanged(0);
                        owner.executor.execute(new LoadRunnable(this));
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.owner.scrollState = scrollState;

        if (owner.scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            if (owner.firstVisibleItem + owner.visibleItemCount != owner.totalItemCount) {
                owner.bottomLoadBlocked = false;
            }
        }

        // A call made while lastScrollState is still -1 only records the state and reports no
        // range.
        if (owner.lastScrollState != -1) {
            if (owner.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (this.owner.callback != null) {
                    int first = owner.getFirstVisiblePosition();
                    int last = owner.getLastVisiblePosition();
                    this.owner.callback.onVisibleRangeChanged(first, last);
                }
            }
        }

        owner.lastScrollState = owner.scrollState;

    }
}
