/*
 * Stand-in for the device's microphone recorder behind android.media.MediaRecorder, supplied on
 * this host as a Robolectric shadow. The host has no microphone: start() creates the output file,
 * as the device's recorder does, and stop() fills it with the time between start and stop as
 * silent AAC-LC audio, mono, at the sampling rate asked for (44.1 kHz when none is), in an ADTS
 * stream: the form of the app's .aac files that the codec stand-in (libffmpeg.AdtsAudio) reads.
 */
package standin;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import libffmpeg.AdtsAudio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowFileMediaRecorder extends ShadowMediaRecorder {

    /** One raw frame: an empty single channel element, then the end element. */
    static final byte[] SILENT_FRAME = {0x00, 0x00, 0x00, 0x07};

    private long startNanos;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startNanos = System.nanoTime();
        try {
            new FileOutputStream(getOutputPath()).close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 44100;
        int index = 0;
        while (index < AdtsAudio.SAMPLE_RATES.length - 1 && AdtsAudio.SAMPLE_RATES[index] > rate) index++;
        // Less than one frame of time gives zero frames and an empty file; the platform's stop
        // throws RuntimeException when no data was received.
        long frames = (System.nanoTime() - startNanos) / 1000000L * AdtsAudio.SAMPLE_RATES[index] / 1024000L;
        byte[] header = AdtsAudio.header(2, index, 1, SILENT_FRAME.length);
        byte[] frame = new byte[header.length + SILENT_FRAME.length];
        System.arraycopy(header, 0, frame, 0, header.length);
        System.arraycopy(SILENT_FRAME, 0, frame, header.length, SILENT_FRAME.length);
        List<byte[]> track = new ArrayList<byte[]>();
        for (long i = 0; i < frames; i++) track.add(frame);
        try {
            AdtsAudio.write(track, getOutputPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
