/*
 * Stand-in for the native encoder behind hl.productor.fxlib.VideoEncoder (libffmpeg's JNI
 * functions), supplied on this host as a Robolectric shadow: the frames it is handed are encoded
 * into an H.264 MP4 file at the path given (libffmpeg.FrameWriter, jcodec). After AbortEncode
 * every further frame is refused.
 */
package standin;

import hl.productor.fxlib.VideoEncoder;

import java.nio.Buffer;

import libffmpeg.FrameWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VideoEncoder.class, isInAndroidSdk = false)
public class ShadowVideoEncoder {

    /** Frame size used when none was set. */
    static final int DEFAULT_SIZE = 480;

    static String path;
    static int width;
    static int height;
    static float fps;
    static FrameWriter writer;
    static boolean aborted;

    static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception e) {
                // the file stays as far as it was written
            }
            writer = null;
        }
    }

    @Implementation
    public static synchronized boolean newEncFile(String filePath) {
        closeWriter();
        path = filePath;
        aborted = false;
        return filePath != null;
    }

    @Implementation
    public static synchronized void setWidth(int w) {
        width = w;
    }

    @Implementation
    public static synchronized void setHeight(int h) {
        height = h;
    }

    @Implementation
    public static synchronized void setFPS(float f) {
        fps = f;
    }

    @Implementation
    public static synchronized boolean prepareEncode() {
        if (path == null || aborted) return false;
        try {
            closeWriter();
            writer = new FrameWriter(path, width > 0 ? width : DEFAULT_SIZE, height > 0 ? height : DEFAULT_SIZE,
                    fps > 0 ? fps : 25f);
            return true;
        } catch (Exception e) {
            writer = null;
            return false;
        }
    }

    static boolean encode(Buffer buffer, int format) {
        if (aborted || writer == null) return false;
        try {
            writer.writeRgb(FrameWriter.fromGlBuffer(buffer, writer.width, writer.height, format));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    public static synchronized boolean encodeFramefromRgb565(Buffer buffer) {
        return encode(buffer, FrameWriter.RGB565);
    }

    @Implementation
    public static synchronized boolean encodeFramefromRgb32(Buffer buffer) {
        return encode(buffer, FrameWriter.RGBA);
    }

    @Implementation
    public static synchronized boolean encodeFramefromRgb24(Buffer buffer) {
        return encode(buffer, FrameWriter.RGB888);
    }

    @Implementation
    public static synchronized void endEncode() {
        closeWriter();
    }

    @Implementation
    public static synchronized void AbortEncode() {
        aborted = true;
        closeWriter();
    }
}
