/*
 * Drives EditorChooseActivityNew under Robolectric, with native graphics, against files written
 * onto the emulated external storage. The pictures are JPEGs made from solid-colour bitmaps. The
 * videos are MP4s built with FrameWriter and, when sound is wanted, muxed with a raw AAC resource.
 * Tests open the chooser through Home's Intent, the editor's add-clips Intent or a built Intent,
 * and use await to run the main looper until the album list fills. They then tap the file's album
 * and its grid items and read the project back as a list of clip paths. MainActivity2.clipList and
 * HomeFragment.loadType outlive each test, so freshAlbums resets them first; LocalServer is
 * started once for the class.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.export.HomeFragment;
import com.obrotix.videoshow.videoslide.server.LocalServer;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.AlbumInfo;
import com.obrotix.videoshow.videoslide.tool.MediaItem;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import libffmpeg.FrameWriter;
import libffmpeg.Mp4Edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose clips (EditorChooseActivityNew): the albums of the pictures and videos on the storage,
 * their grid, the chosen clips' strip, OK into the editor, and the single-tap trim/MP3 modes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseClipsJobTest {

    /**
     * Runs once for the whole class, before any activity is built.
     */
    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    @Before
    public void freshAlbums() {
        // The album list is kept across screens (and tests) until a tile asks for another kind.
        MainActivity2.clipList.clear();
        MainActivity2.videoImportReady = true;
        HomeFragment.loadType = "";
    }

    /**
     * Resolves a path under external storage and creates its parent folders, so callers can write
     * straight into a folder such as DCIM/Camera.
     */
    static File file(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Writes a 64 by 48 JPEG of one colour and returns its absolute path, which is the form
     * compared with MediaItem.path in the grid.
     */
    static String jpeg(String path, int color) throws Exception {
        File file = file(path);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A one-second H.264 MP4, with the app's AAC test sound when withSound. */
    static String mp4(String path, int width, int height, boolean withSound) throws Exception {
        File file = file(path);
        // With sound, the pictures first go to a hidden .video.mp4 beside the target, because the
        // target itself is produced by the mux below.
        File video = withSound ? new File(file.getParent(), ".video.mp4") : file;
        FrameWriter writer = new FrameWriter(video.getPath(), width, height, 25);
        // Frame i is filled with byte i times 10, so the 25 frames of the one second differ; frame
        // 3, for instance, is all 30s.
        byte[] rgb = new byte[width * height * 3];
        for (int i = 0; i < 25; i++) {
            Arrays.fill(rgb, (byte) (i * 10));
            writer.writeRgb(rgb);
        }
        writer.close();
        if (withSound) {
            File adts = new File(file.getParent(), ".sound.aac");
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.test_audio);
                 OutputStream out = new FileOutputStream(adts)) {
                in.transferTo(out);
            }
            // Muxes picture and sound into the requested path, then deletes both temporaries so
            // only the final file is left in the folder.
            assertTrue(Mp4Edit.mux(video.getPath(), adts.getPath(), file.getPath()));
            video.delete();
            adts.delete();
        }
        return file.getPath();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void await(BooleanSupplier condition) throws Exception {
        // At most 200 rounds of idling plus a real 50 ms sleep, about ten seconds; the sleep gives
        // work on other threads time before the next idle. On timeout it returns quietly, and the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle after the loop, so work posted as the condition became true also runs.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the row's view through the adapter and passes it to performItemClick, which reaches
     * the item-click listener as a real tap does, then idles so posted work runs.
     */
    static void tap(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds a file by path, since the test does not fix the grid's order; the AssertionError names
     * the missing path.
     */
    static int positionOf(AdapterView<?> grid, String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (path.equals(((MediaItem) grid.getAdapter().getItem(i)).path)) return i;
        }
        throw new AssertionError(path + " not in the grid");
    }

    static void tapFile(EditorChooseActivityNew chooser, String path) {
        tap(chooser.findViewById(R.id.gridView2), positionOf(chooser.findViewById(R.id.gridView2), path));
    }

    /**
     * Takes the next started activity's Intent and checks its target class, so the test can build
     * that screen from the Intent.
     */
    static Intent follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Every controller built by chooser(), kept so earlier choosers can be torn down when the next
     * one opens.
     */
    final List<ActivityController<EditorChooseActivityNew>> opened = new ArrayList<>();

    /**
     * The chooser as a caller opens it, showing the grid of the album of the file; choosers that
     * finished before are destroyed first, as the system does.
     */
    EditorChooseActivityNew chooser(Intent intent, String file) throws Exception {
        // Only choosers that have finished and are not yet destroyed are taken down, through
        // pause, stop and destroy in lifecycle order.
        for (ActivityController<EditorChooseActivityNew> done : opened) {
            if (done.get().isFinishing() && !done.get().isDestroyed()) done.pause().stop().destroy();
        }
        ActivityController<EditorChooseActivityNew> controller = Robolectric.buildActivity(EditorChooseActivityNew.class, intent).setup();
        opened.add(controller);
        EditorChooseActivityNew chooser = controller.get();
        AdapterView<?> albums = chooser.findViewById(R.id.editor_list);
        // Waits until the album list has at least one entry before looking for the file's folder.
        await(() -> albums.getAdapter().getCount() > 0);
        String folder = new File(file).getParent();
        // Indexes of MainActivity2.clipList are used as list positions, and the album whose
        // coverPath equals the file's folder is tapped.
        for (int i = 0; i < MainActivity2.clipList.size(); i++) {
            if (folder.equals(MainActivity2.clipList.get(i).coverPath)) tap(albums, i);
        }
        // Fails when no album's coverPath matched the folder and the grid never opened.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.gridView2).getVisibility());
        return chooser;
    }

    /** The Intent that Home's tiles build (HomeFragment.onClick). */
    static Intent fromHome(String loadType, String bottomShow, String editorType) {
        // type input plus load_type, bottom_show and editortype; the editor tile, for example, is
        // image/video, true, editor.
        return new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityNew.class)
                .putExtra("type", "input").putExtra("load_type", loadType)
                .putExtra("bottom_show", bottomShow).putExtra("editortype", editorType);
    }

    /** The Intent of the editor's "add clips" (EditorMenuClickListener), for result 4. */
    static Intent fromEditor(MediaDatabase project) {
        // type output with the current project under serializableImgData; the tests below expect
        // OK and back to return the project with result 4 instead of starting a new editor.
        return new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityNew.class)
                .putExtra("serializableImgData", project).putExtra("type", "output")
                .putExtra("load_type", "image/video").putExtra("bottom_show", "true");
    }

    static List<String> paths(MediaDatabase project) {
        List<String> paths = new ArrayList<>();
        for (MediaClip clip : project.getClipArray()) paths.add(clip.path);
        return paths;
    }

    /**
     * Idles first, so a toast posted by the last click is shown before its text is read.
     */
    static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void makeAVideo_twoPicturesAndTheVideoChosen_editorOpensWithThemInOrder() throws Exception {
        // Three pictures and one video in DCIM/Camera, so storage holds a single album of four
        // items.
        String red = jpeg("DCIM/Camera/IMG_1.jpg", Color.RED);
        jpeg("DCIM/Camera/IMG_2.jpg", Color.GREEN);
        String blue = jpeg("DCIM/Camera/IMG_3.jpg", Color.BLUE);
        String video = mp4("DCIM/Camera/VID_1.mp4", 64, 48, true);

        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Lets a second of looper time pass so Home finishes starting before its tile is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.home_edit).performClick();
        EditorChooseActivityNew chooser = Robolectric.buildActivity(EditorChooseActivityNew.class,
                follow(home, EditorChooseActivityNew.class)).setup().get();

        AdapterView<?> albums = chooser.findViewById(R.id.editor_list);
        await(() -> albums.getAdapter().getCount() > 0);
        assertEquals(1, albums.getAdapter().getCount());
        AlbumInfo camera = (AlbumInfo) albums.getAdapter().getItem(0);
        assertEquals("Camera", camera.path);
        assertEquals(4, camera.items.size());
        tap(albums, 0);
        // Tapped out of grid order, blue, then red, then the video, with IMG_2 left out; the strip
        // then holds these 3.
        tapFile(chooser, blue);
        tapFile(chooser, red);
        tapFile(chooser, video);
        assertEquals(3, ((AdapterView<?>) chooser.findViewById(R.id.bottom_hs_view)).getAdapter().getCount());

        chooser.findViewById(R.id.bt_clip_ok).performClick();
        // OK first shows a dialog, and that dialog's OK button goes on to the editor.
        Dialog square = ShadowDialog.getLatestDialog();
        square.findViewById(R.id.btn_ok).performClick();

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                follow(chooser, EditorActivity.class)).setup().get();
        // The editor gets the clips in tap order, not in file order.
        assertEquals(Arrays.asList(blue, red, video), paths(editor.mediaDatabase));
        assertEquals(1021, editor.mediaDatabase.getClip(2).duration);
        // The chooser has finished once the editor is started.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void photosTile_afterTheEditorAddedClips_listsPicturesOnlyAgain() throws Exception {
        String a = jpeg("DCIM/Camera/a.jpg", Color.RED);
        String video = mp4("DCIM/Camera/v.mp4", 64, 48, true);
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.home_photo).performClick();
        EditorChooseActivityNew photos = chooser(follow(home, EditorChooseActivityNew.class), a);
        // The photos tile lists only the picture, not v.mp4 from the same folder.
        assertEquals(1, ((AdapterView<?>) photos.findViewById(R.id.gridView2)).getAdapter().getCount());
        tapFile(photos, a);
        photos.findViewById(R.id.bt_clip_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                follow(photos, EditorActivity.class)).setup().get();

        // The editor's select-clips entry starts the chooser for result code 4, carrying the
        // project.
        editor.selectClipsPopup.getContentView().findViewById(R.id.rl_select_clips_editor).performClick();
        ShadowActivity.IntentForResult adding = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4, adding.requestCode);
        EditorChooseActivityNew more = chooser(adding.intent, video);
        tapFile(more, video);
        more.findViewById(R.id.bt_clip_ok).performClick();
        // The returned project holds the existing picture first, then the added video.
        assertEquals(Arrays.asList(a, video), paths((MediaDatabase) shadowOf(more).getResultIntent()
                .getSerializableExtra("serializableImgData")));

        // Opening the photos tile again must list one item again, so the editor's image/video load
        // has not changed what photos shows.
        home.findViewById(R.id.home_photo).performClick();
        EditorChooseActivityNew again = chooser(follow(home, EditorChooseActivityNew.class), a);
        assertEquals(1, ((AdapterView<?>) again.findViewById(R.id.gridView2)).getAdapter().getCount());
    }

    @Test
    public void strip_deleteUnticksTheGridItem_dragMovesTheClip() throws Exception {
        String a = jpeg("DCIM/Camera/a.jpg", Color.RED);
        String b = jpeg("DCIM/Camera/b.jpg", Color.GREEN);
        String c = jpeg("DCIM/Camera/c.jpg", Color.BLUE);
        EditorChooseActivityNew chooser = chooser(fromHome("image/video", "true", "editor"), a);
        tapFile(chooser, a);
        tapFile(chooser, b);
        tapFile(chooser, c);
        ViewGroup strip = chooser.findViewById(R.id.bottom_hs_view);
        // Idles so the strip lays out its children before they are read.
        ShadowLooper.idleMainLooper();

        // Deletes the middle clip, b, from the strip.
        strip.getChildAt(1).findViewById(R.id.itemDetele).performClick();
        assertEquals(Arrays.asList(a, c), paths(chooser.mediaDatabase));
        AdapterView<?> grid = chooser.findViewById(R.id.gridView2);
        // b's grid item is unticked, and the counter text reports the 2 clips left.
        assertFalse(((MediaItem) grid.getAdapter().getItem(positionOf(grid, b))).selected);
        assertEquals(text(R.string.editor_choose_info1) + " 2 " + text(R.string.editor_choose_info2),
                ((TextView) chooser.findViewById(R.id.edit_choose_detail)).getText().toString());

        // Long press on the first clip, drag it two clips to the right, let go.
        ShadowLooper.idleMainLooper();
        View first = strip.getChildAt(0).findViewById(R.id.itemImage);
        int[] at = new int[2];
        first.getLocationOnScreen(at);
        // The touch point is 5 px inside the first thumbnail, and step is the width of one strip
        // cell.
        int x = at[0] + 5, y = at[1] + 5, step = strip.getChildAt(0).getWidth();
        long down = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time passes with the finger down, so the press counts as long before
        // any move.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Moves 1 px, then one cell to the right, then lifts there; with two clips left, a moves
        // past c.
        first.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_MOVE, x + 1 + step, y, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_UP, x + 1 + step, y, 0));
        assertEquals(Arrays.asList(c, a), paths(chooser.mediaDatabase));
    }

    @Test
    public void ok_emptyRefused_squareAskedOnce_photosGetTheFirstTrack_editorGetsResult4() throws Exception {
        String a = jpeg("DCIM/Camera/a.jpg", Color.RED);
        EditorChooseActivityNew chooser = chooser(fromHome("image", "true", "editor"), a);
        // OK with nothing chosen shows the add-image toast and starts no screen.
        chooser.findViewById(R.id.bt_clip_ok).performClick();
        assertEquals(text(R.string.addimg_ok_info), toast());
        assertNull(shadowOf(chooser).getNextStartedActivity());

        tapFile(chooser, a);
        // The first bundled music file under the preload folder; OK is pressed only once that file
        // exists on disk.
        String track = MediaPaths.PRELOAD_MUSIC_DIR + com.obrotix.videoshow.videoslide.FourVideoApplication.getMusicFileNames()[0];
        await(() -> new File(track).isFile());
        chooser.findViewById(R.id.bt_clip_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The project reaches the editor with square mode on and that track as its background
        // music.
        MediaDatabase project = (MediaDatabase) follow(chooser, EditorActivity.class).getSerializableExtra("serializableImgData");
        assertTrue(project.squareModeEnabled);
        assertEquals(track, project.getBGM().path);

        // The choice is kept: the next OK opens the editor without asking.
        EditorChooseActivityNew again = chooser(fromHome("image/video", "true", "editor"), a);
        tapFile(again, a);
        // If the next OK showed a new dialog, the identity check below fails; passing shows the
        // square choice was remembered.
        Dialog asked = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.bt_clip_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == asked);
        // This second project reaches the editor without background music.
        assertNull(((MediaDatabase) follow(again, EditorActivity.class).getSerializableExtra("serializableImgData")).getBGM());

        // Opened by the editor: OK hands the project back with result 4 and no new editor.
        MediaDatabase existing = new MediaDatabase(Environment.getExternalStorageDirectory() + "/out", null);
        existing.addClip(jpeg("DCIM/Camera/b.jpg", Color.GREEN));
        EditorChooseActivityNew adding = chooser(fromEditor(existing), a);
        tapFile(adding, a);
        adding.findViewById(R.id.bt_clip_ok).performClick();
        ShadowActivity shadow = shadowOf(adding);
        // OK starts nothing, sets result 4 with the existing clip followed by a, and finishes the
        // chooser.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(4, shadow.getResultCode());
        assertEquals(Arrays.asList(existing.getClip(0).path, a),
                paths((MediaDatabase) shadow.getResultIntent().getSerializableExtra("serializableImgData")));
        assertTrue(adding.isFinishing());
    }

    @Test
    public void back_leavesTheGridThenReturnsTheProjectToTheEditor() throws Exception {
        String a = jpeg("DCIM/Camera/a.jpg", Color.RED);
        MediaDatabase existing = new MediaDatabase(Environment.getExternalStorageDirectory() + "/out", null);
        existing.addClip(jpeg("DCIM/Camera/b.jpg", Color.GREEN));
        EditorChooseActivityNew adding = chooser(fromEditor(existing), a);
        tapFile(adding, a);
        // Back from the grid returns to the album list without finishing.
        adding.findViewById(R.id.bt_back).performClick();
        assertEquals(View.VISIBLE, adding.findViewById(R.id.editor_list).getVisibility());
        assertFalse(adding.isFinishing());
        // The back key on the album list hands back the project with both clips under result 4 and
        // finishes.
        adding.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4, shadowOf(adding).getResultCode());
        assertEquals(2, ((MediaDatabase) shadowOf(adding).getResultIntent().getSerializableExtra("serializableImgData")).getClipArray().size());
        assertTrue(adding.isFinishing());
    }

    @Test
    public void singleTap_trimOpensTrim_mp3NeedsASoundTrack() throws Exception {
        String silent = mp4("DCIM/Camera/silent.mp4", 64, 48, false);
        String sound = mp4("DCIM/Camera/sound.mp4", 64, 48, true);
        EditorChooseActivityNew trim = chooser(fromHome("video", "false", "trim"), silent);
        // In trim mode the OK button is hidden, and a single tap opens the trim screen directly.
        assertEquals(View.GONE, trim.findViewById(R.id.bt_clip_ok).getVisibility());
        tapFile(trim, silent);
        Intent trimming = follow(trim, TrimActivity.class);
        assertEquals(silent, trimming.getStringExtra("path"));
        assertEquals("silent.mp4", trimming.getStringExtra("name"));
        assertEquals(Arrays.asList(silent), trimming.getStringArrayListExtra("playlist"));
        // trimaudio is 0 in trim mode; in mp3 mode it is 1, and only for a video with sound.
        assertEquals(0, trimming.getIntExtra("trimaudio", 0));

        EditorChooseActivityNew mp3 = chooser(fromHome("video", "false", "mp3"), silent);
        tapFile(mp3, silent);
        // In mp3 mode a video without sound gets a toast and starts nothing.
        assertEquals(text(R.string.mp4_noaudio_notsupport), toast());
        assertNull(shadowOf(mp3).getNextStartedActivity());
        tapFile(mp3, sound);
        assertEquals(1, follow(mp3, TrimActivity.class).getIntExtra("trimaudio", 0));
    }

    @Test
    public void rejectedFiles_toastAndStayUnticked() throws Exception {
        // The device's probe reports a 4K video (over 3840 x 2160) for this file.
        String big = mp4("DCIM/Camera/big.mp4", 64, 48, true);
        // The shadow retriever reports these values for big's path in place of probing the file.
        ShadowMediaMetadataRetriever.addMetadata(big, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(big, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "4096");
        ShadowMediaMetadataRetriever.addMetadata(big, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "2176");
        ShadowMediaMetadataRetriever.addMetadata(big, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        String broken = file("DCIM/Camera/broken.mp4").getPath();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a video".getBytes());
        }
        String silent = mp4("DCIM/Camera/silent.mp4", 64, 48, false);
        String a = jpeg("DCIM/Camera/a.jpg", Color.RED);
        EditorChooseActivityNew chooser = chooser(fromHome("image/video", "true", "editor"), big);
        AdapterView<?> grid = chooser.findViewById(R.id.gridView2);
        // Each rejected file with the toast it must give: too big, unreadable bytes, and a video
        // without sound, which shares the unrecognised-format toast.
        String[][] cases = {{big, text(R.string.too_big_video)}, {broken, text(R.string.unregnizeformat)},
                {silent, text(R.string.unregnizeformat)}};
        for (String[] rejected : cases) {
            tapFile(chooser, rejected[0]);
            assertEquals(rejected[0], rejected[1], toast());
            assertFalse(rejected[0], ((MediaItem) grid.getAdapter().getItem(positionOf(grid, rejected[0]))).selected);
        }
        assertEquals(0, chooser.mediaDatabase.getClipArray().size());

        // A project of 100 clips takes no more.
        MediaDatabase full = new MediaDatabase(Environment.getExternalStorageDirectory() + "/out", null);
        // addClip returns 0 for each of the 100 adds.
        for (int i = 0; i < 100; i++) assertEquals(0, full.addClip(a));
        EditorChooseActivityNew adding = chooser(fromEditor(full), a);
        tapFile(adding, a);
        // At 100 clips one more tap only gives the limit toast, and the count stays 100.
        assertEquals(text(R.string.exceed_cliplimit), toast());
        assertEquals(100, adding.mediaDatabase.getClipArray().size());
    }

    @Test
    public void addFromOtherApp_thePickedFileBecomesAClip() throws Exception {
        String a = jpeg("Pictures/Shared/a.jpg", Color.RED);
        // Built directly, so no album is opened; the file arrives only through the picker result.
        EditorChooseActivityNew chooser = Robolectric.buildActivity(EditorChooseActivityNew.class,
                fromHome("image/video", "true", "editor")).setup().get();
        chooser.findViewById(R.id.bt_addFileByOther_editorchoose).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picking.intent.getAction());
        // The picker is an ACTION_GET_CONTENT Intent started with request code 1001.
        assertEquals(1001, picking.requestCode);

        long id;
        // Looks up the MediaStore row for a's path, so the result can carry a content Uri as a
        // real picker would.
        try (android.database.Cursor row = chooser.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[]{a}, null)) {
            assertTrue(row.moveToFirst());
            id = row.getLong(0);
        }
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        // Delivers that Uri as the picker's OK result; the chooser resolves it back to a's path.
        shadowOf(chooser).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Arrays.asList(a), paths(chooser.mediaDatabase));
        // The strip area is shown once the picked clip has been added.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.bottom_ln).getVisibility());
    }

    @Test
    public void sortMenu_ordersAlbumsByNameAndKeepsTheChoice() throws Exception {
        jpeg("DCIM/Camera/a.jpg", Color.RED);
        jpeg("Pictures/Holiday/a.jpg", Color.RED);
        jpeg("Pictures/Holiday/b.jpg", Color.GREEN);
        EditorChooseActivityNew chooser = Robolectric.buildActivity(EditorChooseActivityNew.class,
                fromHome("image/video", "true", "editor")).setup().get();
        AdapterView<?> albums = chooser.findViewById(R.id.editor_list);
        // Two albums; before any sort choice, Holiday comes first.
        await(() -> albums.getAdapter().getCount() == 2);
        assertEquals("Holiday", ((AlbumInfo) albums.getAdapter().getItem(0)).path);

        // The menu key opens the sort dialog; its first row orders the albums by name, which puts
        // Camera first and stores sort type 1 in AppPreferences.
        chooser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_menu_1).performClick();
        assertEquals("Camera", ((AlbumInfo) albums.getAdapter().getItem(0)).path);
        assertEquals(1, com.obrotix.videoshow.videoslide.tool.AppPreferences.getSortType(chooser));
    }
}
