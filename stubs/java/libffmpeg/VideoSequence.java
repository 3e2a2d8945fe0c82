/*
 * Part of the stand-in for the native codec library (libffmpeg): builds H.264 MP4 files from
 * pictures in pure Java with jcodec: a still image held for a time, or the frames of several
 * videos decoded and encoded again one after the other at one size (for clips that can't be
 * joined as they are). Sound is not carried over.
 */
package libffmpeg;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.AWTUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

public final class VideoSequence {

    public static final float FPS = 25f;

    private VideoSequence() {
    }

    static int even(int v) {
        return Math.max(2, v - (v % 2));
    }

    /**
     * A video of durationMs showing the image, at width x height (the image's own size when either
     * is 0 or less). False when the image can't be read or the video can't be written.
     */
    public static boolean imageToVideo(String imagePath, String out, int width, int height, long durationMs) {
        try {
            BufferedImage image = ImageIO.read(new File(imagePath));
            if (image == null) return false;
            int w = even(width > 0 ? width : image.getWidth());
            int h = even(height > 0 ? height : image.getHeight());
            FrameWriter writer = new FrameWriter(out, w, h, FPS);
            try {
                long frames = Math.max(1, Math.round(durationMs * FPS / 1000));
                for (long i = 0; i < frames; i++) writer.writeImage(image);
            } finally {
                writer.close();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The frames of each input in turn, encoded again at width x height (the first frame's size
     * when either is 0 or less). False when no frame could be decoded.
     */
    public static boolean concatReencoded(List<String> inputs, String out, int width, int height) {
        FrameWriter writer = null;
        try {
            for (String in : inputs) {
                SeekableByteChannel channel = NIOUtils.readableChannel(new File(in));
                try {
                    FrameGrab grab = FrameGrab.createFrameGrab(channel);
                    Picture picture;
                    while ((picture = grab.getNativeFrame()) != null) {
                        BufferedImage image = AWTUtil.toBufferedImage(picture);
                        if (writer == null) {
                            writer = new FrameWriter(out, even(width > 0 ? width : image.getWidth()),
                                    even(height > 0 ? height : image.getHeight()), FPS);
                        }
                        writer.writeImage(image);
                    }
                } finally {
                    NIOUtils.closeQuietly(channel);
                }
            }
            return writer != null && writer.frameCount() > 0;
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Throwable e) {
                // the file stays as far as it was written
            }
        }
    }
}
