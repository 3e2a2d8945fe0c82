/*
 * Runs off the UI thread to persist the sort values of the saved material list. The emoji sort
 * event is posted only when the store reports success, and exceptions are printed.
 */
package com.obrotix.videoshow.videoslide.adapter;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.message.EventBus;

class SortSaveTask implements Runnable {
	final EmojiSortCallback owner;

	SortSaveTask(EmojiSortCallback host){
		this.owner = host;
	}
	@Override
	public void run() {
		
		try {
			if (FourVideoApplication.getInstance().materialDownloadManager.storage.updateMaterialSort(owner.adapter.savedMaterials)) {
				EventBus.getInstance().post("ACTION_ID_EMOJI_SORT", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
}
