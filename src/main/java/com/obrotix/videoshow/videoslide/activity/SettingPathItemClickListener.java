/*
 * Handles a tap on an output-path option. Rows whose "ispress" is "false" are ignored. Otherwise
 * the tapped row becomes the only checked one, its index is stored as pathType and saved under
 * "output_path_type", and the application's storage paths are rebuilt.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

import java.util.HashMap;

class SettingPathItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final SettingPathActivity activity;
    
    SettingPathItemClickListener(SettingPathActivity settingpathactivity)
    {
        super();
        this.activity = settingpathactivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id)
    {
        for(int i = 0; i < activity.items.size(); i++)
        {
            HashMap<String, String> itemMap = (HashMap<String, String>)activity.adapter.getItemMap(i);
            if(pos == i)
            {
                // Tapping a row that cannot be pressed returns before the redraw and before the
                // save, so the stored pathType stays the same.
                if(itemMap.get("ispress").equals("false"))
                    return;
                itemMap.put("check", "true");
                activity.pathType = pos;
            } else
            {
                itemMap.put("check", "false");
            }
        }

        activity.adapter.notifyDataSetChanged();
        FourVideoApplication.getPreferences().edit().putInt("output_path_type", activity.pathType).commit();
        // Storage paths are rebuilt only after the new type has been committed.
        FourVideoApplication.getInstance().initStoragePaths();
    }
}
