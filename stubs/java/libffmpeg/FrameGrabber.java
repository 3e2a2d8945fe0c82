/*
 * Part of the stand-in for the native codec library (libffmpeg): decodes one frame of an H.264
 * video in pure Java with jcodec and saves it as a JPEG.
 */
package libffmpeg;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.AWTUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public final class FrameGrabber {

    private FrameGrabber() {
    }

    /** The frame shown at ms (the last one when ms is past the end), or null when none decodes. */
    public static BufferedImage frameAt(String videoPath, long ms) {
        try {
            long duration = Mp4Edit.durationMs(videoPath);
            double seconds = Math.max(0, Math.min(ms, duration - 40)) / 1000.0;
            Picture picture = FrameGrab.getFrameAtSec(new File(videoPath), seconds);
            if (picture == null) return null;
            return AWTUtil.toBufferedImage(picture);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Writes the frame at ms as a JPEG; false when no frame decodes or the file can't be written. */
    public static boolean saveJpeg(String videoPath, long ms, String jpegPath) {
        BufferedImage image = frameAt(videoPath, ms);
        if (image == null) return false;
        try {
            File out = new File(jpegPath);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(image, 0, 0, null);
            return ImageIO.write(rgb, "jpg", out);
        } catch (Throwable e) {
            return false;
        }
    }
}
