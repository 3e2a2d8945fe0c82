/*
 * Completes work posted back to the preset music fragment. It first closes the loading dialog if
 * the activity is alive, then acts on the message code. Code 0 shows an error toast, code 1
 * handles a finished load, and code 2 copies one raw resource to a file path taken from the
 * message bundle.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.io.IOException;

import org.dradelor.videoeditor.database.SoundEntity;

class PresetMusicHandler extends Handler {
    final PresetMusicFragment fragment;

    PresetMusicHandler(PresetMusicFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void handleMessage(Message msg) {

        if (fragment.activity != null
                && !fragment.activity.isFinishing() && fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case 0:
                ToastUtil.show("Error loading", -1, Toast.LENGTH_LONG);
                break;
            case 1:
                // An empty list shows the no-music toast and leaves loaded false, so the next
                // visible hint loads again.
                if (fragment.musicList == null
                        || fragment.musicList.size() == 0) {
                    ToastUtil.show(fragment.activity.getResources().getString(
                            R.string.nomusic_info), -1, Toast.LENGTH_LONG);
                    return;
                }

                // Before the list is built, any background music stored in the database is sent to
                // the host as the "item" extra with code 3. mediaDatabase must be set by this
                // point.
                SoundEntity bgm = fragment.mediaDatabase.getBGM();
                if (bgm != null) {
                    final Intent intent = new Intent();
                    intent.putExtra("item", bgm);
                    fragment.resultListener.onMusicResult(
                            3, 0, intent);
                }
                fragment.loaded = true;
                fragment.setupAdapter();

                break;
            // Expects the keys rawId and filePath in the message data. A failed copy is only
            // printed, and the handler carries on.
            case 2:
                Bundle data = msg.getData();
                int rawId = data.getInt("rawId");
                String filePath = data.getString("filePath");
                try {
                    FileUtils.copyRawResource(fragment.activity,
                            filePath, rawId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
