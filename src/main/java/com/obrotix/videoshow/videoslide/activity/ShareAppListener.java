package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

/**
 * 分享应用给朋友事件监听器
 */
class ShareAppListener implements View.OnClickListener {
	final SettingActivity activity;
	ShareAppListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		com.umeng.analytics.MobclickAgent.onEvent(activity, "TELL_A_FRIEND");
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/*");
		intent.putExtra("android.intent.extra.SUBJECT", activity.context.getResources().getString(R.string.settingg_share_friend_title));
		intent.putExtra("android.intent.extra.TEXT", activity.context.getResources().getString(R.string.settingg_share_friend_text));
		intent.putExtra("android.intent.extra.TITLE", activity.context.getResources().getString(R.string.settingg_share_friend_title));
		// createChooser wraps the send intent, so the system app picker titled "Share Text"
		// appears instead of the intent going straight to one handler.
		activity.context.startActivity(Intent.createChooser(intent, "Share Text"));
	}
}
