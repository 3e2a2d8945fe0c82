package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.SlideEditor;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.fxentity.FxFilterEntity;
import com.obrotix.videoshow.videoslide.storage.FxAutoMode;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.storage.ValueSetMode;
import com.obrotix.videoshow.videoslide.tool.EditorHelper;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.mSeekbar;
import com.obrotix.videoshow.videoslide.tutorial.OverlayElement;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.MediaPin;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;
import org.dradelor.videoeditor.database.VoiceEntity;

public class EditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, EmojiEventListener, AbsMediaPlayer.OnBufferingUpdateListener,
        AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
        AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener,
        AbsMediaPlayer.OnOutOfMemoryErrorListener, AbsMediaPlayer.OnPreparedListener,
        AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {

    public static int globalState;
    public static Context appContext;
    public static boolean isPaused2;
    public static boolean inEditMode;
    public static boolean isFullscreen = false;
    public static boolean isCropping = false;
    public static int currentMode = 4;
    public static String[] outputThemeNames = {"OUTPUT_THEME_NONE", "OUTPUT_THEME_FADE", "OUTPUT_THEME_SHUFFLE",
            "OUTPUT_THEME_SUNSHINE", "OUTPUT_THEME_NIGHT", "OUTPUT_THEME_TIMEFLY"};
    public static boolean fxPreviewEnabled = true;
    TextEntity selectedText;
    EditorHelper editorHelper;
    Button addClipButton;
    ImageView fxIcon;
    OverlayView guideOverlay;
    FreePuzzleView textPuzzleView;
    FreePuzzleView stickerPuzzleView;
    LinearLayout bottomToolLayout;
    PopupWindow emojiPopup;
    private LinearLayout bottomPanel;
    private LinearLayout filterBar;
    private LinearLayout fxLayoutThree;
    private LinearLayout audioToolPanel;
    private LinearLayout fxLayoutFive;
    private LinearLayout fxLayoutSix;
    Button playButton;
    private TextView menuText;
    private SlidingLayout filterSlider;
    private Handler mainHandler2;
    LinearLayout fxPanel;
    LinearLayout stickerRecordPanel;
    float renderPosition;
    int stateValue;
    private boolean isEmojiShown;
    private Button extraButton;
    private LinearLayout bottomBarLayout;
    private ImageView imageModeIcon;
    mSeekbar progressBar;
    TextView infoText;
    MediaPlayer mediaPlayer2;
    Handler uiHandler;
    VideoRenderer glView = null;
    AbsMediaPlayer mediaPlayer = null;
    boolean clipReloadPending = false;
    MediaDatabase mediaDatabase = null;
    MediaClip currentClip = null;
    boolean clipSelectionChanged = false;
    AudioService audioService = null;
    private int pendingSeekState = 0;
    List<OverlayElement> guideItems = new ArrayList<OverlayElement>();
    float lastSeekX = 0.0F;
    float clipStartTime;
    Handler messageHandler;
    boolean hasInitialized;
    boolean autoTransitionRunning;
    boolean isTransitionOn;
    SlideEditor slideEditor;
    private boolean isLandscapeLayout;
    private int pendingState;

    public void showTextInputDialog() {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_common_input_t, null);
        final Dialog textInputDialog = new Dialog(appContext, R.style.TransparentT);
        textInputDialog.setContentView(dialogView);

        final EditText inputEditText = (EditText) textInputDialog.findViewById(R.id.edit_text);

        if (textPuzzleView.getTokenList() != null && textPuzzleView.getTokenList().getSelectedToken() != null) {
            String src = textPuzzleView.getTokenList().getSelectedToken().getText();
            if (src != null) {
                inputEditText.setText(src);
                inputEditText.setSelection(src.length());
            }
        }

        inputEditText.setFocusable(true);
        ImageButton okButton = (ImageButton) textInputDialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new EditTextConfirmListener(this, textInputDialog, inputEditText));
        ImageButton cancelButton = (ImageButton) textInputDialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setOnClickListener(new ResetTextPositionListener(this, textInputDialog));

        textInputDialog.show();
        mainHandler2.post(new ShowKeyboardRunnable(this));
    }

    /**
     * Returns a text whose time span lies strictly inside (startTime, endTime); a text that
     * touches either bound is not counted. When several match, the first after sorting with
     * StartTimeDescComparator is returned. Returns null when the clip has no text list or nothing
     * matches.
     */
    public TextEntity findOverlappingText(int startTime, int endTime) {

        ArrayList<TextEntity> textList = currentClip.getTextList();
        List<TextEntity> textList2 = new ArrayList<TextEntity>();
        if (textList != null) {
            for (TextEntity textEntity : textList) {
                // Both comparisons are strict, so a text with start_time equal to startTime is
                // skipped.
                if (startTime < textEntity.start_time && endTime > textEntity.end_time) {
                    textList2.add(textEntity);
                }
            }
        }

        if (textList2.size() > 1) {
            Collections.sort(textList2, new StartTimeDescComparator(this));
        }

        if (textList2.size() > 0) {
            return textList2.get(0);
        }

        return null;
    }

    /**
     * Any previous overlay and its items are released first, so repeated calls do not stack
     * overlays.
     */
    public void showEditorGuide() {
        if (GuideSettings.showGuide) {
            if (guideOverlay != null) {
                guideOverlay.release();
                guideOverlay = null;
                if (guideItems != null) {
                    guideItems.clear();
                }
            }
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is taken as the status bar height, which the overlay
            // uses to offset the item positions.
            GuideSettings.statusBarHeight = frame.top;
            // guide positions are laid out for a 480x800 reference screen
            GuideSettings.scaleX = FourVideoApplication.screenWidth / 480.0;
            GuideSettings.scaleY = FourVideoApplication.screenHeight / 800.0;
            guideOverlay = new OverlayView(this);
            guideOverlay.setOnTouchListener(new GuideTouchListener(this));
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addContentView(guideOverlay, overlayParams);
            if (FourVideoApplication.getPreferences().getBoolean("editop_menu", true) && !isFinishing()) {
                int[] location = new int[2];
                menuText.getLocationInWindow(location);
                int menuX = location[0];
                int menuY = location[1];
                OverlayElement menuHighlight = new OverlayElement();
                menuHighlight.x = menuX;
                menuHighlight.y = menuY;
                menuHighlight.width = menuText.getWidth();
                menuHighlight.height = menuText.getHeight();
                menuHighlight.type = 0;
                guideItems.add(menuHighlight);
                OverlayElement menuHint = new OverlayElement();
                menuHint.text = getResources().getString(R.string.guide_info3);
                menuHint.align = Paint.Align.RIGHT;
                // Fixed offsets are scaled by the reference-screen factors. For example, 10 px at
                // a width of 480 becomes 15 px on a 720-wide screen.
                menuHint.x = (float) (FourVideoApplication.screenWidth - 10.0 * GuideSettings.scaleX);
                menuHint.y = (float) (menuY + menuText.getHeight() + 45.0 * GuideSettings.scaleY);
                menuHint.type = 2;
                guideItems.add(menuHint);
                addClipButton.getLocationInWindow(location);
                int addX = location[0];
                int addY = location[1];
                OverlayElement addClipHighlight = new OverlayElement();
                addClipHighlight.x = addX;
                addClipHighlight.y = addY;
                addClipHighlight.width = addClipButton.getWidth();
                addClipHighlight.height = addClipButton.getHeight();
                addClipHighlight.type = 0;
                guideItems.add(addClipHighlight);
                OverlayElement addClipHint = new OverlayElement();
                addClipHint.text = getResources().getString(R.string.guide_editor_addclip);
                addClipHint.align = Paint.Align.LEFT;
                addClipHint.x = (float) (FourVideoApplication.screenWidth / 2 - 140.0 * GuideSettings.scaleX);
                addClipHint.y = (float) (addY + 20.0 * GuideSettings.scaleY);
                addClipHint.type = 2;
                guideItems.add(addClipHint);
                guideOverlay.setGuideItems(guideItems, GuideSettings.statusBarHeight);
            }
        }
    }

    /**
     * Applies filter effects to one clip or to all clips, depending on mode. When isUseScene is
     * true, the all-clip modes only overwrite clips that have no filter (null or index -1 or
     * below), unless startNullState forces every clip to be overwritten.
     */
    public void setFilterMode(int currentIndex, ValueSetMode mode, boolean isUseScene, boolean startNullState) {
        if (mode == ValueSetMode.SET_ONE_SELECT_VALUES) {
            FxFilterEntity fxFilter = new FxFilterEntity();
            fxFilter.index = currentIndex;
            fxFilter.startTime = 0;
            // An end time this large keeps the filter active for the whole clip, whatever its
            // length.
            fxFilter.endTime = 10000000000f;
            fxFilter.filterId = FxManager.indexToFilterId(currentIndex);
            // Falls back to the database's current clip. If there is still none, the method
            // returns before the filter mode is stored or the draft is saved.
            if (currentClip == null) {
                currentClip = mediaDatabase.getCurrentClip();
                if (currentClip == null) {
                    return;
                }
            }
            currentClip.setFxFilter(fxFilter);

            // Turns off the shared preview flag, which onPlayPauseClick also clears.
            fxPreviewEnabled = false;
            mediaDatabase.setFX_CURRENT_VALUES(fxFilter.filterId);

        } else if (mode == ValueSetMode.SET_ALL_AUTO_VALUES) {

            // The generated array is indexed by clip position, so it needs at least one entry per
            // clip.
            int[] fxAutoValues = FxManager.generateAutoValues(mediaDatabase.getClipArray().size(),
                    FxAutoMode.FX_AUTO, isUseScene);
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip oneClip = (MediaClip) mediaDatabase.getClipArray().get(i);
                boolean consistent = true;
                if (isUseScene) {
                    if (oneClip.fxFilterEntity == null || oneClip.fxFilterEntity.index <= -1) {
                        consistent = false;
                    }
                }
                // A clip is rewritten unless scenes are in use, the clip already has a filter and
                // startNullState is false.
                if (isUseScene == false || startNullState == true || consistent == false) {
                    Logger.debug("autoValues by FX", fxAutoValues[i] + "");
                    FxFilterEntity filterFx = new FxFilterEntity();
                    filterFx.index = fxAutoValues[i];
                    // Times are converted from milliseconds to seconds. For example, if the
                    // earlier clips sum to 4000, the filter starts at 4 s.
                    filterFx.startTime = sumClipDurations(i) / 1000;
                    filterFx.endTime = filterFx.startTime + mediaDatabase.getCurrentClip().duration / 1000;
                    filterFx.filterId = FxManager.indexToFilterId(fxAutoValues[i]);
                    oneClip.setFxFilter(filterFx);
                    refreshClipInfo(-1);
                }
            }
        } else if (mode == ValueSetMode.SET_ALL_SELECT_VALUES) {
            // One entity object is shared by every clip that is updated below.
            FxFilterEntity filterFx = new FxFilterEntity();
            // In scene mode the passed index is converted to a filter index. Otherwise the stored
            // transition value is used.
            int currentFxIndex = FxManager
                    .filterIdToIndex(isUseScene ? currentIndex : mediaDatabase.getTR_CURRENT_VALUES());
            filterFx.index = currentFxIndex;
            filterFx.startTime = 0;
            filterFx.endTime = 10000000000f;
            if (isUseScene) {
                filterFx.filterId = currentIndex;
            } else {
                filterFx.filterId = mediaDatabase.getFX_CURRENT_VALUES();
            }
            ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
            if (clips != null) {
                for (int i = 0; i < clips.size(); i++) {
                    MediaClip oneClip = (MediaClip) mediaDatabase.getClipArray().get(i);
                    boolean consistent = true;
                    if (isUseScene) {
                        if (oneClip.fxFilterEntity == null || oneClip.fxFilterEntity.index <= -1) {
                            consistent = false;
                        }
                    }
                    if (isUseScene == false || startNullState == true || consistent == false) {

                        oneClip.setFxFilter(filterFx);
                    }
                }
            }
        } else if (mode == ValueSetMode.SET_ALL_NULL) {
            // Index 0 is applied to every clip as the empty filter. The current FX value is set to
            // -1 and the slider goes back to its first entry, so all three stay in step.
            FxFilterEntity fxFilter = new FxFilterEntity();
            fxFilter.index = 0;
            fxFilter.filterId = FxManager.indexToFilterId(fxFilter.index);
            fxFilter.startTime = 0;
            fxFilter.endTime = 10000000000f;
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip oneClip = (MediaClip) mediaDatabase.getClipArray().get(i);
                oneClip.setFxFilter(fxFilter);
            }
            mediaDatabase.setFX_CURRENT_VALUES(-1);
            filterSlider.setSelectedIndex(0);
        }

        // Stored for every mode, even when no clip changed.
        mediaDatabase.setmFilterMode(currentIndex);
        // Only the non-scene path notifies the handler, saves the draft and resets the FX icon.
        // Scene-driven calls leave those steps to the caller.
        if (isUseScene == false) {
            Message msg = new Message();
            msg.what = 9;
            messageHandler.sendMessage(msg);

            // When the current clip has a transition, rendering moves past the transition's
            // duration so the new filter shows without the transition. For example, an offset of 3
            // s plus a 1 s transition gives 4 s.
            if (currentClip.fxTransEntityNew.transId > 0) {
                float offset = slideEditor.getClipOffsetTime(currentClip.index);
                glView.setRenderTime(offset + currentClip.fxTransEntityNew.duration);
            }
            FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
            FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
            fxIcon.setImageResource(R.drawable.editor_icon_fx);
        }

    }

    /**
     * An index with no clip falls back to clip 0. In record mode, audio seeking and voice playback
     * are skipped.
     */
    public void selectClip(int clipIndex, boolean recordMode) {
        mediaDatabase.setCurrentClip(clipIndex);
        currentClip = mediaDatabase.getCurrentClip();
        if (currentClip == null) {
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }
        clipSelectionChanged = true;
        clipReloadPending = false;
        if (!recordMode) {
            if (audioService != null) {
                // The clip offset is in seconds and the audio seek takes milliseconds. For
                // example, 2.5 s becomes 2500.
                audioService.seekAudio((int) (1000.0F * slideEditor.getClipOffsetTime(clipIndex)), glView.isAtEnd());
            }
            if (glView.isAtEnd() && currentClip != null) {
                stopMediaPlayer();
                playVoice(currentClip.findVoice(), currentClip.f_voice);
            }
        }
        // The layout is sized only until hasInitialized is set.
        if (!hasInitialized && currentClip != null) {
            int tempState = pendingState;
            if (currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
                imageModeIcon.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
            } else {
                imageModeIcon.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                // Video clips hide the image bar, so the tool panels share one slot fewer. For
                // example, with a width of 720, 6 slots gives 120 px each and 5 slots gives 144 px
                // each.
                tempState = pendingState - 1;
            }
            if (isLandscapeLayout) {
                LinearLayout.LayoutParams lytparam2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Integer division. A tempState of zero would throw an ArithmeticException.
                lytparam2.width = FourVideoApplication.screenWidth / tempState;
                bottomPanel.setLayoutParams(lytparam2);
                audioToolPanel.setLayoutParams(lytparam2);
                fxLayoutFive.setLayoutParams(lytparam2);
                filterBar.setLayoutParams(lytparam2);
                fxLayoutThree.setLayoutParams(lytparam2);
                bottomToolLayout.setLayoutParams(lytparam2);
                fxLayoutSix.setLayoutParams(lytparam2);
                bottomBarLayout.setLayoutParams(lytparam2);
            }
        }
        mediaDatabase.isExecution = true;
    }

    public void postOnUiHandler(StickerItem stickerItem) {
        uiHandler.post(new EditorRefreshTask2(this, stickerItem));
    }

    @Override
    public void onStickerAction(Boolean isString, String stickerId, int type) {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }
        if (isString == true) {
            if (stickerId.equals("1")) {
                com.umeng.a.g.a(appContext, "STICKER_CLICK_TAKE_PICTURE");

                launchImageCapture();
            } else if (stickerId.equals("2")) {
                com.umeng.a.g.a(appContext, "STICKER_CLICK_SELECT_PICTURE");
                openImagePicker();
            } else if (stickerId.equals("3")) {
            }
        }
    }

    void setExportIdle(String desc) {
        SharedPreferences export = FourVideoApplication.getInstance().getSharedPreferences("export", 2);
        SharedPreferences.Editor editor = export.edit();
        editor.putString("export_flag", "idle");
        editor.commit();
    }

    @Override
    public void onEmojiSelected(String res, int type) {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }

        if (type == 0) {
            addSticker2(FourVideoApplication.getEmojiResId(res), res, null);
            com.umeng.a.g.a(appContext, "EMOJI_CLICK_" + res.toUpperCase());
        } else if (type == 1) {
            addSticker2(0, "DownLoadSticker", res);
        } else if (type == 2) {
            // In type 2, res must have at least two characters, or substring throws. A "t0" prefix
            // marks a built-in emoji, and the prefix is removed before its resource is looked up.
            // Any other value is treated as a downloaded sticker.
            Logger.debug("res.substring(0, 2)", res.substring(0, 2));
            Logger.debug("res.substring(2)", res.substring(2));
            if (res.substring(0, 2).equals("t0")) {
                res = res.substring(2);
                addSticker2(FourVideoApplication.getEmojiResId(res), res, null);
                com.umeng.a.g.a(appContext, "EMOJI_CLICK_" + res.toUpperCase());
            } else {
                addSticker2(0, "DownLoadSticker", res);
            }
        }
    }

    /**
     * Records export inputs in the "export" preferences. Nothing is written when the database is
     * null or has no clips.
     */
    void saveExportState(MediaDatabase mediaDatabase) {

        if (mediaDatabase == null) {
            return;
        }
        ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
        if ((clips == null) || clips.size() < 1) {
            return;
        }

        SharedPreferences export = appContext.getSharedPreferences("export", 2);
        SharedPreferences.Editor editor = export.edit();

        editor.putString("export_flag", "exporting");
        editor.putString("debug_log_path", LogcatHelper.getLogDir());
        editor.putString("export_type", "3");

        int size = clips.size();
        // All five slots are blanked first, so paths from an earlier export with more clips do not
        // remain. Only the first five clip paths are stored.
        int max = 5;
        for (int i = 0; i < max; i++) {
            editor.putString("export_file_" + i, "");
        }
        for (int i = 0; i < size && i < max; i++) {
            MediaClip clip = clips.get(i);
            String fileName = clip.path;

            editor.putString("export_file_" + i, fileName);

        }

        // background music comes from the editor's current database
        ArrayList<SoundEntity> bgMusicList = this.mediaDatabase.getBgMusicList();
        if (bgMusicList != null) {
            int bSize = bgMusicList.size();
            editor.putInt("export_bg_music_size", bSize);

            for (int i = 0; i < bSize; i++) {
                SoundEntity bgItem = bgMusicList.get(i);
                String path = bgItem.path;
                editor.putString("export_bg_music_path_" + i, path);
            }
        } else {
            editor.putInt("export_bg_music_size", 0);
        }

        editor.commit();
    }

    /**
     * A voice that is already playing is left running rather than restarted. A null voice does
     * nothing.
     */
    public void playVoice(VoiceEntity voiceEntity, float audioVolume) {
        if (voiceEntity != null) {

            if (mediaPlayer2 == null) {
                mediaPlayer2 = new MediaPlayer();
            } else if (mediaPlayer2.isPlaying()) {
                return;
            }

            try {
                mediaPlayer2.stop();
                mediaPlayer2.reset();
                mediaPlayer2.setDataSource(voiceEntity.path);
                // prepare() runs synchronously here, so the prepared listener set afterwards is
                // not invoked for this preparation. Any failure is only printed, and the player
                // stays in whatever state it reached.
                mediaPlayer2.prepare();
                mediaPlayer2.setVolume(audioVolume, audioVolume);
                mediaPlayer2.setOnPreparedListener(new VideoPreparedListener(this));
                mediaPlayer2.setOnCompletionListener(new PlaybackCompletionListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys a media player session
     */
    protected void destroyMediaPlayer(boolean isVlc) {

        Logger.info("TEST", "$$$ destroyMediaPlayer");

        if (mediaPlayer != null) {
            mediaPlayer.setTimerStop(true);
            if (isVlc == isPlayerForType(mediaPlayer, currentClip.mediaType)) {

                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
                mediaPlayer = null;
                Logger.info("TEST", "$$$ destroyMediaPlayer ok");

            }
        }
    }

    /**
     * Nothing happens while isPaused2 is set. When forPlay is true, playback is paused or handed
     * to the handler. When it is false, playback starts.
     */
    public void onPlayPauseClick(boolean forPlay, boolean fromHandClick) {
        Logger.info("VIDEOSHOW", "$$$ click play/pause button");

        if (isPaused2) {
            return;
        }

        if (forPlay) {
            if (inEditMode) {
                Message msg = new Message();
                msg.what = 16;
                messageHandler.sendMessage(msg);
            } else if (isFullscreen) {
                Message msg = new Message();
                msg.what = 35;
                messageHandler.sendMessage(msg);
            } else if (2 == currentMode) {
                glView.pauseRender();
                glView.pauseClips();
                MediaPin.resetVideoFilePath();
                playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            } else {
                if (isPaused2) {
                    playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                } else {
                    restoreEditorState();
                }
            }
        } else {
            if (inEditMode || currentMode == 9) {

                if (inEditMode) {
                    isCropping = true;
                    Message msg = new Message();
                    msg.what = 24;
                    messageHandler.sendMessage(msg);

                    fxPanel.setVisibility(View.GONE);
                    uiHandler.post(new RefreshRunnable(this));
                } else if (currentMode == 9) {
                    isFullscreen = true;
                    stickerRecordPanel.setVisibility(View.GONE);
                    uiHandler.post(new UpdateViewRunnable(this));
                }
                // The render position is saved before rewinding to the clip start, so the earlier
                // position can be restored later.
                renderPosition = glView.getRenderTime();
                Logger.info("Record", "clipRenderTime:" + renderPosition);
                glView.setRenderTime(clipStartTime);
                progressBar.setCurrentX(clipStartTime);

            }

            playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
            // Mode 2 resumes rendering only in the transition branch below, after the pending
            // transition message has been handled.
            if (2 != currentMode) {
                glView.resumeRender();
            }

            if (currentMode == 12) {
                isEmojiShown = true;
            }
            if (2 == currentMode) {
                if (isTransitionOn) {
                    fxPreviewEnabled = false;
                    isTransitionOn = false;
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("state", "play");
                    msg.setData(data);

                    msg.what = 28;
                    messageHandler.sendMessage(msg);
                } else {
                    glView.resumeRender();
                }
            } else if (!inEditMode && currentMode != 9) {

                if (4 == currentMode) {
                    glView.setAllTransOnlyShowIndex(-1);
                }
                if (currentClip != null) {
                    playVoice(currentClip.findVoice(), currentClip.f_voice);
                }

                startBackgroundMusic();

                if (fromHandClick && 4 == currentMode) {
                    // The flag is set only for the duration of setEditState(4), so that call can
                    // tell an automatic transition update apart from a user one.
                    autoTransitionRunning = true;
                    setEditState(4);
                    autoTransitionRunning = false;
                }
            }
        }
    }

}
