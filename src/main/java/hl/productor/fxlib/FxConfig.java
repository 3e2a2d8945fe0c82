package hl.productor.fxlib;

import android.content.Context;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;

public class FxConfig {
	public static boolean forceSoftwareEncode = false;
	public static boolean enablePreview = true;
	public static boolean enableFastSeek = true;
	public static boolean enableDebugOverlay= false;
	public static int defaultQuality = 50;
	public static int defaultLevel = 9;
	private static int playbackSpeed = 1;
	private static boolean deviceSupported = true;
	public static boolean enableWatermark = false;

	public static boolean enableTrace = false;
	public static boolean enableMultiThread = false;
	/**
	 * Export renders through the GL view (VideoRenderer.beginOutput after the view is resized).
	 */
	public static boolean exportUseGl = true;
	/**
	 * With GL export, true resizes the view with changeGlViewAlwaysVertical instead of
	 * changeGlViewSizeDynamic.
	 */
	public static boolean exportUseFullSize = false;
	/**
	 * Render mode the editor copies when it is created.
	 */
	public static int renderMode = 0;
	
	public static int getPlaybackSpeed() {
		return FxConfig.playbackSpeed;
	}

	public static void setPlaybackSpeed(int val) {
		// Zero or negative values are ignored and the previous speed is kept.
		FxConfig.playbackSpeed = ((val > 0) ? val : FxConfig.playbackSpeed);
	}

	public static boolean isDeviceSupported(Context context) {
		boolean isTest = VideoEditUtils.isDebuggable(context);
		// Always false unless the app is debuggable, whatever deviceSupported holds.
		return isTest ? deviceSupported:false;
	}

	public static boolean canPreview(Context context){
		// True when the app is debuggable or the application's debug flag is on.
		return VideoEditUtils.isDebuggable(context) || FourVideoApplication.isDebugMode();
	}
}
