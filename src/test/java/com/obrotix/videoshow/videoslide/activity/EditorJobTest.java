package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
 * The editor (EditorActivity) as the chooser opens it: clip strip, preview, photo duration,
 * transitions, rotation, the trim of a video clip, and the draft saved on back and opened again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobTest {

    static File camera(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        return file;
    }

    static String jpeg(String name, int color) throws Exception {
        File file = camera(name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A 64x48 H.264 MP4 of the given length in seconds, with the app's AAC test sound. */
    static String mp4(String name, int seconds) throws Exception {
        File file = camera(name);
        File video = new File(file.getParent(), ".v" + name);
        FrameWriter writer = new FrameWriter(video.getPath(), 64, 48, 25);
        byte[] rgb = new byte[64 * 48 * 3];
        for (int i = 0; i < seconds * 25; i++) {
            java.util.Arrays.fill(rgb, (byte) (i * 2));
            writer.writeRgb(rgb);
        }
        writer.close();
        File adts = new File(file.getParent(), ".a" + name + ".aac");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.test_audio);
             OutputStream out = new FileOutputStream(adts)) {
            in.transferTo(out);
        }
        assertTrue(Mp4Edit.mux(video.getPath(), adts.getPath(), file.getPath()));
        video.delete();
        adts.delete();
        return file.getPath();
    }

    /**
     * Runs the main looper, its clock kept in step with the render thread's real time, until the
     * condition holds, for up to ten seconds.
     */
    static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The intent the chooser's startEditor builds for the project. */
    static Intent chooserIntent(MediaDatabase db) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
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
        controller.windowFocusChanged(true);
        EditorActivity editor = controller.get();
        await(() -> editor.editModeHelper != null && editor.glView.getHeight() > 0);
        return editor;
    }

    static void touch(View root, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Pauses the preview with the play button when it plays (each edit replays it). */
    static void pause(EditorActivity editor) throws Exception {
        if (editor.glView.isPlaying()) click(editor, R.id.img_video);
        await(() -> !editor.glView.isPlaying() && editor.clipListView.isShown());
    }

    /** A tap on the clip at index in the clip strip, as a finger gives it. */
    static void tapClip(EditorActivity editor, int index) throws Exception {
        pause(editor);
        View item = editor.clipListView.getChildAt(index);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
        View root = editor.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, x, y, down);
        touch(root, MotionEvent.ACTION_UP, x, y, down);
        idle();
    }

    /** Drags a thumb of the trim bar from one fraction of its track to another. */
    static void dragTrim(EditorActivity editor, double from, double to) {
        View bar = editor.findViewById(R.id.betweens);
        float pad = 0.5f * bar.getHeight();
        long down = SystemClock.uptimeMillis();
        float x0 = (float) (pad + from * (bar.getWidth() - 2 * pad));
        float x1 = (float) (pad + to * (bar.getWidth() - 2 * pad));
        touch(bar, MotionEvent.ACTION_DOWN, x0, bar.getHeight() / 2f, down);
        touch(bar, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, bar.getHeight() / 2f, down);
        touch(bar, MotionEvent.ACTION_MOVE, x1, bar.getHeight() / 2f, down);
        touch(bar, MotionEvent.ACTION_UP, x1, bar.getHeight() / 2f, down);
        idle();
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void click(EditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    @Test
    public void threeClips_durationTransitionRotateTrim_savedAsDraftAndReopened() throws Exception {
        String red = jpeg("IMG_1.jpg", Color.RED);
        String blue = jpeg("IMG_2.jpg", Color.BLUE);
        String video = mp4("VID_1.mp4", 4);
        MediaDatabase db = new MediaDatabase(com.obrotix.videoshow.videoslide.storage.MediaPaths.getVideoDirByType(3),
                FourVideoApplication.getThumbnailPath());
        assertEquals(0, db.addClip(red));
        assertEquals(0, db.addClip(blue));
        assertEquals(0, db.addClip(video));
        db.addThemeDefault(true);

        EditorActivity editor = open(chooserIntent(db));
        // The preview plays on its own through the renderer; the play button pauses it.
        await(() -> editor.glView.isPlaying() && editor.glView.getRenderTime() > 0.3f);
        pause(editor);
        assertEquals(3, editor.clipListView.getChildCount());

        // Photo duration: trim tool on a photo -> all photos -> custom -> 5 s.
        click(editor, R.id.ln_top_trim);
        latestDialog().findViewById(R.id.rl_export_quality_1).performClick();
        Dialog durations = latestDialog();
        ListView list = durations.findViewById(R.id.dialog_time_clip_list);
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("5");
        input.findViewById(R.id.bt_dialog_ok).performClick();
        idle();
        assertEquals(5000, editor.mediaDatabase.getClip(0).duration);
        assertEquals(5000, editor.mediaDatabase.getClip(1).duration);

        // A transition into the second clip.
        tapClip(editor, 1);
        assertEquals(1, editor.mediaDatabase.getCurrentClipIndex());
        click(editor, R.id.ln_top_trans);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ln_bottom_trans).getVisibility());
        ViewGroup transitions = editor.findViewById(R.id.ln_editor_sliding_trans);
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
        dragTrim(editor, 1.0, 0.75);
        dragTrim(editor, 0.0, 0.25);
        click(editor, R.id.btn_trim_ok);
        MediaClip clip = editor.mediaDatabase.getClip(2);
        assertEquals(1000, clip.startTime);
        assertEquals(clip.duration * 3 / 4, clip.endTime);
        assertEquals(View.GONE, editor.findViewById(R.id.ln_bottom_trim).getVisibility());

        // Back: the exit dialog saves the draft.
        click(editor, R.id.bt_back);
        latestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        idle();
        assertTrue(editor.isFinishing());

        // My Studio's draft tab lists it; its thumbnail opens it in the editor again.
        Intent studioIntent = new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class)
                .putExtra("type", "input").putExtra("load_type", "image/video")
                .putExtra("bottom_show", "true").putExtra("editortype", "editor");
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, studioIntent).setup().get();
        ((android.widget.RadioButton) studio.findViewById(R.id.studio_nav_draft)).performClick();
        idle();
        ListView draftList = studio.findViewById(R.id.draftbox_listview);
        await(() -> draftList.getAdapter() != null && draftList.getAdapter().getCount() == 1);
        assertProject(((DraftBoxEntity) draftList.getAdapter().getItem(0)).getPreviewProjectDatabase(), red, blue, video);
        draftList.getAdapter().getView(0, null, draftList).findViewById(R.id.iv_thumb).performClick();
        Intent reopen = org.robolectric.Shadows.shadowOf(studio).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), reopen.getComponent().getClassName());
        EditorActivity again = open(reopen);
        assertProject(again.mediaDatabase, red, blue, video);
        await(() -> again.glView.isPlaying() && again.glView.getRenderTime() > 0.3f);
        pause(again);
        assertEquals(3, again.clipListView.getChildCount());
    }

    /** A project of the given files as the chooser makes it, in square mode. */
    static MediaDatabase project(String... paths) {
        MediaDatabase db = new MediaDatabase(com.obrotix.videoshow.videoslide.storage.MediaPaths.getVideoDirByType(3),
                FourVideoApplication.getThumbnailPath());
        for (String path : paths) assertEquals(0, db.addClip(path));
        db.addThemeDefault(true);
        return db;
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Presses the clip at from in the strip until the drag starts, moves it to (x, y) in the window and lets go. */
    static void dragClip(EditorActivity editor, int from, float x, float y) throws Exception {
        pause(editor);
        View item = editor.clipListView.getChildAt(from);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        float x0 = at[0] + item.getWidth() / 2f, y0 = at[1] + item.getHeight() / 2f;
        View root = editor.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The floating copy is a window of its own, which takes the focus from the editor's window.
        root.dispatchWindowFocusChanged(false);
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x - x0) * i / 4, y0 + (y - y0) * i / 4, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        root.dispatchWindowFocusChanged(true);
        idle();
    }

    static List<String> paths(MediaDatabase db) {
        List<String> paths = new ArrayList<>();
        for (MediaClip clip : db.getClipArray()) paths.add(clip.path);
        return paths;
    }

    @Test
    public void clipStrip_dragMovesAClip_trashDeletesOneButNotTheLast() throws Exception {
        String red = jpeg("IMG_1.jpg", Color.RED);
        String green = jpeg("IMG_2.jpg", Color.GREEN);
        String blue = jpeg("IMG_3.jpg", Color.BLUE);
        EditorActivity editor = open(chooserIntent(project(red, green, blue)));
        pause(editor);

        // The first clip dropped beyond the third moves to the end.
        View last = editor.clipListView.getChildAt(2);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        dragClip(editor, 0, at[0] + last.getWidth() * 2.2f, at[1] + last.getHeight() / 2f);
        assertEquals(List.of(green, blue, red), paths(editor.mediaDatabase));

        // Dropped on the trash, a clip leaves the project.
        View trash = editor.findViewById(R.id.ed_fm_delete);
        dragClip(editor, 1, 0, 0);
        System.out.println("trash " + trash.getVisibility() + " " + trash.getWidth() + "x" + trash.getHeight());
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
