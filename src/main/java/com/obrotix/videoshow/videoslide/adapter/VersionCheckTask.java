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
    private final ViewHolder holder;

    VersionCheckTask(MaterialListAdapter adapter, int oldVerCode) {
        this.adapter = adapter;
        this.oldVerCode = oldVerCode;
        this.holder = adapter.currentHolder;
    }
    @Override
    public void run() {
        try {

            // The row clicked when the check started travels with the message, so a quick second
            // click on another row does not take this one's place.
            holder.requestUrl = adapter.downloadUrl + "&lang="+ FourVideoApplication.languageCode + "&osType=1&materialId=" +holder.material.getId() +
                    "&verCode=" + oldVerCode
                    +"&newVerCode=" + holder.material.getVer_code();
            Message msg = Message.obtain();
            msg.what =1;
            msg.obj = holder;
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
