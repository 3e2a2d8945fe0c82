/*
 * Wires each bound row of the preset music list. The play marker gets an ExportItemClickListener
 * and the header area an ExportItemSelectListener. Each is built with this binder and the row
 * position, so it can reach the preset fragment.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.ItemBindCallback;

class PresetAdapterBindListener implements ItemBindCallback {
    final PresetMusicFragment fragment;

    PresetAdapterBindListener(PresetMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemBound(View convertView, final int position) {
        Button marker = (Button) convertView.findViewById(R.id.bt_music_item_play_marker);
        marker.setOnClickListener(new ExportItemClickListener(this, position));

        LinearLayout info = (LinearLayout) convertView.findViewById(R.id.header);
        info.setOnClickListener(new ExportItemSelectListener(this, position));
    }
}
