/*
 * Exports a single camera video from the editor through the share screen, and renders a
 * one-picture project straight from the share screen, checking the output files frame by frame.
 * Test media is made on the spot: cameraClip writes frames with FrameWriter and muxes them with a
 * raw AAC track, and the picture test writes a black PNG. The export runs on its own, so waitFor
 * idles the main looper and sleeps until the share screen has an output path or the time runs out.
 * Results are read back with Mp4Edit and FrameGrabber rather than through the app.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import libffmpeg.FrameGrabber;
import libffmpeg.FrameWriter;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick export: a single video goes from the editor straight to the share
 * screen, which transcodes it with the exporter (com.example.videoeditordemo.MainActivity), shows
 * its progress in a notification once sent to the background, and opens on the result. Then the
 * exporter's watermark rule on a picture, with the purchase state unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickExportJobTest {

    /**
     * Streams a raw resource into the file, creating its parent folders first.
     */
    static File raw(int id, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = FourVideoApplication.getInstance().getResources().openRawResource(id);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    /** A 4 s 64x48 camera video with sound. */
    static File cameraClip() throws Exception {
        // 100 frames at 25 per second give 4 s; each frame is 64 * 48 * 3 = 9216 bytes of RGB,
        // left at zero.
        File pictures = new File(FourVideoApplication.getInstance().getCacheDir(), "clip.m4v");
        FrameWriter writer = new FrameWriter(pictures.getPath(), 64, 48, 25);
        byte[] rgb = new byte[64 * 48 * 3];
        for (int frame = 0; frame < 100; frame++) writer.writeRgb(rgb);
        writer.close();
        File sound = raw(R.raw.music_happy, new File(FourVideoApplication.getInstance().getCacheDir(), "sound.aac"));
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        clip.getParentFile().mkdirs();
        // Video and sound are muxed into DCIM/Camera/clip.mp4; mux reports success as true.
        assertTrue(Mp4Edit.mux(pictures.getPath(), sound.getPath(), clip.getPath()));
        return clip;
    }

    /**
     * Unlike a fixed count of rounds, this polls by wall time: it runs every due looper task,
     * checks, then sleeps 20 ms, and returns false once the seconds have passed.
     */
    static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The editor's extras: the serialized project, position 0 and a playlist holding the first
     * clip's path.
     */
    static Intent chooserIntent(MediaDatabase project) {
        Intent intent = new Intent(FourVideoApplication.getInstance(), EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", project);
        intent.putExtras(bundle);
        ArrayList<String> playlist = new ArrayList<String>();
        playlist.add(project.getClipArray().get(0).path);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        return intent;
    }

    @Test
    public void oneVideoIsExportedByTheShareScreen() throws Exception {
        MediaDatabase project = new MediaDatabase(MediaPaths.getVideoDirByType(3), FourVideoApplication.getThumbnailPath());
        assertEquals(0, project.addClip(cameraClip().getPath()));

        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, chooserIntent(project)).setup();
        controller.windowFocusChanged(true);
        EditorActivity editor = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first quality option with a single video clip takes the quick route, shown by the
        // quick_export_sigle_video toast and the editor finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_export_quality_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.quick_export_sigle_video), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        Intent toShare = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        // The share screen is told the export type as the string 0.
        assertEquals("0", toShare.getStringExtra("exporttype"));

        // The share screen starts the exporter from a posted task; each task is run in turn so
        // that "in the background" is pressed while the export runs.
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).create().get();
        assertFalse(share.isFinishing());
        // At most 20 tasks are run, stopping as soon as the exporter activity is set.
        for (int task = 0; task < 20 && share.editorActivity == null; task++) shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog progress = share.editorActivity.exportDialog;
        assertTrue(progress.isShowing());
        progress.findViewById(R.id.abc_primary_text_disable_only_material_light).performClick();
        NotificationManager notifications = (NotificationManager) share.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the export to the background posts one notification and hides the progress
        // dialog.
        assertEquals(1, shadowOf(notifications).size());
        assertFalse(progress.isShowing());

        // Up to 60 s for the export to write a path.
        assertTrue("exported", waitFor(() -> share.videoPath != null && !share.videoPath.isEmpty(), 60));
        File result = new File(share.videoPath);
        // The result lands in the app's exported video folder.
        assertEquals(new File(MediaPaths.createVideoDir()), result.getParentFile());
        int[] info = Mp4Edit.videoInfo(result.getPath());
        assertEquals(64, info[0]);
        // The checks match the source clip: 64 as written by FrameWriter, and 4000 ms within 50 ms
        // from 100 frames at 25 per second.
        assertEquals(4000, info[3], 50);
        assertEquals(1, info[4]);
        // Once finished, the export flag in the export preferences is back to idle.
        assertEquals("idle", share.getSharedPreferences("export", 0).getString("export_flag", null));
        // the notification now tells of the finished export
        assertEquals(1, shadowOf(notifications).size());
        // The notification's content view is inflated against the share screen to read the text it
        // shows.
        android.view.View shown = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(share, null);
        assertEquals(share.getString(R.string.export_output_success),
                ((android.widget.TextView) shown.findViewById(R.id.notification_textview)).getText().toString());
    }

    @Test
    public void aPictureGetsTheWatermarkWhileUnpaid() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/black.png");
        picture.getParentFile().mkdirs();
        Bitmap black = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            black.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaDatabase project = new MediaDatabase(MediaPaths.getVideoDirByType(3), FourVideoApplication.getThumbnailPath());
        assertEquals(0, project.addClip(picture.getPath()));
        // The picture clip is set to 1000 ms, which the output length is checked against within 50
        // ms.
        for (MediaClip clip : project.getClipArray()) clip.duration = 1000;
        Intent intent = new Intent(FourVideoApplication.getInstance(), ShareActivity.class);
        // The share screen is started directly: an empty path, export type 0 and the project under
        // the date key.
        intent.putExtra("path", "");
        intent.putExtra("exporttype", "0");
        intent.putExtra("date", project);
        // defaultOutputType is static, so it is set before the screen is built.
        FourVideoApplication.defaultOutputType = 0;
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertTrue("exported", waitFor(() -> share.videoPath != null && !share.videoPath.isEmpty(), 60));
        assertEquals(1000, Mp4Edit.durationMs(share.videoPath), 50);
        // The logo (R.raw.logo) sits in the bottom right corner of the black picture.
        BufferedImage frame = FrameGrabber.frameAt(share.videoPath, 500);
        int lit = 0;
        // Only the last quarter of the width and height is scanned; a pixel counts as lit when its
        // red, green and blue sum past 150, where pure white sums to 765 and black to 0.
        for (int y = frame.getHeight() * 3 / 4; y < frame.getHeight(); y++) {
            for (int x = frame.getWidth() * 3 / 4; x < frame.getWidth(); x++) {
                int rgb = frame.getRGB(x, y);
                if (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF) > 150) lit++;
            }
        }
        // More than 20 lit pixels are needed to count the watermark as drawn.
        assertTrue("watermark drawn: " + lit, lit > 20);
        int rgb = frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2);
        // The centre pixel must sum below 60, so the logo has not spread over the picture.
        assertTrue("picture stays black in the middle", ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF) < 60);
    }
}
