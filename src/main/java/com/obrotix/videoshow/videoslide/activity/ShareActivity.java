/*
 * Shows the screen that follows a video export. It reads the exported path and export state from
 * the launching Intent, then shows a thumbnail, status text and share buttons. The listeners on
 * those buttons call back into shareToTarget, shareToFacebook, showQqzoneShareView and the dialog
 * builders. onCreate must set context, packageManager, language and inflater before initViews
 * runs, because initExportResult and the share code read them. When the Intent reports a finished
 * export, the activity logs analytics events about the edit, clears the draft box and may ask the
 * user for a rating.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.videoeditordemo.MainActivity;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MediaScanner;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tutorial.TutorialController;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

public class ShareActivity extends Activity{
	
    /**
     * Static handle to the most recently created instance, assigned in onCreate before the early
     * finish() check, so it is set even when the screen closes at once.
     */
    public static ShareActivity activeInstance;
    private View rootView;
    private Button backButton;
    private TextView linkText;
    /**
     * Read from the "isDraft" extra; when true, leaving by back sets
     * MyStudioActivity.sAutoStartPending.
     */
    boolean isDraft = false;
    TextView sharePathText;
    private Button deleteButton;
    private Button copyClipboardButton;
    private FrameLayout weixinLayout;
    private FrameLayout youkuLayout;
    private FrameLayout qqzoneLayout;
    private FrameLayout weiboLayout;
    private FrameLayout instagramLayout;
    private FrameLayout youtubeLayout;
    private FrameLayout facebookLayout;
    private FrameLayout moreLayout;
    private Button previewButton;
    ImageView exportOkImage;
    private RelativeLayout videoLayout;
    private Handler handler;
    private LinearLayout exportHintLayout;
    private LinearLayout videoRootLayout;
    private LinearLayout copyClipboardLayout;
    TextView shareInfoText; // main text
    ImageView videoFrame;
    /**
     * Read from the "path" extra in initExportResult and used as the file for the thumbnail, the
     * media scan and every share intent.
     */
    String videoPath; // path of the exported video
    private MediaScannerConnection mediaScanner = null;
    private File tempFile = null;
    private String tempPath = null;
    /**
     * One params object reused each time the QQZone overlay is added; showQqzoneShareView
     * overwrites all the fields it needs on each call.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    MainActivity editorActivity;
    Context context;
    /**
     * Parsed from the "exporttype" extra. -1 means no export info was passed, which hides the
     * export area. 3 means the export finished. Any other value hands off to ShareExportRunnable.
     */
    int exportType = -1;
    boolean exportFinished;
    private static String facebookPackage = "com.facebook.katana";
    private static String youtubePackage = "com.google.android.youtube";
    private static String xiaoyingPackage = "com.quvideo.xiaoying";
    private static String instagramPackage = "com.instagram.android";
    /**
     * Set true after a back press and reset to false in onResume, so it only stays true while the
     * activity is not in the foreground after a back exit.
     */
    public static boolean exitedByBack = false;
    /**
     * The store URLs are passed to showAppMissingDialog when the matching app cannot be found as a
     * share target.
     */
    String instagramUrl = FourVideoApplication.storeBaseUrl + "apps/details?id=com.instagram.android";
    String youtubeUrl = FourVideoApplication.storeBaseUrl + "apps/details?id=com.google.android.youtube";
    String facebookUrl = FourVideoApplication.storeBaseUrl + "apps/details?id=com.facebook.katana";
    String weixinUrl = "http://weixin.qq.com/";
    String youkuUrl = "http://mobile.youku.com/index/wireless";
    String weiboUrl = "http://m.weibo.com/web/cellphone.php?topnav=1&wvr=4#android";
    private LayoutInflater inflater;
    PackageManager packageManager;
    WindowManager windowManager;
    String shareHashtag = "#videomaker make by @videomaker";
    /**
     * Static flag rewritten by logExportStats: true when the exported edit had a background sound,
     * false otherwise.
     */
    public static boolean hasMusic = false;
    String language;
    String sourceTag;
    private LinearLayout youtubeWeiboLayout;
    
    /**
     * Turns a file path into a content URI string for the external video table by looking up the
     * row whose DATA column matches the path with LIKE, then appending the row _ID to the table
     * URI. For example, a row id of 42 gives the base URI followed by "/42". When no row matches,
     * reading from the cursor throws, so control goes to the catch block: it shows an error toast,
     * logs a failure event and returns null. Callers must treat null as "cannot share".
     */
    public static String findVideoUri(Context context, String videoPath) {
        String videoUriStr = null;
        ContentResolver cr = context.getContentResolver();
        try {
            Uri videoUriBase = MediaStore.Video.Media.getContentUri("external");
            String[] fileIdColumn = {MediaStore.Video.VideoColumns._ID};
            Cursor vCursor = cr.query(videoUriBase, fileIdColumn, MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                    new String[] {videoPath}, null);
            vCursor.moveToFirst();
            int fileIdColIdx = vCursor.getColumnIndex(fileIdColumn[0]);
            Logger.logDetail("cxs","columnIndex="+fileIdColIdx);
            long videoId = vCursor.getLong(fileIdColIdx);
            vCursor.close();
            // The id came from a real row here; the -1 check only guards the string build.
            if (videoId != -1) {
                videoUriStr = videoUriBase.toString() + "/" + videoId;
            }
            Logger.log("cxs","videoUriStr="+videoUriStr);
        }
        catch (Exception e) {
            String toastMsg = context.getResources().getString(R.string.share_info_error);
            ToastUtil.show(toastMsg, -1, 1);
            MobclickAgent.onEvent(context, "SHARE_VIA_YOUTUBE_FAIL");
        }
        return videoUriStr;
    }

    /**
     * Returns a fresh list copied from the package manager's installed-package list, queried with
     * flags 0, so callers can change it without touching the system's list.
     */
    public static List<PackageInfo> getInstalledPackages2(Context context) {
        // Returned array will be from 0 - (size-1)
        List<PackageInfo> packageArray = new ArrayList<PackageInfo>();

        final PackageManager pm = context.getPackageManager();        
        List<PackageInfo> tmp = pm.getInstalledPackages(0);

        for (int i = 0; i < tmp.size(); i++) {
            packageArray.add(tmp.get(i));
        }        
        return packageArray;
    }   

    /**
     * Changes only the dim level behind the dialog; 0 means no dimming and 1 means fully dark.
     * showEvaluateDialog passes 0.7.
     */
    public static void setDialogDimAmount(Dialog dg, float dimAmount) {
        WindowManager.LayoutParams lp = dg.getWindow().getAttributes();
        lp.dimAmount = dimAmount;
        dg.getWindow().setAttributes(lp);
    }
    
    /**
     * Sends one analytics event that buckets the length of a media path. A null path counts as
     * length 0. The event name is the type prefix plus the bucket, in upper case. Example: a
     * "Music" path of 120 characters gives "MUSIC_BETWEEN_100_200". A 30-character "Video" path
     * gives "VIDEOIMAGE_BELOW_50". An unknown type with 300 characters gives just "BEYOND_256".
     */
    private void logShareEvent(String localPath, String type) {
        String eventType = "";
        int length = (localPath == null) ? 0 : localPath.length();
        if (length < 50) {
            eventType += "Below_50";
        } else if (length >= 50 && length < 100) {
            eventType += "Between_50_100";
        } else if (length >= 100 && length < 200) {
            eventType += "Between_100_200";
        } else if (length >= 200 && length < 256) {
            eventType += "Between_200_256";
        } else {
            eventType += "Beyond_256";
        }
        String dimension;
        if (type.equalsIgnoreCase("Video") || type.equalsIgnoreCase("Image")) {
            dimension = "VideoImage_";
        } else if (type.equalsIgnoreCase("Music")) {
            dimension = "Music_";
        } else {
            // can expect this case
            dimension = "";
        }
        eventType = dimension + eventType;
        eventType = eventType.toUpperCase();
        MobclickAgent.onEvent(context, eventType);
    }
    /**
     * Asks the platform for every activity that accepts ACTION_SEND with a video MIME type. It
     * returns the first one whose package name or class name contains packageName as a substring,
     * or null when none matches. Callers treat null as "app not installed".
     */
    final ResolveInfo findShareTarget(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        final PackageManager pm = getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        List<PackageInfo> pckg = getInstalledPackages2(context);
        for (Iterator<ResolveInfo> iterator = activityList.iterator(); iterator.hasNext(); ) {
            ResolveInfo item = iterator.next();
            ActivityInfo activityInfo = item.activityInfo;
            if (activityInfo.packageName.contains(packageName) || activityInfo.name.contains(packageName)) {
                return item;
            }
        }  
        return null;
    }
    
    final void onQqzoneShareClick(Context context) {
        showQqzoneShareView();
    }
    
    /**
     * Runs only when exportType is 3. It shows the success tick, the text and the saved path, and
     * creates a MediaScanner for the file. It also marks the video as ready for import in
     * MainActivity2 and deletes the draft box entry.
     */
    private void onExportSuccess() {
        MobclickAgent.onEvent(this, "EXPORT_VIDEO_SUCCESS");
        this.exportOkImage.setVisibility(View.VISIBLE);
        shareInfoText.setText(getResources().getString(R.string.share_info1_1));
        sharePathText.setText(getResources().getString(R.string.share_info2)  + videoPath);
        MediaScanner msc = new MediaScanner(context, new File(videoPath));
        MainActivity2.videoImportReady = true;
        FourVideoApplication.getInstance().getDraftBoxHandler().deleteDraftBoxAfterExport();
        // The rating prompt only runs under this channel check and only while the "evaluate"
        // preference is false.
        if (FourVideoApplication.isNotSamsungChannel()) {
            SharedPreferences prefs = FourVideoApplication.getPreferences();
            boolean evaluated = prefs.getBoolean("evaluate", false);
            if (!evaluated) {
                // If the user chose "later", each successful export adds 1 to the stored count.
                // The dialog appears once the count reaches 5 and on every export after that,
                // because the count keeps growing. Example: a stored 4 becomes 5 and the dialog
                // shows. Without "later", the dialog shows on every export.
                boolean tiplater = prefs.getBoolean("evaluate_tiplater", false);
                if (tiplater) {
                    int countdown = prefs.getInt("evaluate_tiplater_count", 0);
                    countdown += 1;
                    prefs.edit().putInt("evaluate_tiplater_count", countdown).commit();
                    if (countdown >= 5) {
                        showEvaluateDialog();
                    }
                } else {
                    showEvaluateDialog();
                }
            }
        }
    }
    
    /**
     * Called at the end of initViews, so every view field it touches must already be looked up. It
     * fills the screen from the Intent extras, picks which share buttons fit the locale and sets
     * the thumbnail.
     */
    private void initExportResult() {
        videoPath = getIntent().getStringExtra("path");
        Logger.log(null,"视频路径--->"+videoPath);
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        sourceTag = getIntent().getStringExtra("tag");
        // Opened from the saved-videos list: this is not a fresh export, so the export hint and
        // the delete button are hidden.
        if("MyVideoItemFragment".equals(sourceTag)){
        	exportHintLayout.setVisibility(View.GONE);
        	deleteButton.setVisibility(View.GONE);
        }
        String eType = getIntent().getStringExtra("exporttype");
        if (eType != null) {
            // Integer.valueOf throws on a non-numeric extra, and nothing here catches it.
            exportType = Integer.valueOf(eType);
        }
        // Every value except 3 defers to updateExportState and sets the application's
        // defaultOutputType to 1. onCreate checks that value, so later launches of this activity
        // finish at once until it is reset to 0.
        if (exportType != 3) {
            updateExportState();
            FourVideoApplication.defaultOutputType = 1;
        } else {
            // export finished
            onExportSuccess();
            // The stats logging is wrapped in try/catch, so a failure while reading the edit data
            // cannot stop the thumbnail and locale setup below.
            try {
                logExportStats();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // language comes from DeviceInfo in onCreate. The "zh-CN" locale keeps the QQZone, Weixin,
        // Youku and Weibo buttons; every other locale keeps Instagram, YouTube, Facebook and
        // copy-link.
        if (language.equals("zh-CN")) {
            instagramLayout.setVisibility(View.GONE);
            facebookLayout.setVisibility(View.GONE);
            youtubeLayout.setVisibility(View.GONE);
            copyClipboardLayout.setVisibility(View.GONE);
        } else{
            qqzoneLayout.setVisibility(View.GONE);
            weixinLayout.setVisibility(View.GONE);
            youkuLayout.setVisibility(View.GONE);
            weiboLayout.setVisibility(View.GONE);
            qqzoneLayout.setVisibility(View.GONE);
        }
        // The thumbnail is taken from the exported file itself. When it cannot be decoded the
        // result is null, and the frame keeps the image it has from the layout.
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
   	    if (bmp != null){
   	    	videoFrame.setImageBitmap(bmp);
   	    }
    }
    
	/**
	 * Builds a candidate share list from the activities that accept a video stream. The empty-file
	 * URI in EXTRA_STREAM only shapes the query intent, and MATCH_DEFAULT_ONLY limits the results
	 * to activities that accept default intents.
	 */
	final List<ResolveInfo> getShareTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("")));
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveInfo> apkInfo = new ArrayList<ResolveInfo>();
        for (Iterator<ResolveInfo> iterator = resInfo.iterator(); iterator.hasNext();) {
            // The iterator and the index i move forward together, so on the single pass each entry
            // is compared by package name with the entry at the same position.
            for(int i=0;i<resInfo.size();i++){
                if(iterator.hasNext()){
                    ResolveInfo ri = iterator.next();
                    if(ri.activityInfo.equals(youtubePackage)){
                        continue;
                    }
                    if(resInfo.get(i).activityInfo.packageName.equals(ri.activityInfo.packageName)){
                        apkInfo.add(ri);
                    }
                }

            }

        }
        return apkInfo;
    }
    
    final void showExitDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vw = inflater.inflate(R.layout.dialog_exit, null);
        Dialog dlgFB = new Dialog(context, R.style.Transparent);
        if (FourVideoApplication.isReleaseBuild()) {
            dlgFB.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dlgFB.setContentView(vw);
        TextView contentView = (TextView) dlgFB.findViewById(R.id.textView2);
        contentView.setText(R.string.facebook_copyright_tip);
        // event listener to the button
        ImageButton btn = (ImageButton)dlgFB.findViewById(R.id.bt_dialog_ok);
        btn.setOnClickListener(new ShareDialogConfirmListener(this, dlgFB));
        btn = (ImageButton)dlgFB.findViewById(R.id.bt_dialog_cancel);
        btn.setOnClickListener(new DialogDismissListener3(this, dlgFB));
        dlgFB.show();
    }
    
    /**
     * Shares the exported file to the activity found for facebookPackage. It sends a file URI with
     * an explicit component, the hashtag text and fixed title and subject extras. NEW_TASK and
     * RESET_TASK_IF_NEEDED start the target in its own task.
     */
    final void shareToFacebook() {
        MobclickAgent.onEvent(this,"SHARE_VIA_FB");
        ResolveInfo facebookTarget = findShareTarget(this, facebookPackage);
        // A missing target opens a dialog that offers the store page instead of sending the share.
        if (facebookTarget == null) {
            // Facebook app not found
            showAppMissingDialog(facebookUrl);
            return;
        }
        Uri uri = Uri.fromFile(new File(videoPath));
        ActivityInfo ai = facebookTarget.activityInfo;
        ComponentName cn = new ComponentName(ai.applicationInfo.packageName, ai.name);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("video/*");
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        share.setComponent(cn);
        share.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareHashtag);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(share);
    }
    
    /**
     * Inflates a new tutorial view and adds it as an overlay window through WindowManager, then
     * sets qqzonePopupShown. FLAG_NOT_FOCUSABLE keeps key input with the activity window, which is
     * why onBackPressed can see the back key and remove the overlay.
     */
    private void showQqzoneShareView() {
        MobclickAgent.onEvent(this,"SHARE_VIA_QQZONE_OPEN_TIP");
        qqzoneView = inflater.inflate(R.layout.qqzoneshare_activity_page_view, null);
        TutorialController tc = new TutorialController(this, new QqZoneCloseTipListener(this)); 
        tc.bind(qqzoneView);
        qqzoneView.findViewById(R.id.OpenClient).setOnClickListener(new QqZoneOkListener(this));
        // The WindowManager is fetched lazily here. openQqzoneClient calls removeViewImmediate on
        // it, so this method must have run before that call.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN 
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.LEFT|Gravity.CENTER;
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (qqzoneView.getParent() == null) {
            windowManager.addView(qqzoneView, windowParams);
        }
        qqzonePopupShown = true;
    }
    
    View qqzoneView;
    boolean qqzonePopupShown = false;
    
    /**
     * Opens the QQZone client by an explicit component with ACTION_VIEW. If the launch throws, for
     * example because the app is not installed, it shows a long toast instead.
     */
    final void openQqzoneClient() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.qzone", "com.tencent.sc.activity.SplashActivity");
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "请先安装QQZone客户端", Toast.LENGTH_LONG).show();
        } finally {
            qqzonePopupShown = false;
            windowManager.removeViewImmediate(qqzoneView);
        }
    }
    
    /**
     * Builds the rating dialog with a dim of 0.7 behind it. The OK and cancel listeners both get
     * the shared preferences, so they can update the "evaluate" keys that onExportSuccess reads.
     */
    final void showEvaluateDialog() {
        final SharedPreferences prefs = FourVideoApplication.getPreferences();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vw = inflater.inflate(R.layout.dialog_exit_btn, null);
        Dialog dlg = new Dialog(context, R.style.Transparent);
        dlg.setContentView(vw);
        setDialogDimAmount(dlg,0.7f);
        TextView contentView = (TextView) dlg.findViewById(R.id.textView1);
        contentView.setText(R.string.evaluate_title);
        contentView = (TextView) dlg.findViewById(R.id.textView2);
        contentView.setText(R.string.rate_please);
        // event listener to the button
        Button ok = (Button)dlg.findViewById(R.id.bt_dialog_ok);
        ok.setOnClickListener(new RateAppListener2(this, prefs, dlg));
        Button btn = (Button)dlg.findViewById(R.id.bt_dialog_cancel);
        btn.setOnClickListener(new EvaluatePreferenceListener(this, prefs, dlg));
        dlg.show();
    }
    
    /**
     * Logs analytics events that describe the exported edit, using the MediaDatabase passed as a
     * serializable extra under "date". It logs nothing when that extra is missing.
     */
    private void logExportStats() {
        MediaDatabase ed = (MediaDatabase)getIntent().getSerializableExtra("date");
        if (ed != null) {
            SoundEntity bgm = ed.getBGM();
            // A single clip whose current clip is a video counts as a one-video edit.
            if (ed.getClipArray().size() == 1 && ed.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                MobclickAgent.onEvent(context, "OUTPUT_ONE_VIDEO_EDIT");
            }
            
            // Negative filter and transition indexes are clamped to 0 and then bounds-checked, so
            // an index past the end of EditorActivity's name arrays logs no event rather than
            // throwing. These writes change the deserialized copy only.
            if (ed.mFilterMode < 0) {
                ed.mFilterMode = 0;
            }
            if (ed.mFilterMode < EditorActivity.fxOutputNames.length) {
                MobclickAgent.onEvent(context, EditorActivity.fxOutputNames[ed.mFilterMode]);
            }
            
            if (ed.transPosition < 0) {
                ed.transPosition = 0;
            }
            if (ed.transPosition < EditorActivity.transOutputNames.length) {
                MobclickAgent.onEvent(context, EditorActivity.transOutputNames[ed.transPosition]);
            }
            
            if (bgm != null) {
                // with music
                MobclickAgent.onEvent(context, "OUTPUT_MUSIC_USED");
                logShareEvent(bgm.local_path,"Music");
                hasMusic = true;
            } else {
                hasMusic = false;
            }
            
            boolean hasVoice = false;
            boolean hasSubtitle = false;
            boolean isPhotoMovieOnly = true;
            // fontTypeIndex stores font_type + 1, so 0 means no subtitle was found. Example: a
            // first text entity with font_type 2 logs "OUTPUT_FONT_TYPE_3".
            int fontTypeIndex = 0;
            for (MediaClip clip: ed.getClipArray()) {
                if (!hasVoice && clip.getVoiceList() != null && clip.getVoiceList().size() > 0) {
                    hasVoice = true;
                }
                // Only the first clip that has text sets the font index. Later clips cannot change
                // it, because the check needs fontTypeIndex to still be 0.
                if (!hasSubtitle && fontTypeIndex == 0 && clip.getTextList() != null && clip.getTextList().size() > 0) {
                    hasSubtitle = true;
                    TextEntity textEntity = clip.getTextList().get(0);
                    fontTypeIndex = textEntity.font_type + 1;
                }
                if (isPhotoMovieOnly && clip.mediaType != VideoEditData.IMAGE_TYPE) {
                    isPhotoMovieOnly = false;
                }
                // Stops scanning once every flag is at its final value, because no later clip can
                // change any of them.
                if (hasSubtitle && hasVoice && !isPhotoMovieOnly && fontTypeIndex != 0) {
                    break;
                }
            }
            if (hasVoice) {
                MobclickAgent.onEvent(context, "OUTPUT_VOICE_USED");
            }
            if (hasSubtitle) {
                MobclickAgent.onEvent(context, "OUTPUT_SUBTITLE_USED");
            }
            if (isPhotoMovieOnly) {
                MobclickAgent.onEvent(context, "OUTPUT_PHOTO_MOVIE_ONLY");
            }
            MobclickAgent.onEvent(context, "OUTPUT_FONT_TYPE_" + fontTypeIndex);
            // Duration buckets use the same units as the 10 * 1000 bounds, and each upper bound is
            // inclusive. Example: exactly 10 * 1000 gives UNDER_10S, and 30 * 1000 gives 10S_30S.
            int duration = ed.getTotalDuration();
            if (duration <= 10 * 1000) {
                MobclickAgent.onEvent(context, "OUTPUT_DURATION_UNDER_10S");
            } else if (duration > 10 * 1000 && duration <= 30 * 1000) {
                MobclickAgent.onEvent(context, "OUTPUT_DURATION_10S_30S");
            } else if (duration > 30 * 1000 && duration <= 60 * 1000) {
                MobclickAgent.onEvent(context, "OUTPUT_DURATION_30S_60S");
            } else if (duration > 60 * 1000 && duration <= 300 * 1000) {
                MobclickAgent.onEvent(context, "OUTPUT_DURATION_60S_5MIN");
            } else {
                MobclickAgent.onEvent(context, "OUTPUT_DURATION_5MIN_BEYOND");
            }
            
            // One path-length event is sent per clip, so an edit with N clips sends N of these
            // events.
            ArrayList<MediaClip> mediaClipsList = ed.getClipArray();
            for (MediaClip mediaClip: mediaClipsList) {
                // Video clips are logged as video; every other type is logged as an image.
                if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    logShareEvent(mediaClip.path, "Video");
                } else {
                    logShareEvent(mediaClip.path, "Image");
                }
            }
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.share_activity, null);
        setContentView(rootView);
        handler = new Handler();
        // context and activeInstance are set before the early exit, and the dialog and stats code
        // uses context.
        context = ShareActivity.this;
        activeInstance = this;
        packageManager = this.getPackageManager();
        // A nonzero defaultOutputType closes the screen before any view is set up.
        // initExportResult sets it to 1 for exports that are not finished.
        if (FourVideoApplication.defaultOutputType != 0)  {
            finish();
            return;
        }
        // language must be set before initViews, because initExportResult calls language.equals
        // and would fail on null.
        language = DeviceInfo.getLocaleName(context);
        initViews();
    }
    
    @Override
    public void onBackPressed(){
        // While the QQZone overlay is up, back only removes it and clears the flag; the activity
        // stays open.
        if (qqzonePopupShown) {
            if ((windowManager != null) && (qqzoneView != null)) {
                windowManager.removeViewImmediate(qqzoneView);
            }
            qqzonePopupShown = false;
            return;
        }
        // A draft session sets MyStudioActivity.sAutoStartPending before leaving. onKeyDown sets
        // the same flag for the back key, so both paths agree.
        if (isDraft) {
            MyStudioActivity.sAutoStartPending = true;
        }
        super.onBackPressed();
        // The flag is set after super.onBackPressed, which begins finishing the activity; onResume
        // clears it again.
        exitedByBack = true;
        Logger.log("cxs","onBackPressed2");
    }
    
    @Override
    protected void onDestroy() {
        // clean up
        if (editorActivity != null) {
            editorActivity.stopProgressDisplay();
            editorActivity.cancelTimers();
            editorActivity.abortExport();
            if ((editorActivity.exportDialog != null) && (editorActivity.exportDialog.isShowing())) {
                editorActivity.exportDialog.dismiss();
            }   
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isDraft) {
            if (keyCode == KeyEvent.KEYCODE_BACK){
                MyStudioActivity.sAutoStartPending = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        exitedByBack = false;
        MobclickAgent.onResume(this);
    }
    

    /**
     * Runs for every exportType except 3. -1 hides the export area; any other value posts
     * ShareExportRunnable on the main-thread handler, so it runs after the current setup finishes.
     */
    protected void updateExportState() {
        LinearLayout exportArea = (LinearLayout) findViewById(R.id.ln_share_ex);
        if (exportType != -1) {
            handler.post(new ShareExportRunnable(this));
        } else {
            exportArea.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shares the exported video to one chosen activity. Targets in the YouTube package get a
     * media-store content URI; all other targets get a plain file URI and the hashtag text with an
     * explicit component. Any Throwable, including a failed launch, is printed and then ignored,
     * so the user sees no error from this method.
     */
    public void shareToTarget(ResolveInfo targetInfo) {
    	Uri uri = Uri.fromFile(new File(this.videoPath));
    	try{
            if(targetInfo.activityInfo.packageName.equals(youtubePackage)){
                // For the YouTube package the file is first inserted into the external video
                // table. DATE_ADDED is stored in seconds, which is why the milliseconds are
                // divided by 1000.
                ContentValues v = new ContentValues(4);
                v.put(MediaStore.Video.VideoColumns.DATE_ADDED,
                System.currentTimeMillis() / 1000);
                v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                Logger.log("cxs", "share path = "+this.videoPath);
                v.put(MediaStore.Video.VideoColumns.DATA, videoPath);
                Uri uri2 = this.context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		        // When the insert returns null, the existing row is looked up by path instead. If
		        // that also gives null, sharing stops; findVideoUri has already shown the error
		        // toast.
		        if (uri2 == null) {
		            String videoUriStr = findVideoUri(this, videoPath);
		            if (videoUriStr == null) {
		                return;
		            }
		            uri2 = Uri.parse(videoUriStr);
		        }
                ActivityInfo ai = targetInfo.activityInfo;
                ComponentName cn = new ComponentName(ai.applicationInfo.packageName, ai.name);
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("video/*");
                share.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(cn);
                share.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                share.putExtra(android.content.Intent.EXTRA_TEXT, shareHashtag);
                share.putExtra(Intent.EXTRA_STREAM, uri2);
                startActivity(share);
            }
            else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, shareHashtag);
                ComponentName cn = new ComponentName(targetInfo.activityInfo.packageName, targetInfo.activityInfo.name);
                share.setComponent(cn);
                startActivity(share);
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Tells the user the target app is missing. Confirm goes to OpenUrlListener with the given
     * store URL; cancel only dismisses the dialog.
     */
    public void showAppMissingDialog(final String url){
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vw = inflater.inflate(R.layout.dialog_exit, null);
        Dialog dlgFB = new Dialog(this.context, R.style.Transparent);
        dlgFB.setContentView(vw);
        TextView contentTitleView = (TextView) dlgFB.findViewById(R.id.textView1);
        TextView contentView = (TextView) dlgFB.findViewById(R.id.textView2);
        contentTitleView.setText(R.string.editor_text_dialog_title);
        contentView.setText(R.string.share_info6);
        // event listener to the button
        ImageButton btn = (ImageButton)dlgFB.findViewById(R.id.bt_dialog_ok);
        btn.setOnClickListener(new OpenUrlListener(this,dlgFB,url));

        btn = (ImageButton)dlgFB.findViewById(R.id.bt_dialog_cancel);
        btn.setOnClickListener(new DismissOnlyListener(this,dlgFB));

        dlgFB.show();
    }
    
    /**
     * Looks up every view, attaches one listener object per button, sizes the preview and then
     * calls initExportResult, which needs all of these fields set.
     */
    public void initViews(){
        exportHintLayout = (LinearLayout) findViewById(R.id.export_result_hint);
        exportOkImage = (ImageView) findViewById(R.id.export_ok_image);
        shareInfoText = (TextView)findViewById(R.id.tx_share_info);
        backButton = (Button)findViewById(R.id.bt_back);
        linkText = (TextView) findViewById(R.id.textView2);
        youtubeWeiboLayout = (LinearLayout) findViewById(R.id.ll_youtube_weibo_share);
        backButton.setOnClickListener(new ShareBackListener(this));
        linkText.setOnClickListener(new ShareBackListenerAlt(this));
        sharePathText = (TextView)findViewById(R.id.sharepath);
        deleteButton = (Button)findViewById(R.id.bt_share_dele);
        deleteButton.setOnClickListener(new DeleteFileClickListener(this));
        copyClipboardLayout = (LinearLayout) findViewById(R.id.ln_copyclipboard);
        copyClipboardButton = (Button) findViewById(R.id.bt_copyclipboard);
        copyClipboardButton.setOnClickListener(new CopyLinkListener(this));
        weixinLayout = (FrameLayout) findViewById(R.id.to_weixin);
        weixinLayout.setOnClickListener(new ShareWeixinClickListener(this));
        youkuLayout = (FrameLayout) findViewById(R.id.to_youku);
        youkuLayout.setOnClickListener(new ShareYoukuClickListener(this));
        qqzoneLayout = (FrameLayout) findViewById(R.id.to_qqzone);
        qqzoneLayout.setOnClickListener(new ShareOptionListener(this));
        weiboLayout = (FrameLayout) findViewById(R.id.to_weibo);
        weiboLayout.setOnClickListener(new WeiboShareListener(this));
        instagramLayout = (FrameLayout) findViewById(R.id.to_instagram);
        instagramLayout.setOnClickListener(new ShareInstagramClickListener(this));
        youtubeLayout = (FrameLayout) findViewById(R.id.to_youtube);
        youtubeLayout.setOnClickListener(new ShareYoutubeClickListener(this));
        facebookLayout = (FrameLayout) findViewById(R.id.to_facebook);
        facebookLayout.setOnClickListener(new ShareToggleClickListener(this));
        moreLayout = (FrameLayout) findViewById(R.id.to_more);
        moreLayout.setOnClickListener(new ShareOthersClickListener(this));
        previewButton = (Button) findViewById(R.id.bt_share_pre);
        previewButton.setOnClickListener(new ShareViewClickListener(this));
        videoRootLayout = (LinearLayout)findViewById(R.id.share_video_root_lay);
        videoLayout = (RelativeLayout)findViewById(R.id.share_video_lay);
        videoFrame = (ImageView)findViewById(R.id.share_video_frame);
        // set share root layout width
        float[] screenMetrics = VideoEditUtils.getScreenMetrics(this);
        int screenWidth = (int)screenMetrics[0];
        // The preview is square and 5/7 of the screen width, using integer division. Example: a
        // width of 1080 gives 5400 / 7 = 771, so the root and the video frame are both 771 pixels
        // wide and the frame is 771 pixels tall.
        int rootViewWidth = screenWidth * 5 / 7;
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(rootViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.gravity = Gravity.CENTER;
        rllp.topMargin = getResources().getDimensionPixelSize(R.dimen.share_act_margintop);
        videoRootLayout.setLayoutParams(rllp);
        // set video layout size
        LinearLayout.LayoutParams vllp = new LinearLayout.LayoutParams(rootViewWidth, rootViewWidth);
        vllp.gravity = Gravity.CENTER;
        videoLayout.setLayoutParams(vllp);
        initExportResult();
    }
}
