/*
 * Handles a pick from the preset clip-duration list. Positions 1 to 6 map to fixed millisecond
 * values, position 0 or any unlisted position keeps 200 ms, and position 7 hands over to the
 * typed-duration dialog instead. For a preset, the list highlight is updated, the pick is saved,
 * the duration is applied and the dialog closes 200 ms later through DismissThread.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.TimeClipAdapter;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class DurationItemClickListener implements AdapterView.OnItemClickListener {
    final EditorActivity activity;
    private final Dialog dialog;
    private final TimeClipAdapter adapter;

    DurationItemClickListener(EditorActivity activity, Dialog dialog, TimeClipAdapter adapter) {
        this.activity = activity;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Default for position 0 and for any position the switch does not list, so position 8
        // would also yield 200 ms.
        int duration = 200;
        switch (position) {
            case 1:
                duration = 300;
                break;
            case 2:
                duration = 600;
                break;
            case 3:
                duration = 800;
                break;
            case 4:
                duration = 1000;
                break;
            case 5:
                duration = 2000;
                break;
            case 6:
                duration = 6000;
                break;
            case 7:
                // The custom row's position is still saved, but the early return skips the
                // highlight, the duration update and the toast.
                AppPreferences.saveTimeClipPosition(activity, position);
                this.dialog.dismiss();
                activity.showDurationInputDialog();
                return;
        }
        this.adapter.setSelectedIndex(position);
        this.adapter.notifyDataSetChanged();
        // Dismissal waits 200 ms, after notifyDataSetChanged has asked the list to redraw the new
        // highlight.
        this.activity.uiHandler.postDelayed(new DismissThread(this, this.dialog), 200);
        AppPreferences.saveTimeClipPosition(activity, position);
        activity.updateClipDuration(duration);
        ToastUtil.show(this.activity.getResources().getString(R.string.set_duration_success), -1, 0);
        // Same follow-up as typed entry: reselect clip 0 and reset the progress range to the new
        // total, only when clips exist.
        if (this.activity.mediaDatabase.getClipArray().size() > 0) {
            this.activity.clipAdapter.setSelectedIndex(0);
            this.activity.selectClip(0, false);
            this.activity.progressBar.setMax(this.activity.mediaDatabase.getTotalDuration());
        }
        // Clip list visibility follows playback, as in manual duration entry.
        if (this.activity.glView.isPlaying()) {
            this.activity.clipListView.setVisibility(View.GONE);
        } else {
            this.activity.clipListView.setVisibility(View.VISIBLE);
        }

    }
}
