/*
 * Stores the user's language choice and applies it to an app context. Everything lives in the
 * private preferences file "language_choice": an int under "id" holds the language and a boolean
 * under "flag" holds a separate marker. applyLanguage switches the resources' locale and then
 * saves the id, so applySavedLanguage can reapply the choice later. Each method accepts a null
 * context and then does nothing, or returns the default.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
    public static final int SYSTEM_DEFAULT = 0;
    public static final int ENGLISH = 1;
    public static final int SIMP_CHINESE = 2;
    public static final int ARABIC = 3;

    /**
     * Reads the stored id and applies it; when nothing was stored, id 0 maps to the device's
     * default locale.
     */
    public static void applySavedLanguage(Context context) {
        if (context == null) return;
        applyLanguage(context, getSavedLanguage(context));
    }

    /**
     * The locale is changed in place on the context's Resources, then pushed back with
     * updateConfiguration. An unknown id, for example 7, falls back to the device locale, but 7
     * itself is still saved. Id 3 builds a bare "ar" locale with no country.
     */
    public static void applyLanguage(Context context, int id) {
        if (context == null) return;

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        switch (id) {
            case SYSTEM_DEFAULT:
                config.locale = Locale.getDefault();
                break;
            case ENGLISH:
                config.locale = Locale.ENGLISH;
                break;
            case SIMP_CHINESE:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ARABIC:
                config.locale = new Locale("ar");
                break;

            default:
                config.locale = Locale.getDefault();
        }
        res.updateConfiguration(config, dm);
        saveLanguage(context, id);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the file is written.
     */
    public static void setLanguageFlag(Context context, boolean flag) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        sp.edit().putBoolean("flag", flag).commit();
    }

    /**
     * This reads Locale.getDefault(), which applyLanguage never changes, so it reflects the device
     * language, not the saved choice. "fr" gives true, while "en" or "ZH" gives false because the
     * comparison ignores case.
     */
    public static boolean isOtherLanguage() {
        boolean other;
        String lang = Locale.getDefault().getLanguage();
        if (lang.equalsIgnoreCase("zh") || lang.equalsIgnoreCase("en"))
            other = false;
        else
            other = true;
        return other;
    }

    public static int getSavedLanguage(Context context) {
        if (context == null) return SYSTEM_DEFAULT;
        SharedPreferences sp = context.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        return sp.getInt("id", SYSTEM_DEFAULT);
    }

    public static void saveLanguage(Context context, int id) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        sp.edit().putInt("id", id).commit();
    }

    public static boolean getLanguageFlag(Context context) {
        if (context == null) return false;
        SharedPreferences sp = context.getSharedPreferences("language_choice", Context.MODE_PRIVATE);
        return sp.getBoolean("flag", false);
    }
}
