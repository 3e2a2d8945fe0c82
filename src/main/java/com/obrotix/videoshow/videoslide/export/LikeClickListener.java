/*
 * Starts a like for the VideoItem stored in the clicked button's tag. An item already liked (state
 * 1) only gets a toast. With no login token, the login screen opens with the token URL. Otherwise
 * LikeTask runs on a new thread and hands its result to LikeCallback.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.InsLoginActivity;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import org.dradelor.videoeditor.database.ConfigServer;

class LikeClickListener implements View.OnClickListener {
    final RecommendAdapter adapter;

    /**
     * Like-count view of the same row; LikeSuccessTask rewrites it after a successful like.
     */
    TextView likeCount;

    public LikeClickListener(RecommendAdapter adapter, TextView likeCount) {
        this.adapter = adapter;
        this.likeCount = likeCount;
    }

    @Override
    public void onClick(View v) {
        // The click is acted on only when this network check returns true; otherwise nothing else
        // happens here.
        if (DeviceInfo.updateNetworkView(adapter.fragment.activity, true,
                R.string.network_connect_error, null)) {
            VideoItem item = (VideoItem) v.getTag();
            if (item.getLikeState() == 1) {
                ToastUtil.show(R.string.recomment_video_has_liked, 1, 0);
            } else {
                // A null token and an empty token both count as logged out.
                if (ConfigServer.token == null || ConfigServer.token.equals("")) {
                    Intent intentToLogin = new Intent();
                    intentToLogin.setClass(adapter.fragment.activity,
                            InsLoginActivity.class);
                    intentToLogin.putExtra("url", ConfigServer.getHostUrl() + ConfigServer.TOKER_URL);
                    adapter.fragment.startActivity(intentToLogin);
                } else {
                    // The request runs off the UI thread; its result returns through the
                    // fragment's handler.
                    new Thread(new LikeTask(this, item, v)).start();
                }
            }
        }
    }
}
