/*
 * Runs Home's start-up through the splash, as the launcher reaches it, and checks what Home sends
 * to and stores from the local server. The process-wide log keeper instance and Home's guide flag
 * are cleared before and after each test, so each start makes its own log. One test waits for the
 * device info in the kept log and records an export as still running in the export preferences. It
 * then starts again and checks that the flag is back to idle, that a zip with the log and the
 * export's preview image is uploaded, and that the zip is deleted afterwards. The other test
 * checks the device report's parameters and the material and update versions saved in preferences.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.obrotix.videoshow.videoslide.activity.FeaturedVideosJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up reports: Home's start-up chain, as the launcher reaches it, reports the device,
 * checks the material version and the app's update info against the app's servers and keeps a
 * log; after an export that never finished, the next start zips that log with the export's
 * files and uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupReportsJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The server records each request it receives, per endpoint, and the tests read those
        // records.
        LocalServer.start();
    }

    /** The log keeper is process-wide: a fresh process has none yet. */
    @Before
    @After
    public void freshProcess() {
        // Clearing the static instance makes the next start create a new log keeper and log file,
        // as a fresh process would; running before and after keeps tests from seeing each other's
        // keeper.
        ReflectionHelpers.setStaticField(LogcatHelper.class, "instance", null);
        MainActivity2.guideReady = false;
    }

    /** A later start of the app: the launcher opens the splash, which goes on to Home by itself. */
    private static ActivityController<MainActivity2> startFromLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        // With agreement saved, the splash moves on by itself instead of showing START.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_agreed_policy", true).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Five seconds of looper time reach the splash's automatic move to Home.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Home is built from the intent the splash actually started.
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // One more second lets Home's delayed start-up steps run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /** The log file of this run, once the log keeper has made it. */
    private static File keptLog() {
        // The result is null when getLogDir is null or the folder cannot be listed. Only files
        // whose names start with Logcat- count, and when there are several, the first one listed
        // is taken.
        File[] logs = LogcatHelper.getLogDir() == null ? null
                : new File(LogcatHelper.getLogDir()).listFiles((dir, name) -> name.startsWith("Logcat-"));
        return logs == null || logs.length == 0 ? null : logs[0];
    }

    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A read failure counts as empty text, so the waiting condition simply stays false.
            return "";
        }
    }

    private static List<String> entries(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Collects every entry name in order without reading the entry contents.
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) names.add(e.getName());
        }
        return names;
    }

    @Test
    public void afterAnUnfinishedExportTheNextStartUploadsTheZippedLogs() throws Exception {
        MainActivity2 first = startFromLauncher().get();
        // Waits for the device-info line rather than for the file alone, so the log read below
        // already holds it.
        waitFor("log kept with the device info", () -> keptLog() != null && text(keptLog()).contains("Current device info:"));
        File log = keptLog();
        File logDir = log.getParentFile();

        // An export starts, as the exporter records it, and never ends.
        File preImage = new File(Environment.getExternalStorageDirectory(), "VideoFR/workspace/pre.png");
        // An 8x8 PNG is enough for the image to be found and zipped.
        preImage.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(preImage)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Marks an export as running, with the log folder and the preview image path for the next
        // start to gather; commit writes them before the restart.
        first.getSharedPreferences("export", 0).edit()
                .putString("export_flag", "exporting")
                .putString("debug_log_path", LogcatHelper.getLogDir())
                .putString("export_type", "3")
                .putString("export_file_0", "/sdcard/DCIM/Camera/clip.mp4")
                .putString("export_pre_image_path", preImage.getPath())
                .commit();

        // Counts earlier uploads so that this test's upload is found at that index, even if the
        // server holds requests from other tests.
        int uploads = LocalServer.received("clientlogs").size();
        MainActivity2 next = startFromLauncher().get();
        SharedPreferences export = next.getSharedPreferences("export", 0);
        // This is checked without waiting: the flag is already idle when the restart returns.
        assertEquals("idle", export.getString("export_flag", null));
        waitFor("log upload", () -> LocalServer.received("clientlogs").size() > uploads);

        LocalServer.Received upload = LocalServer.received("clientlogs").get(uploads);
        assertEquals("POST", upload.method);
        assertEquals("1.0", upload.params.get("app_version"));
        assertEquals("logfile.zip", upload.fileNames.get("logfile"));
        List<String> zipped = entries(upload.files.get("logfile"));
        // Zip entries are stored under the log folder's name, so the expected names take the form
        // folder/file.
        String folder = logDir.getName() + "/";
        assertTrue(zipped.toString(), zipped.contains(folder + log.getName()));
        // The preview image pre.png is zipped with a pre_ prefix, as pre_pre.png.
        assertTrue(zipped.toString(), zipped.contains(folder + "pre_pre.png"));
        // Once uploaded, the zip is deleted.
        waitFor("zip deleted", () -> !new File(LogcatHelper.getLogZipPath(next)).exists());
    }

    @Test
    public void startUpReportsTheDeviceAndStoresTheVersionChecks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The materials this copy knows are of version 1; the server holds version 2.
        app.getSharedPreferences("material_update_info", 0).edit().putInt("ver_code", 1).commit();
        // Same index technique as above, so only this test's report is read.
        int reports = LocalServer.received("reportDevice").size();

        MainActivity2 home = startFromLauncher().get();
        waitFor("device report", () -> LocalServer.received("reportDevice").size() > reports);
        LocalServer.Received report = LocalServer.received("reportDevice").get(reports);
        assertEquals("1", report.params.get("osType"));
        assertEquals("1.0", report.params.get("appVersion"));
        assertFalse(report.params.get("uuId").isEmpty());

        SharedPreferences material = home.getSharedPreferences("material_update_info", 0);
        // The stored ver_code 1 becomes the server's 2, and need_update turns true.
        waitFor("material version", () -> material.getInt("ver_code", 0) == 2);
        assertTrue(material.getBoolean("need_update", false));

        SharedPreferences update = home.getSharedPreferences("update_info", 0);
        waitFor("update info", () -> update.contains("version_code"));
        assertEquals(1, update.getInt("version_code", 0));
        // The download address is built on the local server's base URL.
        assertEquals(LocalServer.baseUrl() + "/download/X-VideoEditor_latest.apk", update.getString("app_down_url", null));
        // The default of true means a missing value fails this check, as well as a wrong one.
        assertFalse("this copy is the newest", update.getBoolean("need_update", true));
    }
}
