/*
 * Stand-in for the device's media probe behind android.media.MediaMetadataRetriever, supplied on
 * this host as a Robolectric shadow: Robolectric's retriever knows only sources a test has
 * described to it, so a file given by path is described from the file itself, as the device's
 * extractors read it: an MP4-family file (libffmpeg.Mp4Edit) gives its length, video size,
 * rotation and whether it has video and sound; an ADTS AAC file (libffmpeg.AdtsAudio) its length
 * and sound. Its frames are decoded with libffmpeg.FrameGrabber. Sources a test described, and all
 * other sources, behave as in Robolectric's retriever.
 */
package standin;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import libffmpeg.AdtsAudio;
import libffmpeg.FrameGrabber;
import libffmpeg.Mp4Edit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class ShadowFileMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    /** What the file set as source tells, when a test has not described that source. */
    final Map<Integer, String> fileMetadata = new HashMap<Integer, String>();
    /** The video file set as source, whose frames are decoded; null for others. */
    String videoPath;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        fileMetadata.clear();
        if (super.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null) describe(path);
        videoPath = "yes".equals(extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) ? path : null;
    }

    void describe(String path) {
        int[] info = Mp4Edit.videoInfo(path);
        if (info[3] > 0) {
            fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[3]));
            if (info[0] > 0 && info[1] > 0) {
                fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info[0]));
                fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info[1]));
                fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info[2]));
            }
            if (info[4] == 1) fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            return;
        }
        AdtsAudio audio = AdtsAudio.read(path);
        if (audio != null) {
            fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(audio.durationMs()));
            fileMetadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = fileMetadata.get(keyCode);
        return value != null ? value : super.extractMetadata(keyCode);
    }

    /** The frame at timeUs of the video file, or null. */
    Bitmap frame(long timeUs) {
        if (videoPath == null) return null;
        // The option is ignored: the frame at the given millisecond is decoded, where the platform
        // picks a sync frame or the closest frame according to option.
        BufferedImage image = FrameGrabber.frameAt(videoPath, Math.max(0, timeUs / 1000));
        if (image == null) return null;
        int w = image.getWidth(), h = image.getHeight();
        return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        Bitmap described = super.getFrameAtTime(timeUs, option, params);
        return described != null ? described : frame(timeUs);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap described = super.getFrameAtTime(timeUs, option);
        return described != null ? described : frame(timeUs);
    }

    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                          MediaMetadataRetriever.BitmapParams params) {
        Bitmap described = super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        if (described != null) return described;
        Bitmap frame = frame(timeUs);
        if (frame == null) return null;
        // A size of 0 or less gives a 1x1 bitmap here; the platform throws
        // IllegalArgumentException for it.
        float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
    }
}
