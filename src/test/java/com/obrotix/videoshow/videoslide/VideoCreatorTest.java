/*
 * Drives VideoCreator's mux stage under Robolectric. Each test builds a timeline of clips, music
 * and voices with the static helpers. export() then attaches that timeline with a handler and
 * writes a silent 25 fps encoder file of the timeline's length. It runs createVideo and idles the
 * main looper, so the posted message codes land in messages. export checks where the result
 * landed, its length and that the encoder file is gone, then returns the result's sound for the
 * test to measure. In every test, attach is called before createVideo or
 * computeAudioProcessFactor.
 */
package com.obrotix.videoshow.videoslide;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrotix.videoshow.videoslide.fxentity.FxMusicEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaDatabase2;
import com.obrotix.videoshow.videoslide.fxentity.MusicEntity;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import hl.productor.fxlib.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libffmpeg.AdtsAudio;
import libffmpeg.FrameWriter;
import libffmpeg.Mp4Edit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VideoCreator's audio decisions when the encoded slideshow is muxed: which sound goes with the
 * video, which files it cuts, repeats or merges, and which it removes afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCreatorTest {

    /**
     * Keeps the what code of each message the handler receives, in arrival order; export looks in
     * it for the completion code.
     */
    final List<Integer> messages = new ArrayList<Integer>();
    /**
     * Bound to the main looper, so anything VideoCreator posts to it is only delivered when the
     * test idles that looper, as export does after createVideo.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    /**
     * Copies a raw resource into the app cache under the given name so path-based calls can read
     * it; try-with-resources closes both streams even when the copy throws.
     */
    static File raw(int id, String name) throws Exception {
        File file = new File(FourVideoApplication.getInstance().getCacheDir(), name);
        try (InputStream in = FourVideoApplication.getInstance().getResources().openRawResource(id);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    /** A silent-picture video of the given length, as the encoder leaves it (no sound). */
    static File video(String path, int frames) throws Exception {
        // Creates the folder first, because FrameWriter is only given a path whose folders may not
        // exist yet.
        new File(path).getParentFile().mkdirs();
        // 16 by 16 pixels at 25 fps, so the frame count over 25 is the length: 100 frames make 4
        // s.
        FrameWriter writer = new FrameWriter(path, 16, 16, 25);
        // One all-zero RGB frame is written again and again; only the frame count matters to these
        // audio tests.
        byte[] rgb = new byte[16 * 16 * 3];
        for (int i = 0; i < frames; i++) writer.writeRgb(rgb);
        writer.close();
        return new File(path);
    }

    /**
     * duration is derived as end minus start, so a clip from 0 to 4 lasts 4 s; trim times stay at
     * their defaults unless the caller sets them.
     */
    static MediaClipEntity clip(MediaType type, String path, float start, float end) {
        MediaClipEntity clip = new MediaClipEntity();
        clip.type = type;
        clip.path = path;
        clip.gVideoClipStartTime = start;
        clip.gVideoClipEndTime = end;
        clip.duration = end - start;
        return clip;
    }

    /**
     * Music and voice lists start empty rather than unset, so tests can add to them through
     * getMusicList() and getVoiceList().
     */
    static MediaDatabase2 timeline(float seconds, MediaClipEntity... clips) {
        MediaDatabase2 timeline = new MediaDatabase2();
        timeline.setDuration(seconds);
        ArrayList<MediaClipEntity> list = new ArrayList<MediaClipEntity>();
        for (MediaClipEntity clip : clips) list.add(clip);
        timeline.setClipList(list);
        timeline.setMusicList(new ArrayList<MusicEntity>());
        timeline.setVoiceList(new ArrayList<FxMusicEntity>());
        return timeline;
    }

    static MusicEntity music(File file, boolean loop) {
        MusicEntity music = new MusicEntity();
        music.srcPath = file.getPath();
        // Measured from the ADTS file itself in milliseconds and turned into seconds, e.g. 1500 ms
        // gives 1.5.
        music.musicDuration = AdtsAudio.read(file.getPath()).durationMs() / 1000f;
        music.loop = loop;
        music.musicVolume = 50;
        music.videoVolume = 50;
        return music;
    }

    /** Runs the mux stage on the encoded video of the timeline and returns the final file's sound. */
    AdtsAudio export(MediaDatabase2 timeline) throws Exception {
        VideoCreator.attach(timeline, handler);
        // Seconds times 25, rounded: a 4 s timeline gives 100 frames and a 2 s one gives 50.
        int frames = Math.round(timeline.getDuration() * 25);
        File encoded = video(MediaPaths.getEncodeFilePath(), frames);
        // The result path is read back afterwards from VideoCreator.lastOutputPath.
        VideoCreator.createVideo(FourVideoApplication.getInstance(), MediaPaths.createVideoDir(), encoded.getPath(), frames);
        // Delivers what createVideo posted, so messages is filled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the editor is told the file is done", messages.contains(23));
        File result = new File(VideoCreator.lastOutputPath);
        assertEquals(new File(MediaPaths.createVideoDir()), result.getParentFile());
        // The result must match the timeline's length within 40 ms, which is one frame at 25 fps.
        assertEquals(timeline.getDuration() * 1000, Mp4Edit.durationMs(result.getPath()), 40);
        assertFalse("the encoder's file is a temporary", encoded.exists());
        File sound = new File(FourVideoApplication.getInstance().getCacheDir(), "sound.aac");
        // Pulls the result's sound into an ADTS file in the cache; a false return fails the test
        // as a result without sound.
        assertTrue("the result has sound", Mp4Edit.extractAdts(result.getPath(), sound.getPath(), 0, 0));
        return AdtsAudio.read(sound.getPath());
    }

    @Test
    public void musicAsLongAsTheSlideshowIsUsedAsItIsAndKept() throws Exception {
        File song = raw(R.raw.music_happy, "happy.aac");
        MusicEntity music = music(song, false);
        // Checks the premise that the bundled song already covers the 4 s slideshow, so nothing
        // needs repeating.
        assertTrue(music.musicDuration >= 4);
        MediaDatabase2 timeline = timeline(4, clip(MediaType.Image, "a.jpg", 0, 4));
        timeline.getMusicList().add(music);
        assertEquals(4000, export(timeline).durationMs(), 50);
        assertTrue("the user's music is not a temporary", song.exists());
        // No merged background track may be left in the work folder after the export.
        assertFalse(new File(MediaPaths.getVideoFrRootPath(), "BgMusicmerged.aac").exists());
    }

    @Test
    public void shortLoopingMusicIsRepeatedOverTheSlideshow() throws Exception {
        File song = new File(FourVideoApplication.getInstance().getCacheDir(), "short.aac");
        // Cuts the first 1500 ms of the song into its own file, so the music is shorter than the 4
        // s slideshow and has to repeat because loop is true.
        AdtsAudio.write(AdtsAudio.read(raw(R.raw.music_happy, "happy.aac").getPath()).range(0, 1500), song.getPath());
        MusicEntity music = music(song, true);
        assertEquals(1.5, music.musicDuration, 0.05);
        MediaDatabase2 timeline = timeline(4, clip(MediaType.Image, "a.jpg", 0, 4));
        timeline.getMusicList().add(music);
        // 1.5 s of music over 4 s must still come out as a 4000 ms track, within 50 ms.
        assertEquals(4000, export(timeline).durationMs(), 50);
        assertTrue(song.exists());
        assertFalse("the merged track is removed", new File(MediaPaths.getVideoFrRootPath(), "BgMusicmerged.aac").exists());
    }

    @Test
    public void aTrimmedVideoClipGivesTheSoundOfItsRange() throws Exception {
        // The clip files go in the parent folder of the video work folder.
        File camera = new File(MediaPaths.getVideoFrRootPath()).getParentFile();
        // 150 frames at 25 fps give a 6 s silent picture track, which is then muxed with the song
        // into the clip.
        File pictures = video(new File(camera, "pictures.m4v").getPath(), 150);
        File song = raw(R.raw.music_happy, "happy.aac");
        File clipFile = new File(camera, "clip.mp4");
        assertTrue(Mp4Edit.mux(pictures.getPath(), song.getPath(), clipFile.getPath()));
        // seconds 1 to 3 of a 6 s clip make a 2 s slideshow
        MediaClipEntity clip = clip(MediaType.Video, clipFile.getPath(), 0, 2);
        // A trim from 1 to 3 is 2 s, matching the clip's 0 to 2 span and the 2 s timeline.
        clip.trimStartTime = 1;
        clip.trimEndTime = 3;
        AdtsAudio sound = export(timeline(2, clip));
        assertEquals(2000, sound.durationMs(), 50);
        // it starts where second 1 of the song is (whose frames don't repeat before 4.8 s)
        AdtsAudio source = AdtsAudio.read(song.getPath());
        // Walks the song's first 100 frames for one equal to the result's first frame; that index
        // times the frame length gives where the cut began, expected near 1000 ms.
        int first = 0;
        while (first < 100 && !Arrays.equals(source.frames.get(first), sound.frames.get(0))) first++;
        assertEquals(1000, first * source.frameMs(), 50);
        assertTrue(clipFile.exists());
        // The clip's extracted sound and its trimmed cut are both removed after the mux.
        assertFalse(new File(MediaPaths.getVideoFrRootPath(), "1.aac").exists());
        assertFalse(new File(MediaPaths.getVideoFrRootPath(), "1_trim.aac").exists());
    }

    @Test
    public void eachAudioPassIsCountedForTheProgress() {
        // Three 10 s clips in a 30 s timeline, of which only the first is a video; the 20 s music
        // is shorter than the timeline.
        MediaDatabase2 timeline = timeline(30, clip(MediaType.Video, "v.mp4", 0, 10),
                clip(MediaType.Image, "a.jpg", 10, 20), clip(MediaType.Image, "b.jpg", 20, 30));
        MusicEntity music = new MusicEntity();
        music.musicDuration = 20;
        timeline.getMusicList().add(music);
        timeline.getVoiceList().add(new FxMusicEntity());
        timeline.getVoiceList().add(new FxMusicEntity());
        // Only attached; no export runs, so the count is read straight from the attached timeline.
        VideoCreator.attach(timeline, handler);
        // split and merge of the clips' sound, stretching the shorter music, the voices
        assertEquals(4, VideoCreator.computeAudioProcessFactor());
        music.loop = true;
        // With loop set, the count drops by one, from 4 to 3.
        assertEquals(3, VideoCreator.computeAudioProcessFactor());
    }
}
