/*
 * Static helpers for the media server: background page fetches, a like request, a device report,
 * and the parsers and stream readers shared with the fetch tasks. loadMediaPage hands its work to
 * a PageFetcher on a new thread, which calls back into parseMediaList and uses timeoutMillis from
 * here. likeMedia posts form parameters and lets JsonResponseHandler turn the reply into callback
 * calls. reportDevice runs on the caller's thread and delivers the body text, or a failure message
 * when no text could be read.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.advert.MediaItem;
import com.obrotix.videoshow.videoslide.http.HttpClient2;
import com.obrotix.videoshow.videoslide.http.JsonParams;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

public class ApiClient {

    /**
     * Connect timeout in milliseconds that PageFetcher applies to its connection.
     */
    static int timeoutMillis = 10000;
    /**
     * Shared across calls; likeMedia overwrites it on each call before posting.
     */
    static String requestUrl = "";
    static ApiClient instance = new ApiClient();

    public static void refreshAdverts(final int adsType, final int clientType, final MaterialCallback callback) {
        Thread thread = new Thread(new EmptyTask(adsType, clientType, callback));
        thread.start();
    }

    /**
     * The app argument becomes the type segment of the request path, and the callback is invoked
     * from the new thread, not the caller's.
     */
    public static void loadMediaPage(final int page, final String app, final MaterialCallback callback) {
        Thread thread = new Thread(new PageFetcher(app, page, callback));
        thread.start();
    }

    public static void likeMedia(final String media_id, final MaterialCallback callback) {
        // For a media id of 42 the path ends with /api/v1/medium/42/like_media, appended to the
        // configured host.
        requestUrl = ConfigServer.getHostUrl() + "/api/v1/" + "medium/" + media_id + "/like_media";
        JsonParams params = new JsonParams();
        params.add("access_token", ConfigServer.token);
        params.add("lang", FourVideoApplication.languageCode);
        params.add("osType", "1");
        HttpClient2.post(requestUrl, params, new JsonResponseHandler(callback));
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and closes the stream after the last chunk,
     * so the caller must not use the stream afterwards.
     */
    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
        inputStream.close();
        return output.toByteArray();
    }

    public static void reportDevice(String jsonData, MaterialCallback materialCallback) {
        String path = ConfigServer.getAdsUrl() + "reportDevice";
        Logger.log("cxs", "path=" + path);
        // The token is appended only when it is non-empty, and it is URL-encoded so that reserved
        // characters survive in the query string.
        if (null != ConfigServer.token && ConfigServer.token.length() > 0) {
            path += ("&access_token=" + URLEncoder.encode(ConfigServer.token));
        }
        InputStream inputStream = HttpClient2.post(path, jsonData);
        String jstring = readText(inputStream);
        // readText returns null both for a null stream and for a read failure, so either case ends
        // in onMessage.
        if (jstring != null) {
            materialCallback.onDataLoaded(jstring);
        } else {
            materialCallback.onMessage("Http request fail");
        }
    }

    /**
     * Turns a JSON array into VideoItems in array order. Any missing key or malformed element
     * throws JSONException, and no partial list is returned.
     */
    static List<VideoItem> parseMediaList(InputStream inputStream) throws IOException, JSONException {
        List<VideoItem> list = new ArrayList<VideoItem>();
        byte[] data = readAll(inputStream);
        String json = new String(data);
        Logger.log("cxs", "json=" + json);
        // The body must be a top-level array; an object at the root throws.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            VideoItem item = new VideoItem();
            JSONObject jsonObject = array.getJSONObject(i);
            /* 解析视频信息 */
            JSONObject video_object = new JSONObject(jsonObject.getString("videos"));
            // Each nested value is read with getString and parsed again, which accepts it whether
            // the server sends an object or a string holding JSON.
            JSONObject low_resolution_object = new JSONObject(video_object.getString("low_resolution"));
            item.media.setVideoUrl(low_resolution_object.getString("url"));
            /* 解析图片信息 */
            JSONObject image_object = new JSONObject(jsonObject.getString("images"));
            JSONObject thumbnail_object = new JSONObject(image_object.getString("thumbnail"));
            item.media.setThumbnailUrl(thumbnail_object.getString("url"));
            /* 解析创建时间 */
            item.media.setCreatedTime(jsonObject.getLong("created_time"));
            /* 解析媒体ID */
            item.media.setId(jsonObject.getString("id"));
            /* 解析媒体链接 */
            item.media.setLink(jsonObject.getString("link"));
            /* 解析点赞数 */
            JSONObject likes_object = new JSONObject(jsonObject.getString("likes"));
            // The like count is kept as text; getString coerces a numeric value to its string
            // form.
            item.media.setLikeCount(likes_object.getString("count"));
            /* 解析用户信息 */
            JSONObject user_object = new JSONObject(jsonObject.getString("user"));
            /* 解析用户名 */
            item.user.setUsername(user_object.getString("username"));
            /* 解析web网址 */
            item.user.setWebsite(user_object.getString("website"));
            /* 解析头像地址 */
            item.user.setProfilePicture(user_object.getString("profile_picture"));
            /* 解析全名 */
            item.user.setFullName(user_object.getString("full_name"));
            /* 用户自我介绍 */
            item.user.setBio(user_object.getString("bio"));
            /* 用户id */
            item.user.setId(user_object.getString("id"));
            list.add(item);
        }
        return list;
    }

    /**
     * Entries are read only when ret equals 1; any other value yields an empty list rather than an
     * error.
     */
    static List<MediaItem> parseAdverts(InputStream inputStream) throws JSONException {
        List<MediaItem> list = new ArrayList<MediaItem>();
        String jstring = readText(inputStream);
        JSONObject jObject = new JSONObject(jstring);
        if (jObject.getInt("ret") == 1) {
            JSONArray jsonArray = jObject.getJSONArray("advertlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaItem item = new MediaItem();
                JSONObject object = jsonArray.getJSONObject(i);
                item.id = object.getInt("id");
                item.title = object.getString("name");
                item.type = object.getInt("type");
                item.path = object.getString("advert_activity");
                item.thumbnail = object.getString("advert_url");
                item.mimeType = object.getString("pic_url");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Decodes the stream as UTF-8 line by line and appends a newline after each line, so a
     * non-empty result always ends with one. Any exception during reading leaves the result null.
     */
    private static String readText(InputStream inputStream) {
        String jstring = null;
        if (inputStream != null) {
            try {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                jstring = builder.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return jstring;
    }

}
