// Stand-in for Umeng push's message entity: the fields its callers read, filled from the keys of
// the same names in the message JSON.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String display_type;
    public int builder_id;
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();

    public UMessage(JSONObject json) throws JSONException {
        display_type = json.optString("display_type", null);
        builder_id = json.optInt("builder_id", 0);
        title = json.optString("title", null);
        text = json.optString("text", null);
        custom = json.optString("custom", null);
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            for (Iterator<String> keys = extraJson.keys(); keys.hasNext();) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }
}
