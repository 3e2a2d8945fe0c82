/*
 * Downloads a JSON list of recommended apps and shows it in a list whose rows carry an image, a
 * title and an info text. onCreate reads the channel from the manifest meta-data and the device
 * locale, and these two values pick which playlist URL downloadPlaylist fetches. initViews creates
 * the handler, then starts RecommendAppLoadRunnable on a new thread. downloadPlaylist passes the
 * response body to parseAppList, which fills appList and sends message 0 on the handler;
 * connection or read failures send message 1. setupAdapter binds appList to the list view.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

public class RecommendAppActivity extends Activity {
    private Context context;
    private ListView recommendListView;
    /**
     * Each entry maps the keys title, imageurl, apkurl and info to strings. parseAppList adds
     * entries from the worker thread.
     */
    List<HashMap<String,String>> appList = new ArrayList<HashMap<String,String>>();
    com.obrotix.videoshow.videoslide.adapter.SimpleMapAdapter adapter;
    private Handler handler = null;
    /**
     * Read buffer and counters used by downloadPlaylist. They are fields, so totalRead keeps
     * adding up over repeated downloads.
     */
    int bufferSize = 2048;
    int totalRead = 0;
    byte[] buffer = new byte[bufferSize];
    int bytesRead = -1;
    private Button backButton;
    private boolean isChineseLocale = false;
    String channel;

    /**
     * Builds the playlist URL, reads the whole response into memory and hands the text to
     * parseAppList.
     */
    final void downloadPlaylist()
    {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        String urlStr = "";
        // The channel is checked before the locale, so a matching channel wins even on a zh-CN
        // device. A different channel on a zh-CN device gets playlist_cn.txt. Every other case
        // gets playlist.txt.
        if (channel.equals("360ZHUSHOU"))
        {
            urlStr = ConfigServer.SERVER_URL+"/download/playlist_360.txt";
        }
        else if (channel.equals("BAIDU_ROM"))
        {
            urlStr = ConfigServer.SERVER_URL+"/download/playlist_baidurom.txt";
        }
        else if (isChineseLocale)
        {
            urlStr = ConfigServer.SERVER_URL+"/download/playlist_cn.txt";
        }
        else
        {
            urlStr = ConfigServer.SERVER_URL+"/download/playlist.txt";
        }
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection)url.openConnection();
            if (connection == null)
            {
                Logger.log("IPTV2", "connect server failed~~~\n");
                handler.sendEmptyMessage(1);
                return;
            }
            // A read that stalls for 5000 ms throws and ends in the catch, which sends message 1.
            connection.setReadTimeout(5000);
            inputStream = connection.getInputStream();
            // Copies the body in chunks of up to 2048 bytes until read returns -1 at end of
            // stream.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteOut.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
            }
            // toString decodes the bytes with the platform default charset.
            parseAppList(byteOut.toString());
        } catch (Exception e) {
            Logger.log("IPTV2", "connect server failed Exception~~~\n");
            handler.sendEmptyMessage(1);
        } finally {
            if (inputStream != null)
            {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (byteOut != null)
            {
                try {
                    byteOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void initViews()
    {
        recommendListView = (ListView) findViewById(R.id.recommend_listview);
        recommendListView.setOnItemClickListener(new RecommendAppItemClickListener(this));
        // The handler must exist before the thread starts, because the download and parse code
        // post messages on it.
        handler = new RecommendAppHandler(this);
        new Thread(new RecommendAppLoadRunnable(this)).start();
    }
    
    /**
     * Each element of the "applist" array must carry all four keys. getString throws on a missing
     * key, which stops the loop. Entries added before that point stay in appList, and message 0 is
     * not sent.
     */
    private void parseAppList(String listString)
    {
        Logger.log("devtag", "listString="+listString);
        try {
             JSONObject json = new JSONObject(listString);
             JSONArray applist = json.getJSONArray("applist");
             for (int i=0, size = applist.length(); i<size; i++) {
                  HashMap<String,String> map = new HashMap<String,String>();
                  JSONObject appinfo = applist.getJSONObject(i);
                  String title = appinfo.getString("title");
                  map.put("title", title);
                  String imageurl = appinfo.getString("imageurl");
                  map.put("imageurl", imageurl);
                  String apkurl = appinfo.getString("apkurl");
                  map.put("apkurl", apkurl);
                  String info = appinfo.getString("info");
                  map.put("info", info);
                  appList.add(map);
             }
             // Sent only after every entry is added, so appList is complete when message 0 is
             // handled.
             handler.sendEmptyMessage(0);
        } catch(JSONException e){
             e.printStackTrace();
        }
    }
    
    /**
     * Binds imageurl, title and info to the item image, the itemSize view and the info view, in
     * that order.
     */
    public void setupAdapter() {
       adapter = new com.obrotix.videoshow.videoslide.adapter.SimpleMapAdapter<>(context, appList, R.layout.recommend_listview_item,
                new String[] { "imageurl","title","info"}, new int[] { R.id.itemImage,R.id.itemSize,R.id.item_info });
        recommendListView.setAdapter(adapter);
        recommendListView.setOnScrollListener(adapter);
        // Calls the adapter's scroll callback once by hand, with first item 0 and every item
        // counted as visible, because no real scroll event has fired yet.
        adapter.onScroll(recommendListView, 0, adapter.getCount(), adapter.getCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_activity);
        context = this;
        String country = DeviceInfo.getLocaleName(context);
        PackageManager pm = getPackageManager();
        // 获取友盟渠道metaData
        ApplicationInfo ai;
        try {
            // If the package is not found, or the UMENG_CHANNEL key is absent, channel is left
            // null.
            ai = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = ai.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getLocaleName is compared to the exact string "zh-CN"; other Chinese variants fall
        // through to the default playlist.
        if (country.equals("zh-CN"))
        {
            isChineseLocale = true;
        }
        else
        {
            isChineseLocale = false;
        }
        // Runs after channel and isChineseLocale are set, because the load thread it starts
        // depends on them.
        initViews();
        backButton = (Button) findViewById(R.id.bt_back);
        backButton.setOnClickListener(new RecommendAppCloseListener(this));
    }

}
