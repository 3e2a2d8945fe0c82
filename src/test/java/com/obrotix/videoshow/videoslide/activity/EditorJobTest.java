package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.FxManager;

import org.dradelor.videoeditor.database.DraftBoxEntity;
import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import libffmpeg.FrameWriter;
import libffmpeg.Mp4Edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The editor (EditorActivity) as the chooser, the camera result, the draft box and its own add
 * menu open or feed it: preview through the GL driver and player stand-ins, clip strip, photo
 * duration, transitions, filters, themes, rotation, mute, the trim of a video clip, the export
 * quality question, and the draft saved on back and opened again from My Studio.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobTest {

    /**
     * Started once before all tests of this class.
     */
    @org.junit.BeforeClass
    public static void servers() throws Exception {
        com.obrotix.videoshow.videoslide.server.LocalServer.start();
    }

    static File camera(String name) {
        // Tests tap the chooser's first album and find these files there.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        // The result of mkdirs is not checked; the folder may already exist.
        file.getParentFile().mkdirs();
        return file;
    }

    /** A 64x48 picture of one colour, JPEG or PNG by its name. */
    static String jpeg(String name, int color) throws Exception {
        File file = camera(name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG only; PNG ignores it. The name alone picks the format, so
            // "drawing.png" is a PNG.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A 64x48 H.264 MP4 of the given length in seconds, with the app's AAC test sound. */
    static String mp4(String name, int seconds) throws Exception {
        File file = camera(name);
        // The raw video track goes to a dot-named file beside the target, so the final path only
        // ever holds the muxed result.
        File video = new File(file.getParent(), ".v" + name);
        // 25 frames per second at 64x48; the loop writes seconds * 25 frames, so 4 s is 100
        // frames.
        FrameWriter writer = new FrameWriter(video.getPath(), 64, 48, 25);
        // One RGB frame: 64 * 48 * 3 = 9216 bytes.
        byte[] rgb = new byte[64 * 48 * 3];
        for (int i = 0; i < seconds * 25; i++) {
            // Each frame gets another grey, so consecutive frames differ; i * 2 wraps as a byte
            // once it passes 127.
            java.util.Arrays.fill(rgb, (byte) (i * 2));
            writer.writeRgb(rgb);
        }
        writer.close();
        // The raw test sound is copied to a file because the muxer takes paths.
        File adts = new File(file.getParent(), ".a" + name + ".aac");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.test_audio);
             OutputStream out = new FileOutputStream(adts)) {
            in.transferTo(out);
        }
        // mux returns false on failure; asserting here stops a broken fixture before any editor
        // runs.
        assertTrue(Mp4Edit.mux(video.getPath(), adts.getPath(), file.getPath()));
        // The two track files are removed, so only the MP4 stays in DCIM/Camera.
        video.delete();
        adts.delete();
        return file.getPath();
    }

    /**
     * Runs the main looper, its clock kept in step with the render thread's real time, until the
     * condition holds, for up to ten seconds.
     */
    static void await(BooleanSupplier condition) throws Exception {
        // 200 rounds of 50 ms make the ten seconds. The condition is checked before each round, so
        // one that already holds costs no time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // One more run of whatever is due, so messages the last round posted are handled before
        // the final check.
        ShadowLooper.idleMainLooper();
        // Fails the test when the condition never held within the limit.
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        // Moves only the looper's clock, with no real sleep, so the render thread does not
        // advance; settle() is for that.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Lets half a second pass for the render thread too, as between two gestures of a user. */
    static void settle() throws Exception {
        // 10 x 50 ms = 500 ms, on the looper's clock and on the wall clock alike.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The intent the chooser's startEditor builds for the project. */
    static Intent chooserIntent(MediaDatabase db) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        // The extra names must match those EditorActivity reads. The playlist holds only the first
        // clip's path, and "selected" points at it.
        intent.putExtra("serializableImgData", db);
        ArrayList<String> playlist = new ArrayList<>();
        playlist.add(db.getClip(0).path);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        return intent;
    }

    /** Starts the editor as the device does: created, shown and given the window's focus. */
    static EditorActivity open(Intent intent) throws Exception {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        // setup() does not deliver window focus, so it is given here as the device gives it.
        controller.windowFocusChanged(true);
        EditorActivity editor = controller.get();
        // Ready once editModeHelper exists and the GL view has been laid out with a height.
        await(() -> editor.editModeHelper != null && editor.glView.getHeight() > 0);
        return editor;
    }

    static void touch(View root, int action, float x, float y, long downTime) {
        // The down time is the gesture's start and the event time is now, so DOWN, MOVE and UP
        // form one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Pauses the preview with the play button when it plays; each edit replays it, also once
     * more when an edit's messages are still on their way.
     */
    static void pause(EditorActivity editor) throws Exception {
        // Up to three rounds, because an edit's replay can start again after the first pause.
        for (int i = 0; i < 3; i++) {
            // Clicks only while playing; a click while paused would start playback.
            if (editor.glView.isPlaying()) click(editor, R.id.img_video);
            await(() -> !editor.glView.isPlaying() && editor.clipListView.isShown());
            idle();
        }
        assertFalse(editor.glView.isPlaying());
    }

    /** A tap on the clip at index in the clip strip, as a finger gives it. */
    static void tapClip(EditorActivity editor, int index) throws Exception {
        // As a user does, taps again when a replay that an edit still had on its way took the
        // selection back to the clip under the play head.
        for (int tap = 0; tap < 3 && (tap == 0 || editor.mediaDatabase.getCurrentClipIndex() != index); tap++) {
            // Pauses first, so the strip is shown and the moving play head cannot change the
            // selection during the tap.
            pause(editor);
            View item = editor.clipListView.getChildAt(index);
            int[] at = new int[2];
            item.getLocationInWindow(at);
            // The item's centre in window coordinates, since the events go to the decor view.
            float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
            View root = editor.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            touch(root, MotionEvent.ACTION_DOWN, x, y, down);
            // The same down time and position for DOWN and UP make a tap, not a drag.
            touch(root, MotionEvent.ACTION_UP, x, y, down);
            idle();
        }
    }

    /** Drags a thumb of the trim bar from one fraction of its track to another. */
    static void dragTrim(EditorActivity editor, double from, double to) {
        View bar = editor.findViewById(R.id.betweens);
        // Half the bar's height is the inset at each end of the track, and fractions map into the
        // span between. For example, width 400 and height 40 give pad 20 and span 360, so 0.25
        // lands at x 110.
        float pad = 0.5f * bar.getHeight();
        long down = SystemClock.uptimeMillis();
        float x0 = (float) (pad + from * (bar.getWidth() - 2 * pad));
        float x1 = (float) (pad + to * (bar.getWidth() - 2 * pad));
        touch(bar, MotionEvent.ACTION_DOWN, x0, bar.getHeight() / 2f, down);
        // A midpoint move comes before the last one, so the bar sees motion rather than one jump.
        touch(bar, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, bar.getHeight() / 2f, down);
        touch(bar, MotionEvent.ACTION_MOVE, x1, bar.getHeight() / 2f, down);
        touch(bar, MotionEvent.ACTION_UP, x1, bar.getHeight() / 2f, down);
        idle();
    }

    static Dialog latestDialog() {
        // Only the most recent dialog; after two dialogs in a row this is the second.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The latest dialog may already be dismissed, which this catches.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void click(EditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        // Half a second of looper time after each click, for the work the click posts.
        idle();
    }

    static void tap(android.widget.AdapterView<?> list, int position) {
        android.widget.ListAdapter adapter = (android.widget.ListAdapter) list.getAdapter();
        // getView without a convert view builds a fresh row just for the click.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle();
    }

    /**
     * Picks the files in the chooser, opened as Home's "make a video" tile opens it, confirms
     * square mode, and gives the editor the chooser starts.
     */
    static EditorActivity chooseAndEdit(String... files) throws Exception {
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityNew.class)
                .putExtra("type", "input").putExtra("load_type", "image/video")
                .putExtra("bottom_show", "true").putExtra("editortype", "editor");
        EditorChooseActivityNew chooser = Robolectric.buildActivity(EditorChooseActivityNew.class, choose).setup().get();
        android.widget.AdapterView<?> albums = chooser.findViewById(R.id.editor_list);
        // The album list fills later; wait for at least one album before tapping the first.
        await(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0);
        tap(albums, 0);
        android.widget.AdapterView<?> grid = chooser.findViewById(R.id.gridView2);
        for (String file : files) {
            // The last match wins; -1 is left when the grid does not list the file.
            int position = -1;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (file.equals(((com.obrotix.videoshow.videoslide.tool.MediaItem) grid.getAdapter().getItem(i)).path)) position = i;
            }
            tap(grid, position);
        }
        chooser.findViewById(R.id.bt_clip_ok).performClick();
        // After OK comes the square-mode question; btn_ok confirms it.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        Intent edit = org.robolectric.Shadows.shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is opened from the intent the chooser started, not from one built here.
        return open(edit);
    }

    @Test
    public void threeClips_durationTransitionRotateTrim_savedAsDraftAndReopened() throws Exception {
        String red = jpeg("IMG_1.jpg", Color.RED);
        String blue = jpeg("IMG_2.jpg", Color.BLUE);
        // A 4 s video, so the trim below gives 1 s .. 3 s.
        String video = mp4("VID_1.mp4", 4);

        EditorActivity editor = chooseAndEdit(red, blue, video);
        assertEquals(List.of(red, blue, video), paths(editor.mediaDatabase));
        // The preview plays on its own through the renderer; the play button pauses it.
        await(() -> editor.glView.isPlaying() && editor.glView.getRenderTime() > 0.3f);
        pause(editor);
        assertEquals(3, editor.clipListView.getChildCount());

        // Photo duration: trim tool on a photo -> all photos -> custom -> 5 s.
        click(editor, R.id.ln_top_trim);
        // rl_export_quality_1 is the all-photos choice.
        latestDialog().findViewById(R.id.rl_export_quality_1).performClick();
        Dialog durations = latestDialog();
        ListView list = durations.findViewById(R.id.dialog_time_clip_list);
        // Row 7 is the custom entry, which opens the seconds input.
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("5");
        input.findViewById(R.id.bt_dialog_ok).performClick();
        idle();
        // The 5 s entered becomes 5000 ms on every photo.
        assertEquals(5000, editor.mediaDatabase.getClip(0).duration);
        assertEquals(5000, editor.mediaDatabase.getClip(1).duration);

        // A transition into the second clip.
        tapClip(editor, 1);
        assertEquals(1, editor.mediaDatabase.getCurrentClipIndex());
        click(editor, R.id.ln_top_trans);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ln_bottom_trans).getVisibility());
        ViewGroup transitions = editor.findViewById(R.id.ln_editor_sliding_trans);
        // Child 2 is transition index 2, the index checked below.
        transitions.getChildAt(2).performClick();
        // The choice is previewed for a second from the clip's start, then the preview stops.
        await(() -> EditorActivity.isPaused2);
        await(() -> !EditorActivity.isPaused2 && !editor.glView.isPlaying());
        click(editor, R.id.btn_editorsecond_ok);
        MediaClip second = editor.mediaDatabase.getClip(1);
        assertEquals(2, second.fxTransEntityNew.index);
        assertEquals(FxManager.indexToFxId(2), second.fxTransEntityNew.transId);

        // Rotate the first photo a quarter turn.
        tapClip(editor, 0);
        click(editor, R.id.ln_top_rotate);
        click(editor, R.id.bt_rotate);
        click(editor, R.id.btn_editorsecond_ok);
        assertEquals(90, editor.mediaDatabase.getClip(0).video_rotate);

        // Trim the video to its middle: 1 s .. 3 s.
        tapClip(editor, 2);
        click(editor, R.id.ln_top_trim);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ln_bottom_trim).getVisibility());
        // The right thumb first, from the end to 3/4; then the left one from the start to 1/4.
        dragTrim(editor, 1.0, 0.75);
        dragTrim(editor, 0.0, 0.25);
        click(editor, R.id.btn_trim_ok);
        MediaClip clip = editor.mediaDatabase.getClip(2);
        // A quarter of the 4000 ms clip is 1000 ms. endTime is 3/4 of duration, so 3000 for a 4000
        // ms clip.
        assertEquals(1000, clip.startTime);
        assertEquals(clip.duration * 3 / 4, clip.endTime);
        assertEquals(View.GONE, editor.findViewById(R.id.ln_bottom_trim).getVisibility());

        // Back: the exit dialog saves the draft.
        click(editor, R.id.bt_back);
        // OK in the exit dialog saves the draft and finishes the editor.
        latestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        idle();
        assertTrue(editor.isFinishing());

        // My Studio's draft tab lists it; its thumbnail opens it in the editor again.
        MyStudioActivity studio = studioDrafts();
        ListView drafts = studio.findViewById(R.id.draftbox_listview);
        assertEquals(1, drafts.getAdapter().getCount());
        // The stored project is checked before it is opened, so a loss on save is told apart from
        // a loss on reopen.
        assertProject(((DraftBoxEntity) drafts.getAdapter().getItem(0)).getPreviewProjectDatabase(), red, blue, video);
        EditorActivity again = openDraft(studio, 0);
        assertProject(again.mediaDatabase, red, blue, video);
        await(() -> again.glView.isPlaying() && again.glView.getRenderTime() > 0.3f);
        pause(again);
        assertEquals(3, again.clipListView.getChildCount());
    }

    /** A project of the given files as the chooser makes it, in square mode. */
    static MediaDatabase project(String... paths) {
        MediaDatabase db = new MediaDatabase(com.obrotix.videoshow.videoslide.storage.MediaPaths.getVideoDirByType(3),
                FourVideoApplication.getThumbnailPath());
        // addClip returns 0 for each accepted file; any other code fails the setup.
        for (String path : paths) assertEquals(0, db.addClip(path));
        db.addThemeDefault(true);
        return db;
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The centre of a view in window coordinates. */
    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * Presses the clip at from in the strip until the drag starts, moves it to the point the
     * target gives once the drag shows (in window coordinates) and lets go.
     */
    static void dragClip(EditorActivity editor, int from, java.util.function.Supplier<float[]> target) throws Exception {
        pause(editor);
        // As a user does, wait until the strip shows the clip under the play head.
        await(() -> editor.clipAdapter.selectedIndex == editor.editModeHelper.getClipIndexByTime(editor.glView.getRenderTime()));
        // Half a second for the render thread as well, before the press.
        settle();
        float[] start = centre(editor.clipListView.getChildAt(from));
        View root = editor.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        // Moves the looper past the long-press timeout with the finger still down, which starts
        // the drag.
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        idle();
        // The floating copy is a window of its own, which takes the focus from the editor's window.
        root.dispatchWindowFocusChanged(false);
        float[] end = target.get();
        // Four moves, each a further quarter of the way; the fourth ends exactly on the target.
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    start[0] + (end[0] - start[0]) * i / 4, start[1] + (end[1] - start[1]) * i / 4, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end[0], end[1], 0));
        // Focus comes back to the editor's window once the floating copy is gone.
        root.dispatchWindowFocusChanged(true);
        idle();
    }

    static List<String> paths(MediaDatabase db) {
        List<String> paths = new ArrayList<>();
        for (MediaClip clip : db.getClipArray()) paths.add(clip.path);
        return paths;
    }

    @Test
    public void timelineSeekSelectsTheClip_stripDragMovesAClip_trashDeletesOneButNotTheLast() throws Exception {
        String red = jpeg("IMG_1.jpg", Color.RED);
        String green = jpeg("IMG_2.jpg", Color.GREEN);
        String blue = jpeg("IMG_3.jpg", Color.BLUE);
        EditorActivity editor = open(chooserIntent(project(red, green, blue)));
        settle();
        pause(editor);

        // Dragging the timeline's thumb to 85 % of its track shows that time and selects the third
        // clip; the thumb's track ends one thumb width before the view's right edge.
        float total = editor.editModeHelper.getClipStartTime(2) + editor.mediaDatabase.getClip(2).duration / 1000f;
        View timeline = editor.findViewById(R.id.SeekBar01);
        // The track is the view's width less the thumb bitmap's width. 85 % of it lies past two
        // thirds, so it falls in the third clip when the photos share one duration.
        float track = timeline.getWidth() - BitmapFactory.decodeResource(editor.getResources(), R.drawable.seek_thumb).getWidth();
        long down = SystemClock.uptimeMillis();
        float y = timeline.getHeight() / 2f;
        // x 0 is the track's start.
        touch(timeline, MotionEvent.ACTION_DOWN, 0, y, down);
        touch(timeline, MotionEvent.ACTION_MOVE, track * 0.85f, y, down);
        touch(timeline, MotionEvent.ACTION_UP, track * 0.85f, y, down);
        ShadowLooper.idleMainLooper();
        assertTrue(editor.glView.getRenderTime() > editor.editModeHelper.getClipStartTime(2));
        assertTrue(editor.glView.getRenderTime() < total);
        assertEquals(2, editor.mediaDatabase.getCurrentClipIndex());

        // The first clip dropped beyond the third moves to the end.
        View last = editor.clipListView.getChildAt(2);
        float[] beyond = centre(last);
        // 1.2 widths beyond the last item's centre: past it, but still near the strip.
        dragClip(editor, 0, () -> new float[]{beyond[0] + last.getWidth() * 1.2f, beyond[1]});
        assertEquals(List.of(green, blue, red), paths(editor.mediaDatabase));
        // So does one flung far past the end, which is not lost.
        dragClip(editor, 0, () -> new float[]{beyond[0] + last.getWidth() * 16, beyond[1]});
        assertEquals(List.of(blue, red, green), paths(editor.mediaDatabase));

        // Dropped on the trash, which shows while a clip is dragged, a clip leaves the project.
        View trash = editor.findViewById(R.id.ed_fm_delete);
        dragClip(editor, 1, () -> centre(trash));
        assertEquals(List.of(blue, green), paths(editor.mediaDatabase));
        assertEquals(View.GONE, trash.getVisibility());
        // The clip list provider updates after the drop; wait for it before the next drag.
        await(() -> com.obrotix.videoshow.videoslide.ClipListProvider.getClips().size() == 2);
        dragClip(editor, 0, () -> centre(trash));
        assertEquals(List.of(green), paths(editor.mediaDatabase));
        await(() -> editor.clipListView.getChildCount() == 1);

        // The last clip stays.
        dragClip(editor, 0, () -> centre(trash));
        assertEquals(List.of(green), paths(editor.mediaDatabase));
        // Deleting the only clip is refused with this toast.
        assertEquals(editor.getString(R.string.addimg_delete_info), toast());
    }

    /** Opens the photo duration list for the current photo or all photos (the trim tool on a photo). */
    static ListView durations(EditorActivity editor, boolean allPhotos) throws Exception {
        pause(editor);
        click(editor, R.id.ln_top_trim);
        // quality_1 means all photos and quality_2 this photo only.
        latestDialog().findViewById(allPhotos ? R.id.rl_export_quality_1 : R.id.rl_export_quality_2).performClick();
        return latestDialog().findViewById(R.id.dialog_time_clip_list);
    }

    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void photoDuration_presetForThisPhoto_manualEntryOneTo30Seconds() throws Exception {
        String red = jpeg("IMG_1.jpg", Color.RED);
        String blue = jpeg("IMG_2.jpg", Color.BLUE);
        EditorActivity editor = open(chooserIntent(project(red, blue)));
        int before = editor.mediaDatabase.getClip(0).duration;

        // The 6 s row for this photo only.
        tapClip(editor, 1);
        // Row 6 is the 6 s preset.
        pick(durations(editor, false), 6);
        assertEquals(6000, editor.mediaDatabase.getClip(1).duration);
        assertEquals(before, editor.mediaDatabase.getClip(0).duration);
        // Only clip 1 changed, so the total is clip 0's own duration plus 6000 ms.
        assertEquals(editor.mediaDatabase.getClip(0).duration + 6000, editor.mediaDatabase.getTotalDuration());

        // Manual entry takes whole seconds from 1 to 30.
        pick(durations(editor, true), 7);
        Dialog input = latestDialog();
        EditText seconds = input.findViewById(R.id.et_input);
        // Empty and 0 are invalid and 31 is too large; each keeps the dialog open and the duration
        // unchanged.
        for (String wrong : new String[]{"", "0", "31"}) {
            seconds.setText(wrong);
            input.findViewById(R.id.bt_dialog_ok).performClick();
            idle();
            assertEquals(wrong, wrong.equals("31") ? editor.getString(R.string.input_toolarge) : editor.getString(R.string.input_invalid), toast());
            assertTrue(input.isShowing());
            assertEquals(6000, editor.mediaDatabase.getClip(1).duration);
        }
        // 30 is the top of the accepted range. It applies to every photo because the all-photos
        // list opened this input.
        seconds.setText("30");
        input.findViewById(R.id.bt_dialog_ok).performClick();
        idle();
        assertFalse(input.isShowing());
        assertEquals(30000, editor.mediaDatabase.getClip(0).duration);
        assertEquals(30000, editor.mediaDatabase.getClip(1).duration);
    }

    @Test
    public void videoFirst_refusesFirstTransitionRotationAndEmptyTrim_mutesAndAsksExportQuality() throws Exception {
        String video = mp4("VID_1.mp4", 2);
        String red = jpeg("IMG_1.jpg", Color.RED);
        EditorActivity editor = open(chooserIntent(project(video, red)));
        pause(editor);
        MediaClip first = editor.mediaDatabase.getClip(0);
        // Kept to show that the refused choice left the index as it was.
        int firstTrans = first.fxTransEntityNew.index;

        // No transition leads into the first clip.
        click(editor, R.id.ln_top_trans);
        ((ViewGroup) editor.findViewById(R.id.ln_editor_sliding_trans)).getChildAt(2).performClick();
        idle();
        assertEquals(editor.getString(R.string.firstclip_noSupport), toast());
        assertEquals(firstTrans, first.fxTransEntityNew.index);
        click(editor, R.id.btn_editorsecond_ok);

        // A video is not rotated.
        tapClip(editor, 0);
        click(editor, R.id.ln_top_rotate);
        assertEquals(editor.getString(R.string.editor_rotate_hint), toast());
        assertEquals(View.GONE, editor.findViewById(R.id.editorsecond_fm_title).getVisibility());
        assertEquals(0, first.video_rotate);

        // A trim whose ends meet is refused.
        click(editor, R.id.ln_top_trim);
        dragTrim(editor, 1.0, 0.5);
        // The left thumb is dragged beyond the right one, so the two ends meet.
        dragTrim(editor, 0.0, 0.6);
        click(editor, R.id.btn_trim_ok);
        assertEquals(editor.getString(R.string.trim_same_time), toast());
        // Both stay 0, as the untouched clip had them.
        assertEquals(0, first.startTime);
        assertEquals(0, first.endTime);
        click(editor, R.id.bt_trim_back);
        assertEquals(View.GONE, editor.findViewById(R.id.ln_bottom_trim).getVisibility());

        // The first clip's sound is muted, and the draft keeps it.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bt_video_sound_mute).getVisibility());
        click(editor, R.id.bt_video_sound_mute);
        assertTrue(first.isMute);
        DraftBoxHandler drafts = FourVideoApplication.getInstance().getDraftBoxHandler();
        // The draft written while editing is read back directly, without leaving the editor.
        drafts.setProjectDraftName(drafts.getDraftBoxAllFilesName(true).get(0));
        assertTrue(drafts.getDraftBoxData(null, false).getPreviewProjectDatabase().getClip(0).isMute);

        // Export asks fast or HD first.
        click(editor, R.id.btn_export);
        Dialog quality = latestDialog();
        assertEquals(editor.getString(R.string.export_mode_fast), ((android.widget.TextView) quality.findViewById(R.id.tv_export_quality_1)).getText().toString());
        assertEquals(editor.getString(R.string.export_mode_hd), ((android.widget.TextView) quality.findViewById(R.id.tv_export_quality_2)).getText().toString());
        // A third quality row exists but is hidden here.
        assertEquals(View.GONE, quality.findViewById(R.id.rl_export_quality_3).getVisibility());
    }

    /** The view of the popup the editor put over its window last (PopupHelper's auto choice). */
    static View popup(EditorActivity editor) {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(editor.getWindowManager());
        List<View> views = windows.getViews();
        // The last view added to the window manager is the newest popup.
        return views.get(views.size() - 1);
    }

    @Test
    public void themeSetsTransitionAndFilterForAll_filterForOneClip_autoTransitionsForAll() throws Exception {
        EditorActivity editor = open(chooserIntent(project(jpeg("IMG_1.jpg", Color.RED),
                jpeg("IMG_2.jpg", Color.GREEN), jpeg("IMG_3.jpg", Color.BLUE))));
        pause(editor);

        // Theme 3: flash-white transitions and the tone-curve filter on every clip.
        click(editor, R.id.ln_top_theme);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ln_bottom_theme).getVisibility());
        ((ViewGroup) editor.findViewById(R.id.ln_editor_sliding_theme)).getChildAt(3).performClick();
        idle();
        click(editor, R.id.btn_editorsecond_ok);
        assertEquals(3, editor.mediaDatabase.getTitleEntity().index);
        for (MediaClip clip : editor.mediaDatabase.getClipArray()) {
            assertEquals(2005, clip.fxTransEntityNew.transId);
            assertEquals(17, clip.fxFilterEntity.filterId);
        }

        // The sepia filter for the second clip alone.
        tapClip(editor, 1);
        click(editor, R.id.ln_top_fx);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ln_bottom_fx).getVisibility());
        ((ViewGroup) editor.findViewById(R.id.ln_editor_sliding)).getChildAt(9).performClick();
        idle();
        click(editor, R.id.btn_editorsecond_ok);
        assertEquals(FxManager.indexToTransitionId(9), editor.mediaDatabase.getClip(1).fxFilterEntity.filterId);
        assertEquals(17, editor.mediaDatabase.getClip(0).fxFilterEntity.filterId);

        // Automatic transitions: each clip gets one of the transitions.
        pause(editor);
        click(editor, R.id.ln_top_trans);
        click(editor, R.id.iv_autotr_editor_activity);
        popup(editor).findViewById(R.id.opera_auto_values).performClick();
        idle();
        for (MediaClip clip : editor.mediaDatabase.getClipArray()) {
            // Index 0 is never chosen; auto picks from 1 to transImageIds.length - 1.
            assertTrue(clip.fxTransEntityNew.index >= 1 && clip.fxTransEntityNew.index < EditorActivity.transImageIds.length);
            assertEquals(FxManager.indexToFxId(clip.fxTransEntityNew.index), clip.fxTransEntityNew.transId);
        }
    }

    /** My Studio, opened as Home's studio tile opens it, on its draft tab once the list is loaded. */
    static MyStudioActivity studioDrafts() throws Exception {
        Intent studioIntent = new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class)
                .putExtra("type", "input").putExtra("load_type", "image/video")
                .putExtra("bottom_show", "true").putExtra("editortype", "editor");
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, studioIntent).setup().get();
        // The draft tab is chosen after setup; its list loads later, hence the wait below.
        studio.findViewById(R.id.studio_nav_draft).performClick();
        idle();
        ListView drafts = studio.findViewById(R.id.draftbox_listview);
        await(() -> drafts.getAdapter() != null && drafts.getAdapter().getCount() > 0);
        return studio;
    }

    /** The editor that the thumbnail of the listed draft at row opens. */
    static EditorActivity openDraft(MyStudioActivity studio, int row) throws Exception {
        ListView drafts = studio.findViewById(R.id.draftbox_listview);
        // The thumbnail, not the row, opens the draft.
        drafts.getAdapter().getView(row, null, drafts).findViewById(R.id.iv_thumb).performClick();
        Intent reopen = org.robolectric.Shadows.shadowOf(studio).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), reopen.getComponent().getClassName());
        return open(reopen);
    }

    @Test
    public void backAsksFirst_theDraftKeepsTextsStickersAndMusic() throws Exception {
        MediaDatabase db = project(jpeg("IMG_1.jpg", Color.RED), jpeg("IMG_2.jpg", Color.BLUE));
        File music = new File(Environment.getExternalStorageDirectory(), "Music/song.aac");
        music.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.test_audio);
             OutputStream out = new FileOutputStream(music)) {
            in.transferTo(out);
        }
        // The 1500 and 40 given here come back below as end_time and musicset_video.
        db.addBGM("song", music.getPath(), 0, 1500, 1500, true, 40);
        // "Hello" with 200, 1500 and 2 comes back as title, start_time, end_time and font_type.
        db.getClip(0).AddText("Hello", 40f, 3, 160, 100, 0, 320, 208, 320, 470, 64, 48, 200, 1500, 2);
        // The sticker "1f001" turned by 30 comes back as resName and stickerRotation.
        db.getClip(1).addSticker(null, R.drawable.emoji1f001, "1f001", 0.5f, 1.5f, 100, 80, 48f, 48f, 30, null);
        EditorActivity editor = open(chooserIntent(db));

        // Back asks; Cancel stays in the editor.
        pause(editor);
        click(editor, R.id.bt_back);
        // Cancel first: the editor must stay open.
        latestDialog().findViewById(R.id.bt_dialog_cancel).performClick();
        idle();
        assertFalse(editor.isFinishing());
        click(editor, R.id.bt_back);
        latestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        idle();
        assertTrue(editor.isFinishing());

        EditorActivity again = openDraft(studioDrafts(), 0);
        MediaDatabase reopened = again.mediaDatabase;
        // The same clip paths, in the same order.
        assertEquals(paths(db), paths(reopened));
        assertEquals("Hello", reopened.getClip(0).getTextList().get(0).title);
        assertEquals(200, reopened.getClip(0).getTextList().get(0).start_time);
        assertEquals(1500, reopened.getClip(0).getTextList().get(0).end_time);
        assertEquals(2, reopened.getClip(0).getTextList().get(0).font_type);
        assertEquals("1f001", reopened.getClip(1).getStickerList().get(0).resName);
        assertEquals(30f, reopened.getClip(1).getStickerList().get(0).stickerRotation, 0f);
        assertEquals(music.getPath(), reopened.getBGM().path);
        assertEquals(1500, reopened.getBGM().end_time);
        assertEquals(40, reopened.getBGM().musicset_video);
        // A project opened from the draft box is marked as a draft.
        assertTrue(reopened.isDraft);
    }

    @Test
    public void homeRecord_theCameraResultOpensTheEditorWithTheVideo() throws Exception {
        String video = mp4("VID_2.mp4", 2);
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        idle();
        home.findViewById(R.id.home_record).performClick();
        // The record tile asks the camera app for a video and waits for its result.
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The camera app hands back the file it recorded.
        org.robolectric.Shadows.shadowOf(home).receiveResult(capture.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File(video))));
        // The result alone starts the editor.
        Intent edit = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        EditorActivity editor = open(edit);
        assertEquals(List.of(video), paths(editor.mediaDatabase));
        await(() -> editor.glView.isPlaying() && editor.glView.getRenderTime() > 0.3f);
    }

    @Test
    public void addMenu_clipsFromTheChooserAndADrawingFromThePaintPadJoinTheProject() throws Exception {
        String red = jpeg("IMG_1.jpg", Color.RED);
        String blue = jpeg("IMG_2.jpg", Color.BLUE);
        EditorActivity editor = open(chooserIntent(project(red)));
        pause(editor);

        // Add -> select clips: the chooser gets the project and gives it back with the new clip.
        click(editor, R.id.bt_add_img);
        editor.selectClipsPopup.getContentView().findViewById(R.id.rl_select_clips_editor).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult choose = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult();
        // 4 is the request code; receiveResult below answers the same intent.
        assertEquals(4, choose.requestCode);
        EditorChooseActivityNew chooser = Robolectric.buildActivity(EditorChooseActivityNew.class, choose.intent).setup().get();
        android.widget.AdapterView<?> albums = chooser.findViewById(R.id.editor_list);
        await(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0);
        tap(albums, 0);
        android.widget.AdapterView<?> grid = chooser.findViewById(R.id.gridView2);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (blue.equals(((com.obrotix.videoshow.videoslide.tool.MediaItem) grid.getAdapter().getItem(i)).path)) tap(grid, i);
        }
        chooser.findViewById(R.id.bt_clip_ok).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's own result code and intent are handed back, as they would be when it
        // finishes.
        org.robolectric.Shadows.shadowOf(editor).receiveResult(choose.intent, org.robolectric.Shadows.shadowOf(chooser).getResultCode(),
                org.robolectric.Shadows.shadowOf(chooser).getResultIntent());
        idle();
        assertEquals(List.of(red, blue), paths(editor.mediaDatabase));

        // Add -> draw: the paint pad's drawing, handed back as result 5, is appended.
        pause(editor);
        click(editor, R.id.bt_add_img);
        editor.selectClipsPopup.getContentView().findViewById(R.id.rl_paint_clips_editor).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult paint = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PaintPadActivity.class.getName(), paint.intent.getComponent().getClassName());
        // The pad is told the project already holds two clips.
        assertEquals(2, paint.intent.getIntExtra("clips_number", 0));
        String drawing = jpeg("drawing.png", Color.YELLOW);
        MediaDatabase drawn = project(drawing);
        // Result code 5 with a project holding the drawing; the editor appends its clips.
        org.robolectric.Shadows.shadowOf(editor).receiveResult(paint.intent, 5,
                new Intent(editor, EditorActivity.class).putExtra("serializableImgData", drawn));
        idle();
        assertEquals(List.of(red, blue, drawing), paths(editor.mediaDatabase));
        // After the append, either the strip shows or the preview replays; either means the update
        // was handled.
        await(() -> editor.clipListView.isShown() || editor.glView.isPlaying());
        pause(editor);
        assertEquals(3, editor.clipListView.getChildCount());
    }

    /** The project as the job left it: 5 s photos, the second entered by transition 2, the first turned, the video cut to 1 s .. 3/4. */
    static void assertProject(MediaDatabase project, String red, String blue, String video) {
        assertEquals(3, project.getClipArray().size());
        MediaClip first = project.getClip(0), second = project.getClip(1), third = project.getClip(2);
        assertEquals(red, first.path);
        assertEquals(blue, second.path);
        assertEquals(video, third.path);
        assertEquals(5000, first.duration);
        assertEquals(5000, second.duration);
        assertEquals(90, first.video_rotate);
        assertEquals(0, second.video_rotate);
        assertEquals(2, second.fxTransEntityNew.index);
        assertEquals(FxManager.indexToFxId(2), second.fxTransEntityNew.transId);
        assertEquals(1000, third.startTime);
        assertEquals(third.duration * 3 / 4, third.endTime);
    }
}
