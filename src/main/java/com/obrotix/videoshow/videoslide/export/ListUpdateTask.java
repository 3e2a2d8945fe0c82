/*
 * Appends a fetched page of videos to the fragment's list. Page 1 or lower builds a fresh adapter
 * over that list and attaches it to the list view; later pages keep the adapter and notify it.
 */
package com.obrotix.videoshow.videoslide.export;

import java.util.List;

class ListUpdateTask implements Runnable {
    final RecommendVideosFragment host;

    private final List videos;
    private final int page;

    ListUpdateTask(RecommendVideosFragment host, int page, List videos) {
        this.host = host;
        this.page = page;
        this.videos = videos;
    }

    @Override
    public void run() {
        // Even the first page is appended rather than replacing the list, so earlier entries stay
        // unless videoList was cleared beforehand.
        if (page <= 1) {
            host.videoList.addAll(videos);
            host.adapter = new RecommendAdapter(host, host.activity);
            host.adapter.setVideos(host.videoList);
            host.adapter.setKeyword(host.requestType);
            host.listView.setAdapter(host.adapter);
        } else {
            host.videoList.addAll(videos);
            host.adapter.setKeyword(host.requestType);
            host.adapter.notifyDataSetChanged();
        }
    }
}
