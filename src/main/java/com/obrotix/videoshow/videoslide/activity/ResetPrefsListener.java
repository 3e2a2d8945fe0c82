package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * 重置指导界面的事件监听器
 */
class ResetPrefsListener implements View.OnClickListener
{
	/**
	 * Sets every guide flag back to true so the guide screens show again, then returns to the main
	 * screen.
	 */
	final SettingActivity activity;
	ResetPrefsListener(SettingActivity activity)
	{
	    this.activity = activity;
	}
	@Override
	public void onClick(View view)
	{
		SharedPreferences sharedPreferences = FourVideoApplication.getPreferences();
		// Each key is committed on its own; adding a key elsewhere means adding it here too, or
		// that guide stays hidden.
		sharedPreferences.edit().putBoolean("main_menu", true).commit();
		sharedPreferences.edit().putBoolean("choose_menu", true).commit();
		sharedPreferences.edit().putBoolean("choose_menu_new", true).commit();
		sharedPreferences.edit().putBoolean("choose_menu_new_one", true).commit();
		sharedPreferences.edit().putBoolean("editop_menu", true).commit();
		sharedPreferences.edit().putBoolean("editop_trim", true).commit();
		sharedPreferences.edit().putBoolean("editop_text", true).commit();
		sharedPreferences.edit().putBoolean("editor_voice", true).commit();
		sharedPreferences.edit().putBoolean("editor_voice_set", true).commit();
		sharedPreferences.edit().putBoolean("editop_music", true).commit();
		sharedPreferences.edit().putBoolean("editop_fx", true).commit();
		sharedPreferences.edit().putBoolean("editor_text", true).commit();
		
		Logger.debug("cxs", "--------------");

		Intent intent = new Intent();
		intent.setClass(activity, MainActivity2.class);
		// Clears activities above an existing MainActivity2.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
