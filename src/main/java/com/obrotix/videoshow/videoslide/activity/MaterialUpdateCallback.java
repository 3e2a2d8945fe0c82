/*
 * Callback for the material update check that records the server's material type and version code
 * in SharedPreferences, together with a need_update flag. A loaded result must be a JSON string
 * with "material_type" and "ver_code". If either key is missing or the JSON is malformed, the
 * exception is printed and nothing is saved. An error message only clears need_update.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;
import com.obrotix.videoshow.videoslide.tool.Logger;

class MaterialUpdateCallback implements MaterialCallback {
		MaterialUpdateCallback(MainActivity2 activity2,SharedPreferences sharedPreferences){
			activity = activity2;
			perferences = sharedPreferences;
		}
	
        @Override
        public void onDataLoaded(Object result) {
			Logger.info("initMaterialUpdateInfo",
					(String) result);
			String resultStr = (String) result;
			int materialType;
			int verCode;
			JSONObject jo;
			try {
				jo = new JSONObject(resultStr);
				materialType = jo.getInt("material_type");
				verCode = jo.getInt("ver_code");
				SharedPreferences.Editor editor = perferences.edit();
				editor.putInt("material_type", materialType);
				editor.putInt("ver_code", verCode);
				// The editor's puts are not committed yet, so this reads the previously stored
				// version. With no stored value the default equals verCode, so a first run gets
				// need_update false. For example, stored 3 and server 5 set it to true.
				int oldVerCode = perferences.getInt("ver_code", verCode);
				if (oldVerCode < verCode) {
					editor.putBoolean("need_update", true);
				} else {
					editor.putBoolean("need_update", false);
				}
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onMessage(String message) {
			SharedPreferences.Editor editor = perferences.edit();
			editor.putBoolean("need_update", false);
			editor.commit();
        }
        
        final MainActivity2 activity;
        private final SharedPreferences perferences;
    }
