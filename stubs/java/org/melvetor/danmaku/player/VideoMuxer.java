/*
 * Stand-in for the "danmaku" library's muxer (JNI into its ffmpeg build), which splits the audio
 * out of the clips, lays audio out on the slideshow's timeline and muxes it with the encoded video.
 * Done here in pure Java on AAC (ADTS) audio and MP4 video (libffmpeg.Mp4Edit, libffmpeg.AdtsAudio):
 * audio frames are cut, repeated and joined whole, never decoded, so tracks that overlap are not
 * mixed and their volumes are not applied. The final file carries the loudest track the mux is
 * given that is AAC (music before voice before the original sound on a tie); audio in any other
 * format is left out of it. Each call is synchronous.
 */
package org.melvetor.danmaku.player;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import libffmpeg.AdtsAudio;
import libffmpeg.Mp4Edit;

public class VideoMuxer {

    static int audioProcessFactor = 1;
    static volatile boolean aborted = false;
    static volatile int framesDone = 0;
    static volatile String lastMergedPath = null;

    /** Number of audio passes of this export; also starts a new export (clears an abort). */
    public static void nativeSetAudioProcessFactor(int factor) {
        audioProcessFactor = factor;
        aborted = false;
        framesDone = 0;
    }

    static long parseMs(List<String> values, int index, long def) {
        try {
            return values != null && index < values.size() ? Long.parseLong(values.get(index).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String at(List<String> values, int index) {
        return values != null && index < values.size() ? values.get(index) : null;
    }

    static void copy(String from, String to) throws IOException {
        File out = new File(to);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        Files.copy(new File(from).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static void writeEmpty(String path) throws IOException {
        File out = new File(path);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        Files.write(out.toPath(), new byte[0]);
    }

    /**
     * For each clip, writes its AAC sound (cut to startTime..endTime when mediaClipNeedTrim is "1",
     * also kept in outputTrimMediaClipPath) to outputAudioClipPath. A clip without AAC sound gets
     * an empty file.
     */
    public static boolean nativeAVSplit(DemuxedAVInfo info) {
        if (aborted) return false;
        try {
            for (int i = 0; i < info.mediaClipTotalNum; i++) {
                String in = at(info.inputMediaClipPath, i);
                String out = at(info.outputAudioClipPath, i);
                if (in == null || out == null) continue;
                boolean trim = "1".equals(at(info.mediaClipNeedTrim, i));
                String trimOut = at(info.outputTrimMediaClipPath, i);
                boolean ok;
                if (trim && trimOut != null) {
                    ok = Mp4Edit.extractAdts(in, trimOut, parseMs(info.startTime, i, 0), parseMs(info.endTime, i, 0));
                    if (ok) copy(trimOut, out);
                } else {
                    ok = Mp4Edit.extractAdts(in, out, 0, 0);
                }
                if (!ok) writeEmpty(out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lays the inputs out on one track of totoalMergeAudioTime ms: input i (cut to trimStartTime..
     * trimEndTime when audioTrimOrNot is "1") plays from startTime, repeated until endTime; the
     * gaps before it are filled from the blank audio when that is AAC of the same format. Inputs
     * that are not ADTS AAC, or differ in format from the first one, are left out; when none is
     * usable the first existing input is copied as it is.
     */
    public static boolean nativeAudioMerge(MergeAudioInfo info) {
        if (aborted) return false;
        lastMergedPath = info.mergedAudioClipPath;
        try {
            int count = info.inputMediaClipPath == null ? 0 : info.inputMediaClipPath.size();
            if (info.soundedAudioClipTotalNum > 0) count = Math.min(count, info.soundedAudioClipTotalNum);
            long total = info.totoalMergeAudioTime;
            AdtsAudio format = null;
            AdtsAudio blank = null;
            List<byte[]> track = new ArrayList<byte[]>();
            for (int i = 0; i < count; i++) {
                AdtsAudio source = AdtsAudio.read(info.inputMediaClipPath.get(i));
                if (source == null || (format != null && !format.sameFormat(source))) continue;
                if (format == null) {
                    format = source;
                    blank = AdtsAudio.read(info.oneMinueBlankAudioPath);
                    if (blank != null && !blank.sameFormat(format)) blank = null;
                }
                List<byte[]> frames = "1".equals(at(info.audioTrimOrNot, i))
                        ? source.range(parseMs(info.trimStartTime, i, 0), parseMs(info.trimEndTime, i, source.durationMs()))
                        : source.frames;
                if (frames.isEmpty()) continue;
                double frameMs = format.frameMs();
                long start = parseMs(info.startTime, i, Math.round(track.size() * frameMs));
                long end = parseMs(info.endTime, i, start + Math.round(frames.size() * frameMs));
                if (total > 0) end = Math.min(end, total);
                int startFrame = (int) Math.round(start / frameMs);
                int endFrame = (int) Math.round(end / frameMs);
                while (blank != null && track.size() < startFrame) {
                    track.add(blank.frames.get(track.size() % blank.frames.size()));
                }
                for (int k = 0; track.size() < endFrame; k++) {
                    track.add(frames.get(k % frames.size()));
                }
            }
            if (format == null) {
                for (int i = 0; i < count; i++) {
                    String in = info.inputMediaClipPath.get(i);
                    if (in != null && new File(in).isFile()) {
                        copy(in, info.mergedAudioClipPath);
                        return true;
                    }
                }
                writeEmpty(info.mergedAudioClipPath);
                return true;
            }
            if (total > 0) {
                int totalFrames = (int) Math.round(total / format.frameMs());
                while (blank != null && track.size() < totalFrames) {
                    track.add(blank.frames.get(track.size() % blank.frames.size()));
                }
                while (track.size() > totalFrames) track.remove(track.size() - 1);
            }
            AdtsAudio.write(track, info.mergedAudioClipPath);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file the last merge wrote. */
    public static String nativeSetAudioMergePath() {
        return lastMergedPath;
    }

    /** Muxes videoClipPath with the loudest AAC track given into outputFilePath. */
    public static boolean nativeAudioVideoMux(AudioVideoMuxInfo info) {
        if (aborted) return false;
        framesDone = 0;
        String audio = null;
        double loudest = -1;
        String[] paths = {
                info.haveBGMusicOrNot ? info.bgMusicPath : null,
                info.haveBGVoiceOrNot ? info.bgVoicePath : null,
                info.haveOriginAudioOrNot ? info.originalAudioPath : null};
        double[] volumes = {info.bgMusicVolume, info.bgVoiceVolume, info.originalAudioVolume};
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null && volumes[i] > loudest && AdtsAudio.read(paths[i]) != null) {
                audio = paths[i];
                loudest = volumes[i];
            }
        }
        boolean ok = Mp4Edit.mux(info.videoClipPath, audio, info.outputFilePath);
        if (ok) framesDone = (int) (Mp4Edit.durationMs(info.outputFilePath) * 25 / 1000);
        return ok;
    }

    /** Frames muxed so far by the running mux. */
    public static int nativeGetTranscodingRunningInfo() {
        return framesDone;
    }

    public static void nativeAbortTranscodingRunningInfo() {
        aborted = true;
    }
}
