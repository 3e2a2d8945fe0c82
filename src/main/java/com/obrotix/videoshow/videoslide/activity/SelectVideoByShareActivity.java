/*
 * Lists video files from two storage directories so the user can pick one to share. onCreate
 * inflates the layout, init wires the back button and title and sets that view as the content, and
 * loadVideos then scans on the calling thread. Files are collected through VideoFileFilter, sorted
 * with LastModifiedComparator2 and shown through a VideoListAdapter in ClientShare mode. An empty
 * result shows a "no video" text instead of setting the adapter.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectVideoByShareActivity extends Activity
{
    private Activity activity;
    private TextView titleText;
    private ListView listView;
    private TextView emptyText;
    private LayoutInflater inflater;
    private Button backButton;
    private ImageView previewImage = null;
    private List<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> shareList = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> cacheList = new ArrayList<HashMap<String, String>>();

    private HashMap<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();
    com.obrotix.videoshow.videoslide.adapter.VideoListAdapter adapter;
    private boolean isLoaded;
    private Handler handler = null;

    /**
     * Appends to resultList and keeps what is already there, so scanning the same directory twice
     * gives duplicate entries.
     */
    final void scanDirectory(List<HashMap<String, String>> resultList,
            File externalFilesDir)
    {
        // The filter adds matching files to resultList as a side effect; the array listFiles
        // returns is not used. A missing directory simply adds nothing.
        externalFilesDir.listFiles(new VideoFileFilter(this, resultList));
    }

    /**
     * Uses 1024-based units with the pattern "#.00". 512 gives "512.00B", 1536 gives "1.50K" and
     * 1073741824 gives "1.00G". Zero gives ".00B", because "#" drops a leading zero.
     */
    public String formatSize(long fileSize)
    {
        DecimalFormat df = new DecimalFormat("#.00");
        return fileSize < 1024 ? df.format((double) fileSize) + "B"
                : (fileSize < 1048576 ? df.format((double) fileSize / 1024)
                        + "K"
                        : (fileSize < 1073741824 ? df.format((double) fileSize / 1048576) + "M"
                                : df.format((double) fileSize / 1073741824) + "G"));
    }

    /**
     * The type 1 directory is always scanned. The type 2 directory is scanned only when external
     * storage is flagged as available, and it is created if it is missing.
     */
    public void loadVideos()
    {
        scanDirectory(videoList, new File(MediaPaths.getVideoDirByType(1)));
        if (com.obrotix.videoshow.videoslide.FourVideoApplication.externalStorageAvailable)
        {
            try
            {
                String rootStorePath = MediaPaths.getVideoDirByType(2);
                if (DownloadUtils.fileExists(rootStorePath))
                {
                    List<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
                    scanDirectory(tempList, new File(rootStorePath));
                    if (tempList != null && tempList.size() > 0)
                    {
                        videoList.addAll(tempList);
                    }
                }
                else
                {
                    FileUtils.makeDirs(rootStorePath);
                }
            }
            catch (Exception e)
            {
            }
        }

        // With no videos, only the empty text is shown and no adapter is set.
        if (videoList == null || videoList.size() <= 0)
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            LastModifiedComparator2 fc = new LastModifiedComparator2(this);
            // Sorts the combined list from both directories as one.
            Collections.sort(videoList, fc);
            // The adapter is built once, around the videoList object, and reused on later calls.
            if (adapter == null)
            {
                adapter = new com.obrotix.videoshow.videoslide.adapter.VideoListAdapter(activity, videoList, com.obrotix.videoshow.videoslide.adapter.ViewMode.ClientShare);
            }
            listView.setAdapter(adapter);
        }
    }

    public void init(View convertView)
    {
        backButton = (Button) convertView.findViewById(R.id.bt_back);
        backButton.setOnClickListener(new SelectVideoCloseListener(this));
        titleText = (TextView) convertView.findViewById(R.id.Select_choose_title);
        titleText.setOnClickListener(new SelectVideoCancelListener(this));
        listView = (ListView) convertView.findViewById(R.id.export_listview);
        emptyText = (TextView) convertView.findViewById(R.id.tv_no_video_selectVideo);
        // init must run before loadVideos, because loadVideos uses listView and emptyText.
        setContentView(convertView);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = SelectVideoByShareActivity.this;
        isLoaded = false;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.share_export_activity, null, false);
        init(convertView);
        loadVideos();
    }

}
