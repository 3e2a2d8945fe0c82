/*
 * Declares native methods that load a video file, read frames into a ByteBuffer, set start and end
 * times, and query timestamps, frame rate, size and rotation, plus two static helpers.
 */
package hl.productor.fxlib;

import java.nio.ByteBuffer;

public class VideoProvider
{
	public native boolean loadFromFile(String filePath);
	public native float getCurrentTimeStamp();
	public native float getPreviousTimeStamp();
	public native float getFPS();
	public native boolean nextFrame(ByteBuffer buff);
	public native boolean SetStartTime(float startTime);
	public native void SetEndTime(float endTime);
	public native int getWidth();
	public native int getHeight();
	public native int getVideoRotation();
	public native static int getRealTrimSpot(String videoName, int progress);
	public native static void AbortEncoding();
}
