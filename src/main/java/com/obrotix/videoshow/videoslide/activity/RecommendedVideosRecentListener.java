package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import org.dradelor.videoeditor.database.ConfigServer;

/**
 * Switches the recommended videos screen to the recent tab.
 */
class RecommendedVideosRecentListener implements View.OnClickListener {

    final RecommendedVideosActivity activity;

    RecommendedVideosRecentListener(RecommendedVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the recent tab is already chosen (compared ignoring case) or when
        // the network check fails; requestType must not be null here.
        if ((!this.activity.requestType.equalsIgnoreCase(ConfigServer.REQUEST_TYPE_RECENT))
                && (DeviceInfo.updateNetworkView(this.activity, true, R.string.network_connect_error, null))) {
            // requestType is set before showFragment, which receives the new value, and the tab
            // highlight is updated after that.
            this.activity.requestType = ConfigServer.REQUEST_TYPE_RECENT;

            this.activity.showFragment(this.activity.requestType);
            this.activity.updateTabHighlight(this.activity.recentButton);
        }
    }
}
