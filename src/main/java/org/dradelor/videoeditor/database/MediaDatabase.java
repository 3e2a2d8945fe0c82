package org.dradelor.videoeditor.database;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.obrotix.videoshow.videoslide.graphics.GraphicUtil;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A slideshow project: its clips in order, the background music, the title theme and the mix and
 * export settings. Intents and drafts carry it whole. Times are in ms.
 */
public class MediaDatabase implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String TAG = "MediaDatabase";

    private static final String[] VIDEO_EXTENSIONS = {"3gp", "mp4", "avi", "flv", "rmvb", "mov", "mkv", "m4v"};
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "bmp", "gif"};

    /**
     * final, so every caller of getClipArray holds the very list the project uses.
     */
    private final ArrayList<MediaClip> clipArray = new ArrayList<MediaClip>();
    private int currentClipIndex = 0;
    /** Folder of the clips' text images. */
    private final String thumbDir;

    private final ArrayList<SoundEntity> bgMusicList = new ArrayList<SoundEntity>();
    private int backgroundMusicTrimorNot = 0;
    private int backgroundMusicZeroFill = 0;

    public FxTitleEntity titleEntity;
    public boolean squareModeEnabled = false;

    /** Filter of the project, -1 for none. */
    public int mFilterMode = -1;
    private int fxCurrentValues = -1;
    private int trCurrentValues = -1;
    public int transPosition = 0;

    /** Mix levels, 0..100. */
    public int musicset_video = 50;
    public int musicset_voice = 50;
    public int voiceset_video = 50;
    public int voiceset_voice = 50;
    public float f_music = 0.5f;
    public float f_video = 0.5f;

    private final int outputQuality = 1;
    private int displayWidth;
    private int displayHeight;
    private int outputWidth;
    private int outputHeight;
    private String resultFilePath;

    /** Opened from the draft box. */
    public boolean isDraft = false;
    /** Exported; the draft box drops it. */
    public boolean isComplete = false;
    /** Made by this version; drafts of old versions get their clip sizes and transitions rebuilt. */
    public boolean isDraftNewOpgl = true;
    /** Asks the player to compute the offset of the current clip again. */
    public boolean isExecution = false;

    /** Watermark placement cached by the export. */
    public float mWaterMarkFirstScale;
    public int mWaterMarkFirstBottomGap;
    public int mWaterMarkFirstVideoWidth;
    public int mWaterMarkFirstVideoHeight;
    public int mWaterMarkFirstHeight;
    public int mWaterMarkFirstRotate;

    /**
     * @param outputDir where the project is exported; the export sets the result path itself
     * @param thumbDir  folder of the thumbnails and text images
     */
    public MediaDatabase(String outputDir, String thumbDir) {
        // Ends in '/' so file names can be appended directly. A null thumbDir stays null, and
        // MediaClip then uses bare file names.
        this.thumbDir = thumbDir == null || thumbDir.endsWith("/") ? thumbDir : thumbDir + "/";
    }

    // ---- clips ----

    /**
     * Adds the file at path as the last clip.
     *
     * @return 0 added, 1 video too big, 2 format not recognised or file unreadable, 3 video
     * without sound, 4 clip limit reached; the project is unchanged unless 0
     */
    public int addClip(String path) {
        return addClip(path, 0);
    }

    /**
     * Same as addClip(path), with the limit counted over existingCount clips held elsewhere plus
     * this project's clips.
     */
    public int addClip(String path, int existingCount) {
        // The type is checked before the limit, so an unknown file reports 2 even when the project
        // is full.
        int mediaType = getMediaType(path);
        if (mediaType < 0) {
            return 2;
        }
        // Example: existingCount 2 and 3 clips here count as 5. The add fails once that sum
        // reaches MAX_CLIP_NUM.
        if (existingCount + clipArray.size() >= VideoEditData.MAX_CLIP_NUM) {
            return 4;
        }
        // The clip joins the list only after every check passes, so a failed add leaves the
        // project as it was.
        MediaClip clip = new MediaClip();
        clip.path = path;
        clip.mediaType = mediaType;
        clip.thumbDir = thumbDir;
        if (mediaType == VideoEditData.VIDEO_TYPE) {
            int result = readVideoInfo(clip);
            if (result != 0) {
                return result;
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header for the size; no pixels are decoded. A file BitmapFactory
            // cannot read gives no positive size and returns 2.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return 2;
            }
            clip.video_w_real = options.outWidth;
            clip.video_h_real = options.outHeight;
            // For images video_rotate holds degrees, not the quarter turns a video gets.
            clip.video_rotate = GraphicUtil.getExifOrientation(path);
            // An image has no length of its own, so it starts at the default slide length.
            clip.duration = VideoEditData.DEFAULT_IMAGE_DURATION;
        }
        // The clip goes at the end, so its index is the old size.
        clip.index = clipArray.size();
        clipArray.add(clip);
        return 0;
    }

    private static int getMediaType(String path) {
        // Missing paths and folders are rejected before the name is examined.
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last '/' belongs to a folder, e.g. /a.b/file has no extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return -1;
        }
        // Locale.US keeps lowercasing stable in locales such as Turkish, where "I" would not map
        // to "i".
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        for (String e : VIDEO_EXTENSIONS) {
            if (e.equals(extension)) {
                return VideoEditData.VIDEO_TYPE;
            }
        }
        for (String e : IMAGE_EXTENSIONS) {
            if (e.equals(extension)) {
                return VideoEditData.IMAGE_TYPE;
            }
        }
        return -1;
    }

    /** Fills length, size and rotation of a video clip; returns the addClip code. */
    private static int readVideoInfo(MediaClip clip) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(clip.path);
            // Missing or malformed values read as 0; a zero length or size returns 2, and a
            // missing rotation means none.
            int duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            if (duration <= 0 || width <= 0 || height <= 0) {
                return 2;
            }
            // Computed as long because width * height can pass the int range, e.g. 50000 x 50000 =
            // 2.5e9.
            if ((long) width * height > VideoEditData.MAX_VIDEO_PIXELS) {
                return 1;
            }
            // Only the exact value "yes" counts, so a missing key also returns 3.
            if (!"yes".equals(hasAudio)) {
                return 3;
            }
            // The clip is written only after all checks pass.
            clip.duration = duration;
            clip.videoDuration = duration;
            clip.video_w_real = width;
            clip.video_h_real = height;
            // Degrees to quarter turns: 90 gives 1, 270 gives 3 and 360 wraps to 0. Values between
            // multiples of 90 round toward zero.
            clip.video_rotate = (rotation / 90) % 4;
            return 0;
        } catch (RuntimeException e) {
            Logger.error(TAG, "cannot read " + clip.path + ": " + e);
            return 2;
        } finally {
            // A failure while releasing is ignored so the result code stands.
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Removes the first clip with that path. */
    public void deleteClip(String path) {
        for (int i = 0; i < clipArray.size(); i++) {
            String clipPath = clipArray.get(i).path;
            // Null-safe comparison. Only the first match goes; later clips with the same path
            // stay.
            if (clipPath == null ? path == null : clipPath.equals(path)) {
                clipArray.remove(i);
                // Renumbers the remaining clips and pulls currentClipIndex back if it now lies
                // past the end.
                updateIndex();
                return;
            }
        }
    }

    /** The project's clip list itself; callers reorder it and then call updateIndex. */
    public ArrayList<MediaClip> getClipArray() {
        return clipArray;
    }

    public MediaClip getClip(int index) {
        return clipArray.get(index);
    }

    /** Numbers the clips by their position again. */
    public void updateIndex() {
        for (int i = 0; i < clipArray.size(); i++) {
            clipArray.get(i).index = i;
        }
        // Clamps to the last clip. With no clips it becomes 0, which getCurrentClip reports as
        // null.
        if (currentClipIndex >= clipArray.size()) {
            currentClipIndex = Math.max(0, clipArray.size() - 1);
        }
    }

    public MediaClip getCurrentClip() {
        if (currentClipIndex < 0 || currentClipIndex >= clipArray.size()) {
            return null;
        }
        return clipArray.get(currentClipIndex);
    }

    public int getCurrentClipIndex() {
        return currentClipIndex;
    }

    public void setCurrentClip(int index) {
        // Out-of-range values clamp: too large gives the last clip, and a negative value or an
        // empty list gives 0.
        if (index >= clipArray.size()) {
            index = clipArray.size() - 1;
        }
        currentClipIndex = Math.max(0, index);
    }

    /** Moves to the next clip, back to the first after the last. */
    public void setToNextClip() {
        if (clipArray.isEmpty()) {
            currentClipIndex = 0;
        } else {
            // Wraps around, e.g. with 4 clips index 3 becomes 0.
            currentClipIndex = (currentClipIndex + 1) % clipArray.size();
        }
    }

    // ---- durations ----

    /** Playable length of the project. */
    public int getTotalDuration() {
        int total = 0;
        for (MediaClip clip : clipArray) {
            // Sums trimmed lengths, e.g. an image of 3000 and a video trimmed to 2000..7000 give
            // 8000.
            total += clip.getClipDuration();
        }
        return total;
    }

    /** Offset of clip index on the timeline: the playable length of the clips before it. */
    public int getPreviousClipsDuration(int index) {
        int total = 0;
        // Stops at the end of the list, so an index past it gives the total. Example: lengths
        // 3000, 5000 and 4000 with index 2 give 8000.
        for (int i = 0; i < index && i < clipArray.size(); i++) {
            total += clipArray.get(i).getClipDuration();
        }
        return total;
    }

    /** Same as getPreviousClipsDuration. */
    public int getDuration(int index) {
        return getPreviousClipsDuration(index);
    }

    /**
     * -1 with no clip (nothing to export); 0 when the export is a plain trim of one video clip
     * with nothing added; 1 otherwise.
     */
    public int getConvertType() {
        if (clipArray.isEmpty()) {
            return -1;
        }
        if (clipArray.size() == 1) {
            MediaClip clip = clipArray.get(0);
            // An image clip, or any text, sticker, voice, music, project filter or rotation, needs
            // the full render (1).
            if (clip.mediaType == VideoEditData.VIDEO_TYPE && clip.getTextList().isEmpty()
                    && clip.getStickerList().isEmpty() && clip.getVoiceList().isEmpty()
                    && bgMusicList.isEmpty() && mFilterMode == -1 && clip.video_rotate == 0) {
                return 0;
            }
        }
        return 1;
    }

    // ---- background music: one track ----

    /** The background music, or null. */
    public SoundEntity getBGM() {
        return bgMusicList.isEmpty() ? null : bgMusicList.get(0);
    }

    /** Sets the background music, replacing the one there was. */
    public void addBGM(String name, String path, int startTime, int endTime, int duration, boolean loop,
                       int musicsetVideo) {
        SoundEntity sound = new SoundEntity();
        sound.name = name;
        sound.path = path;
        sound.local_path = path;
        sound.start_time = startTime;
        sound.end_time = endTime;
        sound.duration = duration;
        sound.isLoop = loop;
        sound.musicset_video = musicsetVideo;
        // Clearing first keeps one track at most.
        bgMusicList.clear();
        bgMusicList.add(sound);
    }

    public void updateBGM(SoundEntity sound) {
        if (sound == null) {
            return;
        }
        bgMusicList.clear();
        bgMusicList.add(sound);
    }

    public void deleteBGM(SoundEntity sound) {
        bgMusicList.remove(sound);
    }

    public ArrayList<SoundEntity> getBgMusicList() {
        return bgMusicList;
    }

    /** The music files for the export, one per background track. */
    public ArrayList<MultiBgMusicEntity> getMultiBgMusicEntity() {
        ArrayList<MultiBgMusicEntity> list = new ArrayList<MultiBgMusicEntity>();
        // addBGM and updateBGM keep the list to one track, so this usually yields zero or one
        // entry.
        for (SoundEntity sound : bgMusicList) {
            list.add(new MultiBgMusicEntity(sound.path));
        }
        return list;
    }

    /**
     * @param trimmed  1 when the music plays only a part of its file
     * @param zeroFill 1 when the music does not loop, so silence follows it
     */
    public void setBackgroundMusicParam(int trimmed, int zeroFill) {
        backgroundMusicTrimorNot = trimmed;
        backgroundMusicZeroFill = zeroFill;
    }

    public int getBackgroundMusicTrimorNot() {
        return backgroundMusicTrimorNot;
    }

    public int getBackgroundMusicZeroFill() {
        return backgroundMusicZeroFill;
    }

    // ---- theme, filter, transitions ----

    /**
     * Starts a new project in square or free mode. A square project gets the plain theme, which
     * the editor applies to it.
     */
    public void addThemeDefault(boolean square) {
        squareModeEnabled = square;
        // Set only when no theme is present, so calling again keeps a theme chosen since. Free
        // mode keeps whatever theme is already set.
        if (square && titleEntity == null) {
            titleEntity = FxManager.buildFxTitle(0);
        }
    }

    public FxTitleEntity getTitleEntity() {
        return titleEntity;
    }

    public void setTitleEntity(FxTitleEntity titleEntity) {
        this.titleEntity = titleEntity;
    }

    public int getmFilterMode() {
        return mFilterMode;
    }

    public void setmFilterMode(int filterMode) {
        mFilterMode = filterMode;
    }

    /** Filter last applied to all clips, -1 for none. */
    public int getFX_CURRENT_VALUES() {
        return fxCurrentValues;
    }

    public void setFX_CURRENT_VALUES(int id) {
        fxCurrentValues = id;
    }

    /** Transition last applied to all clips, -1 for none. */
    public int getTR_CURRENT_VALUES() {
        return trCurrentValues;
    }

    public void setTR_CURRENT_VALUES(int id) {
        trCurrentValues = id;
    }

    // ---- export settings ----

    public int getOutputQuality() {
        return outputQuality;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputWidthHeight(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public String getResultFilePath() {
        return resultFilePath;
    }

    public void setResultFilePath(String resultFilePath) {
        this.resultFilePath = resultFilePath;
    }
}
