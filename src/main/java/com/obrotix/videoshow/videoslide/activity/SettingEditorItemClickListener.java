/*
 * Turns a tap on an export option into a single-choice selection. It marks only the tapped row as
 * checked, stores its index on the activity, redraws the list and saves the index in preferences
 * under "export_type".
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

import java.util.HashMap;

class SettingEditorItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final SettingEditorActivity activity;
    
    SettingEditorItemClickListener(SettingEditorActivity settingeditoractivity)
    {
        super();
        activity = settingeditoractivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id)
    {
        // Visits every row, not only the old and new choice, so exactly one map ends up with
        // "check" set to "true". For example, tapping index 2 of rows 0 to 2 leaves false, false,
        // true.
        for(int i = 0; i < activity.items.size(); i++)
        {
            HashMap<String, String> itemMap = (HashMap<String, String>)activity.optionsAdapter.getItemMap(i);
            if(pos == i)
            {
                itemMap.put("check", "true");
                activity.selectedIndex = pos;
            } else
            {
                itemMap.put("check", "false");
            }
        }

        activity.optionsAdapter.notifyDataSetChanged();
        // commit writes synchronously, so the saved index is already stored when this handler
        // returns.
        FourVideoApplication.getPreferences().edit().putInt("export_type", activity.selectedIndex).commit();
    }
}
