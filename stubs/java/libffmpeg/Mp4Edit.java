/*
 * Part of the stand-in for the native codec library (libffmpeg / libffmpegv6, loaded with
 * System.loadLibrary) and the player library's JNI tools: container work on MP4/3GP/MOV files in
 * pure Java with mp4parser (isoparser): probing, trimming, joining, muxing an AAC (ADTS) track and
 * taking an AAC track out. Nothing is re-encoded, so a cut starts at the key frame at or before
 * the requested time, as a stream copy does.
 */
package libffmpeg;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.SampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;
import com.googlecode.mp4parser.util.Matrix;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class Mp4Edit {

    private Mp4Edit() {
    }

    /** The movie in a file, or null when the file is missing or is no MP4-family file. */
    static Movie open(String path) {
        if (path == null || !new File(path).isFile() || !boxesFit(new File(path))) return null;
        try {
            return MovieCreator.build(path);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * True when the file is a chain of boxes none of which runs past its end: isoparser waits
     * forever for the rest of a box that the file does not hold (a truncated or foreign file).
     */
    static boolean boxesFit(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            long offset = 0;
            while (offset + 8 <= length) {
                in.seek(offset);
                long size = in.readInt() & 0xFFFFFFFFL;
                if (size == 0) return true;
                if (size == 1) {
                    if (offset + 16 > length) return false;
                    in.readInt();
                    size = in.readLong();
                }
                if (size < 8 || offset + size > length) return false;
                offset += size;
            }
            return offset > 0;
        } catch (IOException e) {
            return false;
        }
    }

    static void close(Movie movie) {
        if (movie == null) return;
        for (Track t : movie.getTracks()) closeQuietly(t);
    }

    static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // nothing more to release
        }
    }

    static Track track(Movie movie, String handler) {
        if (movie == null) return null;
        for (Track t : movie.getTracks()) {
            if (handler.equals(t.getHandler())) return t;
        }
        return null;
    }

    static long durationMs(Track t) {
        return t.getDuration() * 1000 / t.getTrackMetaData().getTimescale();
    }

    /** Length of the longest track in ms; 0 when the file can't be read. */
    public static long durationMs(String path) {
        Movie movie = open(path);
        try {
            long ms = 0;
            if (movie != null) {
                for (Track t : movie.getTracks()) ms = Math.max(ms, durationMs(t));
            }
            return ms;
        } finally {
            close(movie);
        }
    }

    /**
     * {width, height, rotation in degrees, duration in ms, 1 if there is an audio track}; all 0
     * when the file can't be read.
     */
    public static int[] videoInfo(String path) {
        int[] info = new int[5];
        Movie movie = open(path);
        try {
            if (movie == null) return info;
            Track video = track(movie, "vide");
            if (video != null) {
                info[0] = (int) video.getTrackMetaData().getWidth();
                info[1] = (int) video.getTrackMetaData().getHeight();
                Matrix m = video.getTrackMetaData().getMatrix();
                if (Matrix.ROTATE_90.equals(m)) info[2] = 90;
                else if (Matrix.ROTATE_180.equals(m)) info[2] = 180;
                else if (Matrix.ROTATE_270.equals(m)) info[2] = 270;
            }
            long ms = 0;
            for (Track t : movie.getTracks()) ms = Math.max(ms, durationMs(t));
            info[3] = (int) ms;
            info[4] = track(movie, "soun") != null ? 1 : 0;
            return info;
        } finally {
            close(movie);
        }
    }

    /** Start times of the samples in ms, in the track's own timescale rounded down. */
    static long[] sampleTimesMs(Track t) {
        long[] durations = t.getSampleDurations();
        long[] times = new long[durations.length + 1];
        long ts = t.getTrackMetaData().getTimescale();
        long acc = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = acc * 1000 / ts;
            acc += durations[i];
        }
        times[durations.length] = acc * 1000 / ts;
        return times;
    }

    /** Index of the first sample starting at or after ms. */
    static int sampleAt(long[] times, long ms) {
        int n = times.length - 1;
        for (int i = 0; i < n; i++) {
            if (times[i] >= ms) return i;
        }
        return n;
    }

    /** Index of the key frame at or before the sample at ms. */
    static int keySampleAtOrBefore(Track video, long ms) {
        long[] times = sampleTimesMs(video);
        int index = Math.min(sampleAt(times, ms), times.length - 2);
        long[] sync = video.getSyncSamples();
        if (sync == null || sync.length == 0) return Math.max(index, 0);
        int key = 0;
        for (long s : sync) {
            if (s - 1 <= index) key = (int) (s - 1);
        }
        return key;
    }

    /** The time in ms of the key frame at or before ms; ms itself when the file has no video. */
    public static int keyFrameAtOrBeforeMs(String path, int ms) {
        Movie movie = open(path);
        try {
            Track video = track(movie, "vide");
            if (video == null) return ms;
            return (int) sampleTimesMs(video)[keySampleAtOrBefore(video, ms)];
        } finally {
            close(movie);
        }
    }

    static void write(Movie movie, String out) throws IOException {
        File file = new File(out);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        DefaultMp4Builder builder = new DefaultMp4Builder();
        // isoparser's default chunking (BetterFragmenter) gives no chunk to a video track shorter
        // than 2 s, and its samples are then left out of the file.
        builder.setFragmenter(new DefaultFragmenterImpl(2));
        Container container = builder.build(movie);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            container.writeContainer(fos.getChannel());
        } finally {
            fos.close();
        }
    }

    /**
     * Writes the part of in from startMs (moved back to a key frame) to endMs (0 or less: to the
     * end) to out. False when in can't be read or out can't be written.
     */
    public static boolean trim(String in, String out, long startMs, long endMs) {
        Movie movie = open(in);
        if (movie == null) return false;
        try {
            Track video = track(movie, "vide");
            long start = Math.max(0, startMs);
            if (video != null) start = sampleTimesMs(video)[keySampleAtOrBefore(video, start)];
            Movie result = new Movie();
            result.setMatrix(movie.getMatrix());
            for (Track t : movie.getTracks()) {
                long[] times = sampleTimesMs(t);
                int from = t == video ? keySampleAtOrBefore(video, start) : sampleAt(times, start);
                int to = endMs > 0 ? sampleAt(times, endMs) : times.length - 1;
                if (to > from) result.addTrack(new CroppedTrack(t, from, to));
            }
            if (result.getTracks().isEmpty()) return false;
            write(result, out);
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            close(movie);
        }
    }

    /**
     * Joins the files one after the other into out, track kind by track kind. The files must hold
     * the same kinds of streams with the same settings (as clips made alike do); false otherwise.
     */
    public static boolean concat(List<String> ins, String out) {
        List<Movie> movies = new ArrayList<Movie>();
        try {
            for (String in : ins) {
                Movie m = open(in);
                if (m == null) return false;
                movies.add(m);
            }
            if (movies.isEmpty()) return false;
            Movie result = new Movie();
            result.setMatrix(movies.get(0).getMatrix());
            for (String handler : new String[]{"vide", "soun"}) {
                List<Track> parts = new ArrayList<Track>();
                for (Movie m : movies) {
                    Track t = track(m, handler);
                    if (t != null) parts.add(t);
                }
                if (parts.size() == movies.size()) {
                    result.addTrack(new AppendTrack(parts.toArray(new Track[0])));
                }
            }
            if (result.getTracks().isEmpty()) return false;
            write(result, out);
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            for (Movie m : movies) close(m);
        }
    }

    /** The AAC settings of an audio track: {object type, sampling frequency index, channels}. */
    static int[] aacConfig(Track audio) {
        SampleEntry entry = audio.getSampleDescriptionBox().getSampleEntry();
        if (!(entry instanceof AudioSampleEntry)) return null;
        for (Object box : ((AudioSampleEntry) entry).getBoxes()) {
            if (box instanceof ESDescriptorBox) {
                AudioSpecificConfig asc = ((ESDescriptorBox) box).getEsDescriptor()
                        .getDecoderConfigDescriptor().getAudioSpecificInfo();
                if (asc == null) return null;
                return new int[]{asc.getAudioObjectType(), asc.samplingFrequencyIndex, asc.getChannelConfiguration()};
            }
        }
        return null;
    }

    /**
     * Writes the AAC audio of in between startMs and endMs (0 or less: to the end) to out as an
     * ADTS stream. False when in has no AAC audio track.
     */
    public static boolean extractAdts(String in, String out, long startMs, long endMs) {
        Movie movie = open(in);
        try {
            Track audio = track(movie, "soun");
            if (audio == null) return false;
            int[] config = aacConfig(audio);
            if (config == null) return false;
            long[] times = sampleTimesMs(audio);
            int from = sampleAt(times, Math.max(0, startMs));
            int to = endMs > 0 ? sampleAt(times, endMs) : times.length - 1;
            List<Sample> samples = audio.getSamples();
            File file = new File(out);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(file);
            try {
                for (int i = from; i < to; i++) {
                    ByteBuffer data = samples.get(i).asByteBuffer();
                    byte[] frame = new byte[data.remaining()];
                    data.get(frame);
                    os.write(AdtsAudio.header(config[0], config[1], config[2], frame.length));
                    os.write(frame);
                }
            } finally {
                os.close();
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            close(movie);
        }
    }

    /**
     * Writes the video of video together with the ADTS audio in adts (cut to the video's length)
     * to out. Without readable audio the video is written alone. False when video can't be read.
     */
    public static boolean mux(String video, String adts, String out) {
        Movie movie = open(video);
        if (movie == null) return false;
        AACTrackImpl aac = null;
        try {
            Movie result = new Movie();
            result.setMatrix(movie.getMatrix());
            Track v = track(movie, "vide");
            if (v == null) return false;
            result.addTrack(v);
            if (adts != null && new File(adts).length() > 0) {
                try {
                    aac = new AACTrackImpl(new FileDataSourceImpl(adts));
                } catch (Throwable e) {
                    aac = null;
                }
            }
            if (aac != null && !aac.getSamples().isEmpty()) {
                long[] times = sampleTimesMs(aac);
                int to = sampleAt(times, durationMs(v));
                result.addTrack(to < times.length - 1 ? new CroppedTrack(aac, 0, Math.max(1, to)) : aac);
            }
            write(result, out);
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            closeQuietly(aac);
            close(movie);
        }
    }
}
