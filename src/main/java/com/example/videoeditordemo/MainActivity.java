/*
 * Exports an edited project to a video file, and can also run a trim, split or merge job described
 * by a SerializeEditData. The constructor fixes the export mode, then starts a worker thread and a
 * one-second progress timer. startExport runs the pipeline for a media project. It scales the
 * display size and builds a ProjectDatabase for each clip (the per-clip builders fill these in).
 * It renders still images to frames, transcodes every clip through the native methods, merges
 * clips when there are several and mixes in background music last. Each stage reports failure by
 * clearing the shared isOk flag and posting an error to handler, and callers check isOk before the
 * next stage. onExportFinished or stopExport ends the run.
 */
package com.example.videoeditordemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.obrotix.videoshow.videoslide.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;
import com.obrotix.videoshow.videoslide.activity.ShareActivity;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.imageloader.ExportNotifier;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.bramerel.logging.LogcatHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.MultiBgMusicEntity;
import org.dradelor.videoeditor.database.MusicHandler;
import org.dradelor.videoeditor.database.ProjectDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;
import org.dradelor.videoeditor.database.VoiceEntity;

/**
 * Holds all state for one export run: the source project or edit job, the dialog views, the
 * progress timer and the isOk and continueExport flags that each stage reads and writes.
 */
public class MainActivity {
	 public long startTime;
	    public long endTime;
	    /**
	     * Project being exported when exportType is 0. Clip paths, clip output paths, watermark
	     * reference values and the result file path are all rewritten on it as the export
	     * proceeds.
	     */
	    MediaDatabase mediaDatabase = null;
	    /**
	     * Receives the error messages posted by sendError. startTimers assigns it a
	     * ProgressHandler.
	     */
	    Handler handler;
	    public Dialog exportDialog;
	    /**
	     * Display-sized ARGB canvas created by createCanvasBitmap in startExport and reused by
	     * processImageClip for every image clip, so it must exist before any image is rendered.
	     */
	    private Bitmap canvasBitmap = null;
	    /**
	     * Passed to the merge job as MergeForceAccuracy. startExport sets it to 1 when any video
	     * clip is exported, or when images with voice and images without voice are mixed.
	     */
	    private int forceAccuracy = 0;
	    int[] scratchSize;
	    /**
	     * Daemon timer, because of new Timer(true), that drives progressTask. cancelTimers cancels
	     * it and nothing in this class creates a new one, so one instance supports one run.
	     */
	    private Timer progressTimer;
	    Activity activity;
	    private Handler progressHandler;
	    int tickCount;
	    public double progressRatio;
	    private TimerTask progressTask;
	    /**
	     * Notification id used with ExportNotifier while showProgress is set; -1 is the value
	     * given before any notification.
	     */
	    int progressId;
	    private TextView titleView;
	    /**
	     * Pipeline stage, set in startExport: 0 while clips export, 1 during the merge, 2 during
	     * the background-music mix and 3 on the single-clip path.
	     */
	    public int exportStage;
	    ExportCallback exportListener;
	    String exportTitle;
	    Activity ownerActivity;
	    TextView percentView;
	    SerializeEditData serializeData = null;
	    /**
	     * 0 means mediaDatabase drives the export. Any other value means serializeData drives it,
	     * and editType then picks the result path in onExportFinished and stopExport.
	     */
	    int exportType = 0;
	    String[] resourceStrings;
	    List<String> resourceNames;
	    String resultPath;
	    /**
	     * Shared success flag. A failing step sets it false and sends an error, and callers test
	     * it before the next step; recreateTextImages sets it back to true on entry.
	     */
	    public boolean isOk = true;
	    /**
	     * Cleared only by abortExport. startExport tests it after each clip and before the
	     * merge-and-music stage.
	     */
	    public boolean continueExport = true;
	    private Button stopButton;
	    SeekBar progressBar;
	    private Button cancelButton;
	    /**
	     * Set during the background-music stage when any clip carries a voice recording; the music
	     * is then mixed at volume 1.0 instead of the music/video ratio.
	     */
	    boolean hasVoice;
	    boolean showProgress;
	    /**
	     * Incremented once per clip in the multi-clip loop of startExport.
	     */
	    public int clipIndex;
	    /**
	     * Chooses the branch in stopExport: when true the export is torn down immediately,
	     * otherwise a toast is shown and a StopExportThread is started.
	     */
	    boolean canStop;
	    /**
	     * Native entry points. Each one takes a fully configured ProjectDatabase or
	     * SerializeEditData. The callers shown here ignore every int return code, so failures
	     * inside them do not change isOk.
	     */
	    public native int nativePicConvertVideoAddMusicAddSubtitle(ProjectDatabase database);
	    public native void nativeAbortTranscoding();
	    public native int nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(ProjectDatabase database);
	    public native void nativeGetTranscodingRunningInfo(int[] size);
	    public static native int nativeVideoTrimSplitMerging(SerializeEditData tedata);
	    
	/**
	 * Sets up the object only when context is non-null and at least one of mediaDatabase or
	 * serializeData is non-null; otherwise no worker thread or timer starts. When exportType is 0
	 * and convertType is 0, the export becomes a single trim job. The trim keeps the current clip
	 * from trimStartTime for trimEnd minus trimStart milliseconds. It writes to a timestamped file
	 * in the video directory and switches exportType to 1 so that later code reads serializeData.
	 */
	public MainActivity(Activity context, int exportType, MediaDatabase mediaDatabase, SerializeEditData serializeData) {
        this.progressTimer = new Timer(true);
        this.progressTask = null;
        this.tickCount = 0;
        this.scratchSize = new int[2];
        this.progressBar = null;
        this.titleView = null;
        this.cancelButton = null;
        this.stopButton = null;
        this.exportStage = 0;
        this.resourceNames = new ArrayList<>();
    
        this.resultPath = null;
        this.progressId = -1;
        // Separate ProgressHandler instance from the one startTimers later stores in handler.
        this.progressHandler = new ProgressHandler(this);

            if (context != null) {
            	Logger.debug("cxs", "正在导出");
                this.activity = context;
               
                
                if (mediaDatabase != null || serializeData != null) {
                    init();
                    this.isOk = true;
                    this.exportType = exportType;
                    if (this.exportType == 0) {
                        this.mediaDatabase = mediaDatabase;
                        if (this.mediaDatabase.getConvertType() == 0) {
                            this.serializeData = new SerializeEditData();
                            this.serializeData.editType = 0;
                            this.serializeData.inputFileTotalNum = 1;
                            this.serializeData.trimTotalNum = 1;
                            this.serializeData.trimOnlyAudioOrNot = 0;
                            MediaClip clip = this.mediaDatabase.getCurrentClip();
                            // Trim arrays have five slots, but trimTotalNum is 1, so only slot 0
                            // matters. For example, a clip trimmed from 2000 to 7000 gives start
                            // 2000 and duration 5000.
                            this.serializeData.trimStartTime = new int[]{clip.getTrimStartTime(), 0, 0, 0, 0};
                            this.serializeData.trimDuration = new int[]{clip.getTrimEndTime() - clip.getTrimStartTime(), 0, 0, 0, 0};
                            this.serializeData.inputFilePath = new ArrayList();
                            this.serializeData.inputFilePath.add(clip.path);
                            // The timestamp has second resolution, so two exports started within
                            // the same second produce the same output name and the second
                            // overwrites the first.
                            String timeSufix = new SimpleDateFormat("MMddHHmmss").format(new Date(System.currentTimeMillis()));
                            // Output name is vshow_ plus the timestamp plus the source extension,
                            // for example a .mov source giving vshow_<MMddHHmmss>.mov in the video
                            // directory.
                            clip.outputFilePath = new StringBuilder(String.valueOf(MediaPaths.createVideoDir())).append("vshow_").append(timeSufix).append("." + VideoEditUtils.getFileExtension(clip.path)).toString();
                            this.serializeData.trimFilePath = new ArrayList();
                            this.serializeData.trimFilePath.add(clip.outputFilePath);
                            // With editType 0 and exportType 1, onExportFinished and stopExport
                            // take the result from trimFilePath.get(0).
                            this.exportType = 1;
                        }
                    } else {
                        // mediaDatabase stays null here; cleanTempFiles tests for that, but other
                        // mediaDatabase-based methods do not.
                        this.serializeData = serializeData;
                    }
                    // The worker thread and progress timer start here, before the resource strings
                    // below are loaded.
                    startTimers();
                    
                    // Copies the string array into resourceNames one element at a time.
                    this.resourceStrings =context.getResources().getStringArray(R.array.background_floating_material_dark);
                    String[] strings = this.resourceStrings;
                    int length = strings.length;
                    for (int index = 0; index < length; index++) {
                        String string = strings[index];
                        this.resourceNames.add(string);
                    }
                }
            }
        }

	// Nothing to prepare before an export.
	public static void init() {
	}
	
	/**
	 * Builds a job that puts one sound over the video at path. The output size follows the project
	 * output size for a lone video clip, and the display size otherwise. In each case it falls
	 * back to the other pair when either dimension is 0. Rotation normalising, aspect keeping and
	 * the watermark are all turned off, and audio mixing stays on unless some video clip has it
	 * off.
	 */
	private ProjectDatabase createBgmDatabase(String path, SoundEntity bgm) {
        reportExportStat(bgm.path, "Music");
        // Creates the type-3 video directory and the thumbnail directory on demand; every job
        // builder in this class does the same before constructing a ProjectDatabase.
        String outputpath = MediaPaths.getVideoDirByType(3);
        String temppath = FourVideoApplication.getThumbnailPath();
        File out = new File(outputpath);
        if (!out.exists()) {
            out.mkdirs();
        }
        File temp = new File(temppath);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        ProjectDatabase db = new ProjectDatabase(path, outputpath, temppath);
        if (this.mediaDatabase.getClipArray().size() == 1 && this.mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
            if (this.mediaDatabase.getOutputWidth() == 0 || this.mediaDatabase.getOutputHeight() == 0) {
                db.setOutputWidthHeight(this.mediaDatabase.getDisplayWidth(), this.mediaDatabase.getDisplayHeight());
            } else {
                db.setOutputWidthHeight(this.mediaDatabase.getOutputWidth(), this.mediaDatabase.getOutputHeight());
            }
        } else if (this.mediaDatabase.getDisplayWidth() == 0 || this.mediaDatabase.getDisplayHeight() == 0) {
            db.setOutputWidthHeight(this.mediaDatabase.getOutputWidth(), this.mediaDatabase.getOutputHeight());
        } else {
            db.setOutputWidthHeight(this.mediaDatabase.getDisplayWidth(), this.mediaDatabase.getDisplayHeight());
        }
        db.mProjdata.VideoRotateToZero = 0;
        db.mProjdata.MaintainAspectRatio = 0;
        db.disableWatermark();
        db.addBGM(bgm.path, bgm.start_time, bgm.end_time, bgm.duration, bgm.isLoop);
        // Mixing is the AND over video clips only. For example, clips [video mix=1, image, video
        // mix=0] give 0, and a project with no video clips gives 1.
        int isAudioMixing = 1;
        Iterator clipIterator = this.mediaDatabase.getClipArray().iterator();
        while (clipIterator.hasNext()) {
            MediaClip clip = (MediaClip) clipIterator.next();
            if (clip.mediaType == VideoEditData.VIDEO_TYPE && clip.isAudioMixing == 0) {
                isAudioMixing = 0;
            }
        }
        db.mProjdata.isAudioMixing = isAudioMixing;
        db.setBackgroundMusicParam(this.mediaDatabase.getBackgroundMusicTrimorNot(), this.mediaDatabase.getBackgroundMusicZeroFill());
        // Trim-music info is refreshed only after addBGM and setBackgroundMusicParam have both
        // been applied, the same order every builder here uses.
        db.updateTrimMusicInfo();
        return db;
    }
	/**
	 * Builds the per-clip job for exportSingleClip. It copies the clip's timing, logo size,
	 * rotation and filter, uses the project output size, rebuilds text overlays and adds the
	 * project background music. When checkWritable fails it sends an error, sets isOk false and
	 * returns null. On success it stores the job's processed-picture and output paths on the clip.
	 */
	private ProjectDatabase createClipDatabase(MediaClip clip) {
        if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
            reportExportStat(clip.path, "Image");
        } else {
            reportExportStat(clip.path, "Video");
        }
        String outputpath = MediaPaths.getVideoDirByType(3);
        String temppath = FourVideoApplication.getThumbnailPath();
        File out = new File(outputpath);
        if (!out.exists()) {
            out.mkdirs();
        }
        File temp = new File(temppath);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        ProjectDatabase db = null;
        if (checkWritable(outputpath, temppath)) {
            db = new ProjectDatabase(clip.path, outputpath, temppath);
            // Either switch turns the watermark off: a watermark-free build, or watermarks
            // disabled globally.
            if (FourVideoApplication.isWatermarkFree()) {
                db.disableWatermark();
            }
            if (!FourVideoApplication.isWatermarkEnabled()) {
                db.disableWatermark();
            }
            
            db.mProjdata.OuputDuration = clip.duration;
            db.mProjdata.videoStartTime = clip.startTime;
            db.mProjdata.videoEndTime = clip.endTime;
            db.mProjdata.videoDuration = clip.videoDuration;
            db.setVideoWHForLogo(clip.getWidth(), clip.getHeight());
            db.setVideoRotation(clip.getVideoRotation());
            db.setOutputWidthHeight(this.mediaDatabase.getOutputWidth(), this.mediaDatabase.getOutputHeight());
            db.mProjdata.emptyAudioPath = new StringBuilder(String.valueOf(temppath)).append("test.aac").toString();
            db.setFilterMode(clip.getFilterMode());
            // Texts are added to the job first because recreateTextImages reads them back through
            // db.getTextList().
            ArrayList<TextEntity> textList = clip.getTextList();
            if (textList != null) {
                Iterator textIterator = textList.iterator();
                while (textIterator.hasNext()) {
                    db.AddText((TextEntity) textIterator.next());
                }
                try {
                    // An IOException is only printed. Failures that recreateTextImages detects
                    // itself are reported through isOk and the error handler instead.
                    recreateTextImages(db);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            SoundEntity bgm = this.mediaDatabase.getBGM();
            if (bgm != null) {
                db.addBGM(bgm.path, bgm.start_time, bgm.end_time, bgm.duration, bgm.isLoop);
                // A zero video volume is bumped to 0.001 before dividing, which also changes the
                // project value. For example, f_music 1.0 with f_video 0.5 gives 2.0, and with
                // f_video 0 it gives 1000.
                if (this.mediaDatabase.f_video == 0.0f) {
                    this.mediaDatabase.f_video = 0.001f;
                }
                db.mProjdata.BackgroundMusicVolume = this.mediaDatabase.f_music / this.mediaDatabase.f_video;
                int isAudioMixing = 1;
                Iterator clipIterator = this.mediaDatabase.getClipArray().iterator();
                while (clipIterator.hasNext()) {
                    MediaClip tempClip = (MediaClip) clipIterator.next();
                    if (tempClip.mediaType == VideoEditData.VIDEO_TYPE && tempClip.isAudioMixing == 0) {
                        isAudioMixing = 0;
                    }
                }
                db.mProjdata.isAudioMixing = isAudioMixing;
                db.setBackgroundMusicParam(this.mediaDatabase.getBackgroundMusicTrimorNot(), this.mediaDatabase.getBackgroundMusicZeroFill());
                db.updateTrimMusicInfo();
            }
            // The paths are read only after all settings are applied, so they reflect the final
            // job.
            clip.tempOutPath = db.getProcessedPicFilePath();
            clip.outputFilePath = db.getOutputFilePath();
        } else {
            sendError(this.handler, this.activity.getResources().getString(R.string.TextAppearance_AppCompat_Widget_PopupMenu_Small));
            this.isOk =false;
        }
        return db;
    }
	/**
	 * Probes both directories by opening outputpath + "1.txt" and temppath + "2.txt" for writing.
	 * It returns true only if both opens succeed, and on the first failure it logs an analytics
	 * event with the device model and the exception message. The names are appended with no
	 * separator, so both paths must end in a separator for the probes to land inside the
	 * directories.
	 */
	private boolean checkWritable(String outputpath, String temppath) {
        boolean pass = false;
        File outTestTxt = new File(outputpath+"1.txt");
        try {
            FileOutputStream fos = new FileOutputStream(outTestTxt);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            String errString = ex.getMessage();
            com.umeng.analytics.MobclickAgent.onEvent(activity, "CHECKSDCARDIOSTATUS",
                    new StringBuilder(String.valueOf(Build.MODEL)).append(":").append(errString).toString());
            return false;
        }
        File tempTestTxt = new File(new StringBuilder(String.valueOf(temppath)).append("2.txt").toString());
        try {
            FileOutputStream fos = new FileOutputStream(tempTestTxt);
            pass=true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            String errString = ex.getMessage();
            com.umeng.analytics.MobclickAgent.onEvent(activity, "CHECKSDCARDIOSTATUS", new StringBuilder(String.valueOf(Build.MODEL)).append(":").append(errString).toString());
            return pass;
        }
        return pass;
    }

	/**
	 * Copies each multi-track music file into the temp directory as videoShowBgMusic1,
	 * videoShowBgMusic2 and so on, keeping each source extension. A successful copy repoints
	 * musicPath to the copy and sets musicFileIsACopy; a failed copy leaves the entity unchanged.
	 * A null or empty list does nothing, and the method returns true in every case.
	 */
	private boolean copyBgmFiles(ArrayList<MultiBgMusicEntity> musicList) {
        if (musicList != null && musicList.size() >= 1) {
            String outputpath = MediaPaths.getVideoDirByType(3);
            String temppath = FourVideoApplication.getThumbnailPath();
            File out = new File(outputpath);
            if (!out.exists()) {
                out.mkdirs();
            }
            File temp = new File(temppath);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            int index = 0;
            for (MultiBgMusicEntity music : musicList) {
                StringBuilder builder = new StringBuilder(String.valueOf(temppath)).append("videoShowBgMusic");
                // The index is incremented before use, so numbering starts at 1. For example, an
                // mp3 and then an m4a become videoShowBgMusic1.mp3 and videoShowBgMusic2.m4a.
                index++;
                String copyPath = builder.append(index).append(".").append(VideoEditUtils.getFileExtension(music.musicPath)).toString();
                if (FileUtils.copyFile(music.musicPath, copyPath)) {
                    music.musicPath = copyPath;
                    music.musicFileIsACopy = true;
                }
            }
        }
        return true;
    }
	
	/**
	 * Wraps the message in a Bundle under "errcode" and posts it to this.handler with no what
	 * code, so the receiver tells errors apart by that key. handler must already be set by
	 * startTimers.
	 */
	private void sendError(Handler targetHandler, String error) {
        Message msgMessage = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("errcode", error);
        msgMessage.setData(bundle);
        this.handler.sendMessage(msgMessage);
    }
	
	/**
	 * Writes an 8x8 ARGB_8888 bitmap, which starts fully transparent, as a PNG to fileName. If the
	 * file cannot be opened, nothing is written and no error is reported.
	 */
	private void saveBlankPng(String fileName) {
        FileOutputStream fosOutputStream ;
        Bitmap createBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try {
            fosOutputStream = new FileOutputStream (fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fosOutputStream= null;
        }
        if(fosOutputStream!=null){
            if (createBitmap == null || createBitmap.isRecycled()) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            }
            createBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosOutputStream);
            Logger.debug("OPENGL", "$$$ SaveBlankPixels PNG compress  ok");
        }
        if (fosOutputStream != null) {
            try {
                fosOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Renders one still image into a display-sized frame. It decodes a downsampled bitmap, fits it
	 * inside the display while keeping its aspect ratio (rotation included), and draws it centred
	 * on a black canvasBitmap. It overlays the logo when the watermark applies and saves the frame
	 * to clip.tempOutPath. tempOutPath must already come from createVideoDatabase, and every
	 * failure sends an error and sets isOk false.
	 */
	private void processImageClip(MediaClip clip, ProjectDatabase db) {
        Logger.debug("VIDEOSHOW", "preProcessImage start");
        Bitmap inputBmp = loadScaledBitmap(clip.path);
        if (inputBmp == null) {
            // loadScaledBitmap clears isOk only on OutOfMemoryError, so here a cleared flag means
            // memory ran out and a set flag means the file could not be opened or decoded; each
            // case sends its own message.
            if (!this.isOk) {
                sendError(this.handler, this.activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
                this.isOk = false;
                return;
            } else {
                sendError(this.handler, this.activity.getResources().getString(R.string.notification_main_column));
                this.isOk = false;
                return;
            }
        }
        this.mediaDatabase.getDisplayWidth();
        this.mediaDatabase.getDisplayHeight();
        int canvasWidth = this.mediaDatabase.getDisplayWidth();
        int canvasHeight = this.mediaDatabase.getDisplayHeight();
        int targetWidth = this.mediaDatabase.getDisplayWidth();
        int targetHeight = this.mediaDatabase.getDisplayHeight();
        int inputWidth = inputBmp.getWidth();
        int inputHeight = inputBmp.getHeight();
        // Values 1 and 3 mean quarter turns (90 and 270 degrees below), so the fitted size is
        // computed on the swapped dimensions.
        if (clip.video_rotate == 1 || clip.video_rotate == 3) {
            inputWidth = inputBmp.getHeight();
            inputHeight = inputBmp.getWidth();
        }
        float aspect = ((float) inputHeight) / ((float) inputWidth);
        int left;
        int top;
        // Fits by comparing aspect ratios. Display 640x480 with a 1000x500 image (aspect 0.5
        // against 0.75) fills the width: left 0, top (480-320)/2=80, scale 0.64. A 500x1000 image
        // (aspect 2) fills the height instead: width 480/2=240, left (640-240)/2=200, top 0, scale
        // 0.48.
        if (((float) targetHeight) / ((float) targetWidth) >= aspect) {
            left = (canvasWidth - targetWidth) / 2;
            top = (canvasHeight - ((int) (aspect * ((float) targetWidth)))) / 2;
        } else {
            targetWidth = (int) (((float) targetHeight) / aspect);
            left = (canvasWidth - targetWidth) / 2;
            top = (canvasHeight - targetHeight) / 2;
        }
        float scale = ((float) targetWidth) / ((float) inputWidth);
        int degrees = clip.video_rotate == 0 ? 0 : clip.video_rotate == 1 ? 90 : clip.video_rotate == 2 ? 180 : 270;
        Matrix m = new Matrix();
        // Rotation comes before scaling, so scale, computed from the rotated width, applies to the
        // already-turned image.
        m.postRotate((float) degrees);
        m.postScale(scale, scale);
        Bitmap tmpBmp;

        // Out of memory while building the transformed copy fails the clip instead of crashing the
        // worker.
        try {
            tmpBmp = Bitmap.createBitmap(inputBmp, 0, 0, inputBmp.getWidth(), inputBmp.getHeight(), m, true);
        } catch (OutOfMemoryError error) {
            sendError(this.handler, this.activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
            this.isOk = false;
            return;
        }
        inputBmp =tmpBmp;
        String logopath = db.getLogoPath();
        File logofile = new File(logopath);
        Bitmap logoBmp = null;
        try {
            // The logo is decoded only under the same condition that later draws it, so logoBmp is
            // non-null wherever drawBitmap uses it.
            if (!FourVideoApplication.isWatermarkFree() && FourVideoApplication.isWatermarkEnabled()) {
                logoBmp= BitmapFactory.decodeStream(new FileInputStream(logofile));
            }
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
            String errString = e3.getMessage();
            com.umeng.analytics.MobclickAgent.onEvent(this.activity, "DECODE_LOGO_BITMAP_EXCEPTION", errString);
            sendError(this.handler, this.activity.getResources().getString(R.string.notification_main_column));
            this.isOk = false;
            return;
        }
        final int xpos = db.mProjdata.logoPositionX;
        final int ypos = db.mProjdata.logoPositionY;
        // canvasBitmap is shared across clips; painting it black first stops the previous clip's
        // pixels from showing around a letterboxed image.
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(inputBmp, (float) left, (float) top, new Paint());
        if (canvasBitmap.isRecycled()) {
            sendError(this.handler, this.activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
            this.isOk = false;
            return;
        } 
          
        // These calls also turn the watermark off on the job, so the native step does not add a
        // second logo on top of the one drawn into the frame.
        if (FourVideoApplication.isWatermarkFree()) {
            db.disableWatermark();
        }
        if (!FourVideoApplication.isWatermarkEnabled()) {
            db.disableWatermark();
        }
        if (!FourVideoApplication.isWatermarkFree() && FourVideoApplication.isWatermarkEnabled()) {
            canvas.drawBitmap(logoBmp, (float)xpos, (float)ypos, new Paint());
        }
      
        // A recycled or missing canvas is treated as an out-of-memory failure rather than being
        // saved.
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            if (!VideoEditUtils.saveBitmapToFile(this.activity, canvasBitmap, clip.tempOutPath)) {
                sendError(this.handler, this.activity.getResources().getString(R.string.action_bar_container));
                this.isOk = false;
            }
        } else {
            sendError(this.handler, this.activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
            this.isOk = false;
        }
    }
	/**
	 * Scales the bundled logo to the video width, where 480 pixels means scale 1. It picks a
	 * position for the video rotation, writes the logo PNG to db.getLogoPath() and sets db's logo
	 * position. The first clip of an export stores reference scale, size, height, gap and rotation
	 * in the mWaterMarkFirst fields, and later clips scale from those so the logo keeps the same
	 * relative place. startExport resets those fields. Zero video dimensions, any exception, a
	 * missing logo file or watermarks switched off all disable the watermark.
	 */
	private void relocateWatermark(ProjectDatabase db) {
        int[] wh = db.getVideoWH();
        int iVideoWidth = wh[0];
        int iVideoHeight = wh[1];
        if (wh[0] != 0 && wh[1] != 0) {
            int iVideoRotation = db.getVideoRotation();
            String logopath = db.getLogoPath();
            Bitmap originBitmap = null;
            Resources resources = activity.getResources();
            InputStream inStream=null;
            Bitmap logoBitmap =null;

            try {
                inStream = resources.openRawResource(com.obrotix.videoshow.videoslide.R.raw.logo);
                originBitmap = BitmapFactory.decodeStream(inStream);
                Matrix m = new Matrix();
                // Rotation 1 turns the logo 270 degrees and rotation 2 turns it 90; any other
                // value leaves it upright.
                if (iVideoRotation == 1) {
                    m.postRotate(270.0f);
                } else if (iVideoRotation == 2) {
                    m.postRotate(90.0f);
                }
                // Worked example: the first clip at width 960 gives scale 2.0 and stores 2.0 and
                // 960. A later 480-wide clip then gets 2.0 * 480 / 960 = 1.0, so the logo keeps
                // the same share of the frame width.
                float scale = ((float) iVideoWidth) / 480.0f;
                if (this.mediaDatabase.mWaterMarkFirstScale == 0.0f) {
                    this.mediaDatabase.mWaterMarkFirstScale = scale;
                    this.mediaDatabase.mWaterMarkFirstVideoWidth = iVideoWidth;
                    this.mediaDatabase.mWaterMarkFirstVideoHeight = iVideoHeight;
                } else {
                    scale = this.mediaDatabase.mWaterMarkFirstScale * iVideoWidth / this.mediaDatabase.mWaterMarkFirstVideoWidth;
                }
                m.postScale(scale, scale);
            
                logoBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), m, true);

                int width = logoBitmap.getWidth();
                int logoHeight = logoBitmap.getHeight();
                // The reference height is the logo's vertical extent in its own orientation:
                // bitmap height when upright, bitmap width when turned.
                if (this.mediaDatabase.mWaterMarkFirstHeight == 0) {
                    if (iVideoRotation == 0) {
                        this.mediaDatabase.mWaterMarkFirstHeight = logoHeight;
                    } else {
                        this.mediaDatabase.mWaterMarkFirstHeight = width;
                    }
                }
                Logger.debug("VIDEOEDIT", "new logo size " + width + ":" + logoHeight);
                // The gap is 20 pixels per 480 of video height, for example 30 for a 720-high
                // video.
                int iGap = (iVideoHeight * 20) / 480;
                int iy;

                // Upright video. The first clip stores y = height - logoHeight - gap, for example
                // 480-40-20 = 420. Later clips scale the stored y by the height ratio, or mirror
                // it from the top when the first clip had rotation 2. They are then clamped so the
                // logo keeps its gap above the bottom edge.
                if (iVideoRotation == 0) {
                    if (this.mediaDatabase.mWaterMarkFirstBottomGap == 0) {
                        this.mediaDatabase.mWaterMarkFirstBottomGap = (iVideoHeight - logoBitmap.getHeight()) - iGap;
                        iy = this.mediaDatabase.mWaterMarkFirstBottomGap;
                    }else {
                        if (this.mediaDatabase.mWaterMarkFirstRotate == 2) {
                            iy = (((this.mediaDatabase.mWaterMarkFirstVideoHeight - this.mediaDatabase.mWaterMarkFirstBottomGap) - this.mediaDatabase.mWaterMarkFirstHeight) * iVideoHeight) / this.mediaDatabase.mWaterMarkFirstVideoHeight;
                        } else {
                            iy = (this.mediaDatabase.mWaterMarkFirstBottomGap * iVideoHeight) / this.mediaDatabase.mWaterMarkFirstVideoHeight;
                        }
                        if (iy > (iVideoHeight - logoBitmap.getHeight()) - iGap) {
                            iy = (iVideoHeight - logoBitmap.getHeight()) - iGap;
                        }
                    }
                    // x keeps a right margin of one thirty-sixth of the width: width 640 with a
                    // 100-wide logo gives 640-100-17 = 523.
                    db.setLogoPosition((iVideoWidth - logoBitmap.getWidth()) - (iVideoWidth / 36), iy);
                } else if (iVideoRotation == 1) {
                    if (this.mediaDatabase.mWaterMarkFirstBottomGap == 0) {
                        this.mediaDatabase.mWaterMarkFirstBottomGap = (iVideoHeight - logoBitmap.getWidth()) - iGap;
                        iy = this.mediaDatabase.mWaterMarkFirstBottomGap;
                    } else {
                        if (this.mediaDatabase.mWaterMarkFirstRotate == 2) {
                            iy = (((this.mediaDatabase.mWaterMarkFirstVideoHeight - this.mediaDatabase.mWaterMarkFirstBottomGap) - this.mediaDatabase.mWaterMarkFirstHeight) * iVideoHeight) / this.mediaDatabase.mWaterMarkFirstVideoHeight;
                        } else {
                            iy = (this.mediaDatabase.mWaterMarkFirstBottomGap * iVideoHeight) / this.mediaDatabase.mWaterMarkFirstVideoHeight;
                        }
                        if (iy > (iVideoHeight - logoBitmap.getWidth()) - iGap) {
                            iy = (iVideoHeight - logoBitmap.getWidth()) - iGap;
                        }
                        if (((double) iy) < ((double) (iVideoHeight - logoBitmap.getWidth())) - (1.5d * ((double) iGap))) {
                            iy = (iVideoHeight - logoBitmap.getWidth()) - iGap;
                        }
                    }
                    int rightEdge = iVideoWidth - logoBitmap.getHeight();
                    db.setLogoPosition(iy, iVideoWidth / 36);
                } else if (iVideoRotation == 2) {
                    if (this.mediaDatabase.mWaterMarkFirstBottomGap == 0) {
                        this.mediaDatabase.mWaterMarkFirstBottomGap = iGap;
                        this.mediaDatabase.mWaterMarkFirstRotate = 2;
                        iy = this.mediaDatabase.mWaterMarkFirstBottomGap;
                    } else {
                        if (this.mediaDatabase.mWaterMarkFirstRotate == 2) {
                            iy = (this.mediaDatabase.mWaterMarkFirstBottomGap * iVideoHeight) / this.mediaDatabase.mWaterMarkFirstVideoHeight;
                        } else {
                            iy = (((this.mediaDatabase.mWaterMarkFirstVideoHeight - this.mediaDatabase.mWaterMarkFirstBottomGap) - this.mediaDatabase.mWaterMarkFirstHeight) * iVideoHeight) / this.mediaDatabase.mWaterMarkFirstVideoHeight;
                        }
                        if (((double) iy) < ((double) iGap) || ((double) iy) > 1.5d * ((double) iGap)) {
                            iy = iGap;
                        }
                    } 
                    db.setLogoPosition(iy, (iVideoWidth - logoBitmap.getHeight()) - (iVideoWidth / 36));
                }

                // The scaled logo PNG overwrites the file at the job's logo path. If that file
                // cannot be opened, the export fails instead of using an unscaled logo.
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(logopath);
                } catch (FileNotFoundException e42) {
                    e42.printStackTrace();
                    fos = null;
                }
                if (fos == null) {
                    sendError(this.handler, this.activity.getResources().getString(R.string.Base_Widget_AppCompat_ActivityChooserView));
                    this.isOk = false;
                    return;
                }
                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Logger.debug("OPENGL", "$$$ RelocateWatermark PNG compress  ok");
                try {
                    fos.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (Exception exc) {
                db.disableWatermark();
                return;
            } finally {
                // Bitmaps are recycled only when the raw resource stream was opened, so the
                // cleanup stays tied to a successful openRawResource.
                if (inStream != null) {
                    try {
                        inStream.close();
                        if (originBitmap != null) {
                            originBitmap.recycle();
                        }
                        if (logoBitmap != null) {
                            logoBitmap.recycle();
                        }
                        System.gc();
                    } catch (IOException ioex) {
                        // Cleanup failures are ignored.
                    }
                }
            }
        } else {
            Logger.debug("VIDEOEDIT", "RelocateWatermark error video video/height");
            db.disableWatermark();
        }
        // Final guard: without a logo file on disk, or with watermarks off, the job must not
        // reference a logo.
        String logoPath = db.getLogoPath();
        File logoFile = new File(logoPath);
        if (logoFile == null || !logoFile.exists()) {
            db.disableWatermark();
        }
        if (!FourVideoApplication.isWatermarkEnabled()) {
            db.disableWatermark();
        }
	}
	/**
	 * Public static entry for running a SerializeEditData trim, split or merge job without an
	 * instance.
	 */
	public static int trimSplitMerge(SerializeEditData sed) {
        return nativeVideoTrimSplitMerging(sed);
    }
	
	/**
	 * Builds the per-clip job for the multi-clip path. A video clip with no filter, no text and no
	 * rotation, whose size already equals the display size, is used as is. Its outputFilePath
	 * becomes its own path, and null is returned with isOk untouched, so callers must accept a
	 * null job. Otherwise it checks writability, sets timing, output size, rotation and the logo
	 * frame, rebuilds text overlays and adds the clip's first voice recording as background audio.
	 * On failure it sends an error, sets isOk false and returns null.
	 */
	private ProjectDatabase createVideoDatabase(MediaClip clip) {
        ProjectDatabase db = null;
        if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
            reportExportStat(clip.path, "Image");
        } else {
            reportExportStat(clip.path, "Video");
        }
        String outputpath = MediaPaths.getVideoDirByType(3);
        String temppath = FourVideoApplication.getThumbnailPath();
        File out = new File(outputpath);
        if (!out.exists()) {
            out.mkdirs();
        }
        File temp = new File(temppath);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        if (clip.mediaType == VideoEditData.VIDEO_TYPE && clip.getFilterMode() == 0 && clip.getTextList() == null && clip.video_rotate == 0 && clip.video_w == this.mediaDatabase.getDisplayWidth() && clip.video_h == this.mediaDatabase.getDisplayHeight()) {
            clip.outputFilePath = clip.path;
        } else if (checkWritable(outputpath, temppath)) {
            db = new ProjectDatabase(clip.path, outputpath, temppath);
            if (FourVideoApplication.isWatermarkFree()) {
                db.disableWatermark();
            }
            if (!FourVideoApplication.isWatermarkEnabled()) {
                db.disableWatermark();
            }
            
            db.mProjdata.OuputDuration = clip.duration;
            db.mProjdata.videoStartTime = clip.startTime;
            db.mProjdata.videoEndTime = clip.endTime;
            db.mProjdata.videoDuration = clip.videoDuration;
            // A trimmed image lasts for its trim span: start 1000 and end 4000 give 3000 instead
            // of clip.duration.
            if (clip.mediaType == VideoEditData.IMAGE_TYPE && (clip.startTime != 0 || clip.endTime != 0)) {
                db.mProjdata.OuputDuration = clip.endTime - clip.startTime;
            }
            // A lone video keeps the project output size, its own rotation and its own aspect
            // ratio. Clips headed for a merge are all rendered at display size, rotated upright
            // and letterboxed so they can be joined.
            if (this.mediaDatabase.getClipArray().size() == 1 && this.mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                db.setOutputWidthHeight(this.mediaDatabase.getOutputWidth(), this.mediaDatabase.getOutputHeight());
                db.mProjdata.VideoRotateToZero = 0;
                db.mProjdata.MaintainAspectRatio = 0;
            } else {
                db.setOutputWidthHeight(this.mediaDatabase.getDisplayWidth(), this.mediaDatabase.getDisplayHeight());
                db.mProjdata.VideoRotateToZero = 1;
                db.mProjdata.MaintainAspectRatio = 1;
            }
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                db.setVideoWHForLogo(this.mediaDatabase.getDisplayWidth(), this.mediaDatabase.getDisplayHeight());
                db.setVideoRotation(0);
                // A zero width means the clip has not been probed yet; the rotation of an image is
                // then read from its EXIF orientation and falls back to normal when the file
                // cannot be read.
                if (clip.getWidth() == 0) {
                    int iRotation = 0;
                    try {
                        iRotation = VideoEditUtils.rotationToOrientation(new ExifInterface(clip.path).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    clip.setVideoRotation(iRotation);
                }
            } else {
                int rotation;
                if (clip.getWidth() == 0) {
                    // The probe returns width, height and rotation. A nonzero rotation swaps the
                    // stored size, so a 1920x1080 stream with rotation is recorded as 1080x1920.
                    int[] wh = VideoEditUtils.getVideoWidthHeight(clip.path);
                    int width = wh[0];
                    int height = wh[1];
                    rotation = wh[2];
                    if (rotation == 0) {
                        clip.setVideoWHForLogo(width, height);
                    } else {
                        clip.setVideoWHForLogo(height, width);
                    }
                    clip.setVideoRotation(rotation);
                }
                db.setVideoWHForLogo(clip.getWidth(), clip.getHeight());
                db.setVideoRotation(clip.getVideoRotation());
            }
            db.mProjdata.emptyAudioPath = new StringBuilder(String.valueOf(temppath)).append("test.aac").toString();
            db.setFilterMode(clip.getFilterMode());
            ArrayList<TextEntity> textList = clip.getTextList();
            if (textList != null) {
                Iterator textIterator = textList.iterator();
                while (textIterator.hasNext()) {
                    TextEntity te = (TextEntity) textIterator.next();
                    // Text on an image is laid out against the job output size with no rotation,
                    // because the rendered frame is already upright.
                    if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                        te.video_width = db.getOutputWidth();
                        te.video_height = db.getOutputHeight();
                        te.rotate = 0.0f;
                    }
                    db.AddText(te);
                }
                try {
                    recreateTextImages(db);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            ArrayList<VoiceEntity> voiceList = clip.getVoiceList();
            if (voiceList != null && voiceList.size() > 0) {
                VoiceEntity ve = voiceList.get(0);
                if (ve != null && ve.path != null && ve.path.length() > 0) {
                    // Only the first voice entry is used. It plays once from starttime for endtime
                    // - starttime milliseconds, and audio mixing is forced on so the clip's own
                    // sound is kept.
                    db.addBGM(ve.path, ve.starttime, ve.endtime, ve.endtime - ve.starttime, false);
                    db.setBackgroundMusicParam(0, 1);
                    db.updateTrimMusicInfo();
                    db.mProjdata.isAudioMixing = 1;
                    // The voice volume is divided by a video volume, and a zero divisor is first
                    // bumped to 0.001. When both are nonzero the smaller one is used. For example,
                    // voice 1.0 with clip 0.5 and project 0.8 gives 1.0 / 0.5 = 2.0.
                    if (clip.f_video == 0.0f) {
                        clip.f_video = 0.001f;
                        db.mProjdata.BackgroundMusicVolume = clip.f_voice / clip.f_video;
                    } else if (this.mediaDatabase.f_video == 0.0f) {
                        this.mediaDatabase.f_video = 0.001f;
                        db.mProjdata.BackgroundMusicVolume = clip.f_voice / this.mediaDatabase.f_video;
                    } else if (this.mediaDatabase.f_video > clip.f_video) {
                        db.mProjdata.BackgroundMusicVolume = clip.f_voice / clip.f_video;
                    } else {
                        db.mProjdata.BackgroundMusicVolume = clip.f_voice / this.mediaDatabase.f_video;
                    }
                }
            }
            clip.tempOutPath = db.getProcessedPicFilePath();
            Logger.debug("VIDEOEDITOR", "$$$$$$$$image temp path:" + clip.tempOutPath);
            clip.outputFilePath = db.getOutputFilePath();
        } else {
            sendError(this.handler, this.activity.getResources().getString(R.string.TextAppearance_AppCompat_Widget_PopupMenu_Small));
            this.isOk = false;
        }
        return db;
    }
	/**
	 * Deletes the file if it exists. A null name is ignored, and a failed delete is not reported.
	 */
	private void deleteFile(String filename) {
        if (filename != null) {
            File f = new File(filename);
            if (f.exists()) {
                f.delete();
            }
        }
    }
	
	/**
	 * Rewrites every text overlay PNG of the job into video coordinates. Each PNG is scaled from
	 * display size to video size, placed on a full-frame canvas (turned for rotated video) and
	 * then cropped to the box that holds all texts. That box's top-left is stored on every entity,
	 * and a transparent image of the box size is written to getBlank0Image. Any failure sends an
	 * error, sets isOk false and stops, which can leave some PNGs rewritten and others not.
	 */
	private void recreateTextImages(ProjectDatabase db) throws IOException {
        ArrayList<TextEntity> textList = db.getTextList();
        // Resets the shared flag, so a failure recorded before this call no longer shows in isOk
        // once this method succeeds.
        this.isOk = true;
        if (textList != null && textList.size() > 0) {
            // 首先判断pngpath是否存在
            Iterator checkIterator = textList.iterator();

            while (checkIterator.hasNext()) {

                TextEntity item = (TextEntity) checkIterator.next();
                Logger.debug("VIDEOEDIT", "RecreateTextImage textinfo, title:" + item.title + "fontSize:" + item.size
                        + ",start-end:" + item.start_time + "-" + item.end_time);

                String pngPath = item.png_path;
                File pngFile = new File(pngPath);
                // All PNGs are checked before any is rewritten, so a missing file stops the method
                // with every image untouched.
                if (!pngFile.exists()) {
                    sendError(handler, activity.getResources().getString(R.string.TextAppearance_AppCompat_Widget_Button));
                    isOk = false;
                    return;
                }
                // 判断display_width and display_height 是否有值
                if (item.display_width == 0 || item.displaye_height == 0) {
                    sendError(handler, new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.Base_Widget_AppCompat_ActionMode))).append(0).append(",").append(0).append(",").append(0).append(",").append(0).toString());
                    this.isOk = false;
                    return;
                }
                Logger.debug("VIDEOEDIT", "textpng path:" + item.png_path);
            }
          
                    

            FileInputStream fis;
            FileOutputStream fos;
            Iterator drawIterator = textList.iterator();
            while (drawIterator.hasNext()) {
                TextEntity te = (TextEntity) drawIterator.next();
                File pngFile = new File(te.png_path);
                fis = new FileInputStream(pngFile);
                Bitmap image = BitmapFactory.decodeStream(fis);

                if (image == null) {
                    sendError(handler, activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
                    isOk = false;
                    return;
                }
                Logger.debug("VIDEOSHOW", new StringBuilder().append("$$$ TextInfo,").append(te.display_width).append(":").append(te.displaye_height).append(",").append(te.offset_x).append(":").append(te.offset_y).append(",").append(te.ratio_x).append(":").append(te.ratio_y).append(",").append(te.screen_width).append(":").append(te.screen_height).append(",").append(te.video_width).append(":").append(te.video_height).toString());

                int actual_offsetx = (int) (te.ratio_x * te.display_width);
                int actual_offsety = (int) (te.ratio_y * te.displaye_height);

                // One factor, video width over display width, scales both axes, so the text keeps
                // its aspect ratio. For example, display 360 and video 720 give factor 2.0, and
                // ratio_x 0.25 then places the text at x 180.
                float widthScale = te.video_width * 1.0f / te.display_width;
                float heightScale = te.video_height * 1.0f / te.displaye_height;
               Matrix matrix = new Matrix();
                matrix.postScale(widthScale, widthScale);

                Bitmap dstbmp = null;
                Bitmap scaledImage = null;
                
                // Upright text is drawn at the ratio offsets on a canvas the size of the video
                // frame.
                if (te.rotate == 0) {

                    try {
                        dstbmp = Bitmap.createBitmap(te.video_width, te.video_height, Bitmap.Config.ARGB_8888);
                        scaledImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    } catch (Throwable ex) {
                        sendError(handler, activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
                        isOk = false;
                        return;
                    }

                    Canvas c = new Canvas(dstbmp);

                    actual_offsetx = (int) (te.video_width * te.ratio_x);
                    actual_offsety = (int) (te.video_height * te.ratio_y);

                    c.drawBitmap(scaledImage, actual_offsetx, actual_offsety, null);
                } else if (te.rotate == 1) {
                    matrix.postRotate(270);
                    try {
                        dstbmp = Bitmap.createBitmap(te.video_height, te.video_width, Bitmap.Config.ARGB_8888);
                        scaledImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    } catch (Throwable ex) {
                        sendError(handler, activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
                        isOk = false;
                        return;
                    }

                    Canvas c = new Canvas(dstbmp);

                    actual_offsetx = (int) (te.video_width * te.ratio_x);
                    actual_offsety = (int) (te.video_height * te.ratio_y);

                    c.drawBitmap(scaledImage, actual_offsety, te.video_width - actual_offsetx - scaledImage.getHeight(), null);
                } else {
                    matrix.postRotate(90);
                    try {
                        scaledImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                        dstbmp = Bitmap.createBitmap(te.video_height, te.video_width, Bitmap.Config.ARGB_8888);
                    } catch (Throwable ex) {
                        sendError(handler, activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
                        isOk = false;
                        return;
                    }

                    Canvas c = new Canvas(dstbmp);

                    actual_offsetx = (int) (te.video_width * te.ratio_x);
                    actual_offsety = (int) (te.video_height * te.ratio_y);

                    c.drawBitmap(scaledImage, te.video_height - actual_offsety - scaledImage.getWidth(), actual_offsetx, null);
                }

                // The source PNG is closed and deleted before the new canvas is written under the
                // same path.
                fis.close();
                if (pngFile.exists()) {
                    pngFile.delete();
                }
                pngFile = new File(te.png_path);
                fos = new FileOutputStream(pngFile);
                Logger.debug("OPENGL", "fos created ");
                dstbmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
               
                fos.close();
                image.recycle();
                dstbmp.recycle();
                scaledImage.recycle();
            }

            // Union of all text rectangles in the final orientation. bTranslateOffset counts the
            // entities seen so far: the first one sets the box and later ones widen it with min
            // and max.
            int max_clip_window_height = 0;
            int max_clip_window_width = 0;
            int min_offset_topleft_x = 0;
            int min_offset_topleft_y = 0;
            int max_x = 0;
            int max_y = 0;
            int bTranslateOffset = 0;
            Iterator boundsIterator = textList.iterator();

            while (boundsIterator.hasNext()) {
                TextEntity te = (TextEntity) boundsIterator.next();

                int offset_x = te.offset_x;
                int offset_y = te.offset_y;

                Logger.debug("OPENGL", "item.rotate = " + te.rotate);

                if (te.rotate == 0) {

                    int text_width = te.bmp_w;
                    int text_height = te.bmp_h;
                    Logger.debug("OPENGL", "item.text_height=" + te.text_height + "text_height=" + text_height);

                    // Upright rectangle in video pixels. It starts at the ratio offset, its size
                    // is the text bitmap scaled by video over display size, and its end is clamped
                    // to the frame. For example, offset 180 plus 100*720/360 gives an end at 380.
                    int clip_offsx = (offset_x - text_width / 2) * te.video_width / te.display_width;
                    int clip_offsy = (offset_y - text_height / 2 - (te.screen_height - te.displaye_height) / 2) * te.video_height / te.displaye_height;

                    int actual_offsetx = (int) (te.ratio_x * te.video_width);
                    int actual_offsety = (int) (te.ratio_y * te.video_height);

                    int cur_clip_window_max_x = actual_offsetx + text_width * te.video_width / te.display_width;
                    int cur_clip_window_max_y = actual_offsety + text_height * te.video_height / te.displaye_height;

                    if (cur_clip_window_max_x > te.video_width) {
                        cur_clip_window_max_x = te.video_width;
                    }

                    if (cur_clip_window_max_y > te.video_height) {
                        cur_clip_window_max_y = te.video_height;
                    }

                    if (bTranslateOffset == 0) {
                        max_clip_window_width = cur_clip_window_max_x - actual_offsetx;
                        max_clip_window_height = cur_clip_window_max_y - actual_offsety;
                        min_offset_topleft_x = actual_offsetx;
                        min_offset_topleft_y = actual_offsety;
                        max_x = cur_clip_window_max_x;
                        max_y = cur_clip_window_max_y;
                    } else {
                        // 判断。求所有的offset的最小和最大值
                        min_offset_topleft_x = Math.min(min_offset_topleft_x, actual_offsetx);
                        min_offset_topleft_y = Math.min(min_offset_topleft_y, actual_offsety);
                        max_x = Math.max(max_x, cur_clip_window_max_x);
                        max_y = Math.max(max_y, cur_clip_window_max_y);
                        max_clip_window_width = max_x - min_offset_topleft_x;
                        max_clip_window_height = max_y - min_offset_topleft_y;
                    }

                } else if (te.rotate == 1) {

                    int text_width = te.bmp_w;
                    int text_height = te.bmp_h;
                    Logger.debug("OPENGL", "item.text_height=" + te.text_height + "text_height=" + text_height);

                    int actual_offsetx = (int) (te.ratio_x * te.video_width);
                    int actual_offsety = (int) (te.ratio_y * te.video_height);

                    int cur_clip_window_max_x = actual_offsetx + text_width * te.video_width / te.display_width;
                    int cur_clip_window_max_y = actual_offsety + text_height * te.video_height / te.displaye_height;

                    if (cur_clip_window_max_x > te.video_width) {
                        cur_clip_window_max_x = te.video_width;
                    }

                    if (cur_clip_window_max_y > te.video_height) {
                        cur_clip_window_max_y = te.video_height;
                    }

                    if (bTranslateOffset == 0) {
                        max_y = te.video_width - actual_offsetx;
                        min_offset_topleft_y = te.video_width - cur_clip_window_max_x;
                        max_clip_window_width = cur_clip_window_max_y - actual_offsety;
                        max_clip_window_height = max_y - min_offset_topleft_y;
                        max_x = cur_clip_window_max_y;
                        min_offset_topleft_x = actual_offsety;
                    } else {
                        // 判断。求所有的offset的最小和最大值
                        min_offset_topleft_x = Math.min(min_offset_topleft_x, actual_offsety);
                        max_y = Math.max(max_y, te.video_width - actual_offsetx);
                        max_x = Math.max(max_x, cur_clip_window_max_y);
                        min_offset_topleft_y = Math.min(min_offset_topleft_y, te.video_width - cur_clip_window_max_x);
                        max_clip_window_width = max_x - min_offset_topleft_x;
                        max_clip_window_height = max_y - min_offset_topleft_y;
                    }
                } else if (te.rotate == 2) {

                    int text_width = te.bmp_w;
                    int text_height = te.bmp_h;
                    Logger.debug("OPENGL", "item.text_height=" + te.text_height + "text_height=" + text_height);

                    int clip_offsx = (offset_x - text_width / 2) * te.video_width / te.display_width;
                    int clip_offsy = (offset_y - text_height / 2 - (te.screen_height - te.displaye_height) / 2) * te.video_height / te.displaye_height;

                    int actual_offsetx = (int) (te.ratio_x * te.video_width);
                    int actual_offsety = (int) (te.ratio_y * te.video_height);

                    int cur_clip_window_max_x = actual_offsetx + text_width * te.video_width / te.display_width;
                    int cur_clip_window_max_y = actual_offsety + text_height * te.video_height / te.displaye_height;

                    if (cur_clip_window_max_x > te.video_width) {
                        cur_clip_window_max_x = te.video_width;
                    }

                    if (cur_clip_window_max_y > te.video_height) {
                        cur_clip_window_max_y = te.video_height;
                    }

                    if (bTranslateOffset == 0) {
                        min_offset_topleft_x = te.video_height - cur_clip_window_max_y;
                        max_x = te.video_height - actual_offsety;
                        max_clip_window_width = max_x - min_offset_topleft_x;
                        max_clip_window_height = cur_clip_window_max_x - actual_offsetx;
                        Logger.info("OPENGL", "offset_x = " + actual_offsetx + " \n offset_y =" + actual_offsety
                                + " \n min_offset_topleft_x =" + min_offset_topleft_x + " \n min_offset_topleft_y ="
                                + actual_offsetx + " \n max_clip_window_width=" + max_clip_window_width
                                + " \n max_clip_window_height=" + max_clip_window_height);
                        max_y = cur_clip_window_max_x;
                        min_offset_topleft_y = actual_offsetx;
                    } else {
                        // 判断。求所有的offset的最小和最大值
                        min_offset_topleft_x = Math.min(min_offset_topleft_x, te.video_height - cur_clip_window_max_y);
                        max_x = Math.max(max_x, te.video_height - actual_offsety);
                        min_offset_topleft_y = Math.min(min_offset_topleft_y, actual_offsetx);
                        max_y = Math.max(max_y, cur_clip_window_max_x);
                        max_clip_window_width = max_x - min_offset_topleft_x;
                        max_clip_window_height = max_y - min_offset_topleft_y;
                    }

                }
               
                    bTranslateOffset++;
               
            }
            Logger.debug("OPENGL", "TextEntity item :textlist succes");
            Iterator cropIterator = textList.iterator();
            while (cropIterator.hasNext()) {

                TextEntity item = (TextEntity) cropIterator.next();
                String pngPath = item.png_path;

             
                // Every entity gets the same top-left, because all of them are cropped to the one
                // shared box.
                item.offset_topleft_x = min_offset_topleft_x;
                item.offset_topleft_y = min_offset_topleft_y;

                try {
                    File pngFile = new File(pngPath);
                    fis = new FileInputStream(pngFile);
                    Bitmap bmpText = BitmapFactory.decodeStream(fis);
                    Logger.debug("OPENGL", "min_offset_topleft_x=" + min_offset_topleft_x + "min_offset_topleft_y=" + min_offset_topleft_y);
                    // Shrinks the box to fit the PNG. For example, origin 600 with width 200 on a
                    // 720-wide image becomes width 120. The shrunken size carries over to the
                    // entities that follow.
                    if (min_offset_topleft_x + max_clip_window_width > bmpText.getWidth()) {
                        max_clip_window_width = bmpText.getWidth() - min_offset_topleft_x;

                    }
                    if (min_offset_topleft_y + max_clip_window_height > bmpText.getHeight()) {
                        max_clip_window_height = bmpText.getHeight() - min_offset_topleft_y;
                    }

                    Logger.debug("VIDEOEDIT", "display w-h:" + item.display_width + "-" + item.displaye_height + ",video w-h:" + item.video_width + "-"
                            + item.video_height);
                    Logger.debug("VIDEOEDIT", "min_offset_topleft_x:" + min_offset_topleft_x);
                    Logger.debug("VIDEOEDIT", "min_offset_topleft_y:" + min_offset_topleft_y);
                    Logger.debug("VIDEOEDIT", "max_clip_window_width:" + max_clip_window_width);
                    Logger.debug("VIDEOEDIT", "max_clip_window_height:" + max_clip_window_height);

                    
                    // A negative origin or an empty box cannot be cropped, so the four box values
                    // are appended to the error text.
                    if (min_offset_topleft_x < 0 || min_offset_topleft_y < 0 || max_clip_window_width <= 0 || max_clip_window_height <= 0) {
                        sendError(handler, new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.Base_Widget_AppCompat_ActionMode))).append(min_offset_topleft_x).append(",").append(min_offset_topleft_y).append(",").append(max_clip_window_width).append(",").append(max_clip_window_height).toString());
                        isOk = false;
                        return;
                    }

                    Bitmap bmpText2 = Bitmap.createBitmap(bmpText, min_offset_topleft_x, min_offset_topleft_y, max_clip_window_width, max_clip_window_height);
                    
                  
                    fis.close();

                    pngFile = new File(pngPath);
                    fos = new FileOutputStream(pngFile);
                    Logger.debug("OPENGL", "fos created ");
                    bmpText2.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Logger.debug("OPENGL", "fos writed ");
                    fos.close();

                } catch (Throwable ex) {
                    sendError(handler, activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
                    isOk = false;
                    return;
                }
            }
            // Both helper images are written after all crops succeed: a transparent 8x8 PNG and a
            // transparent PNG the size of the final box.
            saveBlankPng(db.getBlankImage());
            if (max_clip_window_width > 0 && max_clip_window_height > 0) {
                try {
                    Bitmap ResultText = Bitmap.createBitmap(max_clip_window_width, max_clip_window_height, Bitmap.Config.ARGB_8888);
                    File f = new File(db.getBlank0Image());

                    fos = new FileOutputStream(f);
                    ResultText.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Logger.debug("OPENGL", "fos writed ");
                    fos.close();
                } catch (Throwable ex) {
                    sendError(handler, activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog));
                    isOk = false;
                    return;
                }
            } else {
                sendError(handler, this.activity.getResources().getString(R.string.Base_Widget_AppCompat_ActionMode));
                isOk = false;
                return;
            }

                    // Last check of display sizes before the job goes to export; on failure the
                    // message carries the final box values.
                    Iterator verifyIterator = textList.iterator();
                    while (verifyIterator.hasNext()) {

                        TextEntity item = (TextEntity) verifyIterator.next();

                        Logger.debug("VIDEOEDIT", "Ready Export now! RecreateTextImage textinfo, title:" + item.title + "fontSize:" + item.size
                                + ",start-end:" + item.start_time + "-" + item.end_time);
                        // 判断display_width and display_height 是否有值
                        if (item.display_width == 0 || item.displaye_height == 0) {
                            sendError(handler, new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.Base_Widget_AppCompat_ActionMode))).append(min_offset_topleft_x).append(",").append(min_offset_topleft_y).append(",").append(max_clip_window_width).append(",").append(max_clip_window_height).toString());
                            this.isOk = false;
                            return;
                        }
                        Logger.debug("VIDEOEDIT", "textpng path:" + item.png_path);
                    }
         
        }
    }
	
	/**
	 * Decodes the picture with a sample size chosen from its EXIF pixel count. Above 2073600
	 * pixels (1920x1080) it uses 3, above 307200 (640x480) it uses 2, and otherwise 1. Missing or
	 * unreadable EXIF counts as 0 pixels and decodes at full size. It returns null when the file
	 * cannot be opened, and also on out of memory, which additionally sets isOk false.
	 */
	private Bitmap loadScaledBitmap(String path) {
        int height;
        int width;
        try {
            ExifInterface ei = new ExifInterface(path);
            width = ei.getAttributeInt("ImageWidth", 0);
            height = ei.getAttributeInt("ImageLength", 0);
        } catch (IOException e) {
            e.printStackTrace();
            width = 0;
            height = 0;
        }
        File jpeg = new File(path);
        FileInputStream pictureInputStream=null;
        
        try {
        
            pictureInputStream = new FileInputStream(jpeg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap inputBitmap = null;
        
        try {
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inJustDecodeBounds = false;
               // Examples: 3000x2000 = 6000000 pixels selects 3, and 1280x720 = 921600 selects 2.
               if(width*height>2073600){ 
            	   options.inSampleSize = 3;
                    }
               else if(width*height>307200)
               {
               		options.inSampleSize=2;
               }
               else{
                   options.inSampleSize = 1;
               }
               inputBitmap = BitmapFactory.decodeStream(pictureInputStream,null,options);
           } catch (OutOfMemoryError ex) {
               isOk = false;
               inputBitmap = null;
           }

        return inputBitmap;
       
}
	/**
	 * Sends one analytics event that buckets the path length and prefixes it by media kind. A null
	 * path counts as length 0.
	 */
	private void reportExportStat(String path, String type) {
        int pathLen;
        if (path == null) {
            pathLen = 0;
        } else {
            pathLen = path.length();
        }
        String pathLenStr;
        if (pathLen < 50) {
            pathLenStr = "Below_50";
        } else if (pathLen >= 50 && pathLen < 100) {
            pathLenStr = "Between_50_100";
        } else if (pathLen >= 100 && pathLen < 200) {
            pathLenStr = "Between_100_200";
        } else if (pathLen < 200 || pathLen >= 256) {
            pathLenStr = "Beyond_256";
        } else {
            pathLenStr = "Between_200_256";
        }
        // Video and image share one prefix, music gets its own, and any other type is sent with no
        // prefix; the event name is upper-cased.
        if (type.equalsIgnoreCase("Video") || type.equalsIgnoreCase("Image")) {
            pathLenStr = "VideoImage_" + pathLenStr;
        } else if (type.equalsIgnoreCase("Music")) {
            pathLenStr = "Music_" + pathLenStr;
        }
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, pathLenStr.toUpperCase());
    }
	/**
	 * Single-video path. A muted clip, when mute music is enabled, is first transcoded with its
	 * audio replaced by muteFilePath at the clip's real size, and clip.path is repointed to that
	 * output. The clip then gets a second job from createClipDatabase with filters, text,
	 * watermark and music, and is transcoded again. Afterwards the intermediate file and a
	 * per-clip mute track are deleted. soundCompose marks the plain case of no text, filter -1 and
	 * quality 1, where the watermark is dropped.
	 */
	private void exportSingleClip(MediaClip clip) {
        boolean isReplaceAudioDelete = false;
        boolean isMute = clip.isMute;
        boolean soundCompose = false;
        ProjectDatabase db;
        if (FourVideoApplication.muteMusicEnabled && isMute) {
            SoundEntity bgm = new SoundEntity();
            bgm.duration = clip.duration;
            bgm.start_time = 0;
            bgm.end_time = clip.duration;
            bgm.isLoop = false;
            bgm.path = clip.muteFilePath;
            db = createBgmDatabase(clip.path, bgm);
            db.setOutputWidthHeight(clip.video_w_real, clip.video_h_real);
            db.setVideoRotation(clip.getVideoRotation());
            // The replacement track plays at full volume with mixing off, so none of the clip's
            // original sound remains.
            db.mProjdata.BackgroundMusicVolume = 1.0f;
            db.mProjdata.isAudioMixing = 0;
            // The first-pass output is recorded as the result in case the second pass never runs.
            this.mediaDatabase.setResultFilePath(db.getOutputFilePath());
            if (db != null) {
                Logger.debug("AddMusic", "1111" + db.toString());
                if (this.mediaDatabase.getClipArray().size() == 1 && this.mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                    ArrayList<TextEntity> textList = clip.getTextList();
                    if ((textList == null || (textList != null && textList.size() == 0)) && this.mediaDatabase.mFilterMode == -1 && this.mediaDatabase.getOutputQuality() == 1) {
                        disableWatermarkNow(db);
                        isReplaceAudioDelete = true;
                        soundCompose = true;
                    }
                }
                if (FourVideoApplication.isWatermarkFree()) {
                    db.disableWatermark();
                }
                if (!FourVideoApplication.isWatermarkEnabled()) {
                    db.disableWatermark();
                }
                if (LogcatHelper.isLogAvailable(this.activity)) {
                    Logger.debug("LogcatHelper", db.toString());
                }
                nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(db);
            }
            // The second pass reads the first-pass output instead of the original file.
            clip.path = db.getOutputFilePath();
        }
        db = createClipDatabase(clip);
        if (db != null && this.isOk) {
            // The plain case skips watermark placement; otherwise relocateWatermark may still
            // clear isOk, which is checked again before transcoding.
            if (soundCompose) {
                db.disableWatermark();
            } else if (FourVideoApplication.isWatermarkEnabled()) {
                relocateWatermark(db);
            } else {
                db.disableWatermark();
            }
            if (this.isOk) {
                this.mediaDatabase.setResultFilePath(db.getOutputFilePath());
                if (db != null) {
                    // The plain-case test runs here only if the mute pass did not already run it.
                    if (!isReplaceAudioDelete && this.mediaDatabase.getClipArray().size() == 1 && this.mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                        ArrayList<TextEntity> textList = clip.getTextList();
                        if ((textList == null || (textList != null && textList.size() == 0)) && this.mediaDatabase.mFilterMode == -1 && this.mediaDatabase.getOutputQuality() == 1) {
                            disableWatermarkNow(db);
                            soundCompose = true;
                        }
                    }
                    if (FourVideoApplication.isWatermarkFree()) {
                        db.disableWatermark();
                    }
                    if (LogcatHelper.isLogAvailable(this.activity)) {
                        Logger.debug("LogcatHelper", db.toString());
                    }
                    nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(db);
                }
                // The first-pass output is deleted unless it was the plain case, and the mute
                // track is deleted unless it is MusicHandler's shared mute file.
                if (FourVideoApplication.muteMusicEnabled && isMute) {
                    File outputFile;
                    if (!soundCompose) {
                        outputFile = new File(clip.path);
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                    }
                    if (!MusicHandler.getMuteMusicFilePath().equalsIgnoreCase(clip.muteFilePath)) {
                        outputFile = new File(clip.muteFilePath);
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                    }
                }
            }
        }
    }

	/**
	 * One-line wrapper around db.disableWatermark().
	 */
	private void disableWatermarkNow(ProjectDatabase db) {
		db.disableWatermark();
}
/**
 * Exports one video clip on the multi-clip path. It clears the saved image paths and, for a muted
 * clip, runs the same audio-replacement pass as exportSingleClip. Then it builds a job with
 * createVideoDatabase, places the watermark and transcodes. A null job from the fast path leaves
 * the clip file as the clip's output with no transcoding, and the intermediate files are deleted
 * at the end.
 */
private void exportVideoClip(MediaClip clip) {
    boolean soundCompose = false;
    boolean composedOnce = false;
    boolean isMute = clip.isMute;
    saveExportPaths(null, null);
    ProjectDatabase videodb = null;
    if (FourVideoApplication.muteMusicEnabled && isMute) {
        SoundEntity bgm = new SoundEntity();
        bgm.duration = clip.duration;
        bgm.start_time = 0;
        bgm.end_time = clip.duration;
        bgm.isLoop = false;
        bgm.path = clip.muteFilePath;
        videodb = createBgmDatabase(clip.path, bgm);
        videodb.setOutputWidthHeight(clip.video_w_real, clip.video_h_real);
        videodb.setVideoRotation(clip.getVideoRotation());
        videodb.mProjdata.BackgroundMusicVolume = 1.0f;
        videodb.mProjdata.isAudioMixing = 0;
        this.mediaDatabase.setResultFilePath(videodb.getOutputFilePath());
        if (videodb != null) {
            Logger.debug("AddMusic", "1111" + videodb.toString());
            if (this.mediaDatabase.getClipArray().size() == 1 && this.mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                ArrayList<TextEntity> textList = clip.getTextList();
                if ((textList == null || (textList != null && textList.size() == 0)) && this.mediaDatabase.mFilterMode == -1 && this.mediaDatabase.getOutputQuality() == 1) {
                    disableWatermarkNow(videodb);
                    soundCompose = true;
                }
            }
            if (FourVideoApplication.isWatermarkFree()) {
                videodb.disableWatermark();
            }
            if (!FourVideoApplication.isWatermarkEnabled()) {
                videodb.disableWatermark();
            }
            if (LogcatHelper.isLogAvailable(this.activity)) {
                Logger.debug("LogcatHelper", videodb.toString());
            }
            nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(videodb);
        }
        clip.path = videodb.getOutputFilePath();
    }
    // The audio-replaced file is kept as the result only when the clip has no voice recording.
    // With voice, the second pass still runs, and composedOnce stops it from re-running the
    // plain-case test.
    if (soundCompose) {
        ArrayList<VoiceEntity> voiceList = clip.getVoiceList();
        if (voiceList != null && voiceList.size() != 0) {
            soundCompose = false;
        } else if (isMute) {
            this.mediaDatabase.setResultFilePath(videodb.getOutputFilePath());
        }
        composedOnce = true;
    }
    if (!soundCompose) {
        ProjectDatabase db = createVideoDatabase(clip);
        if (!this.isOk) {
            return;
        }
        if (db != null && FourVideoApplication.isWatermarkEnabled()) {
            relocateWatermark(db);
        } else if (db != null) {
            db.disableWatermark();
        }
        if (!this.isOk) {
            return;
        }
        // With no job, the clip's outputFilePath, which the fast path set to its own path, becomes
        // the result.
        this.mediaDatabase.setResultFilePath(db != null ? db.getOutputFilePath() : clip.outputFilePath);
        if (db != null) {
            if (!composedOnce && this.mediaDatabase.getClipArray().size() == 1 && this.mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                ArrayList<TextEntity> textList = clip.getTextList();
                if ((textList == null || (textList != null && textList.size() == 0)) && this.mediaDatabase.mFilterMode == -1 && this.mediaDatabase.getOutputQuality() == 1) {
                    disableWatermarkNow(db);
                    soundCompose = true;
                }
            }
            if (FourVideoApplication.isWatermarkFree()) {
                db.disableWatermark();
            }
            if (LogcatHelper.isLogAvailable(this.activity)) {
                Logger.debug("LogcatHelper", db.toString());
            }
            nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(db);
        }
    }
    if (FourVideoApplication.muteMusicEnabled && isMute) {
        File deleteFile;
        // The intermediate is kept when it is the clip's final output, as on the fast path where
        // outputFilePath equals clip.path.
        if (!soundCompose && !clip.path.equals(clip.outputFilePath)) {
            deleteFile = new File(clip.path);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }
        if (!MusicHandler.getMuteMusicFilePath().equalsIgnoreCase(clip.muteFilePath)) {
            deleteFile = new File(clip.muteFilePath);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }
    }
}
/**
 * Exports one image clip. It builds the job, places or disables the watermark and renders the
 * frame with processImageClip, then saves the input and processed-picture paths to preferences
 * before calling the native picture-to-video conversion. createVideoDatabase never takes its fast
 * path for images, so db is non-null whenever isOk is still true.
 */
private void exportImageClip(MediaClip clip) {
    ProjectDatabase db = createVideoDatabase(clip);
    if (this.isOk) {
        if (FourVideoApplication.isWatermarkEnabled()) {
            relocateWatermark(db);
        } else {
            db.disableWatermark();
        }
        if (this.isOk) {
            processImageClip(clip, db);
            if (this.isOk) {
                this.mediaDatabase.setResultFilePath(db.getOutputFilePath());
                Logger.debug("VIDEOEDIT", "processImage ok!");
                if (LogcatHelper.isLogAvailable(this.activity)) {
                    Logger.debug("LogcatHelper", db.toString());
                }
                saveExportPaths(db.mProjdata.inputFilePath, db.mProjdata.ProcessedPicFilePath);
                nativePicConvertVideoAddMusicAddSubtitle(db);
                Logger.debug("VIDEOEDIT", "exportImage ok!");
            }
        }
    }
}
/**
 * Ends a run only while progressTask is non-null, so a call after cancelTimers does nothing. It
 * sets the progress to 100, stops the timer and deletes temporary files. It then picks the result
 * path by exportType and editType, dismisses the dialog if it is showing and passes the result
 * path and project to the listener. showExportDialog must have run first, because progressBar is
 * used without a check.
 */
final void onExportFinished() {
    if (this.progressTask != null) {
        if (this.showProgress) {
            ExportNotifier.updateProgress(this.exportTitle, this.progressId, 100);
        }
        this.progressBar.setProgress(100);
        cancelTimers();
        cleanTempFiles();
        if (this.exportType == 0) {
            this.resultPath = this.mediaDatabase.getResultFilePath();
        } else if (this.serializeData.editType == 0) {
            this.resultPath = this.serializeData.trimFilePath.get(0);
        } else if (this.serializeData.editType == 1) {
            this.resultPath =this.serializeData.splitOutputFilePath.get(0);
        } else {
            this.resultPath =this.serializeData.mergeOutputFilePath.get(0);
        }
        try {
            // The dialog is dismissed only while the activity is alive and the dialog is showing;
            // an exception here shows a toast and the listener is still notified.
            if (!(this.activity == null || this.activity.isFinishing() || !this.exportDialog.isShowing())) {
                this.exportDialog.dismiss();
            }
        } catch (Exception e) {
            ToastUtil.show(this.activity.getResources().getString(R.string.Base_Widget_AppCompat_Button_ButtonBar_AlertDialog), -1, 1);
        }
        Logger.debug("cxs", "dialog.dismiss handleFinish");
        if (this.exportListener != null) {
            this.exportListener.onExportSuccess(this.resultPath, this.mediaDatabase);
        }
    }
}
/**
 * Deletes per-export temporaries. These are the rendered frames of image clips and, when there is
 * more than one clip, each clip output that differs from its source. When the project has
 * background music and serializeData exists, the merge output is also deleted, because the music
 * mix has already produced the final file. A single clip's output is kept because it may be the
 * result.
 */
final void cleanTempFiles() {
    if (this.mediaDatabase != null) {
        Iterator clipIterator = this.mediaDatabase.getClipArray().iterator();
        while (clipIterator.hasNext()) {
            MediaClip clip = (MediaClip) clipIterator.next();
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                deleteFile(clip.tempOutPath);
            }
        }
        if (this.mediaDatabase.getClipArray().size() > 1) {
            Iterator outputIterator = this.mediaDatabase.getClipArray().iterator();
            while (outputIterator.hasNext()) {
                MediaClip outputClip = (MediaClip) outputIterator.next();
                if (outputClip.outputFilePath != null && !outputClip.outputFilePath.equals(outputClip.path)) {
                    deleteFile(outputClip.outputFilePath);
                }
            }
        }
        if (!(this.mediaDatabase.getBGM() == null || this.serializeData == null)) {
            deleteFile(this.serializeData.mergeOutputFilePath.get(0));
        }
        if (FourVideoApplication.muteMusicEnabled) {
            MusicHandler.deleteAllTmpFile();
        }
    }
}
/**
 * Starts the worker thread on this object, then creates handler and schedules the progress task on
 * the daemon timer with a 1000 ms delay and a 1000 ms period.
 */
private void startTimers() {
   
      Thread worker=new Thread(new ExportWorker(this));
      worker.start();
    
    this.handler = new ProgressHandler(this);
    this.progressTask = new ProgressTimerTask(this);
    this.progressTimer.schedule(this.progressTask, 1000, 1000);
}
/**
 * Must run after startExport has settled the display size, because image frames are drawn at
 * exactly this size.
 */
private void createCanvasBitmap() {
    this.canvasBitmap = Bitmap.createBitmap(this.mediaDatabase.getDisplayWidth(), this.mediaDatabase.getDisplayHeight(), Bitmap.Config.ARGB_8888);
}
/**
 * Joins every clip's outputFilePath in clip order into vshow_<MMddHHmmssSSS>.mp4 in the video
 * directory. Each input gets a temporary .ts path named input0.ts, input1.ts and so on in the
 * thumbnail directory. The merge size is the display size rounded down to a multiple of 8, for
 * example 854x480 becomes 848x480. The native return code is ignored.
 */
private void mergeClips() {
    int i = 0;
    this.serializeData = new SerializeEditData();
    this.serializeData.editType = 2;
    this.serializeData.inputFileTotalNum = 0;
    this.serializeData.mergeTotalNum = 0;
    this.serializeData.inputFilePath = new ArrayList();
    Iterator clipIterator = this.mediaDatabase.getClipArray().iterator();
    while (clipIterator.hasNext()) {
        this.serializeData.inputFilePath.add(((MediaClip) clipIterator.next()).outputFilePath);
        this.serializeData.inputFileTotalNum++;
        this.serializeData.mergeTotalNum++;
    }
    String timeStamp = new SimpleDateFormat("MMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
    File dir = new File(MediaPaths.getVideoDirByType(3));
    if (!dir.exists()) {
        dir.mkdirs();
    }
    String tempPath = dir + "/vshow_" + timeStamp + ".mp4";
    this.serializeData.mergeOutputFilePath = new ArrayList();
    this.serializeData.mergeOutputFilePath.add(tempPath);
    this.serializeData.MergeVideoSizePreset = 1;
    this.serializeData.MergeVideoWidth = this.mediaDatabase.getDisplayWidth() - (this.mediaDatabase.getDisplayWidth() % 8);
    this.serializeData.MergeVideoHeight = this.mediaDatabase.getDisplayHeight() - (this.mediaDatabase.getDisplayHeight() % 8);
    this.serializeData.MergeForceAccuracy = this.forceAccuracy;
    this.serializeData.mergeTmpFilePath = new ArrayList();
    Iterator tmpIterator = this.mediaDatabase.getClipArray().iterator();
    while (tmpIterator.hasNext()) {
        MediaClip clip = (MediaClip) tmpIterator.next();
        this.serializeData.mergeTmpFilePath.add(new StringBuilder(String.valueOf(FourVideoApplication.getThumbnailPath())).append("input").append(i).append(".ts").toString());
        i++;
    }
    nativeVideoTrimSplitMerging(this.serializeData);
    Logger.debug("VIDEOEDIT", "$$$$$$$$$$$$Merge Clips complete!");
}
/**
 * Runs the media-project pipeline. It scales the display size to the quality preset, resets the
 * watermark references, creates the canvas, checks background music and records the clip paths. A
 * project that is not a single voiceless video exports each clip, merges them when there are
 * several and mixes in background music. A single voiceless video goes through exportSingleClip
 * instead. Analytics are sent at the end.
 */
final void startExport() {
    this.exportStage = 0;
    // The preset row is cloned so that the CPU adjustment below does not change the shared table.
    int[] outputParam = VideoEditData.outputSizeByQuality[this.mediaDatabase.getOutputQuality()].clone();
    // When getCpuArchitecture returns 6, the preset is lowered: a 307200-pixel preset becomes
    // 360x480 and any other becomes 240x320.
    if (6 == VideoEditUtils.getCpuArchitecture()) {
        if (outputParam[0] * outputParam[1] == 307200) {
            outputParam[0] = 360;
            outputParam[1] = 480;
        } else {
            outputParam[0] = 240;
            outputParam[1] = 320;
        }
    }
    // Clearing the reference fields makes the first clip of this export the one relocateWatermark
    // measures against.
    this.mediaDatabase.mWaterMarkFirstScale = 0.0f;
    this.mediaDatabase.mWaterMarkFirstBottomGap = 0;
    this.mediaDatabase.mWaterMarkFirstVideoWidth = 0;
    this.mediaDatabase.mWaterMarkFirstHeight = 0;
    this.mediaDatabase.mWaterMarkFirstRotate = 0;
    this.mediaDatabase.mWaterMarkFirstVideoHeight = 0;
    if (this.mediaDatabase.getDisplayHeight() == 0 || this.mediaDatabase.getDisplayWidth() == 0) {
        this.mediaDatabase.setDisplaySize(480, 640);
    }
    // The first argument is the new width and the height keeps the aspect ratio, rounded. Portrait
    // 720x1280 with first preset value 480 becomes 480x853. Landscape 1280x720 with second value
    // 640 becomes 640x360.
    if (this.mediaDatabase.getDisplayHeight() > this.mediaDatabase.getDisplayWidth()) {
        this.mediaDatabase.setDisplaySize(outputParam[0], (int) (((((float) this.mediaDatabase.getDisplayHeight()) * ((float) outputParam[0])) / ((float) this.mediaDatabase.getDisplayWidth())) + 0.5f));
    } else {
        this.mediaDatabase.setDisplaySize(outputParam[1], (int) (((((float) this.mediaDatabase.getDisplayHeight()) * ((float) outputParam[1])) / ((float) this.mediaDatabase.getDisplayWidth())) + 0.5f));
    }
    createCanvasBitmap();
    this.mediaDatabase.setCurrentClip(0);
    SoundEntity bgm = this.mediaDatabase.getBGM();
    // With multi-track music the files are copied to temp; otherwise a background track whose file
    // size is zero or negative is removed from the project.
    if (FourVideoApplication.multiMusicEnabled) {
        copyBgmFiles(this.mediaDatabase.getMultiBgMusicEntity());
    } else if (bgm != null && FileUtils.getFileSize(bgm.path) <= 0) {
        this.mediaDatabase.deleteBGM(bgm);
    }
    // Marks the export as in progress and records up to five source paths in preferences before
    // any file is produced.
    saveClipPaths(this.mediaDatabase.getClipArray());
    int isImageWithoutVoice;
    int isImageWithVoice;
    if (LogcatHelper.isLogAvailable(this.activity)) {
        ArrayList<MediaClip> clips = this.mediaDatabase.getClipArray();
        int videoClipSize = 0;
        int imageClipSize = 0;
        int totalTextSize = 0;
        int totalVoiceSize = 0;
        Iterator clipIterator = clips.iterator();
        while (clipIterator.hasNext()) {
            MediaClip mc = (MediaClip) clipIterator.next();
            if (mc.mediaType == VideoEditData.VIDEO_TYPE) {
                videoClipSize++;
            } else {
                imageClipSize++;
            }
            if (mc.getTextList() != null) {
                totalTextSize += mc.getTextList().size();
            }
            if (mc.getVoiceList() != null) {
                totalVoiceSize = mc.getVoiceList().size() + totalVoiceSize;
            }
        }
        String str = new StringBuilder(String.valueOf("\n***************Begin***********************\n")).append("Export relative files info:\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("TotalClipSize:").append(clips.size()).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("VideoClipSize:").append(videoClipSize).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("ImageClipSize:").append(imageClipSize).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("TotalTextSize:").append(totalTextSize).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("TotalVoiceSize:").append(totalVoiceSize).append("\n").toString();
        Logger.debug("LogcatHelper", new StringBuilder(String.valueOf(str)).append("***************End************************\n").toString());
    }
    // The per-clip path runs for several clips, for an image, or for a single video with voice
    // recordings. Only a lone voiceless video goes to exportSingleClip.
    if (this.mediaDatabase.getClipArray().size() != 1 || this.mediaDatabase.getCurrentClip().mediaType != VideoEditData.VIDEO_TYPE || (this.mediaDatabase.getCurrentClip().getVoiceList() != null && this.mediaDatabase.getCurrentClip().getVoiceList().size() != 0)) {
        isImageWithoutVoice = 0;
        isImageWithVoice = 0;
        Iterator iterator = this.mediaDatabase.getClipArray().iterator();
        while (iterator.hasNext()) {
            MediaClip clip = (MediaClip) iterator.next();
            this.clipIndex++;
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                if (clip.getVoiceList() == null || clip.getVoiceList().size() == 0) {
                    isImageWithoutVoice = 1;
                }
                if (clip.getVoiceList() != null && clip.getVoiceList().size() > 0) {
                    isImageWithVoice = 1;
                }
                exportImageClip(clip);
            } else {
                this.forceAccuracy = 1;
                // The mute track is composed before the clip is exported, because exportVideoClip
                // reads clip.muteFilePath.
                if (FourVideoApplication.muteMusicEnabled && clip.isMute) {
                    clip.muteFilePath = MusicHandler.compositeMuteMusic(this.activity, clip);
                }
                exportVideoClip(clip);
            }
            // Stop requests are honoured between clips; the clip being exported when
            // continueExport is cleared still finishes.
            if (!this.continueExport) {
               return;
            }
        }
        if (!(isImageWithVoice == 0 || isImageWithoutVoice == 0)) {
            this.forceAccuracy = 1;
        }
        // Several clip outputs are merged into one file, which becomes the result. With one clip,
        // the result path set during its export stands.
        if (mediaDatabase.getClipArray().size() > 1) {
            exportStage = 1;
            mergeClips();
            this.mediaDatabase.setResultFilePath(this.serializeData.mergeOutputFilePath.get(0));
        } else {

            MediaClip clip = mediaDatabase.getClipArray().get(0);
        }

        if (continueExport) {
            // With multi-track music, a composed track spanning the total duration replaces bgm
            // when one is produced; otherwise the bgm read earlier is kept.
            if (FourVideoApplication.multiMusicEnabled) {
                String pathForTest = MusicHandler.testCompositeBgMusic(activity);
                if (pathForTest != null) {
                    SoundEntity se = new SoundEntity();
                    se.duration = mediaDatabase.getTotalDuration();
                    se.start_time = 0;
                    se.end_time = se.duration;
                    se.isLoop = false;
                    se.path = pathForTest;
                    bgm = se;
                }
            } else {
                bgm = mediaDatabase.getBGM();
            }
            if (bgm != null) {
                // Mixes the music over the current result: volume 1.0 when any clip has voice,
                // else f_music / f_video with a zero f_video bumped to 0.001. The pre-mix file is
                // then deleted.
                exportStage = 2;
                String videoPath = mediaDatabase.getResultFilePath();
                ProjectDatabase db = createBgmDatabase(mediaDatabase
                        .getResultFilePath(), bgm);
                Iterator<MediaClip> iteratorTest = mediaDatabase
                        .getClipArray().iterator();
                while (iteratorTest.hasNext()) {
                    MediaClip clipTest = iteratorTest.next();
                    if (clipTest.getVoiceList() != null
                            && clipTest.getVoiceList().size() != 0) {
                        hasVoice = true;
                    }
                }
                if (hasVoice) {
                    db.mProjdata.BackgroundMusicVolume = 1.0f;
                } else {
                    if (mediaDatabase.f_video == 0.0f) {
                        mediaDatabase.f_video = 0.001f;
                    }
                    db.mProjdata.BackgroundMusicVolume = mediaDatabase.f_music
                            / mediaDatabase.f_video;
                }
                mediaDatabase.setResultFilePath(db.getOutputFilePath());
                if (db != null) {
                    if (FourVideoApplication.isWatermarkFree()) {
                        db.disableWatermark();
                    }
                    if (!FourVideoApplication.isWatermarkEnabled()) {
                        db.disableWatermark();
                    }
                    if (LogcatHelper.isLogAvailable(activity))
                        Logger.debug("LogcatHelper", db.toString());
                    nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(db);
                    deleteFile(videoPath);
                }
            }
            reportExportSummary();
            Logger.debug("VIDEOEDIT", "startExportImageVideo ok!");
        }
    } else {
        // Single voiceless video clip: a muted clip's track is composed first, then
        // exportSingleClip does all the work.
        exportStage = 3;
        MediaClip clip = this.mediaDatabase.getCurrentClip();
        if (FourVideoApplication.muteMusicEnabled && clip.isMute) {
            clip.muteFilePath = MusicHandler.compositeMuteMusic(this.activity, clip);
        }
        exportSingleClip(clip);
        reportExportSummary();
    }
}
/**
 * Sends analytics events describing the finished export. These cover a lone video, the filter
 * used, whether music, voice or text was used, the first text's font and a duration bucket. It
 * also sets ShareActivity.hasMusic from whether the project has background music.
 */
private void reportExportSummary() {
    SoundEntity se = this.mediaDatabase.getBGM();
    boolean hasVoice = false;
    boolean hasText = false;
    boolean onlyPhoto = true;
    int fontId = 0;
    if (this.mediaDatabase.getClipArray().size() == 1 && this.mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_ONE_VIDEO_EDIT");
    }
    int filterIndex = 0;
    // filterIndex is the position of mFilterMode in effectIds, and stays 0 when it is not found;
    // the event is sent only if a name exists at that index.
    for (int i = 0; i < EditorActivity.effectIds.length; i++) {
        if (this.mediaDatabase.mFilterMode == EditorActivity.effectIds[i]) {
            filterIndex = i;
            break;
        }
    }
    if (filterIndex < EditorActivity.fxOutputNames.length) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, EditorActivity.fxOutputNames[filterIndex]);
    }
    if (se != null) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_MUSIC_USED");
        ShareActivity.hasMusic = true;
    } else {
        ShareActivity.hasMusic = false;
    }
    Iterator clipIterator = this.mediaDatabase.getClipArray().iterator();
    while (clipIterator.hasNext()) {
        MediaClip tempClip = (MediaClip) clipIterator.next();
        if (!hasVoice && tempClip.getVoiceList() != null && tempClip.getVoiceList().size() > 0) {
            hasVoice = true;
        }
        // Only the first clip with text sets the font, as its first text's font_type + 1, so
        // font_type 0 maps to OUTPUT_FONT_TYPE_1.
        if (!hasText && fontId == 0 && tempClip.getTextList() != null && tempClip.getTextList().size() > 0) {
            hasText = true;
            fontId = tempClip.getTextList().get(0).font_type + 1;
        }
        if (onlyPhoto && tempClip.mediaType != VideoEditData.IMAGE_TYPE) {
            onlyPhoto = false;
        }
        // The scan stops once every flag has reached its final value.
        if (hasText && hasVoice && !onlyPhoto && fontId != 0) {
            break;
        }
    }
    if (hasVoice) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_VOICE_USED");
    }
    if (hasText) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_SUBTITLE_USED");
    }
    if (onlyPhoto) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_PHOTO_MOVIE_ONLY");
    }
    String statTag = null;
    // Font ids 1 to 10 each have an event; any other id, including 0 for no text, sends none.
    switch (fontId) {
        case 1:
            statTag = "OUTPUT_FONT_TYPE_1";
            break;
        case 2:
            statTag = "OUTPUT_FONT_TYPE_2";
            break;
        case 3:
            statTag = "OUTPUT_FONT_TYPE_3";
            break;
        case 4:
            statTag = "OUTPUT_FONT_TYPE_4";
            break;
        case 5:
            statTag = "OUTPUT_FONT_TYPE_5";
            break;
        case 6:
            statTag = "OUTPUT_FONT_TYPE_6";
            break;
        case 7:
            statTag = "OUTPUT_FONT_TYPE_7";
            break;
        case 8:
            statTag = "OUTPUT_FONT_TYPE_8";
            break;
        case 9:
            statTag = "OUTPUT_FONT_TYPE_9";
            break;
        case 10:
            statTag = "OUTPUT_FONT_TYPE_10";
            break;
    }
    if (statTag != null) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, statTag);
    }
    // Buckets in milliseconds: 45000 is 30S_60S and 120000 is 60S_5MIN. Past the third test the
    // duration is above 60000, so the fourth test means above 300000, as with 400000 giving
    // 5MIN_BEYOND.
    int duration = this.mediaDatabase.getTotalDuration();
    if (duration <= 10000) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_DURATION_UNDER_10S");
    } else if (duration > 10000 && duration <= 30000) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_DURATION_10S_30S");
    } else if (duration > 30000 && duration <= 60000) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_DURATION_30S_60S");
    } else if (duration <= 60000 || duration > 300000) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_DURATION_5MIN_BEYOND");
    } else {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_DURATION_60S_5MIN");
    }
}
/**
 * Builds and shows the progress dialog: 0.7 dim, a 0 to 100 bar the user cannot drag, a stop
 * button, a background button and a back-key listener, and it cannot be cancelled. actx is stored
 * as the activity that stopExport finishes. onExportFinished and stopExport use the views set
 * here.
 */
public void showExportDialog(Activity actx) {
    this.showProgress = false;
    this.exportTitle = "";
    this.progressId = -1;
    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
    View layout = inflater.inflate(com.obrotix.videoshow.videoslide.R.layout.activity_export, null);
    
    this.exportDialog = new Dialog(this.activity, com.obrotix.videoshow.videoslide.R.style.Transparent);
    this.exportDialog.setContentView(layout);
    setDialogDim(this.exportDialog, 0.7f);
    this.progressBar = (SeekBar) layout.findViewById(R.id.abc_hint_foreground_material_light);
    this.progressBar.setClickable(false);
    this.progressBar.setEnabled(false);
    this.progressBar.setFocusableInTouchMode(false);
    this.percentView = (TextView) layout.findViewById(R.id.abc_hint_foreground_material_dark);
    this.progressBar.setMax(100);
    this.progressBar.setProgress(0);
    this.ownerActivity = actx;
    final Button stop = (Button) layout.findViewById(R.id.abc_primary_text_disable_only_material_dark);
    stop.setOnClickListener(new CancelClickListener(this));
    Button background = (Button) layout.findViewById(R.id.abc_primary_text_disable_only_material_light);
    background.setOnClickListener(new ConfirmClickListener(this));
    this.exportDialog.setOnKeyListener(new BackKeyListener(this));
    this.exportDialog.setCancelable(false);
    this.exportDialog.show();
}
/**
 * Changes only the window dim amount, via the dialog window's layout params.
 */
public void setDialogDim(Dialog dialog, float amount) {
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.dimAmount = amount;
    dialog.getWindow().setAttributes(lp);
}
/**
 * The listener receives the result path and project from onExportFinished.
 */
public void setExportListener(ExportCallback listener) {
    this.exportListener = listener;
}




/**
 * Stores the picture paths of the image being exported in the "export" preferences file; commit
 * writes synchronously on the calling thread.
 */
void saveExportPaths(String prePicPath, String jniPicPath) {
    SharedPreferences sp = this.activity.getSharedPreferences("export", Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("export_pre_image_path", prePicPath);
    editor.putString("export_jni_image_path", jniPicPath);
    editor.commit();
}

/**
 * Marks the export as in progress and stores the log directory, the export type and up to five
 * source paths under export_file_0 to export_file_4. All five slots are blanked first, so for
 * example three clips leave slots 3 and 4 empty. A null or empty list writes nothing.
 */
void saveClipPaths(ArrayList<MediaClip> clips) {
    if (clips != null && clips.size() >= 1) {
        SharedPreferences sp = this.activity.getSharedPreferences("export", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("export_flag", "exporting");
        editor.putString("debug_log_path", LogcatHelper.getLogDir());
        editor.putString("export_type", new StringBuilder(String.valueOf(this.exportType)).toString());
        int nClips = clips.size();
        for (int i = 0; i < 5; i++) {
            editor.putString(new StringBuilder("export_file_").append(i).toString(), "");
        }
        int i2 = 0;
        while (i2 < nClips && i2 < 5) {
            MediaClip mediaClip = clips.get(i2);
            String clipPath = mediaClip.path;
            editor.putString(new StringBuilder("export_file_").append(i2).toString(), clipPath);
            i2++;
        }
        editor.commit();
    }
}

/**
 * Same record as saveClipPaths, but taken from a SerializeEditData's input paths; it needs a
 * non-null, non-empty input list.
 */
void saveSerialPaths(SerializeEditData sed) {
    if (sed != null && sed.inputFilePath != null && sed.inputFilePath.size() >= 1) {
        SharedPreferences sp = this.activity.getSharedPreferences("export", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("export_flag", "exporting");
        editor.putString("export_type", new StringBuilder(String.valueOf(this.exportType)).toString());
        editor.putString("debug_log_path", LogcatHelper.getLogDir());
        int nClips = sed.inputFilePath.size();
        for (int i = 0; i < 5; i++) {
            editor.putString(new StringBuilder("export_file_").append(i).toString(), "");
        }
        for (int i2 = 0; i2 < nClips && i2 < 5; i2++) {
            String clipPath =  sed.inputFilePath.get(i2);
            editor.putString(new StringBuilder("export_file_").append(i2).toString(), clipPath);
        }
        editor.commit();
    }
}

/**
 * Cancels the task and the timer, then nulls progressTask. That null makes repeat calls no-ops and
 * makes onExportFinished skip its work.
 */
public void cancelTimers() {
    if (this.progressTask != null) {
        while (!this.progressTask.cancel()) {
        }
        this.progressTimer.cancel();
        this.progressTask = null;
    }
}

/**
 * Removes the progress notification only when one was being shown.
 */
public void stopProgressDisplay() {
    if (this.showProgress) {
        ExportNotifier.cancelNotification(this.progressId);
    }
}

/**
 * Marks the export idle and clears continueExport so the clip loop stops. It asks the native side
 * to abort the current transcode, then deletes temporary files.
 */
public void abortExport() {
    markIdle();
    this.continueExport = false;
    nativeAbortTranscoding();
    cleanTempFiles();
}

/**
 * When canStop is set, the stop is immediate. It aborts the export, records an analytics event,
 * closes the dialog, finishes the owner activity and cancels the notification. It also deletes the
 * partial result file chosen the same way onExportFinished chooses it. Otherwise a toast is shown
 * and a StopExportThread is started.
 */
public void stopExport() {
    if (this.canStop) {
        cancelTimers();
        abortExport();
        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_STOP_EXPORTING");
        this.exportDialog.dismiss();
        this.ownerActivity.finish();
        if (this.showProgress) {
            ExportNotifier.cancelNotification(this.progressId);
        }
        String stopPath =null;
        if (this.exportType == 0) {
            stopPath = this.mediaDatabase.getResultFilePath();
        } else if (this.serializeData.editType == 0) {
            stopPath = this.serializeData.trimFilePath.get(0);
        } else if (this.serializeData.editType == 1) {
            stopPath = this.serializeData.splitOutputFilePath.get(0);
        } else {
            stopPath = this.serializeData.mergeOutputFilePath.get(0);
        }
        if (stopPath != null) {
            File f = new File(stopPath);
            if (f.exists()) {
                f.delete();
                return;
            }
            return;
        }
        return;
    }
    ToastUtil.show(this.activity.getResources().getString(R.string.TextAppearance_AppCompat_Headline), -1, 1);
    new StopExportThread(this).start();
}

/**
 * Writes the idle marker that replaces the "exporting" flag written by saveClipPaths and
 * saveSerialPaths.
 */
void markIdle() {
    SharedPreferences sp = this.activity.getSharedPreferences("export", Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("export_flag", "idle");
    editor.commit();
}
}
