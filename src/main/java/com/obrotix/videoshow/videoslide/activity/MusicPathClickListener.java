package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

/**
 * Warns when no song has been chosen; with a song it hands it back to the music screen (result 2,
 * "title" and "file") and closes.
 */
class MusicPathClickListener implements View.OnClickListener {
    final TrimFileManager fileManager;

    MusicPathClickListener(TrimFileManager trimfilemanager) {
        fileManager = trimfilemanager;
    }

    @Override
    public void onClick(View view) {
        Logger.debug("cxs", "music_path=" + TrimFileManager.selectedPath);
        if (TrimFileManager.selectedPath == null || TrimFileManager.selectedPath.equals(""))
            ToastUtil.showToast("请选择歌曲", -1,1);
        else {
            fileManager.setResult(2, new Intent().putExtra("title", TrimFileManager.returnPath).putExtra("file", TrimFileManager.selectedPath));
            fileManager.finish();
        }
    }
}
