/*
 * Behaves the same as SelectVideoCancelListener: the click only calls finish() on the stored
 * SelectVideoByShareActivity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * 显示页面关闭事件监听器
 */
class SelectVideoCloseListener implements View.OnClickListener{
	final SelectVideoByShareActivity activity;
	SelectVideoCloseListener(SelectVideoByShareActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
