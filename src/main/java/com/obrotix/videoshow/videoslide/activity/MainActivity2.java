/*
 * Main screen activity that hosts a two-page pager with a radio-button tab bar and runs the app's
 * startup checks around it. onCreate sets appContext, builds the views and pager, may launch a
 * camera capture, and posts a delayed message to delayedHandler. It then registers a language
 * receiver and decides whether a native library still has to be downloaded, which in turn gates
 * the first-run guide. Helper methods cover storage space and SD card checks, native library
 * loading, purchase state, leftover export state and missing-library dialogs. Static fields such
 * as guideReady, useRenderScript, the guide scale factors and pendingVideoUri carry state between
 * these steps and other screens. Back presses go through a watermark prompt and a double-press
 * exit, and camera results come back through onActivityResult into the editor.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bramerel.billing.PurchaseManager;
import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MaterialDownloader;
import com.obrotix.videoshow.videoslide.imageloader.MaterialUpdater;
import com.obrotix.videoshow.videoslide.imageloader.MediaScanner;
import com.obrotix.videoshow.videoslide.controller.PlaybackController;
import com.obrotix.videoshow.videoslide.service.PictureUrlCache;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.AlbumInfo;
import com.obrotix.videoshow.videoslide.tool.LanguageUtils;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.MyViewPager;
import com.obrotix.videoshow.videoslide.tool.NumberProgressBar;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tutorial.OverlayElement;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import com.obrotix.videoshow.videoslide.util.AppConfig;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.RuntimeInfo;
import com.obrotix.videoshow.videoslide.util.SdCardChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * 主界面，包含首页与精选两个标签页
 */
public class MainActivity2 extends FragmentActivity implements ViewPager.OnPageChangeListener, OnCheckedChangeListener {
    /**
     * Request code sent with the video capture intent in onCreate; onActivityResult only reacts to
     * results that carry this code.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 2;
    /**
     * Replaced by initHandler with a FinishHandler bound to the current instance, so it always
     * points at the most recently initialised activity.
     */
    public static Handler uiHandler;
    public Context appContext;
    /**
     * Filled by showGuide from the top of the visible display frame, then passed to the overlay so
     * it can offset its drawing.
     */
    public static int statusBarHeight;
    /**
     * Ratio of screen width to a 480 wide reference, set in showGuide; for a 1080 wide screen it
     * is 2.25.
     */
    public static double scaleWidth;
    public static double scaleHeight;
    /**
     * These three strings are loaded from resources in onCreate and stay null until then.
     */
    private static String sureUpdateText = null;
    private static String sureText = null;
    private static String cancelText = null;

    /**
     * Set to true in onCreate only when the update-guide flag is false and no native library
     * download is needed; showGuide does nothing while it is false.
     */
    public static boolean guideReady = false;
    /**
     * Written by updateRenderScriptFlag.
     */
    public static boolean useRenderScript = false;
    public static List<AlbumInfo> clipList = new ArrayList<AlbumInfo>();
    /**
     * Set back to true in onActivityResult once a captured video has been handled.
     */
    public static boolean videoImportReady = true;
    private static int pendingCount = 0;
    public static String defaultText = "";
    static Activity activeActivity = null;
    /**
     * Fallback location for a captured video, used in onActivityResult when the result intent
     * carries no data URI.
     */
    public static Uri pendingVideoUri = null;
    BaseFragment homeFragment;
    BaseFragment featuredFragment;
    int requestCode;
    /**
     * Assigned in showDownloadSoDialog, so it refers to the bar of the most recently shown
     * download dialog.
     */
    NumberProgressBar downloadProgress;

    /**
     * Computed in onCreate from the CPU architecture and the so_info preferences; true only for
     * X86 devices without a downloaded library file.
     */
    private boolean needsSoDownload = false;

    /**
     * Reads the dialog window's current attributes, changes only dimAmount and writes them back,
     * so the other window settings are kept; callers here pass 0.7.
     */
    public static void setDialogDimAmount(Dialog dialog, float dim) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.dimAmount = dim;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Copies the raw test_audio resource to filePath in 32 KB chunks until read reports the end of
     * the stream. An IOException is passed to the caller; prepareDirectories catches and prints
     * it.
     */
    private void copyTestAudio(String filePath) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
        BufferedInputStream in = new BufferedInputStream(getResources().openRawResource(R.raw.test_audio));
        byte[] buf = new byte[32 * 1024]; // 32k buffer
        int nread = 0;
        while ((nread = in.read(buf)) > 0) {
            out.write(buf, 0, nread);
        }
        out.flush();
        out.close();
    }

    /**
     * Displays the watermark removal prompt dialog.
     * <p>
     * The dialog is shown only if the user hasn't chosen to hide it for good
     * (tracked via SharedPreferences).
     * </p>
     *
     * @param isAppExiting Flag indicating whether the app is exiting, passed on
     *   to the dialog's cancel buttons.
     * @return true if the caller may go on (e.g. exit), false if a dialog was
     *   shown or the activity is finishing
     */
    private boolean checkWatermarkDialog(boolean isAppExiting) {
        // Builds where isGooglePlayBuild is false never see the prompt, and the caller may always
        // go on.
        if (!FourVideoApplication.isGooglePlayBuild()) {
            return true;
        }
        if (isFinishing()) {
            return false;
        }
        // Without a PurchaseManager subscription no dialog is built. The result equals
        // isAppExiting, so a back press still exits while the resume-time check does nothing.
        if (!PurchaseManager.isSubscribed()) {
            if (isAppExiting) {
                return true;
            }
            return false;
        }
        final SharedPreferences preferences = FourVideoApplication
                .getPreferences();
        // Once removeWaterMark_tipnologer is true the prompt is no longer built, and the result
        // again equals isAppExiting.
        if (preferences.getBoolean("removeWaterMark_tipnologer", false)) {
            if (isAppExiting) {
                return true;
            }
            return false;
        }

        // 去水印弹窗
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_evaluate, null);
        final Dialog dialog = new Dialog(MainActivity2.this, R.style.Transparent);
        dialog.setContentView(layout);
        setDialogDimAmount(dialog, 0.7f);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.textView2);
        dialog_title.setText(R.string.wipe_off_watermark_tip);
        Button dialog_ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        // The confirm button gets a billing listener. The two cancel listeners also receive the
        // preferences and isAppExiting, so each of them knows whether an exit is pending.
        dialog_ok.setOnClickListener(new BillingClickListener(this, dialog));

        Button dialog_cancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        dialog_cancel.setOnClickListener(new WatermarkLaterListener(this, preferences, dialog, isAppExiting));

        Button dialog_cancel2 = (Button) dialog
                .findViewById(R.id.bt_dialog_cancel2);
        dialog_cancel2.setOnClickListener(new WatermarkNologerListener(this, preferences, dialog, isAppExiting));
        // Checked again right before showing; if the activity started finishing meanwhile, the
        // built dialog is dropped.
        if (isFinishing()) {
            return false;
        }
        // A failed show is only printed. False is still returned, so a back press does not exit
        // here and has to wait for the user's button choice.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends a SO_NOT_FOUND_CAN_NOT_INTO_APP analytics event with the device model, then shows a
     * modal dialog whose two buttons share a listener that carries downFlag.
     */
    final void showMissingSoDialog(final int downFlag) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("device", DeviceInfo.getModel());
        MobclickAgent.onEvent(appContext, "SO_NOT_FOUND_CAN_NOT_INTO_APP", map.toString());

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_missing_so, null);

        // The dialog is built on appContext, which onCreate sets to this activity, so this must
        // not run before onCreate has assigned it.
        final Dialog dialog = new Dialog(appContext, R.style.Transparent);
        //点击外部不消失
        Window dialogWindow = dialog.getWindow();
        // requestFeature has to come before setContentView; the Android window rejects feature
        // requests once content has been added.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable replaces the window background, so only the inflated layout is
        // drawn over the 0.7 dim.
        Drawable d = new BitmapDrawable();
        dialogWindow.setBackgroundDrawable(d);
        dialog.setContentView(layout);
        // Both back and outside touches are disabled, so the dialog only closes through its ok or
        // cancel button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setDialogDimAmount(dialog, 0.7f);

        //点击内部点击事件
        View.OnClickListener clickListener = new MissingSoClickListener(this, downFlag, dialog);
        Button ok = (Button) dialog.findViewById(R.id.btn_dialog_ok_missing_so);
        ok.setOnClickListener(clickListener);
        Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel_missing_so);
        cancel.setOnClickListener(clickListener);

        dialog.show();


    }

    /**
     * Shows a progress dialog, then starts SoDownloadTask on a new thread with the same downFlag
     * and dialog. The progress bar is kept in the downloadProgress field rather than in a local.
     */
    final void showDownloadSoDialog(int downFlag) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_download_so, null);

        final Dialog dialog = new Dialog(appContext, R.style.Transparent);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        Drawable d = new BitmapDrawable();
        dialogWindow.setBackgroundDrawable(d);
        dialog.setContentView(layout);
        setDialogDimAmount(dialog, 0.7f);
        downloadProgress = (NumberProgressBar) dialog.findViewById(R.id.npb_download_so);
        dialog.show();
        // The thread starts only after show(), so the dialog is already on screen when the task
        // begins.
        new Thread(new SoDownloadTask(this, downFlag, dialog)).start();
    }


    /**
     * Reports device hardware compatibility information to analytics (one-time).
     * <p>
     * Collects device information including Android version and CPU architecture,
     * then logs compatibility status to UMeng analytics.
     * </p>
     * <p>
     * This method only runs once per installation (tracked via SharedPreferences).
     * </p>
     */
    final void reportDeviceCompatibility() {
        // The flag is written before the report is sent, so a crash during reporting will not
        // cause it to be sent again.
        SharedPreferences preferences = getSharedPreferences("armcheck", Context.MODE_WORLD_WRITEABLE);
        String checkflag = preferences.getString("checkflag", "false");
        if (checkflag.equalsIgnoreCase("false")) {
            Editor editor = preferences.edit();
            editor.putString("checkflag", "true");
            editor.commit();
            // Four events cover the API level (below 14 or at least 14) crossed with an arch
            // number of 6 or anything else. Only "below 14 and not 6" and "14 or above and 6" are
            // marked incompatible. Example: API level 21 with arch 6 logs DEVICE_COMPATIBLE_14_6
            // and then the detail event.
            boolean compatible = true;
            int SDKVersion = DeviceInfo.getSdkInt();
            int cpuArchNumber = DeviceInfo.getCpuArchNumber();
            if (SDKVersion < 14) {
                if (cpuArchNumber == 6) {
                    MobclickAgent.onEvent(this,
                            "DEVICE_COMPATIBLE_13_6");
                } else {
                    MobclickAgent.onEvent(this,
                            "DEVICE_COMPATIBLE_13_7");
                    compatible = false;
                }
            } else {
                if (cpuArchNumber == 6) {
                    compatible = false;
                    MobclickAgent.onEvent(this,
                            "DEVICE_COMPATIBLE_14_6");
                } else {
                    MobclickAgent.onEvent(this,
                            "DEVICE_COMPATIBLE_14_7");
                }
            }
            // The detail event packs OS level, arch number, model, CPU name, ABI and product into
            // one string, so a single event describes the device.
            if (!compatible) {
                MobclickAgent.onEvent(
                        this,
                        "DEVICE_NOT_COMPATIBLE_INFO",
                        "osVersion:" + SDKVersion + " armArch:"
                                + cpuArchNumber + " model:"
                                + DeviceInfo.getModel() + " cpuName:"
                                + DeviceInfo.getCpuName() + " cpuCommand:"
                                + DeviceInfo.getCpuAbi() + " phoneProductor:"
                                + DeviceInfo.getProduct());
            }
        }
    }

    /**
     * Checks available storage space for video export.
     * <p>
     * Verifies if the currently selected storage location (SD card or external
     * USB storage) has sufficient space for video export. If insufficient,
     * suggests switching to alternative storage if available.
     * </p>
     *
     * @return true if sufficient storage space is available or if alternative
     *   storage can be used, false otherwise
     */
    final boolean checkStorageSpace() {
        // Starts as true; only the two "not enough space" branches below set it to false.
        boolean flag = true;
        // Storage id 1 is checked by default, and id 2 when external output is enabled.
        int flagId = 1;
        if (FourVideoApplication.isExternalOutputEnabled()) {
            flagId = 2;
        }
        long freeSpaceKb = VideoEditUtils.getFreeSpaceKbById(flagId);
        // need have >20M for exporting video and image etc ...
        if (freeSpaceKb < 20 * 1024) {
            // With a second storage present, the other id is measured instead. Example: id 1 has
            // 15000 KB free (below 20480) and id 2 has 50000 KB, so the switch message is shown
            // with changeFlag 1 and the method still returns true.
            if (FourVideoApplication.externalStorageAvailable) {
                long freeSpaceTempKb = 0;
                int changeTip = 0;
                int changeFlag = 0;
                if (flagId == 1) {
                    freeSpaceTempKb = VideoEditUtils.getFreeSpaceKbById(2);
                    changeTip = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                    // changeFlag is 1 only when moving from id 1 to id 2; the opposite direction
                    // passes 0.
                    changeFlag = 1;
                }
                else {
                    freeSpaceTempKb = VideoEditUtils.getFreeSpaceKbById(1);
                    changeTip = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                }
                // The limits differ at the edge. The current storage passes with exactly 20480 KB,
                // because the test is strict, but an alternative with exactly 20480 KB counts as
                // too small.
                if (20 * 1024 >= freeSpaceTempKb) {
                    String log = "Have two sd card~"
                            + getResources().getString(
                            R.string.noenough_space_ex)
                            + ","
                            + getResources().getString(
                            R.string.noenough_space_ex_need)
                            + " " + 20 * 1024 + " KB, "
                            + getResources().getString(
                            R.string.noenough_space_ex_cur) + " "
                            + freeSpaceTempKb + " KB ";
                    MobclickAgent.onEvent(
                            appContext,
                            "NOT_ENOUGHSPACE_BELOW_20M",
                            " model:" + android.os.Build.MODEL
                                    + ":" + log);
                    flag = false;
                } else {
                    // The user is told to switch storage and flag stays true, so the caller goes
                    // on.
                    EditorActivity.showMessageAndReset(MainActivity2.this,
                            changeTip, changeFlag);
                }
            } else {
                // Only one storage and too little space: a log event is sent with the free size
                // and the result is false.
                String log = "Only one sd card~"
                        + getResources().getString(
                        R.string.noenough_space_ex)
                        + ","
                        + getResources().getString(
                        R.string.noenough_space_ex_need)
                        + " " + 20 * 1024 + " KB, "
                        + getResources().getString(
                        R.string.noenough_space_ex_cur) + " "
                        + freeSpaceKb + " KB ";
                MobclickAgent.onEvent(appContext,
                        "NOT_ENOUGHSPACE_BELOW_20M",
                        " model:" + android.os.Build.MODEL
                                + ":" + log);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Runs only when the app is not the full version and a paid version is available. The first
     * run turns admode_tip to false. Later runs either clear a set language flag or, if it was not
     * set, send state 1 to the PlaybackController singleton.
     */
    final void initAdMode() {
        if (!FourVideoApplication.isFullVersion && FourVideoApplication.isPaidVersionAvailable()) {
            try {
                SharedPreferences preferences = getSharedPreferences("admode", 2);
                String showFlag = preferences.getString("admode_tip", "true");

                if (showFlag.equalsIgnoreCase("true")) {
                    Editor editor = preferences.edit();
                    editor.putString("admode_tip", "false");
                    editor.commit();
                } else {
                    if (LanguageUtils.getLanguageFlag(appContext)) {
                        LanguageUtils.setLanguageFlag(appContext, false);
                    } else {
                        PlaybackController.getInstance(MainActivity2.this).onStateChanged(1);
                    }
                }
            } catch (Exception e) {
                // Any failure here is only printed and logged; the ad mode setup is skipped and
                // startup goes on.
                e.printStackTrace();
                Logger.debug("MainActivity", "MainActivity.initAdMode init failed~");
            }
        }
    }

    /**
     * Runs DeviceReportTask on a new plain thread, so its work does not block the caller's thread.
     */
    final void startBackgroundInit() {
        DeviceReportTask deviceReportTask = new DeviceReportTask(this);
        new Thread(deviceReportTask).start();
    }

    /**
     * 检查存储卡的可用性，如果不可用而且有另一个可用 则切换一下
     */
    final boolean checkSdCard() {
        // Collects the checker's fault messages; it is cleared before the retry, so only the
        // retry's messages are read later.
        ArrayList<String> faults = new ArrayList<String>();
        boolean ret = SdCardChecker.checkSdCardAvailable(faults);
        if (!ret) {
            // When the current storage fails, the output path type is flipped to the other storage
            // and checked again. The flip stays in effect even if the retry also fails.
            boolean outputFlag = !FourVideoApplication
                    .isExternalOutputEnabled();
            FourVideoApplication.setOutputPathType(outputFlag);
            faults.clear();
            ret = SdCardChecker.checkSdCardAvailable(faults);
        }
        if (!ret) {
            // EACCES is the POSIX permission-denied error, so a first fault containing it shows
            // the permission toast and any other fault the generic SD error. Both toasts last
            // 6000.
            if (faults.size() > 0 && faults.get(0).contains("EACCES")) {
                ToastUtil.show(R.string.sd_permission_invalid, -1, 6000);
            } else {
                ToastUtil.show(R.string.error_sd, -1, 6000);
            }
        }
        return ret;
    }

    // 提示CPU不兼容
    final boolean initEnvironment() {
        // In test mode no CPU check or library load happens and the method returns true.
        if (!AppConfig.isTestMode) {
            try {
                String cpuArcStr = DeviceInfo.getCpuArchitecture();
                Logger.debug("MainActivity", "MainActivity.initEnvironment cpuName:" + cpuArcStr);
                // A null architecture string, or one that contains neither ARM nor X86
                // (case-insensitive), blocks startup with a toast and returns false.
                if (cpuArcStr == null || (!cpuArcStr.toUpperCase().contains("ARM") && !cpuArcStr.toUpperCase().contains("X86"))) {
                    ToastUtil.show(
                            R.string.cpunotcompatible, -1, 6000);
                    return false;
                } else {
                    SharedPreferences preferences = getSharedPreferences("so_info", MODE_PRIVATE);
                    Boolean isDownload = preferences.getBoolean("is_download", false);
                    if (cpuArcStr.toUpperCase().contains("ARM")) {
                        // ARM devices load one of two bundled libraries, chosen by whether
                        // VideoEditUtils.getCpuArchitecture() returns 6.
                        if (6 == VideoEditUtils.getCpuArchitecture()) {
                            Logger.debug("MainActivity", "loadLibrary ffmpegv6");
                            System.loadLibrary("ffmpegv6");
                        } else {
                            Logger.debug("MainActivity", "loadLibrary ffmpeg");
                            System.loadLibrary("ffmpeg");
                        }
                    } else {
                        // X86 devices load the library from a file only when so_info records
                        // is_download and the file exists. Otherwise the missing-library dialog is
                        // shown and true is returned, so true here does not mean a library was
                        // loaded.
                        File file = new File(MediaPaths.getFfmpegLibPath(2));
                        if (isDownload && file.exists()) {
                            System.load(MediaPaths.getFfmpegLibPath(2));
                            Logger.debug("MainActivity", "is_download为" + isDownload);
                        } else {
                            showMissingSoDialog(2);
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                // Throwable is caught so that errors raised by loading, not just exceptions, end
                // up here. Full-version packages still return true after such a failure, while
                // others get a toast and false.
                Logger.debug("initEnviroment", "The load problem");
                MobclickAgent.onEvent(this, "DEVICE_NOT_COMPATIBLE");
                if (FourVideoApplication.isFullVersionPackage()) {
                    return true;
                }
                ToastUtil.show(R.string.cpunotcompatible2, -1, 6000);

                return false;
            }
        }
        return true;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data with a per-variant default. Every branch returns true, so
     * the result does not depend on the channel value.
     */
    final boolean checkChannel() {
        if (FourVideoApplication.isFullVersionPackage()) {
            String channelName = FileUtils.getMetaData(appContext, "UMENG_CHANNEL", "VIDEOSHOWLABS");
            if (channelName != null && channelName.equalsIgnoreCase("VIDEOSHOWLABS")) {
                return true;
            } else {
                return true;
            }
        }
        if (FourVideoApplication.isLiteVersion()) {
            String channelName = FileUtils.getMetaData(appContext, "UMENG_CHANNEL", "VIDEOSHOWLITE");
            if (channelName != null && channelName.equalsIgnoreCase("VIDEOSHOWLITE")) {
                return true;
            } else {
                return true;
            }
        }
        String channelName = FileUtils.getMetaData(appContext, "UMENG_CHANNEL", "VIDEOSHOWLABS");
        if (channelName != null && !channelName.equalsIgnoreCase("VIDEOSHOWLABS") && !channelName.equalsIgnoreCase("VIDEOSHOWLITE")) {
            return true;
        } else {
            return true;
        }
    }

    MediaScannerConnection mediaScanner = null;
    MediaScannerConnectionClient msClient = new MediaScanClient(this);

    /**
     * Creates the thumbnail folder if needed and copies the bundled test audio to the blank-audio
     * path only when no file is there yet, so an existing file is never overwritten.
     */
    final void prepareDirectories() {
        // create thumbnail folder
        String thumbFolderPath = FourVideoApplication.getThumbnailPath();
        File folder1 = new File(thumbFolderPath);
        if (!folder1.exists()) {
            folder1.mkdirs();
        }
        // create test_audio file in SDcard
        String testAudioPath = MediaPaths.getBlankAudioPath();
        if (!(new File(testAudioPath).exists())) {
            try {
                copyTestAudio(testAudioPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * RenderScript is enabled only on API level 14 or higher, when the useRenderScript preference
     * (default true) is set and the activity is not finishing; in every other case the static flag
     * is false.
     */
    final void updateRenderScriptFlag() {
        if (DeviceInfo.getSdkInt() >= 14) {
            SharedPreferences renderPrefe = FourVideoApplication.getPreferences();
            if (renderPrefe.getBoolean("useRenderScript", true) && !isFinishing()) {
                useRenderScript = true;
            } else {
                useRenderScript = false;
            }
        } else {
            useRenderScript = false;
        }

    }

    final void checkMaterialUpdate() {
        // The material_update_info preferences are handed to the callback together with this
        // activity, so the update result can be stored there.
        final SharedPreferences sharedPrefe = getSharedPreferences("material_update_info", Context.MODE_PRIVATE);
        MaterialUpdater.checkMaterialUpdate(this, new MaterialUpdateCallback(this, sharedPrefe));
    }

    final void showPromotion() {
        // Starts MaterialDownloader with an UpdateCheckCallback bound to this activity.
        MaterialDownloader.startMaterialDownload(this, new UpdateCheckCallback(this));
    }

    /**
     * An unlocked purchase marks the app as full version right away. Otherwise, for subscribed
     * users, a saved SKU equal to the watermark SKU does the same. If it does not match, and
     * isGooglePlayBuild is true, a billing helper is started with a BillingHandler and the value
     * 4.
     */
    final void checkWatermarkPurchase() {
        //检查是否有去水印内购
        if( PurchaseManager.isUnlocked(this))
        {
            FourVideoApplication.isFullVersion = true;
        }
        if (!FourVideoApplication.isFullVersion && PurchaseManager.isSubscribed()) {
            PurchaseManager purchaseManager = PurchaseManager.getInstance();
            boolean isAdsorption = false;
            String sku = purchaseManager.getSavedSku(this, "android.xvideostdio.billing.wipeoffwatermark");
            if (sku.equals("android.xvideostdio.billing.wipeoffwatermark")) {
                isAdsorption = true;
            }
            if (isAdsorption) {
                FourVideoApplication.isFullVersion = true;
            } else {
                if (FourVideoApplication.isGooglePlayBuild()) {
                    PurchaseManager.getInstance().initHelper(this, new BillingHandler(this), 4);
                }
            }
        }
    }

    /**
     * Reports export state left in the export preferences and decides which log upload to start.
     */
    final void handleExportState() {
        boolean uploadCrashLog = false;
        SharedPreferences preferences = getSharedPreferences("export", Context.MODE_PRIVATE);
        String status = preferences.getString("export_flag", "idle");
        Logger.debug("LogcatHelper", "export_flag:" + status);
        // Any export_flag value other than idle (case-insensitive) is reported as
        // EXPORT_VIDEO_ERROR together with the export type and file names.
        if (!status.equalsIgnoreCase("idle")) {
            uploadCrashLog = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("export_type", preferences.getString("export_type", "0"));
            // Reads at most five export_file_N entries and stops at the first empty one. Example:
            // files 0 and 1 set and 2 empty gives a map with the type and two files.
            for (int i = 0; i < 5; i++) {
                String fileName = preferences.getString("export_file_" + i, "");
                if (fileName.length() > 0) {
                    map.put("export_file_" + i, fileName);
                } else {
                    break;
                }
            }
            MobclickAgent.onEvent(this, "EXPORT_VIDEO_ERROR", map.toString());
            // The flag is reset to idle after reporting, so the same state is reported only once.
            Editor editor = preferences.edit();
            editor.putString("export_flag", "idle");
            editor.commit();
        }
        // The nested checks lead to three outcomes. A reported export with push enabled starts
        // ExportRunnable, and only if a debug_log_path was saved. A reported export with push
        // disabled starts nothing. With no reported export, LogUploadRunnable starts.
        if (LogcatHelper.isLogAvailable(this)) {
            if (uploadCrashLog) {
                if (FourVideoApplication.isPushEnabled(this)) { //是否打开push进行数据采集
                    // exportHandler stays null until this point; it gets a LogcatHandler only on
                    // the crash-report path.
                    exportHandler = new LogcatHandler(this);
                    LogcatHelper.getInstance(this);
                    String logPath = preferences.getString("debug_log_path", null);
                    String preImagePath = preferences.getString("export_pre_image_path", null);
                    String jniImagePath = preferences.getString("export_jni_image_path", null);
                    int bgmCount = preferences.getInt("export_bg_music_size", 0);
                    if (logPath != null) {
                        Thread thread = new Thread(new ExportRunnable(this, preImagePath, logPath, jniImagePath, bgmCount, preferences));
                        thread.start();
                    }
                }
            } else {
                try {
                    LogUploadRunnable runnable = new LogUploadRunnable(this);
                    Thread thread1 = new Thread(runnable);
                    thread1.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private MediaDatabase mediaDatabase = null;

    /**
     * Registered in onCreate for the SETTING_LANGUAGE_BROADER action and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver languageReceiver = new ReturnToHomeReceiver(this);


    /**
     * Binds the tab bar, the header icons and the pager, sizes the tab indicator, and chooses the
     * tab mode by locale.
     */
    private void initViews() {
        tabTitles = getResources().getStringArray(R.array.home_tab_title);
        ib_home_setting = (ImageView) findViewById(R.id.action_item_setting);
        ib_home_help = (ImageView) findViewById(R.id.action_item_help);
        tabLayout = (LinearLayout) findViewById(R.id.main_tab_lay);
        mainNavBar = (RadioGroup) findViewById(R.id.main_nav_bar);
        homeTab = (RadioButton) findViewById(R.id.main_nav_home);
        featuredTab = (RadioButton) findViewById(R.id.main_nav_featured);
        navIndicator = (ImageView) findViewById(R.id.main_nav_indicator);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        mainNavBar.setOnCheckedChangeListener(this);
        ib_home_setting.setOnClickListener(new SettingClickListener(this));
        ib_home_help.setOnClickListener(new HelpClickListener(this));
        viewPager.setOnPageChangeListener(this);


        // Indicator width uses the first and third metric values and the child count. Example: 3
        // children, metrics[0] 1080 and metrics[2] 3 give a margin of (int) 4.5 = 4 and a width of
        // 1076 / (3 / 2 + 1) = 538, with integer division.
        float[] metrics = VideoEditUtils.getScreenMetrics(this);
        int indicatorMargin = (int) (mainNavBar.getChildCount() * metrics[2] / 2f);
        int indicatorWidth = (((int) metrics[0] - indicatorMargin)
                / (mainNavBar.getChildCount() / 2 + 1));
        ViewGroup.LayoutParams lp = navIndicator.getLayoutParams();
        lp.width = indicatorWidth;
        navIndicator.setLayoutParams(lp);
        // The locale name is also stored in FourVideoApplication.language for the rest of the app.
        String langCountry = DeviceInfo.getLocaleName(appContext);
        Logger.debug("langCountry", langCountry);
        FourVideoApplication.language = langCountry;
        // For zh-CN the tab bar is hidden and swiping is turned off. Other locales show both tabs,
        // keep one page alive on each side and allow swiping.
        if (langCountry.equals("zh-CN")) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setCanScroll(false);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCanScroll(true);
            homeTab.setText(tabTitles[0]);
            featuredTab.setText(tabTitles[1]);
        }
        // The adapter is set last, after the paging flags and tab texts are in place.
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
    }

    /**
     * Left position of the last selected tab child, used as the start of the next indicator
     * animation; it starts at 0 for the first tab.
     */
    private int currentTabOffset = 0;
    private MyViewPager viewPager;
    /**
     * 存放引导view中所有的元素对象
     */
    List<OverlayElement> guideItems = new ArrayList<OverlayElement>();
    private List<View> tabViews = new ArrayList<View>();
    /**
     * Both are set to the same home_edit view in showGuide: one is used for its window location,
     * the other for its size.
     */
    View guideAnchorOk;
    View guideAnchorWidth;
    private ImageView ib_home_setting;
    private ImageView ib_home_help;
    private String[] tabTitles;
    private LinearLayout tabLayout;
    private RadioGroup mainNavBar;
    private RadioButton homeTab;
    private RadioButton featuredTab;
    private ImageView navIndicator;
    OverlayView guideView;

    /**
     * Exits only when back is pressed again within 2000 ms of the previous press. Example: presses
     * at t and t+1500 exit, while a second press at t+2500 just restarts the window and shows the
     * toast again.
     */
    private void handleBackExit() {
        if (lastBackPressTime > 0
                && System.currentTimeMillis() - lastBackPressTime <= 2000) {
            // System.exit ends the process without further lifecycle callbacks, so the running
            // flag that onDestroy also clears is written first.
            AppPreferences.setAppRunningFlag(appContext, "false");
            System.exit(0);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show(appContext.getResources().getString(
                    R.string.app_exit_toast_tips), -1, 0);
            return;
        }
    }

    /**
     * Adds the first-run overlay once: when guideReady is set, the main_menu preference is still
     * true and the activity is not finishing.
     */
    public void showGuide() {//设置用户引导界面
        if (guideReady) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame gives the status bar height; it is passed to the
            // overlay with the window coordinates measured below.
            statusBarHeight = frame.top;

            // Scale factors are relative to a 480 by 800 layout. Example: 1080 by 1920 gives 2.25
            // and 2.4, so the label sits at 960 + 50 * 2.4 = 1080.
            scaleWidth = (FourVideoApplication.screenWidth + 0.0) / 480;
            scaleHeight = (FourVideoApplication.screenHeight + 0.0) / 800;
            SharedPreferences sp = FourVideoApplication.getPreferences();
            Logger.debug("cxs", "sp.getBoolean aa=" + sp.getBoolean("main_menu", true));
            if (sp.getBoolean("main_menu", true)) {
                if (!isFinishing()) {
                    // Display the guide
                    sp.edit().putBoolean("main_menu", false).commit();
                    // 设置引导OverLayView的所有属性
                    guideView = new OverlayView(MainActivity2.this);

                    // The overlay's touch listener is set before it is added, so touches on the
                    // overlay go to MainTouchListener from its first frame.
                    guideView.setOnTouchListener(new MainTouchListener(MainActivity2.this));
                    // Page 0 is selected before the anchor view is measured.
                    viewPager.setCurrentItem(0);
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    addContentView(guideView, fl);
                    int location[] = new int[2];
                    guideAnchorOk = guideAnchorWidth = findViewById(R.id.home_edit);
                    // getLocationInWindow returns window coordinates, which become the top-left of
                    // the rectangle mask; its size is the anchor's current width and height.
                    guideAnchorOk.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    // 构造第一个矩形遮罩
                    OverlayElement recItem1 = new OverlayElement();
                    recItem1.x = x;
                    recItem1.y = y;
                    recItem1.width = guideAnchorWidth.getWidth();
                    recItem1.height = guideAnchorWidth.getHeight();
                    // The mask rectangle gets type 0 and the text label type 2.
                    recItem1.type = 0;
                    guideItems.add(recItem1);
                    OverlayElement labelItem = new OverlayElement();
                    labelItem.text = getResources().getString(R.string.guide_info1);
                    labelItem.align = Align.CENTER;
                    // The label is centred horizontally at half the screen width and placed 50
                    // scaled units below the vertical middle.
                    labelItem.x = FourVideoApplication.screenWidth / 2;
                    labelItem.y = (float) (FourVideoApplication.screenHeight / 2 + 50 * scaleHeight);
                    labelItem.type = 2;
                    guideItems.add(labelItem);
                    guideView.drawOverlays(guideItems, statusBarHeight);
                }
            }
        }
    }

    public void initHandler() {
        // Each call replaces the static uiHandler with a new FinishHandler bound to this instance.
        uiHandler = new FinishHandler(this);
    }

    long lastBackPressTime = 0;

    /**
     * Shows the debug mode tip dialog; its single button is wired to DialogDismissListener2 with
     * this activity and the dialog.
     */
    public void showDebugModeTip(){
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_debug_mode_tip, null);
        final Dialog dialog = new Dialog(appContext, R.style.Transparent);
        dialog.setContentView(layout);
        Button dialog_cancel = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        dialog_cancel.setOnClickListener(new DialogDismissListener2(MainActivity2.this,dialog));
        dialog.show();
    }

    /**
     * Turns a finished video capture into a new project and opens the editor on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Cancelled captures and other request codes are ignored here.
        if (resultCode == Activity.RESULT_OK && REQUEST_VIDEO_CAPTURE == requestCode) {
            String videoPath = "";
            // A data URI in the result is used first; otherwise pendingVideoUri must be set and
            // its file must exist, or a toast is shown and nothing else happens.
            if (intent != null && intent.getData() != null) {
                videoPath = intent.getData().toString();
            } else {
                if (pendingVideoUri == null) {
                    ToastUtil.show(this.getResources()
                            .getString(R.string.videoerroe), -1, 1);
                    return;
                }
                if (!new File(pendingVideoUri.getPath()).exists()) {
                    ToastUtil.show(R.string.videoerroe, -1, 1);
                    return;
                }
                videoPath = pendingVideoUri.getPath().toString();
            }
            // Content URIs are resolved to a file path through the MediaStore DATA column. An
            // empty cursor, or one without columns, ends the method without a message.
            if (videoPath.startsWith("content")) {
                Uri uri = Uri.parse(videoPath);
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null,null, null);
                if (cursor.getCount() == 0 || cursor.getColumnCount() == 0) {
                    cursor.close();
                    return;
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                cursor.close();
                Logger.debug("VIDEOEDIT", "record video path: " + videoPath);
                Logger.debug("VIDEOEDIT", "real video path: " + path);
                videoPath = path;
            } else {
                // For non-content results, the data URI's path part replaces the full URI string;
                // the pendingVideoUri path is used as it is.
                if (intent != null && intent.getData() != null) {
                    videoPath = intent.getData().getPath().toString();
                }
                Logger.debug("cxs", "videoPath = " + videoPath);
            }
            // A MediaScanner is created for the file before the clip is added.
            new MediaScanner(appContext, new File(videoPath));
            videoImportReady = true;
            String videoPathString = MediaPaths.getVideoDirByType(3);
            String thumbnailPath = FourVideoApplication.getThumbnailPath();
            File videoPath1 = new File(videoPathString);
            if (!videoPath1.exists()) {
                videoPath1.mkdirs();
            }
            // A new MediaDatabase is built for each capture, rooted at the type 3 video folder,
            // which is created if it is missing.
            MediaDatabase mMediaDB = new MediaDatabase(videoPathString, thumbnailPath);
            // addClip result 1 shows the too-big message and 2 the unrecognised-format message.
            // Any other value adds the default theme, with the square mode preference, and starts
            // EditorActivity.
            int res = mMediaDB.addClip(videoPath);
            if (res == 1) {
                ToastUtil.show(this.getResources().getString(R.string.too_big_video), -1, 1);
            } else if (res == 2) {
                ToastUtil.show(this.getResources().getString(R.string.unregnizeformat), -1, 1);
            } else {
                mMediaDB.addThemeDefault(AppPreferences.isSquareModeOn(appContext));
                Intent intent2 = new Intent(appContext, EditorActivity.class);
                Bundle bundle = new Bundle();
                // The editor receives the serialized database, a one-item playlist with the video
                // path, and selected index 0.
                bundle.putSerializable("serializableImgData", mMediaDB);
                intent2.putExtras(bundle);
                ArrayList<String> playlist = new ArrayList<String>();
                playlist.add(videoPath);
                intent2.putExtra("selected", 0);
                intent2.putExtra("playlist", playlist);
                startActivity(intent2);
            }
        }
    }


    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mainNavBar.check(R.id.main_nav_home);
                break;
            case 1:
                mainNavBar.check(R.id.main_nav_featured);
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int currentItem = 0;
        switch (checkedId) {
            case R.id.main_nav_featured:
                currentItem = 2;
                break;
        }
        viewPager.setCurrentItem(currentItem,true);
        // The animation runs from the previous offset to the new child's left edge. setFillAfter
        // keeps the indicator there, and the stored offset becomes the start of the next move.
        // Example: offset 0 and a target left of 360 slide the indicator 360 to the right.
        TranslateAnimation trans = new TranslateAnimation(currentTabOffset,
                mainNavBar.getChildAt(currentItem).getLeft(), 0, 0);
        trans.setInterpolator(new LinearInterpolator());
        trans.setDuration(getResources().getInteger(
                R.integer.slider_anim_duration));
        trans.setFillAfter(true);
        navIndicator.startAnimation(trans);
        currentTabOffset = mainNavBar.getChildAt(currentItem).getLeft();
    }

    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured. Otherwise, it is null. <p>
     * Always followed by onStart().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuntimeInfo.logRuntimeInfo("MainActivity onCreate before:");

        // 全屏显示
        if (FourVideoApplication.isReleaseBuild()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_main);

        Logger.info("onCreate BeginTime", System.currentTimeMillis() + "");
        // appContext must be set before initViews, which passes it to DeviceInfo.getLocaleName;
        // the dialogs also build on it.
        appContext = this;

        activeActivity = (Activity)appContext;
        //Initialize all views
        initViews();

        sureUpdateText = getResources().getString(R.string.sure_update);
        sureText = getResources().getString(R.string.sure);
        cancelText = getResources().getString(R.string.cancel);
        Intent startIntent = getIntent();
        // A start intent with an action other than MAIN and non-zero flags opens the camera at
        // once for a video capture, whose result comes back through onActivityResult.
        if (startIntent.getAction() != null
                && !startIntent.getAction().equalsIgnoreCase(
                Intent.ACTION_MAIN) && startIntent.getFlags() != 0) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                    REQUEST_VIDEO_CAPTURE);
        }

        if (startIntent != null) {
            Logger.debug("cxs", startIntent.toString());
        }
        // Sends message 0 to delayedHandler 500 ms later, after the layout has had time to appear.
        delayedHandler.sendEmptyMessageDelayed(0, 500);
        // Test mode builds a media database from the clip table and opens the editor directly.
        if (AppConfig.isTestMode) {
            String videoPathString = MediaPaths.getVideoDirByType(3);
            String thumbnailPath = FourVideoApplication.getThumbnailPath();
            File videoPath = new File(videoPathString);
            if (!videoPath.exists()) {
                videoPath.mkdirs();
            }
            if (mediaDatabase == null) {
                mediaDatabase = new MediaDatabase(videoPathString, thumbnailPath);
            }
            ArrayList<String> exportedList = new ArrayList<String>();
            // [time_stamp, video_type]
            int[][] testClipList = new int[0][];
            // For each row, the first value is passed to FileUtils.copyRawResource as the source
            // and the second picks the extension: 1 gives .mp4 and anything else .jpg.
            for (int i = 0; i < testClipList.length; i++) {
                String testFileName = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/" + "test_clip" + i;
                Logger.debug("xxw", "TestinDebug File: " + testFileName);
                if (testClipList[i][1] == 1) {
                    testFileName += ".mp4";
                } else {
                    testFileName += ".jpg";
                }
                try {
                    FileUtils.copyRawResource(appContext, testFileName,
                            testClipList[i][0]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaDatabase.addClip(testFileName);
                exportedList.add(testFileName);
            }
            Intent intent = new Intent(appContext, EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializableImgData", mediaDatabase);
            intent.putExtras(bundle);
            // The path of the database's first clip is appended to the playlist that the editor
            // receives.
            exportedList.add(mediaDatabase.getClipArray().get(0).path);
            intent.putExtra("selected", 0);
            intent.putExtra("playlist", exportedList);
            startActivity(intent);
        }

        // The receiver stays registered from here until onDestroy, also while another screen is
        // in front.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SETTING_LANGUAGE_BROADER");
        registerReceiver(languageReceiver, intentFilter);
        RuntimeInfo.logRuntimeInfo("MainActivity onCreate after:");
        // The native library check runs only when updateGuideFlag returns false. ARM, or X86 with
        // a downloaded library file present, means no download is needed, and then the guide is
        // allowed.
        if (!(AppPreferences.updateGuideFlag(getApplicationContext()))) {

            String cpuArcStr = DeviceInfo.getCpuArchitecture();
            if (cpuArcStr == null || (!cpuArcStr.toUpperCase().contains("ARM") && !cpuArcStr.toUpperCase().contains("X86"))) {
                needsSoDownload = false;
            }

            SharedPreferences preferences = getSharedPreferences("so_info", MODE_PRIVATE);
            Boolean isDownload = preferences.getBoolean("is_download", false);
            if (cpuArcStr != null && cpuArcStr.toUpperCase().contains("ARM")) {
                needsSoDownload = false;
            } else if (cpuArcStr != null && cpuArcStr.toUpperCase().contains("X86")) {
                File file = new File(MediaPaths.getFfmpegLibPath(2));
                if (isDownload && file.exists()) {
                    needsSoDownload = false;
                } else {
                    needsSoDownload = true;
                }
            }
            if (!needsSoDownload) {
                guideReady = true;
            }
        }
    }

    // handles the message when windows get focus
    Handler windowFocusHandler = new RefreshHandler2(
            this);

    private Handler delayedHandler = new StartupHandler(
            this);

    Handler exportHandler = null;

    private PushAgent pushAgent;

    Handler resumeHandler = new FacebookActivateHandler(
            this);

    /**
     * Perform any final cleanup before an activity is destroyed. This can
     * happen either because the activity is finishing (someone called finish()
     * on it, or because the system is temporarily destroying this instance of
     * the activity to save space. You can distinguish between these two
     * scenarios with the isFinishing() method. Note: do not count on this
     * method being called as a place for saving data! For example, if an
     * activity is editing data in a content provider, those edits should be
     * committed in either onPause() or onSaveInstanceState(Bundle), not here.
     * This method is usually implemented to free resources like threads that
     * are associated with an activity, so that a destroyed activity does not
     * leave such things around while the rest of its application is still
     * running. There are situations where the system will simply kill the
     * activity's hosting process without calling this method (or any others)
     * in it, so it should not be used to do things that are intended to
     * remain around after the process goes away.
     */
    @Override
    protected void onDestroy() {
        // Cleanup order: stop logcat capture, close the picture URL cache, recycle the guide
        // overlay, dispose billing for subscribed users, clear the running flag, then unregister
        // the receiver registered in onCreate.
        if (LogcatHelper.isLogAvailable(this)) {
            LogcatHelper.getInstance(this).stopLogcat();
        }
        PictureUrlCache.closeHelper();
        if (guideView != null) {
            guideView.recycle();
        }
        if (PurchaseManager.isSubscribed()) {
            PurchaseManager.getInstance().dispose();
        }
        AppPreferences.setAppRunningFlag(appContext, "false");
        unregisterReceiver(languageReceiver);
        Logger.debug("MainActivity", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final String language = DeviceInfo.getLocaleName(appContext);
            if (!FourVideoApplication.isFullVersion && PurchaseManager.isSubscribed()) {
                if (language.equals("zh-CN")) { //中文手机
                    handleBackExit();
                } else if (!PurchaseManager.getInstance()
                        .getSavedSku(this, "android.xvideostdio.billing.wipeoffwatermark")
                        .equals("android.xvideostdio.billing.wipeoffwatermark")) {
                    // 未购买去水印时先弹出提示
                    if (checkWatermarkDialog(true)) {
                        handleBackExit();
                    }
                } else {
                    handleBackExit();
                }
            } else {
                handleBackExit();
            }
        }
        // False is returned for every key, back included.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause here pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
        RuntimeInfo.logRuntimeInfo("MainActivity onPause after:");

    }

    @Override
    public void onResume() {
        super.onResume();
        RuntimeInfo.logRuntimeInfo("MainActivity onResume before:");

        MobclickAgent.onResume(this);
        // resumeHandler gets message 0 on every resume.
        resumeHandler.sendEmptyMessage(0);

        if (!FourVideoApplication.isFullVersion&&PurchaseManager.isSubscribed()) {
            // The flag set by ShareActivity is cleared here, so the watermark prompt is checked
            // once per return by back. It is skipped when the saved SKU matches the watermark SKU.
            if (ShareActivity.exitedByBack) {
                ShareActivity.exitedByBack = false;
                boolean isAdsorption = false;
                PurchaseManager purchaseManager = PurchaseManager.getInstance();
                String sku = purchaseManager.getSavedSku(this, "android.xvideostdio.billing.wipeoffwatermark");
                if (sku.equals("android.xvideostdio.billing.wipeoffwatermark")) {
                    isAdsorption = true;
                }
                if (isAdsorption) {

                } else {
                    checkWatermarkDialog(false);
                }
            }


        }
        RuntimeInfo.logRuntimeInfo("MainActivity onResume after:");

        Logger.info("onresume endTime", System.currentTimeMillis() + "");
    }

    @Override
    public void onStart() {
        super.onStart();
        RuntimeInfo.logRuntimeInfo("MainActivity onStart after:");
    }

    @Override
    public void onStop() {
        super.onStop();
        RuntimeInfo.logRuntimeInfo("MainActivity onStop after:");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.info("onWindowFocusChanged startTime", System.currentTimeMillis() + "");
        // Message 0 is posted to windowFocusHandler 200 ms after every focus change, both when
        // focus is gained and when it is lost.
        windowFocusHandler.sendEmptyMessageDelayed(0, 200);
        FourVideoApplication.getPreferences();

        Logger.info("onWindowFocusChanged endTime", System.currentTimeMillis() + "");
        return;
    }
}
