/*
 * Runs on the fragment's handler after a like request reports an error and shows a failure toast;
 * the error text is not shown.
 */
package com.obrotix.videoshow.videoslide.export;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class LikeFailureTask implements Runnable {
    final LikeCallback owner;

    LikeFailureTask(LikeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.show(R.string.recomment_video_like_failed, -1, 0);
    }
}
