/*
 * Part of the stand-in for the native codec library (libffmpeg): AAC audio held as an ADTS
 * stream (the app's .aac files), read and written frame by frame. Frames are cut, repeated and
 * joined whole; nothing is decoded or mixed.
 */
package libffmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class AdtsAudio {

    public static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** Whole frames, each with its 7- or 9-byte header. */
    public final List<byte[]> frames = new ArrayList<byte[]>();
    /** Object type, sampling frequency index and channel configuration of the first frame. */
    public int objectType;
    public int frequencyIndex;
    public int channels;

    private AdtsAudio() {
    }

    /** A 7-byte ADTS header (no CRC) for one raw AAC frame of payloadLength bytes. */
    public static byte[] header(int objectType, int frequencyIndex, int channels, int payloadLength) {
        int length = payloadLength + 7;
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) (((objectType - 1) << 6) | (frequencyIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (length >> 11)),
                (byte) ((length >> 3) & 0xFF),
                (byte) (((length & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }

    /** The frames of an ADTS file, or null when the file is missing or is not ADTS AAC. */
    public static AdtsAudio read(String path) {
        try {
            if (path == null || !new File(path).isFile()) return null;
            byte[] data = Files.readAllBytes(new File(path).toPath());
            AdtsAudio audio = new AdtsAudio();
            int pos = 0;
            while (pos + 7 <= data.length) {
                if ((data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xF6) != 0xF0) break;
                int length = ((data[pos + 3] & 0x03) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xE0) >> 5);
                if (length < 7 || pos + length > data.length) break;
                if (audio.frames.isEmpty()) {
                    audio.objectType = ((data[pos + 2] & 0xC0) >> 6) + 1;
                    audio.frequencyIndex = (data[pos + 2] & 0x3C) >> 2;
                    audio.channels = ((data[pos + 2] & 0x01) << 2) | ((data[pos + 3] & 0xC0) >> 6);
                }
                byte[] frame = new byte[length];
                System.arraycopy(data, pos, frame, 0, length);
                audio.frames.add(frame);
                pos += length;
            }
            if (audio.frames.isEmpty() || audio.frequencyIndex >= SAMPLE_RATES.length) return null;
            return audio;
        } catch (IOException e) {
            return null;
        }
    }

    /** Length of one frame (1024 samples) in ms. */
    public double frameMs() {
        return 1024000.0 / SAMPLE_RATES[frequencyIndex];
    }

    public long durationMs() {
        return Math.round(frames.size() * frameMs());
    }

    /** True when frames of the other stream can follow this stream's frames. */
    public boolean sameFormat(AdtsAudio other) {
        return other != null && other.objectType == objectType && other.frequencyIndex == frequencyIndex
                && other.channels == channels;
    }

    /** The frames covering fromMs to toMs of this stream. */
    public List<byte[]> range(long fromMs, long toMs) {
        int from = (int) Math.max(0, Math.floor(fromMs / frameMs()));
        int to = (int) Math.min(frames.size(), Math.ceil(toMs / frameMs()));
        return to > from ? new ArrayList<byte[]>(frames.subList(from, to)) : new ArrayList<byte[]>();
    }

    public static void write(List<byte[]> frames, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            for (byte[] frame : frames) os.write(frame);
        } finally {
            os.close();
        }
    }
}
