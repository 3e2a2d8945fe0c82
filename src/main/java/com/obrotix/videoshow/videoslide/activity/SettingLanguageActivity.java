/*
 * Shows a language-choice list and marks the saved choice as checked. onCreate sets the layout,
 * stores the activity as context, wires the back button and list view, then builds the rows. Each
 * row is a map with a "text" label and a "check" flag. The adapter renders these maps, and item
 * clicks go to SettingLanguageItemClickListener.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SettingLanguageActivity extends Activity {

    private Button backButton;
    private ListView listView;
    SettingLanguageAdapter adapter;
    List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    Context context;

    /**
     * Sends an analytics event through MobclickAgent whose value is the device locale as
     * language_country, e.g. "en_US"; it reads the context field, so it only works after onCreate
     * has set it.
     */
    final void saveDefaultLanguage() {
        String countryStr = Locale.getDefault().getCountry();
        String languageStr = Locale.getDefault().getLanguage();
        com.umeng.analytics.MobclickAgent.onEvent(context,"SETTING_LANGUAGE_DEFAULT", languageStr + "_" + countryStr);
    }

    public void initViews() {
        this.backButton = (Button) findViewById(R.id.bt_back);
        this.backButton.setOnClickListener(new SettingLanguageBackListener(this));
        this.listView = (ListView) findViewById(R.id.st_editor_listview);
    }

    public void initList() {
        HashMap<String, String> map;
        // Builds the rows in a fixed order, with index 0 for the auto entry and index 1 for
        // English; the saved index read below selects from this order.
        String[] localstrings = new String[]{getResources().getString(R.string.setting_language_auto), getResources().getString(R.string.setting_language_english)};
        for (int i = 0; i < localstrings.length; i++) {
            map = new HashMap<String, String>();
            map.put("text", String.valueOf(localstrings[i]));
            // An empty "check" value means unchecked; only the row at the saved index is switched
            // to "true" further down.
            map.put("check", "");
            this.items.add(map);
        }

        this.adapter = new SettingLanguageAdapter(this,this.context) ;
        this.adapter.setItems(this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new SettingLanguageItemClickListener(this));
        // The saved value is used directly as a row index into the two rows built above.
        int p = LanguageUtils.getSavedLanguage(this.context);
        map = (HashMap<String, String>)this.adapter.getItemMap(p);
        map.put("check", "true");
        // The map was changed in place after setAdapter, so the list must be told to redraw for
        // the check mark to show.
        this.adapter.notifyDataSetChanged();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_language_activity);
        // Set before initList, which passes it to the adapter and to LanguageUtils.
        this.context = this;
        this.initViews();
        this.initList();
    }
}
