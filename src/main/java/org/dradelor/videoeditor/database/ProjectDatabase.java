package org.dradelor.videoeditor.database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Parameters of one native transcoding job (a picture or video clip made into the output video,
 * with music, texts and the watermark, or a snapshot). Times are in ms.
 */
public class ProjectDatabase {

    /** The parameter block the native side reads. */
    public static class ProjData {
        public String inputFilePath;
        public String outputFilePath;
        public String ProcessedPicFilePath;
        public String emptyAudioPath;

        public int videoStartTime;
        public int videoEndTime;
        public int videoDuration;
        public int OuputDuration;
        public int SnapshotTimeSpot;

        public int OutputWidth;
        public int OutputHeight;
        public int VideoWidth;
        public int VideoHeight;
        public int VideoRotation;
        public int VideoRotateToZero;
        public int MaintainAspectRatio;
        public int FilterMode;

        /** 1 while the watermark is drawn. */
        public int WatermarkEnabled = 1;
        public String LogoPath;
        public int logoPositionX;
        public int logoPositionY;

        public int isAudioMixing;
        /** Music volume relative to the clip's own sound. */
        public float BackgroundMusicVolume = 1.0f;
        public String BackgroundMusicPath;
        public int BackgroundMusicStartTime;
        public int BackgroundMusicEndTime;
        public int BackgroundMusicDuration;
        public boolean BackgroundMusicLoop;
        /** 1 when only a part of the music file plays. */
        public int BackgroundMusicTrimorNot;
        /** 1 when silence follows the music instead of a loop. */
        public int BackgroundMusicZeroFill;
        public int BackgroundMusicTrimStartTime;
        public int BackgroundMusicTrimDuration;
    }

    /**
     * This is public, and the setters below write straight into it.
     */
    public ProjData mProjdata = new ProjData();

    private final ArrayList<TextEntity> textList = new ArrayList<TextEntity>();
    private final String blankImagePath;
    private final String blank0ImagePath;

    /**
     * @param inputFilePath the clip
     * @param outputDir     folder of the output, ending with a separator
     * @param tempDir       folder of the work files, ending with a separator
     */
    public ProjectDatabase(String inputFilePath, String outputDir, String tempDir) {
        // Thirteen digits with no year, so two jobs built in the same millisecond get the same
        // output and picture paths.
        String stamp = new SimpleDateFormat("MMddHHmmssSSS", Locale.US).format(new Date());
        mProjdata.inputFilePath = inputFilePath;
        // outputDir must end with a separator, or the name is glued onto the folder's last part.
        mProjdata.outputFilePath = outputDir + "vshow_" + stamp + ".mp4";
        mProjdata.ProcessedPicFilePath = tempDir + "processed_" + stamp + ".jpg";
        // The logo and blank images have fixed names, so jobs that share a tempDir share these
        // files.
        mProjdata.LogoPath = tempDir + "logo.png";
        blankImagePath = tempDir + "blank.png";
        blank0ImagePath = tempDir + "blank0.png";
    }

    public String getOutputFilePath() {
        return mProjdata.outputFilePath;
    }

    /** Where a picture clip is drawn before it is made into video. */
    public String getProcessedPicFilePath() {
        return mProjdata.ProcessedPicFilePath;
    }

    public String getBlankImage() {
        return blankImagePath;
    }

    public String getBlank0Image() {
        return blank0ImagePath;
    }

    public String getLogoPath() {
        return mProjdata.LogoPath;
    }

    public void disableWatermark() {
        mProjdata.WatermarkEnabled = 0;
    }

    public void setLogoPosition(int x, int y) {
        mProjdata.logoPositionX = x;
        mProjdata.logoPositionY = y;
    }

    public void setOutputWidthHeight(int width, int height) {
        mProjdata.OutputWidth = width;
        mProjdata.OutputHeight = height;
    }

    public int getOutputWidth() {
        return mProjdata.OutputWidth;
    }

    public int getOutputHeight() {
        return mProjdata.OutputHeight;
    }

    /** Size of the video the logo is placed on. */
    public void setVideoWHForLogo(int width, int height) {
        mProjdata.VideoWidth = width;
        mProjdata.VideoHeight = height;
    }

    public int[] getVideoWH() {
        // A new array on each call, so writing into it does not change the job.
        return new int[]{mProjdata.VideoWidth, mProjdata.VideoHeight};
    }

    public void setVideoRotation(int rotation) {
        mProjdata.VideoRotation = rotation;
    }

    public int getVideoRotation() {
        return mProjdata.VideoRotation;
    }

    public void setFilterMode(int filterMode) {
        mProjdata.FilterMode = filterMode;
    }

    public void AddText(TextEntity text) {
        textList.add(text);
    }

    public ArrayList<TextEntity> getTextList() {
        // This is the live list, not a copy, so adding to it adds texts to the job.
        return textList;
    }

    /**
     * There is only one background track, so a second call replaces the first. Call
     * updateTrimMusicInfo after this and after setBackgroundMusicParam so the trim fields follow.
     */
    public void addBGM(String path, int startTime, int endTime, int duration, boolean loop) {
        mProjdata.BackgroundMusicPath = path;
        mProjdata.BackgroundMusicStartTime = startTime;
        mProjdata.BackgroundMusicEndTime = endTime;
        mProjdata.BackgroundMusicDuration = duration;
        mProjdata.BackgroundMusicLoop = loop;
    }

    /**
     * @param trimmed  1 when only a part of the music file plays
     * @param zeroFill 1 when silence follows the music instead of a loop
     */
    public void setBackgroundMusicParam(int trimmed, int zeroFill) {
        mProjdata.BackgroundMusicTrimorNot = trimmed;
        mProjdata.BackgroundMusicZeroFill = zeroFill;
    }

    /** Works out the part of the music file that plays. */
    public void updateTrimMusicInfo() {
        // Trimmed example: start 3000 and end 8000 give trim start 3000 and length 5000.
        // Untrimmed: from 0 for the whole duration.
        if (mProjdata.BackgroundMusicTrimorNot == 1) {
            mProjdata.BackgroundMusicTrimStartTime = mProjdata.BackgroundMusicStartTime;
            // There is no check that end comes after start, so a reversed range gives a negative
            // length.
            mProjdata.BackgroundMusicTrimDuration = mProjdata.BackgroundMusicEndTime - mProjdata.BackgroundMusicStartTime;
        } else {
            mProjdata.BackgroundMusicTrimStartTime = 0;
            mProjdata.BackgroundMusicTrimDuration = mProjdata.BackgroundMusicDuration;
        }
    }
}
