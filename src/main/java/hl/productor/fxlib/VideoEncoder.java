/*
 * Declares static native encoder methods: width, height and frame-rate setters, preparing and
 * opening an output file, encoding frames from RGB24, RGB32 or RGB565 buffers, and ending or
 * aborting.
 */
package hl.productor.fxlib;

import java.nio.Buffer;

public class VideoEncoder 
{
	public static native boolean prepareEncode();
	public static native boolean newEncFile(String filePath);
	public static native boolean encodeFramefromRgb24(Buffer buff);
	public static native boolean encodeFramefromRgb32(Buffer buff);
	public static native boolean encodeFramefromRgb565(Buffer buff);
	public static native void endEncode();
	public static native void AbortEncode();

	public static native void setWidth(int width);
	public static native void setHeight(int height);
	public static native void setFPS(float fps);
}
