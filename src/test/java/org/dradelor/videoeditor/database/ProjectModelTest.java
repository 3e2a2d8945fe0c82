/*
 * Builds MediaDatabase projects in a per-test temporary folder from generated JPEG images and
 * checks the model's rules: which clips addClip accepts, how trims and order shape the timeline,
 * single music and voice slots, finding and deleting texts and stickers by time and name, and
 * saving and reading both draft kinds. Native graphics mode lets the images really encode and
 * decode.
 */
package org.dradelor.videoeditor.database;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the editor, the chooser and the draft box rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String image(String name) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 bitmap compressed to JPEG gives a real, decodable file; its width
            // of 64 is checked after addClip.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private MediaDatabase project(int images) throws Exception {
        MediaDatabase db = new MediaDatabase(tmp.getRoot().getPath(), tmp.getRoot().getPath());
        // addClip returns 0 on success, so any refused image fails the setup at once.
        for (int i = 0; i < images; i++) assertEquals(0, db.addClip(image("p" + i + ".jpg")));
        return db;
    }

    @Test
    public void addClipRefusesUnknownMissingAndOverLimit() throws Exception {
        MediaDatabase db = project(1);
        assertEquals(64, db.getClip(0).getWidthReal());
        assertEquals(VideoEditData.DEFAULT_IMAGE_DURATION, db.getClip(0).getClipDuration());
        // Result 2 covers three refusals: a non-media extension, a path with no file, and an empty
        // file that cannot decode as an image.
        assertEquals(2, db.addClip(tmp.newFile("notes.txt").getPath()));
        assertEquals(2, db.addClip(new File(tmp.getRoot(), "gone.jpg").getPath()));
        assertEquals(2, db.addClip(tmp.newFile("broken.png").getPath()));
        // Passing MAX_CLIP_NUM - 1 as the second argument is expected to give 4, the limit result,
        // and add nothing.
        assertEquals(4, db.addClip(image("late.jpg"), VideoEditData.MAX_CLIP_NUM - 1));
        assertEquals(1, db.getClipArray().size());
    }

    @Test
    public void trimsAndOffsetsMakeTheTimeline() throws Exception {
        MediaDatabase db = project(3);
        MediaClip video = db.getClip(1);
        video.duration = 10000;
        // Trimming 2000 to 6000 keeps 4000 ms; the second call, with end 0, is expected to run to
        // the source end, so 10000 - 3000 = 7000.
        video.updateTrimDuration(2000, 6000);
        assertEquals(4000, video.getClipDuration());
        video.updateTrimDuration(3000, 0);
        assertEquals(7000, video.getClipDuration());
        // Two 2000 ms images around the 7000 ms clip sum to 11000.
        assertEquals(2000 + 7000 + 2000, db.getTotalDuration());
        assertEquals(9000, db.getPreviousClipsDuration(2));
        // Moving the last clip to the front leaves index fields stale until updateIndex renumbers
        // them by list position.
        db.getClipArray().add(0, db.getClipArray().remove(2));
        db.updateIndex();
        assertEquals(2, db.getClip(2).index);
        // The order is now image, image, trimmed clip, so clip 1 starts at 2000.
        assertEquals(2000, db.getPreviousClipsDuration(1));
    }

    @Test
    public void oneMusicTrackAndOneVoicePerClip() throws Exception {
        MediaDatabase db = project(1);
        db.addBGM("happy", "/a.aac", 2000, 8000, 9000, true, 50);
        // A second addBGM replaces the first track rather than adding another.
        db.addBGM("funny", "/b.aac", 0, 0, 9000, false, 50);
        assertEquals(1, db.getBgMusicList().size());
        assertEquals("funny", db.getBGM().name);
        VoiceEntity first = new VoiceEntity();
        VoiceEntity second = new VoiceEntity();
        db.getClip(0).addVoice(first);
        db.getClip(0).addVoice(second);
        assertEquals(1, db.getClip(0).getVoiceList().size());
        assertSame(second, db.getClip(0).findVoice());
    }

    @Test
    public void textsAndStickersAreFoundAndDeleted() throws Exception {
        MediaClip clip = project(1).getClip(0);
        assertNull(clip.AddText("", 30, 0, 0, 0, 0, 320, 240, 320, 240, 64, 48, 0, 1000, 0));
        // The entity spans 0 to 1000 ms, so 500 finds it and 1500 does not; a positive width shows
        // it was measured.
        TextEntity text = clip.AddText("Hello", 30, 0xffffffff, 160, 120, 0, 320, 240, 320, 240, 64, 48, 0, 1000, 0);
        assertTrue(text.text_width > 0);
        assertSame(text, clip.findText(500));
        assertNull(clip.findText(1500));
        clip.deleteText(text);
        assertTrue(clip.getTextList().isEmpty());

        assertNull(clip.addSticker(null, 0, "none", 0, 1, 0, 0, 10, 10, 0, null));
        FxStickerEntity a = clip.addSticker(null, 7, "emoji1f001", 0f, 1f, 10, 10, 20, 20, 0, null);
        // Same name, times 0-1 and 1-2, so only b covers 1.5.
        FxStickerEntity b = clip.addSticker(null, 7, "emoji1f001", 1f, 2f, 10, 10, 20, 20, 0, null);
        assertSame(b, clip.findStickerEntity(1.5f));
        // Deleting by name removes one matching sticker, the later b, and keeps a.
        clip.deleteSticker("emoji1f001");
        assertEquals(1, clip.getStickerList().size());
        assertSame(a, clip.getStickerList().get(0));
    }

    @Test
    public void draftIsSavedListedReadAndDeleted() throws Exception {
        MediaDatabase db = project(2);
        db.getClip(0).AddText("Hello", 30, 0, 10, 10, 0, 320, 240, 320, 240, 64, 48, 0, 1000, 0);
        DraftBoxHandler drafts = new DraftBoxHandler();
        // Saving takes three calls in order: begin, set the project data, then save.
        drafts.setSaveDraftBoxBegin();
        drafts.setDraftBoxData(db, null, null, false);
        drafts.saveDraftBoxData(null, false, false);
        List<String> names = drafts.getDraftBoxAllFilesName(false);
        assertEquals(1, names.size());
        // Listed names lack the directory, so the draft box path is prefixed to read one.
        DraftBoxEntity read = drafts.getDraftBoxDataFullPath(DraftBoxHandler.getDraftBoxDirPath() + names.get(0));
        assertTrue(read.isNotMixFx);
        assertEquals(2, read.getPreviewProjectDatabase().getClipArray().size());
        assertEquals("Hello", read.getPreviewProjectDatabase().getClip(0).getTextList().get(0).title);
        drafts.deleteDraftBoxDataFullPath(read.getPath());
        assertTrue(drafts.getDraftBoxAllFilesName(false).isEmpty());
    }

    @Test
    public void paintDraftIsSavedListedReadAndDeleted() {
        PaintDraftHandler drafts = new PaintDraftHandler();
        drafts.savePaintDraftData("20261214", 0xffff0000, "transparent", "/fg.png", "/thumb.png");
        List<String> names = drafts.getPaintDraftAllFilesName(false);
        assertEquals(1, names.size());
        // Reads by listed name, while the deletion below takes the full path.
        PaintDraftEntity read = drafts.getPaintDraftData(names.get(0), false);
        assertEquals(0xffff0000, read.getBackgroundColor());
        assertEquals("/fg.png", read.getFroegroundPciturePath());
        drafts.deletePaintDraftFullPath(read.getPaintDraftPath());
        assertFalse(new File(read.getPaintDraftPath()).exists());
    }
}
