package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import org.dradelor.videoeditor.database.ConfigServer;

/**
 * Switches the recommended videos screen to the recommended tab, in the same way the recent tab
 * listener handles its tab.
 */
class RecommendedVideosRecommendListener implements View.OnClickListener {

    final RecommendedVideosActivity activity;

    RecommendedVideosRecommendListener(RecommendedVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click on the tab already shown, or a click when updateNetworkView reports no network,
        // changes nothing; a null requestType would throw here.
        if ((!this.activity.requestType
                .equalsIgnoreCase(ConfigServer.REQUEST_TYPE_RECOMMENT))
                && (DeviceInfo.updateNetworkView(this.activity, true, R.string.network_connect_error, null))) {
            // The new type is stored first so that showFragment and later tab checks see it.
            this.activity.requestType = ConfigServer.REQUEST_TYPE_RECOMMENT;

            this.activity.showFragment(this.activity.requestType);
            this.activity.updateTabHighlight(this.activity.recommendButton);
        }
    }
}
