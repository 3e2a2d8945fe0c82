/*
 * On click, finishes the SelectVideoByShareActivity passed to the constructor and does nothing
 * else.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * 显示页面关闭事件监听器
 */
class SelectVideoCancelListener implements View.OnClickListener{
	final SelectVideoByShareActivity activity;
	SelectVideoCancelListener(SelectVideoByShareActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
