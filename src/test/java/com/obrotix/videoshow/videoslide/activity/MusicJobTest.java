/*
 * Drives the editor, the music screen, the file browser and AudioService through taps, touch drags
 * and activity results, then checks what lands in the project database, in the latest saved draft
 * and in the running service. Each test builds its own screens: openEditor writes two JPEGs and
 * opens the editor on them, openMusic opens the music screen on an empty project, and startService
 * starts the service on a 2000–8000 ms range. Results between screens are handed over by hand with
 * receiveResult after the called screen has finished. Time moves only when the main looper is
 * idled, so idle, settle, waitFor and hold decide what posted work has run before each assertion.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.MusicRangeSeekBar;

import libffmpeg.AdtsAudio;

import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.VoiceEntity;
import org.junit.Test;
import standin.ShadowHostServices;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background music, its playback service, the file picker and the voice-over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicJobTest {

    /**
     * Robolectric's application, used for intents, string lookups, raw resources and the files
     * directory.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * One full pass: pick the Happy preset, trim it to 2–8 s, return it to the editor, check the
     * project, draft and service, then record a voice on the first clip.
     */
    @Test
    public void happyFrom2To8LoopingGoesIntoTheProjectTheServiceAndAVoiceOnClip1() throws Exception {
        ActivityController<EditorActivity> screen = openEditor();
        EditorActivity editor = screen.get();
        // The preview plays on its own once the editor opens; the user pauses it before picking music.
        if (editor.glView.isPlaying()) editor.findViewById(R.id.img_video).performClick();
        // The top music button must start the music screen for a result with request code 1; that
        // request is later used to route the result back.
        editor.findViewById(R.id.ln_top_music).performClick();
        ShadowActivity.IntentForResult toMusic = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, toMusic.requestCode);
        // The editor is taken through focus loss, pause and stop, as when the music screen covers
        // it, so that the later restart and resume follow the same lifecycle.
        screen.windowFocusChanged(false).pause().stop();
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, toMusic.intent).setup().get();
        ListView presets = list(music.currentFragment.getView());
        // The preset list fills after the fragment loads, so the test waits for its five rows
        // before looking one up by its name text.
        waitFor(() -> presets.getChildCount() == 5);
        row(presets, "Happy").findViewById(R.id.header).performClick();
        // Lets the player started by the row tap run for 50 ms of looper time before isPlaying is
        // read.
        idle(50);
        assertTrue(music.mediaPlayer.isPlaying());
        int duration = music.mediaPlayer.getDuration();
        MusicRangeSeekBar bar = (MusicRangeSeekBar) windowView(R.id.music_rangeseekbar);
        // Thumb positions are fractions of the track length: on a 10000 ms track, 2000 / 10000
        // puts the left thumb at 0.2 of the bar. The left thumb starts at fraction 0 and the right
        // one at 1.
        drag(bar, bar.normalizedToScreen(0), bar.normalizedToScreen(2000.0 / duration));
        drag(bar, bar.normalizedToScreen(1), bar.normalizedToScreen(8000.0 / duration));
        // The start label is shown as minutes and seconds, so 2000 ms reads 00:02.
        assertEquals("00:02", ((TextView) windowView(R.id.tx_music_starttime)).getText().toString());
        windowView(R.id.bt_musicsetting_add).performClick();

        // The add button finishes the music screen; its result code and intent are read from the
        // shadow and delivered to the editor after it restarts.
        assertTrue(music.isFinishing());
        screen.restart();
        shadowOf(editor).receiveResult(toMusic.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        screen.resume().windowFocusChanged(true);
        SoundEntity bgm = editor.mediaDatabase.getBGM();
        assertEquals("Happy", bgm.name);
        assertTrue(bgm.path, bgm.path.endsWith("/music/preload/music_happy.aac"));
        // A 10 ms tolerance is allowed because the thumbs land on pixels, so the times round to
        // the width of a pixel.
        assertEquals(2000, bgm.start_time, 10);
        assertEquals(8000, bgm.end_time, 10);
        assertTrue(bgm.isLoop);
        // Picking music saves a draft, and its background music must carry the same end time as
        // the open project.
        assertEquals(bgm.end_time, lastDraft().getBGM().end_time);

        // The editor's reference to the service arrives later, so the test waits for it before
        // comparing it with the running instance.
        waitFor(() -> editor.audioService != null);
        AudioService service = ShadowHostServices.running(AudioService.class);
        assertSame(service, editor.audioService);
        assertEquals(bgm.start_time, service.startTime);
        assertTrue(service.loop);
        assertEquals(DataSource.toDataSource(bgm.path), shadowOf(service.player).getDataSource());
        assertTrue(service.player.isPlaying());
        // The service plays at the project's music level, read back as the player's left volume.
        assertEquals(editor.mediaDatabase.f_music, shadowOf(service.player).getLeftVolume(), 0.001);
        // Playback must start at the range start, no more than 500 ms past it when checked.
        assertTrue(service.player.getCurrentPosition() - bgm.start_time < 500);
        assertTrue(service.player.getCurrentPosition() >= bgm.start_time);

        // A second tap on the preview button toggles playback again before the voice panel is
        // opened.
        editor.findViewById(R.id.img_video).performClick();
        editor.findViewById(R.id.ln_top_music_set).performClick();
        // The returned hold time is the real time taken, used below to bound how long the recorded
        // file may run.
        long held = hold(editor.findViewById(R.id.bt_record), 1200);
        assertEquals(1, editor.mediaDatabase.getClip(0).getVoiceList().size());
        VoiceEntity voice = editor.mediaDatabase.getClip(0).findVoice();
        // The recorder runs from the press until the release is handled: under load its file
        // outlasts the take by up to the hold's overrun.
        assertEquals(voice.endtime, AdtsAudio.read(voice.path).durationMs(), Math.max(250, held - voice.endtime));
    }

    /**
     * Files are copied into the public Music folder so that both the in-app browser and the media
     * store see them; a folder, a text file and a dot-file are added to test what the browser
     * leaves out.
     */
    @Test
    public void aBrowsedOrOtherAppTrackComesBackToTheMusicScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        File song = copyRaw(R.raw.music_funny, new File(folder, "b.aac"));
        File other = copyRaw(R.raw.music_sports, new File(folder, "A.mp3"));
        new File(folder, "Old").mkdirs();
        // A one-byte text file, which must not appear among the browser's entries.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[1]);
        copyRaw(R.raw.music_funny, new File(folder, ".hidden.aac"));
        MusicActivity music = openMusic();
        ListView presets = list(music.currentFragment.getView());
        waitFor(() -> presets.getChildCount() == 5);
        // The first preset row opens the file browser for a result instead of playing a preset.
        presets.performItemClick(presets.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult browse = shadowOf(music).getNextStartedActivityForResult();
        TrimFileManager files = Robolectric.buildActivity(TrimFileManager.class, browse.intent).setup().get();
        ListView entries = files.findViewById(R.id.media_list);
        // Opens the Music folder by its position in the current listing; the listing then shows
        // folders first, then the two audio files, without the text file or the dot-file.
        entries.performItemClick(null, titles(entries).indexOf("Music"), 0);
        assertEquals(List.of("Old", "A.mp3", "b.aac"), titles(entries));
        // The selection is static, so it is cleared first; with nothing chosen, Choose must leave
        // the browser open.
        TrimFileManager.selectedPath = null;
        files.findViewById(R.id.bt_choose).performClick();
        assertFalse(files.isFinishing());
        // Position 2 is b.aac in the listing checked above.
        entries.performItemClick(null, 2, 0);
        files.findViewById(R.id.bt_choose).performClick();
        assertTrue(files.isFinishing());

        shadowOf(music).receiveResult(browse.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        SoundEntity bgm = music.mediaDatabase.getBGM();
        assertEquals("b.aac", bgm.name);
        assertEquals(song.getPath(), bgm.path);
        // A browsed track is taken whole: its end time equals the file's length within 1 ms.
        assertEquals(AdtsAudio.read(song.getPath()).durationMs(), bgm.end_time, 1);
        assertTrue(music.mediaPlayer.isPlaying());
        assertTrue(music.findViewById(R.id.ln_music_add).isShown());

        // The local tab loads the device's audio list in the background; the browsed file must be
        // found in it by path.
        music.findViewById(R.id.music_nav_local).performClick();
        waitFor(() -> music.resultHandler.loaded);
        assertTrue(music.resultHandler.musicList.stream().anyMatch(track -> song.getPath().equals(track.get("path"))));
        // The button asks another app for audio through ACTION_GET_CONTENT.
        music.resultHandler.getView().findViewById(R.id.tv_OpenOtherApp_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(music).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // -1 is Activity.RESULT_OK; the data is the media store content URI of A.mp3, which the
        // music screen has to resolve back to a file path.
        shadowOf(music).receiveResult(pick.intent, -1, new Intent().setData(mediaStoreUri(other)));
        windowView(R.id.bt_musicsetting_add).performClick();
        assertEquals(other.getPath(), music.mediaDatabase.getBGM().path);
        // The music screen reports a picked track to its caller with result code 1.
        assertEquals(1, shadowOf(music).getResultCode());
    }

    /**
     * Refusals, the one-second minimum, a refused volume change, the loop switch and clearing the
     * track.
     */
    @Test
    public void theMusicScreenRefusesOtherFormatsKeepsOneSecondAndClearsTheTrack() throws Exception {
        // The bytes are the same AAC as the Funny preset, so the refusal below comes from the .wav
        // name, not the content.
        File wave = copyRaw(R.raw.music_funny, new File(Environment.getExternalStorageDirectory(), "Music/song.wav"));
        MusicActivity music = openMusic();
        ListView presets = list(music.currentFragment.getView());
        waitFor(() -> presets.getChildCount() == 5);
        music.findViewById(R.id.music_nav_local).performClick();
        waitFor(() -> music.resultHandler.loaded);
        music.resultHandler.getView().findViewById(R.id.tv_OpenOtherApp_music).performClick();
        // This time the result carries a file URI instead of a content URI.
        shadowOf(music).receiveResult(shadowOf(music).getNextStartedActivityForResult().intent, -1, new Intent().setData(Uri.fromFile(wave)));
        windowView(R.id.bt_musicsetting_add).performClick();
        assertNull(music.mediaDatabase.getBGM());
        assertEquals(app.getString(R.string.unsupport_audio_format), ShadowToast.getTextOfLatestToast());

        row(presets, "Funny").findViewById(R.id.header).performClick();
        MusicRangeSeekBar bar = (MusicRangeSeekBar) windowView(R.id.music_rangeseekbar);
        // Dragging the right thumb onto the left one would leave an empty range; the screen keeps
        // one second, giving 0 to 1000 ms.
        drag(bar, bar.normalizedToScreen(1), bar.normalizedToScreen(0));
        SeekBar volume = (SeekBar) windowView(R.id.voice_seekbar);
        // openMusic passed 50 for both levels; dragging the volume from the middle to the end is
        // refused with a toast and the bar stays at 50.
        drag(volume, volume.getWidth() / 2f, volume.getWidth());
        assertEquals(50, volume.getProgress());
        assertEquals(app.getString(R.string.invalid_volume_setting1), ShadowToast.getTextOfLatestToast());
        windowView(R.id.bt_musicsetting_add).performClick();
        SoundEntity bgm = music.mediaDatabase.getBGM();
        assertEquals(0, bgm.start_time);
        assertEquals(1000, bgm.end_time);

        // The loop toggle is saved straight into a draft, where it must now read false.
        music.findViewById(R.id.bt_music_loop).performClick();
        assertFalse(lastDraft().getBGM().isLoop);
        music.findViewById(R.id.bt_music_delete).performClick();
        assertNull(music.mediaDatabase.getBGM());
    }

    /**
     * Both services play happy.aac on the range 2000–8000 ms; one loops and one plays once.
     */
    @Test
    public void theServiceKeepsTheMusicInsideItsRange() throws Exception {
        String path = copyRaw(R.raw.music_happy, new File(app.getFilesDir(), "happy.aac")).getPath();
        AudioService looping = startService(path, true);
        // A new service starts at the range start, 2000 ms.
        assertEquals(2000, looping.player.getCurrentPosition());
        looping.seekAudio(7000, true);
        // settle runs the tasks already queued on the main looper, so the seek has landed before
        // the position is read.
        settle();
        assertEquals(3000, looping.player.getCurrentPosition());
        assertTrue(looping.player.isPlaying());
        // Moving the player to 7800 ms, near the range end, and running the position task once
        // sends a looping service back to 2000 ms.
        looping.player.seekTo(7800);
        settle();
        new PlaybackPositionTask(looping).run();
        settle();
        assertEquals(2000, looping.player.getCurrentPosition());

        AudioService once = startService(path, false);
        once.play();
        // The non-looping service stops on this update; a later seek starts it again, and a seek
        // of 5600 stops it once more.
        once.updatePlayback(6500);
        assertFalse(once.player.isPlaying());
        once.seekAudio(1000, true);
        settle();
        assertEquals(3000, once.player.getCurrentPosition());
        assertTrue(once.player.isPlaying());
        once.seekAudio(5600, true);
        assertFalse(once.player.isPlaying());

        // An intent without a path makes onStartCommand return 0, which is
        // START_STICKY_COMPATIBILITY.
        assertEquals(0, Robolectric.buildService(AudioService.class).create().get().onStartCommand(new Intent(), 0, 1));
    }

    /**
     * Voice recording on the current clip: too short a take, one take per clip, playback, the mix
     * dialog and deletion.
     */
    @Test
    public void aVoiceIsOnePerClipAtLeastHalfASecondPlaysBackAndIsDeleted() throws Exception {
        EditorActivity editor = openEditor().get();
        editor.findViewById(R.id.ln_top_music_set).performClick();
        View record = editor.findViewById(R.id.bt_record);
        // A 100 ms hold is refused with the voice_info3 toast and stores nothing.
        hold(record, 100);
        assertNull(editor.currentClip.findVoice());
        assertEquals(app.getString(R.string.voice_info3), ShadowToast.getTextOfLatestToast());
        hold(record, 900);
        VoiceEntity voice = editor.currentClip.findVoice();
        assertNotNull(voice);
        // A second hold on a clip that already has a voice shows voice_info2 and keeps the first
        // voice object.
        hold(record, 700);
        assertEquals(app.getString(R.string.voice_info2), ShadowToast.getTextOfLatestToast());
        assertSame(voice, editor.currentClip.findVoice());

        editor.findViewById(R.id.bt_record_play).performClick();
        // Playback uses the editor's second media player, loaded from the voice's file.
        assertEquals(DataSource.toDataSource(voice.path), shadowOf(editor.mediaPlayer2).getDataSource());
        waitFor(() -> editor.mediaPlayer2.isPlaying());
        waitFor(() -> !editor.isLoading);

        editor.findViewById(R.id.bt_record_music_set).performClick();
        SeekBar volume = (SeekBar) windowView(R.id.voice_seekbar);
        // The mix dialog stores the bar as the video level and the rest as the voice level: 30
        // gives 30 and 70.
        volume.setProgress(30);
        windowView(R.id.bt_dialog_ok).performClick();
        assertEquals(30, editor.mediaDatabase.voiceset_video);
        assertEquals(70, editor.mediaDatabase.voiceset_voice);

        editor.findViewById(R.id.bt_record_delete).performClick();
        assertNull(editor.currentClip.findVoice());
        // Deleting the voice must also remove its recorded file.
        assertFalse(new File(voice.path).exists());
    }

    /**
     * Opens the editor on a fresh project of two 64x48 JPEGs written into DCIM/Camera, with output
     * and thumbnail folders under external storage.
     */
    ActivityController<EditorActivity> openEditor() throws Exception {
        MediaDatabase db = new MediaDatabase(Environment.getExternalStorageDirectory() + "/out", Environment.getExternalStorageDirectory() + "/thumb");
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // addClip reports success as 0; any other value fails the setup here.
            assertEquals(0, db.addClip(file.getPath()));
        }
        // The default theme is added before the project is sent, as the editor receives it
        // serialized in the intent.
        db.addThemeDefault(false);
        Intent intent = new Intent(app, EditorActivity.class);
        intent.putExtra("serializableImgData", db);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", new ArrayList<>(List.of(db.getClip(0).path)));
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().windowFocusChanged(true);
        // Gives the editor's posted start-up work 500 ms of looper time before the test touches
        // it.
        idle(500);
        return editor;
    }

    MusicActivity openMusic() {
        Intent intent = new Intent(app, MusicActivity.class);
        // The music screen gets an empty project kept in the app's files directory and a level of
        // 50 for both video and voice.
        intent.putExtra("serializableData", new MediaDatabase(app.getFilesDir().getPath(), app.getFilesDir().getPath()));
        intent.putExtra("musicset_video", 50);
        intent.putExtra("musicset_voice", 50);
        return Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
    }

    AudioService startService(String path, boolean loop) {
        // The service reads its track and range from these extras: 2000 to 8000 ms, looping or
        // not.
        Intent intent = new Intent(app, AudioService.class).putExtra("path", path).putExtra("starttime", 2000)
                .putExtra("endtime", 8000).putExtra("isLoop", loop);
        // create then startCommand with flags 0 and start id 1, so onStartCommand has run before
        // the service is returned.
        return Robolectric.buildService(AudioService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Copies a raw resource to the given file, creating its parent folders, and returns that file.
     */
    File copyRaw(int id, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = app.getResources().openRawResource(id)) {
            Files.write(to.toPath(), in.readAllBytes());
        }
        return to;
    }

    /**
     * Looks up the media store row whose data column equals the file's path; the file must already
     * be indexed or the moveToFirst assertion fails. The content URI is built from that row's _id.
     */
    Uri mediaStoreUri(File file) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[] {file.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getString(c.getColumnIndex("_id")));
        }
    }

    /**
     * Reads the project of the last name the draft handler lists; an empty list throws.
     */
    static MediaDatabase lastDraft() {
        List<String> names = FourVideoApplication.getInstance().getDraftBoxHandler().getDraftBoxAllFilesName(false);
        return FourVideoApplication.getInstance().getDraftBoxHandler()
                .getDraftBoxDataFullPath(DraftBoxHandler.getDraftBoxDirPath() + names.get(names.size() - 1)).getPreviewProjectDatabase();
    }

    /**
     * The list view inside a music page, found by id.
     */
    static ListView list(View page) {
        return page.findViewById(R.id.choosevideo_listview);
    }

    /**
     * Finds a row among the list's child views by its name text; rows not laid out as children are
     * not searched, and a missing name fails with that name.
     */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tx_music_item_name)).getText())) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    /**
     * Reads every adapter item, not just the visible rows, as a VideoItem and returns its title.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((VideoItem) list.getAdapter().getItem(i)).title);
        return titles;
    }

    /** A view of a window the app added itself (the music setting panel, a dialog). */
    static View windowView(int id) throws Exception {
        // Idles 50 ms first so a window added by the last tap is attached, then returns the first
        // shown view with this id across every root view.
        idle(50);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new AssertionError("no window shows " + id);
    }

    static void drag(View bar, float from, float to) throws Exception {
        // All three events share one down time and event time; the press lands at from, the move
        // and release at to, at half the view's height.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? from : to, bar.getHeight() / 2f, 0));
        }
        idle(50);
    }

    /** Holds the record button down for ms of wall time, as the recording is timed by the clock; gives the ms the hold took. */
    static long hold(View button, int ms) throws Exception {
        // The press and release carry the same uptime, so the duration seen by the code under test
        // comes from the real clock, not the event times.
        long start = System.nanoTime(), t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Each pass gives the looper 20 ms and sleeps 20 ms of real time, until ms of wall time
        // have passed.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) idle(20);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // 400 ms of looper time lets the release be handled and the recording be stored before the
        // caller checks it.
        idle(400);
        // Nanoseconds are turned into whole milliseconds.
        return (System.nanoTime() - start) / 1000000L;
    }

    static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void settle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 400 rounds of 25 ms real sleep and 25 ms looper time, so about ten seconds of each,
     * then asserts the condition one last time.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
