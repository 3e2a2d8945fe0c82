/*
 * Handles taps on rows of the preset list, and only position 0 acts. That tap resets type and
 * isplay to "false" on every adapter item, refreshes the list, stops the player if there is one,
 * and launches TrimFileManager with type "7" under request code 1.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.activity.TrimFileManager;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.HashMap;

class PresetMusicItemClickListener implements AdapterView.OnItemClickListener {
    final PresetMusicFragment fragment;

    PresetMusicItemClickListener(PresetMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every other position only reaches the debug log below.
        if (position == 0) {
            // Walks the adapter's own items rather than musicList.
            for (int i = 0; i < fragment.musicAdapter.getCount(); i++) {
                HashMap<String, String> map = (HashMap) fragment.musicAdapter.getItem(i);
                map.put("type", "false");
                map.put("isplay", "false");
            }
            fragment.musicAdapter.notifyDataSetChanged();
            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.stop();
            }
            Intent intent = new Intent(fragment.activity, TrimFileManager.class);
            Bundle data = new Bundle();
            data.putString("type", String.valueOf(7));
            intent.putExtras(data);
            fragment.startActivityForResult(intent, 1);
        }
        Logger.debug("cxs", "listView - press postion " + position);
    }
}
