package com.obrotix.videoshow.videoslide.util;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.math.BigDecimal;

/***
 * This class provides several static methods to get the runtime memory related
 * information, just for log.
 * 
 */
public class RuntimeInfo {

	/***
	 * get the heap memory status.
	 * 
	 * @return heap memory status.
	 */
	public static String memoryInfo() {
		// Bytes become megabytes, e.g. 268435456 / 1024 / 1024 = 256.
		String maxMemory = "max:"
				+ NumberUtils.roundDouble(
						Runtime.getRuntime().maxMemory() / 1024.0 / 1024.0,
						4, BigDecimal.ROUND_HALF_UP) + "MB";
		String totalMemory = " total:"
				+ NumberUtils.roundDouble(
						Runtime.getRuntime().totalMemory() / 1024.0
								/ 1024.0, 4, BigDecimal.ROUND_HALF_UP) + "MB";
		String freeMemory = " free:"
				+ NumberUtils.roundDouble(
						Runtime.getRuntime().freeMemory() / 1024.0
								/ 1024.0, 4, BigDecimal.ROUND_HALF_UP) + "MB";

		return "HeapMemory " + maxMemory + totalMemory + freeMemory;
	}

	/***
	 * log the heap memory status.
	 * 
	 * @param tag
	 *            used for later filter
	 */
	public static void logRuntimeInfo(String tag) {
        // Building the memory text is skipped entirely when debug logging is off.
        if (Logger.debugEnabled) {
		    if (tag != null) {
		    	Logger.d("SystemRuntimeInfo", tag + " " + memoryInfo());
		    } else {
		    	Logger.d("SystemRuntimeInfo", memoryInfo());
		    }
        }
	}

}
