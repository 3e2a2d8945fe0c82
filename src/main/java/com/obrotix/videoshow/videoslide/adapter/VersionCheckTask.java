package com.obrotix.videoshow.videoslide.adapter;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

/**
 * Runs off the UI thread; it only builds requestUrl and posts the old version to the handler,
 * touching no views.
 */
class VersionCheckTask implements Runnable{
    final MaterialListAdapter adapter;
    private final int oldVerCode;

    VersionCheckTask(MaterialListAdapter adapter, int oldVerCode) {
        this.adapter = adapter;
        this.oldVerCode = oldVerCode;
    }
    @Override
    public void run() {
        try {

            // Reads currentHolder when the thread runs, not when it was started, so a quick second
            // click can make this act on another row.
            adapter.currentHolder.requestUrl = adapter.downloadUrl + "&lang="+ FourVideoApplication.languageCode + "&osType=1&materialId=" +adapter.currentHolder.material.getId() +
                    "&verCode=" + oldVerCode
                    +"&newVerCode=" + adapter.currentHolder.material.getVer_code();
            Message msg = Message.obtain();
            msg.what =1;
            Bundle  bundle1 = new Bundle();
            bundle1.putInt("oldVerCode", oldVerCode);
            msg.setData(bundle1);
            // The version is sent in the bundle under "oldVerCode"; the handler reads it with a
            // default of 0.
            adapter.handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
