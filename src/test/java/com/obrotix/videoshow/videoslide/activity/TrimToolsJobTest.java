/*
 * Builds a real 10 s clip in DCIM/Camera before each test. Each test then drives one of the trim,
 * cut-out, sound, split or snapshot screens with touch events and looper time, follows it to the
 * share screen, and checks the output with Mp4Edit or the decoders. The helpers are used in order:
 * surfaceAppears gives the visible player view its surface and plays 500 ms, drag and seek turn a
 * fraction or a time into touch positions, and share waits up to 60 s for the exporter's path.
 * Native graphics mode lets the test decode and sample real bitmaps. The last tests check that
 * empty ranges and a bad index are refused, and that a video/mp4 view intent resolves to the trim
 * screen.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import libffmpeg.FrameWriter;
import libffmpeg.Mp4Edit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video tools: a 10 s clip from the camera folder is trimmed, cut into two, made
 * into a sound file and snapped, each through its screen, the share screen and the exporter, with
 * the results in DCIM/VideoFR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrimToolsJobTest {

    /**
     * Holds one RGB colour per second. frame / 25 picks the entry, so frames 75 to 99, second 3,
     * are 0xFFFF00, which the snapshot test samples.
     */
    static final int[] SECOND_COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF,
            0xFF00FF, 0xFFFFFF, 0x000000, 0x808080, 0xFF8000};

    /**
     * Path of the muxed clip in DCIM/Camera; set before each test and handed to every screen.
     */
    String clip;

    /** A 10 s 64x48 video at 25 fps, one colour per second, with the app's silent AAC track. */
    @Before
    public void cameraClip() throws Exception {
        // The device's storage is mounted and has room for the outputs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1<<20 = 1,048,576 blocks for the external storage path, with 1<<19 = 524,288
        // of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // The intermediate picture and sound files go in the cache folder; only the muxed result
        // is written to DCIM/Camera.
        File pictures = new File(FourVideoApplication.getInstance().getCacheDir(), "clip.m4v");
        FrameWriter writer = new FrameWriter(pictures.getPath(), 64, 48, 25);
        // One frame is 64 x 48 pixels at 3 bytes each, 9,216 bytes, and the buffer is reused for
        // every frame.
        byte[] rgb = new byte[64 * 48 * 3];
        // 250 frames at 25 fps make 10 s.
        for (int frame = 0; frame < 250; frame++) {
            int colour = SECOND_COLOURS[frame / 25];
            for (int i = 0; i < rgb.length; i += 3) {
                // Splits the 24-bit colour into R, G and B; the byte cast keeps the low 8 bits, so
                // 0xFF8000 gives 0xFF, 0x80 and 0x00.
                rgb[i] = (byte) (colour >> 16);
                rgb[i + 1] = (byte) (colour >> 8);
                rgb[i + 2] = (byte) colour;
            }
            writer.writeRgb(rgb);
        }
        // Closes the writer so the picture stream is complete before muxing.
        writer.close();
        File sound = new File(FourVideoApplication.getInstance().getCacheDir(), "sound.aac");
        try (InputStream in = FourVideoApplication.getInstance().getResources().openRawResource(R.raw.test_audio);
             OutputStream out = new FileOutputStream(sound)) {
            in.transferTo(out);
        }
        clip = new File(camera, "clip.mp4").getPath();
        // Fails here if muxing does not succeed, so later failures concern the screens rather than
        // the clip.
        assertTrue(Mp4Edit.mux(pictures.getPath(), sound.getPath(), clip));
    }

    /** The Intent EditorChooseActivityNew builds when a clip is picked for the trim tool. */
    Intent chooserIntent(Class<? extends Activity> screen) {
        // Puts a one-entry playlist with selected index 0, plus the name and path of that same
        // clip.
        Intent intent = new Intent(FourVideoApplication.getInstance(), screen);
        ArrayList<String> playlist = new ArrayList<String>();
        playlist.add(clip);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        intent.putExtra("name", "clip.mp4");
        intent.putExtra("path", clip);
        return intent;
    }

    /**
     * Polls for up to the given number of real seconds. Each round idles the main looper so posted
     * work runs, checks the condition, and sleeps 20 ms to give other threads time. It returns
     * false on timeout instead of throwing; seconds * 1000L is computed as a long.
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

    /** Lets the player play for ms of the device's time. */
    static void play(int ms) {
        // Advances the looper in 50 ms steps so timers and posted frames run in order; ms is
        // rounded up to a whole step, so 120 gives 3 steps, 150 ms.
        for (int t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The window system gives the visible surface of the screen its surface. */
    static void surfaceAppears(Activity screen) {
        // Idles first so layout has set each view's visibility and size.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.player_surface_def, R.id.player_surface_vlc}) {
            SurfaceView view = (SurfaceView) screen.findViewById(id);
            // Only the visible one of the two player views gets a surface.
            if (view.getVisibility() != View.VISIBLE) continue;
            SurfaceHolder holder = view.getHolder();
            // Calls surfaceCreated and then surfaceChanged with the view's laid-out size for each
            // registered callback, in the order the window system would.
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        // Half a second of play lets the player start before the caller checks it.
        play(500);
    }

    /** Drags a thumb of the range bar from one share of its track to another. */
    static void drag(View bar, double from, double to) {
        // The thumbs are inset by half the thumb bitmap's width, so a fraction f lands at pad + f
        // * track. For example, with a 1000 px bar and a 40 px thumb, pad is 20, track is 960, and
        // 0.2 lands at 212.
        float pad = 0.5f * BitmapFactory.decodeResource(bar.getResources(), R.drawable.trim_thumb).getWidth();
        float track = bar.getWidth() - 2 * pad;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and the bar's vertical middle; the tests start at
        // 0 to move the left thumb and at 1 to move the right one.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) (pad + from * track), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (float) (pad + to * track), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (float) (pad + to * track), y, 0));
    }

    /** Follows the screen to the share screen and waits for the exporter's file. */
    static String share(Activity screen) throws Exception {
        // Runs what the tool posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // If nothing was started, the latest toast goes into the failure message to show why the
        // tool refused.
        assertNotNull("the tool hands its job to the share screen: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // Waits up to 60 s for the share screen's videoPath to be set and non-empty.
        assertTrue("export finished", waitFor(() -> share.videoPath != null && !share.videoPath.isEmpty(), 60));
        return share.videoPath;
    }

    /** Moves a seek bar with the finger to ms. */
    static void seek(SeekBar bar, int ms) {
        // Maps ms onto the padded width: x = paddingLeft + available * ms / max, computed in
        // float. With width 500, padding 20 on each side and max 10000, 4000 ms gives 20 + 460 *
        // 0.4 = 204.
        float available = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + available * ms / bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void trimTwoToSixSecondsGivesFourSeconds() throws Exception {
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, chooserIntent(TrimActivity.class)).setup().get();
        surfaceAppears(trim);
        assertTrue("the player plays the clip", trim.mediaPlayer != null && trim.mediaPlayer.isPlaying());
        // The range end starts at the clip's length, 10000 ms, within 50.
        assertEquals(10000, trim.pendingEnd, 50);
        View bar = trim.findViewById(R.id.betweens);
        // The left thumb moves to 0.2 and the right thumb from 1 to 0.6, selecting 2000 to 6000 ms
        // of the 10 s clip.
        drag(bar, 0, 0.2);
        drag(bar, 1, 0.6);
        assertEquals(2000, trim.rangeStart, 20);
        assertEquals(6000, trim.rangeEnd, 20);
        trim.findViewById(R.id.btn_video_export).performClick();
        Dialog keepOrDelete = ShadowDialog.getLatestDialog();
        // The first row keeps the selected range, giving 6000 - 2000 = 4000 ms.
        keepOrDelete.findViewById(R.id.rl_export_quality_1).performClick();
        String out = share(trim);
        assertEquals(new File(MediaPaths.getVideoDirByType(3)), new File(out).getParentFile());
        // The output is named after the source clip with a clip_ prefix and an .mp4 ending.
        assertTrue(out, new File(out).getName().startsWith("clip_") && out.endsWith(".mp4"));
        assertEquals(4000, Mp4Edit.durationMs(out), 100);
    }

    @Test
    public void deletingTwoToSixSecondsLeavesSixSeconds() throws Exception {
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, chooserIntent(TrimActivity.class)).setup().get();
        surfaceAppears(trim);
        View bar = trim.findViewById(R.id.betweens);
        drag(bar, 0, 0.2);
        drag(bar, 1, 0.6);
        trim.findViewById(R.id.btn_video_export).performClick();
        // The second row removes the selected range, leaving 10000 - 4000 = 6000 ms.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_export_quality_2).performClick();
        String out = share(trim);
        assertEquals(new File(MediaPaths.getVideoDirByType(3)), new File(out).getParentFile());
        assertEquals(6000, Mp4Edit.durationMs(out), 100);
        assertEquals(Mp4Edit.videoInfo(clip)[4], Mp4Edit.videoInfo(out)[4]);
    }

    @Test
    public void soundOfTwoToSixSecondsGoesToAnMp3File() throws Exception {
        Intent intent = chooserIntent(TrimActivity.class);
        // trimaudio 1 hides the video export button, so the export goes through the music button.
        intent.putExtra("trimaudio", 1);
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, intent).setup().get();
        assertEquals(View.GONE, trim.findViewById(R.id.btn_video_export).getVisibility());
        surfaceAppears(trim);
        View bar = trim.findViewById(R.id.betweens);
        drag(bar, 0, 0.2);
        drag(bar, 1, 0.6);
        trim.findViewById(R.id.btn_music_export).performClick();
        String out = share(trim);
        assertEquals(new File(MediaPaths.getVideoDirByType(3)), new File(out).getParentFile());
        assertTrue(out, new File(out).getName().startsWith("clip_") && out.endsWith(".mp3"));
        // The .mp3 output is read back as ADTS audio to measure its length.
        libffmpeg.AdtsAudio sound = libffmpeg.AdtsAudio.read(out);
        assertNotNull("the file holds sound", sound);
        assertEquals(4000, sound.durationMs(), 100);
    }

    @Test
    public void splitAtFourSecondsGivesFourAndSixSeconds() throws Exception {
        SplitActivity split = Robolectric.buildActivity(SplitActivity.class, chooserIntent(SplitActivity.class)).setup().get();
        surfaceAppears(split);
        // A seek to 4000 ms sets the split point, giving parts of 4000 and 6000 ms.
        seek(split.seekBar, 4000);
        assertEquals(4000, split.splitPosition, 20);
        split.findViewById(R.id.btn_split_export).performClick();
        String first = share(split);
        // The share screen receives the first part; the second part is written in the same folder.
        assertEquals(split.firstPartPath, first);
        File dir = new File(MediaPaths.getVideoDirByType(3));
        assertEquals(dir, new File(split.firstPartPath).getParentFile());
        assertEquals(dir, new File(split.secondPartPath).getParentFile());
        assertEquals(4000, Mp4Edit.durationMs(split.firstPartPath), 100);
        assertEquals(6000, Mp4Edit.durationMs(split.secondPartPath), 100);
    }

    @Test
    public void shotAtThreeSecondsSavesThatFrame() throws Exception {
        // EditorChooseActivityNew's "shot" branch hands on only the playlist.
        Intent intent = new Intent(FourVideoApplication.getInstance(), ScreenshotActivity.class);
        ArrayList<String> playlist = new ArrayList<String>();
        playlist.add(clip);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        final ScreenshotActivity shot = Robolectric.buildActivity(ScreenshotActivity.class, intent).setup().get();
        surfaceAppears(shot);
        seek(shot.seekBar, 3000);
        // Another 250 ms of play lets the seek settle; the pending seek must be within 250 ms of
        // 3000.
        play(250);
        assertEquals(3000, shot.pendingSeek, 250);
        shot.findViewById(R.id.btn_shot).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("vshow_"), 20));
        File jpeg = new File(shot.sourceUri);
        assertEquals(new File(MediaPaths.getVideoDirByType(3)), jpeg.getParentFile());
        // The saved name is vshow_ followed by exactly ten digits and .jpg.
        assertTrue(jpeg.getName(), jpeg.getName().matches("vshow_\\d{10}\\.jpg"));
        assertEquals(shot.getString(R.string.screenshots_have_been_saved) + shot.sourceUri, ShadowToast.getTextOfLatestToast());
        Bitmap frame = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(64, frame.getWidth());
        assertEquals(48, frame.getHeight());
        // The centre pixel of the frame at second 3 must be yellow, 0xFFFF00, within 40 per
        // channel to allow for JPEG loss.
        int pixel = frame.getPixel(32, 24);
        assertEquals(0xFF, Color.red(pixel), 40);
        assertEquals(0xFF, Color.green(pixel), 40);
        assertEquals(0x00, Color.blue(pixel), 40);
    }

    @Test
    public void aRangeOfNoLengthIsRefused() throws Exception {
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, chooserIntent(TrimActivity.class)).setup().get();
        surfaceAppears(trim);
        View bar = trim.findViewById(R.id.betweens);
        // Both thumbs are moved to the middle, so the range has zero length.
        drag(bar, 0, 0.5);
        drag(bar, 1, 0.5);
        assertEquals(trim.rangeStart, trim.rangeEnd);
        trim.findViewById(R.id.btn_video_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(trim.getString(R.string.export_info), ShadowToast.getTextOfLatestToast());
        // The refusal shows only the toast; no quality dialog opens.
        assertNull("no keep/delete choice is offered", ShadowDialog.getLatestDialog());

        Intent intent = chooserIntent(TrimActivity.class);
        intent.putExtra("trimaudio", 1);
        TrimActivity sound = Robolectric.buildActivity(TrimActivity.class, intent).setup().get();
        surfaceAppears(sound);
        bar = sound.findViewById(R.id.betweens);
        drag(bar, 0, 0.5);
        drag(bar, 1, 0.5);
        sound.findViewById(R.id.btn_music_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sound tool refuses the same empty range with invalid_param.
        assertEquals(sound.getString(R.string.invalid_param), ShadowToast.getTextOfLatestToast());

        // A split at 0 would leave an empty first part: the job is refused and the screen closes.
        SplitActivity split = Robolectric.buildActivity(SplitActivity.class, chooserIntent(SplitActivity.class)).setup().get();
        surfaceAppears(split);
        // The split position is left untouched at 0.
        split.findViewById(R.id.btn_split_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(split.getString(R.string.invalid_param), ShadowToast.getTextOfLatestToast());
        assertTrue(split.isFinishing());
        // A selected index outside the playlist closes the screen before it plays anything.
        Intent outside = chooserIntent(SplitActivity.class).putExtra("selected", 1);
        assertTrue(Robolectric.buildActivity(SplitActivity.class, outside).setup().get().isFinishing());
        // None of the refused screens started another activity.
        for (Activity screen : new Activity[]{trim, sound, split}) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // The trim and sound screens stay open after refusing; only the split screen closes.
        assertFalse(trim.isFinishing() || sound.isFinishing());
    }

    @Test
    public void aVideoOpenedFromAnotherAppPlaysInTheTrimScreen() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(clip)), "video/mp4");
        // The package manager resolves the view intent to the trim screen as its first match.
        List<ResolveInfo> found = FourVideoApplication.getInstance().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(TrimActivity.class.getName(), found.get(0).activityInfo.name);
        // Makes the intent explicit with the resolved package and class.
        view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, view).setup().get();
        surfaceAppears(trim);
        assertTrue("the player plays the clip", trim.mediaPlayer != null && trim.mediaPlayer.isPlaying());
        // The end label shows the clip's full 10 s as 00:00:10.
        assertEquals("00:00:10", trim.trimEndView.getText().toString());
    }
}
