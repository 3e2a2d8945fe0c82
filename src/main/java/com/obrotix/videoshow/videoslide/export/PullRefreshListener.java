/*
 * Refresh handler registered by RecommendVideosFragment. It stops the video at lastPlayIndex if
 * that holder is cached, sets lastPlayIndex to -2 to mark a refresh in progress, and reloads page
 * 1 with no spinner.
 */
package com.obrotix.videoshow.videoslide.export;

import com.obrotix.videoshow.videoslide.tool.DoneListener;

class PullRefreshListener implements DoneListener {
    final RecommendVideosFragment owner;

    PullRefreshListener(RecommendVideosFragment owner) {
        this.owner = owner;
    }

	public void onDone()
    {
		DraftViewHolder holder = (DraftViewHolder)owner.itemViewMap.get(Integer.valueOf(owner.lastPlayIndex));
		if(holder != null)
			holder.videoView.stopPlayback();
		owner.lastPlayIndex = -2;
		owner.loadVideos(1, owner.requestType, false);
    }
}
