package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.DraftAdapter;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.ListPopupMenu;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The output file browser: the files under the app's output folders in three lists, chosen from
 * the menu under the title (menuItems): videos, music and pictures. The first list is held in
 * photoList, the second in otherList and the third in videoList; the per-file dialogs follow the
 * same order (video, audio, picture options, see ExportItemClickListener). Rename and delete
 * results come back through refreshHandler.
 */
public class ExportActivity extends Activity {
    Context context;
    TextView titleText;
    TextView infoText;
    View shaderView;
    String[] menuItems;
    ListPopupMenu optionMenu;
    DraftAdapter<HashMap<String, String>> draftAdapter;
    /**
     * The three lists are told apart by reference in scanFiles, so each one must stay the same
     * object for the life of the activity.
     */
    List<HashMap<String, String>> photoList = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> otherList = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
    Handler handler;
    Handler refreshHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_files);
        context = this;
        handler = new Handler();
        refreshHandler = new ExportMessageHandler(this);
        // The tab titles must be in the order of the three lists, since position 0 opens
        // photoList.
        menuItems = getResources().getStringArray(R.array.export_files_tabs);

        findViewById(R.id.export_files_back).setOnClickListener(new ExportCloseListener(this));
        findViewById(R.id.export_files_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        titleText = (TextView) findViewById(R.id.export_files_title);
        titleText.setOnClickListener(new ExportPanelToggleListener(this));
        infoText = (TextView) findViewById(R.id.export_files_info);
        shaderView = findViewById(R.id.export_files_shader);

        optionMenu = new ListPopupMenu(this);
        optionMenu.addItems(menuItems);
        optionMenu.setMenuCallback(new ExportPanelVisibilityListener(this));
        optionMenu.setOnItemClickListener(new ExportTabItemClickListener(this));

        // The lists are filled before the adapter is built on photoList, so the first layout
        // already shows the scanned files.
        loadFiles();

        ListView listView = (ListView) findViewById(R.id.export_files_list);
        // Each map must hold the keys icon, name and size; they fill the three views in the same
        // order.
        draftAdapter = new DraftAdapter<HashMap<String, String>>(this, photoList, R.layout.export_file_item,
                new String[]{"icon", "name", "size"},
                new int[]{R.id.itemImage, R.id.itemText, R.id.export_file_size});
        draftAdapter.setItemClickCallback(new ExportThumbnailCallback(this));
        listView.setAdapter(draftAdapter);
        // The adapter also listens to scrolling, so it is registered in both roles.
        listView.setOnScrollListener(draftAdapter);
        listView.setOnItemClickListener(new ExportItemClickListener(this));

        // Opens on the first list, with its title and empty-list text.
        new ExportTabItemClickListener(this).onItemClick(null, null, 0, 0);
    }

    /**
     * Scans the output folders of both storages into the three lists, newest first.
     */
    private void loadFiles() {
        List<String> dirs = new ArrayList<String>();
        dirs.add(MediaPaths.getVideoDirByType(1));
        // When both types give the same folder it is added only once, so no file is listed twice.
        if (FourVideoApplication.externalStorageAvailable && !dirs.contains(MediaPaths.getVideoDirByType(2))) {
            dirs.add(MediaPaths.getVideoDirByType(2));
        }
        for (String dir : dirs) {
            File folder = new File(dir);
            // A folder that is missing, or is a plain file, is skipped without error.
            if (!folder.isDirectory()) {
                continue;
            }
            // Each folder is read three times, once per list, with a different filter each time.
            scanFiles(photoList, folder);
            scanFiles(otherList, folder);
            scanFiles(videoList, folder);
        }
        // Sorting runs once after both folders are scanned, so files from the two storages end up
        // in one common order.
        LastModifiedComparator comparator = new LastModifiedComparator(this);
        Collections.sort(photoList, comparator);
        Collections.sort(otherList, comparator);
        Collections.sort(videoList, comparator);
    }

    /**
     * Adds the matching files of folder, and of its subfolders, to list; the list decides what
     * matches: videos for photoList, music for otherList and pictures for videoList.
     */
    void scanFiles(List<HashMap<String, String>> list, File folder) {
        FileFilter filter;
        // This is an identity check: any list other than photoList and otherList gets the picture
        // filter.
        if (list == photoList) {
            filter = new ExportVideoFilter(this, list);
        } else if (list == otherList) {
            filter = new ExportMusicFilter(this, list);
        } else {
            filter = new ExportImageFilter(this, list);
        }
        // The returned array is discarded; the filters add the matching files to the list they
        // were given.
        folder.listFiles(filter);
    }

    /**
     * Uses binary steps, e.g. 1536 gives "1.50K".
     */
    String formatSize(long fileSize) {
        // "#.00" always gives two decimals and drops a leading zero, e.g. 0 gives ".00B" and 1023
        // gives "1023.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize < 1024) {
            return df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            return df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            return df.format((double) fileSize / 1048576) + "M";
        }
        return df.format((double) fileSize / 1073741824) + "G";
    }

    /**
     * Offers sorting the first list by name or by time.
     */
    private void showSortDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.export_files_sort_button);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button byName = new Button(this);
        byName.setText(R.string.export_files_sort_by_name);
        byName.setOnClickListener(new SortConfirmListener(this, dialog));
        layout.addView(byName);
        Button byTime = new Button(this);
        byTime.setText(R.string.export_files_sort_by_time);
        byTime.setOnClickListener(new SortByTimeConfirmListener(this, dialog));
        layout.addView(byTime);
        dialog.setContentView(layout);
        dialog.show();
    }
}
