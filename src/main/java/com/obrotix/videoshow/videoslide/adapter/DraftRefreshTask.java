/*
 * Runnable posted by notifyDataSetChanged that reloads the visible rows' images when the handler
 * runs it.
 */
package com.obrotix.videoshow.videoslide.adapter;

class DraftRefreshTask implements Runnable {

	final DraftAdapter adapter;
	DraftRefreshTask(DraftAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void run() {
		adapter.reloadVisibleImages();
	}

}
