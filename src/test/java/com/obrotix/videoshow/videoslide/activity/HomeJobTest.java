/*
 * Checks the home screen as reached from the splash: its start-up work, the screen each tile
 * starts, the first-run overlay guide and the double-Back exit. home() supplies Wi-Fi through
 * device(), builds MainActivity2 and advances the main looper's clock so delayed start-up steps
 * run; HelpJobTest reuses it. tap clicks a view and returns the intent it started, failing with
 * the view's resource name when nothing started. The local server runs once for the class.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.server.LocalServer;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Home's start-up chain, its tiles, its first-run guide and the way out. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    /** The guides' switch is process-wide: leave it as a fresh process has it. */
    @After
    public void freshProcess() {
        MainActivity2.guideReady = false;
    }

    /** Home as the splash opens it, after its start-up chain (posted 500 ms after onCreate). */
    static MainActivity2 home() {
        device();
        // The main looper's clock moves on 100 ms, and whatever falls due runs before home is
        // built.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class);
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, fromSplash).setup().get();
        // One second of looper time covers the 500 ms delay, so the start-up chain has run by the
        // time home is returned.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /** The device's part: Wi-Fi (its storage is mounted by the host's application). */
    static void device() {
        // The type and subtype names are set by reflection so code reading them gets "WIFI" and an
        // empty string.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    private static Intent tap(Activity activity, int id) {
        View tile = activity.findViewById(id);
        assertNotNull(tile);
        tile.performClick();
        // Idling lets click handlers that post their startActivity run before the started intent
        // is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started by " + activity.getResources().getResourceEntryName(id), next);
        return next;
    }

    /**
     * A tile must open EditorChooseActivityNew with type "input" and its own load_type,
     * bottom_show and editortype extras.
     */
    private static void assertChooser(Intent it, String loadType, String bottomShow, String editorType) {
        assertEquals(EditorChooseActivityNew.class.getName(), it.getComponent().getClassName());
        assertEquals("input", it.getStringExtra("type"));
        assertEquals(loadType, it.getStringExtra("load_type"));
        assertEquals(bottomShow, it.getStringExtra("bottom_show"));
        assertEquals(editorType, it.getStringExtra("editortype"));
    }

    @Test
    public void startUpChainRunsAndEachTileOpensItsScreen() {
        MainActivity2 home = home();
        assertFalse(home.isFinishing());
        // Start-up must leave a non-empty blank audio file, an existing thumbnail folder and a set
        // uiHandler.
        assertTrue(new File(MediaPaths.getBlankAudioPath()).length() > 0);
        assertTrue(new File(FourVideoApplication.getThumbnailPath()).isDirectory());
        assertNotNull(MainActivity2.uiHandler);

        // The edit, photo, tool and music tiles all open the chooser and differ only in the extras
        // they pass.
        assertChooser(tap(home, R.id.home_edit), "image/video", "true", "editor");
        assertChooser(tap(home, R.id.home_photo), "image", "true", "editor");
        assertChooser(tap(home, R.id.home_tool), "video", "false", "trim");
        assertChooser(tap(home, R.id.tv_OpenOtherApp_music), "video", "false", "mp3");
        assertEquals(MyStudioActivity.class.getName(), tap(home, R.id.home_studio).getComponent().getClassName());

        // The material tile's new-function badge is visible until material download is tapped
        // once; after that it is gone and the entry flag is stored.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_material_new_func).getVisibility());
        assertEquals(MaterialActivity.class.getName(), tap(home, R.id.home_material_download).getComponent().getClassName());
        assertEquals(View.GONE, home.findViewById(R.id.home_material_new_func).getVisibility());
        assertTrue(AppPreferences.isEntryMaterialFlag(home));

        assertEquals(SettingActivity.class.getName(), tap(home, R.id.action_item_setting).getComponent().getClassName());
        assertEquals(GuideActivity.class.getName(), tap(home, R.id.action_item_help).getComponent().getClassName());

        // The record tile starts the system video capture action.
        Intent record = tap(home, R.id.home_record);
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
    }

    @Test
    public void firstRunGuideShowsOnceOnHome() {
        MainActivity2 home = home();
        // Focus is given by hand, and 300 ms of looper time lets the overlay guide attach to the
        // content view; showing it writes main_menu=false.
        home.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(overlay(home));
        assertFalse(FourVideoApplication.getPreferences().getBoolean("main_menu", true));

        // A second home in the same test sees main_menu false and adds no overlay.
        MainActivity2 again = home();
        again.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNull(overlay(again));
    }

    static OverlayView overlay(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content view are searched, and the result is null when no
        // OverlayView is attached.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof OverlayView) return (OverlayView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity2 home = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only shows the exit tip toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.app_exit_toast_tips), ShadowToast.getTextOfLatestToast());

        // The second press ends the process: the exit is caught here instead.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, including restoring the previous manager, while
        // checkExit turns System.exit into a SecurityException carrying the status, so the test
        // JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("a second Back within 2 s exits");
        } catch (SecurityException exit) {
            // Exit status 0 is expected; the finally block restores the previous manager even when
            // an assertion fails.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
