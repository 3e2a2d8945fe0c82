/*
 * Robolectric tests of the settings screens, opened from Home's gear or started on their own,
 * checking the preferences, broadcasts and started activities that each row produces. Settings is
 * built from the intent Home records, and pick() opens a row's option dialog, clicks one option
 * and lets the dialog close. A local server is started once for the class so that Home's update
 * check gets an answer. After each test, the static guide flag and the cached storage-volume map
 * are reset so that one test's values do not carry into the next.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.server.LocalServer;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.LanguageUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from Home's gear, its rows, and the stand-alone setting screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void servers() throws Exception {
        // Started once before all tests. Home's update check and the download link test both use
        // its base URL.
        LocalServer.start();
    }

    @After
    public void freshProcess() {
        MainActivity2.guideReady = false;
        // Clearing the volume cache makes the next lookup build it again instead of reusing a map
        // a test injected.
        ReflectionHelpers.setStaticField(MediaPaths.class, "sdCardDirCache", null);
    }

    /** Settings as Home's gear opens it. */
    static SettingActivity settings(MainActivity2 home) {
        // The gear starts Settings, and that recorded intent is what the activity is built from.
        home.findViewById(R.id.action_item_setting).performClick();
        Intent it = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, it).setup().get();
    }

    /** Opens a row's option dialog and picks one option in it. */
    static void pick(SettingActivity settings, int row, int option) {
        settings.findViewById(row).performClick();
        // editorDialog is the dialog the row click just opened. The chosen row's view is built
        // from the adapter so the click carries a real view.
        ListView list = settings.editorDialog.findViewById(R.id.st_editor_listview);
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
        // The dialog closes after a short delay, and the test later asserts that it is closed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void externalOutputPathIsStoredAndTheNextExportGoesThere() {
        // The device's part: a removable card beside the phone storage.
        File card = tmp.getRoot();
        Map<String, File> volumes = new HashMap<>();
        volumes.put("externalSdCard", card);
        // A fake volume map with an "externalSdCard" entry pointing at the temporary folder, so
        // the app sees a removable card.
        ReflectionHelpers.setStaticField(MediaPaths.class, "sdCardDirCache", volumes);

        SettingActivity settings = settings(HomeJobTest.home());
        // Option 1 picks the card. It is stored as output_path_type 1.
        pick(settings, R.id.ln_setting_path, 1);

        assertEquals(1, FourVideoApplication.getPreferences().getInt("output_path_type", 0));
        assertFalse(settings.editorDialog.isShowing());
        // Both the output path and the type-3 video folder resolve to DCIM/VideoFR/ on the card,
        // and the folder is created.
        String folder = card.getPath() + "/DCIM/VideoFR/";
        assertEquals(folder, FourVideoApplication.getOutputPath());
        assertEquals(folder, MediaPaths.getVideoDirByType(3));
        assertTrue(new File(folder).isDirectory());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void choosingEnglishRestartsHomeInEnglish() {
        MainActivity2 home = HomeJobTest.home();
        SettingActivity settings = settings(home);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ln_setting_language).getVisibility());
        // The device hands Home's receiver Home itself; Robolectric would hand it the sender's
        // base context, so here the test delivers the broadcast to it.
        BroadcastReceiver returnToHome = null;
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof ReturnToHomeReceiver) returnToHome = registered.broadcastReceiver;
        }
        // Home's receiver is taken off the application's list so Robolectric does not deliver the
        // broadcast with the wrong context. The broadcast is then passed to onReceive with Home
        // itself.
        home.unregisterReceiver(returnToHome);
        pick(settings, R.id.ln_setting_language, LanguageUtils.ENGLISH);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("SETTING_LANGUAGE_BROADER", sent.get(sent.size() - 1).getAction());
        returnToHome.onReceive(home, sent.get(sent.size() - 1));

        assertEquals(LanguageUtils.ENGLISH, LanguageUtils.getSavedLanguage(settings));
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
        // Home restarts itself with FLAG_ACTIVITY_CLEAR_TOP as its only flag. The new Home
        // resolves English resources.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class, restart).setup().get();
        assertEquals("en", again.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void homeAndSettingsHearALanguageChangeOnceHoweverOftenResumedAndNotAfterClosing() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Extra pause and resume cycles must not register a receiver twice. Destroying each
        // activity must remove its receiver.
        home.pause().resume();
        settings.pause().resume();
        assertEquals(1, listening(ReturnToHomeReceiver.class));
        assertEquals(1, listening(SettingFinishReceiver.class));
        settings.pause().stop().destroy();
        home.pause().stop().destroy();
        assertEquals(0, listening(ReturnToHomeReceiver.class));
        assertEquals(0, listening(SettingFinishReceiver.class));
    }

    /**
     * Counts the application's registered receivers of the given type. Subclasses count too,
     * through isInstance.
     */
    static int listening(Class<? extends BroadcastReceiver> type) {
        int count = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(registered.broadcastReceiver)) count++;
        }
        return count;
    }

    @Test
    public void resetGuidesShowsTheFirstRunGuideAgain() {
        MainActivity2 home = HomeJobTest.home();
        // The guide overlay appears only after focus and a short idle.
        home.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(HomeJobTest.overlay(home));

        SettingActivity settings = settings(home);
        // The guide row sets both first-run flags to true and restarts Home with clear-top. The
        // rebuilt Home shows the overlay again.
        settings.findViewById(R.id.ln_setting_guide).performClick();
        assertTrue(FourVideoApplication.getPreferences().getBoolean("main_menu", false));
        assertTrue(FourVideoApplication.getPreferences().getBoolean("choose_menu_new", false));
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class, back).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        again.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(HomeJobTest.overlay(again));
    }

    @Test
    public void otherRowsAnswerAsTheirCodeDoes() {
        SettingActivity settings = settings(HomeJobTest.home());

        // Option 2 of the editor row is stored as export_type 2.
        pick(settings, R.id.ln_setting_editor, 2);
        assertEquals(2, FourVideoApplication.getPreferences().getInt("export_type", 0));

        settings.findViewById(R.id.ln_setting_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // The about line is the about_info1 text followed by " 1.0".
        assertEquals(settings.getString(R.string.about_info1) + " 1.0", ((TextView) about.findViewById(R.id.about_tx1)).getText().toString());

        settings.findViewById(R.id.ln_setting_rate).performClick();
        // Rate opens a chooser that wraps a send intent carrying the share-with-friends text.
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.settingg_share_friend_text), send.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.ln_setting_update).performClick();
        // With no update offered, the update row only toasts that this is the latest version.
        assertEquals(settings.getString(R.string.lastest_version), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.ln_setting_changelog).performClick();
        ListView changes = ShadowDialog.getLatestDialog().findViewById(R.id.changelog_listview);
        assertTrue(changes.getAdapter().getCount() > 0);

        // SettingActivity hides the remove-watermark row in every case, whatever billing answers.
        assertEquals(View.GONE, settings.findViewById(R.id.ln_wipeoff_watermark).getVisibility());
        // The buy row starts no activity.
        settings.findViewById(R.id.ln_setting_buyprobeta).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.btn_color_egg).performClick();
        assertEquals("GOOGLEPLAY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRowOpensTheDownloadLinkWhenTheServerOfferedOne() throws Exception {
        MainActivity2 home = HomeJobTest.home();
        // Home's update check has stored the server's answer; here it had offered a newer version.
        FeaturedVideosJobTest.waitFor("update check", () -> home.getSharedPreferences("update_info", 0).contains("version_code"));
        settingsPrefs().putBoolean("need_update", true).putString("app_down_url", LocalServer.baseUrl() + "/download/X-VideoEditor_latest.apk").commit();
        SettingActivity settings = settings(home);
        // The red dot shows, and the row opens the stored URL with ACTION_VIEW.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_need_update_setting).getVisibility());
        settings.findViewById(R.id.ln_setting_update).performClick();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LocalServer.baseUrl() + "/download/X-VideoEditor_latest.apk", view.getDataString());
    }

    private static android.content.SharedPreferences.Editor settingsPrefs() {
        // Edits the "update_info" preferences, the same file Home's check writes and Settings
        // reads.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("update_info", 0).edit();
    }

    @Test
    public void standAloneScreensStoreTheSamePreferences() {
        HomeJobTest.device();
        SettingPathActivity path = Robolectric.buildActivity(SettingPathActivity.class).setup().get();
        ListView paths = path.findViewById(R.id.st_path_listview);
        // A null view is enough for this list: position 1 is stored as output_path_type 1.
        paths.performItemClick(null, 1, 1);
        assertEquals(1, FourVideoApplication.getPreferences().getInt("output_path_type", 0));
        // Without the external card only the phone's row is offered, whatever was saved.
        boolean card = FourVideoApplication.externalStorageAvailable;
        // Without the card the list shows one row whatever was saved. The flag is put back
        // afterwards.
        FourVideoApplication.externalStorageAvailable = false;
        paths = Robolectric.buildActivity(SettingPathActivity.class).setup().get().findViewById(R.id.st_path_listview);
        assertEquals(1, paths.getAdapter().getCount());
        FourVideoApplication.externalStorageAvailable = card;

        SettingEditorActivity editor = Robolectric.buildActivity(SettingEditorActivity.class).setup().get();
        ListView modes = editor.findViewById(R.id.st_editor_listview);
        // The stand-alone export mode screen stores position 1 under the same export_type key.
        modes.performItemClick(null, 1, 1);
        assertEquals(1, FourVideoApplication.getPreferences().getInt("export_type", 0));

        SettingLanguageActivity language = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
        ListView languages = language.findViewById(R.id.st_editor_listview);
        // Position 1 here saves English, and the language screen finishes itself.
        languages.performItemClick(null, 1, 1);
        assertEquals(LanguageUtils.ENGLISH, LanguageUtils.getSavedLanguage(language));
        assertTrue(language.isFinishing());
    }
}
