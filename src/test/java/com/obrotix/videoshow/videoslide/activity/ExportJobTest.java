/*
 * Drives the export and share screens under Robolectric with native graphics, so the pictures are
 * really drawn and compressed and the exported MP4 can be measured. editorIntent writes three
 * solid-colour JPEGs and packs them into the project the editor expects. startExport opens the
 * editor on that project, taps Export and accepts the preselected quality, which leaves a running
 * export for the first two tests to watch. Progress is followed by idling the main looper in
 * waitFor polls. The outcome is read from the editor's fields, its "export" preferences, the
 * started intents and the .mp4 files in the video folder; the last two tests write small files
 * directly instead of exporting.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import libffmpeg.Mp4Edit;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Export from the editor and share the result: three pictures of 3 s each, exported at
 * the quality the dialog offers first, make a 9 s video in DCIM/VideoFR that the share screen
 * sends on; a cancelled export leaves no file. Then the saved videos listed for sharing and
 * My Studio's share row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportJobTest {

    /** The project the chooser hands the editor: three pictures, each shown clipMs. */
    static Intent editorIntent(int clipMs) throws Exception {
        // The pictures go under DCIM/Camera on external storage; mkdirs creates the folder so
        // FileOutputStream can open files in it, and it simply returns false when the folder
        // already exists.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // The project is built on the type-3 video folder and the app's thumbnail folder, and is
        // later put into the intent as a Serializable.
        MediaDatabase project = new MediaDatabase(MediaPaths.getVideoDirByType(3), FourVideoApplication.getThumbnailPath());
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            // Each picture is a 64×48 bitmap filled with one colour and saved as a quality-90
            // JPEG; try-with-resources closes the stream before the file is added to the project.
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colours[i]);
            File file = new File(camera, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The test expects addClip to return 0 for every picture, so any other value fails
            // before the editor opens.
            assertEquals(0, project.addClip(file.getPath()));
        }
        // Durations are overwritten after the clips are added, so clipMs alone sets the length: 3
        // × 3000 ms gives the 9000 ms video checked later, and 3 × 20000 ms gives a 60 s one.
        for (MediaClip clip : project.getClipArray()) clip.duration = clipMs;
        project.addThemeDefault(false);
        // As EditorChooseActivityNew.startEditor builds it.
        Intent intent = new Intent(FourVideoApplication.getInstance(), EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", project);
        intent.putExtras(bundle);
        // The editor also gets a one-entry playlist holding the first clip's path, with index 0
        // selected.
        ArrayList<String> playlist = new ArrayList<String>();
        playlist.add(project.getClipArray().get(0).path);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        return intent;
    }

    /** Runs the main looper until the condition holds, for at most seconds. */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline is wall-clock time because the export runs off the main thread; seconds is
        // widened to long before multiplying.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Each pass drains the main looper first, so callbacks posted by the export have run
            // before the condition is checked; the 20 ms sleep lets that work progress. On timeout
            // it returns false, and callers assert on the result.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the editor, taps Export and picks the quality the dialog has selected. */
    static EditorActivity startExport(int clipMs) throws Exception {
        // setup() takes the activity through create, start and resume, with the project supplied
        // by editorIntent.
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, editorIntent(clipMs)).setup();
        // The window gains focus after its first layout, as on a device.
        controller.windowFocusChanged(true);
        final EditorActivity editor = controller.get();
        // Idling lets work posted during setup and the focus change run before Export is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The quality choice is the newest dialog; its first option must already be selected, and
        // tapping that row starts the export.
        Dialog quality = ShadowDialog.getLatestDialog();
        View fast = quality.findViewById(R.id.iv_export_quality_1);
        assertTrue("the dialog preselects the first quality", fast.isSelected());
        quality.findViewById(R.id.rl_export_quality_1).performClick();
        // The export has started once its progress dialog shows. The "export" preferences then
        // hold "exporting", which the tests later expect to return to "idle".
        assertTrue(waitFor(() -> editor.exportDialog != null && editor.exportDialog.isShowing(), 10));
        assertEquals("exporting", editor.getSharedPreferences("export", 0).getString("export_flag", null));
        return editor;
    }

    static File[] videos() {
        // Only names ending in .mp4 in the export folder are counted; listFiles returns null when
        // the folder can't be listed, and that counts as no videos.
        File[] files = new File(MediaPaths.createVideoDir()).listFiles((dir, name) -> name.endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void threePicturesExportToNineSecondsAndShare() throws Exception {
        final EditorActivity editor = startExport(3000);
        // The end of the export is detected by the editor starting its next activity, with 60 s
        // allowed for encoding.
        assertTrue("export finished", waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 60));
        // After a finished export the flag is "idle" again and the editor finishes itself, handing
        // over to ShareActivity with exporttype "3".
        assertEquals("idle", editor.getSharedPreferences("export", 0).getString("export_flag", null));
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("exporttype"));

        // The path extra must name a file directly inside the export folder; comparing File
        // objects checks the whole path.
        File video = new File(result.getStringExtra("path"));
        assertEquals(new File(MediaPaths.createVideoDir(), video.getName()), video);
        // videoInfo returns an int array that is read here as width at index 0, height at 1 and
        // duration in ms at 3.
        int[] info = Mp4Edit.videoInfo(video.getPath());
        System.out.println("exported " + video + ": " + video.length() + " bytes, " + info[0] + "x" + info[1] + ", " + info[3] + " ms");
        // The frame must match the renderer's output size, and 3 × 3000 ms must come out as 9000
        // ms within 40 ms. Exactly one .mp4 must exist afterwards.
        assertEquals(hl.productor.export.VideoRenderer.outputWidth, info[0]);
        assertEquals(hl.productor.export.VideoRenderer.outputHeight, info[1]);
        assertEquals(9000, info[3], 40);
        assertEquals(1, videos().length);

        // The share screen opens on the file and hands it to the installed target it names.
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity"));
        // This filter makes the registered activity resolve a video ACTION_SEND, so it is the only
        // target found and the grid below has a single entry.
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("video/*");
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity"), send);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, result).setup().get();
        assertFalse(share.isFinishing());
        // The share screen stays open and shows a frame of the video as its thumbnail.
        assertNotNull("thumbnail", share.videoFrame.getDrawable());
        // First export: the rate prompt; declining it is remembered.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(share.getString(R.string.evaluate_title), ((android.widget.TextView) rate.findViewById(R.id.textView1)).getText().toString());
        // Cancelling the rate dialog stores evaluate=true in the app preferences.
        rate.findViewById(R.id.bt_dialog_cancel).performClick();
        assertTrue(FourVideoApplication.getPreferences().getBoolean("evaluate", false));

        // The target button sends ACTION_SEND straight to the registered package, with the file's
        // URI as EXTRA_STREAM.
        share.findViewById(R.id.to_facebook).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getComponent().getPackageName());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // "more": the grid of every installed target of a video ACTION_SEND
        share.findViewById(R.id.to_more).performClick();
        android.widget.GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Idling lets any posted work that fills the grid run before the entries are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the single entry sends the same file stream.
        grid.performItemClick(null, 0, 0);
        sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Copy puts the activity's shareHashtag on the clipboard, which is read back through the
        // text ClipboardManager.
        share.findViewById(R.id.bt_copyclipboard).performClick();
        assertEquals(share.shareHashtag, ((android.text.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        // Preview opens the file itself with ACTION_VIEW.
        share.findViewById(R.id.bt_share_pre).performClick();
        Intent preview = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(Uri.fromFile(video), preview.getData());
        // delete, confirmed
        share.findViewById(R.id.bt_share_dele).performClick();
        // Confirming with OK deletes the file and closes the share screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(video.exists());
        assertTrue(share.isFinishing());
    }

    @Test
    public void cancelledExportLeavesNoFile() throws Exception {
        // Long enough that the export is still running when Stop is tapped twice.
        final EditorActivity editor = startExport(20000);
        // Waiting until the progress bar has moved makes sure Stop is tapped while encoding is
        // under way.
        assertTrue("encoding", waitFor(() -> editor.exportProgressBar.getProgress() > 0, 10));
        View stop = editor.exportDialog.findViewById(R.id.bt_export_stop);
        // The first Stop only shows the stop tip as a toast. The test then waits up to 20 s for
        // isExporting before the second Stop cancels.
        stop.performClick();
        assertEquals(editor.getString(R.string.stop_exporting_video_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> editor.isExporting, 20));
        stop.performClick();
        // Cancellation is complete once the dialog is dropped and isExportCancelled is cleared
        // again. The editor must stay open, start nothing, reset the flag to "idle" and leave no
        // .mp4.
        assertTrue("back to editing", waitFor(() -> editor.exportDialog == null && !editor.isExportCancelled, 60));
        assertFalse(editor.isFinishing());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertEquals("idle", editor.getSharedPreferences("export", 0).getString("export_flag", null));
        assertEquals(0, videos().length);
    }

    @Test
    public void savedVideosAreListedNewestFirstForSharing() throws Exception {
        // Two one-byte files go into the type-1 folder; only their modification times matter for
        // the order.
        File older = new File(MediaPaths.getVideoDirByType(1), "older.mp4");
        File newer = new File(MediaPaths.getVideoDirByType(1), "newer.mp4");
        java.nio.file.Files.write(older.toPath(), new byte[] {1});
        java.nio.file.Files.write(newer.toPath(), new byte[] {1});
        // The older file is backdated by 60 s against the newer one, so their order cannot tie.
        older.setLastModified(newer.lastModified() - 60000);
        SelectVideoByShareActivity select = Robolectric.buildActivity(SelectVideoByShareActivity.class).setup().get();
        android.widget.ListView list = select.findViewById(R.id.export_listview);
        // (the phone's and the card's folders are scanned; here both are the one folder)
        int count = list.getAdapter().getCount();
        assertTrue(count >= 2);
        // Each adapter item is a Map whose "path" entry is compared: the newest must be first, the
        // oldest last, and the no-video message hidden.
        assertEquals(newer.getPath(), ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("path"));
        assertEquals(older.getPath(), ((java.util.Map<?, ?>) list.getAdapter().getItem(count - 1)).get("path"));
        assertEquals(View.GONE, select.findViewById(R.id.tv_no_video_selectVideo).getVisibility());
    }

    @Test
    public void myStudioShareRowOpensAShareScreenThatStays() throws Exception {
        // A one-byte file in the export folder is enough for My Studio to list it.
        File video = new File(MediaPaths.createVideoDir(), "made.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[] {1});
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = studio.findViewById(R.id.export_video_list);
        // Measuring the list and laying it out at 320×470 makes it create its row views, which
        // getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        // The first row's share icon must start ShareActivity, which stays open with videoPath set
        // to the listed file.
        list.getChildAt(0).findViewById(R.id.iv_share).performClick();
        Intent toShare = shadowOf(studio).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        assertFalse(share.isFinishing());
        assertEquals(video.getPath(), share.videoPath);
    }
}
