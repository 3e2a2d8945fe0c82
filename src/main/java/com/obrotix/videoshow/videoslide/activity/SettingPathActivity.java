/*
 * Shows the choice of output path as a checked list. onCreate sets the layout, keeps the activity
 * as context, wires the back button and list, then builds rows from the set_path_list string
 * array. Each row map has "text", "check" and "ispress" keys, and the adapter renders them. The
 * checked row comes from the "output_path_type" preference when external storage is available, and
 * is the first row otherwise.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingPathActivity extends Activity {

    private Button backButton;
    private ListView listView;
    SettingPathAdapter adapter;
    List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private Context context;
    int pathType;

    public void initViews() {
        this.backButton = (Button) findViewById(R.id.bt_back);
        this.backButton.setOnClickListener(new SettingPathBackListener(this));
        this.listView = (ListView) findViewById(R.id.st_path_listview);
    }

    public void initList() {
        String[] localstrings = this.context.getResources().getStringArray(R.array.set_path_list);
        int numofitems = localstrings.length;
        // Without external storage only the first array entry becomes a row, so set_path_list must
        // have at least one item.
        if (!FourVideoApplication.externalStorageAvailable)
        {
            numofitems = 1;
        }
        // Clearing first lets initList run again without adding the same rows twice.
        this.items.clear();
        for (int i = 0; i < numofitems; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("text", String.valueOf(localstrings[i]));
            map.put("check", "");
            // "ispress" starts empty; the no-storage branch below is the only place that sets it.
            map.put("ispress", "");
            this.items.add(map);
        }

        this.adapter = new SettingPathAdapter(this, this.context);
        this.adapter.setItems(this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new SettingPathItemClickListener(this));
        SharedPreferences sharedPreferences = FourVideoApplication.getPreferences();
        // The saved type is only used when storage is present; with one row the first row is used.
        int p = FourVideoApplication.externalStorageAvailable ? sharedPreferences.getInt("output_path_type", 0) : 0;
        // Example: with storage present and a stored type of 1, p is 1, so the second row gets
        // "check" set to "true".
        HashMap<String, String> map = (HashMap<String, String>) this.adapter.getItemMap(p);
        map.put("check", "true");
        if (!FourVideoApplication.externalStorageAvailable)
        {
            // Row 1 is only reset when it was added to the list.
            if (this.items.size() > 1) {
                HashMap<String, String> fullPathMap = (HashMap<String, String>) this.adapter.getItemMap(1);
                fullPathMap.put("ispress", "false");
                fullPathMap.put("check", "");
            }
            // Without storage, the first row is marked checked whatever type was saved.
            map = (HashMap<String, String>) this.adapter.getItemMap(0);
            map.put("check", "true");
        }
        // The row maps were changed after setAdapter, so the list must redraw to show the check
        // marks.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_path_activity);
        // Must be set before initList, which reads the string array through this context.
        this.context = this;
        this.initViews();
        this.initList();
    }
}
