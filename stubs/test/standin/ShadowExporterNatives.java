/*
 * Stand-in for the native export functions of com.example.videoeditordemo.MainActivity (libffmpeg's
 * JNI functions), supplied on this host as a Robolectric shadow. Trim, split and merge do their
 * work on the files with mp4parser, without re-encoding (libffmpeg.Mp4Edit; clips that can't be
 * joined as they are get encoded again with jcodec); "audio only" trims write the AAC sound. A
 * still picture becomes a video of the clip's length (jcodec). The per-clip transcode, which on a
 * device lays text, watermark, filter and music over the clip, is a plain stand-in here: it writes
 * the clip's trimmed range unchanged. Progress is reported per finished step.
 */
package standin;

import com.example.videoeditordemo.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import libffmpeg.Mp4Edit;
import libffmpeg.VideoSequence;

import org.dradelor.videoeditor.database.ProjectDatabase;
import org.dradelor.videoeditor.database.SerializeEditData;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MainActivity.class, isInAndroidSdk = false)
public class ShadowExporterNatives {

    static volatile int stepsDone;
    static volatile int stepsTotal;
    static volatile boolean aborted;

    /** Starts a job; an abort only stops the job that is running when it comes. */
    static void begin(int steps) {
        aborted = false;
        stepsDone = 0;
        stepsTotal = steps;
    }

    static void step() {
        stepsDone++;
    }

    static int arrayAt(int[] values, int index) {
        return values != null && index < values.length ? values[index] : 0;
    }

    static String listAt(List<String> values, int index) {
        return values != null && index < values.size() ? values.get(index) : null;
    }

    /** Writes in to out unchanged when in is no MP4 file the cut can read. */
    static boolean trimOrCopy(String in, String out, long startMs, long endMs) {
        if (Mp4Edit.trim(in, out, startMs, endMs)) return true;
        try {
            File target = new File(out);
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            Files.copy(new File(in).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    static boolean join(List<String> inputs, String out, int width, int height) {
        return Mp4Edit.concat(inputs, out) || VideoSequence.concatReencoded(inputs, out, width, height);
    }

    /**
     * editType 0 trims inputFilePath[0] to trimStartTime[0] + trimDuration[0] ms (trimMode 1 cuts
     * that range out instead, trimOnlyAudioOrNot 1 keeps only the sound), 1 splits it into
     * splitOutputFilePath[i] by splitStartTime/splitDuration, 2 joins all inputs into
     * mergeOutputFilePath[0]. 0 on success, -1 otherwise.
     */
    @Implementation
    public static int nativeVideoTrimSplitMerging(SerializeEditData data) {
        if (data == null || data.inputFilePath == null || data.inputFilePath.isEmpty()) return -1;
        String in = data.inputFilePath.get(0);
        boolean ok;
        if (data.editType == 0) {
            begin(1);
            String out = listAt(data.trimFilePath, 0);
            long start = arrayAt(data.trimStartTime, 0);
            long end = start + arrayAt(data.trimDuration, 0);
            if (data.trimOnlyAudioOrNot == 1) {
                ok = Mp4Edit.extractAdts(in, out, start, end);
            } else if (data.trimMode == 1) {
                List<String> parts = new ArrayList<String>();
                String head = listAt(data.trimTmpFilePath, 0);
                String tail = listAt(data.trimTmpFilePath, 1);
                if (start > 0 && Mp4Edit.trim(in, head, 0, start)) parts.add(head);
                if (end < Mp4Edit.durationMs(in) && Mp4Edit.trim(in, tail, end, 0)) parts.add(tail);
                ok = !parts.isEmpty() && (parts.size() == 1 ? trimOrCopy(parts.get(0), out, 0, 0) : join(parts, out, 0, 0));
                for (String part : parts) new File(part).delete();
            } else {
                ok = Mp4Edit.trim(in, out, start, end);
            }
            step();
        } else if (data.editType == 1) {
            int parts = data.splitOutputFilePath == null ? 0 : Math.min(data.splitTotalNum, data.splitOutputFilePath.size());
            begin(parts);
            ok = parts > 0;
            for (int i = 0; i < parts && !aborted; i++) {
                long start = arrayAt(data.splitStartTime, i);
                long duration = arrayAt(data.splitDuration, i);
                ok &= Mp4Edit.trim(in, data.splitOutputFilePath.get(i), start, duration > 0 ? start + duration : 0);
                step();
            }
        } else {
            begin(1);
            ok = join(data.inputFilePath, listAt(data.mergeOutputFilePath, 0), data.MergeVideoWidth, data.MergeVideoHeight);
            step();
        }
        return ok && !aborted ? 0 : -1;
    }

    @Implementation
    public int nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(ProjectDatabase database) {
        ProjectDatabase.ProjData data = database.mProjdata;
        begin(1);
        long end = data.videoEndTime > data.videoStartTime ? data.videoEndTime : 0;
        boolean ok = trimOrCopy(data.inputFilePath, data.outputFilePath, data.videoStartTime, end);
        step();
        return ok && !aborted ? 0 : -1;
    }

    @Implementation
    public int nativePicConvertVideoAddMusicAddSubtitle(ProjectDatabase database) {
        ProjectDatabase.ProjData data = database.mProjdata;
        begin(1);
        boolean ok = VideoSequence.imageToVideo(data.ProcessedPicFilePath, data.outputFilePath,
                data.OutputWidth, data.OutputHeight, data.OuputDuration);
        step();
        return ok && !aborted ? 0 : -1;
    }

    /** {steps done, steps in the running job}. */
    @Implementation
    public void nativeGetTranscodingRunningInfo(int[] size) {
        if (size != null && size.length >= 2) {
            size[0] = stepsDone;
            size[1] = stepsTotal;
        }
    }

    @Implementation
    public void nativeAbortTranscoding() {
        aborted = true;
    }
}
