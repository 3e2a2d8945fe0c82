/*
 * Exports the selected part of TrimActivity's video to an mp3 path. It pauses playback, treats an
 * untouched 0/0 range as the whole clip, and rejects empty or reversed ranges with a toast. The
 * size estimate comes from the range length alone and is checked against free space on the current
 * storage and, when present, on the other one; when neither fits, a toast and an analytics event
 * end the click. Otherwise it builds the mp3 path in the type-3 copy directory and passes it to
 * VideoEditUtils.startEditAndShare.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Build;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

import java.io.File;

class TransAudioClickListener implements View.OnClickListener {
    final TrimActivity activity;

    TransAudioClickListener(TrimActivity trimactivity) {
        activity = trimactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
        	activity.mediaPlayer.pause();
        // Defaults the range to 0 through pendingEnd, so exporting without moving the thumbs
        // converts the full duration; if pendingEnd is still 0, the check below rejects the range.
        if (activity.rangeStart == 0 && activity.rangeEnd == 0)
        	activity.rangeEnd = activity. pendingEnd;
        if ((activity.rangeStart == 0 && activity.rangeEnd == 0) || activity.rangeStart >= activity.rangeEnd) {
        	ToastUtil.showToast(activity.context.getResources().getString(R.string.invalid_param), -1,1);
        } else {
            // Uses a fixed 40960 per 1000 units of range, divided by 1024, which is 40 per 1000
            // units. A range of 30000 gives 40960 × 30 / 1024 = 1200. The source file size plays
            // no part.
            long exportFileSize = (long)(40960F * (1.0F * (activity.rangeEnd - activity.rangeStart) / 1000F)) / 1024L;
            
            int innerOuter = 1;
            if (FourVideoApplication.isExternalOutputEnabled()) {
            	innerOuter = 2;
            }

            long currentFreeSpace = VideoEditUtils.getFreeSpaceKbById(innerOuter);
            // Only a strictly larger estimate triggers the fallback, and the other storage must
            // then have strictly more free space than the estimate.
            if (exportFileSize > currentFreeSpace) {
                int tipResId = 0;

                if (FourVideoApplication.externalStorageAvailable) {
                	int switchInnerOuter = 0;
                	int toExternal = 1;
                	if (innerOuter == 1) { //内
                		switchInnerOuter = 2;
                		tipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                	}else{ //外
                		switchInnerOuter = 1;
                		tipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                		toExternal = 0;
                	}

                	long currentFreeSwitchSpace = VideoEditUtils.getFreeSpaceKbById(switchInnerOuter);
                	if (exportFileSize >= currentFreeSwitchSpace) {
                        String info1 = "Have two sd card~" + activity.getResources().getString(R.string.noenough_space_ex) + ","
                        		+ activity.getResources().getString(R.string.noenough_space_ex_need) + " "
                        		+ exportFileSize + " KB, " + activity.getResources().getString(R.string.noenough_space_ex_cur) + " "
                        		+ currentFreeSwitchSpace + " KB ";
                        com.umeng.analytics.MobclickAgent.onEvent(activity.context, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL + ":" + info1);
                        ToastUtil.showToast(info1, -1, 6000);
                        return;
                    }
                	// When there is room on the other storage, the switch tip is shown and the
                	// export proceeds below.
                	EditorActivity.showMessageAndReset(activity, tipResId, toExternal);
                }else{
                	String info1 = "Only one sd card~" + activity.getResources().getString(R.string.noenough_space_ex) + ","
                			+ activity.getResources().getString(R.string.noenough_space_ex_need) + " "
                			+ exportFileSize + " KB, " + activity.getResources().getString(R.string.noenough_space_ex_cur) + " "
                			+ currentFreeSpace + " KB ";
                	com.umeng.analytics.MobclickAgent.onEvent(activity.context, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL + ":" + info1);
                	ToastUtil.showToast(info1, -1, 6000);
                	return;
                }
            }

            activity.outputDir = new File(MediaPaths.getVideoDirByTypeCopy(3));
			
            if (!activity.outputDir.exists()) {
            	activity.outputDir.mkdirs();
            }
            // The result is stored in currentUri, not outputPath, and always gets an mp3 extension
            // whatever the source type.
            activity.currentUri = activity.outputDir + "/"
                    + VideoEditUtils.removeExtension(activity.displayName) + "_" + TimeUtil.formatTime(TimeUtil.now(), false)
                    + "." + "mp3";
            com.umeng.analytics.MobclickAgent.onEvent(activity.context, "OUTPUT_QUICK_ONE_VIDEO_TRANS_MP3");
            // Unlike the trim listeners, no dialog is dismissed here.
            VideoEditUtils.startEditAndShare(activity, 0, activity.pathHistory, activity.currentUri, "", activity.rangeStart, activity.rangeEnd);
        }
    }
}
