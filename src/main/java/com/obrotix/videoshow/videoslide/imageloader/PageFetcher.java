/*
 * Fetches one page of media from the server on a worker thread and reports through a
 * MaterialCallback. The GET query carries the page, osType=1, the app language and, when set, the
 * URL-encoded access token. A 200 reply is parsed by ApiClient.parseMediaList into VideoItems. Any
 * other status, and any exception from connecting, reading or parsing, becomes an onMessage call.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.model.VideoItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.dradelor.videoeditor.database.ConfigServer;

class PageFetcher implements Runnable{

    private final String type;
    private final int page;
    private final MaterialCallback callback;

    PageFetcher(String type, int page, MaterialCallback callback) {
        this.type = type;
        this.page = page;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The type field fills the path segment before .json, and page is sent as given, e.g. page
        // 3 adds page=3 to the query.
        String requestUrl = ConfigServer.getHostUrl() + "/api/v1/" + "medium/" + type
                + ".json?"
                + "page=" + page + "&"
                +"osType=1" + "&"
                + "lang=" + FourVideoApplication.languageCode;
        if (null != ConfigServer.token && ConfigServer.token.length() > 0) {
            requestUrl += ("&access_token=" + URLEncoder.encode(ConfigServer.token));
        }
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The connect timeout comes from ApiClient, 10000 ms unless it is changed there.
            connection.setConnectTimeout(ApiClient.timeoutMillis);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                List<VideoItem> list = ApiClient.parseMediaList(inputStream);
                callback.onDataLoaded(list);
            } else {
                callback.onMessage("网络请求失败");
            }
        } catch (Exception ex) {
            // The exception's message is passed as it is and can be null for some exceptions.
            callback.onMessage(ex.getMessage());
        }
    }

}
