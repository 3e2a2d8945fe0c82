/*
 * Robolectric tests drive the sticker material flow from Home through the store, detail screen,
 * download service, editor sticker panel and My stickers, against a local server started once for
 * the class. Before each test the card is mounted with free space and Wi-Fi is up; tests cut or
 * restore the network through network(). Helpers chain: home() feeds openStore(), whose controller
 * download() uses to reach the detail screen, then runService() waits for the download service
 * start and downState() reads the app's download log. Tests share the application singleton, its
 * preferences, database, material folder and the server's data directory, so each one restores
 * what it changes on the server.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.materialdownload.FileDownloaderService;
import com.obrotix.videoshow.videoslide.server.LocalServer;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static com.obrotix.videoshow.videoslide.activity.FeaturedVideosJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Material store and My stickers: Home's materials tile opens the store, which lists
 * the local server's materials; a download runs through FileDownloaderService into the material
 * folder and the editor's sticker panel; My stickers deletes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialStoreJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        // One server serves every test; request counts are read as before/after deltas, so earlier
        // tests' requests do not matter.
        LocalServer.start();
    }

    /** The device's part: a mounted card with room, and Wi-Fi. */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 blocks with 50000 free and 50000 available, so any free-space check on the card
        // sees room for a download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        network(true);
    }

    /** The host's network as a device on Wi-Fi reports it, or none at all. */
    static void network(boolean connected) {
        // A connected, available Wi-Fi NetworkInfo built through the shadow, with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow leaves the type and subtype names unset, so they are filled in for code that
        // reads or logs them.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how "no connection" is reported to anything that asks the
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    /**
     * getNextStartedActivity removes the Intent from the shadow's queue, so each call returns the
     * next start and fails if the activity started nothing.
     */
    static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Home as the splash opens it, after its start-up chain (which checks the material version). */
    static MainActivity2 home() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)).setup().get();
        // setup() runs create, start and resume; idling the looper for a second also runs tasks
        // Home posts with a delay, such as its start-up chain.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    /** Home's materials tile gives the store's Intent. */
    static ActivityController<MaterialActivity> openStore() throws Exception {
        MainActivity2 home = home();
        home.findViewById(R.id.home_material_download).performClick();
        Intent store = next(home);
        // The tile must start the store itself; its Intent, not a new one, builds the store so any
        // extras it carries reach MaterialActivity.
        assertEquals(MaterialActivity.class.getName(), store.getComponent().getClassName());
        ActivityController<MaterialActivity> controller = Robolectric.buildActivity(MaterialActivity.class, store).setup();
        return controller;
    }

    static View row(MaterialActivity store, int position) {
        // Idling first lets adapter changes lay out; getChildAt counts visible children, so
        // position matches the row only while the list is not scrolled.
        ShadowLooper.idleMainLooper();
        return store.listView.getChildAt(position);
    }

    /** Taps a row, opens the detail screen it starts and presses its download button. */
    static ActivityController<MaterialDetailActivity> download(ActivityController<MaterialActivity> store, int position) {
        ListView list = store.get().listView;
        // The position also serves as the item id.
        list.performItemClick(row(store.get(), position), position, position);
        Intent intent = next(store.get());
        // The store is paused and stopped as if the detail screen covered it, so callers can later
        // bring it back with restart().start().resume().
        store.pause().stop();
        ActivityController<MaterialDetailActivity> detail = Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup();
        detail.get().findViewById(R.id.btn_emoji_download_materail_detail).performClick();
        return detail;
    }

    /** The app started its download service (the host runs it, as the device does). */
    static void runService() throws InterruptedException {
        // waitFor polls until the condition holds; peek leaves the Intent queued, then
        // getNextStartedService removes it so a later check sees only new starts.
        waitFor("download service started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileDownloaderService.class.getName(), service.getComponent().getClassName());
        ShadowLooper.idleMainLooper();
    }

    static int downState(int materialId) {
        // The database is opened read-only on each call, so polling loops always see the rows the
        // app has written since.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("VideoShowUserDB.db");
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("select downstate from filedownlog where material_id=?", new String[] {String.valueOf(materialId)})) {
            // -100 means no row for that material; tests treat 3 as finished and -100 as the
            // record being deleted.
            return c.moveToFirst() ? c.getInt(0) : -100;
        }
    }

    @Test
    public void storeDownloadsStickersAndMyStickersDeletesThem() throws Exception {
        ActivityController<MaterialActivity> storeController = openStore();
        MaterialActivity store = storeController.get();
        // The list arrives asynchronously from the server, so the test polls for both items
        // instead of asserting at once.
        waitFor("both materials listed", () -> store.adapter.getCount() == 2);
        assertEquals("Smileys", ((Material) store.adapter.getItem(0)).getMaterial_name());
        assertEquals("Sky", ((Material) store.adapter.getItem(1)).getMaterial_name());
        // Only the first row carries the new-material badge, which follows from the server's data
        // for the two materials.
        assertEquals(View.VISIBLE, row(store, 0).findViewById(R.id.iv_new_material_item).getVisibility());
        assertEquals(View.GONE, row(store, 1).findViewById(R.id.iv_new_material_item).getVisibility());

        // Download the first from its detail screen, which shows its preview picture.
        ActivityController<MaterialDetailActivity> detail = download(storeController, 0);
        // Robolectric does not deliver window focus, so it is sent by hand before waiting on the
        // preview picture.
        detail.get().onWindowFocusChanged(true);
        waitFor("preview picture loaded", () -> detail.get().picView.getDrawable() != null);
        // Runs main-looper tasks due within the next 600 ms before the picture's visibility is
        // checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, detail.get().picView.getVisibility());
        runService();
        // The unpacked folder is the material id followed by "material", here 1material for id 1.
        File folder = new File(MediaPaths.getMaterialDirPath(), "1material");
        waitFor("unzipped into " + folder, () -> folder.isDirectory()
                && new HashSet<>(Arrays.asList(folder.list())).containsAll(Arrays.asList("heart.png", "smile.png", "star.png")));
        waitFor("detail shows downloaded", () -> "Downloaded".contentEquals(
                ((TextView) detail.get().findViewById(R.id.btn_emoji_download_materail_detail)).getText()));
        assertEquals(3, downState(1));
        // After unpacking, nothing named only by the id is left in the material folder.
        assertFalse(new File(MediaPaths.getMaterialDirPath(), "1").exists());

        // Back in the list the row is marked downloaded.
        detail.pause().stop().destroy();
        // Bringing the store back to the front lets it show the row's new state: check mark shown,
        // download button hidden.
        storeController.restart().start().resume();
        assertEquals(View.VISIBLE, row(store, 0).findViewById(R.id.iv_complete_material_item).getVisibility());
        assertEquals(View.GONE, row(store, 0).findViewById(R.id.btn_download_material_item).getVisibility());
        assertEquals(View.VISIBLE, row(store, 1).findViewById(R.id.btn_download_material_item).getVisibility());

        // The editor's sticker panel has a page with the material's three stickers.
        ActivityController<EditorActivity> editorController = stickerPanel();
        EditorActivity editor = editorController.get();
        // Three stickers on the page match the three pictures unpacked above.
        GridView page = materialPage(editor);
        assertNotNull("a sticker page of the material", page);
        assertEquals(3, page.getAdapter().getCount());

        // My stickers lists it; removing it deletes its folder and its record.
        storeController.pause().stop();
        store.findViewById(R.id.iv_setting_material).performClick();
        Intent mine = next(store);
        EmojiSettingActivity settings = Robolectric.buildActivity(EmojiSettingActivity.class, mine).setup().get();
        waitFor("my stickers listed", () -> settings.emojiAdapter != null && settings.emojiAdapter.getCount() == 1);
        assertEquals("Smileys", ((Material) settings.emojiAdapter.getItem(0)).getMaterial_name());
        ShadowLooper.idleMainLooper();
        settings.listView.getChildAt(0).findViewById(R.id.rl_remove_emoji_setting_item).performClick();
        // Removing a material first asks for confirmation; the newest dialog is that prompt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_dialog_ok).performClick();
        waitFor("folder removed", () -> !folder.exists());
        assertEquals(0, settings.emojiAdapter.getCount());
        // Deletion of the record and the panel page finish asynchronously, so both are polled; the
        // editor stays alive to show its page disappearing.
        waitFor("record removed", () -> downState(1) == -100);
        waitFor("sticker page gone", () -> materialPage(editor) == null);
        editorController.pause().stop().destroy();
    }

    @Test
    public void aNewerMaterialVersionOnTheServerBadgesTheStickerPanel() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("material_update_info", 0);
        // A stored version of 1 below the server's 2, and is_never_click false, set up the case
        // where the update check should flag new materials.
        prefs.edit().putInt("ver_code", 1).putBoolean("is_never_click", false).commit();
        home();
        // Home's start-up check writes the server's version into ver_code and sets need_update.
        waitFor("version checked", () -> prefs.getInt("ver_code", 0) == 2);
        assertTrue(prefs.getBoolean("need_update", false));
        ActivityController<EditorActivity> editorController = stickerPanel();
        EditorActivity editor = editorController.get();
        View badge = editor.emojiView.findViewById(R.id.iv_new_emoji_emoji_layout);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Tapping add in the sticker panel opens the store and clears both the badge and the
        // need_update flag.
        editor.emojiView.findViewById(R.id.rl_add_emoji).performClick();
        assertEquals(MaterialActivity.class.getName(), next(editor).getComponent().getClassName());
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(prefs.getBoolean("need_update", true));
        editorController.pause().stop().destroy();
    }

    @Test
    public void withoutNetworkNothingIsFetchedOrDownloaded() throws Exception {
        network(false);
        // Baseline count, so the later assertion proves that opening the store offline sent no
        // list request.
        int requests = LocalServer.received("getMaterialList").size();
        ActivityController<MaterialActivity> storeController = openStore();
        MaterialActivity store = storeController.get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, store.findViewById(R.id.rl_nodata_material).getVisibility());
        // Offline, the store shows its no-data panel and a toast instead of fetching.
        assertEquals("The network is slow.", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, LocalServer.received("getMaterialList").size());

        // With the network back the reload button fills the list; without it, download starts nothing.
        network(true);
        store.findViewById(R.id.btn_reload_material_list).performClick();
        waitFor("both materials listed", () -> store.adapter.getCount() == 2);
        // The list is fetched online, then the network is cut again so only the download tap sees
        // it offline.
        network(false);
        ShadowToast.reset();
        row(store, 0).findViewById(R.id.btn_download_material_item).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The network is slow.", ShadowToast.getTextOfLatestToast());
        network(true);
        // The network is restored just long enough to open the detail screen, then cut before its
        // download button is pressed.
        store.listView.performItemClick(row(store, 0), 0, 0);
        ActivityController<MaterialDetailActivity> detail = Robolectric.buildActivity(MaterialDetailActivity.class, next(store)).setup();
        network(false);
        ShadowToast.reset();
        detail.get().findViewById(R.id.btn_emoji_download_materail_detail).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("The network is slow.", ShadowToast.getTextOfLatestToast());
        // Neither the row nor the detail screen started the download service or registered a task
        // for material 1.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertNull(FourVideoApplication.getInstance().getIdMap().get(1));
    }

    @Test
    public void twoRowsTappedTogetherAreBothDownloaded() throws Exception {
        ActivityController<MaterialActivity> storeController = openStore();
        MaterialActivity store = storeController.get();
        waitFor("both materials listed", () -> store.adapter.getCount() == 2);
        // The second tap comes before the first row's version check is back.
        View first = row(store, 0), second = row(store, 1);
        first.findViewById(R.id.btn_download_material_item).performClick();
        second.findViewById(R.id.btn_download_material_item).performClick();
        waitFor("both materials downloaded", () -> downState(1) == 3 && downState(2) == 3);
    }

    @Test
    public void failedDownloadGoesBackToNotDownloadedAndCanBeRetried() throws Exception {
        ActivityController<MaterialActivity> storeController = openStore();
        MaterialActivity store = storeController.get();
        waitFor("both materials listed", () -> store.adapter.getCount() == 2);
        // The server drops the second material after the list was sent.
        File onServer = new File(LocalServer.dataDir(), "materials/2");
        File away = new File(LocalServer.dataDir(), "material-2-away");
        assertTrue(onServer.renameTo(away));
        ActivityController<MaterialDetailActivity> detail;
        try {
            detail = download(storeController, 1);
            runService();
            // The toast joins the material name and the message with no space, e.g. "Sky" plus
            // "Download failed. Please try again.".
            waitFor("failure reported", () -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().equals("SkyDownload failed. Please try again."));
            // 6 is the task state this test waits for as failed.
            waitFor("task failed", () -> FourVideoApplication.getInstance().siteInfoMap.get(2).state == 6);
        } finally {
            // The files are moved back in finally, so later tests find the server data intact even
            // when this one fails.
            assertTrue(away.renameTo(onServer));
        }
        File folder = new File(MediaPaths.getMaterialDirPath(), "2material");
        assertFalse(folder.exists());
        // A failed task leaves no folder and no entry in the application's id map.
        assertNull(FourVideoApplication.getInstance().getIdMap().get(2));
        storeController.restart().start().resume();
        assertEquals(View.VISIBLE, row(store, 1).findViewById(R.id.btn_download_material_item).getVisibility());
        // The row returns to its undownloaded look: download button shown and labelled "Download".
        assertEquals("Download", ((TextView) row(store, 1).findViewById(R.id.tv_process_material_item)).getText().toString());

        // Pressing download again resumes the task, now that the server has the material again.
        storeController.pause().stop();
        // The detail screen built above was never destroyed, so its button is pressed again to
        // retry the same task.
        detail.get().findViewById(R.id.btn_emoji_download_materail_detail).performClick();
        runService();
        waitFor("unzipped after the retry", () -> new File(folder, "sun.png").isFile() && new File(folder, "moon.png").isFile());
        waitFor("recorded as downloaded", () -> downState(2) == 3);
    }

    /** The editor as the chooser opens it, with one photo, showing its sticker panel. */
    static ActivityController<EditorActivity> stickerPanel() throws Exception {
        // A 320x240 blue JPEG in DCIM/Camera gives the editor one real photo to load.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String target = MediaPaths.getVideoDirByType(3);
        new File(target).mkdirs();
        // A MediaDatabase holding the one clip is passed as a serializable extra together with its
        // playlist and selected index 0.
        MediaDatabase db = new MediaDatabase(target, FourVideoApplication.getThumbnailPath());
        db.addClip(photo.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("serializableImgData", db);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", new ArrayList<>(Arrays.asList(photo.getAbsolutePath())));
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity editor = controller.get();
        // Focus is sent by hand, then the looper idles a second so delayed editor set-up finishes
        // before the sticker tab is opened.
        editor.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.ln_top_sticker).performClick();
        ShadowLooper.idleMainLooper();
        // Opening the sticker tab and then its add button shows the panel whose emojiView the
        // tests inspect.
        editor.findViewById(R.id.bt_sticker_add).performClick();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The sticker panel's grid whose stickers come from the material folder 1material. */
    static GridView materialPage(EditorActivity editor) {
        ViewPager pager = (ViewPager) editor.emojiView.findViewById(R.id.emojis_pager);
        // Each page is selected and the looper idled so the pager creates its view; the pager
        // keeps only nearby pages as children, so all children are checked after each move.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c) instanceof GridView) {
                    GridView grid = (GridView) pager.getChildAt(c);
                    // A grid is identified by the tag its first cell stores under its own id,
                    // which must contain a path segment /1material/; empty grids are skipped since
                    // they have no cell 0.
                    if (grid.getAdapter().getCount() > 0) {
                        View cell = grid.getAdapter().getView(0, null, grid);
                        Object tag = cell.getTag(cell.getId());
                        if (tag != null && String.valueOf(tag).contains(File.separator + "1material" + File.separator)) {
                            return grid;
                        }
                    }
                }
            }
        }
        // null means no page shows stickers from 1material, which the My stickers step waits for
        // after removal.
        return null;
    }
}
