/*
 * Applies a successful like on the fragment's handler. It shows a toast and saves like state 1 for
 * the video through the fragment's loader. It then marks the item liked, swaps the button
 * background and shows the count raised by one.
 */
package com.obrotix.videoshow.videoslide.export;

import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class LikeSuccessTask implements Runnable {
    final LikeCallback owner;

    private final VideoItem video;

    private final View view;

    LikeSuccessTask(LikeCallback owner, VideoItem video, View view) {
        this.owner = owner;
        this.video = video;
        this.view = view;
    }

    @Override
    public void run() {
        ToastUtil.show(R.string.recomment_video_like_successful, -1, 0);

        // Three owner hops go from LikeCallback through LikeTask to LikeClickListener, which holds
        // the adapter and this row's count view.
        owner.owner.owner.adapter.fragment.loader.saveLikeState(video.media.getVideoUrl(), 1, video.user.getId(), video.user
                .getName());
        video.setLikeState(1);

        ((Button) view).setBackgroundResource(R.drawable.recomment_video_liked);

        // The shown count is the media's count plus one, so "12" becomes 13. Only the text view
        // changes; the media's own like count is not updated here.
        owner.owner.owner.likeCount.setText(Html.fromHtml(String.format(owner.owner.owner.adapter.fragment.activity.getResources().getString(R.string.recomment_video_liked_count_tip),
                Integer.parseInt(video.media.getLikeCount()) + 1 + "")));
    }
}
