/*
 * Scroll listener for the recommended-videos list. It forwards each event to the
 * PullToRefreshListView first, so pull handling keeps working, then does the fragment's own work.
 * onScroll records the first visible row and passes the event to onVideoScroll to choose the
 * playing row. onScrollStateChanged requests the next page when the footer is the last visible row
 * and some videos are already loaded.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;
import android.widget.AbsListView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

class VideoListScrollListener implements android.widget.AbsListView.OnScrollListener {
    final RecommendVideosFragment owner;

    VideoListScrollListener(RecommendVideosFragment owner) {
        this.owner = owner;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        Logger.debug("cxs", (new StringBuilder("firstVisibleItem=")).append(firstVisibleItem).toString());
        Logger.debug("cxs", (new StringBuilder("visibleItemCount=")).append(visibleItemCount).toString());
        Logger.debug("cxs", (new StringBuilder("totalItemCount=")).append(totalItemCount).toString());
        if(owner.firstVisibleItem != firstVisibleItem) {
            Logger.debug("cxs", "\u6ED1\u52A8\u5230\u65B0ITEM\u4E86");
            owner.firstVisibleItem = firstVisibleItem;
        }
        owner.onVideoScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void onScrollStateChanged(AbsListView v, int scrollState) {
        owner.listView.onScrollStateChanged(v, scrollState);
        if(!owner.videoList.isEmpty()) {
            boolean loadingMore = false;
            try {
                // Any exception while the footer is being located leaves loadingMore false, so no
                // page is requested.
                if(v.getPositionForView(owner.footerView) == v.getLastVisiblePosition())
                    loadingMore = true;
            }
            catch(Exception exception) { }
            if(loadingMore) {
                owner.footerMoreText.setText(R.string.recomment_video_loading_more);
                owner.footerProgress.setVisibility(View.VISIBLE);
                // loadVideos returns at once while a load is running, so repeated state changes at
                // the bottom do not stack requests.
                owner.loadVideos(owner.currentPage + 1, owner.requestType, false);
            }
        }
    }
}
