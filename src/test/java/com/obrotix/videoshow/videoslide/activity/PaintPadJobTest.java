/*
 * Robolectric tests that drive the paint pad the way a user does and check its results in pixels,
 * files and returned intents. The helpers build the editor's intent, open the pad and close its
 * first-start dialog, send touch strokes through the window, pick a background colour and read
 * pixels back from the paint view's snapshot. Activities are never started by Robolectric here.
 * Each test takes the recorded start intent, builds the next activity from it, and hands its
 * result back with receiveResult. Drafts stay stored across pads within a test, so later draft
 * counts depend on the saves made earlier. Each helper calls idle() after acting, and the dialog
 * helpers must run right after the click that shows their dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.PaintDraftEntity;
import org.dradelor.videoeditor.database.PaintDraftHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static com.obrotix.videoshow.videoslide.activity.EditorJobTest.await;
import static com.obrotix.videoshow.videoslide.activity.EditorJobTest.idle;
import static com.obrotix.videoshow.videoslide.activity.EditorJobTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paint pad (PaintPadActivity) as the editor's clip menu opens it: a drawing on a coloured
 * background saved as a PNG clip of the editor's project, and the paint drafts (PaintDraftActivity)
 * listed, reopened and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintPadJobTest {

    /** The pad as the editor's draw entry starts it (type, clips_number, request 5). */
    static Intent editorIntent(int clips) {
        // The last test passes 99 here and expects the clip-limit toast when it saves. The other
        // tests pass the editor's real clip count or 0.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaintPadActivity.class);
        intent.putExtra("type", "isFromEditorActivity");
        intent.putExtra("clips_number", clips);
        return intent;
    }

    /** Created, shown and focused; the description dialog, shown on the first start only, is closed with its OK. */
    static PaintPadActivity openPad(Intent intent, boolean first) {
        // The dialog that was latest before setup is kept for comparison. On a later start the
        // latest dialog can still be the earlier, already closed one, and the comparison then
        // comes out false as a non-first start expects.
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<PaintPadActivity> controller = Robolectric.buildActivity(PaintPadActivity.class, intent).setup();
        // The description dialog is checked only after window focus and an idle, so focus is given
        // by hand here.
        controller.windowFocusChanged(true);
        idle();
        Dialog description = ShadowDialog.getLatestDialog();
        // When first is true, a new dialog must be showing. When first is false, the latest dialog
        // must be the old one or a hidden one.
        assertEquals(first, description != before && description.isShowing());
        if (first) {
            description.findViewById(R.id.btn_paintpad_dialog_ok).performClick();
            assertFalse(description.isShowing());
        }
        return controller.get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** One stroke by finger through the window, between points given in the paint view's pixels. */
    static void stroke(PaintPadActivity pad, float[]... points) {
        // Points are in the paint view's own pixels. Adding its position in the window and
        // dispatching to the decor view sends each event through the whole view tree. The drawing
        // test relies on that at the assertion after its first stroke, where touching the canvas
        // closes the open pen panel.
        int[] at = new int[2];
        pad.paintView.getLocationInWindow(at);
        View root = pad.getWindow().getDecorView();
        // All events of one gesture share this down time, while each event gets the current uptime
        // as its own time.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and any between are MOVE. Two points give
            // DOWN then UP. One point gives only DOWN, because i == 0 is tested first, so the
            // gesture never ends.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + points[i][0], at[1] + points[i][1], 0);
            root.dispatchTouchEvent(event);
            // Each event is dispatched synchronously and then returned to the MotionEvent pool.
            event.recycle();
        }
        idle();
    }

    static float[] p(float x, float y) {
        return new float[]{x, y};
    }

    /** The background colour picked in the pad's colour dialog (background menu, Color, OK). */
    static void pickBackground(PaintPadActivity pad, int progress) {
        // The background menu must be visible before its Color row is clicked. The assertion
        // catches a toggle that closed it instead.
        click(pad, R.id.rb_bg_select_paintpad);
        assertTrue(pad.findViewById(R.id.ll_bg_menu_list_paintpad).isShown());
        click(pad, R.id.rl_bg_color_paintpad);
        Dialog dialog = latestDialog();
        ((SeekBar) dialog.findViewById(R.id.cpsb_color_picker_seekbar_dialog)).setProgress(progress);
        dialog.findViewById(R.id.btn_ok_dialog).performClick();
        idle();
    }

    static int pixel(PaintPadActivity pad, int x, int y) {
        // The snapshot is a bitmap of the paint view, so x and y use the same pixels that stroke()
        // takes.
        return pad.paintView.getSnapShoot().getPixel(x, y);
    }

    @Test
    public void drawingOnRed_savedIntoEditorProject_draftListedReopenedDeleted() throws Exception {
        // A project in the type-3 video folder with one green JPEG clip, added at index 0.
        MediaDatabase db = new MediaDatabase(MediaPaths.getVideoDirByType(3), FourVideoApplication.getThumbnailPath());
        assertEquals(0, db.addClip(EditorJobTest.jpeg("IMG_1.jpg", Color.GREEN)));
        EditorActivity editor = EditorJobTest.open(EditorJobTest.chooserIntent(db));

        // The editor's add button opens the clip menu; its draw entry starts the pad for request 5.
        EditorJobTest.pause(editor);
        click(editor, R.id.bt_add_img);
        assertTrue(editor.selectClipsPopup.isShowing());
        editor.selectClipsPopup.getContentView().findViewById(R.id.rl_paint_clips_editor).performClick();
        idle();
        // The pad is not launched by the editor's click. Its request is read back, and the pad is
        // built from that intent below.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals(PaintPadActivity.class.getName(), started.intent.getComponent().getClassName());
        // clips_number carries the editor's current clip count, which is 1 here.
        assertEquals(1, started.intent.getIntExtra("clips_number", -1));

        PaintPadActivity pad = openPad(started.intent, true);
        // The canvas is as wide as the screen, and the saved PNG below is side by side, so the
        // drawing area is square.
        int side = pad.paintView.getWidth();
        assertEquals(pad.screenWidth, side);
        assertFalse(pad.findViewById(R.id.rb_undo_paintpad).isEnabled());

        // Red background; a blue pen 20 px wide (colour picker and pen size panels).
        pickBackground(pad, 256);
        // A colour tried and cancelled is not the one that a later OK, slider untouched, applies.
        click(pad, R.id.rb_bg_select_paintpad);
        click(pad, R.id.rl_bg_color_paintpad);
        ((SeekBar) latestDialog().findViewById(R.id.cpsb_color_picker_seekbar_dialog)).setProgress(5 * 256);
        latestDialog().findViewById(R.id.btn_cancel_dialog).performClick();
        click(pad, R.id.rb_bg_select_paintpad);
        click(pad, R.id.rl_bg_color_paintpad);
        // OK with the slider untouched after a cancelled try. The next assertion shows the
        // cancelled blue was not applied and red stays.
        latestDialog().findViewById(R.id.btn_ok_dialog).performClick();
        idle();
        assertEquals(Color.RED, pad.paintView.getBackGroundColor());
        click(pad, R.id.rb_color_select_paintpad);
        assertTrue(pad.findViewById(R.id.rl_color_picker).isShown());
        // This is the pad's own pen colour bar, not the dialog's. 5 * 256 yields blue, as the
        // new-colour panel shows.
        pad.colorSeekBar.setProgress(5 * 256);
        assertEquals(Color.BLUE, pad.newColorPanel.getColor());
        click(pad, R.id.rb_pen_size_paintpad);
        assertTrue(pad.findViewById(R.id.ll_setpenlayout).isShown());
        ((SeekBar) pad.findViewById(R.id.sb_penSizeSeekBar)).setProgress(20);

        // Two strokes: a touch on the canvas closes the open panel and draws.
        stroke(pad, p(20, 40), p(side / 2f, 40), p(side - 20, 40));
        // The first stroke's touch has closed the pen size panel as well as drawing.
        assertFalse(pad.findViewById(R.id.ll_setpenlayout).isShown());
        stroke(pad, p(40, 20), p(40, 60), p(40, 120));
        assertTrue(pad.findViewById(R.id.rb_undo_paintpad).isEnabled());
        // The pen is 20 px wide, so it reaches 10 px each side of a stroke. (side/2, 40) lies on
        // the horizontal stroke and (40, 100) on the vertical one from y 20 to 120. (side/2, 100)
        // is 60 px below the first stroke, so it stays red.
        assertEquals(Color.BLUE, pixel(pad, side / 2, 40));
        assertEquals(Color.BLUE, pixel(pad, 40, 100));
        assertEquals(Color.RED, pixel(pad, side / 2, 100));

        // Save: the drawing becomes a PNG clip handed back to the editor with result 5.
        click(pad, R.id.ib_save_paintpad);
        // Saving finishes the pad asynchronously, so the test polls until it is finishing.
        await(pad::isFinishing);
        // The result code is 5, the same as the request code, rather than RESULT_OK.
        assertEquals(5, shadowOf(pad).getResultCode());
        Intent result = shadowOf(pad).getResultIntent();
        // The returned database holds only the new drawing, one PNG clip, not the editor's whole
        // project.
        MediaDatabase drawn = (MediaDatabase) result.getSerializableExtra("serializableImgData");
        assertEquals(1, drawn.getClipArray().size());
        String png = drawn.getClip(0).path;
        assertTrue(png.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(png);
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(side / 2, 40));
        assertEquals(Color.RED, saved.getPixel(side / 2, 100));

        // The result is delivered against the editor's original request. The editor appends the
        // PNG after the green clip at index 1 and its strip shows two items.
        shadowOf(editor).receiveResult(started.intent, 5, result);
        idle();
        assertEquals(2, editor.mediaDatabase.getClipArray().size());
        assertEquals(png, editor.mediaDatabase.getClip(1).path);
        assertEquals(2, editor.clipListView.getAdapter().getCount());

        // The pad kept a draft; a new pad lists it (New draft, Drafts) and reopens it.
        PaintPadActivity pad2 = openPad(editorIntent(2), false);
        click(pad2, R.id.rb_new_draft_paintpad);
        assertTrue(pad2.findViewById(R.id.ll_new_draft_paintpad).isShown());
        click(pad2, R.id.rl_draft_paintpad);
        ShadowActivity.IntentForResult toDrafts = shadowOf(pad2).getNextStartedActivityForResult();
        // The drafts screen is requested with code 3 and built here from that request.
        assertEquals(3, toDrafts.requestCode);
        PaintDraftActivity drafts = Robolectric.buildActivity(PaintDraftActivity.class, toDrafts.intent).setup().get();
        GridView grid = drafts.findViewById(R.id.gv_paintdraft);
        // Drafts load in the background. Exactly one is expected, the draft the first pad kept
        // when it saved.
        await(() -> grid.getChildCount() == 1 && drafts.loadingBar.getVisibility() == View.GONE);
        // Clicking a draft finishes the list with RESULT_OK. Passing its result intent to the pad
        // restores both the red background and the blue strokes at the same pixels.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(drafts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(drafts).getResultCode());
        shadowOf(pad2).receiveResult(toDrafts.intent, Activity.RESULT_OK, shadowOf(drafts).getResultIntent());
        idle();
        assertEquals(Color.RED, pad2.paintView.getBackGroundColor());
        assertEquals(Color.BLUE, pixel(pad2, side / 2, 40));
        assertEquals(Color.RED, pixel(pad2, side / 2, 100));

        // Long press selects a draft; the delete button and its dialog remove it with its files.
        PaintDraftActivity drafts2 = Robolectric.buildActivity(PaintDraftActivity.class).setup().get();
        GridView grid2 = drafts2.findViewById(R.id.gv_paintdraft);
        await(() -> grid2.getChildCount() == 1);
        PaintDraftEntity draft = drafts2.drafts.get(0);
        View item = grid2.getChildAt(0);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        View root = drafts2.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // A long press is made by hand: DOWN 5 px inside the item, the looper advanced one second,
        // then UP at the same point.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        idle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        idle();
        assertEquals(View.VISIBLE, drafts2.findViewById(R.id.ib_delete_paintdraft).getVisibility());
        click(drafts2, R.id.ib_delete_paintdraft);
        latestDialog().findViewById(R.id.btn_ok_dialog_paintpadstyle).performClick();
        idle();
        // Deleting removes the draft entry and its three files. The PNG clip handed to the editor
        // stays on disk.
        assertEquals(0, grid2.getAdapter().getCount());
        assertFalse(new File(draft.getPaintDraftPath()).exists());
        assertFalse(new File(draft.getFroegroundPciturePath()).exists());
        assertFalse(new File(draft.getThumbnailPciturePath()).exists());
        assertTrue(new File(png).exists());
        assertTrue(FourVideoApplication.getInstance().getPaintDraftHandler().getPaintDraftAllFilesName(true).isEmpty());
    }

    @Test
    public void undoRedoAndEraser_removeAndRestoreStrokes() {
        PaintPadActivity pad = openPad(editorIntent(0), true);
        RadioButton undo = pad.findViewById(R.id.rb_undo_paintpad);
        RadioButton redo = pad.findViewById(R.id.rb_redo_paintpad);
        // The background before drawing is read from the pad rather than assumed, and every later
        // check compares against it.
        int white = pixel(pad, 100, 100);
        // No pen panel has been opened, so the stroke uses the pad's default pen.
        stroke(pad, p(20, 100), p(100, 100), p(200, 100));
        int ink = pixel(pad, 100, 100);
        assertTrue(ink != white);

        // The eraser (a wide stroke across the line) clears it down to the background.
        click(pad, R.id.rb_eraser_size_paintpad);
        assertTrue(pad.findViewById(R.id.ll_seteraserlayout).isShown());
        ((SeekBar) pad.findViewById(R.id.sb_eraserSizeSeekBar)).setProgress(60);
        // The eraser is 60 px wide, and the vertical eraser stroke at x = 100 clears (100, 100).
        // (180, 100) is 80 px away, so it keeps the ink.
        stroke(pad, p(100, 40), p(100, 100), p(100, 160));
        assertEquals(white, pixel(pad, 100, 100));
        assertEquals(ink, pixel(pad, 180, 100));

        // Undo brings the line back, redo erases it again; each button follows its history.
        click(pad, R.id.rb_undo_paintpad);
        assertEquals(ink, pixel(pad, 100, 100));
        assertTrue(undo.isEnabled() && redo.isEnabled());
        click(pad, R.id.rb_redo_paintpad);
        assertEquals(white, pixel(pad, 100, 100));
        assertFalse(redo.isEnabled());
        // Two more undos remove the eraser again and then the line. Nothing is left to undo, and
        // two steps can be redone.
        click(pad, R.id.rb_undo_paintpad);
        click(pad, R.id.rb_undo_paintpad);
        assertEquals(white, pixel(pad, 180, 100));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        // The pen panel leaves eraser mode; a new stroke ends the redo chain.
        click(pad, R.id.rb_pen_size_paintpad);
        // Opening the pen panel left eraser mode, so this stroke draws ink. A new stroke clears
        // the redo history.
        stroke(pad, p(20, 40), p(200, 40));
        assertEquals(ink, pixel(pad, 100, 40));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void exitDialog_keepsTheDrawingAsDraftOnly_andAnEmptyPadSavesNothing() throws Exception {
        PaintPadActivity pad = openPad(editorIntent(0), true);
        // Nothing drawn and no clips: save only says so and the pad stays.
        click(pad, R.id.ib_save_paintpad);
        assertEquals(pad.getString(R.string.paintpad_no_operation), ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        // Back asks first; cancel stays on the pad.
        stroke(pad, p(20, 100), p(200, 100));
        // Back is sent as a key down and up pair. The pad answers with the exit dialog instead of
        // finishing.
        back(pad);
        Dialog exit = latestDialog();
        assertEquals(pad.getString(R.string.confirm_exit_editor),
                ((TextView) exit.findViewById(R.id.textView2)).getText().toString());
        exit.findViewById(R.id.bt_dialog_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(pad.isFinishing());

        // OK keeps the drawing as a draft only: no clip for the editor, no PNG in the pad folder.
        back(pad);
        // OK finishes the pad with RESULT_CANCELED after keeping exactly one draft. The pad's PNG
        // folder stays empty.
        latestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        EditorJobTest.await(pad::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        assertEquals(1, new PaintDraftHandler().getPaintDraftAllFilesName(true).size());
        String[] pngs = new File(pad.getPaintPadDir()).list();
        assertEquals(0, pngs.length);

        // An untouched pad leaves through the same dialog without a draft.
        PaintPadActivity empty = openPad(editorIntent(0), false);
        back(empty);
        latestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(1, new PaintDraftHandler().getPaintDraftAllFilesName(true).size());
    }

    @Test
    public void cameraAndGalleryBackgrounds_newPadKeepsEachDrawing_clipLimitHoldsTheLast() throws Exception {
        // A high clip count, so the save after the gallery picture hits the clip limit.
        PaintPadActivity pad = openPad(editorIntent(99), true);
        int side = pad.paintView.getWidth();

        // Camera photo, cropped square, as the background.
        click(pad, R.id.rb_bg_select_paintpad);
        click(pad, R.id.rl_take_photo_paintpad);
        ShadowActivity.IntentForResult camera = shadowOf(pad).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera. It writes an 80x60 yellow PNG to the requested output URI and
        // returns OK with no data, so the pad has to read the photo from its own output URI.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(photo, Color.YELLOW, 80, 60);
        shadowOf(pad).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The crop must receive the 80 px wide photo. The crop answer is a yellow square as wide
        // as the screen.
        cropTo(pad, 80, Color.YELLOW);
        assertEquals(Color.YELLOW, pixel(pad, side / 2, side / 2));

        // "New" offers to keep the drawing: OK saves it as a clip of the works strip and clears the pad.
        stroke(pad, p(20, 100), p(200, 100));
        click(pad, R.id.rb_new_draft_paintpad);
        // New asks whether to keep the drawing. OK saves it into the pad's own database, enables
        // the works button and shows the history strip. It also clears the undo history.
        click(pad, R.id.rl_new_paintpad);
        latestDialog().findViewById(R.id.btn_ok_dialog_paintpadstyle).performClick();
        EditorJobTest.await(() -> pad.mediaDatabase.getClipArray().size() == 1);
        assertTrue(pad.worksButton.isEnabled());
        assertTrue(pad.historyList.isShown());
        assertFalse(pad.findViewById(R.id.rb_undo_paintpad).isEnabled());
        Bitmap first = BitmapFactory.decodeFile(pad.mediaDatabase.getClip(0).path);
        assertEquals(Color.YELLOW, first.getPixel(side / 2, side / 2));

        // Gallery picture, cropped, as the next background; its save goes past the clip limit.
        click(pad, R.id.rb_bg_select_paintpad);
        click(pad, R.id.rl_bg_select_picture_paintpad);
        ShadowActivity.IntentForResult pick = shadowOf(pad).getNextStartedActivityForResult();
        // The gallery pick has request code 6. Its answer is a file URI to a cyan JPEG, and the
        // crop step expects it to be 64 px wide.
        assertEquals(6, pick.requestCode);
        Uri picked = Uri.fromFile(new File(EditorJobTest.jpeg("IMG_2.jpg", Color.CYAN)));
        shadowOf(pad).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropTo(pad, 64, Color.CYAN);
        stroke(pad, p(20, 100), p(200, 100));
        // This save goes past the clip limit. It only toasts and keeps the pad open, but the
        // drawing is kept as a second draft.
        click(pad, R.id.ib_save_paintpad);
        EditorJobTest.await(() -> pad.getString(R.string.exceed_cliplimit).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pad.isFinishing());
        assertEquals(2, new PaintDraftHandler().getPaintDraftAllFilesName(true).size());

        // Saving again hands the kept clip to the editor.
        click(pad, R.id.ib_save_paintpad);
        assertTrue(pad.isFinishing());
        assertEquals(5, shadowOf(pad).getResultCode());
        MediaDatabase drawn = (MediaDatabase) shadowOf(pad).getResultIntent().getSerializableExtra("serializableImgData");
        assertEquals(1, drawn.getClipArray().size());

        // The draft on the photo reopens with its photo behind the stroke, and saves with it.
        PaintPadActivity again = openPad(editorIntent(0), false);
        click(again, R.id.rb_new_draft_paintpad);
        click(again, R.id.rl_draft_paintpad);
        ShadowActivity.IntentForResult toDrafts = shadowOf(again).getNextStartedActivityForResult();
        PaintDraftActivity list = Robolectric.buildActivity(PaintDraftActivity.class, toDrafts.intent).setup().get();
        GridView grid = list.findViewById(R.id.gv_paintdraft);
        await(() -> grid.getChildCount() == 2);
        // The two drafts are told apart by whether the background picture path ends in .png. The
        // one that does is taken as the photo draft.
        int onPhoto = list.drafts.get(0).getBackgroundPicturePath().endsWith(".png") ? 0 : 1;
        grid.performItemClick(grid.getChildAt(onPhoto), onPhoto, onPhoto);
        shadowOf(again).receiveResult(toDrafts.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
        // The reopened draft has the yellow photo behind it and its stroke at y = 100 in a colour
        // other than yellow. The saved clip must keep both.
        assertEquals(Color.YELLOW, pixel(again, side / 2, side / 2));
        int ink = pixel(again, 100, 100);
        assertTrue(ink != Color.YELLOW);
        click(again, R.id.ib_save_paintpad);
        await(again::isFinishing);
        drawn = (MediaDatabase) shadowOf(again).getResultIntent().getSerializableExtra("serializableImgData");
        Bitmap reopened = BitmapFactory.decodeFile(drawn.getClip(0).path);
        assertEquals(Color.YELLOW, reopened.getPixel(side / 2, side / 2));
        assertEquals(ink, reopened.getPixel(100, 100));
    }

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Writes a solid-colour PNG through the content resolver, so content and file URIs both work.
     */
    static void writePicture(Uri uri, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Answers the pad's crop request for a picture that wide as the crop screen does: a square picture at its output. */
    static void cropTo(PaintPadActivity pad, int pictureWidth, int color) throws Exception {
        // The crop request has code 4, and its data URI must point at the picture just chosen.
        // outputX must equal the screen width. The square written at EXTRA_OUTPUT is returned with
        // an empty OK intent.
        ShadowActivity.IntentForResult crop = shadowOf(pad).getNextStartedActivityForResult();
        assertEquals(4, crop.requestCode);
        try (InputStream in = pad.getContentResolver().openInputStream(crop.intent.getData())) {
            assertEquals(pictureWidth, BitmapFactory.decodeStream(in).getWidth());
        }
        int side = crop.intent.getIntExtra("outputX", 0);
        assertEquals(pad.screenWidth, side);
        writePicture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), color, side, side);
        shadowOf(pad).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
    }
}
