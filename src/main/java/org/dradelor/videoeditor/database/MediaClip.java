package org.dradelor.videoeditor.database;

import android.graphics.Paint;

import com.obrotix.videoshow.videoslide.fxentity.AnimationEntity;
import com.obrotix.videoshow.videoslide.fxentity.FxFilterEntity;
import com.obrotix.videoshow.videoslide.fxentity.FxTransEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One clip of a project: a video or an image, with the texts, stickers and voice placed on it.
 * Times are in ms unless a field says otherwise. duration is the full length of the clip (the
 * source length of a video, the slide length of an image); startTime and endTime are the trim
 * window, 0/0 for an untrimmed clip, and an endTime of 0 means no end has been chosen.
 */
public class MediaClip implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Keys the clip's views and token lists in the editor. */
    public String uuid = UUID.randomUUID().toString();
    public String path;
    /** VideoEditData.VIDEO_TYPE or VideoEditData.IMAGE_TYPE. */
    public int mediaType = VideoEditData.VIDEO_TYPE;
    /** Position in the project's clip list. */
    public int index;

    public int duration;
    public int startTime;
    public int endTime;
    public int trimTempstartTime;
    public int trimTempendTime;
    /** Length of the source video. */
    public int videoDuration;
    private int outputDuration;

    /** Decoded size of the source. */
    public int video_w_real;
    public int video_h_real;
    /** Size used for the logo and the export; 0 until measured. */
    public int video_w;
    public int video_h;
    /**
     * Rotation: quarter turns (0..3) for a video, degrees for an image.
     */
    public int video_rotate;
    public boolean rotate_changed = false;

    public float f_video = 0.5f;
    public float f_voice = 0.5f;
    /** 0 turns off mixing the clip's own sound with the music. */
    public int isAudioMixing = 1;
    public boolean isMute = false;
    public String muteFilePath;
    public String outputFilePath;
    public String tempOutPath;

    private int filterMode = 0;
    public FxFilterEntity fxFilterEntity = new FxFilterEntity();
    /** Transition of drafts from old versions; migrated into fxTransEntityNew. */
    public FxTransEntity fxTransEntity;
    public FxTransEntity fxTransEntityNew = new FxTransEntity();
    public AnimationEntity fxAnimationEntity;

    public ArrayList<TextEntity> textList = new ArrayList<TextEntity>();
    public ArrayList<FxStickerEntity> stickerList = new ArrayList<FxStickerEntity>();
    public ArrayList<VoiceEntity> voiceList = new ArrayList<VoiceEntity>();

    /** Folder of the text images; the project sets it when it adds the clip. */
    String thumbDir;
    /**
     * Serialized with the clip, so ids keep rising after a draft is reopened. A new text then
     * never takes the id or png name of an earlier one, and deleted ids are not reused.
     */
    private int nextTextId = 1;

    public MediaClip() {
    }

    // ---- durations and trim ----

    /** The full length, the reference of the trim bar. */
    public int getTotalDuration() {
        return duration;
    }

    /** The playable length: the trim window, or the full length when there is none. */
    public int getClipDuration() {
        // An endTime of 0 or less means the end is the full length. Example: duration 10000 with
        // start 2000 and end 0 gives 8000; start 3000 with end 7000 gives 4000.
        int end = endTime > 0 ? endTime : duration;
        // An empty or inverted window (end <= start) counts as untrimmed and yields the full
        // duration.
        if (end > startTime) {
            return end - startTime;
        }
        return duration;
    }

    public int getAvailableDuration() {
        return getClipDuration();
    }

    public int getTrimStartTime() {
        return startTime;
    }

    public int getTrimEndTime() {
        return endTime;
    }

    public void updateTrimDuration(int start, int end) {
        startTime = start;
        endTime = end;
    }

    public void updateTrimTempDuration(int start, int end) {
        trimTempstartTime = start;
        trimTempendTime = end;
    }

    public int getTrimTempStartTime() {
        return trimTempstartTime;
    }

    public int getTrimTempEndTime() {
        return trimTempendTime;
    }

    public int getAvailableTrimTempDuration() {
        // Not clamped: negative when the temporary end lies before the temporary start.
        return trimTempendTime - trimTempstartTime;
    }

    public void setOutputDuration(int outputDuration) {
        this.outputDuration = outputDuration;
    }

    // ---- size, rotation, filter ----

    public int getWidth() {
        return video_w;
    }

    public int getHeight() {
        return video_h;
    }

    public void setVideoWHForLogo(int width, int height) {
        video_w = width;
        video_h = height;
    }

    public int getWidthReal() {
        return video_w_real;
    }

    public int getHeightReal() {
        return video_h_real;
    }

    public int getVideoRotation() {
        return video_rotate;
    }

    public void setVideoRotation(int rotation) {
        video_rotate = rotation;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setFxFilter(FxFilterEntity fxFilterEntity) {
        this.fxFilterEntity = fxFilterEntity;
    }

    // ---- texts ----

    public ArrayList<TextEntity> getTextList() {
        return textList;
    }

    /**
     * Adds a text centred at (offsetX, offsetY) of a displayWidth x displayHeight preview, shown
     * from startTime to endTime (ms within the clip). Returns null for an empty title.
     */
    public TextEntity AddText(String title, float size, int color, int offsetX, int offsetY, int rotate,
                              int displayWidth, int displayHeight, int screenWidth, int screenHeight,
                              int videoWidth, int videoHeight, int startTime, int endTime, int fontType) {
        if (title == null || title.length() == 0) {
            return null;
        }
        TextEntity text = new TextEntity();
        // Ids start at 1 for each clip. The id is part of the png name, so two texts of one clip
        // never share a file.
        text.TextId = nextTextId++;
        text.title = title;
        text.size = size;
        text.color = color;
        text.offset_x = offsetX;
        text.offset_y = offsetY;
        text.rotate = rotate;
        text.display_width = displayWidth;
        text.displaye_height = displayHeight;
        text.screen_width = screenWidth;
        text.screen_height = screenHeight;
        text.video_width = videoWidth;
        text.video_height = videoHeight;
        text.start_time = startTime;
        text.end_time = endTime;
        text.font_type = fontType;

        // Measure the lines of the title at its size.
        Paint paint = new Paint();
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Height of one line from ascent to descent, rounded up. Example: ascent -37.1 and descent
        // 9.8 give 47.
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Limit -1 keeps trailing empty lines, so "Hi\n" counts as two lines and its box is tall
        // enough for the blank last one.
        String[] lines = title.split("\n", -1);
        float width = 0f;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // The widest line sets the width. The height is line count times line height, e.g. 3 lines
        // of 47 give 141.
        text.text_width = (int) Math.ceil(width);
        text.text_height = lineHeight * lines.length;
        text.bmp_w = text.text_width;
        text.bmp_h = text.text_height;
        text.border = new int[]{0, 0, text.text_width, text.text_height};
        // Without thumbDir the name is relative. This only names the file; nothing here writes it.
        text.png_path = (thumbDir != null ? thumbDir : "") + "text_" + uuid + "_" + text.TextId + ".png";
        // Runs after text_width and text_height are set, because the ratios depend on them.
        updateTextRatio(text);

        textList.add(text);
        return text;
    }

    /** The stored text shown at time (ms within the clip), or null. */
    public TextEntity findText(int time) {
        for (TextEntity text : textList) {
            // Both ends are inclusive. Where texts overlap, the first one added wins.
            if (text.start_time <= time && time <= text.end_time) {
                return text;
            }
        }
        return null;
    }

    public void updateText(TextEntity text) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < textList.size(); i++) {
            // Matches by identity or by TextId, so an edited copy replaces the stored text in
            // place. A text not in the list is ignored, not added.
            if (textList.get(i) == text || textList.get(i).TextId == text.TextId) {
                textList.set(i, text);
                updateTextRatio(text);
                return;
            }
        }
    }

    public void deleteText(TextEntity text) {
        textList.remove(text);
    }

    /** Top-left corner of the text as a fraction of the preview, read by the export. */
    private static void updateTextRatio(TextEntity text) {
        if (text.display_width > 0) {
            // offset is the centre, so half the box is subtracted. Example: offset_x 540,
            // text_width 200, display_width 1080 give (540 - 100) / 1080 ≈ 0.407. A zero display
            // size leaves the previous ratio.
            text.ratio_x = (text.offset_x - text.text_width / 2f) / text.display_width;
        }
        if (text.displaye_height > 0) {
            text.ratio_y = (text.offset_y - text.text_height / 2f) / text.displaye_height;
        }
    }

    // ---- stickers ----

    public ArrayList<FxStickerEntity> getStickerList() {
        return stickerList;
    }

    /**
     * Adds a sticker: a downloaded image (path) or a built-in emoji (resId, resName its code),
     * shown from startTime to endTime (seconds within the clip), centred at (posX, posY). Returns
     * null when it has no image.
     */
    public FxStickerEntity addSticker(String path, int resId, String resName, float startTime, float endTime,
                                      int posX, int posY, float width, float height, int rotation, int[] border) {
        // Either source is enough: a path with resId 0 passes, and so does a resId with a null
        // path.
        if (path == null && resId <= 0) {
            return null;
        }
        FxStickerEntity sticker = new FxStickerEntity();
        sticker.path = path;
        sticker.resId = resId;
        sticker.resName = resName;
        sticker.startTime = startTime;
        sticker.endTime = endTime;
        sticker.stickerPosX = posX;
        sticker.stickerPosY = posY;
        sticker.stickerWidth = width;
        sticker.stickerHeight = height;
        sticker.stickerInitWidth = width;
        sticker.stickerInitHeight = height;
        sticker.stickerRotation = rotation;
        sticker.stickerInitRotation = rotation;
        if (border != null) {
            // The caller's array is kept, not copied, so later writes to it change this sticker's
            // box.
            sticker.border = border;
        }
        stickerList.add(sticker);
        return sticker;
    }

    /** The stored sticker shown at time (seconds within the clip), or null. */
    public FxStickerEntity findStickerEntity(float time) {
        for (FxStickerEntity sticker : stickerList) {
            // Times here are seconds, unlike texts and voices. Both ends are inclusive, and the
            // first sticker added wins.
            if (sticker.startTime <= time && time <= sticker.endTime) {
                return sticker;
            }
        }
        return null;
    }

    public void updateStickerEntity(FxStickerEntity sticker) {
        // FxStickerEntity does not override equals, so only the stored object itself is found. A
        // sticker not in the list is ignored.
        int i = stickerList.indexOf(sticker);
        if (i >= 0) {
            stickerList.set(i, sticker);
        }
    }

    public void deleteSticker(FxStickerEntity sticker) {
        stickerList.remove(sticker);
    }

    /**
     * Removes the last sticker of that name that has no image file. SlideEditor calls it while
     * it walks the list from the end, so exactly one entry goes.
     */
    public void deleteSticker(String resName) {
        // Walks from the end, so the most recently added match goes. Stickers with a path never
        // match, and a null resName matches only null names.
        for (int i = stickerList.size() - 1; i >= 0; i--) {
            FxStickerEntity sticker = stickerList.get(i);
            String name = sticker.resName;
            if (sticker.path == null && (name == null ? resName == null : name.equals(resName))) {
                stickerList.remove(i);
                return;
            }
        }
    }

    // ---- voice: at most one per clip ----

    public ArrayList<VoiceEntity> getVoiceList() {
        return voiceList;
    }

    /** Sets the clip's voice, replacing one it had. */
    public void addVoice(VoiceEntity voice) {
        // Clearing first keeps the list at one entry at most.
        voiceList.clear();
        voiceList.add(voice);
    }

    public VoiceEntity findVoice() {
        return voiceList.isEmpty() ? null : voiceList.get(0);
    }

    /** The voice heard at time (ms within the clip), or null. */
    public VoiceEntity findVoice(int time) {
        for (VoiceEntity voice : voiceList) {
            // Bounds are in ms, both inclusive.
            if (voice.starttime <= time && time <= voice.endtime) {
                return voice;
            }
        }
        return null;
    }

    /** Drops the voice; the caller deletes its file. */
    public void deleteVoice() {
        voiceList.clear();
    }
}
