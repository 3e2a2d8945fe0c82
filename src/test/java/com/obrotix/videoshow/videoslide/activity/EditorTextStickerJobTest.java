/*
 * Robolectric tests that open the editor activity on one generated photo and drive its text and
 * sticker tools with real clicks, dialogs and synthetic touches, then check the entities in the
 * current clip or in the newest saved draft. Each test starts from openEditor, which resets the
 * editor's static flags, writes the photo, puts it in a one-clip MediaDatabase and launches the
 * editor with it. Helpers click views by id, run the main looper after every step, send touch
 * sequences to range bars or to the whole window, and read back the draft. The photo clip is two
 * seconds long, so a range bar's normalized 0.5 means 1 s (1000 ms for text times).
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;

import org.dradelor.videoeditor.database.DraftBoxEntity;
import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editor text and stickers: the editor is opened on one photo with the Intent the clip chooser
 * builds, and driven through its own tool buttons, dialogs, range bars and overlay views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class EditorTextStickerJobTest {

    /**
     * Kept so the test can send window focus after setup; editor is the activity instance it
     * created.
     */
    private ActivityController<EditorActivity> controller;
    private EditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        // A new process: the editor's static mode flags start cleared.
        EditorActivity.inEditMode = false;
        // These fields are static, so a value left set by an earlier test in the same JVM could
        // change how this editor starts.
        EditorActivity.isSeeking = false;
        EditorActivity.isCropping = false;
        EditorActivity.isFullscreen = false;
        // Written where a camera photo would sit; the gallery test later hands this same path back
        // as the picked image.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        photo.getParentFile().mkdirs();
        // A plain 320x240 blue bitmap, saved as a JPEG at quality 90, is enough for the editor to
        // load a clip.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The setup requires addClip to return 0 for the single photo; any other result fails
        // before the editor is launched.
        MediaDatabase project = new MediaDatabase(MediaPaths.getVideoDirByType(3), FourVideoApplication.getThumbnailPath());
        assertEquals(0, project.addClip(photo.getAbsolutePath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", project);
        intent.putExtras(bundle);
        ArrayList<String> playlist = new ArrayList<String>();
        playlist.add(photo.getAbsolutePath());
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        // setup() drives the activity through create, start and resume and makes it visible; focus
        // is then sent and posted work drained so views are laid out before any test touches them.
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        editor = controller.get();
        idle();
    }

    @Test
    public void addTextAndEmojiThenSaveTheDraft() {
        // Text: the tool button, "Add", the input dialog, a drag of the text, then its range.
        click(R.id.ln_top_text);
        addText("Hello");
        FreePuzzleView textView = (FreePuzzleView) editor.findViewById(R.id.freepuzzleview);
        // The centre is read before the drag, so the later offsets can be checked against it plus
        // the drag distance (40, 30).
        PointF before = textView.getTokenList().getSelectedCell().getCenterOnScreen();
        PointF grip = grip(textView.getTokenList().getSelectedCell());
        // The drag starts at the grip point, away from the corner handles, so it moves the text
        // instead of scaling, rotating or deleting it.
        touchWindow(textView, grip.x, grip.y, grip.x + 40, grip.y + 30);
        PointF after = textView.getTokenList().getSelectedCell().getCenterOnScreen();
        assertEquals(before.x + 40, after.x, 1);
        TextRangeSeekBar<?> textBar = (TextRangeSeekBar<?>) editor.findViewById(R.id.rsb_text);
        // Over the 2 s strip, max 0.75 and min 0.25 give 1500 ms and 500 ms, the values the saved
        // text is checked against within 20 ms.
        dragThumb(textBar, textBar.getNormalizedMaxValue(), 0.75);
        dragThumb(textBar, textBar.getNormalizedMinValue(), 0.25);
        click(R.id.btn_editorsecond_ok);

        // Sticker: the tool button, "Add", the first emoji of the face page, then its range.
        click(R.id.ln_top_sticker);
        pickEmoji(2, 0);
        TextRangeSeekBar<?> stickerBar = (TextRangeSeekBar<?>) editor.findViewById(R.id.rsb_sticker);
        // Sticker times are kept in seconds: 0.5 of the 2 s strip gives the 1 s end checked below.
        dragThumb(stickerBar, stickerBar.getNormalizedMaxValue(), 0.5);
        click(R.id.btn_editorsecond_ok);

        // Back, then OK in the exit dialog saves the draft and closes the editor.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        idle();
        assertTrue(editor.isFinishing());

        // Everything below reads the draft back from storage, so it checks what was saved, not the
        // live clip.
        MediaClip clip = savedDraftClip();
        assertEquals(1, clip.getTextList().size());
        TextEntity saved = clip.getTextList().get(0);
        assertEquals("Hello", saved.title);
        assertEquals(500, saved.start_time, 20);
        assertEquals(1500, saved.end_time, 20);
        assertEquals(before.x + 40, saved.offset_x, 2);
        assertEquals(before.y + 30, saved.offset_y, 2);
        assertEquals(1, clip.getStickerList().size());
        FxStickerEntity sticker = clip.getStickerList().get(0);
        assertEquals("1f001", sticker.resName);
        assertEquals(FourVideoApplication.getEmojiResId("1f001"), sticker.resId);
        // The sticker keeps the 0 s start it was given and the 1 s end set by the thumb drag,
        // within 0.02 s.
        assertEquals(0f, sticker.startTime, 0.02f);
        assertEquals(1f, sticker.endTime, 0.02f);
        assertEquals(editor.glViewWidth / 2, sticker.stickerPosX, 1);
        assertEquals(editor.endTime / 2, sticker.stickerPosY, 1);
    }

    @Test
    public void emptyTextIsRefusedAndTextRangesDoNotOverlap() {
        click(R.id.ln_top_text);
        // An empty title must bring up the info toast and leave the text list untouched.
        addText("");
        assertEquals(editor.getString(R.string.editor_text_info2), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.currentClip.getTextList().isEmpty());

        addText("Hello");
        TextEntity first = editor.currentClip.getTextList().get(0);
        // The first text fills half of the 2000 ms strip, 0 to 1000 ms.
        assertEquals(0, first.start_time);
        assertEquals(1000, first.end_time);
        // "Add" again keeps the first range on the strip and offers the free part after it.
        addText("World");
        TextEntity second = editor.currentClip.getTextList().get(1);
        assertTrue(second.start_time >= first.end_time);
        int start = second.start_time;
        TextRangeSeekBar<?> bar = (TextRangeSeekBar<?>) editor.findViewById(R.id.rsb_text);
        // Dragging the second text's start thumb to 0.25 (500 ms) aims into the first text's
        // block; the asserts require the start to stay put and the thumb to stay at or after 1000
        // / 2000 = 0.5.
        dragThumb(bar, bar.getNormalizedMinValue(), 0.25);
        assertEquals(start, second.start_time);
        assertTrue(bar.getNormalizedMinValue() >= first.end_time / 2000.0);
        assertEquals(0, first.start_time);
        assertEquals(1000, first.end_time);

        // A tap on the first text's block switches the bar to it and keeps the second one's range.
        int end = second.end_time;
        // Pixel 0.25 lies inside the first text's 0 to 0.5 block, so the tap must select it and
        // show its 0.5 end on the bar.
        tap(bar, bar.normalizedToPixel(0.25));
        assertEquals(first, editor.selectedText);
        assertEquals(0.5, bar.getNormalizedMaxValue(), 0.01);
        assertEquals(start, second.start_time);
        assertEquals(end, second.end_time);
        assertEquals(1000, first.end_time, 10);
    }

    @Test
    public void textColourFontScaleRotateAndDelete() {
        click(R.id.ln_top_text);
        addText("Hello");
        TextEntity text = editor.selectedText;
        FreePuzzleView textView = (FreePuzzleView) editor.findViewById(R.id.freepuzzleview);
        StickerItem token = textView.getTokenList().getSelectedCell();

        ((ViewGroup) editor.findViewById(R.id.ln_color_sliding)).getChildAt(3).performClick();
        ((ViewGroup) editor.findViewById(R.id.ln_fonttype_sliding)).getChildAt(5).performClick();
        idle();
        assertEquals(3, text.color);
        assertEquals(GLPreviewRenderer.colorTable[3], token.textColor);
        assertEquals(5, text.font_type);
        assertEquals(5, token.fontIndex);

        // The handle at the bottom-right corner, turned a quarter about the centre and pulled to
        // twice its distance, turns the text upright and doubles it.
        float[] corners = token.updatePoints();
        PointF centre = token.getCenterOnScreen();
        float height = token.getSizeOnScreen().y;
        float dx = corners[6] - centre.x, dy = corners[7] - centre.y;
        // The target is the handle's offset from the centre turned a quarter and doubled: an
        // offset of (50, 20) becomes (-40, 100), so the length doubles and the angle moves by 90
        // degrees.
        touchWindow(textView, corners[6], corners[7], centre.x - 2 * dy, centre.y + 2 * dx);
        assertEquals(2f, text.scale_sx, 0.05f);
        assertEquals(90f, text.rotate_rest, 1f);
        assertEquals(2 * height, text.cellWidth, 2);

        // The handle at the top-left corner deletes the text, and the draft no longer holds it.
        corners = token.updatePoints();
        // Down, moves and up all land on the same spot, which makes this a tap on the top-left
        // handle.
        touchWindow(textView, corners[0], corners[1], corners[0], corners[1]);
        assertTrue(editor.currentClip.getTextList().isEmpty());
        assertEquals(editor.getString(R.string.editor_text_info), ShadowToast.getTextOfLatestToast());
        // The deletion must also reach the stored draft, not only the live clip.
        assertTrue(savedDraftClip().getTextList().isEmpty());
    }

    @Test
    public void stickerRangesRecentEmojiAndDelete() {
        click(R.id.ln_top_sticker);
        pickEmoji(2, 0);
        FxStickerEntity first = editor.currentClip.getStickerList().get(0);
        assertEquals(0f, first.startTime, 0.001f);
        // A photo's first sticker spans the whole 2 s clip.
        assertEquals(2f, first.endTime, 0.001f);
        // The first sticker of a photo spans the whole clip, so a second one finds no room.
        pickEmoji(2, 1);
        Dialog full = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.editor_sticker_full), ((TextView) full.findViewById(R.id.tv)).getText().toString());
        // The full dialog is dismissed through its OK button; the list must still hold only the
        // first sticker.
        full.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(1, editor.currentClip.getStickerList().size());

        TextRangeSeekBar<?> bar = (TextRangeSeekBar<?>) editor.findViewById(R.id.rsb_sticker);
        // The start thumb moved to 0.5 gives 1 s, which frees 0 to 1 s for another sticker.
        dragThumb(bar, bar.getNormalizedMinValue(), 0.5);
        assertEquals(1f, first.startTime, 0.02f);
        // Both picks went to the recent emoji, newest first; the newest one now fits before the first sticker.
        assertEquals("t01f001,t01f002,", editor.getSharedPreferences("emoji_preferences", 0).getString("recent_remoji", null));
        // The next pick must end at or before the first sticker's 1 s start.
        pickEmoji(1, 0);
        assertEquals(2, editor.currentClip.getStickerList().size());
        FxStickerEntity second = editor.currentClip.getStickerList().get(1);
        assertEquals("1f002", second.resName);
        assertTrue(second.endTime <= first.startTime);
        float end = second.endTime;
        // Pulling its end thumb to 0.75 (1.5 s) would cross the first sticker at 1 s; the end must
        // stay where it was and the first sticker must stay at 1 to 2 s.
        dragThumb(bar, bar.getNormalizedMaxValue(), 0.75);
        assertEquals(end, second.endTime, 0.001f);
        assertEquals(1f, first.startTime, 0.02f);
        assertEquals(2f, first.endTime, 0.001f);

        // The selected sticker moves with a finger; its bottom-right handle scales and turns it.
        FreePuzzleView stickerView = (FreePuzzleView) editor.findViewById(R.id.freepuzzleview_sticker);
        StickerItem token = stickerView.getTokenList().getSelectedCell();
        PointF centre = token.getCenterOnScreen();
        PointF grip = grip(token);
        // The move by (-30, +20) must shift the stored position by the same amounts, within one
        // pixel.
        touchWindow(stickerView, grip.x, grip.y, grip.x - 30, grip.y + 20);
        assertEquals(centre.x - 30, second.stickerPosX, 1);
        assertEquals(centre.y + 20, second.stickerPosY, 1);
        float[] corners = token.updatePoints();
        centre = token.getCenterOnScreen();
        float dx = corners[6] - centre.x, dy = corners[7] - centre.y, width = second.stickerWidth;
        // Same quarter turn and doubling as for text, through the bottom-right handle; the stored
        // width must double.
        touchWindow(stickerView, corners[6], corners[7], centre.x - 2 * dy, centre.y + 2 * dx);
        assertEquals(2 * width, second.stickerWidth, 1);
        assertEquals(270, second.stickerRotation, 1);

        // The handle at the top-left corner of the selected sticker deletes it.
        corners = token.updatePoints();
        // A tap on the top-left handle removes the selected (second) sticker and leaves the 1f001
        // one, both live and in the draft.
        touchWindow(stickerView, corners[0], corners[1], corners[0], corners[1]);
        assertEquals(1, editor.currentClip.getStickerList().size());
        assertEquals("1f001", savedDraftClip().getStickerList().get(0).resName);
        assertEquals(1, savedDraftClip().getStickerList().size());
    }

    @Test
    public void aStickerEndDraggedPastTwoStickersStopsAtTheNearer() {
        // Stickers kept in the project (as a draft holds them): B at 1.5-1.7 s, A at 1.2-1.4 s,
        // and the one being edited at 0-0.5 s.
        TextRangeSeekBar<?> bar = (TextRangeSeekBar<?>) editor.findViewById(R.id.rsb_sticker);
        int resId = FourVideoApplication.getEmojiResId("1f001");
        // Stickers are added in the order B, A, then the one being edited, so the editor's
        // selection on opening is checked against the last one added.
        for (float[] span : new float[][]{{1.5f, 1.7f}, {1.2f, 1.4f}, {0f, 0.5f}}) {
            FxStickerEntity sticker = editor.currentClip.addSticker(null, resId, "1f001", span[0], span[1], 100, 100, 64, 64, 0, null);
            // from_x and end_x are pixel positions; a time in seconds is halved to a normalized
            // value, so A's 1.2 s start becomes 0.6.
            sticker.from_x = pixel(bar, span[0] / 2);
            sticker.end_x = pixel(bar, span[1] / 2);
        }
        click(R.id.ln_top_sticker);
        // The last added sticker (0 to 0.5 s) is shown on opening, so its end thumb sits at 0.25.
        assertEquals(0.25, bar.getNormalizedMaxValue(), 0.01);

        // One quick move of the end thumb to 1.9 s crosses both; it stops before the nearer, A.
        float y = bar.getHeight() / 2f, x1 = bar.normalizedToPixel(0.25), x2 = bar.normalizedToPixel(0.95);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y, 0));
        idle();
        // Stopping before A means staying below 0.6, A's 1.2 s start.
        assertTrue(bar.getNormalizedMaxValue() < 0.6);
    }

    @Test
    public void ownStickerFromCameraAndGalleryThroughTheCrop() throws Exception {
        click(R.id.ln_top_sticker);
        openStickerPanel();
        page(0);
        // Request codes 21 (camera), 20 (crop) and 22 (gallery) let the tests tell the three
        // started activities apart.
        editor.emojiView.findViewById(R.id.btn_add_sticer_by_taking_picture).performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(21, camera.requestCode);
        // The camera writes its picture through the Uri it was handed.
        try (OutputStream out = editor.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(20, crop.requestCode);
        assertEquals(64, BitmapFactory.decodeFile(crop.intent.getData().getPath()).getWidth());
        // The crop's "output" extra names the file the cropper would write; the test writes it
        // itself, and the new sticker must point at that path.
        String cropped = ((Uri) crop.intent.getParcelableExtra("output")).getPath();
        writePicture(cropped);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        FxStickerEntity own = editor.currentClip.getStickerList().get(0);
        assertEquals(cropped, own.path);
        assertEquals("UserAddSticker", own.resName);

        openStickerPanel();
        page(0);
        editor.emojiView.findViewById(R.id.btn_add_sticer_by_select_photo).performClick();
        idle();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(22, gallery.requestCode);
        // The gallery request is a chooser, so the GET_CONTENT intent sits inside it under
        // EXTRA_INTENT.
        Intent picker = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picked = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg"));
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(20, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        // A crop that is cancelled adds nothing.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, editor.currentClip.getStickerList().size());
    }

    @Test
    public void downloadedMaterialStickersStoreAndMyStickers() throws Exception {
        // A downloaded material is faked on disk: a folder named after the material id holding its
        // icon and the one item its itemList names, heart.png.
        File materialDir = new File(MediaPaths.getMaterialDirPath(), "7material");
        materialDir.mkdirs();
        writePicture(new File(materialDir, "icon.png").getPath());
        writePicture(new File(materialDir, "heart.png").getPath());
        SiteInfoBean material = new SiteInfoBean();
        material.materialID = 7;
        material.materialIcon = "http://127.0.0.1/materials/7/icon.png";
        material.itemList = "[{\"item_url\":\"heart.png\"}]";
        // The stored download record is what makes the sticker panel add a page for this material.
        material.state = 3;
        FourVideoApplication.getInstance().materialDownloadManager.storage.saveDownloadInfo(material);

        click(R.id.ln_top_sticker);
        openStickerPanel();
        ViewPager pager = (ViewPager) editor.emojiView.findViewById(R.id.emojis_pager);
        // With the downloaded material the pager holds 7 pages, and page 5 is the material's grid
        // whose first cell is heart.png.
        assertEquals(7, pager.getAdapter().getCount());
        GridView stickers = page(5);
        stickers.performItemClick(stickers.getAdapter().getView(0, null, stickers), 0, 0);
        idle();
        FxStickerEntity sticker = editor.currentClip.getStickerList().get(0);
        assertEquals(new File(materialDir, "heart.png").getPath(), sticker.path);

        // "+" opens the material store; the last tab opens My stickers.
        openStickerPanel();
        // The tests only read the started Intents; neither MaterialActivity nor
        // EmojiSettingActivity is actually run.
        editor.emojiView.findViewById(R.id.rl_add_emoji).performClick();
        assertEquals(MaterialActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.emojiView.findViewById(R.id.emojis_tab)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        assertEquals(EmojiSettingActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs main-looper tasks due within one second of simulated time, so dialogs, toasts and
     * posted layout work happen before the next assert.
     */
    private void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The null check makes a missing id fail clearly instead of with a NullPointerException in
     * performClick.
     */
    private void click(int id) {
        View view = editor.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /**
     * Takes the last name the handler lists, which the tests treat as the draft just saved, loads
     * it and returns its first clip; it fails with an index error if no draft exists.
     */
    private MediaClip savedDraftClip() {
        DraftBoxHandler drafts = FourVideoApplication.getInstance().getDraftBoxHandler();
        List<String> names = drafts.getDraftBoxAllFilesName(false);
        drafts.setProjectDraftName(names.get(names.size() - 1));
        DraftBoxEntity draft = drafts.getDraftBoxData(null, false);
        return draft.getPreviewProjectDatabase().getClip(0);
    }

    /** "Add" on the text panel opens the input dialog; its OK button takes the typed text. */
    private void addText(String title) {
        click(R.id.bt_text_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(title);
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        idle();
    }

    /**
     * The panel is a popup, so it is checked through editor.emojiPopup rather than found in the
     * activity's layout.
     */
    private void openStickerPanel() {
        click(R.id.bt_sticker_add);
        assertTrue(editor.emojiPopup.isShowing());
    }

    /** Opens the sticker panel and taps one cell of one of its pages. */
    private void pickEmoji(int pageIndex, int cell) {
        openStickerPanel();
        GridView grid = page(pageIndex);
        // The adapter builds the cell view, and the same cell number is used as position and id.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        idle();
    }

    /**
     * A 64x64 red bitmap; its width is what the crop test checks after the picture is decoded
     * again.
     */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static void writePicture(String path) throws Exception {
        // Parent folders are created first, since crop outputs and material folders may not exist
        // yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The grid of one page of the emoji panel, after switching the pager to it. */
    private GridView page(int position) {
        // setCurrentItem without smooth scrolling, then idle, leaves the chosen page's left edge
        // at the pager's scroll offset, which tells it apart from the neighbour pages the pager
        // keeps as children.
        ViewPager pager = (ViewPager) editor.emojiView.findViewById(R.id.emojis_pager);
        pager.setCurrentItem(position, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                // A page is either the grid itself or a group holding the grid as a direct child;
                // null comes back if no child lines up.
                return child instanceof GridView ? (GridView) child : findGrid((ViewGroup) child);
            }
        }
        return null;
    }

    private static GridView findGrid(ViewGroup group) {
        // Only direct children are searched, so a grid nested deeper is not found.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof GridView) return (GridView) group.getChildAt(i);
        }
        return null;
    }

    /**
     * Touches down at the thumb's current position, moves through the halfway point to the target
     * and lifts, all at the bar's vertical middle, 10 ms apart.
     */
    private void dragThumb(TextRangeSeekBar<?> bar, double from, double to) {
        float y = bar.getHeight() / 2f;
        float x1 = bar.normalizedToPixel(from), x2 = bar.normalizedToPixel(to);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y, 0));
        idle();
    }

    /** Where a range bar as wide as the screen draws a position. */
    private float pixel(TextRangeSeekBar<?> bar, double normalized) {
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        return (float) (bar.getpadding() + normalized * (width - 2 * bar.getpadding()));
    }

    /** A point inside an item, halfway from its top-left corner to its centre (clear of the Play button). */
    private static PointF grip(StickerItem item) {
        float[] corners = item.updatePoints();
        PointF centre = item.getCenterOnScreen();
        return new PointF((corners[0] + centre.x) / 2, (corners[1] + centre.y) / 2);
    }

    /**
     * Down and up at the same point 30 ms apart with no move, read by the bar as a tap.
     */
    private void tap(View view, float x) {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger on the editor's window, from and to points given in the view's own coordinates. */
    private void touchWindow(View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + (x1 + x2) / 2, at[1] + (y1 + y2) / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + x2, at[1] + y2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
        idle();
    }
}
