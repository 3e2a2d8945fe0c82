/*
 * Part of the stand-in for the native codec library (libffmpeg): encodes RGB frames into an
 * H.264 MP4 file in pure Java with jcodec, and turns the pixel buffers that glReadPixels fills
 * (RGB565, RGBA or RGB888, bottom row first) into such frames.
 */
package libffmpeg;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.jcodec.scale.AWTUtil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class FrameWriter {

    /** Pixel formats of glReadPixels buffers, as FxFrame.pixelFormat numbers them. */
    public static final int RGB565 = 1;
    public static final int RGBA = 2;
    public static final int RGB888 = 3;

    private final SeekableByteChannel channel;
    private final SequenceEncoder encoder;
    public final int width;
    public final int height;
    private int frames = 0;

    public FrameWriter(String path, int width, int height, float fps) throws IOException {
        this.width = width;
        this.height = height;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        channel = NIOUtils.writableChannel(file);
        int scale = 1000;
        encoder = SequenceEncoder.createWithFps(channel, new Rational(Math.round(fps * scale), scale));
    }

    public int frameCount() {
        return frames;
    }

    /** One frame from packed RGB bytes, top row first, width * height * 3 bytes. */
    public void writeRgb(byte[] rgb) throws IOException {
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] plane = picture.getPlaneData(0);
        for (int i = 0; i < plane.length && i < rgb.length; i++) {
            plane[i] = (byte) ((rgb[i] & 0xFF) - 128);
        }
        encoder.encodeNativeFrame(picture);
        frames++;
    }

    /** One frame from an image, scaled to the frame size. */
    public void writeImage(BufferedImage image) throws IOException {
        BufferedImage frame = image;
        if (image.getWidth() != width || image.getHeight() != height || image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
            frame = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g = frame.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
        }
        encoder.encodeNativeFrame(AWTUtil.fromBufferedImage(frame, ColorSpace.RGB));
        frames++;
    }

    public void close() throws IOException {
        try {
            encoder.finish();
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }

    /**
     * Packed RGB, top row first, from a glReadPixels buffer of the given format holding rows from
     * the bottom up. Missing bytes read as black.
     */
    public static byte[] fromGlBuffer(Buffer buffer, int width, int height, int format) {
        byte[] rgb = new byte[width * height * 3];
        if (!(buffer instanceof ByteBuffer)) return rgb;
        ByteBuffer src = ((ByteBuffer) buffer).duplicate();
        src.rewind();
        int bytesPerPixel = format == RGB565 ? 2 : format == RGBA ? 4 : 3;
        int stride = width * bytesPerPixel;
        for (int y = 0; y < height; y++) {
            int srcRow = (height - 1 - y) * stride;
            for (int x = 0; x < width; x++) {
                int p = srcRow + x * bytesPerPixel;
                if (p + bytesPerPixel > src.limit()) return rgb;
                int o = (y * width + x) * 3;
                if (format == RGB565) {
                    int v = (src.get(p) & 0xFF) | ((src.get(p + 1) & 0xFF) << 8);
                    rgb[o] = (byte) (((v >> 11) & 0x1F) * 255 / 31);
                    rgb[o + 1] = (byte) (((v >> 5) & 0x3F) * 255 / 63);
                    rgb[o + 2] = (byte) ((v & 0x1F) * 255 / 31);
                } else {
                    rgb[o] = src.get(p);
                    rgb[o + 1] = src.get(p + 1);
                    rgb[o + 2] = src.get(p + 2);
                }
            }
        }
        return rgb;
    }
}
