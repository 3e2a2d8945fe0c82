/*
 * Adapts raw HTTP responses to a MaterialCallback. Status codes from 200 through 300 inclusive
 * count as success: the body is decoded with the platform charset, checked by parsing it as a JSON
 * object, and passed on as text. Any other code produces only a failure message.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseHandler implements ResponseCallback {

        private final MaterialCallback callback;

        JsonResponseHandler(MaterialCallback callback) {
            this.callback = callback;
        }

        public void onResponse(int responseCode, byte[] data) {
            Logger.log("cxs", "responseCode=" + responseCode);
            if (responseCode >= 200 && responseCode <= 300) {
                String jstring = new String(data);
                Logger.log("cxs", "jstring=" + jstring);
                try {
                    new JSONObject(jstring);
                } catch (JSONException e) {
                    callback.onMessage("数据解析错误");
                    e.printStackTrace();
                }
                callback.onDataLoaded(jstring);
            } else {
                callback.onMessage("请求失败");
            }

        }

    }
