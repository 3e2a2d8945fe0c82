/*
 * Builds an effect timeline from a media database and acts as the renderer's timed listener,
 * driving preview playback and frame-by-frame export. initData turns logos, stickers, texts and
 * effect entries into FxNode items on the video track, and binds clip frames through an ItemList
 * of MediaPin objects. setTime (logged as BeginRender) prepares the active clips, starts or pauses
 * their video players and posts progress to the UI handler. setDuration (logged as EndRender)
 * saves a requested screenshot or, during export, reads the frame back and feeds the video
 * encoder. beginOutput must run before export, because it sizes the output, precomputes which 40
 * ms frames need fresh rendering and only then sets isOutputting.
 */
package hl.productor.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.ClipListProvider;
import com.obrotix.videoshow.videoslide.VideoCreator;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;
import com.obrotix.videoshow.videoslide.fxentity.EffectEntity;
import com.obrotix.videoshow.videoslide.fxentity.FxMusicEntity;
import com.obrotix.videoshow.videoslide.fxentity.LogoEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaDatabase2;
import com.obrotix.videoshow.videoslide.fxentity.MusicEntity;
import com.obrotix.videoshow.videoslide.fxentity.TextEntity2;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.NumberUtils;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

import hl.productor.fxlib.EffectSurfaceView;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.FxNode;
import hl.productor.fxlib.FxRenderer;
import hl.productor.fxlib.ItemList;
import hl.productor.fxlib.MediaPin;
import hl.productor.fxlib.MediaType;
import hl.productor.fxlib.RenderMode;
import hl.productor.fxlib.TimedEffect;
import hl.productor.fxlib.TimedEffect2;
import hl.productor.fxlib.TitleTrack;
import hl.productor.fxlib.VideoEncoder;
import hl.productor.fxlib.VideoProvider;
import hl.productor.fxlib.effect.BitmapBlendEffect;
import hl.productor.fxlib.effect.StickerFx;
import hl.productor.fxlib.effect.TitleMoveEffect;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import org.dradelor.videoeditor.database.FxStickerEntity;

/**
 * Extends the effect surface view and keeps its renderer from getRender in renderer2; initData
 * registers this object as that renderer's listener, so setTime and setDuration carry the
 * per-frame work while reset does nothing.
 */
@SuppressLint("NewApi")
public class VideoRenderer extends EffectSurfaceView implements SurfaceTexture.OnFrameAvailableListener, TimedEffect2 {
	final int defaultMode = 1;
    /**
     * Static export flag, shared by every instance. The constructor, resetPlayState and an encode
     * failure clear it, and beginOutput sets it as its last step. While it is true, setTime skips
     * all player control and progress reporting, and setDuration encodes frames.
     */
    public static boolean isOutputting = false;
    /**
     * Static one-shot request: the next setDuration reads the view-sized frame, saves it to the
     * capture image path and clears the flag.
     */
    public static boolean captureRequested = false;
    public static float unusedFloat = 0;
    public static long unusedLong = 0;
    
    /**
     * Reads rendered pixels into MediaPin.frameBuffer for both screenshots and encoding; a frame
     * that is repeated re-encodes whatever this buffer last received.
     */
    FxFrame frameReader = new FxFrame();
    FxRenderer renderer2 = null;
    
    /**
     * Directory returned by MediaPaths.createVideoDir when encoding starts, later handed to
     * VideoCreator.createVideo with the encoded file.
     */
    String outputFilePath = null;
    /**
     * Pins for media clips, looked up by clip key in initData and by bound frame in setTime,
     * computeFrameFlags and setVideoMuteExt.
     */
    ItemList clipManager = new ItemList();
    
    TitleTrack videoTrack2 = null;
    ByteBuffer buffer = null;
    /**
     * Static size last chosen by getBestOutSize, after its final rounding to multiples of 8.
     */
    public static int outputWidth = 0;
    public static int outputHeight = 0;

    /**
     * True from the first exported frame until endEncode is called, so resetPlayState can close an
     * export that is interrupted midway.
     */
    boolean isEncoding = false;
    /**
     * Holds the result of the last prepareFromMode call in setTime. When false, preview mutes the
     * video and stops the pass, and export writes no frame.
     */
    boolean hasActiveClip = false;
    /**
     * Request raised by markBufferClear and consumed once by the next setTime pass.
     */
    boolean bufferClearPending = false;
    /**
     * Set once the final frame is encoded and muxing has started; both callbacks then do nothing
     * until resetPlayState clears it.
     */
    boolean muxDone = false;
    
    MediaDatabase2 mediaDatabase = null;
    /**
     * One entry per 40 ms frame, filled by computeFrameFlags. True means the frame is rendered
     * fresh; false means setDuration encodes the previous frame's pixels again.
     */
    boolean[] frameSkipFlags = null;
    /**
     * Refilled on every setTime by splitting the track at the current time; setVideoMuteExt acts
     * on the latest active set.
     */
    Vector<FxNode> activeClips = new Vector<FxNode>();
    Vector<FxNode> pendingClips = new Vector<FxNode>();

    /**
     * Zero means unknown, and setTime and setDuration then fetch the value from ClipListProvider.
     * resetMediaList and beginOutput zero it so that a changed project is measured again.
     */
    float totalDuration = 0;
    float unusedStartTime = 0;
    /**
     * Export clock in seconds, advanced by 0.04 for every encoded frame and rounded to two
     * decimals.
     */
    float outputTime = 0;
    /**
     * Count of frames encoded so far. beginOutput zeroes it, so during export it also indexes the
     * next entry of frameSkipFlags.
     */
    int frameCount = 1;
    /**
     * Gates progress reports in setTime: it is cleared after one report while paused, and set
     * again by setRenderTime and resetMediaList.
     */
    boolean needsRender = true;

    /**
     * Receives export progress as an empty message whose what field holds the percentage.
     */
    Handler progressHandler = new ProgressHandler(this);
    Context context;
    /**
     * Shared UI handler that the constructor replaces. Codes posted here are 0 end of playback, 3
     * progress, 4 total duration, 22 encode failure, 25 prepared, 26 seek complete and 39 paused
     * video. The static notify methods post to it, so a renderer must be constructed before they
     * run.
     */
    public static Handler messageHandler;
    int screenMaxWidth;
    int screenMaxHeight;
    int viewWidth;
    int viewHeight;
    
    /**
     * Millisecond target of the last seekVideo call; notifySeekComplete compares against it to
     * drop a callback at exactly that time.
     */
    private static int lastSeekTime = 0;
    /**
     * Output size divided by view size, set by updateOutputSize. For example, a 480x856 output on
     * a 1080x1920 view gives about 0.444 and 0.446.
     */
    public static float scaleX = 1;
    public static float scaleY = 1;
    /**
     * The value 1 caps the shorter output side at 480 in getBestOutSize; any other value leaves
     * the 720p bounds as the only cap.
     */
    int outputQuality = 1;

    /**
     * Editor state 7 stops setTime from unmuting video pins when playback starts.
     */
    private int editorState = 0;

    Random random = new Random(TimeUtil.nowMillis());

    /**
     * Created only when FxConfig.enablePreview is set; initData lays the track out with it.
     */
    TitleMoveEffect trackMixer;
    /**
     * Set by initData when the first effect's primary clip has no pin yet. initData then adds only
     * that first effect and skips the layout, and the next setDuration clears the flag and starts
     * the worker thread once.
     */
    boolean needsFirstFrame = false;

    /**
     * Type passed to the initData call that set needsFirstFrame.
     */
    int initType = 0;

    @Override
    public void reset() {
    }

    /**
     * Per-frame preparation at currentTime. It splits the track into active and pending nodes and
     * prepares each active node's one or two pins for the renderer's mode. Outside export, it then
     * controls the video players and reports progress. Any exception resets the pins' video paths
     * through resetVideoFilePath, which does nothing during export.
     */
    @Override
    public void setTime(float currentTime) {
        // After an export has finished muxing, frames are ignored until resetPlayState runs.
        if (!muxDone) {
            activeClips.clear();
            pendingClips.clear();
            TitleTrack videoTrack = getVideoTrack();
            videoTrack.splitClipsByTime(currentTime, activeClips, pendingClips);

            // Fetched lazily and announced once with message 4; the value is kept until
            // resetMediaList or beginOutput zero it.
            if (totalDuration == 0) {
                totalDuration = ClipListProvider.getTotalDuration();

                Message msg = new Message();
                msg.what = 4;
                msg.obj = totalDuration;
                messageHandler.sendMessage(msg);
            }

            // Deferred from markBufferClear to this pass, and performed once for each request.
            if (bufferClearPending) {
                clearVideoBuffers();
                bufferClearPending = false;
            }

            boolean prevNeedsRender = needsRender;

            try {
                int activeCount = activeClips.size();
                int idx;

                for (idx = 0; idx < activeCount; ++idx) {
                    FxNode node = activeClips.get(idx);
                    FxFrame target1 = node.getParam(0);
                    FxFrame target2 = node.getParam(1);
                    MediaPin clip1 = clipManager.findByTarget(target1);
                    MediaPin clip2 = clipManager.findByTarget(target2);

                    boolean isNormalPlayback = true;

                    // When two video clips form a transition, only the second pin is prepared.
                    // hasActiveClip ends up holding the result of the last prepare call across all
                    // active nodes.
                    if (clip1 != null && clip2 != null && clip1.getMediaType() == MediaType.Video && clip2.getMediaType() == MediaType.Video) {
                        isNormalPlayback = false;
                    }

                    if (clip1 != null && isNormalPlayback) {
                        hasActiveClip = clip1.prepareFromMode(renderer2.getMode());
                    }

                    if (clip2 != null) {
                        hasActiveClip = clip2.prepareFromMode(renderer2.getMode());
                    }

                    if (!isOutputting) {
                        // While paused, a playing video that has shown more than one frame is
                        // paused and message 39 with arg1 -1 is posted. A video still at its first
                        // frame is sent back to its trim start instead.
                        if (renderer2.isPaused()) {
                            Message seekMsg;

                            if (clip1 != null && clip1.getMediaType() == MediaType.Video && clip1.isVideoPlaying()) {
                                if (clip1.frameIndex > 1) {
                                    clip1.pauseVideoInstance();
                                    seekMsg = new Message();
                                    seekMsg.arg1 = -1;
                                    seekMsg.what = 39;
                                    messageHandler.sendMessage(seekMsg);
                                } else {
                                    clip1.seekToTrimStart();
                                }
                            }

                            if (clip2 != null && clip2.getMediaType() == MediaType.Video && clip2.isVideoPlaying()) {
                                if (clip2.frameIndex > 1) {
                                    clip2.pauseVideoInstance();
                                    seekMsg = new Message();
                                    seekMsg.arg1 = -1;
                                    seekMsg.what = 39;
                                    messageHandler.sendMessage(seekMsg);
                                } else {
                                    clip2.seekToTrimStart();
                                }
                            }
                        } else {
                            if (clip1 != null && clip1.getMediaType() == MediaType.Video) {
                                // A video followed by an image ends this pass at once: no players
                                // start, no progress is posted and later nodes are not visited.
                                if (clip2 != null && clip2.getMediaType() == MediaType.Image) {
                                    return;
                                } else {
                                    if (!clip1.isVideoPlaying()) {
                                        Logger.debug("Seek", "seek BeginRender: pin1.playVideo");
                                        clip1.playVideo();
                                    }

                                    // Any state other than 7 unmutes every active video pin
                                    // through setVideoMuteExt.
                                    if (editorState != 7) {
                                        setVideoMuteExt(false);
                                    }
                                }
                            }

                            if (clip2 != null && clip2.getMediaType() == MediaType.Video) {
                                if (!clip2.isVideoPlaying()) {
                                    Logger.debug("Seek", "seek BeginRender: pin2.playVideo");
                                    clip2.playVideo();
                                }

                                if (editorState != 7) {
                                    setVideoMuteExt(false);
                                }
                            }
                        }
                    }
                }

                if (!isOutputting) {
                    // Before the end, or while the length is still unknown, message 3 reports
                    // progress. At or past the end, a playing renderer is stopped. Otherwise,
                    // outside edit mode and mode 9, the time is parked at the start of the last
                    // clip.
                    if (totalDuration <= 0 || renderer2.getTime() < totalDuration) {
                        // While paused, needsRender is cleared after each progress report.
                        // Further passes return early unless isAtEnd is true or setRenderTime sets
                        // the flag again.
                        if (!needsRender && !isAtEnd()) {
							return;
						}

                        if (renderer2.isPaused()) {
                            needsRender = false;
                        } else {
                            needsRender = true;
                        }

                        Message m1 = new Message();
                        Bundle b1 = new Bundle();
                        m1.what = 3;
                        b1.putFloat("cur_time", renderer2.getTime());
                        b1.putFloat("total_time", totalDuration);
                        m1.setData(b1);
                        messageHandler.sendMessage(m1);

                        // With no prepared clip, the video pins are muted and the pass ends right
                        // after the report.
                        if (!hasActiveClip) {
                            setVideoMuteExt(true);
                            return;
                        }
                    } else if (renderer2.isPlaying()) {
                        // End reached while playing: the renderer is reset, message 0 is posted
                        // and the video frames are blanked.
                        stopRender();
                        messageHandler.sendEmptyMessage(0);
                        clearVideoBuffers();
                    } else if (needsRender && !EditorActivity.inEditMode && EditorActivity.currentMode != 9) {
                        needsRender = false;
                        float offset = 0;

                        // The offset is the start of the last clip. It sums every clip's duration
                        // except the last, plus the effect duration of each image clip after the
                        // first that has an effect. For example, clips of 3, 4 and 5 s, with the
                        // second an image carrying a 1 s effect, give 3 + 1 + 4 = 8 s. One clip or
                        // none gives 0.
                        ArrayList<MediaClipEntity> clipList = mediaDatabase.getClipList();

                        if (clipList != null) {
                            int clipCount = clipList.size();

                            if (clipCount > 0) {
                                if (clipCount <= 1) {
                                    offset = 0;
                                } else {
                                    offset = 0;

                                    for (int ix = 0; ix < clipCount; ++ix) {
                                        MediaClipEntity clip = clipList.get(ix);

                                        if (ix > 0 && clip.hasEffect && MediaType.Image == clip.type) {
                                            offset += clip.effectDuration;
                                        }

                                        if (ix != clipCount - 1) {
                                            offset += clip.duration;
                                        }
                                    }
                                }
                            }
                        }

                        // setRenderTime sets needsRender again, so the next pass reports the
                        // parked time.
                        setRenderTime(offset);
                    }
                }
            } catch (Exception ex) {
                Logger.debug("ClearVideoPath", "BeginRender MyView.resetVideoFilePath");
                ex.printStackTrace();
                resetVideoFilePath();
                Logger.debug("xxw3", "Error ArrayIndexOutOfBoundsException:报错");
            }
        }
    }

    /**
     * Resets the static export flag and replaces the shared handler, so the newest renderer owns
     * both.
     */
    public VideoRenderer(Context context, Handler handler) {
        super(context);
        this.context = context;

        isOutputting = false;
        messageHandler = handler;

        // Cached once; every method below that checks renderer2 for null tolerates a view whose
        // getRender gave none.
        renderer2 = getRender();

        if (FxConfig.enablePreview) {
            trackMixer = new TitleMoveEffect();
        }
    }

    /**
     * Posts message 26 carrying the player's position after a seek, filtering out callbacks that
     * land exactly on the requested time.
     */
    public static void notifySeekComplete(MediaPlayer player) {
        int timeAfterSeek = 0;

        if (player != null) {
            try {
                // If the player throws here, the position stays 0, and 0 still posts.
                timeAfterSeek = player.getCurrentPosition();
            } catch (Exception ex) {
            }

            Logger.debug("Seek", "onVideoSeekComplete lastSeekTime:" + lastSeekTime + ",timeAfterSeek:" + timeAfterSeek);

            // Position 0 always posts; any other position posts unless it equals lastSeekTime
            // exactly. For example, seekVideo(1500) seeks to 1510, so a player landing on 1510
            // posts 26 with that value.
            if (timeAfterSeek == 0 || timeAfterSeek != lastSeekTime) {
                Logger.debug("Seek", "onVideoSeekComplete new time" + timeAfterSeek);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = 26;
                bundle.putInt("cur_time_seek_complete", timeAfterSeek);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Forwards the prepare result to the UI as message 25 under the key state.
     */
    public static void notifyVideoPrepared(boolean state) {
        Logger.debug("VIDEOCONTROL", "onVideoPrepared");

        Message msg = new Message();
        msg.what = 25;
        Bundle bundle = new Bundle();
        bundle.putBoolean("state", state);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * Rebuilds parts of the video track from mediaDatabase: type 0 rebuilds everything, 1 texts, 2
     * effects, 3 logos and 4 stickers. It does nothing while no database is set.
     */
    public void initData(int type) {
        int nodeCount;
        needsFirstFrame = false;

        if (mediaDatabase != null) {
            Logger.debug("MainActivity", "initData1 | type=" + type);
            TitleTrack videoTrack = getVideoTrack();
            renderer2.setListener(this);

            // Types 1 and 4 clear only their own kind of nodes. Types 0, 2 and 3, and any other
            // value, reset the whole track, so for 2 or 3 only the matching section below is added
            // back.
            switch (type) {
                case 0:
                    videoTrack.reset();
                    break;
                case 1:
                    videoTrack.clearActiveKindFour();
                    videoTrack.clearQueuedKindFour();
                    break;
                case 4:
                    videoTrack.clearActiveKindFive();
                    videoTrack.clearQueuedKindFive();
                    break;
                default:
                    videoTrack.reset();
            }

            Logger.debug("MainActivity", "initData2");

            if (type == 0 || 3 == type) {
                ArrayList<LogoEntity> logoList = mediaDatabase.getLogoList();
                if (logoList != null) {
                    nodeCount = logoList.size();

                    for (int i = 0; i < nodeCount; ++i) {
                        LogoEntity logo = logoList.get(i);
                        BitmapBlendEffect fx = new BitmapBlendEffect();

                        // An in-memory bitmap takes precedence. Otherwise the logo needs an
                        // existing file and is skipped without one. Logos go into the active list
                        // rather than the queue.
                        if (logo.bitmap != null) {
                            fx.setBitmap(logo.bitmap);
                        } else {
                            if (logo.path == null || !DownloadUtils.fileExists(logo.path)) {
                                continue;
                            }

                            fx.loadBitmap(logo.path);
                        }

                        FxNode node = new FxNode(fx, logo.startTime, logo.endTime);
                        videoTrack.addActiveClip(node, 2);
                    }
                }
            }

            if (type == 0 || 4 == type) {
                ArrayList<FxStickerEntity> stickerList = mediaDatabase.getStickerList();
                if (stickerList != null) {
                    nodeCount = stickerList.size();
                    // One tenth of the view width, passed to each sticker as its definition
                    // binding.
                    int definition = getWidth() / 10;

                    for (int i = 0; i < nodeCount; ++i) {
                        FxStickerEntity sticker = stickerList.get(i);

                        // A sticker is kept when its file exists or, failing that, when it has a
                        // positive resource id.
                        if (sticker.path == null || !DownloadUtils.fileExists(sticker.path)) {
                            if (sticker.resId <= 0) {
                                continue;
                            }
                        }

                        TimedEffect fx = FxManager.getFxById(context, 5);
                        FxNode node = new FxNode(fx, sticker.startTime, sticker.endTime);
                        // Every property is passed as a string keyed by name and closed by an end
                        // binding with a null value. The layer index comes from mapEffectKind for
                        // effect 5.
                        node.addBinding(fx, -1, "stickerPath", sticker.path);
                        node.addBinding(fx, -1, "stickerResId", (new StringBuilder(String.valueOf(sticker.resId))).toString());
                        node.addBinding(fx, -1, "stickerRotation", (new StringBuilder(String.valueOf(sticker.stickerRotation))).toString());
                        node.addBinding(fx, -1, "stickerWidth", (new StringBuilder(String.valueOf(sticker.stickerWidth))).toString());
                        node.addBinding(fx, -1, "stickerHeight", (new StringBuilder(String.valueOf(sticker.stickerHeight))).toString());
                        node.addBinding(fx, -1, "stickerPosX", (new StringBuilder(String.valueOf(sticker.stickerPosX))).toString());
                        node.addBinding(fx, -1, "stickerPosY", (new StringBuilder(String.valueOf(sticker.stickerPosY))).toString());
                        node.addBinding(fx, -1, "stickerDefinition", (new StringBuilder(String.valueOf(definition))).toString());
                        node.addBinding(fx, -1, "end", null);
                        node.setLayerIndex(FxManager.mapEffectKind(5));
                        videoTrack.addQueuedClip(node);
                    }
                }
            }

            if (type == 0 || 1 == type) {
                ArrayList<TextEntity2> textList = mediaDatabase.getTextList();
                if (textList != null) {
                    nodeCount = textList.size();

                    for (int i = 0; i < nodeCount; ++i) {
                        TextEntity2 text = textList.get(i);
                        TimedEffect fx = FxManager.getFxById(context, 4);
                        FxNode node = new FxNode(fx, text.startTime, text.endTime);

                        // Text fading is off while editing unless cropping is in progress, and on
                        // in every other case.
                        if (EditorActivity.inEditMode && !EditorActivity.isCropping) {
                            node.addBinding(fx, -1, "isFadeEnable", "0");
                        } else {
                            node.addBinding(fx, -1, "isFadeEnable", "1");
                        }

                        node.addBinding(fx, -1, "title", text.content);
                        node.addBinding(fx, -1, "rotation", (new StringBuilder(String.valueOf(text.textRotation))).toString());
                        node.addBinding(fx, -1, "textSize", (new StringBuilder(String.valueOf(text.textSize))).toString());
                        node.addBinding(fx, -1, "color", (new StringBuilder(String.valueOf(text.textColor))).toString());
                        node.addBinding(fx, -1, "textPosX", (new StringBuilder(String.valueOf(text.textPosX))).toString());
                        node.addBinding(fx, -1, "textPosY", (new StringBuilder(String.valueOf(text.textPosY))).toString());
                        node.addBinding(fx, -1, "textFontType", (new StringBuilder(String.valueOf(text.textFontType))).toString());
                        node.addBinding(fx, -1, "textFontSize", (new StringBuilder(String.valueOf(text.textSpacing))).toString());
                        node.addBinding(fx, -1, "scale", (new StringBuilder(String.valueOf(text.textAlpha))).toString());
                        node.addBinding(fx, -1, "end", null);
                        node.setLayerIndex(FxManager.mapEffectKind(4));
                        videoTrack.addQueuedClip(node);
                    }
                }
            }

            if (type == 0 || 2 == type) {
                ArrayList<EffectEntity> effectList = mediaDatabase.getEffectList();
                if (effectList != null) {
                    nodeCount = effectList.size();

                    try {
                        int i = 0;

                        while (true) {
                            if (i >= nodeCount) {
                                break;
                            }

                            EffectEntity effectEntity = effectList.get(i);
                            MediaPin clip1 = null;
                            MediaPin clip2 = null;

                            if (effectEntity.primaryClip != null) {
                                // Only the first entry is checked. If its primary clip has no pin
                                // yet, needsFirstFrame is set and the loop stops after adding that
                                // one effect.
                                if (i == 0 && nodeCount >= 1 && clipManager.findByKey(effectEntity.primaryClip) == null) {
                                    needsFirstFrame = true;
                                    initType = type;
                                }

                                clip1 = clipManager.getOrCreate(effectEntity.primaryClip);
                                float volume = -1.0F;
                                // Video volume comes from the last music entry, or, when there is
                                // no music, from the last voice entry, given as a percentage (50
                                // becomes 0.5). With neither, volume stays -1 and the pin plays at
                                // 1.0.
                                ArrayList<MusicEntity> musicList = mediaDatabase.getMusicList();

                                if (musicList != null && musicList.size() > 0) {
                                    int idx = musicList.size() - 1;
                                    MusicEntity music = musicList.get(idx);
                                    volume = (float) music.videoVolume / 100.0F;
                                } else {
                                    ArrayList<FxMusicEntity> voiceList = mediaDatabase.getVoiceList();
                                    if (voiceList != null) {
                                        int voiceCount = voiceList.size();
                                        if (voiceCount > 0) {
                                            int idx = voiceCount - 1;
                                            FxMusicEntity voice = voiceList.get(idx);
                                            volume = (float) voice.videoVolume / 100.0F;
                                        }
                                    }
                                }

                                if ((double) volume >= 0.0D) {
                                    clip1.setVolume(volume);
                                } else {
                                    clip1.setVolume(1.0F);
                                }
                            }

                            if (effectEntity.secondaryClip != null) {
                                clip2 = clipManager.getOrCreate(effectEntity.secondaryClip);
                            }

                            TimedEffect fx = FxManager.getFxById(context, effectEntity.effectID);
                            FxNode node = new FxNode(fx, effectEntity.startTime, effectEntity.endTime);

                            // Nodes with clips bind the pins' frames as params 0 and 1 and join
                            // the main clip list. A reversed clip gets its transition effect as
                            // that param's pass program. Nodes without a clip are queued by layer
                            // as overlay effects.
                            if (clip1 != null) {
                                node.setParam(0, clip1.getFrame());

                                if (effectEntity.primaryClip.reversed) {
                                    node.setPassProgram(0, FxManager.getFxById(context, effectEntity.primaryClip.transitionID));
                                }

                                if (clip2 != null) {
                                    node.setParam(1, clip2.getFrame());

                                    if (effectEntity.secondaryClip.reversed) {
                                        node.setPassProgram(1, FxManager.getFxById(context, effectEntity.secondaryClip.transitionID));
                                    }
                                }

                                videoTrack.addClip(node);
                            } else {
                                node.setLayerIndex(FxManager.mapEffectKind(effectEntity.effectID));
                                videoTrack.addQueuedClip(node);
                            }

                            // With a deferred first frame, the remaining effects are left for the
                            // worker started in setDuration.
                            if (needsFirstFrame && i == 0) {
                                break;
                            }

                            ++i;
                        }
                    } catch (Exception ex) {
                    }
                }

                if (FxConfig.enablePreview) {
                    videoTrack.setTitleEntity(mediaDatabase.getTitleEntity());

                    // Layout is skipped while the first frame is deferred, because only one effect
                    // has been added so far.
                    if (!needsFirstFrame) {
                        try {
                            TitleMoveEffect.layoutAll(trackMixer, getVideoTrack(), clipManager);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the database and, when repaint is set, rebuilds the track for the given type.
     */
    public void resetMediaList(MediaDatabase2 list, boolean repaint, int type) {
        Logger.debug("MainActivity", "resetMediaList refresh:" + repaint);
        mediaDatabase = list;

        if (mediaDatabase == null) {
            Logger.debug("MainActivity", "mMediaDatabase ==null ");
        } else {
            Logger.debug("MainActivity", "mMediaDatabase !=null ");
        }

        // Zeroing totalDuration makes the next frame fetch and announce the new length, and
        // needsRender forces a progress report even while paused.
        if (repaint) {
            totalDuration = 0;
            initData(type);
            needsRender = true;
        }
    }

    // 预先计算出哪些帧段需要跳过
    void computeFrameFlags(TimedEffect[] effects) {
        // Walks the track in 40 ms steps from 0 to its longest end time. For each frame it records
        // whether setDuration must render it (true) or may repeat the previous pixels (false).
        // Preview builds mark every frame true. Otherwise a frame is fresh when any active node
        // has a video pin, uses a program outside effects, or starts within 0.05 s of the frame. A
        // frame with no active node stays false.
        float time = 0;
        TitleTrack videoTrack = getVideoTrack();
        float videoDuration = videoTrack.getMaxEndTime();
        // 预估可能的个数，这里只是一个大概数字，足够就好，不要越界了即可
        frameSkipFlags = new boolean[(int) (videoDuration / 0.04F) + 10];

        int frameIndex = 0;
        while (time < videoDuration) {
            if (FxConfig.enablePreview) {
                frameSkipFlags[frameIndex] = true;
            } else {
                frameSkipFlags[frameIndex] = false;
                // 下面计算跳过的时间
                Vector<FxNode> activeClips = new Vector<FxNode>();
                Vector<FxNode> pendingClips = new Vector<FxNode>();
                activeClips.clear();
                pendingClips.clear();

                videoTrack.splitQueuedByTime(time, activeClips, pendingClips);
                videoTrack.splitClipsByTime(time, activeClips, pendingClips);
                videoTrack.splitActiveByTime(time, activeClips, pendingClips);

                for (int idx = 0; idx < activeClips.size(); ++idx) {
                    FxNode node = activeClips.get(idx);
                    FxFrame target1 = node.getParam(0);
                    FxFrame target2 = node.getParam(1);
                    MediaPin clip1 = clipManager.findByTarget(target1);
                    MediaPin clip2 = clipManager.findByTarget(target2);

                    if ((clip1 != null && MediaType.Video == clip1.getMediaType())
                            || (clip2 != null && MediaType.Video == clip2.getMediaType())) {
                        frameSkipFlags[frameIndex] = true;
                        break;
                    }

                    if (!containsEffect(effects, node.getProgram())) {
                        frameSkipFlags[frameIndex] = true;
                        break;
                    }

                    // 0.05 s is one frame step plus a 0.01 s margin, so the frames nearest a
                    // node's start are always rendered fresh.
                    if (Math.abs(node.getStartTime() - time) < (0.01F + 0.04F)) {
                        frameSkipFlags[frameIndex] = true;
                        break;
                    }
                }
            }

            frameIndex++;
            time += 0.04F;
        }
    }

    /**
     * Matches by reference, not by equals, so a program counts only when it is the very instance
     * in the array.
     */
    boolean containsEffect(TimedEffect[] effects, TimedEffect prog) {
        for (TimedEffect effect : effects) {
            if (effect == prog) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only raises the request; the video frames are cleared at the start of the next setTime pass.
     */
    public void markBufferClear() {
        bufferClearPending = true;
    }

    @Override
    public void setDuration(float duration) {
        if (!muxDone) {
            if (needsFirstFrame) {
                needsFirstFrame = false;
                startWorker();
            }

            if (captureRequested) {
                // The screenshot uses the view's size, not the output size. Only pixel formats 1
                // and 2 give a bitmap, so other formats save nothing.
                int sw = getWidth();
                int sh = getHeight();
                captureRequested = false;
                frameReader.setBuffer(MediaPin.frameBuffer);
                frameReader.readPixels(sw, sh);
                ByteBuffer buf = frameReader.getBuffer();

                if (buf != null) {
                    Bitmap bmp = null;

                    switch (FxFrame.pixelFormat) {
                        default:
                            break;
                        case 1:
                            bmp = Bitmap.createBitmap(sw, sh, Bitmap.Config.RGB_565);
                            break;
                        case 2:
                            bmp = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
                            break;
                    }

                    if (bmp != null) {
                        bmp.copyPixelsFromBuffer(buf);
                        Matrix matrix = new Matrix();
                        // Mirroring horizontally and then rotating 180 degrees amounts to a
                        // vertical flip of the read image.
                        matrix.postScale(-1, 1);
                        matrix.postRotate(180);
                        Bitmap flipped = Bitmap.createBitmap(bmp, 0, 0, sw, sh, matrix, true);

                        // Both bitmaps are recycled as soon as they are no longer needed, which
                        // frees their pixel memory at once.
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }

                        if (flipped != null) {
                            FileUtils.saveBitmap(flipped, MediaPaths.getCaptureImagePath(), 85);

                            if (!flipped.isRecycled()) {
                                flipped.recycle();
                            }
                        }
                    }
                }
            }

            // Export writes a frame only when the preceding setTime prepared a clip.
            if (isOutputting && hasActiveClip) {
                // 已经完成
                if (totalDuration > 0 && outputTime >= totalDuration) {
                    return;
                }

                // Read at the renderer's output size, which updateOutputSize set from
                // getBestOutSize.
                int bufferW = renderer2.getOutputWidth();
                int bufferH = renderer2.getOutputHeight();
                boolean result = true;

                Logger.debug("MyView", "setBuffer begin: w = " + bufferW + " h = " + bufferH);
                frameReader.setBuffer(MediaPin.frameBuffer);
                frameReader.readPixels(bufferW, bufferH);

                // The encoder is opened on the first exported frame, at that frame's size and 25
                // fps, matching the 0.04 s step.
                if (!isEncoding) {
                    isEncoding = true;
                    outputFilePath = MediaPaths.createVideoDir();
                    VideoEncoder.newEncFile(MediaPaths.getEncodeFilePath());

                    VideoEncoder.setWidth(bufferW);
                    VideoEncoder.setHeight(bufferH);
                    VideoEncoder.setFPS(25.0F);
                    VideoEncoder.prepareEncode();
                }

                ByteBuffer buf = frameReader.getBuffer();

                // Formats 1, 2 and 3 select the matching encoder entry; any other format leaves
                // result true without encoding.
                switch (FxFrame.pixelFormat) {
                    default:
                        break;
                    case 1:
                        Logger.debug("EndRender", "encodeFramefromRgb565 called");
                        result = VideoEncoder.encodeFramefromRgb565(buf);
                        break;
                    case 2:
                        Logger.debug("EndRender", "encodeFramefromRgb32 called");
                        result = VideoEncoder.encodeFramefromRgb32(buf);
                        break;
                    case 3:
                        Logger.debug("EndRender", "encodeFramefromRgb24 called");
                        result = VideoEncoder.encodeFramefromRgb24(buf);
                        break;
                }

                frameCount++;
                Logger.debug("JNIMsg", "output_frameCnt =" + frameCount);
                outputTime += 0.04F;
                // Rounding to two decimals after each addition keeps repeated 0.04 steps from
                // accumulating float drift.
                outputTime = NumberUtils.roundFloat(outputTime, 2, BigDecimal.ROUND_HALF_UP);
                Logger.debug("JNIMsg", "output_current_time1 =" + outputTime);

                // 计算需要跳帧的数量
                if (frameSkipFlags != null && frameCount < frameSkipFlags.length) {
                    // frameCount now indexes the next frame, and while its flag is false the same
                    // pixels are encoded again instead of rendering it. For example, with flags
                    // true, false, false, true, frame 0 is followed by two copies, and the
                    // renderer next draws frame 3 at 0.12 s.
                    while (!frameSkipFlags[frameCount] && outputTime <= totalDuration) {
                        switch (FxFrame.pixelFormat) {
                            default:
                                break;
                            case 1:
                                Logger.debug("EndRender", "encodeFramefromRgb565 called");
                                result = VideoEncoder.encodeFramefromRgb565(buf);
                                break;
                            case 2:
                                Logger.debug("EndRender", "encodeFramefromRgb32 called");
                                result = VideoEncoder.encodeFramefromRgb32(buf);
                                break;
                            case 3:
                                Logger.debug("EndRender", "encodeFramefromRgb24 called");
                                result = VideoEncoder.encodeFramefromRgb24(buf);
                                break;
                        }

                        frameCount++;
                        Logger.debug("JNIMsg", "output_frameCnt =" + frameCount);
                        outputTime += 0.04F;
                        outputTime = NumberUtils.roundFloat(outputTime, 2, BigDecimal.ROUND_HALF_UP);
                        Logger.debug("JNIMsg", "output_current_time2 =" + outputTime);

                        if (totalDuration > 0) {
                            // For example, (int)(2.5 * 1000) * 100 / (int)(10 * 1000) = 250000 /
                            // 10000 = 25 percent.
                            int progress = (int) (outputTime * 1000) * 100;
                            int total = (int) (totalDuration * 1000);

                            if (total > 0) {
                                try {
                                    int percent = progress / total;
                                    progressHandler.sendEmptyMessage(percent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.error("EndRender", "Error by zero");
                                }
                            } else {
                                Logger.error("EndRender_total", "total=zero==================");
                            }
                        }

                        // Stops at the end of the array even if more frames would be repeated.
                        if (frameCount >= frameSkipFlags.length) {
                            Logger.error("JNIMsg", "output_frameCnt overflow");
                            break;
                        }
                    }
                }

                if (totalDuration == 0) {
                    totalDuration = ClipListProvider.getTotalDuration();
                    Logger.debug("JNIMsg", "output_video_time:" + totalDuration);
                }

                // Moves the renderer to the next frame that needs drawing.
                renderer2.setTime(outputTime);

                // Done: the encoder is closed, VideoProvider.AbortEncoding is called, and the
                // encoded file and frame count go to VideoCreator for muxing. muxDone then freezes
                // both callbacks.
                if (outputTime >= totalDuration) {
                    Logger.debug("JNIMsg", "VideoEncoder.endEncode called");
                    VideoEncoder.endEncode();
                    Logger.debug("JNIMsg", "VideoProvider AbortEncoding");
                    VideoProvider.AbortEncoding();
                    Logger.debug("JNIMsg", "Start audio/video mux");
                    VideoCreator.createVideo(context, outputFilePath, MediaPaths.getEncodeFilePath(), frameCount);
                    isEncoding = false;
                    muxDone = true;
                } else if (!result) {
                    isOutputting = false;
                    Logger.debug("JNIMsg", "VideoEncoder.endEncode called");
                    VideoEncoder.endEncode();
                    Logger.debug("JNIMsg", "VideoProvider AbortEncoding");
                    VideoProvider.AbortEncoding();
                    isEncoding = false;

                    MediaPin.resetVideoFilePath();
                    resetPlayState();
                    Message msg = new Message();
                    msg.what = 22;
                    messageHandler.sendMessage(msg);
                    Logger.debug("JNIMsg", "resetVideoFilePath");
                }

                // Progress is posted after every exported frame, using the same integer percentage
                // as inside the repeat loop.
                if (totalDuration > 0) {
                    int progress = (int) (outputTime * 1000) * 100;
                    int total = (int) (totalDuration * 1000);

                    if (total > 0) {
                        try {
                            int percent = progress / total;
                            progressHandler.sendEmptyMessage(percent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.error("EndRender", "Error:total by zero");
                        }
                    } else {
                        Logger.error("EndRender_total", "total=zero=====================");
                    }
                }
            }
        }
    }

    /**
     * Switches to export. Quality must be set before updateOutputSize, since getBestOutSize reads
     * it. The flags must be computed before isOutputting is set, so setDuration never encodes
     * without them. The renderer is placed at 0 in Output mode and paused.
     */
    public void beginOutput(int quality) {
        setOutputQuality(quality);
        MediaPin.resetVideoFilePath();

        Logger.debug("ClearVideoPath", "MyView.BeginOutput");
        renderer2.setTime(0);
        renderer2.setMode(RenderMode.Output);
        updateOutputSize();
        renderer2.pause();
        unusedStartTime = 0;

        frameCount = 0;
        totalDuration = 0;
        outputTime = 0;
        // A node whose program is in this list does not by itself force a fresh frame.
        computeFrameFlags(new TimedEffect[]{
                FxManager.getFxById(context, 0), FxManager.getFxById(context, 1), FxManager.getFxById(context, 2), FxManager.getFxById(context, 1006),
                FxManager.getFxById(context, 8), FxManager.getFxById(context, 10), FxManager.getFxById(context, 11), FxManager.getFxById(context, 6),
                FxManager.getFxById(context, 7), FxManager.getFxById(context, 9), FxManager.getFxById(context, 4), FxManager.getFxById(context, 5)
        });

        frameCount = 0;
        isOutputting = true;
    }

    /**
     * Blanks the frame of every video pin; image pins keep their content.
     */
    public void clearVideoBuffers() {
        int clipCount = clipManager.count();

        for (int i = 0; i < clipCount; ++i) {
            MediaPin clip = clipManager.getItem(i);

            if (clip != null && clip.getMediaType() == MediaType.Video) {
                FxFrame frame = clip.getFrame();
                frame.clearFrame();
                Logger.debug("MyView", "clear buffer!!!!!!!");
            }
        }
    }

    /**
     * Negative targets are ignored. The stored target lets notifySeekComplete drop callbacks at
     * that exact time, while the actual seek goes 10 ms later.
     */
    public void seekVideo(int msec) {
        Logger.debug("VIDEOCONTROL", "seek MyView.seekVideo time:" + msec);
        if (msec >= 0) {
            lastSeekTime = msec;
            MediaPin.seekVideo(msec + 10);
        }
    }

    /**
     * Runs ExportRunnable on a new thread; nothing here joins or tracks that thread.
     */
    void startWorker() {
        Thread thread = new Thread(new ExportRunnable(this));
        thread.start();
    }

    /**
     * Sizes the renderer from getBestOutSize and records the scale against the view. With fast
     * seek the size is a square of the shorter side, so 720x1280 becomes 720x720.
     */
    public void updateOutputSize() {
        int[] widthAndHeight = getBestOutSize();

        scaleX = ((float) widthAndHeight[0]) / getWidth();
        scaleY = ((float) widthAndHeight[1]) / getHeight();
        StickerFx.setScreenSize(widthAndHeight[0], widthAndHeight[1]);

        if (!FxConfig.enableFastSeek) {
            renderer2.setSize(widthAndHeight[0], widthAndHeight[1]);
        } else {
            renderer2.setSize(Math.min(widthAndHeight[0], widthAndHeight[1]), Math.min(widthAndHeight[0], widthAndHeight[1]));
        }
    }

    /**
     * Returns to preview at time 0, then resumes the renderer.
     */
    public void resetPlayback() {
        resetPlayState();
        renderer2.resume();
    }

    /**
     * Ends any export in progress: it closes an open encode, clears muxDone, switches to Preview
     * mode, stops the pins, resets the renderer and parks it at 0.
     */
    public void resetPlayState() {
        MediaPin.resetVideoFilePath();
        Logger.debug("ClearVideoPath", "MyView.resetPlayState");
        isOutputting = false;
        if (isEncoding) {
            VideoEncoder.endEncode();
            VideoProvider.AbortEncoding();
            isEncoding = false;
        }
        muxDone = false;
        renderer2.setMode(RenderMode.Preview);
        resumeClips();
        stopRender();
        setRenderTime(0);
    }

    // 获取最佳的输出尺寸
    public int[] getBestOutSize() {
        // Picks the export size. It starts from the largest clip (rotation 90 or -90 swaps its
        // sides) fitted to the view's aspect, and caps that by the view. It then caps by 720x1280
        // portrait or 1280x720 landscape, and by 480 on the short side at quality 1. For example,
        // a 1080x1920 view with a 1080x1920 clip gives 720x1280, then 480x853, rounded to 480x856.
        // An empty clip list yields 0x0.
        screenMaxWidth = EditorActivity.screenWidth;
        screenMaxHeight = EditorActivity.screenHeight;

        Logger.debug("JNIMsg", "ScreenMaxWidth = " + screenMaxWidth);
        Logger.debug("JNIMsg", "ScreenMaxHeight = " + screenMaxHeight);

        viewWidth = getWidth();
        viewHeight = getHeight();

        try {
            double aspectRatio = (0.0f + viewWidth) / (0.0f + viewHeight);

            Logger.debug("JNIMsg", "ViewMaxWidth = " + viewWidth);
            Logger.debug("JNIMsg", "ViewMaxHeight = " + viewHeight);
            Logger.debug("JNIMsg", "aspect_ratio = " + aspectRatio);

            ArrayList<MediaClipEntity> clipList = mediaDatabase.getClipList();
            int clipCount = clipList.size();
            int videoWidth;
            int videoHeight;
            int videoRotation;
            int maxWidth = 0;
            int maxHeight = 0;

            Logger.debug("JNIMsg", "clip totoal num = " + clipCount);

            for (int i = 0; i < clipCount; ++i) {
                videoWidth = clipList.get(i).width;
                videoHeight = clipList.get(i).height;
                videoRotation = clipList.get(i).rotation;

                Logger.debug("JNIMsg", " the " + i + "clip videoWidth = " + videoWidth + "clip videoHeight = " + videoHeight);
                Logger.debug("JNIMsg", " the " + i + "clip rotation = " + videoRotation);

                if (videoRotation == 90 || videoRotation == -90) {
                    if (videoHeight > maxWidth) {
                        maxWidth = videoHeight;
                    }

                    if (videoWidth > maxHeight) {
                        maxHeight = videoWidth;
                    }
                } else {
                    if (videoWidth > maxWidth) {
                        maxWidth = videoWidth;
                    }

                    if (videoHeight > maxHeight) {
                        maxHeight = videoHeight;
                    }
                }
            }

            // Clip bounds round down to a multiple of 8. The derived sizes below round to the
            // nearest multiple with (x + 4) / 8 * 8, so 853 becomes 856 and 851 becomes 848.
            maxWidth = maxWidth / 8 * 8;
            maxHeight = maxHeight / 8 * 8;

            Logger.debug("JNIMsg", " the video max width =" + maxWidth + "max height = " + maxHeight);

            int WidthMaintainAspect = (int) (maxHeight * aspectRatio);
            int HeightMaintainAspect = (int) ((double) maxWidth / aspectRatio);

            WidthMaintainAspect = (WidthMaintainAspect + 4) / 8 * 8;
            HeightMaintainAspect = (HeightMaintainAspect + 4) / 8 * 8;

            Logger.debug("JNIMsg", " WidthMaintainAspect = " + WidthMaintainAspect);
            Logger.debug("JNIMsg", " HeightMaintainAspect = " + HeightMaintainAspect);

            // When maxWidth is within the width implied by maxHeight, maxHeight is used, and the
            // implied width replaces maxWidth if maxHeight exceeds its implied height. Otherwise
            // maxWidth is kept with its implied height.
            int fitWidth = maxWidth;
            int fitHeight = HeightMaintainAspect;

            if (maxWidth <= WidthMaintainAspect) {
                fitHeight = maxHeight;

                if (maxHeight > HeightMaintainAspect) {
                    fitWidth = WidthMaintainAspect;
                }
            }

            // A fit larger than the view on either side falls back to the view size.
            if (fitWidth <= viewWidth && fitHeight <= viewHeight) {
                outputWidth = fitWidth;
                outputHeight = fitHeight;
            } else {
                outputWidth = viewWidth;
                outputHeight = viewHeight;
            }

            double min_aspect_ratio = 9.0 / 16.0;
            double max_aspect_ratio = 16.0f / 9.0f;
            int MaxOutputWidth = 0;
            int MaxOutputHeight = 0;
            int MaxOutputWidthMaintainAspect = 0;
            int MaxOutputHeightMaintainAspect = 0;

            // The box is then narrowed to the view's aspect. Between 9:16 and 1:1 the width is
            // kept and the height derived, and below 9:16 the height is kept. At or above 16:9 the
            // width is kept, and between 1:1 and 16:9 the height is kept.
            if (aspectRatio <= 1.0) {
                MaxOutputWidth = 720;
                MaxOutputHeight = 1280;
            } else {
                MaxOutputWidth = 1280;
                MaxOutputHeight = 720;
            }

            Logger.debug("JNIMsg", " aspect_ratio = " + aspectRatio);
            Logger.debug("JNIMsg", " min_aspect_ratio = " + min_aspect_ratio);
            Logger.debug("JNIMsg", " max_aspect_ratio = " + max_aspect_ratio);

            if (aspectRatio <= 1.0 && aspectRatio >= min_aspect_ratio) {
                MaxOutputWidthMaintainAspect = MaxOutputWidth;
                MaxOutputHeightMaintainAspect = (int) (MaxOutputWidth / aspectRatio);
                MaxOutputHeightMaintainAspect = (MaxOutputHeightMaintainAspect + 4) / 8 * 8;
            } else if (aspectRatio <= 1.0 && aspectRatio < min_aspect_ratio) {
                MaxOutputHeightMaintainAspect = MaxOutputHeight;
                MaxOutputWidthMaintainAspect = (int) (MaxOutputHeight * aspectRatio);
                MaxOutputWidthMaintainAspect = (MaxOutputWidthMaintainAspect + 4) / 8 * 8;
            } else if (aspectRatio > 1.0 && aspectRatio >= max_aspect_ratio) {
                MaxOutputWidthMaintainAspect = MaxOutputWidth;
                MaxOutputHeightMaintainAspect = (int) (MaxOutputWidth / aspectRatio);
                MaxOutputHeightMaintainAspect = (MaxOutputHeightMaintainAspect + 4) / 8 * 8;
            } else if (aspectRatio > 1.0 && aspectRatio < max_aspect_ratio) {
                MaxOutputHeightMaintainAspect = MaxOutputHeight;
                MaxOutputWidthMaintainAspect = (int) (MaxOutputHeight * aspectRatio);
                MaxOutputWidthMaintainAspect = (MaxOutputWidthMaintainAspect + 4) / 8 * 8;
            }

            // A derived side never exceeds the box. For example, a 4:3 landscape view keeps height
            // 720 and derives width 960.
            if (MaxOutputHeightMaintainAspect > MaxOutputHeight) {
                MaxOutputHeightMaintainAspect = MaxOutputHeight;
            }

            if (MaxOutputWidthMaintainAspect > MaxOutputWidth) {
                MaxOutputWidthMaintainAspect = MaxOutputWidth;
            }

            Logger.debug("JNIMsg", " MaxOutputWidthMaintainAspect = " + MaxOutputWidthMaintainAspect);
            Logger.debug("JNIMsg", " MaxOutputHeightMaintainAspect = " + MaxOutputHeightMaintainAspect);

            // Exceeding the width bound takes the whole bounded size; otherwise exceeding the
            // height bound does. Both sides are replaced either way.
            if (outputWidth > MaxOutputWidthMaintainAspect) {
                outputWidth = MaxOutputWidthMaintainAspect;
                outputHeight = MaxOutputHeightMaintainAspect;
            } else if (outputHeight > MaxOutputHeightMaintainAspect) {
                outputHeight = MaxOutputHeightMaintainAspect;
                outputWidth = MaxOutputWidthMaintainAspect;
            }

            if (outputQuality == 1) {
                // The shorter side drops to 480 and the longer side keeps the ratio, truncated
                // before the final rounding.
                if (outputWidth <= outputHeight && outputWidth > 480) {
                    aspectRatio = (0.0f + outputHeight) / (0.0f + outputWidth);
                    outputWidth = 480;
                    outputHeight = (int) (outputWidth * aspectRatio);
                } else if (outputHeight <= outputWidth && outputHeight > 480) {
                    aspectRatio = (0.0f + outputWidth) / (0.0f + outputHeight);
                    outputHeight = 480;
                    outputWidth = (int) (outputHeight * aspectRatio);
                }
            }

            outputWidth = (outputWidth + 4) / 8 * 8;
            outputHeight = (outputHeight + 4) / 8 * 8;
        } catch (Exception ex) {
            outputWidth = (viewWidth + 4) / 8 * 8;
            outputHeight = (viewHeight + 4) / 8 * 8;
        }

        Logger.debug("JNIMsg", " the video output is set by outputWidth =" + outputWidth + "outputHeight = " + outputHeight);
        return new int[]{outputWidth, outputHeight};
    }

    public int getEditorState() {
        return editorState;
    }

    /**
     * Returns 0 when no renderer exists.
     */
    public float getRenderTime() {
        float t = 0;

        if (renderer2 != null) {
            t = renderer2.getTime();
        }

        return t;
    }

    /**
     * Resuming during export abandons it: resetPlayback returns to preview at time 0 before
     * resuming.
     */
    public void resumeRender() {
        if (renderer2 != null) {
            if (isOutputting) {
                resetPlayback();
            } else {
                renderer2.resume();
            }
        }
    }

    public void pauseRender() {
        if (renderer2 != null) {
            renderer2.pause();
        }
    }

    /**
     * Stops by resetting the renderer; setTime calls this when playback reaches the end.
     */
    public void stopRender() {
        if (renderer2 != null) {
            renderer2.reset();
        }
    }

    public boolean isPlaying() {
        boolean result = false;

        if (renderer2 != null) {
            result = renderer2.isPlaying();
        }

        return result;
    }

    /**
     * Returns the renderer's playing state, or false without a renderer. setTime uses it to keep
     * reporting progress while playing.
     */
    public boolean isAtEnd() {
        boolean result = false;

        if (renderer2 != null) {
            result = renderer2.isPlaying();
        }

        return result;
    }

    public void pauseClips() {
        // Delegates to the static MediaPin.pauseVideo.
        MediaPin.pauseVideo();
    }

    public void resumeClips() {
        // Delegates to MediaPin.stopVideo; resetPlayState calls it before resetting the renderer.
        MediaPin.stopVideo();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only takes and releases this object's lock; no frame data is handled here.
        synchronized (this) {
        }
    }

    public void setAllTransOnlyShowIndex(int index) {
        // Forwards the index to the track's applyTrackIndex.
        TitleTrack videoTrack = getVideoTrack();
        videoTrack.applyTrackIndex(index);
    }

    public void resetVideoFilePath() {
        // Skipped during export, so a failing setTime pass cannot reset the pins' video paths
        // mid-export.
        if (!isOutputting) {
            Logger.debug("ClearVideoPath", "MyView.resetVideoFilePath");
            MediaPin.resetVideoFilePath();
        }
    }

    public void setEditorState(int state) {
        editorState = state;
    }

    public void setOutputQuality(int which) {
        outputQuality = which;
    }

    public void setRenderTime(float time) {
        // Negative times are ignored. Setting needsRender makes the next setTime post progress
        // even while paused.
        if (time >= 0 && renderer2 != null) {
            renderer2.setTime(time);
            needsRender = true;
        }
    }

    public void setVideoMuteExt(boolean mute) {
        // Applies mute to the video pins of the nodes from the last setTime split. Image pins are
        // left alone, and errors are only printed.
        if (activeClips != null) {
            try {
                int activeCount = activeClips.size();

                for (int idx = 0; idx < activeCount; ++idx) {
                    FxNode node = activeClips.get(idx);
                    FxFrame target1 = node.getParam(0);
                    FxFrame target2 = node.getParam(1);
                    MediaPin clip1 = clipManager.findByTarget(target1);
                    MediaPin clip2 = clipManager.findByTarget(target2);

                    if (clip1 != null && MediaType.Video == clip1.getMediaType()) {
                        clip1.setMuteExt(mute);
                    }

                    if (clip2 != null && MediaType.Video == clip2.getMediaType()) {
                        clip2.setMuteExt(mute);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
