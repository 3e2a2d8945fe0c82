/*
 * Static helpers for push messages: one copies a string map into a Bundle, the other reports a
 * notification click to the push SDK's tracker when the launching intent carries a message.
 */
package com.obrotix.videoshow.videoslide.umengpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.umeng.message.UTrack;

import java.util.Map;

import org.json.JSONObject;

public class PushMessageUtil {
    public static Bundle toBundle(Map<String, String> params) {
        Bundle data = new Bundle();
        // A null map yields an empty Bundle.
        if (params != null) {
            for (String key : params.keySet()) {
                data.putString(key, params.get(key));
            }
        }
        return data;
    }

    public static boolean trackMessageClick(Context context,Intent intent){
        try{
            int customType=intent.getIntExtra("uCustomType",-1);

            Logger.logDebug("MyPushIntentService", "content| "+customType);
            // Only intents with a non-negative uCustomType (default -1 when absent) and a uMessage
            // JSON string are tracked. True means the click was reported; a JSON parse or tracking
            // exception is printed and gives false.
            if(customType>=0) {
                String uMessage=intent.getStringExtra("uMessage");
                if(uMessage!=null) {
                    Logger.logDebug("MyPushIntentService", "content| "+uMessage);
                    com.umeng.message.entity.UMessage  msg = new com.umeng.message.entity.UMessage (new JSONObject(uMessage));
                    UTrack.getInstance(context).trackMsgClick(msg);
                    return true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
