/*
 * Shows the three export modes in a list and marks the one saved under "export_type". onCreate
 * sets context and then calls initViews before initOptions, because initOptions reads context and
 * the list view that initViews finds.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingEditorActivity extends Activity {
	private Button backButton;
	private TextView titleView;
	private ListView optionsListView;
	
	int selectedIndex;
	private Context context;
	SettingEditorAdapter optionsAdapter;
	List<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
	
	public void initViews() {
		backButton = (Button) findViewById(R.id.bt_back);
		titleView = (TextView)findViewById(R.id.textView2);
		backButton.setOnClickListener(new SettingEditorBackListener(this));		
		titleView.setOnClickListener(new SettingEditorCancelListener(this));		
		optionsListView = (ListView)findViewById(R.id.st_editor_listview);
	}

	/**
	 * Items are appended without being cleared, so a second call would list each mode twice.
	 */
	public void initOptions() {
		String[] options = new String[]{
				context.getString(R.string.export_mode_manual),
				context.getString(R.string.export_mode_fast),
				context.getString(R.string.export_mode_hd)
		};
		
        for(int i = 0;i < options.length;i++){
        	HashMap<String, String> map=new HashMap<String,String>();
        	map.put("text", String.valueOf(options[i]));
        	map.put("check","");
			items.add(map);
        }
		
		optionsAdapter = new SettingEditorAdapter(this, context);
		optionsAdapter.setItems(items);		
		optionsListView.setAdapter(optionsAdapter);
		optionsListView.setOnItemClickListener(new SettingEditorItemClickListener(this));

        SharedPreferences preferences = FourVideoApplication.getPreferences();
        // The saved int is the row index and defaults to 0, the manual mode. For example, a saved
        // 1 checks the fast mode.
        int num = preferences.getInt("export_type", 0);
		((HashMap<String, String>)optionsAdapter.getItemMap(num)).put("check","true");
        optionsAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_editor_activity);
		
		context = this;
		
		initViews();
		initOptions();
		
	}

}
