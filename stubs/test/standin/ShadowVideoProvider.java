/*
 * Stand-in for the native decoder behind hl.productor.fxlib.VideoProvider (libffmpeg's JNI
 * functions), supplied on this host as a Robolectric shadow: decodes an H.264 MP4 clip frame by
 * frame with jcodec into the caller's buffer as RGB565 pixels, from the start time set to the end
 * time set, with timestamps counted from the start time.
 */
package standin;

import hl.productor.fxlib.VideoProvider;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import libffmpeg.Mp4Edit;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VideoProvider.class, isInAndroidSdk = false)
public class ShadowVideoProvider {

    SeekableByteChannel channel;
    FrameGrab grab;
    int width;
    int height;
    int rotation;
    float fps = 25f;
    float startTime = 0;
    float endTime = 0;
    float currentTime = 0;
    float previousTime = 0;

    void close() {
        NIOUtils.closeQuietly(channel);
        channel = null;
        grab = null;
    }

    @Implementation
    public boolean loadFromFile(String filePath) {
        close();
        startTime = endTime = currentTime = previousTime = 0;
        try {
            channel = NIOUtils.readableChannel(new File(filePath));
            grab = FrameGrab.createFrameGrab(channel);
            int[] info = Mp4Edit.videoInfo(filePath);
            width = info[0];
            height = info[1];
            rotation = info[2];
            DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
            if (meta != null && meta.getTotalDuration() > 0 && meta.getTotalFrames() > 0) {
                fps = (float) (meta.getTotalFrames() / meta.getTotalDuration());
            }
            return true;
        } catch (Throwable e) {
            close();
            width = height = 0;
            return false;
        }
    }

    @Implementation
    public boolean SetStartTime(float time) {
        if (grab == null) return false;
        try {
            grab.seekToSecondPrecise(time);
            startTime = time;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Implementation
    public void SetEndTime(float time) {
        endTime = time;
    }

    @Implementation
    public boolean nextFrame(ByteBuffer buffer) {
        if (grab == null) return false;
        try {
            PictureWithMetadata frame = grab.getNativeFrameWithMetadata();
            if (frame == null) return false;
            double time = frame.getTimestamp();
            if (endTime > 0 && time >= endTime) return false;
            Picture picture = frame.getPicture();
            Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            Transform transform = ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB);
            transform.transform(picture, rgb);
            int w = picture.getCroppedWidth();
            int h = picture.getCroppedHeight();
            if (buffer.capacity() < w * h * 2) return false;
            byte[] data = rgb.getPlaneData(0);
            ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            out.clear();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = (y * picture.getWidth() + x) * 3;
                    int r = (data[p] + 128) >> 3;
                    int g = (data[p + 1] + 128) >> 2;
                    int b = (data[p + 2] + 128) >> 3;
                    out.putShort((short) ((r << 11) | (g << 5) | b));
                }
            }
            width = w;
            height = h;
            previousTime = currentTime;
            currentTime = (float) (time - startTime);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Implementation
    public float getCurrentTimeStamp() {
        return currentTime;
    }

    @Implementation
    public float getPreviousTimeStamp() {
        return previousTime;
    }

    @Implementation
    public float getFPS() {
        return fps;
    }

    @Implementation
    public int getWidth() {
        return width;
    }

    @Implementation
    public int getHeight() {
        return height;
    }

    @Implementation
    public int getVideoRotation() {
        return rotation;
    }

    /** The key frame at or before the spot, where a cut that copies the stream can start. */
    @Implementation
    public static int getRealTrimSpot(String videoName, int progress) {
        return Mp4Edit.keyFrameAtOrBeforeMs(videoName, progress);
    }

    /** Each decoder closes its file when it loads the next one, so there is nothing to stop. */
    @Implementation
    public static void AbortEncoding() {
    }
}
