package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.ClipListProvider;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import hl.productor.export.VideoRenderer;
import java.util.ArrayList;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * 编辑器主页面
 * @see ShareActivity
 */
public class EditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, EmojiEventListener, AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener, AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnOutOfMemoryErrorListener, AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {
    VideoRenderer glView = null;

    MediaDatabase mediaDatabase = null;
    int outputQuality = 0;
    int currentTab = 0;
    int dialogMode = 0;
    int exportStage = 0;
    private boolean autoPlay = true;
    static public int screenWidth;

    AudioService audioService = null;
    public static Context appContext;
    LinearLayout toolbarLayout;
    FreePuzzleView stickerPuzzleView;
    private Uri outputUri;
    private LinearLayout bottomPanel;
    MediaPlayer mediaPlayer;

    float lastTouchX = 0;
    float lastSeekX = 0;
    float seekPosition = 0;

    int activeIndex = -1;
    boolean hasChanged = false;

    Handler messageHandler;
    private ServiceConnection audioConnection;
    TextView timeText;
    /**
     * 按主题索引上报的输出统计事件名
     */
    public static String[] outputThemeNames = {"OUTPUT_THEME_NONE", "OUTPUT_THEME_FADE", "OUTPUT_THEME_SHUFFLE", "OUTPUT_THEME_SUNSHINE", "OUTPUT_THEME_NIGHT", "OUTPUT_THEME_TIMEFLY"};

    final void showExportDialog() {
        Logger.debug("showExportDialog", "showExportDialog---44444");
        VideoEditUtils.loadFfmpegLibrary();
        int convert = mediaDatabase.getConvertType();

        // Quality other than 1 needs a known convert type; -1 means none is set, so export is
        // refused with a toast.
        if (outputQuality != 1 && convert == -1) {
            ToastUtil.show(getResources().getString(R.string.export_info),
                    -1, 1);
        } else {

            // An unfinished share screen is closed first so a new export does not run alongside
            // it.
            if (ShareActivity.activeInstance != null && !ShareActivity.activeInstance.exportFinished) {
                ShareActivity.activeInstance.finish();
            }

            // Quick path: a single video clip goes straight to the share screen with no rendering.
            // getCurrentClip is taken to be the only clip here.
            if (mediaDatabase.getClipArray().size() == 1 && mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                ArrayList<TextEntity> text_entity = mediaDatabase.getClipArray().get(0).getTextList();
                ArrayList<FxStickerEntity> sticker_entity = mediaDatabase.getClipArray().get(0).getStickerList();
                //单视频快速输出的前提：只有一个视频片段，没有字幕，没有sticker，没有滤镜，且输出质量为1
                if (((text_entity == null) || (text_entity != null && text_entity.size() == 0))
                        && ((sticker_entity == null) || (sticker_entity != null && sticker_entity.size() == 0))
                        && mediaDatabase.mFilterMode == -1 && mediaDatabase.getOutputQuality() == 1) {

                    float sharpness = ClipListProvider.getSizeFactor();
                    MediaClip srcClip = mediaDatabase.getClipArray().get(0);
                    long srcFileSize = FileUtils.getFileSize(srcClip.path);
                    // Estimated output size scales the source file by the kept fraction of its
                    // duration, plus 10%. Example: a 100,000 KB clip of 20,000 ms trimmed to
                    // 5,000–15,000 gives 1.1 × 100,000 × 10,000 / 20,000 = 55,000 KB. A
                    // zero-length trim or a zero result falls back to 1.1 × the whole file.
                    long originalSize = (long) (1.1 * srcFileSize * (srcClip.endTime - srcClip.startTime) / srcClip.duration);
                    if (originalSize == 0) {
                        originalSize = (long) (1.1 * srcFileSize);
                    }

                    // Fixed headroom of 40 KB scaled by the size factor, added on top of the
                    // estimate before converting bytes to KB.
                    long minSize = (long) (sharpness * (40 * 1024));

                    long needKBSize = (originalSize + minSize) / 1024;
                    int spaceType;
                    if (FourVideoApplication.isExternalOutputEnabled()) {
                        spaceType = 2;
                    } else {
                        spaceType = 1;
                    }

                    long freeSpace = VideoEditUtils.getFreeSpaceKbById(spaceType);

                    // When the configured storage is too small, the other storage is checked; if
                    // that one fits, the user is only told to switch and the method carries on
                    // without returning.
                    if (needKBSize > freeSpace) {
                        if (FourVideoApplication.externalStorageAvailable) {
                            int tips;
                            int prefSdCard;
                            if (spaceType == 1) {
                                long second = VideoEditUtils.getFreeSpaceKbById(2);
                                tips = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                                prefSdCard = 1;
                                freeSpace = second;
                            } else {
                                long second = VideoEditUtils.getFreeSpaceKbById(1);
                                tips = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                                prefSdCard = 0;
                                freeSpace = second;
                            }

                            // freeSpace now holds the other storage's free KB, so the toast below
                            // reports that figure, not the one that failed first.
                            if (needKBSize < freeSpace) {
                                showMessageAndReset(EditorActivity.this, tips, prefSdCard);
                            } else {
                                String msg = "Have two sd card~" + getResources().getString(R.string.noenough_space_ex)

                                        + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + needKBSize + " KB" + ", "

                                        + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";


                                com.umeng.a.g.a(appContext, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL+":"+msg);
                                ToastUtil.show(msg,
                                        -1, 6000);
                                return;
                            }
                        } else {
                            String msg = "Only one sd card~" + getResources().getString(R.string.noenough_space_ex)

                                    + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + needKBSize + " KB" + ", "

                                    + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";


                            com.umeng.a.g.a(appContext, "NOT_ENOUGHSPACE_EX","model:" + Build.MODEL+":"+msg);
                            ToastUtil.show(msg,
                                    -1, 6000);
                            return;
                        }

                    }

                    int musicCount = 0;
                    if (mediaDatabase.getBgMusicList() != null) {
                        musicCount = mediaDatabase.getBgMusicList().size();
                    }


                    int voiceCount = 0;
                    if (mediaDatabase.getClipArray().get(0).getVoiceList() != null) {
                        voiceCount = mediaDatabase.getClipArray().get(0).getVoiceList().size();
                    }
                    if (musicCount > 0 && voiceCount == 0) {
                        com.umeng.a.g.a(appContext, "OUTPUT_QUICK_ONE_VIDEO_ONE_MUSIC");
                    } else if (musicCount == 0 && voiceCount > 0) {
                        com.umeng.a.g.a(appContext, "OUTPUT_QUICK_ONE_VIDEO_ONE_VOICE");
                    } else if (musicCount > 0 && voiceCount > 0) {
                        com.umeng.a.g.a(appContext, "OUTPUT_QUICK_ONE_VIDEO_MUSIC_AND_VOICE");
                    } else if (musicCount == 0 && voiceCount == 0) {
                        com.umeng.a.g.a(appContext, "OUTPUT_QUICK_ONLY_ONE_VIDEO");
                    }

                    int realWidth = mediaDatabase.getClipArray().get(0).getWidthReal();
                    int realHeight = mediaDatabase.getClipArray().get(0).getHeightReal();
                    // Quick export keeps the source resolution instead of the renderer's best
                    // size.
                    mediaDatabase.setOutputWidthHeight(realWidth, realHeight);

                    ToastUtil.show(appContext.getResources().getString(R.string.quick_export_sigle_video),
                            -1, 5000);
                    Intent intent = new Intent();
                    intent.setClass(this, ShareActivity.class);
                    intent.putExtra("path", "");
                    // Export type "0" and defaultOutputType 0 select the quick single-video path
                    // on the share screen.
                    intent.putExtra("exporttype", "0");

                    FourVideoApplication.defaultOutputType = 0;

                    intent.putExtra("date", mediaDatabase);
                    intent.putExtra("isDraft", mediaDatabase.isDraft);
                    startActivity(intent);
                    // The editor closes once the quick export is handed off, so nothing below
                    // runs.
                    finish();

                    return;
                }
            }

            boolean isTooBigVideo = false;
            ArrayList<MediaClip> mcList = mediaDatabase.getClipArray();
            for (MediaClip clip : mcList) {
                if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    int videoHeight = clip.getHeightReal();
                    int videoWidth = clip.getWidthReal();
                    // 超过 1920x1088 像素的视频不支持输出
                    if (videoWidth * videoHeight > 2088960) {
                        isTooBigVideo = true;
                        break;
                    }
                }
            }

            if (isTooBigVideo) {
                ToastUtil.show(getResources().getString(R.string.too_big_video), -1, 1);
                return;
            }


            // Quality must be set on the renderer before asking for its best output size, since
            // that size follows the quality.
            glView.setOutputQuality(outputQuality);
            int[] outdims = glView.getBestOutSize();
            int width = outdims[0], height = outdims[1];

            float sharpness = ClipListProvider.getSizeFactor();

            int clipCount = mediaDatabase.getClipArray().size();

            // Space estimate for a full render: output pixels × size factor × 1.6 bytes, plus the
            // same 40 KB × size factor headroom. Example: 1280 × 720 with factor 1.0 gives
            // 1,474,560 + 40,960 bytes, so 1,480 KB after integer division.
            long pictureSize = (long) (height * width * sharpness * 1.6);
            long tick = (long) (sharpness * 40960.0F);
            long minSize = (pictureSize + tick) / 1024;

            int spaceType;
            if (FourVideoApplication.isExternalOutputEnabled()) {
                spaceType = 2;
            } else {
                spaceType = 1;
            }

            long freeSpace = VideoEditUtils.getFreeSpaceKbById(spaceType);

            if (minSize > freeSpace) {

                if (FourVideoApplication.externalStorageAvailable) {
                    int tips;
                    int prefSdCard;
                    if (spaceType == 1) {
                        long second = VideoEditUtils.getFreeSpaceKbById(2);
                        tips = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                        prefSdCard = 1;
                        freeSpace = second;
                    } else {
                        long second = VideoEditUtils.getFreeSpaceKbById(1);
                        tips = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                        prefSdCard = 0;
                        freeSpace = second;
                    }

                    if (minSize < freeSpace) {
                        showMessageAndReset(EditorActivity.this, tips, prefSdCard);
                    } else {
                        String msg = "Have two sd card~" + getResources().getString(R.string.noenough_space_ex)

                                + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + minSize + " KB" + ", "

                                + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";
                        com.umeng.a.g.a(appContext, "NOT_ENOUGHSPACE_EX", "clipCount:" + clipCount + " model:" + Build.MODEL+":"+msg);
                        ToastUtil.show(msg, -1, 6000);
                        return;
                    }

                } else {
                    String msg = "Only one sd card~" + getResources().getString(R.string.noenough_space_ex)

                            + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + minSize + " KB" + ", "

                            + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";
                    com.umeng.a.g.a(appContext, "NOT_ENOUGHSPACE_EX", "clipCount:" + clipCount + " model:" + Build.MODEL+":"+msg);
                    ToastUtil.show(msg, -1, 6000);

                    return;
                }

            }

            Logger.debug("showExportDialog", "showExportDialog---33333");
            Message msg = new Message();
            // Message 19 is handed to the handler to go on with the export; the statistics below
            // are sent after it is posted.
            msg.what = 19;
            messageHandler.sendMessage(msg);

            ArrayList<MediaClip> mcList_ = mediaDatabase.getClipArray();

            if (mcList_ != null && mcList_.size() != 0) {
                for (int i = 0; i < mcList_.size(); i++) {
                    ArrayList<FxStickerEntity> list = mcList_.get(i).getStickerList();

                    if (list != null && list.size() != 0) {
                        for (int n = 0; n < list.size(); n++) {

                            // One event per sticker, named from its resName in upper case; a null
                            // resName would throw here.
                            com.umeng.a.g.a(appContext, "EMOJI_OUTPUT_" + list.get(n).resName.toUpperCase());

                        }
                    }
                }
            }

            ArrayList<SoundEntity> musicList = mediaDatabase.getBgMusicList();
            if (musicList != null && musicList.size() > 0) {
                String[] musicNames = FourVideoApplication.getMusicFileNames();
                if (musicNames != null) {
                    int bgMusicCount = musicNames.length;
                    // Only the first background track is matched against the built-in music names,
                    // case-insensitively; the first match is reported and the loop stops.
                    String path = musicList.get(0).path;
                    String pathUpper = path.toUpperCase();
                    for (int i = 0; i < bgMusicCount; i++) {
                        if (pathUpper != null && pathUpper.contains(musicNames[i].toUpperCase())) {
                            com.umeng.a.g.a(appContext, "EXPORT_INSIDE_" + FileUtils.getBaseName(musicNames[i].toUpperCase()));
                            break;
                        }
                    }
                }
            }

            if (AppPreferences.isSquareModeOn(appContext)) {
                com.umeng.a.g.a(this, "OUTPUT_SQUARE_MODE_ON");
            } else {
                com.umeng.a.g.a(this, "OUTPUT_SQUARE_MODE_OFF");
            }

            if (mediaDatabase.getTitleEntity() != null) {
                int index = mediaDatabase.getTitleEntity().index;

                // A title index of -1 means no theme; any other index must lie within
                // outputThemeNames (0–5) or this throws.
                if (index != -1) {
                    com.umeng.a.g.a(this, outputThemeNames[index]);
                }

            }
        }

    }

    /**
     * Confirm dialog shown before leaving the editor; OK saves and exits, cancel only dismisses.
     */
    private void showExitDialog() {
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dView = inflater.inflate(R.layout.dialog_exit, null);
        final Dialog dialog = new Dialog(appContext,
                R.style.Transparent);
        dialog.setContentView(dView);
        TextView title = (TextView) dialog.findViewById(R.id.textView1);
        title.setText(R.string.editor_exit_title);
        TextView content = (TextView) dialog
                .findViewById(R.id.textView2);
        content.setText(R.string.confirm_exit_editor);
        ImageButton okBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_ok);
        okBtn.setOnClickListener(new SaveAndExitListener(this, dialog));
        ImageButton cancelBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_cancel);
        cancelBtn.setOnClickListener(new DismissListener(this, dialog));
        dialog.show();
    }


    /**
     * Starts, updates or stops the background-music service to match the current clip. A missing
     * BGM or a non-looping track that ends before the clip's start stops the service.
     */
    private void startBackgroundMusic() {
        SoundEntity music = mediaDatabase.getBGM();

        if (music == null) {
            stopAudioService();
            return;
        }

        MediaClip clip = mediaDatabase.getCurrentClip();
        if (clip == null) {
            return;
        } else if (!music.isLoop && clip.startTime >= (music.end_time - music.start_time)) {
            stopAudioService();
        } else if (audioService == null) {
            if (mediaDatabase != null && music != null) {
                String source = music.path;
                int musicStartTime = music.start_time;
                int musicEndTime = music.end_time;
                boolean isLoop = music.isLoop;
                Intent audioIntent = new Intent(this, AudioService.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", source);
                bundle.putInt("starttime", musicStartTime);
                bundle.putInt("endtime", musicEndTime);
                bundle.putBoolean("isLoop", isLoop);
                audioIntent.putExtras(bundle);
                // A null return means the service could not be started; bindService is still
                // called, so the connection gets the service if it comes up later.
                if (startService(audioIntent) == null) {
                    Logger.debug("Audio_Service", "startService() failed!");
                }
                bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
                return;
            }

            Logger.debug("VIDEOEDIT", "startAudioService no background music!");
        } else {
            // A service that is already bound is only moved to the current clip's position, not
            // restarted.
            audioService.updatePlayback(mediaDatabase.getDuration(clip.index));
        }
    }

    /**
     * Unbinds before stopping so the bound connection does not keep the service alive; clearing
     * the field lets startBackgroundMusic start it again.
     */
    final void stopAudioService() {
        if (audioService != null) {
            Intent audioIntent = new Intent(EditorActivity.this, AudioService.class);
            unbindService(audioConnection);
            stopService(audioIntent);
            audioService = null;
        }
    }

    /**
     * Number-only input of at most two digits, so durations range from 0 to 99.
     */
    final void showDurationInputDialog() {
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dView = inflater.inflate(R.layout.dialog_common_input, null);
        final Dialog dialog = new Dialog(appContext,
                R.style.Transparent);
        dialog.setContentView(dView);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        title.setText(R.string.input_duration);
        content.setVisibility(View.GONE);
        EditText et_input = (EditText) dialog.findViewById(R.id.et_input);
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        ImageButton okBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_ok);
        okBtn.setOnClickListener(new DurationInputListener(this, et_input, dialog));
        ImageButton cancelBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_cancel);
        cancelBtn.setOnClickListener(new DurationCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Playback and music are paused while the quality choice is open; the cancel listener takes
     * over resuming.
     */
    final void showExportQualityDialog() {
        if (audioService != null) {
            audioService.pause();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer != null) {
            mediaPlayer.pause();
        }
        String[] noteArray = appContext.getResources()
                .getStringArray(R.array.duration_setting_dialog_message_new);

        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_export_quality_new, null);
        final Dialog dialog = new Dialog(appContext,
                R.style.Transparent);
        dialog.setContentView(view);

        TextView tv_export_quality_1 = (TextView) dialog.findViewById(R.id.tv_export_quality_1);
        TextView tv_export_quality_2 = (TextView) dialog.findViewById(R.id.tv_export_quality_2);
        TextView tv_export_quality_3 = (TextView) dialog.findViewById(R.id.tv_export_quality_3);

        // The string array must hold at least three entries, one per option.
        tv_export_quality_1.setText(noteArray[0]);
        tv_export_quality_2.setText(noteArray[1]);
        tv_export_quality_3.setText(noteArray[2]);

        ImageButton ib_export_quality_1 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_1);
        ImageButton ib_export_quality_2 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_2);
        ImageButton ib_export_quality_3 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_3);

        // Stored option 0–2 preselects the matching button; any other value leaves none selected.
        int optionMode = AppPreferences.getPhotoOption(this);
        switch (optionMode) {
            case 0:
                ib_export_quality_1.setSelected(true);
                break;
            case 1:
                ib_export_quality_2.setSelected(true);
                break;
            case 2:
                ib_export_quality_3.setSelected(true);
                break;
        }


        RelativeLayout rl_export_quality_1 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_1);
        RelativeLayout rl_export_quality_2 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_2);
        RelativeLayout rl_export_quality_3 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_3);


        Boolean hasVideo = false;
        for (MediaClip mc : mediaDatabase.getClipArray()) {
            if (mc.mediaType == VideoEditData.VIDEO_TYPE){
                hasVideo = true;
            }
        }

        if(hasVideo){
            rl_export_quality_3.setVisibility(View.GONE);
        }else {
            // Third option is offered only for photo-only projects longer than 15000 ms.
            boolean totalTime = mediaDatabase.getTotalDuration() > 15000;
            if (!totalTime) {
                rl_export_quality_3.setVisibility(View.GONE);
            } else {
                rl_export_quality_3.setVisibility(View.VISIBLE);
            }
        }

        // This unconditional hide overrides the choice above, so the third option never shows.
        rl_export_quality_3.setVisibility(View.GONE);

        ImageButton ib_qualit = (ImageButton) dialog.findViewById(R.id.iv_export_quality_1);
        ImageButton ib_fluent = (ImageButton) dialog.findViewById(R.id.iv_export_quality_2);
        ImageButton ib_spaceful = (ImageButton) dialog.findViewById(R.id.iv_export_quality_3);

        rl_export_quality_1.setOnClickListener(new SelectModeZeroListener(this, dialog));
        rl_export_quality_2.setOnClickListener(new SelectModeOneListener(this, dialog));
        rl_export_quality_3.setOnClickListener(new SlideDurationListener(this, dialog));

        dialog.setOnCancelListener(new PlaybackCancelListener(this));
        dialog.show();
    }

}
