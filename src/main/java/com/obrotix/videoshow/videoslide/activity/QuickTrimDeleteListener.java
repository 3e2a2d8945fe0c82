/*
 * Handles the right-hand choice of the dialog it was given and sizes the export on the part of the
 * video outside the selected range. The estimate is checked against free space on the current
 * output storage and, when a second storage exists, on the other one; if neither fits, a toast and
 * an analytics event end the click. Otherwise it builds a timestamped output path from the source
 * name and passes the range to VideoEditUtils.startEditAndShare with mode 3.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

import java.io.File;

class QuickTrimDeleteListener implements View.OnClickListener {

    final TrimActivity activity;
    private final ImageButton leftButton;
    private final ImageButton rightButton;
    private final Dialog dialog;

    QuickTrimDeleteListener(TrimActivity trimactivity, ImageButton imagebutton, ImageButton imagebutton1, Dialog dialog) {
        activity = trimactivity;
        leftButton = imagebutton;
        rightButton = imagebutton1;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The highlight moves before any check, so it changes even when the click ends early for
        // lack of space.
        leftButton.setSelected(false);
        rightButton.setSelected(true);
        // The kept length is the duration minus the range, scaled by 2.2 and divided by 1024. A
        // source size of 10,240,000 with a range of 0 to 15000 out of 60000 gives 10,240,000 × 2.2
        // × 0.75 / 1024 = 16500.
        long exportFileSize = (long)(FileUtils.getFileSize(activity.sourcePath) * 2.2 * ((float)(activity. pendingEnd  - (activity.rangeEnd - activity.rangeStart))* 1.0F
                / activity.pendingEnd)) / 1024L;
        
        int innerOuter = 1;
        // Id 1 is the default output storage; id 2 is used when external output is enabled.
        if (FourVideoApplication.isExternalOutputEnabled()) {
        	innerOuter = 2;
        }

        long currentFreeSpace = VideoEditUtils.getFreeSpaceKbById(innerOuter);
        // Only a strictly larger estimate fails here, while the fallback below also rejects an
        // estimate equal to the other storage's free space.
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
            	// When the other storage has room, the user gets a switch tip (toExternal is 1
            	// when moving off id 1, otherwise 0), and the export then continues below.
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
       
        activity.cacheDir = new File(MediaPaths.getVideoDirByType(3));

        if (!activity.cacheDir.exists()) {
        	activity.cacheDir.mkdirs();
        }
        // A display name clip.mp4 yields <dir>/clip_<time>.mp4, which keeps the source extension.
        activity.outputPath = activity.cacheDir + "/"
                + VideoEditUtils.removeExtension(activity.displayName)+ "_" + TimeUtil.formatTime(TimeUtil.now(), false)
                + "." + VideoEditUtils.getFileExtension(activity.displayName);
        com.umeng.analytics.MobclickAgent.onEvent(activity.context, "OUTPUT_QUICK_TRIM_TO_DELETE_SELECTED");
        VideoEditUtils.startEditAndShare(activity, 3, activity. pathHistory, activity.outputPath, "", activity.rangeStart, activity.rangeEnd);
    	
        // The dialog closes only after the export starts; every early return leaves it open.
        dialog.dismiss();
    }
}
