/*
 * Receives the update check's response as a JSON string. It stores the version name, download URL
 * and version code in the "update_info" preferences and sets need_update by comparing that code
 * with the installed versionCode. When the server code is newer, it also posts
 * UpdateNotifyRunnable to the UI handler. A message callback stores need_update as false instead.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;
import com.obrotix.videoshow.videoslide.tool.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级检测回调，保存服务器返回的版本信息
 */
class UpdateCheckCallback implements MaterialCallback {
    final MainActivity2 mainActivity;

    UpdateCheckCallback(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDataLoaded(Object t) {
        // The payload is cast to String, so a payload of another type throws ClassCastException,
        // which neither catch below handles.
        String result = (String) t;
        Logger.i("1111", result);
        try {
            JSONObject j = new JSONObject(result);
            // A missing or mistyped key throws JSONException, and the catch skips the commit, so
            // nothing from this response is written.
            String name = j.getString("version_name");
            String url = j.getString("app_down_url");
            int buildNow = j.getInt("version_code");


            PackageInfo packageInfo = mainActivity.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(mainActivity.getPackageName(), 0x00004000);
            SharedPreferences sp = mainActivity.getSharedPreferences("update_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("version_name", name);
            edit.putString("app_down_url", url);
            edit.putInt("version_code", buildNow);
            boolean needUpdate = false;
            int buildCurrent = packageInfo.versionCode;
            // For example, installed 41 against server 42 stores true and posts the task; 42
            // against 42 or lower stores false.
            if (buildCurrent < buildNow) {
                needUpdate = true;
                edit.putBoolean("need_update", needUpdate);
                MainActivity2.uiHandler.post(new UpdateNotifyRunnable(this));

            } else {
                edit.putBoolean("need_update", needUpdate);
            }

            // All four keys are written in one commit, so readers never see a new version code
            // with an old need_update.
            edit.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message) {
        // Only need_update is reset here; version fields saved by an earlier successful check stay
        // in place.
        SharedPreferences sp = mainActivity.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        boolean needUpdate = false;
        edit.putBoolean("need_update", needUpdate);
        edit.commit();

    }

}
