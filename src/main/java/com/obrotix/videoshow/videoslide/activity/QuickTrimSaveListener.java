/*
 * Handles the left-hand choice of the dialog it was given and sizes the export on the selected
 * range itself. Free space is checked on the current output storage and, when a second storage
 * exists, on the other one; if neither holds the estimate, a toast and an analytics event end the
 * click with the dialog still open. Otherwise it builds a timestamped output path and passes the
 * range to VideoEditUtils.startEditAndShare with mode 0.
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

class QuickTrimSaveListener implements View.OnClickListener {

    final TrimActivity activity;
    private final ImageButton leftButton;
    private final ImageButton rightButton;
    private final Dialog dialog;

    QuickTrimSaveListener(TrimActivity trimactivity, ImageButton imagebutton, ImageButton imagebutton1, Dialog dialog) {
        activity = trimactivity;
        leftButton = imagebutton;
        rightButton = imagebutton1;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The left button is highlighted first, whether or not the space checks later succeed.
        leftButton.setSelected(true);
        rightButton.setSelected(false);
        // The range's share of the source size is multiplied by 1.1 and divided by 1024. A size of
        // 10,240,000 with a range of 0 to 30000 out of 60000 gives 10,240,000 × 1.1 × 0.5 / 1024 =
        // 5500.
        long exportFileSize = (long)(FileUtils.getFileSize(activity.sourcePath) * 1.1 * ((float)(activity.rangeEnd - activity.rangeStart) * 1.0F / activity.pendingEnd)) / 1024L;
        
        int innerOuter = 1;
        if (FourVideoApplication.isExternalOutputEnabled()) {
        	innerOuter = 2;
        }

        long currentFreeSpace = VideoEditUtils.getFreeSpaceKbById(innerOuter);
        // An estimate equal to the free space still fits here, but the fallback uses >= and so
        // needs strictly more room on the other storage.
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
            	// When the other storage has room, the switch tip is shown and the export still
            	// proceeds below.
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
        // The name is the display name without its extension, an underscore, the formatted current
        // time, and then the original extension.
        activity.outputPath = activity.cacheDir + "/"
                + VideoEditUtils.removeExtension(activity.displayName)+ "_" + TimeUtil.formatTime(TimeUtil.now(), false)
                + "." + VideoEditUtils.getFileExtension(activity.displayName);
        com.umeng.analytics.MobclickAgent.onEvent(activity.context, "OUTPUT_QUICK_TRIM_TO_SAVE_SELECTED");
        VideoEditUtils.startEditAndShare(activity, 0, activity. pathHistory, activity.outputPath, "", activity.rangeStart, activity.rangeEnd);
     
        // The dialog is dismissed only here, once the export has been handed off.
        dialog.dismiss();
    }
}
