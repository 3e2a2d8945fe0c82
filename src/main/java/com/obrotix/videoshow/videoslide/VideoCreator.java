/*
 * Exports a slideshow timeline by driving a native muxer through static state. attach stores the
 * timeline and a UI handler, then createVideo runs a fixed sequence: it sets a native audio pass
 * count, splits out each video clip's audio, merges those tracks into one original track, and
 * merges background music and voice tracks. When no clip has audio it substitutes a blank track,
 * then muxes everything with the rendered video. Each step fills a native info object kept in a
 * static field that later steps read, and intermediate files go into tempFiles and are deleted at
 * the end. Progress reaches the handler as messages, while a separate poller thread reads native
 * frame counts until muxStage becomes 1.
 */
package com.obrotix.videoshow.videoslide;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.fxentity.FxMusicEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaDatabase2;
import com.obrotix.videoshow.videoslide.fxentity.MusicEntity;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import hl.productor.fxlib.MediaType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.melvetor.danmaku.player.AudioVideoMuxInfo;
import org.melvetor.danmaku.player.DemuxedAVInfo;
import org.melvetor.danmaku.player.MergeAudioInfo;
import org.melvetor.danmaku.player.VideoMuxer;

/**
 * All state lives in static fields, so a second export started before the first finishes would
 * overwrite the info objects and the temp list that the first one still reads.
 */
@SuppressWarnings("unused")
public class VideoCreator {

    /**
     * Receives the progress messages built by sendProgress. While it is null, sendProgress returns
     * at once and the poller thread exits before polling.
     */
    static Handler uiHandler;

    /**
     * The timeline being exported. Every step reads it directly, so attach must set it before
     * createVideo runs.
     */
    private static MediaDatabase2 timeline = null;
    /**
     * Paths deleted by deleteTempFiles once the export ends. createVideo replaces the list each
     * run, and splitClipAudio, mergeOriginalAudio and the merge helpers append to it, so it must
     * exist before any of them runs.
     */
    private static ArrayList<String> tempFiles = null;
    /**
     * Filled by splitClipAudio. mergeOriginalAudio reads its output paths, and muxAudioVideo reads
     * mediaClipTotalNum to decide whether an original audio track exists.
     */
    private static DemuxedAVInfo demuxInfo = null;
    private static MergeAudioInfo originalAudioMergeInfo = null;
    private static MergeAudioInfo bgMusicMergeInfo = null;
    private static MergeAudioInfo bgVoiceMergeInfo = null;
    private static MergeAudioInfo blankAudioMergeInfo = null;
    private static AudioVideoMuxInfo avMuxInfo = null;
    /**
     * Full path of the file written by the most recent muxAudioVideo call, built from the
     * directory argument and a generated file name.
     */
    public static String lastOutputPath = null;
    static AudioVideoMuxInfo muxInfo = null;

    /**
     * Counts the audio processing passes the export needs, so native progress can be scaled.
     */
    public static int computeAudioProcessFactor() {

        int numOfMediaClip = timeline.getClipList().size();
        int numOfVideoClip = 0;
        for (int ii = 0; ii < numOfMediaClip; ii++) {
            if (timeline.getClipList().get(ii).type == MediaType.Video) {
                numOfVideoClip += 1;
            }
        }
        int passCount = 0;
        boolean hasMultipleClipsWithVideo = (numOfMediaClip > 1 && numOfVideoClip > 0);
        if (hasMultipleClipsWithVideo) {
            passCount = passCount + 2;
        } else {
            passCount = passCount + 1;

        }
        // Timeline duration converted from seconds to whole milliseconds, truncated. 12.75 s
        // becomes 12750. Every duration below is compared in this unit.
        int totoalMergeAudioTime = (int) (timeline.getDuration() * 1000);
        Logger.debug("JNIMsg", "totoalMergeAudioTime = " + totoalMergeAudioTime + "ms");
        if (timeline.getMusicList().size() > 0) {
            MusicEntity music = timeline.getMusicList().get(0);
            float start = music.trimStartTime;
            float end = music.trimEndTime;
            // Both trim bounds at zero means the track was not trimmed, so the full musicDuration
            // is compared instead of end minus start.
            boolean hasSelectMusic = (start != 0 || end != 0);
            // Looping music always fills the timeline, so it never adds a pass whatever its
            // length.
            boolean notLooping = (music.loop == false);
            if (notLooping) {
                if (hasSelectMusic) {
                    // Example: trim 5 s to 25 s gives 20000 ms. Against a 30000 ms timeline it is
                    // shorter, so one pass is added.
                    int trimMusicDur = (int) ((end - start) * 1000);
                    Logger.debug("JNIMsg", "trimMusicDur = " + trimMusicDur + "ms");
                    if (trimMusicDur < totoalMergeAudioTime) {
                        passCount = passCount + 1;
                    }
                } else {
                    int musicDur = (int) (music.musicDuration * 1000);
                    Logger.debug("JNIMsg", "musicDur = " + musicDur + "ms");
                    if (musicDur < totoalMergeAudioTime) {
                        passCount = passCount + 1;
                    }
                }
            }
        }
        int voiceCount = timeline.getVoiceList().size();
        boolean hasVoice = voiceCount > 0;
        // Any voice layout other than exactly one voice on exactly one clip adds a pass
        // unconditionally, without a duration check.
        boolean singleVoiceOnSingleClip = (voiceCount == 1 && numOfMediaClip == 1);
        if (hasVoice) {
            if (singleVoiceOnSingleClip) {
                int VoiceDur = (int) (timeline.getVoiceList().get(0).voiceDuration * 1000);
                Logger.debug("JNIMsg", "voiceDur = " + VoiceDur + "ms");
                if (VoiceDur < totoalMergeAudioTime) {
                    passCount = passCount + 1;
                }
            } else {
                passCount = passCount + 1;
            }
        }

        return passCount;
    }

    /**
     * 0 while an export runs; createVideo sets it to 1 after the final step, and that ends the
     * MuxProgressPoller loop.
     */
    static int muxStage = 0;

    /**
     * Starts a new poller thread on every call. The argument becomes the poller's total, and its
     * reported percent is output count times 100 divided by that total.
     */
    public static void startMuxProgress(int frameCnt) {
        Logger.debug("VideoCreator", "updateMuxUI progress:begin output_frameCnt:" + frameCnt);
        new Thread(new MuxProgressPoller(frameCnt)).start();
    }

    /**
     * Builds a Message with what = 23 only for progress 100 with flag 1, otherwise 21. The bundle
     * carries the flag under "state" and the percentage under "progress". Example: (100, 1) gives
     * 23, (100, 0) and (40, 1) give 21.
     */
    public static void sendProgress(int progress, int flag) {
        if (uiHandler == null) return;
        Logger.debug("VideoCreator", "updateProgress progress:" + progress);

        // A new Message and Bundle are needed on each call because the handler keeps the message
        // after sendMessage.
        Message msg = new Message();
        Bundle data = new Bundle();

        if (progress == 100 && 1 == flag) {
            msg.what = 23;
        } else {
            msg.what = 21;
        }

        data.putInt("state", flag);
        data.putInt("progress", progress);
        msg.setData(data);

        uiHandler.sendMessage(msg);
    }

    /**
     * Copies the raw resource test_audio to audioPath in 32 KiB chunks. mergeOriginalAudio uses it
     * to create the blank audio file the native merges expect at that path. It stops when read
     * returns 0 or -1.
     */
    private static void copyRawAudio(Context context, String audioPath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(audioPath));
        BufferedInputStream bis = new BufferedInputStream(context.getResources().openRawResource(R.raw.test_audio));

        int ret = -1;
        byte[] data = new byte[0x8000];
        while ((ret = bis.read(data)) > 0) {
            bos.write(data, 0, ret);
        }
        bos.flush();
        // Closing the output flushes and releases the file. If read or write throws before here,
        // the exception goes to the caller with neither stream closed.
        bos.close();
    }

    /**
     * Needs splitClipAudio to have run first, because it reads demuxInfo.outputAudioClipPath. Its
     * result is originalAudioMergeInfo.mergedAudioClipPath, which muxAudioVideo uses as the
     * original audio track.
     */
    public static void mergeOriginalAudio(Context context, String tempParam, String outputPath) {
        originalAudioMergeInfo = new MergeAudioInfo();
        originalAudioMergeInfo.inputMediaClipPath = new ArrayList<String>();
        originalAudioMergeInfo.mergedAudioClipPath = MediaPaths.getVideoFrRootPath() + "originmerged.aac";
        originalAudioMergeInfo.oneMinueBlankAudioPath = MediaPaths.getBlankAudioPath();

        // One demuxed audio file exists per video clip, so this count equals
        // demuxInfo.mediaClipTotalNum.
        int allSounedAudioClipNum = demuxInfo.outputAudioClipPath.size();

        for (int ii = 0; ii < allSounedAudioClipNum; ++ii) {
            originalAudioMergeInfo.inputMediaClipPath.add(demuxInfo.outputAudioClipPath.get(ii));
        }

        final String oneMinueBlankAudioPath = originalAudioMergeInfo.oneMinueBlankAudioPath;
        File f = new File(oneMinueBlankAudioPath);
        // The blank file is created only once. On an IOException the trace is printed and the
        // merge still goes ahead without it.
        if (!f.exists()) {
            try {
                copyRawAudio(context, oneMinueBlankAudioPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        originalAudioMergeInfo.tmpFileDir = MediaPaths.getTmpPath();
        originalAudioMergeInfo.soundedAudioClipTotalNum = allSounedAudioClipNum;
        originalAudioMergeInfo.startTime = new ArrayList<String>();
        originalAudioMergeInfo.endTime = new ArrayList<String>();
        originalAudioMergeInfo.audioClipDuration = new ArrayList<String>();

        // Positions are timeline times in milliseconds, one entry per video clip, in the same
        // order as the demuxed audio list. Example: a clip at 4.5 s to 9 s adds 4500, 9000 and
        // duration 4500.
        for (MediaClipEntity item : timeline.getClipList()) {
            final String videoPath = item.path;
            if (item.type == MediaType.Video) {
                demuxInfo.inputMediaClipPath.add(videoPath);

                originalAudioMergeInfo.startTime.add("" + (int) (item.gVideoClipStartTime * 1000.0));
                originalAudioMergeInfo.endTime.add("" + (int) (item.gVideoClipEndTime * 1000.0));
                originalAudioMergeInfo.audioClipDuration.add("" + (int) ((item.gVideoClipEndTime - item.gVideoClipStartTime) * 1000.0));
            }
        }

        originalAudioMergeInfo.audioTrimOrNot = new ArrayList<String>();
        originalAudioMergeInfo.trimStartTime = new ArrayList<String>();
        originalAudioMergeInfo.trimEndTime = new ArrayList<String>();

        // Every original-audio clip is marked untrimmed here, with zero trim bounds. Per-clip
        // trimming was already applied during the split.
        for (int ii = 0; ii < allSounedAudioClipNum; ++ii) {
            originalAudioMergeInfo.audioTrimOrNot.add("0");
            originalAudioMergeInfo.trimStartTime.add("0");
            originalAudioMergeInfo.trimEndTime.add("0");
        }

        originalAudioMergeInfo.totoalMergeAudioTime = (int) (timeline.getDuration() * 1000);
        Logger.debug("JNIMsg", "totoalMergeAudioTime =" + originalAudioMergeInfo.totoalMergeAudioTime + "ms");
        int totoalClipnum = timeline.getClipList().size();
        Logger.debug("JNIMsg", "totoalClipnum =" + totoalClipnum);
        // With exactly one video clip and no other clips, the demuxed 1.aac already matches the
        // timeline. It is used directly, the native merge is skipped, and originmerged.aac is
        // never registered as a temp file.
        boolean singleVideoClip = (allSounedAudioClipNum == 1 && totoalClipnum == 1);
        if (singleVideoClip) {
            originalAudioMergeInfo.mergedAudioClipPath = demuxInfo.outputAudioClipPath.get(0);
        } else {
            tempFiles.add(originalAudioMergeInfo.mergedAudioClipPath);
            Logger.debug("JNIMsg", "nativeAudioMerge start");
            VideoMuxer.nativeAudioMerge(originalAudioMergeInfo);
            Logger.debug("JNIMsg", "nativeAudioMerge end");
        }
    }

    /**
     * Runs the whole export in order: set the pass factor, reset the temp list and muxStage, send
     * 0 %, start the poller, split, merge, mux, send 100 %, stop the poller and delete the temp
     * files. outputPath is the rendered video, which is deleted at the end. tempParam is the
     * directory prefix for the final file.
     */
    public static void createVideo(Context context, String tempParam, String outputPath, int dstVideoFps) {
        // The native side must receive the pass count before any audio work starts, so its
        // progress reporting can be scaled.
        int factor = computeAudioProcessFactor();
        Logger.debug("JNIMsg", "audioProcessFactor = " + factor);
        VideoMuxer.nativeSetAudioProcessFactor(factor);

        String videofilePath;
        float videofileDuration;
        float effectDuration;

        for (MediaClipEntity item : timeline.getClipList()) {
            videofilePath = item.path;
            videofileDuration = item.duration;
            effectDuration = item.effectDuration;
        }

        // A fresh list for this run. Later steps add to it without a null check, so it must be
        // created before splitClipAudio.
        tempFiles = new ArrayList<String>();

        muxStage = 0;
        sendProgress(0, 1);
        startMuxProgress(dstVideoFps);

        splitClipAudio(tempParam, outputPath);

        // The original audio merge runs only when at least one clip is a video. Otherwise
        // originalAudioMergeInfo is left unset and muxAudioVideo builds a blank track instead.
        if (demuxInfo.mediaClipTotalNum > 0) {
            mergeOriginalAudio(context, tempParam, outputPath);
        }

        muxAudioVideo(context, tempParam, outputPath, dstVideoFps);

        sendProgress(100, 1);
        // Set only after muxAudioVideo returns. The poller keeps reading native counts until this
        // assignment.
        muxStage = 1;
        deleteTempFiles();
    }

    /**
     * Must be called before createVideo; setting a null handler turns off all progress messages.
     */
    public static void attach(MediaDatabase2 timeline, Handler handler) {
        setTimelineAndHandler(timeline, handler);
    }

    /**
     * Collects every video clip with its trim flag and trim range in ms, then names two outputs
     * per clip and calls the native split once. Clips are numbered from 1 in timeline order. Two
     * video clips give 1.aac, 1_trim.aac, 2.aac and 2_trim.aac, and all four are queued for
     * deletion.
     */
    public static void splitClipAudio(String tempParam, String outputPath) {
        demuxInfo = new DemuxedAVInfo();
        demuxInfo.inputMediaClipPath = new ArrayList<String>();

        demuxInfo.outputAudioClipPath = new ArrayList<String>();
        demuxInfo.outputTrimMediaClipPath = new ArrayList<String>();
        demuxInfo.mediaClipTotalNum = 0;

        String videoFilePath;
        final int allClipsNum = timeline.getClipList().size();

        demuxInfo.oneMinueBlankAudioPath = MediaPaths.getBlankAudioPath();
        demuxInfo.tmpFileDir = MediaPaths.getTmpPath();
        demuxInfo.mediaClipNeedTrim = new ArrayList<String>();
        demuxInfo.startTime = new ArrayList<String>();
        demuxInfo.endTime = new ArrayList<String>();

        for (int ii = 0; ii < allClipsNum; ++ii) {
            MediaClipEntity item = timeline.getClipList().get(ii);
            if (item.type == MediaType.Video) {
                videoFilePath = item.path;
                demuxInfo.mediaClipTotalNum = demuxInfo.mediaClipTotalNum + 1;
                demuxInfo.inputMediaClipPath.add(videoFilePath);
                // Both trim times at zero means untrimmed: flag "0" with zero bounds. Otherwise
                // the flag is "1" and the bounds are converted to truncated milliseconds, e.g.
                // 1.25 s becomes 1250.
                if (item.trimStartTime == 0 && item.trimEndTime == 0) {
                    demuxInfo.mediaClipNeedTrim.add("0");
                    demuxInfo.startTime.add("0");
                    demuxInfo.endTime.add("0");
                } else {

                    demuxInfo.mediaClipNeedTrim.add("1");
                    demuxInfo.startTime.add("" + (int) (item.trimStartTime * 1000.0));
                    demuxInfo.endTime.add("" + (int) (item.trimEndTime * 1000.0));
                }
            }
        }


        // With no video clips the native split is skipped and the output lists stay empty.
        if (demuxInfo.mediaClipTotalNum != 0) {
            for (int i = 1; i <= demuxInfo.mediaClipTotalNum; i++) {
                String outputAudioPathTemp = MediaPaths.getVideoFrRootPath() + i + ".aac";
                demuxInfo.outputAudioClipPath.add(outputAudioPathTemp);
                tempFiles.add(outputAudioPathTemp);

                String outputTrimPathTemp = MediaPaths.getVideoFrRootPath() + i + "_trim" + ".aac";
                demuxInfo.outputTrimMediaClipPath.add(outputTrimPathTemp);
                tempFiles.add(outputTrimPathTemp);
            }
            Logger.debug("JNIMsg", "nativeAVSplit start");
            VideoMuxer.nativeAVSplit(demuxInfo);
            Logger.debug("JNIMsg", "nativeAVSplit end");
        }
    }

    /**
     * Deletes every path registered during the run but does not clear the list. Paths that were
     * used directly, such as an original music or voice file, are never added, so they survive.
     */
    public static void deleteTempFiles() {
        if (tempFiles == null) {
            return;
        }

        int size = tempFiles.size();
        for (int ii = 0; ii < size; ++ii) {
            FileUtils.deleteFile(tempFiles.get(ii));
        }
    }

    /**
     * Builds the final mux description. inputvideoPath is the output directory prefix, outputPath
     * is the rendered video stream, and that video is queued for deletion because the muxed file
     * replaces it.
     */
    public static void muxAudioVideo(Context context, String inputvideoPath, String outputPath, int dstVideoFps) {
        muxInfo = new AudioVideoMuxInfo();
        tempFiles.add(outputPath);

        muxInfo.videoClipPath = outputPath;

        DeviceInfo.updateExportCount(context);
        // The export count is updated before the file name is created.
        muxInfo.outputFilePath = inputvideoPath + MediaPaths.createVideoFileName(context);

        if (demuxInfo.mediaClipTotalNum > 0) {
            muxInfo.originalAudioPath = originalAudioMergeInfo.mergedAudioClipPath;
        }

        muxInfo.haveBGMusicOrNot = false;

        // Music is merged before voice. The volume selection below reads bgMusicMergeInfo and
        // bgVoiceMergeInfo, which these merges fill.
        if (timeline.getMusicList().size() > 0) {
            {
                muxInfo.haveBGMusicOrNot = true;
                mergeBgMusic(inputvideoPath, outputPath);
                muxInfo.bgMusicPath = VideoCreator.bgMusicMergeInfo.mergedAudioClipPath;
            }
        }

        if (timeline.getVoiceList().size() > 0) {
            muxInfo.haveBGVoiceOrNot = true;
            mergeBgVoice(inputvideoPath, outputPath);
            muxInfo.bgVoicePath = bgVoiceMergeInfo.mergedAudioClipPath;
        }

        if (demuxInfo.mediaClipTotalNum > 0) {
            muxInfo.haveOriginAudioOrNot = true;
        } else {
            muxInfo.haveOriginAudioOrNot = false;
        }

        // With no original audio, a blank track of timeline length takes its place, so the mux
        // always receives an original track.
        if (!muxInfo.haveOriginAudioOrNot) {
            mergeBlankAudio(inputvideoPath, outputPath);
            muxInfo.originalAudioPath = blankAudioMergeInfo.mergedAudioClipPath;
            muxInfo.haveOriginAudioOrNot = true;
        }

        Logger.debug("JNIMsg", "data.outputFilePath: " + muxInfo.outputFilePath);
        VideoCreator.lastOutputPath = muxInfo.outputFilePath;

        // Defaults used when neither music nor voice is present. With music, the music entry's
        // volumes win and the voice volume stays 1.0. With voice only, the voice entry's volumes
        // are used.
        muxInfo.originalAudioVolume = 1.0;
        muxInfo.bgMusicVolume = 1.0;
        muxInfo.bgVoiceVolume = 1.0;

        if (muxInfo.haveOriginAudioOrNot && muxInfo.haveBGMusicOrNot) {
            muxInfo.originalAudioVolume = VideoCreator.bgMusicMergeInfo.originAudioVolume;
            muxInfo.bgMusicVolume = VideoCreator.bgMusicMergeInfo.volume;
        } else if (muxInfo.haveOriginAudioOrNot && !muxInfo.haveBGMusicOrNot && muxInfo.haveBGVoiceOrNot) {
            muxInfo.originalAudioVolume = VideoCreator.bgVoiceMergeInfo.originAudioVolume;
            muxInfo.bgVoiceVolume = VideoCreator.bgVoiceMergeInfo.volume;
        }

        Logger.debug("INIMsg", "nativeAudioVideoMux start");
        VideoMuxer.nativeAudioVideoMux(muxInfo);
        Logger.debug("JNIMsg", "nativeAudioVideoMux end");
    }

    /**
     * Both are stored in static fields that every later export call reads.
     */
    public static void setTimelineAndHandler(MediaDatabase2 timeline, Handler handler) {
        VideoCreator.timeline = timeline;
        VideoCreator.uiHandler = handler;
    }

    /**
     * Produces a silent track the length of the timeline from the blank file. Under 60000 ms the
     * input is trimmed to the timeline length; at exactly 60000 the blank file is used directly;
     * above that, the full 60000 ms clip is declared untrimmed with the merge target set to the
     * timeline length.
     */
    public static void mergeBlankAudio(String tempParam, String outputPath) {
        blankAudioMergeInfo = new MergeAudioInfo();
        blankAudioMergeInfo.inputMediaClipPath = new ArrayList<String>();
        blankAudioMergeInfo.mergedAudioClipPath = MediaPaths.getVideoFrRootPath() + "blankaudiomerged.aac";
        blankAudioMergeInfo.oneMinueBlankAudioPath = MediaPaths.getBlankAudioPath();
        Logger.debug("JNIMsg", "oneMinueBlankAudioPath = " + MediaPaths.getBlankAudioPath());
        blankAudioMergeInfo.inputMediaClipPath.add(blankAudioMergeInfo.oneMinueBlankAudioPath);
        blankAudioMergeInfo.tmpFileDir = MediaPaths.getTmpPath();
        blankAudioMergeInfo.soundedAudioClipTotalNum = 1;
        blankAudioMergeInfo.startTime = new ArrayList<String>();
        blankAudioMergeInfo.endTime = new ArrayList<String>();
        blankAudioMergeInfo.audioClipDuration = new ArrayList<String>();
        String blankAudioStartTime = "0";
        blankAudioMergeInfo.startTime.add(blankAudioStartTime);
        // Example: a 12.5 s timeline gives endTime 12500, trim range 0 to 12500 and a clip
        // duration of 12500.
        String blankAudioEndTime = "" + (int) (timeline.getDuration() * 1000);
        blankAudioMergeInfo.endTime.add(blankAudioEndTime);

        blankAudioMergeInfo.audioTrimOrNot = new ArrayList<String>();
        blankAudioMergeInfo.trimStartTime = new ArrayList<String>();
        blankAudioMergeInfo.trimEndTime = new ArrayList<String>();

        blankAudioMergeInfo.totoalMergeAudioTime = (int) (timeline.getDuration() * 1000);
        if (blankAudioMergeInfo.totoalMergeAudioTime < 60000) {
            blankAudioMergeInfo.audioTrimOrNot.add("1");
            blankAudioMergeInfo.trimStartTime.add("0");
            blankAudioMergeInfo.trimEndTime.add("" + blankAudioMergeInfo.totoalMergeAudioTime);
            blankAudioMergeInfo.audioClipDuration.add("" + blankAudioMergeInfo.totoalMergeAudioTime);

            Logger.debug("JNIMsg", "startBlankAudioMerge start");
            boolean ret = VideoMuxer.nativeAudioMerge(blankAudioMergeInfo);
            Logger.debug("JNIMsg", "startBlankAudioMerge end");
            // If the native merge fails, the path is replaced with the one the native side
            // reports. That replacement path is what gets registered as a temp file and later
            // muxed.
            if (!ret) {
                blankAudioMergeInfo.mergedAudioClipPath = VideoMuxer.nativeSetAudioMergePath();
                Logger.debug("JNIMsg", "defaultAudioMerge mergedAudioClipPath Changed to " + blankAudioMergeInfo.mergedAudioClipPath);
            }
            tempFiles.add(blankAudioMergeInfo.mergedAudioClipPath);
        } else if (blankAudioMergeInfo.totoalMergeAudioTime == 60000) {
            // Uses the shared blank file as the merged track. It is not added to tempFiles, so it
            // is kept for later exports.
            blankAudioMergeInfo.mergedAudioClipPath = blankAudioMergeInfo.inputMediaClipPath.get(0);
        } else {
            blankAudioMergeInfo.audioTrimOrNot.add("0");
            blankAudioMergeInfo.trimStartTime.add("0");
            blankAudioMergeInfo.trimEndTime.add("0");
            blankAudioMergeInfo.audioClipDuration.add("60000");

            Logger.debug("JNIMsg", "startBlankAudioMerge start");
            boolean ret = VideoMuxer.nativeAudioMerge(blankAudioMergeInfo);
            Logger.debug("JNIMsg", "startBlankAudioMerge end");
            if (!ret) {
                blankAudioMergeInfo.mergedAudioClipPath = VideoMuxer.nativeSetAudioMergePath();
                Logger.debug("JNIMsg", "defaultAudioMerge mergedAudioClipPath Changed to " + blankAudioMergeInfo.mergedAudioClipPath);
            }
            tempFiles.add(blankAudioMergeInfo.mergedAudioClipPath);
        }
    }

    /**
     * Only called when the voice list is non-empty, because it reads the last end time and the
     * first voice. Each voice keeps its own timeline placement in ms, with no trimming.
     */
    public static void mergeBgVoice(String tempParam, String outputPath) {
        bgVoiceMergeInfo = new MergeAudioInfo();
        bgVoiceMergeInfo.inputMediaClipPath = new ArrayList<String>();
        bgVoiceMergeInfo.mergedAudioClipPath = MediaPaths.getVideoFrRootPath() + "BgVoicemerged.aac";
        bgVoiceMergeInfo.oneMinueBlankAudioPath = MediaPaths.getBlankAudioPath();

        int allVoiceNum = timeline.getVoiceList().size();

        for (int ii = 0; ii < allVoiceNum; ++ii) {
            FxMusicEntity voice = timeline.getVoiceList().get(ii);

            final String voicePath = voice.srcPath;
            bgVoiceMergeInfo.inputMediaClipPath.add(voicePath);
        }

        bgVoiceMergeInfo.tmpFileDir = MediaPaths.getTmpPath();

        bgVoiceMergeInfo.soundedAudioClipTotalNum = allVoiceNum;

        bgVoiceMergeInfo.startTime = new ArrayList<String>();
        bgVoiceMergeInfo.endTime = new ArrayList<String>();
        bgVoiceMergeInfo.audioClipDuration = new ArrayList<String>();
        for (int ii = 0; ii < allVoiceNum; ++ii) {
            FxMusicEntity voice = timeline.getVoiceList().get(ii);
            Logger.debug("JNIMsg", "the " + (ii + 1) + " th voice origin audio Volume =" + voice.videoVolume);
            Logger.debug("JNIMsg", "the " + (ii + 1) + " th voice music Volume =" + voice.voiceVolume);
            // Volumes are percentages scaled to 0 to 1, e.g. 80 becomes 0.8. Each iteration
            // overwrites them, so the values from the last voice are the ones kept.
            bgVoiceMergeInfo.originAudioVolume = voice.videoVolume * 1.0f / 100.0;
            bgVoiceMergeInfo.volume = voice.voiceVolume * 1.0f / 100.0;
            Logger.debug("JNIMsg", "BgVoice.voiceDuration =  " + voice.voiceDuration + "second");
            Logger.debug("JNIMsg", "BgVoice.gVideoStartTime =  " + voice.gVideoStartTime);
            Logger.debug("JNIMsg", "BgVoice.gVideoEndTime =  " + voice.gVideoEndTime);
            Logger.debug("JNIMsg", "BgVoice.srcPath =  " + voice.srcPath);

            bgVoiceMergeInfo.startTime.add("" + (int) (voice.gVideoStartTime * 1000));
            bgVoiceMergeInfo.endTime.add("" + (int) (voice.gVideoEndTime * 1000));
            bgVoiceMergeInfo.audioClipDuration.add("" + (int) ((voice.gVideoEndTime - voice.gVideoStartTime) * 1000));
        }

        bgVoiceMergeInfo.audioTrimOrNot = new ArrayList<String>();
        bgVoiceMergeInfo.trimStartTime = new ArrayList<String>();
        bgVoiceMergeInfo.trimEndTime = new ArrayList<String>();

        for (int ii = 0; ii < allVoiceNum; ++ii) {
            bgVoiceMergeInfo.audioTrimOrNot.add("0");
            bgVoiceMergeInfo.trimStartTime.add("0");
            bgVoiceMergeInfo.trimEndTime.add("0");
        }

        // Read only for the log line that follows; the merge length comes from the timeline
        // duration.
        final String lastEndTime = bgVoiceMergeInfo.endTime.get(allVoiceNum - 1);
        Logger.debug("JNIMsg", "BgVoiceMerge.totoalMergeAudioTime caculate" + lastEndTime);
        bgVoiceMergeInfo.totoalMergeAudioTime = (int) (timeline.getDuration() * 1000);
        Logger.debug("JNIMsg", "BgVoiceMerge.totoalMergeAudioTime =" + bgVoiceMergeInfo.totoalMergeAudioTime);
        // A single voice at least as long as the timeline is used as-is, without a merge or a temp
        // entry. Example: a 40 s voice on a 30 s timeline is used directly, and a 20 s one is
        // merged.
        boolean useVoiceDirectly = ((int) (timeline.getVoiceList().get(0).voiceDuration * 1000) >= bgVoiceMergeInfo.totoalMergeAudioTime) &&
                (allVoiceNum == 1);
        if (useVoiceDirectly) {
            bgVoiceMergeInfo.mergedAudioClipPath = timeline.getVoiceList().get(0).srcPath;
        } else {
            tempFiles.add(bgVoiceMergeInfo.mergedAudioClipPath);

            Logger.debug("JNIMsg", "nativeBgVoiceMerge start");
            VideoMuxer.nativeAudioMerge(bgVoiceMergeInfo);
            Logger.debug("JNIMsg", "nativeBgVoiceMerge end");
        }
    }

    /**
     * Only called when the music list is non-empty, since it reads the first entry. Each track
     * contributes a trim flag and range plus a placement that starts at 0. A looping track ends at
     * the timeline length; otherwise it ends at its own or trimmed length.
     */
    public static void mergeBgMusic(String tempParam, String outputPath) {
        bgMusicMergeInfo = new MergeAudioInfo();
        bgMusicMergeInfo.inputMediaClipPath = new ArrayList<String>();
        bgMusicMergeInfo.mergedAudioClipPath = MediaPaths.getVideoFrRootPath() + "BgMusicmerged.aac";
        bgMusicMergeInfo.oneMinueBlankAudioPath = MediaPaths.getBlankAudioPath();
        int allMusicNum = timeline.getMusicList().size();

        for (int ii = 0; ii < allMusicNum; ++ii) {
            MusicEntity music = timeline.getMusicList().get(ii);

            final String musicPath = music.srcPath;
            bgMusicMergeInfo.inputMediaClipPath.add(musicPath);
        }
        bgMusicMergeInfo.tmpFileDir = MediaPaths.getTmpPath();
        bgMusicMergeInfo.soundedAudioClipTotalNum = allMusicNum;


        MusicEntity firstMusic = timeline.getMusicList().get(0);
        float start = firstMusic.trimStartTime;
        float end = firstMusic.trimEndTime;
        int musicDur = (int) (firstMusic.musicDuration * 1000);
        bgMusicMergeInfo.totoalMergeAudioTime = (int) (timeline.getDuration() * 1000);

        bgMusicMergeInfo.startTime = new ArrayList<String>();
        bgMusicMergeInfo.endTime = new ArrayList<String>();
        bgMusicMergeInfo.audioClipDuration = new ArrayList<String>();

        bgMusicMergeInfo.audioTrimOrNot = new ArrayList<String>();
        bgMusicMergeInfo.trimStartTime = new ArrayList<String>();
        bgMusicMergeInfo.trimEndTime = new ArrayList<String>();

        for (int ii = 0; ii < allMusicNum; ++ii) {
            MusicEntity music = timeline.getMusicList().get(ii);
            Logger.debug("JNIMsg", "BgMusicInfo:the " + (ii + 1) + " th music srcPath =" + music.srcPath);
            Logger.debug("JNIMsg", "BgMusicInfo:the " + (ii + 1) + " th music origin audio Volume =" + music.videoVolume);
            Logger.debug("JNIMsg", "BgMusicInfo:the " + (ii + 1) + " th music Volume =" + music.musicVolume);
            Logger.debug("JNIMsg", "BgMusicInfo:the " + (ii + 1) + " th music trimStartTime =" + music.trimStartTime);
            Logger.debug("JNIMsg", "BgMusicInfo:the " + (ii + 1) + " th music trimEndTime =" + music.trimEndTime);
            Logger.debug("JNIMsg", "BgMusicInfo:the " + (ii + 1) + " th music musicDuration =" + music.musicDuration);
            // As with voice, volumes are percentages scaled to 0 to 1, and the last track's values
            // overwrite earlier ones.
            bgMusicMergeInfo.volume = music.musicVolume * 1.0f / 100.0;
            bgMusicMergeInfo.originAudioVolume = music.videoVolume * 1.0f / 100.0;
            start = music.trimStartTime;
            end = music.trimEndTime;
            // Zero start with an end of zero or the full length counts as untrimmed, so trim
            // bounds stay zero.
            if (start == 0 && (end == 0 || end == music.musicDuration)) {
                bgMusicMergeInfo.audioTrimOrNot.add("0");
                bgMusicMergeInfo.trimStartTime.add("0");
                bgMusicMergeInfo.trimEndTime.add("0");
                bgMusicMergeInfo.startTime.add("0");
                if (music.loop) {
                    bgMusicMergeInfo.endTime.add("" + bgMusicMergeInfo.totoalMergeAudioTime);
                } else {
                    bgMusicMergeInfo.endTime.add("" + musicDur);
                }

                bgMusicMergeInfo.audioClipDuration.add("" + musicDur);
            } else {

                // Trimmed track: for 5 s to 25 s non-looping, trimStartTime is 5000, trimEndTime
                // is 25000 and endTime is 20000. audioClipDuration is "0" in this branch.
                bgMusicMergeInfo.audioTrimOrNot.add("1");
                bgMusicMergeInfo.trimStartTime.add("" + (int) (start * 1000));
                bgMusicMergeInfo.trimEndTime.add("" + (int) (end * 1000));
                bgMusicMergeInfo.audioClipDuration.add("0");
                bgMusicMergeInfo.startTime.add("0");
                if (music.loop) {
                    bgMusicMergeInfo.endTime.add("" + bgMusicMergeInfo.totoalMergeAudioTime);
                } else {
                    bgMusicMergeInfo.endTime.add("" + (int) ((end - start) * 1000));
                }
            }
        }

        // One untrimmed track at least as long as the timeline is used directly, so no merge runs
        // and nothing is added to tempFiles. A shorter or trimmed track, or several tracks, go
        // through the native merge.
        if (allMusicNum == 1 && (firstMusic.trimStartTime == 0 && (firstMusic.trimEndTime == 0 || firstMusic.trimEndTime == firstMusic.musicDuration)) && (musicDur >= bgMusicMergeInfo.totoalMergeAudioTime)) {
            bgMusicMergeInfo.mergedAudioClipPath = bgMusicMergeInfo.inputMediaClipPath.get(0);
        } else {
            Logger.debug("JNIMsg", "nativeAudioMerge music start");
            boolean ret = VideoMuxer.nativeAudioMerge(bgMusicMergeInfo);
            Logger.debug("JNIMsg", "nativeAudioMerge music end");
            if (!ret) {
                // fall back to the merge path reported by the native side
                bgMusicMergeInfo.mergedAudioClipPath = VideoMuxer.nativeSetAudioMergePath();
                Logger.debug("JNIMsg", "BgMusicMerge mergedAudioClipPath Changed to " + bgMusicMergeInfo.mergedAudioClipPath);
            }
            // The merged path is registered after any fallback, so the path actually produced is
            // the one deleted.
            tempFiles.add(bgMusicMergeInfo.mergedAudioClipPath);
        }
    }
}
