/*
 * Applies the language picked from the list. It marks the tapped row as the only checked one,
 * applies the language for that index, sets the language flag, saves a default language for any
 * index other than 0, finishes the screen and broadcasts "SETTING_LANGUAGE_BROADER" so that other
 * parts of the app can react.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.tool.LanguageUtils;

import java.util.HashMap;

class SettingLanguageItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final SettingLanguageActivity activity;
    
    SettingLanguageItemClickListener(SettingLanguageActivity settinglanguageactivity)
    {
        super();
        this.activity = settinglanguageactivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id)
    {

        // Tapping the language that is already checked returns at once, so nothing is reapplied,
        // saved or broadcast.
        String strCheck = activity.adapter.getItemMap(pos).get("check");
        if(strCheck.equalsIgnoreCase("true"))
            return;
        // Leaves exactly one row with "check" set to "true", namely the tapped one.
        for(int i = 0; i < activity.items.size(); i++)
        {
            HashMap<String, String> itemMap = (HashMap<String, String>)activity.adapter.getItemMap(i);
            if(pos == i)
                itemMap.put("check", "true");
            else
                itemMap.put("check", "false");
        }

        activity.adapter.notifyDataSetChanged();
        LanguageUtils.applyLanguage(activity.context, pos);
        LanguageUtils.setLanguageFlag(activity.context, true);
        // saveDefaultLanguage runs only when the index is not 0. Index 0 skips that save.
        if(pos != 0)
            activity.saveDefaultLanguage();
        ((Activity) activity.context).finish();
        activity.sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
    }
}
