/*
 * Holds process-wide settings as public static fields: boolean mode flags, a media path and an
 * application Context, which other code reads and assigns directly without synchronization.
 */
package com.obrotix.videoshow.videoslide.util;

import android.content.Context;

public class AppConfig {
    public static boolean isDebugMode = false;
    public static boolean isTestMode = false;
    public static boolean isCacheEnabled = false;
    public static String internalMediaPath = "/system/Internal_media/";
    public static boolean isOffline = false;
    public static boolean isAdEnabled = false;
    public static Context appContext = null;
    public static boolean  isReleased = false;

    public static boolean isPremium = false;
    public static boolean isTrial = false;
}
