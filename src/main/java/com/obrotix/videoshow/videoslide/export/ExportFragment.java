package com.obrotix.videoshow.videoslide.export;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.VideoListAdapter;
import com.obrotix.videoshow.videoslide.adapter.ViewMode;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.ListPopupMenu;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * My Studio's "My videos" page: the exported videos of both storages' output folders, newest
 * first. A row plays, shares or deletes its video (VideoListAdapter); a share that deletes the
 * file in ShareActivity returns the row's position, and the row is dropped.
 */
public class ExportFragment extends Fragment {
    /**
     * Tells the share result apart in onActivityResult.
     */
    private static final int REQUEST_SHARE = 1;

    TextView infoView;
    /**
     * The title, menu and the saved and shared lists are used by OutputPathItemClickListener and
     * GuideVisibilityToggle; this page shows only the video list and sets none of them.
     */
    TextView titleView;
    View shaderView;
    String[] menuItems;
    ListPopupMenu popupMenu;
    List<HashMap<String, String>> videoFiles = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> savedFiles = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> sharedFiles = new ArrayList<HashMap<String, String>>();

    private Activity activity;
    private VideoListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_videos, container, false);
        ListView listView = (ListView) view.findViewById(R.id.export_video_list);
        infoView = (TextView) view.findViewById(R.id.export_video_info);
        // The list is filled before the adapter is made, so the first layout shows every video.
        loadVideos();
        adapter = new VideoListAdapter(activity, videoFiles, this, ViewMode.Normal);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoopItemClickListener(this));
        updateInfo();
        return view;
    }

    private void loadVideos() {
        videoFiles.clear();
        String phoneDir = MediaPaths.getVideoDirByType(1);
        collectFiles(videoFiles, new File(phoneDir));
        if (FourVideoApplication.externalStorageAvailable) {
            String cardDir = MediaPaths.getVideoDirByType(2);
            // When both storages use the same folder it is scanned only once, so no video is
            // listed twice.
            if (!cardDir.equals(phoneDir)) {
                collectFiles(videoFiles, new File(cardDir));
            }
        }
        Collections.sort(videoFiles, new ModifiedTimeComparator(this));
    }

    private void updateInfo() {
        // An empty list shows the info text in place of rows.
        if (videoFiles.size() == 0) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(getResources().getString(R.string.outputpath_info1));
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the non-empty videos of folder and of its subfolders to list; a missing folder adds
     * nothing.
     */
    void collectFiles(List list, File folder) {
        // The filter adds each matching file to list as it is visited; the returned array is not
        // used. listFiles gives null for a missing folder, so nothing is added.
        folder.listFiles(new VideoFileFilter(this, list));
    }

    /**
     * Uses binary steps, e.g. 1536 gives "1.50K".
     */
    String formatSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        // The steps are 1024, 1024² and 1024³; for example 3145728 gives "3.00M".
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
     * Opens the share screen for a row; see onActivityResult.
     */
    public void launchIntent(Intent intent) {
        startActivityForResult(intent, REQUEST_SHARE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the share screen closes without returning an intent.
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            // -1 means no position was returned. The bound check drops a position that no longer
            // fits the list.
            if (position >= 0 && position < videoFiles.size() && adapter != null) {
                adapter.removeItem(position);
                updateInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null when the view was never created.
        if (adapter != null) {
            adapter.cancelImageLoads();
        }
    }
}
