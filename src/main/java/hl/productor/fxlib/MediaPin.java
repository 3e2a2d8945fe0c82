/*
 * Turns one image or video clip into an FxFrame texture, once per rendered frame, through
 * prepareFromMode. For video preview it uses a static MediaPlayer that draws into a
 * SurfaceTexture; the frame-available callback raises frameUpdated under lock, and the render
 * thread then copies the frame into the pin's FxFrame. For video output it pulls decoded frames
 * from a static VideoProvider into the shared direct frameBuffer, matched to a 25 fps output
 * clock. Player, textures, provider, buffer and currentVideoFile are static, so they are shared by
 * every instance, and the singleton behind seekVideo/pauseVideo/stopVideo controls whichever
 * player was loaded last. clear() must run before output mode, because it allocates videoProvider
 * and frameBuffer, and setFrame must be called before prepareFromMode or applyRotation.
 */
package hl.productor.fxlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.provider.MediaStore;
import android.view.Surface;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;
import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;
import com.obrotix.videoshow.videoslide.graphics.GraphicUtil;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.TimeUtil;
import hl.productor.export.VideoRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Implements the player and SurfaceTexture listeners itself, so a single object both receives
 * decoder callbacks and consumes their results in prepareFromMode; each instance registers itself
 * with InitRegistry on construction.
 */
@SuppressLint("NewApi")
public class MediaPin
        implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, Initializable {

    /**
     * Shared by all instances: loadPreviewVideo replaces it, and stopPlayer, stopPlayback,
     * pauseVideoInstance and isVideoPlaying may set it to null, so every use checks for null
     * first.
     */
    static MediaPlayer player = null;
    /**
     * Receives the player's decoded frames into the external texture of frameTexture; its
     * frame-available callback is onFrameAvailable.
     */
    static SurfaceTexture surfaceTexture = null;
    /**
     * Wraps the external OES texture id that surfaceTexture writes into; preview mode draws it
     * into frame. loadPreviewVideo replaces it with a new texture on every load.
     */
    static FxFrame frameTexture = null;
    /**
     * Built by initGl together with quad.
     */
    static ShaderProgram shaderProgram = null;
    static QuadMesh quad = null;
    /**
     * Selects the branch taken in prepareFromMode and in initialize; Unknown takes neither branch.
     */
    MediaType mediaType = MediaType.Unknown;
    String path = "";
    /**
     * Decoded lazily by loadPreviewImage; it is recycled and set to null only after a successful
     * upload, so a failed upload is retried with the same bitmap.
     */
    Bitmap previewBitmap = null;
    FxFrame frame = null;
    boolean ready = false;
    /**
     * Becomes true once the image reaches frame, which stops later prepareFromMode calls from
     * decoding or uploading it again.
     */
    boolean bitmapUpdated = false;
    /**
     * Filled by surfaceTexture.getTransformMatrix for every latched video frame and passed to the
     * draw calls.
     */
    float[] transformMatrix = new float[16];
    /**
     * Guarded by lock: set on the callback thread by onFrameAvailable and cleared on the render
     * thread after the frame is consumed.
     */
    boolean frameUpdated = false;
    boolean textureReady = true;
    Bitmap backgroundBitmap = null;
    /**
     * Rotation applied to frame; loadPreviewImage overwrites it with the image's own rotation
     * unless rotationLocked is set.
     */
    int rotateDegree = 0;
    boolean rotationLocked = false;
    /**
     * Frame size reported by videoProvider in output mode; it tells the upload calls how to read
     * the pixels in frameBuffer.
     */
    int previewWidth = 0;
    int previewHeight = 0;
    /**
     * Kept in the range 0 to 1 by setVolume, and used by applyMute whenever sound is not muted.
     */
    float volume = 1.0f;
    /**
     * Set when videoProvider.nextFrame returns false; while it is set, output mode decodes nothing
     * more for this clip, and it is cleared when a new path is loaded.
     */
    boolean outputEnded = false;
    /**
     * Counts output frames of the current clip; frameCounter * 0.04 is the output timestamp in
     * seconds, so frame 1 is at 0.04 s and frame 25 at 1.0 s.
     */
    public int frameCounter = 0;
    public int frameIndex = 0;
    /**
     * Trim bounds in seconds. They are read without a null check when output mode loads a new
     * path, and by seekToTrimStart, so a range must be set first.
     */
    public MediaClipEntity trimRange = null;

    FxFrame thumbFrame = new FxFrame();
    /**
     * Monitor shared by onFrameAvailable and prepareFromMode, so that frameUpdated is never tested
     * and cleared while a callback sets it.
     */
    Integer lock = 0;
    Integer secondaryLock = 0;
    /**
     * Seconds between source frames, 1 / fps: about 0.0333 at 30 fps and 0.0417 at 24 fps. It
     * decides which output decoding strategy runs.
     */
    double timeStep;
    /**
     * noDataCount and hasDataCount drive the first-play watchdog in preview mode: preview calls
     * that found no frame, and frames received since load.
     */
    int noDataCount = 0;
    int hasDataCount = 0;
    /**
     * True from loading a new preview clip until two frames have arrived or the watchdog gives up.
     */
    boolean videoFirstPlay = false;
    long startTimeMillis = 0;
    boolean muted = false;

    /**
     * Created once by clear() and used only in output mode.
     */
    static VideoProvider videoProvider = null;
    /**
     * Allocated once by clear() with alignedHeight * maxWidth * 2 + 128 bytes: 1088 * 1920 * 2 +
     * 128 = 4,178,048. Each nextFrame call overwrites it, and it is read by the upload calls.
     */
    public static ByteBuffer frameBuffer = null;
    /**
     * Path of the clip currently loaded. prepareFromMode compares it to path with != on
     * references, so only the identical String object counts as already loaded.
     */
    public static String currentVideoFile = "";
    /**
     * Dimensions used only to size frameBuffer.
     */
    static int alignedHeight = 1088;
    static int maxWidth = 1920;

    /**
     * Every instance, including the one getInstance creates, registers itself here.
     */
    public MediaPin() {
        Logger.debug("MediaPin", "MediaPin construct");
        InitRegistry.register(this);
    }

    /**
     * Returns a decode sample size from two integer ratios: the image's long side over the
     * editor's long side, and the short side over the short side. Each ratio is at least 1, and
     * the smaller one is returned. Example: 4000x3000 against an editor of 1280x720 gives
     * 4000/1280=3 and 3000/720=4, so the result is 3. If the raw size is 0x0, because reading the
     * image info failed, both ratios become 1.
     */
    public static int calculateSampleSize(int rawWidth, int rawHeight) {
        int bigSide = Math.max(rawWidth, rawHeight);
        int smallSize = Math.min(rawWidth, rawHeight);
        int bigEditor = Math.max(EditorActivity.baseWidth,
                EditorActivity.lastTrans);
        int smallEditor = Math.min(EditorActivity.baseWidth,
                EditorActivity.lastTrans);
        int v1 = 1;
        int v2 = 1;
        // This guard keeps the ratio at 1 while the editor size is still zero, avoiding a division
        // by zero.
        if (bigEditor > 0) {
            v1 = bigSide / bigEditor;
            if (v1 == 0) {
                v1 = 1;
            }
        }
        if (smallEditor > 0) {
            v2 = smallSize / smallEditor;
            if (v2 == 0) {
                v2 = 1;
            }
        }

        // Taking the smaller ratio keeps each side, divided by it, no smaller than the editor's
        // matching side: 4000/3=1333 ≥ 1280 and 3000/3=1000 ≥ 720.
        return Math.min(v1, v2);
    }

    /**
     * Created lazily by getInstance and dropped by clear, so the next static call makes a fresh
     * instance.
     */
    public static MediaPin instance = null;

    /**
     * Lazy singleton used by the static helpers. Because player is static, those helpers act on
     * whatever player any instance loaded last.
     */
    public static MediaPin getInstance() {
        if (null == instance) {
            instance = new MediaPin();
        }
        return instance;
    }

    /**
     * seekTime is in milliseconds, as passed to MediaPlayer.seekTo; values of 0 or less are
     * ignored by seekTo.
     */
    public static void seekVideo(int seekTime) {
        Logger.debug("MediaPin",
                "seekVideo MediaPin.seekVideoStatic(int) entry "
                        + "player:" + player);
        MediaPin fxMedia = MediaPin.getInstance();
        fxMedia.seekTo(seekTime);
    }

    /**
     * Stops and releases the shared player, then sets it to null so later calls see that no player
     * exists.
     */
    public static void stopPlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: the player reports completion through onSeekComplete, which forwards it to
     * VideoRenderer.
     */
    private void seekTo(int seekTime) {
        if (player == null) {
            return;
        }

        if (seekTime > 0) {
            try {
                Logger.debug("MediaPin",
                        "prepared: MediaPin.seekVideo2 player2:"
                                + player + " seekTime:" + seekTime);
                player.seekTo(seekTime);
            } catch (Exception e) {
                Logger.debug("MediaPin",
                        "MediaPin.seekVideo2 player3:" + player);
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares for a fresh session. Clearing currentVideoFile makes the next prepareFromMode
     * reload its clip, and the player and singleton are dropped. The provider and buffer are
     * allocated only the first time and survive later clears.
     */
    public static void clear() {
        resetVideoFilePath();
        Logger.debug("ClearVideoPath", "MediaPin.clear");
        stopPlayer();
        instance = null;
        if (videoProvider == null) {
            videoProvider = new VideoProvider();
        }
        if (frameBuffer == null) {
            frameBuffer = ByteBuffer.allocateDirect(alignedHeight
                    * maxWidth * 2 + 128).order(ByteOrder.nativeOrder());
        }
    }

    /**
     * After this, output mode treats the next path as a first load and skips
     * VideoProvider.AbortEncoding.
     */
    public static void resetVideoFilePath() {
        Logger.debug("ClearVideoPath", "MediaPin.resetVideoFilePath");
        currentVideoFile = "";
    }

    static public void pauseVideo() {
        Logger.debug("MediaPin",
                "BlackScreen-MediaPin.pauseVideoStatic entry ");
        MediaPin fxMedia = MediaPin.getInstance();
        fxMedia.pauseVideoInstance();
    }

    static public void stopVideo() {
        Logger.debug("MediaPin",
                "BlackScreen-MediaPin.stopVideoStatic entry " + "player1:"
                        + player);

        MediaPin fxMedia = MediaPin.getInstance();
        fxMedia.stopPlayback();
    }

    /**
     * Sets player to null even when stop or release throws, so no later call reuses a player in a
     * broken state.
     */
    private void stopPlayback() {
        Logger.debug("MediaPin",
                "BlackScreen-MediaPin.stopVideo entry " + "player1:" + player);
        if (player != null) {
            Logger.debug("MediaPin",
                    "BlackScreen-MediaPin.stopVideo entry " + "player2:"
                            + player);
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                Logger.debug("MediaPin",
                        "BlackScreen-MediaPin.stopVideo entry " + "player2:"
                                + player);
                e.printStackTrace();
                player = null;
            }
        }
    }

    /**
     * Values outside 0..1 are ignored rather than clamped. A new volume takes effect on the next
     * applyMute call that runs with sound not muted.
     */
    public void setVolume(float vol) {
        if (vol >= 0 && vol <= 1.0f) {
            volume = vol;
        }
    }

    public void setTrimRange(MediaClipEntity range) {
        trimRange = range;
    }

    public void setFrame(FxFrame frame) {
        this.frame = frame;
    }

    public void setMediaType(MediaType type) {
        mediaType = type;
    }

    public void setPath(String src) {
        path = src;
    }

    /**
     * Writes both keys to the private "export" preferences with a synchronous commit. Image output
     * stores the image path there, and video output stores nulls.
     */
    void saveExportPaths(String preImagePath, String backgroundPath) {
        FourVideoApplication nsApp = FourVideoApplication
                .getInstance();
        SharedPreferences appInfo = nsApp.getSharedPreferences("export",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appInfo.edit();
        editor.putString("export_pre_image_path", preImagePath);
        editor.putString("export_jni_image_path", backgroundPath);
        editor.commit();
    }

    /**
     * Per-frame entry point; it must run on the GL thread, because it uploads textures, creates
     * players and calls updateTexImage. It returns false when thumbFrame or frame is invalid, when
     * uploading the image background fails, or while a preview video waits for its first frames.
     * Otherwise it returns true, including after output has ended.
     */
    public boolean prepareFromMode(RenderMode mode) {
        if (thumbFrame.isValid() == false) {
            return false;
        }
        if (frame.isValid() == false) {
            return false;
        }

        // For an image, the first call decodes and the next step uploads. Once bitmapUpdated is
        // true, later calls only set the playback speed.
        if (mediaType == MediaType.Image) {
            TimeUtil.markStart();
            FxConfig.setPlaybackSpeed(1);
            // Decode only when nothing is decoded yet and nothing has been uploaded.
            if (bitmapUpdated == false && previewBitmap == null) {
                Logger.debug(
                        "MediaPin",
                        "PrepareFromMode bitmap_updated:" + bitmapUpdated
                                + " previewBitmap:" + previewBitmap);
                if (mode == RenderMode.Output) {
                    saveExportPaths(path, null);
                }

                loadPreviewImage();
                Logger.debug("MediaPin", "PrepareFromMode rotation:" + rotateDegree);
                Logger.debug("MediaPin",
                        "PrepareFromMode timeGap:" + TimeUtil.elapsedMillis());
            }
            // If decoding produced no bitmap, this is skipped and the call still returns true with
            // frame left as it was.
            if (bitmapUpdated == false && previewBitmap != null) {

                Bitmap thumbBitmap = null;
                // The thumbnail is 30x30, so the blur radius is 30 / 20 = 1. The result is
                // composed onto the transparent editor bitmap and uploaded to thumbFrame, which
                // becomes frame's parent.
                if (FxConfig.enableWatermark) {
                    // blurred, dimmed thumbnail used as the background behind the image
                    Bitmap thumbBitmap_temp = ThumbnailUtils.extractThumbnail(
                            previewBitmap, 30, 30);
                    thumbBitmap_temp = GraphicUtil.gaussianBlur(
                            thumbBitmap_temp,
                            thumbBitmap_temp.getWidth() / 20, true);
                    thumbBitmap_temp = GraphicUtil.adjustBrightness(
                            thumbBitmap_temp, 0.8f, 1.0f, 0.5f, 0, true);
                    Bitmap pinBitmap = EditorActivity.getTransparentBitmap();
                    thumbBitmap = FileUtils.composeOnBackground(thumbBitmap_temp,
                            pinBitmap, true);

                    bitmapUpdated = thumbFrame.updateFromBitmap(thumbBitmap,
                            false);
                    // On failure the background is freed and false is returned. bitmapUpdated
                    // stays false and previewBitmap is kept, so the next call retries.
                    if (false == bitmapUpdated) {
                        if (!thumbBitmap.isRecycled()) {
                            thumbBitmap.recycle();
                            Logger.debug("MediaPin",
                                    "PrepareFromMode bkBitmap.isRecycled()~");
                        }
                        System.gc();
                        return false;
                    }
                    frame.setParent(thumbFrame);
                }
                // A bitmap whose config is null takes the other branch, which uploads an ARGB_8888
                // copy and recycles that copy right away.
                if(previewBitmap.getConfig()!=null){
                    // Without fast seek, the whole bitmap is uploaded. With fast seek, a centered
                    // square of side min(width, height) is drawn. Example: a 1920x1080 bitmap
                    // gives an offset of (1920-1080)/2=420 and a side of 1080. At rotation 0 or
                    // 180 the offset goes to the x argument for landscape; at other rotations it
                    // goes to the y argument.
                    if(!FxConfig.enableFastSeek){
                        bitmapUpdated = frame.updateFromBitmap(previewBitmap, true);
                    }else{
                        Logger.debug("MediaPin", "bitmap size:" + previewBitmap.getWidth() + "x" + previewBitmap.getHeight());
                        Logger.debug("MediaPin:", "frame.getRotation() =" + frame.getRotation());
                        if(0 != frame.getRotation() && 180 != frame.getRotation()){
                            if(previewBitmap.getWidth() > previewBitmap.getHeight()){
                                frame.drawBitmap(previewBitmap, 0, (previewBitmap.getWidth() - previewBitmap.getHeight()) / 2, previewBitmap.getHeight(), previewBitmap.getHeight());
                            }else{
                                frame.drawBitmap(previewBitmap, (previewBitmap.getHeight() - previewBitmap.getWidth()) / 2, 0, previewBitmap.getWidth(), previewBitmap.getWidth());
                            }
                        }else{
                            if(previewBitmap.getWidth() > previewBitmap.getHeight()){
                                frame.drawBitmap(previewBitmap, (previewBitmap.getWidth() - previewBitmap.getHeight()) / 2, 0, previewBitmap.getHeight(), previewBitmap.getHeight());
                            }else{
                                frame.drawBitmap(previewBitmap, 0, (previewBitmap.getHeight() - previewBitmap.getWidth()) / 2, previewBitmap.getWidth(), previewBitmap.getWidth());
                            }
                        }
                        // In the fast-seek path the upload counts as done without a result check.
                        bitmapUpdated = true;
                    }

                }else{
                    Bitmap bitmapTmpRGB8888 = previewBitmap.copy(
                            Bitmap.Config.ARGB_8888, true);
                    if(!FxConfig.enableFastSeek){
                        bitmapUpdated = frame.updateFromBitmap(bitmapTmpRGB8888, true);
                    }else{
                        // Same square choice as above, applied to the ARGB_8888 copy.
                        if(0 != frame.getRotation() && 180 != frame.getRotation()){
                            if(bitmapTmpRGB8888.getWidth() > bitmapTmpRGB8888.getHeight()){
                                frame.drawBitmap(bitmapTmpRGB8888, 0, (bitmapTmpRGB8888.getWidth() - bitmapTmpRGB8888.getHeight()) / 2, bitmapTmpRGB8888.getHeight(), bitmapTmpRGB8888.getHeight());
                            }else{
                                frame.drawBitmap(bitmapTmpRGB8888, 0, (bitmapTmpRGB8888.getHeight() - bitmapTmpRGB8888.getWidth()) / 2, bitmapTmpRGB8888.getWidth(), bitmapTmpRGB8888.getWidth());
                            }
                        }else{
                            if(bitmapTmpRGB8888.getWidth() > bitmapTmpRGB8888.getHeight()){
                                frame.drawBitmap(bitmapTmpRGB8888, (bitmapTmpRGB8888.getWidth() - bitmapTmpRGB8888.getHeight()) / 2, 0, bitmapTmpRGB8888.getHeight(), bitmapTmpRGB8888.getHeight());
                            }else{
                                frame.drawBitmap(bitmapTmpRGB8888, (bitmapTmpRGB8888.getHeight() - bitmapTmpRGB8888.getWidth()) / 2, 0, bitmapTmpRGB8888.getWidth(), bitmapTmpRGB8888.getWidth());
                            }
                        }
                        bitmapUpdated = true;
                    }
                    if (!bitmapTmpRGB8888.isRecycled()) {
                        bitmapTmpRGB8888.recycle();
                    }
                }

                Logger.debug("MediaPin",
                        "PrepareFromMode path:" + path);

                Logger.debug("MediaPin",
                        "PrepareFromMode updateFromBitmap~");

                // thumbBitmap is non-null only when the watermark background was built above,
                // which is why this check also tests enableWatermark.
                if (FxConfig.enableWatermark && !thumbBitmap.isRecycled()) {
                    thumbBitmap.recycle();
                    Logger.debug("MediaPin",
                            "PrepareFromMode bkBitmap.isRecycled()~");
                }

                // The source is freed only after a successful upload, so a failed upload can be
                // retried from the same bitmap.
                if (bitmapUpdated) {
                    if (!previewBitmap.isRecycled()) {
                        previewBitmap.recycle();
                        Logger.debug("MediaPin",
                                "PrepareFromMode previewBitmap.isRecycled()~");
                    }
                    previewBitmap = null;
                }
                System.gc();
            }
        }
        else if (mediaType == MediaType.Video) {
            // Preview: the clip plays through the MediaPlayer, and each call copies the newest
            // decoded frame, if there is one, into frame.
            if (mode == RenderMode.Preview) {
                FxConfig.setPlaybackSpeed(2);
                Logger.debug("MediaPin",
                        "video source1:" + path + " currentVideoFile1:"
                                + currentVideoFile);
                // A new clip resets the watchdog counters and reloads the player. frame is cleared
                // so the previous clip's picture does not show while the new one starts.
                if (path != currentVideoFile) {
                    videoFirstPlay = true;
                    hasDataCount = 0;
                    noDataCount = 0;
                    frameIndex = 0;
                    startTimeMillis = TimeUtil.now();
                    Logger.debug("MediaPin",
                            "video source2:" + path + " currentVideoFile2:"
                                    + currentVideoFile);
                    currentVideoFile = path;
                    loadPreviewVideo();

                    frame.clearFrame();
                    // Builds the same blurred background from the video's micro thumbnail; if no
                    // thumbnail can be made, no background is set.
                    if (FxConfig.enableWatermark) {
                        Bitmap videoThumbBitmap = ThumbnailUtils
                                .createVideoThumbnail(currentVideoFile,
                                        MediaStore.Video.Thumbnails.MICRO_KIND);
                        if (null != videoThumbBitmap) {
                            Bitmap bkBitmap = FileUtils.composeOnBackground(
                                    GraphicUtil
                                            .adjustBrightness(
                                                    GraphicUtil.gaussianBlur(
                                                            videoThumbBitmap,
                                                            videoThumbBitmap
                                                                    .getWidth() / 20,
                                                            true), 0.8f, 1.0f,
                                                    0.5f, 0, true),
                                    EditorActivity.getTransparentBitmap(),
                                    true);
                            bitmapUpdated = thumbFrame.updateFromBitmap(
                                    bkBitmap, false);
                            frame.setParent(thumbFrame);
                            if (!bkBitmap.isRecycled()) {
                                bkBitmap.recycle();
                                Logger.debug("MediaPin",
                                        "PrepareFromMode bkBitmap.isRecycled()~");
                            }
                            if (!videoThumbBitmap.isRecycled()) {
                                videoThumbBitmap.recycle();
                                Logger.debug("MediaPin",
                                        "PrepareFromMode videoThumbBitmap.isRecycled()~");
                            }
                        }
                        System.gc();
                    }
                }
                // Counts preview calls for this clip; it is reset to 0 on load and on watchdog
                // reload.
                frameIndex++;

                synchronized (lock) {
                    Logger.debug("MediaPin",
                            "BlackScreen-MediaPin.PrepareFromMode isUpdated:"
                                    + frameUpdated + " isVideoFirstPlay:"
                                    + videoFirstPlay + " noVideoDataTimes:"
                                    + noDataCount + " hasVideoDataTimes:"
                                    + hasDataCount);
                    // If the player was released after a frame arrived, the pending flag is
                    // dropped, because the draw below reads the video size from player.
                    if (frameUpdated && player == null) {
                        frameUpdated = false;
                    }
                    if (frameUpdated) {
                        // Latches the newest decoded frame into frameTexture; this must run on the
                        // thread that owns the GL context.
                        surfaceTexture.updateTexImage();

                        int videoWidth;
                        int videoHeight;
                        surfaceTexture.getTransformMatrix(transformMatrix);
                        videoWidth = player.getVideoWidth();
                        videoHeight = player.getVideoHeight();
                        frame.setRotation(0.0f);
                        // Without fast seek the whole frame is drawn; with it, a centered square
                        // is drawn. Example: 1280x720 gives an x offset of (1280-720)/2=280 and a
                        // side of 720.
                        if(!FxConfig.enableFastSeek){
                            frame.drawWithMatrix(frameTexture, transformMatrix, videoWidth, videoHeight);
                        }else{
                            Logger.debug("MediaPin", "video size: " + " " + videoWidth + "x" + videoHeight);
                            if(videoHeight >= videoWidth){
                                frame.drawOverlay(frameTexture, transformMatrix, videoWidth, videoHeight, 0, (videoHeight - videoWidth) / 2, videoWidth, videoWidth);
                            }else{
                                frame.drawOverlay(frameTexture, transformMatrix, videoWidth, videoHeight, (videoWidth - videoHeight) / 2, 0, videoHeight, videoHeight);
                            }
                        }

                        frameUpdated = false;

                        // Two delivered frames end the first-play state and reset the no-data
                        // count.
                        hasDataCount += 1;
                        if (hasDataCount > 1) {
                            videoFirstPlay = false;
                            noDataCount = 0;
                        }
                    }
                    else {
                        // The post-increment makes the reload happen on the 31st frameless call in
                        // a row. After the reload videoFirstPlay is false, so later frameless
                        // calls return true and keep frame's old content.
                        if (videoFirstPlay) {
                            // reload the video if no frame arrived after 30 attempts
                            if (noDataCount++ >= 30) {
                                noDataCount = 0;
                                hasDataCount = 0;
                                videoFirstPlay = false;
                                loadPreviewVideo();
                                frameIndex = 0;
                            }
                            return false;
                        }
                    }
                }
            }
            else if (mode == RenderMode.Output) {

                // Incremented before the path check; a new clip resets it to 1, so its first
                // output timestamp is 0.04 s.
                frameCounter++;
                Logger.debug("JNIMsg",
                        "frame_counter = " + frameCounter + " source:"
                                + path + " currentVideoFile:"
                                + currentVideoFile + " outputend:"
                                + outputEnded);

                if (path != currentVideoFile) {
                    frameCounter = 1;
                    if (outputEnded) {
                        outputEnded = false;
                    }
                    // A previous encode is aborted only when a clip was already loaded in this
                    // session.
                    if (currentVideoFile != "") {
                        VideoProvider.AbortEncoding();
                    }
                    saveExportPaths(null, null);
                    videoProvider.loadFromFile(path);
                    currentVideoFile = path;
                    Logger.debug("JNIMsg",
                            "trimStartTime = " + trimRange.trimStartTime
                                    + " second");
                    if (FxConfig.enableWatermark) {
                        Bitmap videoThumbBitmap = ThumbnailUtils
                                .createVideoThumbnail(currentVideoFile,
                                        MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (null != videoThumbBitmap) {
                            Bitmap bkBitmap = FileUtils.composeOnBackground(
                                    GraphicUtil
                                            .adjustBrightness(
                                                    GraphicUtil.gaussianBlur(
                                                            videoThumbBitmap,
                                                            videoThumbBitmap
                                                                    .getWidth() / 20,
                                                            true), 0.8f, 1.0f,
                                                    0.5f, 0, true),
                                    EditorActivity.getTransparentBitmap(),
                                    true);
                            thumbFrame.updateFromBitmap(bkBitmap, false);
                            frame.setParent(thumbFrame);
                            if (!bkBitmap.isRecycled()) {
                                bkBitmap.recycle();
                                Logger.debug("MediaPin",
                                        "PrepareFromMode bkBitmap.isRecycled()~");
                            }
                            if (!videoThumbBitmap.isRecycled()) {
                                videoThumbBitmap.recycle();
                                Logger.debug("MediaPin",
                                        "PrepareFromMode videoThumbBitmap.isRecycled()~");
                            }
                        }
                    }

                    // Trim times are in seconds; 0 or less leaves that end of the clip untrimmed.
                    if (trimRange.trimStartTime > 0) {
                        Logger.debug("JNIMsg", "SetStartTime to "
                                + trimRange.trimStartTime + " second");
                        videoProvider.SetStartTime(trimRange.trimStartTime);
                    }
                    if (trimRange.trimEndTime > 0) {
                        videoProvider.SetEndTime(trimRange.trimEndTime);
                    }
                    previewWidth = videoProvider.getWidth();
                    previewHeight = videoProvider.getHeight();
                    timeStep = (double) 1 / videoProvider.getFPS();
                    Logger.debug("JNIMsg", "videoTimeStep = " + timeStep);
                    int videoRotation = videoProvider.getVideoRotation();
                    Logger.debug("JNIMsg", "outputend = " + outputEnded);
                    // Output rotation comes from the video's own metadata, not from rotateDegree.
                    frame.setRotation(videoRotation);
                    System.gc();
                }

                if (!outputEnded) {
                    boolean success = false;
                    float DecoderPreviousTimeStamp = 0;
                    float OutputTimeStamp = 0;
                    float DecoderTimeStamp = 0;
                    // For sources at 25 fps or faster, frames are decoded and dropped until one
                    // reaches the output timestamp, and that frame is uploaded. An exactly 25 fps
                    // source takes the else branch, since 0.04f widens to just under 0.04. Example
                    // at 50 fps: with frameCounter 3 the target is 0.12 s, so frames at 0.10 and
                    // 0.10-earlier are dropped and the 0.12 s frame is uploaded. End of stream
                    // stops the loop with no upload.
                    if (timeStep <= 0.04f) {
                        // decode until the decoder catches up with the 25 fps output clock
                        do {
                            OutputTimeStamp = frameCounter * 0.04f;
                            if (videoProvider.nextFrame(frameBuffer)) {
                                DecoderTimeStamp = videoProvider
                                        .getCurrentTimeStamp();
                                Logger.debug("JNIMsg", "DecoderTimeStamp = "
                                        + DecoderTimeStamp);
                                if (DecoderTimeStamp >= OutputTimeStamp) {
                                    Logger.debug("JNIMsg",
                                            "OutputTimeStamp = "
                                                    + OutputTimeStamp);
                                    Logger.debug("JNIMsg",
                                            "successful output DecoderTimeStamp = "
                                                    + DecoderTimeStamp);
                                    if (!FxConfig.enableFastSeek) {
                                        frame.updateFromBuffer(previewWidth,
                                                previewHeight, frameBuffer);
                                    } else {
                                        Logger.debug("MediaPin", "video size:" + previewWidth + "x" + previewHeight);
                                        // Same centered-square choice as for images. For rotations
                                        // other than 0 or 180, the offset goes to the y argument.
                                        // Example: 1920x1080 gives an offset of 420 and a side of
                                        // 1080.
                                        if(0 != videoProvider.getVideoRotation() && 180 != videoProvider.getVideoRotation()){
                                            if(previewHeight >= previewWidth){
                                                frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, 0, (previewHeight - previewWidth) / 2, previewWidth, previewWidth);
                                            }else{
                                                frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, 0, (previewWidth - previewHeight) / 2, previewHeight, previewHeight);
                                            }
                                        }else{
                                            if(previewHeight >= previewWidth) {
                                                frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, (previewHeight - previewWidth) / 2, 0, previewWidth, previewWidth);
                                            }else {
                                                frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, (previewWidth - previewHeight) / 2, 0, previewHeight, previewHeight);
                                            }
                                        }
                                    }
                                    success = true;
                                }

                            } else {
                                outputEnded = true;
                                Logger.debug("JNIMsg", "outputend is set to be true!");
                                success = true;
                                Logger.debug("JNIMsg",
                                        "meet output end DecoderTimeStamp = "
                                                + DecoderTimeStamp);
                            }

                        } while (!success);
                    } else {
                        // For slower sources, at most one frame is decoded per output frame, and
                        // only once the output clock passes the previous decoder timestamp.
                        // Otherwise frame keeps its last picture, which repeats it. Example:
                        // previous stamp 0.0667 s; output frame 1 (0.04 s) skips, and output frame
                        // 2 (0.08 s) decodes.
                        DecoderPreviousTimeStamp = videoProvider
                                .getPreviousTimeStamp();
                        OutputTimeStamp = frameCounter * 0.04f;
                        Logger.debug("JNIMsg",
                                "DecoderPreviousTimeStamp = "
                                        + DecoderPreviousTimeStamp);
                        Logger.debug("JNIMsg", "OutputTimeStamp = "
                                + OutputTimeStamp);
                        if (OutputTimeStamp > DecoderPreviousTimeStamp) {
                            if (videoProvider.nextFrame(frameBuffer)) {
                                Logger.debug(
                                        "JNIMsg",
                                        "OutputTimeStamp > DecoderPreviousTimeStamp Decode One frame DecoderTimeStamp = "
                                                + videoProvider
                                                .getCurrentTimeStamp());
                                if (!FxConfig.enableFastSeek) {
                                    frame.updateFromBuffer(previewWidth,
                                            previewHeight, frameBuffer);
                                } else {
                                    Logger.debug("MediaPin", "video size:" + previewWidth + "x" + previewHeight);
                                    if(0 != videoProvider.getVideoRotation() && 180 != videoProvider.getVideoRotation()){
                                        if(previewHeight >= previewWidth){
                                            frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, 0, (previewHeight - previewWidth) / 2, Math.min(previewWidth, previewHeight), Math.min(previewWidth, previewHeight));
                                        }else{
                                            frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, 0, (previewWidth - previewHeight) / 2, Math.min(previewWidth, previewHeight), Math.min(previewWidth, previewHeight));
                                        }
                                    }else{
                                        if(previewHeight >= previewWidth) {
                                            frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, (previewHeight - previewWidth) / 2, 0, Math.min(previewWidth, previewHeight), Math.min(previewWidth, previewHeight));
                                        }else {
                                            frame.uploadBuffer(frameBuffer, previewWidth, previewHeight, (previewWidth - previewHeight) / 2, 0, Math.min(previewWidth, previewHeight), Math.min(previewWidth, previewHeight));
                                        }
                                    }
                                }
                            } else {
                                // Unlike the loop above, end of stream here leaves frame showing
                                // the last decoded picture.
                                outputEnded = true;
                                Logger.debug("JNIMsg", "outputend is set to be true!");
                                Logger.debug("JNIMsg",
                                        "meet output end DecoderTimeStamp = "
                                                + DecoderTimeStamp);
                            }
                        } else {
                            Logger.debug("JNIMsg", "skip one frame ");
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Once muted is set it overrides the argument. appliedMute caches the last state sent to the
     * player: a repeated mute is skipped, but an unmute is reapplied on every call, which picks up
     * volume changes. Example: with appliedMute true, applyMute(true) does nothing and
     * applyMute(false) sets volume.
     */
    public void applyMute(boolean mute) {
        if (null == player) {
            return;
        }
        if (muted) {
            mute = muted;
        }
        if (!appliedMute || (appliedMute != mute)) {
            appliedMute = mute;
            try {
                if (mute) {
                    player.setVolume(0, 0);
                } else {
                    player.setVolume(volume, volume);
                }
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            }
        }
    }
    /**
     * Starts true; onPrepared sets it to false so the first applyMute always reaches the new
     * player.
     */
    private boolean appliedMute = true;
    /**
     * Records the mute flag only while a player exists, and applies it right away.
     */
    public void setMuteExt(boolean mute) {
        Logger.debug("MediaPin",
                "BlackScreen-MediaPin.setVideoMuteExt entry player1:"
                        + player);
        if (player != null) {
            muted = mute;
            applyMute(muted);
        }
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public FxFrame getFrame() {
        return frame;
    }

    public void setRotation(boolean locked, int deg) {
        rotationLocked = locked;
        rotateDegree = deg;
        applyRotation();
    }

    /**
     * Requires frame to be set, because the rotation is stored on the FxFrame.
     */
    public void applyRotation() {
        FxFrame frame = getFrame();
        frame.setRotation(rotateDegree);
    }

    /**
     * Runs on the GL thread through initialize for video pins. It assembles the shader sources and
     * builds the quad, then creates an external OES texture with nearest minification, linear
     * magnification and repeat wrapping. Finally it marks the pin ready. loadPreviewVideo later
     * replaces this texture with a new one.
     */
    void initGl() {
        String vsh = "";
        String fsh = "";

        vsh += "uniform mat4 video_matrix; ";
        vsh += "void main(){\n";
        vsh += "vec4 pos=vec4(hlv_position.xyz,1);\n";
        vsh += "pos.z*=0.001;\n";
        vsh += "float uvx=hlv_texcoord.x;\n";
        vsh += "float uvy=hlv_texcoord.y;\n";
        vsh += "gl_Position=pos;\n";
        vsh += "vec4 uv=vec4(uvx,uvy,0,1);\n";
        // Flips v before applying the SurfaceTexture transform, so the texture-space matrix from
        // getTransformMatrix maps the quad's coordinates.
        vsh += "uv.y=1.0-uv.y;\n";
        vsh += "uv=video_matrix*uv;";
        vsh += "hlf_texcoord=uv.xy;\n";
        vsh += "}\n";
        fsh += "#version 100\n";
        fsh += "#extension GL_OES_EGL_image_external : require\n";
        fsh += "precision mediump float;\n";
        fsh += "varying vec2 hlf_texcoord;\n";
        fsh += "uniform samplerExternalOES sTexture1;\n";
        fsh += "uniform mat4 texture_matrix;\n";
        fsh += "void main() {\n\tvec4 uv=vec4(hlf_texcoord.xy,0,0);\n";
        fsh += "  gl_FragColor = texture2D(sTexture1, uv.xy);\n";
        fsh += "}\n";

        shaderProgram = new ShaderProgram(vsh, "");
        shaderProgram.setFragmentSource(fsh);
        quad = new QuadMesh(2.0f, 2.0f);

        int frameTexId[] = new int[1];
        GLES20.glGenTextures(1, frameTexId, 0);
        int fTexture = frameTexId[0];
        frameTexture = new FxFrame(fTexture);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, fTexture);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        ready = true;
        textureReady = true;
    }

    /**
     * Rebuilds the preview pipeline for path: it releases the old player and SurfaceTexture, then
     * creates a new external texture and a SurfaceTexture on it. The player renders into a Surface
     * made from that SurfaceTexture, and this object is attached as every listener. prepare()
     * blocks until the file is ready. On any failure the player is released and set to null, so
     * preview then shows no video.
     */
    public void loadPreviewVideo() {

        try {
            Logger.debug("MediaPin",
                    "BlackScreen-MediaPin.LoadForPreviewVideo entry "
                            + "player1:" + player);
            if (player != null) {
                try {
                    player.stop();
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                player = null;
            }
            player = new MediaPlayer();
            Logger.debug("MediaPin",
                    "BlackScreen-MediaPin.LoadForPreviewVideo entry "
                            + "player2:" + player);

            // GL calls follow, so this method must run on the GL thread, as prepareFromMode does.
            player.reset();
            int frameTexId[] = new int[1];
            GLES20.glGenTextures(1, frameTexId, 0);
            int fTexture = frameTexId[0];
            frameTexture = new FxFrame(fTexture);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, fTexture);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(fTexture);
            Surface surface = new Surface(surfaceTexture);
            player.setSurface(surface);
            surface.release();
            player.setDataSource(path);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnSeekCompleteListener(this);
            // Registered before prepare, so the first decoded frame already sets frameUpdated.
            surfaceTexture.setOnFrameAvailableListener(this);
            player.prepare();
            Logger.debug("MediaPin",
                    "MediaPin.LoadForPreviewVideo " + "onVideoPrepared");


        } catch (Exception e) {
            e.printStackTrace();
            try {
                player.stop();
            } catch (IllegalStateException stopError) {
                stopError.printStackTrace();
            }
            player.release();
            player = null;
            Logger.error("MediaPin",
                    "MediaPin.LoadForPreviewVideo player start failed.");
        }
    }

    /**
     * Runs only while no bitmap is decoded. It reads width, height and rotation, then decodes with
     * a sample size scaled to the editor. If the info read fails, rotation falls back to 0 and the
     * size to 0x0, which gives sample size 1. If decoding fails or returns null, previewBitmap
     * stays null, yet ready is still set.
     */
    public void loadPreviewImage() {
        Logger.debug("MediaPin", "LoadForPreviewImage entry");
        int rawWidth = 0;
        int rawHeight = 0;
        int rotation = 0;
        if (previewBitmap == null) {
            TimeUtil.markStart();
            try {
                int[] imageInfo = GraphicUtil.getImageInfo(path);// get image's width, height
                                                                 // and rotation
                rotation = imageInfo[2];
                Logger.debug("MediaPin", "rotation:" + rotation + " * " + path);
                rawWidth = imageInfo[0];
                rawHeight = imageInfo[1];
                if (rotationLocked == false) {
                    rotateDegree = rotation;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rotationLocked == false) {
                    rotateDegree = 0;
                }
            }
            Logger.debug("MediaPin", "mRotateDegree=" + rotateDegree);
            if (previewBitmap == null) {
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = calculateSampleSize(rawWidth, rawHeight);
                    Logger.debug("MediaPin",
                            "opt.inSampleSize=" + opt.inSampleSize);
                    previewBitmap = BitmapFactory.decodeFile(path, opt);
                    Logger.debug("MediaPin",
                            "decode time=" + TimeUtil.elapsedMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ready = true;
            // A locked rotation was already applied by setRotation, so it is not reapplied here.
            if (rotationLocked == false) {
                applyRotation();
            }
        }
    }

    /**
     * Returns false when there is no player. If the player reports an illegal state, the reference
     * is dropped, a fresh player is loaded from path, and false is returned.
     */
    public boolean isVideoPlaying() {
        boolean playing = false;
        if (player != null) {
            try {
                playing = player.isPlaying();
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
                player = null;
                Logger.debug("MediaPin",
                        "BlackScreen-MediaPin.isVideoPlaying entry "
                                + "player3:" + player);
                loadPreviewVideo();
            }
        }
        return playing;
    }

    /**
     * Only video pins need GL setup here; image pins become ready in loadPreviewImage.
     */
    @Override
    public void initialize() {
        if (mediaType == MediaType.Image) {
        } else if (mediaType == MediaType.Video) {
            initGl();
        }
    }

    /**
     * True after initGl or loadPreviewImage has run.
     */
    @Override
    public boolean isInitialized() {
        return ready;
    }

    /**
     * If pause throws, the player reference is dropped, so later calls treat the player as gone.
     */
    public void pauseVideoInstance() {

        Logger.debug("MediaPin",
                "BlackScreen-MediaPin.pauseVideo entry player:" + player);
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                Logger.debug("MediaPin",
                        "BlackScreen-MediaPin.pauseVideo entry player2:"
                                + player);
                player = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs: playback simply stops at the end and nothing restarts it here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("MediaPin",
                "BlackScreen-MediaPin.onCompletion entry player1:"
                        + player + " mp:" + mp);
    }

    /**
     * Called on a thread other than the render thread; it only raises the flag under lock, and
     * prepareFromMode does the GL work.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (lock) {
            frameUpdated = true;
        }
    }

    /**
     * Starts playback as soon as the player is prepared and mutes it by forcing applyMute(true),
     * so preview stays silent until setMuteExt(false). It then tells VideoRenderer with false,
     * while playVideo passes true.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("MediaPin",
                "seekVideo BlackScreen-MediaPin.onPrepared entry player1:"
                        + player);
        try {

            if (player != null && !player.isPlaying()) {
                Logger.debug("MediaPin",
                        "seekVideo BlackScreen-MediaPin.onPrepared entry player2:"
                                + player);
                player.start();
                // a newly created player starts at full volume
                appliedMute = false;
                applyMute(true);
                VideoRenderer.notifyVideoPrepared(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards seek completion so the renderer can continue after seekVideo.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        VideoRenderer.notifySeekComplete(mp);
    }

    /**
     * Converts the trim start from seconds to milliseconds and adds 10 ms. Example: 2.5 s gives
     * 2510 ms, and 0 gives 10 ms, which is still above zero, so the seek runs.
     */
    public void seekToTrimStart() {

        Logger.debug("MediaPin",
                "seekVideo"
                        + " MediaPin.seekVideoStatic() entry seekTime="
                        + trimRange.trimStartTime);
        MediaPin.seekVideo((int) (trimRange.trimStartTime * 1000.0f + 10.0f));
    }

    /**
     * Resumes a player that is not playing and tells VideoRenderer with true. Failures are logged,
     * and the player reference is kept.
     */
    public void playVideo() {

        Logger.debug("MediaPin",
                "BlackScreen-MediaPin.playVideo entry player1:" + player);
        if (player != null) {
            try {
                Logger.debug("MediaPin",
                        "BlackScreen-MediaPin.playVideo entry player2:"
                                + player);
                if (!player.isPlaying()) {
                    player.start();
                    VideoRenderer.notifyVideoPrepared(true);
                }
            } catch (Exception e) {
                Logger.debug("MediaPin",
                        "BlackScreen-MediaPin.playVideo entry player3:"
                                + player);
                e.printStackTrace();
            }
        }
    }
}
