/*
 * Handles a tap on an option in the settings editor dialog. The static SettingActivity.settingPage
 * selects the setting being shown: 1 export mode, 2 output path, 3 language, 4 push messages, 5
 * square mode. Each case sets check to "true" in the tapped row's map and to "false" in every
 * other row, then saves the choice. After that, the adapter is refreshed and DismissDelayThread
 * closes the dialog 200 ms later. Some cases return early instead: they dismiss the dialog at once
 * and skip the refresh.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.LanguageUtils;

import java.util.HashMap;

/**
 * 对话框Item点击事件监听器
 */
class SettingItemClickListener implements AdapterView.OnItemClickListener {
	
	final SettingActivity activity;
	
	SettingItemClickListener(SettingActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences sharedPreferences = FourVideoApplication.getPreferences();
		HashMap map ;
		// settingPage must already be set by a SettingMode*Listener before the dialog opens, or
		// the tap is routed to the wrong case.
		switch (SettingActivity.settingPage) {
		case 1:
			// The loop bound comes from exportModeItems but the rows are read from optionsAdapter,
			// so the adapter must currently hold that same list.
			for (int i = 0; i < activity.exportModeItems.size(); i++) {
				map = (HashMap) activity.optionsAdapter.getItemMap(i);
				if (position == i) {
            		map.put("check", "true");
            	    activity.pendingIndex = position;
				}else {
					map.put("check", "false");
				}
			}
			// If position is outside the loop range, pendingIndex keeps its previous value and
			// that value is saved. For example, tapping row 2 stores export_type = 2 with a
			// synchronous commit.
			sharedPreferences.edit().putInt("export_type", activity.pendingIndex).commit();
			break;
		
		case 2:
			for (int i = 0; i < activity.pathItems.size(); i++) {
				map = (HashMap) activity.optionsAdapter.getItemMap(i);
				if (position == i) {
					// A row whose ispress value is the string "false" cannot be chosen. The dialog
					// closes at once, and neither the preference nor the storage paths are
					// updated.
					if (map.get("ispress") != null && map.get("ispress").equals("false")) {
						activity.editorDialog.dismiss();
						return;
					}
					map.put("check", "true");
					activity.pendingIndex = position;
				}else {
					map.put("check", "false");
				}
			}
			sharedPreferences.edit().putInt("output_path_type", activity.pendingIndex).commit();
			// Storage paths are rebuilt right after saving so the new output_path_type takes
			// effect at once.
			FourVideoApplication.getInstance().initStoragePaths();
			break;
		
		case 3:
			map = (HashMap) activity.optionsAdapter.getItemMap(position);
			// Tapping the language that is already checked only closes the dialog, skipping the
			// apply and broadcast below.
			if (((String) map.get("check")).equalsIgnoreCase("true")) {
				activity.editorDialog.dismiss();
				return;
			}
			for (int i = 0; i < activity.languageItems.size(); i++) {
				map = (HashMap) activity.optionsAdapter.getItemMap(i);
				if (position == i) {
            		map.put("check", "true");
				}else {
					map.put("check", "false");
				}
			}
			// The row position is passed to LanguageUtils as the language index, and the language
			// flag is then set to true.
			LanguageUtils.applyLanguage(activity.context, position);
			LanguageUtils.setLanguageFlag(activity.context, true);
			// recordDefaultLanguage runs for every row except row 0.
			if (position != 0) {
				activity.recordDefaultLanguage();
			}
			// Notifies the receivers registered for the SETTING_LANGUAGE_BROADER action that the
			// language changed.
			activity.sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
			break;
		
		case 4:
			for (int i = 0; i < activity.pushItems.size(); i++) {
				map = (HashMap) activity.optionsAdapter.getItemMap(i);
				if (position == i) {
            		map.put("check", "true");
				}else {
					map.put("check", "false");
				}
			}
			// Row 0 saves "true" and every other row saves "false"; the push flag is stored as a
			// string, not a boolean.
			if (position == 0) {
				AppPreferences.savePushMessageFlag(activity.context, "true");
			}else {
				AppPreferences.savePushMessageFlag(activity.context, "false");
			}
			break;
		
		case 5:
			for (int i = 0; i < activity.squareModeItems.size(); i++) {
				map = (HashMap) activity.optionsAdapter.getItemMap(i);
				if (position == i) {
            		map.put("check", "true");
				}else {
					map.put("check", "false");
				}
			}
			// Row 0 turns square mode on and every other row turns it off; each choice also logs
			// its own analytics event.
			if (position == 0) {
				AppPreferences.saveSquareModeFlag(activity.context, true);
				com.umeng.analytics.MobclickAgent.onEvent(activity.context, "SETTING_SQUARE_MODE_ON");
			}else {
				AppPreferences.saveSquareModeFlag(activity.context, false);
				com.umeng.analytics.MobclickAgent.onEvent(activity.context, "SETTING_SQUARE_MODE_OFF");
			}
			break;
		
		default:
			// Unknown pages return without refreshing the list or dismissing the dialog.
			return;
		}
		activity.optionsAdapter.notifyDataSetChanged();
		// The list is redrawn with the new checks first, and the dialog is closed 200 ms later
		// through uiHandler.
		activity.uiHandler.postDelayed(new DismissDelayThread(this), 200);
	}
}
