/*
 * Wires click handling into each row of the local music list as the adapter binds it: the play
 * marker button and the header area each get a listener that holds the row position and reaches
 * the fragment through this binder.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.ItemBindCallback;

class AdapterBindListener implements ItemBindCallback {
    final LocalMusicFragment fragment;

    AdapterBindListener(LocalMusicFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onItemBound(View convertView, final int position) {
        final Button marker = (Button) convertView
                .findViewById(R.id.bt_music_item_play_marker);
        marker.setOnClickListener(new PlayMarkerClickListener(this, position));

        LinearLayout info = (LinearLayout) convertView
                .findViewById(R.id.header);
        info.setOnClickListener(new HeaderClickListener(this, position));
    }
}
