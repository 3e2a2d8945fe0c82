/*
 * Covers the app's start. After the application's delayed setup runs, the fonts, emoji mappings,
 * copies of the preloaded music and the output folder all exist. On a first start, the splash's
 * START button saves agreement and opens Home. On a later start, with agreement already saved, the
 * splash moves to Home by itself after 5 s. The terms link opens a view intent without agreeing,
 * and the logo screen finishes after 1.5 s. launch builds the splash as the launcher would, and
 * findButton, findText and texts walk the decor view tree to find widgets by their text.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application start, the terms splash and its way to Home; the logo screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private static SplashActivity launch() {
        // Uses the launcher's MAIN/LAUNCHER intent, so the splash starts as it would from the home
        // screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void firstStartFillsTheAppAndStartOpensHomeOnceAgreed() throws Exception {
        // Advances the main looper 100 ms, so the application's delayed setup has run before the
        // checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // FourVideoApplication.onCreate and its delayed config: fonts, emoji table, music, folders.
        assertEquals(10, FourVideoApplication.fontTypefaces.length);
        for (int i = 0; i < 10; i++) assertNotNull(FourVideoApplication.fontTypefaces[i]);
        assertEquals(R.drawable.emoji1f001, FourVideoApplication.getEmojiResId("1f001"));
        assertEquals("3f024", FourVideoApplication.getEmojiCode(R.drawable.emoji3f024));
        for (int i = 0; i < FourVideoApplication.getMusicResIds().length; i++) {
            File music = new File(MediaPaths.PRELOAD_MUSIC_DIR + FourVideoApplication.getMusicFileNames()[i]);
            try (InputStream raw = RuntimeEnvironment.getApplication().getResources().openRawResource(FourVideoApplication.getMusicResIds()[i])) {
                // Compares each copied file's length with what the raw resource stream reports as
                // available; the file path is the failure message.
                assertEquals(music.getPath(), raw.available(), music.length());
            }
        }
        assertTrue(new File(FourVideoApplication.getOutputPath()).isDirectory());
        // The output path ends with a slash, so callers can append file names to it.
        assertTrue(FourVideoApplication.getOutputPath().endsWith("DCIM/VideoFR/"));

        SplashActivity splash = launch();
        Button start = findButton(splash.getWindow().getDecorView(), "START");
        assertNotNull(start);
        assertTrue(texts(splash.getWindow().getDecorView()).contains("Terms of Service"));
        start.performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("is_agreed_policy", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent names Home, and the splash finishes so that going back does not
        // return to it.
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondStartGoesOnByItselfAfterFiveSeconds() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_agreed_policy", true).commit();
        SplashActivity splash = launch();
        assertNull(findButton(splash.getWindow().getDecorView(), "START"));
        // At 4 s nothing has been started yet; one more second reaches 5 s, and then Home starts.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsLinkOpensThePolicyWithoutAgreeing() {
        SplashActivity splash = launch();
        TextView link = findText(splash.getWindow().getDecorView(), "Terms of Service");
        link.performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://privacy.example/policy"), view.getData());
        // Opening the terms does not record agreement, and the splash stays open.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("is_agreed_policy", false));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void logoScreenClosesItselfAfterOneAndAHalfSeconds() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertNotNull(logo.findViewById(R.id.iv_logo_image));
        // 1400 ms is still short of the close; another 100 ms reaches 1500 ms, and the screen
        // finishes.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertFalse(logo.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(logo.isFinishing());
    }

    /**
     * Takes only the first TextView whose text contains the given text, and returns it only if it
     * is a Button whose whole text equals that text. For example, if a TextView reading "START
     * here" comes first, the result is null even when a Button reading "START" follows.
     */
    static Button findButton(View view, String text) {
        TextView found = findText(view, text);
        return found instanceof Button && text.contentEquals(found.getText()) ? (Button) found : null;
    }

    /**
     * Searches depth-first, parent before children, and returns the first match or null. Unlike
     * texts, it does not check visibility, so hidden views can match.
     */
    static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) view).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // An invisible or gone view returns an empty string for its whole subtree, so the terms
        // check sees only visible text.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each TextView's text is followed by a newline; Buttons are TextViews, so their labels
        // are included.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
