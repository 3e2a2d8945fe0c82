/*
 * Dismisses the settings editor dialog when run; SettingItemClickListener posts it to a handler
 * rather than starting it as a thread.
 */
package com.obrotix.videoshow.videoslide.activity;

class DismissDelayThread extends Thread {
	final SettingItemClickListener itemListener;
	
	DismissDelayThread(SettingItemClickListener listener) {
	    itemListener = listener;
	}
	
	@Override
	public void run() {
		itemListener.activity.editorDialog.dismiss();
	}
}
