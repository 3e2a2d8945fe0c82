package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.SlideEditor;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RecordSeekbar;
import com.obrotix.videoshow.videoslide.tool.TrimRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.mSeekbar;
import hl.productor.export.VideoRenderer;
import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnBufferingUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnCompletionListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnErrorListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnImageSizeChangedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnInfoListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnOutOfMemoryErrorListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnPreparedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnProgressUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnVideoSizeChangedListener;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;
import org.dradelor.videoeditor.database.VoiceEntity;

public class EditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, EmojiEventListener, OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnImageSizeChangedListener, OnInfoListener, OnOutOfMemoryErrorListener, OnPreparedListener, OnProgressUpdateListener, OnVideoSizeChangedListener{
    public static int displayWidth;//largest allowed output width
    public static int displayHeight;//largest allowed output height
    public static Context editorContext;
    public static boolean puzzleEditShown;
    public static int editorState = 4;
    public static int outputWidth = 0, outputHeight = 0;//output width, height
    //true while the editor stays in the normal state; entering it again from there restarts the preview
    public static boolean wasNormalState = true;
    LinearLayout musicPanel;//Edit menu-music
    Button mainMenuButton;
    HorizontalListView clipListView;
    FreePuzzleView primaryPuzzleView;
    FreePuzzleView secondaryPuzzleView;
    LinearLayout subtitlePanel;
    Button recordButton, recordedVoiceButton, voiceOptionButton;
    boolean voiceEditShown, audioEditShown;
    private Button secondaryConfirmButton;
    private RelativeLayout trimLayout;
    private TrimRangeSeekBar<Number> trimSeekBar;
    TextView trimStartText, trimEndText;//"Selected Start Time" and "Selected End Time" shown while trimming
    int trimStartTime;     // trim start time
    int trimEndTime;     // trim end time
    boolean videoEditMode;     //is VideoEdit mode
    LinearLayout timelineLayout;
    private LinearLayout editMenuLayout;
    private LinearLayout trimBar;
    private LinearLayout mainMenuLayout;
    Button playButton;
    private RelativeLayout mainEditLayout;
    LinearLayout primaryToolbar, secondaryToolbar;
    private Button primaryConfirmButton;
    private LinearLayout primaryOptionsLayout;
    EditorToolType toolType;
    private RelativeLayout editPanelLayout;
    private Button audioEditButton;
    mSeekbar editSeekBar;
    LinearLayout voiceEditLayout;
    TextView recordTimeText, voiceDurationText;//Current recording time, audio duration
    RecordSeekbar recordSeekBar;
    Button voiceDoneButton;
    MediaPlayer musicPlayer;
    Handler handler;
    VideoRenderer renderer = null;
    AbsMediaPlayer mediaPlayer = null;
    MediaDatabase mediaDatabase = null;
    MediaClip currentClip = null;
    /**
     * The value -1 means the available duration has not been read yet. It is filled when states 1
     * or 9 are entered.
     */
    int availableDuration = -1;
    int totalDuration = 0;
    AudioService audioService = null;
    /**
     * The value -1 means no clip has been chosen for trimming yet, and the trim state then picks
     * one from the render time.
     */
    int trimClipIndex = -1;
    /**
     * This value is cached when the trim state is entered and is not recomputed when trimClipIndex
     * changes later.
     */
    float clipOffsetTime;   // getClipOffsetTime(trimClipIndex)
    boolean inClipEdit;
    boolean trimStarted;
    SlideEditor slideEditor;
    int previewHeight, previewWidth;
    boolean selectedByApp, themeInvoked;

    private void enterEditorState(int widget) {
        editorState = widget;

        // The static state and the editor and renderer states are updated before the clip check,
        // so they change even when no clip is selected.
        if (slideEditor != null)
            slideEditor.setEditorState(widget);
        if (renderer != null)
            renderer.setEditorState(widget);
        // Every branch below reads currentClip, so without a clip only the state values change and
        // no layout is switched.
        if (currentClip == null)
            return;

        //leaving the normal state stops any playback
        if (widget != 4 && mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (audioService != null) {
                audioService.pause();
            }
            if (musicPlayer != null)
                musicPlayer.stop();

            playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
        }
        switch (widget) {
            case 1:
                wasNormalState = false;
                // The seek bar range matches the clip's available duration so edit positions map
                // directly to clip time.
                availableDuration = currentClip.getAvailableDuration();
                editSeekBar.setMax(currentClip.getAvailableDuration());
                editSeekBar.setSingleBackGround(true);
                puzzleEditShown = true;

                editPanelLayout.setVisibility(View.VISIBLE);
                primaryToolbar.setVisibility(View.VISIBLE);
                secondaryToolbar.setVisibility(View.GONE);
                primaryConfirmButton.setVisibility(View.VISIBLE);
                primaryOptionsLayout.setVisibility(View.VISIBLE);

                mainEditLayout.setVisibility(View.GONE);
                timelineLayout.setVisibility(View.GONE);
                mainMenuLayout.setVisibility(View.GONE);
                clipListView.setVisibility(View.GONE);
                mainMenuButton.setVisibility(View.GONE);
                if (primaryPuzzleView != null && primaryPuzzleView.getTokenList() != null && primaryPuzzleView.getTokenList().getCurrentToken() != null) {
                    primaryPuzzleView.getTokenList().getCurrentToken().setSelected(false);
                    primaryPuzzleView.postInvalidate();
                }
                secondaryPuzzleView.setVisibility(View.GONE);
                primaryPuzzleView.setVisibility(View.VISIBLE);
                break;
            case 2: //trim
                wasNormalState = false;
                // A trim index that is already set is kept. Only when it is negative is it derived
                // from the current render time.
                if (trimClipIndex < 0)
                    trimClipIndex = slideEditor.getClipIndexByTime(renderer.getRenderTime());
                trimStarted = false;
                // The offset is the start time of the trimmed clip within the whole slideshow.
                // Rendering restarts from it further down.
                clipOffsetTime = slideEditor.getClipOffsetTime(trimClipIndex);
                totalDuration = currentClip.getTotalDuration();
                videoEditMode = true;
                editSeekBar.setMax(currentClip.duration);
                editSeekBar.setSingleBackGround(true);

                Logger.info("VIDEO_EDIT_TRIM_STATE info", currentClip.toString());

                trimStartText.setText(SystemUtility.getTimeString(currentClip.getTrimStartTime()));

                // A trim end of 0 means no end has been chosen, so the full clip duration is used
                // as the temporary end.
                if (currentClip.getTrimEndTime() == 0) { //no trim end set yet
                    trimEndText.setText("" + SystemUtility.getTimeString(currentClip.getTotalDuration()));
                    currentClip.updateTrimTempDuration(currentClip.getTrimStartTime(), currentClip.getTotalDuration());
                } else {
                    trimEndText.setText("" + SystemUtility.getTimeString(currentClip.getTrimEndTime()));
                    currentClip.updateTrimTempDuration(currentClip.getTrimStartTime(), currentClip.getTrimEndTime());
                }
                // These read the temporary range just written by updateTrimTempDuration, so they
                // must come after it.
                trimStartTime = currentClip.getTrimTempStartTime();
                trimEndTime = currentClip.getTrimTempEndTime();
                trimSeekBar.setNormalizedMinValue(0.0);
                trimSeekBar.setNormalizedMaxValue(1.0);
                Float zero = 0.0f;
                // Trim values are given to the range bar as percentages of the total duration. A
                // start of 2500 within 10000 gives 25. A zero total gives 0 to avoid dividing by
                // zero.
                Float min = totalDuration != 0 ? Float.valueOf(currentClip.getTrimStartTime() * 100 / totalDuration) : zero;
                trimSeekBar.setSelectedMinValue(min);
                if (currentClip.getTrimEndTime() == 0) {
                    if (totalDuration != 0)
                        trimSeekBar.setSelectedMaxValue(totalDuration);
                } else {
                    Float lastmax = (float) (currentClip.getTrimEndTime() * 100 / totalDuration);
                    trimSeekBar.setSelectedMaxValue(lastmax);
                }

                mainEditLayout.setVisibility(View.GONE);
                trimLayout.setVisibility(View.VISIBLE);
                timelineLayout.setVisibility(View.GONE);
                mainMenuLayout.setVisibility(View.GONE);
                clipListView.setVisibility(View.GONE);
                mainMenuButton.setVisibility(View.GONE);
                trimBar.setVisibility(View.VISIBLE);

                // The render time is first set to the clip start, and then the renderer seeks to
                // the trim start. The order of these two calls matters.
                renderer.setRenderTime(clipOffsetTime);//start from the beginning of the selected clip

                Logger.debug("Seek", "EditorActivity.enterVideoEditState.VIDEO_EDIT_TRIM_STATE ~");
                renderer.seekTo(trimStartTime);
                break;
            case 4:
                mainMenuLayout.setVisibility(View.VISIBLE);
                mainMenuButton.setVisibility(View.VISIBLE);
                mainEditLayout.setVisibility(View.VISIBLE);
                trimBar.setVisibility(View.GONE);
                trimLayout.setVisibility(View.GONE);
                editPanelLayout.setVisibility(View.GONE);
                primaryConfirmButton.setVisibility(View.GONE);
                primaryToolbar.setVisibility(View.GONE);
                primaryOptionsLayout.setVisibility(View.GONE);
                secondaryToolbar.setVisibility(View.GONE);
                //entering the normal state again while idle restarts the preview from the beginning
                if (wasNormalState && !inClipEdit && selectedByApp && !renderer.isPlaying()) {
                    renderer.setRenderTime(0.0f);
                    selectClip(0, false);
                    onPlayPauseClick(renderer.isPlaying(), false);
                }
                wasNormalState = true;
                // During playback the clip list and timeline stay hidden, and they are shown only
                // when the renderer is stopped.
                if (renderer.isPlaying()) {
                    clipListView.setVisibility(View.GONE);
                    timelineLayout.setVisibility(View.GONE);
                    break;
                }
                clipListView.setVisibility(View.VISIBLE);
                timelineLayout.setVisibility(View.VISIBLE);
                break;
            case 7: //voice recording
                wasNormalState = false;
                // The record bar covers the clip's available duration.
                voiceDurationText.setText(SystemUtility.getTimeString(currentClip.getAvailableDuration()));
                recordSeekBar.setMax(currentClip.getAvailableDuration());
                voiceEditShown = true;

                clipListView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                timelineLayout.setVisibility(View.GONE);
                mainMenuButton.setVisibility(View.GONE);
                mainEditLayout.setVisibility(View.GONE);
                mainMenuLayout.setVisibility(View.GONE);
                // When the clip already has a recording, the first voice entry drives the shown
                // times through a posted updater. Otherwise the recorder is reset to zero.
                if (currentClip.getVoiceList() != null && currentClip.getVoiceList().size() != 0) {
                    recordedVoiceButton.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);

                    VoiceEntity selectVoice = (VoiceEntity) currentClip.getVoiceList().get(0);
                    if (recordSeekBar != null) {
                        handler.post(new VoiceTimeUpdater(this, selectVoice));
                    }
                    voiceOptionButton.setVisibility(View.VISIBLE);
                } else {
                    recordTimeText.setText("00:00:00");
                    recordButton.setVisibility(View.VISIBLE);
                    recordedVoiceButton.setVisibility(View.GONE);
                    if (recordSeekBar != null)
                        recordSeekBar.setRecordProgress(0, true);
                    voiceOptionButton.setVisibility(View.GONE);
                }
                voiceDoneButton.setVisibility(View.VISIBLE);
                editPanelLayout.setVisibility(View.VISIBLE);
                voiceEditLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                wasNormalState = false;
                audioEditShown = true;

                clipListView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                timelineLayout.setVisibility(View.GONE);
                mainMenuButton.setVisibility(View.GONE);
                mainEditLayout.setVisibility(View.GONE);
                mainMenuLayout.setVisibility(View.GONE);
                editPanelLayout.setVisibility(View.VISIBLE);
                audioEditButton.setVisibility(View.VISIBLE);
                break;
            case 9:
                wasNormalState = false;
                availableDuration = currentClip.getAvailableDuration();
                editSeekBar.setMax(currentClip.getAvailableDuration());
                editSeekBar.setSingleBackGround(true);

                editPanelLayout.setVisibility(View.VISIBLE);
                primaryToolbar.setVisibility(View.GONE);
                secondaryToolbar.setVisibility(View.VISIBLE);
                secondaryConfirmButton.setVisibility(View.VISIBLE);

                mainEditLayout.setVisibility(View.GONE);
                timelineLayout.setVisibility(View.GONE);
                mainMenuLayout.setVisibility(View.GONE);
                clipListView.setVisibility(View.GONE);
                mainMenuButton.setVisibility(View.GONE);
                if (secondaryPuzzleView != null && secondaryPuzzleView.getTokenList() != null && secondaryPuzzleView.getTokenList().getCurrentToken() != null) {
                    secondaryPuzzleView.getTokenList().getCurrentToken().setSelected(false);
                    secondaryPuzzleView.postInvalidate();
                }
                primaryPuzzleView.setVisibility(View.GONE);
                secondaryPuzzleView.setVisibility(View.VISIBLE);
                break;
            case 10:
                // States 10 to 12 delegate to helpers that do not reset wasNormalState.
                setMusicMode(true);
                break;
            case 11:
                setSubtitleMode(true);
                break;
            case 12:
                setEditPanelVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Passing true opens the subtitle panel. Passing false restores the normal layout, returns to
     * state 4 and saves the draft.
     */
    private void setSubtitleMode(boolean visibility) {
        if (visibility) {
            editPanelLayout.setVisibility(View.VISIBLE);
            mainEditLayout.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.GONE);
            subtitlePanel.setVisibility(View.VISIBLE);
            mainMenuButton.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.GONE);
        } else {
            editPanelLayout.setVisibility(View.GONE);
            mainEditLayout.setVisibility(View.VISIBLE);
            timelineLayout.setVisibility(View.VISIBLE);
            subtitlePanel.setVisibility(View.GONE);
            mainMenuButton.setVisibility(View.VISIBLE);
            // Returning to state 4 happens before the draft is saved, so a preview restart
            // triggered by it runs first.
            enterEditorState(4);
            mainMenuLayout.setVisibility(View.VISIBLE);
            toolType = EditorToolType.NONE;

            // The draft data is set from mediaDatabase first and then saved.
            FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
            FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
        }
    }

    /**
     * Returns the summed duration of the clips before totalIndex. With durations 3000, 2000 and
     * 4000 and a totalIndex of 2, the result is 5000. A totalIndex of 0 gives 0.
     */
    private int sumClipDurations(int totalIndex){
        int result = 0;
        if (totalIndex != 0) {//sum the durations of the clips before totalIndex
            int i = 0;
            for (i = 0; i < totalIndex; i++) {
                MediaClip clip = mediaDatabase.getClip(i);
                result += clip.duration;
            }
        }
        return result;
    }

    /**
     * Passing true opens the music panel. Passing false restores the normal layout, returns to
     * state 4, clears the tool type and saves the draft.
     */
    private void setMusicMode(boolean visibility) {
        if (visibility) {
            editPanelLayout.setVisibility(View.VISIBLE);
            mainEditLayout.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.GONE);
            musicPanel.setVisibility(View.VISIBLE);
            mainMenuButton.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.GONE);
        } else {
            editPanelLayout.setVisibility(View.GONE);
            mainEditLayout.setVisibility(View.VISIBLE);
            timelineLayout.setVisibility(View.VISIBLE);
            musicPanel.setVisibility(View.GONE);
            mainMenuButton.setVisibility(View.VISIBLE);
            mainMenuLayout.setVisibility(View.VISIBLE);
            enterEditorState(4);
            toolType = EditorToolType.NONE;

            FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
            FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
        }
    }

    /**
     * Works out the output size from the clips and stores it in outputWidth and outputHeight.
     *
     * @return 0: mixed orientations, 1: landscape, 2: portrait, 3: square
     */
    private int getExportModeFor(boolean mKeepSize){
        // Without a database or a clip list the mode is 0, and outputWidth and outputHeight keep
        // their previous values.
        int defVal;
        if (mediaDatabase == null) {
            defVal = 0;
        } else {
            ArrayList<MediaClip> list = mediaDatabase.getClipArray();
            if (list == null) {
                defVal = 0;
            } else {
                int size = list.size();
                defVal = 0;
                ArrayList<ClipRectHolder> listRect = new ArrayList<ClipRectHolder>();
                if (mediaDatabase.squareModeEnabled) {
                    // Square mode skips the per-clip scan, so listRect stays empty and only the
                    // fixed square size applies. Rounding down to a multiple of 8 turns a
                    // displayWidth of 1085 into 1080.
                    outputWidth = displayWidth - displayWidth % 8;
                    outputHeight = outputWidth;
                    defVal = 3;//fixed
                } else {
                    // Each clip votes landscape or portrait. The first clip sets the mode to 1 or
                    // 2, and any later clip that disagrees drops it to 0. Once it is 0 it stays 0,
                    // because 0 differs from both 1 and 2.
                    for (int i = 0; i < size; i++) {
                        MediaClip clip = list.get(i);
                        ClipRectHolder holder = new ClipRectHolder(this);
                        holder.width = clip.video_w_real;
                        holder.height = clip.video_h_real;
                        int rotate = clip.video_rotate;
                        holder.rotation = rotate;
                        holder.mediaType = clip.mediaType;
                        int landscape;//Whether width >= height once rotated
                        // Video clips treat a rotation of 0 or 2 as upright, while image clips
                        // treat 0 or 180 as upright. Any other rotation swaps the width/height
                        // test.
                        if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                            if (rotate != 0 && rotate != 2) {
                                landscape = (holder.width >= holder.height) ? 0 : 1;
                            } else {
                                landscape = (holder.width >= holder.height) ? 1 : 0;
                            }
                        } else {
                            //image type
                            if (rotate != 0 && rotate != 180) {
                                landscape = (holder.width >= holder.height) ? 0 : 1;
                            } else {
                                landscape = (holder.width >= holder.height) ? 1 : 0;
                            }
                        }

                        if (i == 0) {
                            defVal = landscape != 0 ? 1 : 2;
                        } else if (landscape != 0) {
                            if (defVal != 1) {
                                defVal = 0;
                            }
                        } else if (defVal != 2) {
                            defVal = 0;
                        }
                        //store the longer side as width for landscape clips, as height for portrait ones
                        if (landscape != 0) {
                            if (clip.video_w_real >= clip.video_h_real) {
                                holder.width = clip.video_w_real;
                                holder.height = clip.video_h_real;
                            } else {
                                holder.width = clip.video_h_real;
                                holder.height = clip.video_w_real;
                            }
                        } else {
                            if (clip.video_w_real < clip.video_h_real) {
                                holder.width = clip.video_w_real;
                                holder.height = clip.video_h_real;
                            } else {
                                holder.width = clip.video_h_real;
                                holder.height = clip.video_w_real;
                            }
                        }
                        listRect.add(holder);
                    }
                }
                // The mode picks the rounding: mixed orientations give a square, landscape fixes
                // the width and derives the height, portrait fixes the height and derives the
                // width.
                switch (defVal) {
                    case 0:
                        // Mixed orientations fall back to a square of the rounded display width.
                        outputWidth = displayWidth - displayWidth % 8;
                        outputHeight = outputWidth;
                        break;
                    case 1:
                        {
                            // With mKeepSize the preview and the clips are ignored, and both
                            // display sides are rounded down to a multiple of 8.
                            if (mKeepSize) {
                                outputWidth = displayWidth - displayWidth % 8;
                                outputHeight = displayHeight - displayHeight % 8;
                                break;
                            }
                            outputWidth = previewWidth - previewWidth % 8;
                            int size2 = listRect.size();
                            float max = 0.0f;
                            int num = 0;
                            //take the clip with the largest height/width rate
                            for (int i = 0; i < size2; i++) {
                                ClipRectHolder holder = listRect.get(i);
                                if (holder.width != 0) {
                                    float rate = (1.0f * holder.height) / holder.width;
                                    if (rate > max) {
                                        max = rate;
                                        num = i;
                                    }
                                }
                            }
                            ClipRectHolder holder = listRect.get(num);
                            int heightScale;
                            if (holder.width == 0) {
                                heightScale = outputHeight;
                            } else {
                                // Worked example: outputWidth 720 and a 1920x1080 holder give
                                // 720*1080/1920 = 405.
                                heightScale = (outputWidth * holder.height) / holder.width;
                            }
                            // The derived height is rounded up to the next multiple of 8, so 405
                            // becomes 408, while a value already divisible by 8 is kept. The clamp
                            // at the end can still lower it.
                            if ((heightScale % 8) != 0) {
                                outputHeight = (heightScale - (heightScale % 8)) + 8;
                                break;
                            }
                            outputHeight = heightScale;
                            break;
                        }
                    case 2:
                        {
                            if (mKeepSize) {
                                outputWidth = displayWidth - displayWidth % 8;
                                outputHeight = displayHeight - displayHeight % 8;
                                break;
                            }
                            // In portrait mode the height comes from the preview height rounded
                            // down to a multiple of 8. For example, 1283 becomes 1280.
                            outputHeight = previewHeight - previewHeight % 8;
                            int size2 = listRect.size();
                            float max = 0.0f;
                            int num = 0;
                            //take the clip with the largest width/height rate
                            for (int i = 0; i < size2; i++) {
                                ClipRectHolder holder = listRect.get(i);
                                if (holder.height != 0) {
                                    float rate = (1.0f * holder.width) / holder.height;
                                    if (rate > max) {
                                        max = rate;
                                        num = i;
                                    }
                                }
                            }
                            ClipRectHolder holder = listRect.get(num);
                            int widthScale;
                            if (holder.width == 0) {
                                widthScale = outputWidth;
                            } else {
                                // Worked example: outputHeight 1280 and a 1080x1920 holder give
                                // 1280*1080/1920 = 720, which is already divisible by 8.
                                widthScale = (outputHeight * holder.width) / holder.height;
                            }
                            if ((widthScale % 8) == 0) {
                                outputWidth = widthScale;
                                break;
                            }
                            // Unlike the landscape height, the derived width is rounded down to a
                            // multiple of 8, so 725 becomes 720.
                            outputWidth = widthScale - (widthScale % 8);
                            break;
                        }
                    default:
                        break;
                }
                // The result never exceeds the display limits. An oversized side is replaced by
                // the display size rounded down to a multiple of 8.
                if (outputWidth > displayWidth) {
                    outputWidth = displayWidth - displayWidth % 8;
                }
                if (outputHeight > displayHeight) {
                    outputHeight = displayHeight - displayHeight % 8;
                }
            }
        }
        return defVal;
    }
}
