/*
 * Hosts a square drawing canvas as wide as the screen, with panels for pen colour, pen size,
 * eraser size, background choice, new drafts and a strip of saved clips. Toolbar clicks go through
 * onClick to show* methods; each one either reveals its own panel and hides the rest, or closes
 * every panel if its panel is already showing. Backgrounds come from the camera or a picked image
 * and pass through a system crop step (requests 5 and 6 lead to 4). Request 3 restores a saved
 * draft and request 1 loads a foreground image. Seek-bar positions are read from the
 * "paintpad_info" preferences at startup and written back on save. Saving either starts a
 * background draft save or hands the media database to EditorActivity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;
import com.obrotix.videoshow.videoslide.common.FileCopier;
import com.obrotix.videoshow.videoslide.common.PaintConstants;
import com.obrotix.videoshow.videoslide.common.StringUtils;
import com.obrotix.videoshow.videoslide.common.UriUtils;
import com.obrotix.videoshow.videoslide.paintviews.ColorPickerPanelView;
import com.obrotix.videoshow.videoslide.paintviews.ColorPickerSeekBar;
import com.obrotix.videoshow.videoslide.paintviews.EraserSizeView;
import com.obrotix.videoshow.videoslide.paintviews.PaintView;
import com.obrotix.videoshow.videoslide.paintviews.PenSizeView;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.PaintDraftEntity;
import org.dradelor.videoeditor.database.PaintDraftHandler;

public class PaintPadActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // Declare the views
    PaintView paintView = null;
    private LinearLayout paintViewLayout = null;

    private RadioButton undoButton, redoButton, bgSelectButton;

    private RadioGroup btnListGroup;

    // Views of drawing
    private RadioButton colorSelectButton, penSizeButton, eraserSizeButton;
    private LinearLayout menuListLayout, newDraftLayout, penSizeLayout,
            eraserSizeLayout;
    private RelativeLayout colorPickerLayout;
    private RelativeLayout penSizeShowLayout, eraserSizeShowLayout;

    // Views of background selection
    private RelativeLayout selectPictureLayout, takePhotoLayout, bgColorLayout;

    private RelativeLayout newPaintLayout, draftLayout;
    // The current painter type
    private int painterType = 1;

    /**
     * Display width in pixels, set in onCreate before initViews. It sizes both sides of the canvas
     * and the crop output, and a sixth of it sets the background menu width: 1080 gives a
     * 1080x1080 canvas and a 180-pixel menu.
     */
    int screenWidth;

    /**
     * Starting values only; initPenSize and initEraserSize replace penSize and eraserSize with the
     * saved seek-bar progress.
     */
    int penSize = 12;
    int eraserSize = 40;
    int penColor = PaintConstants.DEFAULT_COLOR;
    int eraserColor = PaintConstants.DEFAULT_COLOR;
    /**
     * Starts as the literal "transparent". createCropOutputUri replaces it with the crop target
     * path before the crop runs, and a restored draft sets it back to "transparent" or to the
     * draft's picture path.
     */
    String bgPath = "transparent";
    /**
     * Set to 1 when a cropped image becomes the background and to 2 when a draft's background
     * picture is restored.
     */
    int bgType = 1;

    /**
     * paintDraftDir comes from PaintDraftHandler in onCreate; tempDirPath is that directory plus
     * "Temp/".
     */
    private String paintDraftDir, tempFilePath, tempDirPath;
    private File tempFile, bgFile;
    /**
     * Holds the last URI made by either createCropOutputUri or createCameraOutputUri. Request 4
     * decodes whatever it holds when the crop returns.
     */
    private Uri outputUri;

    /**
     * Kept apart from outputUri because cropImage calls createCropOutputUri, which overwrites
     * outputUri while the camera image is still the crop input.
     */
    private Uri cameraUri;

    SeekBar eraserSizeSeekBar, penSizeSeekBar;
    private PenSizeView penSizeView;
    private EraserSizeView eraserSizeView;

    private RadioButton newDraftButton;
    RadioButton worksButton;
    private TextView closeText;
    private RadioGroup worksDraftGroup;
    private ImageButton saveButton;
    /**
     * Built in initHistory. In saveAndExit, an empty clip array with no drawing changes leads to a
     * toast instead of the editor.
     */
    MediaDatabase mediaDatabase = null;
    HorizontalListView historyList;
    ClipAdapter historyAdapter;
    private ColorPickerPanelView oldColorPanel;
    ColorPickerSeekBar colorSeekBar;
    ColorPickerPanelView newColorPanel;
    /**
     * Taken from the "clips_number" intent extra, 0 when absent.
     */
    int clipsNumber = 0;
    /**
     * Chooses between starting EditorActivity and returning result code 5 to the caller in
     * saveAndExit.
     */
    boolean fromMainActivity;
    /**
     * Set once a draft is restored (request 3). It sends saveAndExit down the draft-save path even
     * when the canvas has no undo or redo history.
     */
    boolean draftLoaded = false;

    /**
     * Judge whether they should enable or disable the undo and redo buttons now
     */
    final void updateUndoRedoButtons() {
        // Each direction is checked on its own, so after one undo on a two-step history both
        // buttons end up enabled.
        if (paintView.canUndo()) {
            enableUndoButton();
        } else {
            disableUndoButton();
        }
        if (paintView.canRedo()) {
            enableRedoButton();
        } else {
            disableRedoButton();
        }
    }

    private void enableRedoButton() {
        redoButton.setEnabled(true);
    }

    private void disableUndoButton() {
        undoButton.setEnabled(false);
    }

    private void showPenSizePanel() {
        // The painter type is set before the toggle test, so pressing the button to close the
        // panel also puts the view back on painterType.
        paintView.setCurrentPainterType(painterType);
        if (this.penSizeLayout.isShown()) {
            hideAllPanels();
        } else {
            // The preview is refreshed from the view's current pen size so it matches the last
            // seek-bar change.
            penSizeView.setAttributes(paintView.getPenSize(), PaintConstants.PEN_MODE,
                    painterType);
            colorPickerLayout.setVisibility(View.INVISIBLE);
            penSizeLayout.setVisibility(View.VISIBLE);
            menuListLayout.setVisibility(View.INVISIBLE);
            eraserSizeLayout.setVisibility(View.INVISIBLE);
            newDraftLayout.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.INVISIBLE);
            worksDraftGroup.clearCheck();
        }
    }

    final void hideAllPanels() {
        // Both radio groups are cleared as well as the panels, so no toolbar button stays checked
        // once everything is closed.
        btnListGroup.clearCheck();
        worksDraftGroup.clearCheck();
        this.menuListLayout.setVisibility(View.INVISIBLE);
        this.penSizeLayout.setVisibility(View.INVISIBLE);
        this.eraserSizeLayout.setVisibility(View.INVISIBLE);
        this.colorPickerLayout.setVisibility(View.INVISIBLE);
        this.newDraftLayout.setVisibility(View.INVISIBLE);
        this.historyList.setVisibility(View.INVISIBLE);
    }

    private void showEraserSizePanel() {
        if (eraserSizeLayout.isShown()) {
            hideAllPanels();
        } else {
            this.menuListLayout.setVisibility(View.INVISIBLE);
            this.colorPickerLayout.setVisibility(View.INVISIBLE);
            this.penSizeLayout.setVisibility(View.INVISIBLE);
            this.eraserSizeLayout.setVisibility(View.VISIBLE);
            newDraftLayout.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.INVISIBLE);
            worksDraftGroup.clearCheck();
        }
        // Runs outside the if, so the view switches to painter type 2 whether this call opens or
        // closes the eraser panel.
        paintView.setCurrentPainterType(2);
    }

    private void saveAndExit() {

        hideAllPanels();
        // Saving needs mounted external storage; otherwise a toast is shown and the screen stays
        // open.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(getResources().getString(R.string.error_sd),
                    -1, 1);
            return;
        }

        // Any drawing history, or a loaded draft, means there is work to keep. The three seek-bar
        // positions are stored, and a draft save with code 1 is started. The method then returns
        // without finishing, leaving what follows to the code that handles that save.
        if (paintView.canUndo() || paintView.canRedo() || draftLoaded) {

            SharedPreferences sp = getSharedPreferences(
                    "paintpad_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("penColorProgress",
                    colorSeekBar.getProgress());

            editor.putInt("penSizeProgress",
                    penSizeSeekBar.getProgress());

            editor.putInt("eraserSizeProgress",
                    eraserSizeSeekBar.getProgress());

            // commit writes synchronously, so initColorPicker, initPenSize and initEraserSize read
            // these values the next time the screen opens.
            editor.commit();
            ToastUtil.show(
                    getResources().getString(R.string.paintdraft_saving),
                    -1, 0);
            saveDraft(1);
            return;
        }
        // With nothing drawn and no clips in the database there is nothing to pass on, so only a
        // toast is shown.
        if (mediaDatabase.getClipArray().size() == 0) {
            ToastUtil.show(
                    getResources().getString(R.string.paintpad_no_operation),
                    -1, 1);
        } else {
            Intent intent = new Intent(PaintPadActivity.this,
                    EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializableImgData",
                    mediaDatabase);
            intent.putExtras(bundle);
            // When opened from another screen, the database goes back to the caller as result code
            // 5. When opened from the main screen, the editor is started directly.
            if (!fromMainActivity) {
                setResult(5,
                        intent);
            } else {
                startActivity(intent);
            }
            // The same three positions are stored as in the draft branch, so the next session
            // starts with the same colour and sizes either way.
            SharedPreferences sp = getSharedPreferences(
                    "paintpad_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("penColorProgress",
                    colorSeekBar.getProgress());

            editor.putInt("penSizeProgress",
                    penSizeSeekBar.getProgress());

            editor.putInt("eraserSizeProgress",
                    eraserSizeSeekBar.getProgress());

            editor.commit();

            com.umeng.analytics.MobclickAgent.onEvent(PaintPadActivity.this,
                    "SUCCESS_SAVE_DRAW_INTO_EDITOR");
            finish();
        }
    }

    final String getPaintPadDir() {
        // The directory under DCIM is created on demand. If mkdirs fails only a toast is shown,
        // and the path is returned either way.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/VideoFR/PaintPad/";
        File paintPad = new File(path);
        if (!paintPad.exists()) {
            if (!paintPad.mkdirs()) {
                ToastUtil.show(getResources().getString(R.string.error_sd),
                        -1, 1);
            }
        }
        return path;
    }

    final void enableUndoButton() {
        undoButton.setEnabled(true);
    }

    final void disableRedoButton() {
        redoButton.setEnabled(false);
    }

    private void showExitDialog() {
        // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflaterDl = (LayoutInflater) getSystemService("layout_inflater");
        View layout = inflaterDl.inflate(R.layout.dialog_exit, null);
        final Dialog dialog = new Dialog(PaintPadActivity.this,
                R.style.Transparent);
        dialog.setContentView(layout);

        TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
        textView1.setText(R.string.editor_exit_title);

        TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
        textView2.setText(R.string.confirm_exit_editor);

        ImageButton btn_dialog_ok = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_ok);
        // What confirm and cancel do is left to the two listener classes; each one gets this
        // activity and the dialog instance.
        btn_dialog_ok.setOnClickListener(new PaintPadSaveClickListener(
                PaintPadActivity.this, dialog));

        ImageButton btn_dialog_cancel = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_cancel);
        btn_dialog_cancel.setOnClickListener(new PaintPadDialogDismissListener(
                PaintPadActivity.this, dialog));

        dialog.show();
    }

    /**
     * Created during field initialization, before onCreate runs, from the activity reference.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new PaintSaveHandler(PaintPadActivity.this);

    /**
     * The message code is passed to DelayedMessageRunnable, which runs on its own thread so the
     * save does not block the UI thread.
     */
    void saveDraft(int what) {
        // Each call starts a new thread, so two quick saves run on two separate threads.
        new Thread(new DelayedMessageRunnable(PaintPadActivity.this,
                what)).start();
    }

    private void cropImage(Uri inputUri) {
        // Asks the system crop activity for a 1:1 crop scaled to screenWidth on each side. The
        // result is written to a file URI instead of being returned as data, and the activity
        // comes back as request 4.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        // Making the output URI also sets bgPath and bgFile, so they point at the crop target
        // before the crop finishes.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropOutputUri(inputUri));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", screenWidth);
        intent.putExtra("outputY", screenWidth);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent,
                4);
    }

    private Uri createCropOutputUri(Uri inputUri) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(paintDraftDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The name is "bg", a 14-digit timestamp and the source extension: a source "pic.jpg"
            // gives "bg<timestamp>.jpg".
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeFlag = s.format(new Date());

            // The path is taken from the URI itself first; if that gives nothing, the content
            // resolver is queried for it.
            String path = UriUtils.getFilePath(inputUri);
            String extension;

            if (StringUtils.isEmpty(path)) {
                path = UriUtils.queryFilePath(PaintPadActivity.this,
                        inputUri);
            }
            extension = FileCopier.getExtension(path);

            // Falls back to "png" when no extension can be found, so the name still has a suffix.
            if (StringUtils.isEmpty(extension)) {
                extension = "png";
            }
            String fileName = "bg" + timeFlag + "." + extension;
            bgPath = paintDraftDir + fileName;
            bgFile = new File(bgPath);
            outputUri = Uri.fromFile(bgFile);
            return outputUri;
        } else {

            // With storage unmounted the crop intent gets a null output extra, and bgPath keeps
            // its previous value.
            return null;
        }

    }

    private Bitmap loadBitmap(Uri url) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            // A missing file is only logged and gives null. decodeStream can also return null for
            // data it cannot decode, and callers check for that.
            input = this.getContentResolver().openInputStream(url);
            bitmap = BitmapFactory.decodeStream(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void initViews() {
        // The order matters. The layout must exist before the paint view is added to it. The paint
        // view must exist before the callback, pen and eraser setup call into it. historyList,
        // which every show* method touches, is created last in initHistory.
        initPaintLayout();
        initRadioButtons();
        createPaintView();
        setPaintCallback();
        initColorPicker();
        initPenSize();
        initEraserSize();
        initBgButtons();
        initDraftButtons();
        initHistory();
    }

    /**
     * Reads the pen colour from the view and pushes the penSize field to both the preview and the
     * view. Callers must update penSize before calling.
     */
    final void applyPenSettings() {
        // Get current pen color from the paint view
        penColor = paintView.getPenColor();
        // Set current pen size on the view
        penSizeView.setAttributes(penSize, PaintConstants.PEN_MODE, painterType);
        // Set current paint pen size
        paintView.setPenSize(penSize);
    }

    /**
     * Pushes the eraserSize field to the eraser preview and the view; callers must update
     * eraserSize before calling.
     */
    final void applyEraserSettings() {
        // Set current eraser size on the view
        eraserSizeView.setAttributes(eraserSize, PaintConstants.ERASER_MODE,
                painterType);
        // Set eraser size on the paint
        paintView.setEraserSize(eraserSize);
    }

    /**
     * Initialize the view of the new draft
     */
    private void initDraftButtons() {
        newDraftLayout = (LinearLayout) findViewById(R.id.ll_new_draft_paintpad);
        newPaintLayout = (RelativeLayout) findViewById(R.id.rl_new_paintpad);
        draftLayout = (RelativeLayout) findViewById(R.id.rl_draft_paintpad);
        // Clicking new paint or draft hands the work to listener classes that receive this
        // activity.
        newPaintLayout.setOnClickListener(new PaintPadExitClickListener(
                PaintPadActivity.this));
        draftLayout.setOnClickListener(new PaintPadOpenDraftClickListener(
                PaintPadActivity.this));
    }

    /**
     * Initialize the views of the background menu
     */
    private void initBgButtons() {

        menuListLayout = (LinearLayout) findViewById(R.id.ll_bg_menu_list_paintpad);
        // The background menu is one-sixth of the screen wide and anchored to the bottom-right
        // corner.
        FrameLayout.LayoutParams menuListParams = new FrameLayout.LayoutParams(screenWidth / 6,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        menuListParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        menuListLayout.setLayoutParams(menuListParams);

        bgColorLayout = (RelativeLayout) findViewById(R.id.rl_bg_color_paintpad);
        takePhotoLayout = (RelativeLayout) findViewById(R.id.rl_take_photo_paintpad);
        selectPictureLayout = (RelativeLayout) findViewById(R.id.rl_bg_select_picture_paintpad);
        bgColorLayout
                .setOnClickListener(new PaintPadBgColorClickListener(PaintPadActivity.this));
        takePhotoLayout.setOnClickListener(new CameraBackgroundClickListener(
                PaintPadActivity.this));
        selectPictureLayout
                .setOnClickListener(new PictureBackgroundClickListener(
                        PaintPadActivity.this));
    }

    private void setPaintCallback() {
        paintView.setCallBack(new PaintPadCallbacks(PaintPadActivity.this));
    }

    private void createPaintView() {
        // Both canvas sides use the screen width, so the canvas is always square.
        paintView = new PaintView(this, screenWidth, screenWidth);
        paintViewLayout.addView(paintView);
        paintView.setBackGroundColor(getResources().getColor(
                R.color.paintpad_view_bg));
    }

    private void initPaintLayout() {
        paintViewLayout = (LinearLayout) this
                .findViewById(R.id.paintViewLayout);
        // The container is given the same square size, so the canvas fills it exactly.
        LinearLayout.LayoutParams paintViewLayoutParam = new LinearLayout.LayoutParams(screenWidth,
                screenWidth);
        paintViewLayout.setLayoutParams(paintViewLayoutParam);
    }

    private void switchFromFillPainter() {
        // Only type 2 is replaced; any other current painter type is left as it is.
        if (paintView.getCurrentPainter() == 2) {
            paintView.setCurrentPainterType(painterType);
        }
    }

    private void initRadioButtons() {
        findRadioButtons();
        initClickListeners();
    }

    private void findRadioButtons() {

        closeText = (TextView) findViewById(R.id.tv_close_paintpad);
        saveButton = (ImageButton) findViewById(R.id.ib_save_paintpad);

        worksDraftGroup = (RadioGroup) findViewById(R.id.rg_works_draft_paintpad);
        worksButton = (RadioButton) findViewById(R.id.rb_works_paintpad);

        newDraftButton = (RadioButton) findViewById(R.id.rb_new_draft_paintpad);

        btnListGroup = (RadioGroup) this.findViewById(R.id.rg_btnlist_paintpad);
        colorSelectButton = (RadioButton) this
                .findViewById(R.id.rb_color_select_paintpad);
        penSizeButton = (RadioButton) this
                .findViewById(R.id.rb_pen_size_paintpad);
        eraserSizeButton = (RadioButton) this
                .findViewById(R.id.rb_eraser_size_paintpad);
        undoButton = (RadioButton) this.findViewById(R.id.rb_undo_paintpad);
        redoButton = (RadioButton) this.findViewById(R.id.rb_redo_paintpad);
        bgSelectButton = (RadioButton) this
                .findViewById(R.id.rb_bg_select_paintpad);
    }

    private void initClickListeners() {

        // History is empty at startup, so undo and redo begin disabled; updateUndoRedoButtons
        // enables them later. The works button also starts disabled.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        worksButton.setEnabled(false);

        colorSelectButton.setOnClickListener(this);
        penSizeButton.setOnClickListener(this);
        eraserSizeButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        bgSelectButton.setOnClickListener(this);

        worksButton.setOnClickListener(this);
        newDraftButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    private void showBgPicker() {
        // Logs the current background colour each time the picker button is pressed.
        Log.e("aaa", ""+paintView.getBackGroundColor());
        if (this.menuListLayout.isShown()) {
            hideAllPanels();
        } else {
            com.umeng.analytics.MobclickAgent
                    .onEvent(PaintPadActivity.this,
                            "CLICK_PAINTPAD_BACKGROUND_PICKER");

            // An analytics event is sent only when the menu opens, not when a second tap closes
            // it.
            this.menuListLayout.setVisibility(View.VISIBLE);
            this.colorPickerLayout.setVisibility(View.INVISIBLE);
            this.penSizeLayout.setVisibility(View.INVISIBLE);
            this.eraserSizeLayout.setVisibility(View.INVISIBLE);
            newDraftLayout.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.INVISIBLE);
            worksDraftGroup.clearCheck();
        }
    }

    private void showNewDraftPanel() {
        if (this.newDraftLayout.isShown()) {
            hideAllPanels();
        } else {
            this.newDraftLayout.setVisibility(View.VISIBLE);
            this.menuListLayout.setVisibility(View.INVISIBLE);
            this.colorPickerLayout.setVisibility(View.INVISIBLE);
            this.penSizeLayout.setVisibility(View.INVISIBLE);
            this.eraserSizeLayout.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.INVISIBLE);
            // Clears the tool group so no tool button stays checked while the new-draft panel is
            // showing.
            btnListGroup.clearCheck();
            com.umeng.analytics.MobclickAgent.onEvent(PaintPadActivity.this,
                    "CLICK_NEW_DRAFT_PAINTPAD");
        }
    }

    private void showWorksPanel() {
        // The tool group is cleared before the toggle test, so even closing the works strip leaves
        // no tool button checked.
        btnListGroup.clearCheck();
        if (this.historyList.isShown()) {
            hideAllPanels();
        } else {
            this.historyList.setVisibility(View.VISIBLE);
            this.menuListLayout.setVisibility(View.INVISIBLE);
            this.colorPickerLayout.setVisibility(View.INVISIBLE);
            this.penSizeLayout.setVisibility(View.INVISIBLE);
            this.eraserSizeLayout.setVisibility(View.INVISIBLE);
            newDraftLayout.setVisibility(View.INVISIBLE);
            btnListGroup.clearCheck();
        }
    }

    final void takePhoto() {
        // The camera writes to the temp file; the result comes back as request 5 and is then sent
        // to the crop step.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri photoUri = createCameraOutputUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent,
                5);
    }

    private Uri createCameraOutputUri() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File tempDir = new File(tempDirPath);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            // The name is fixed at temp.png, so each new photo overwrites the last one.
            tempFilePath = tempDirPath + "temp.png";

            tempFile = new File(tempFilePath);
            outputUri = Uri.fromFile(tempFile);
            cameraUri = outputUri;
            return outputUri;
        } else {
            ToastUtil.show(
                    getResources().getString(R.string.unvailable_sd),
                    -1, 1);
            return null;
        }

    }

    final void pickImage() {
        // Lets the user pick any openable image; the result comes back as request 6 and goes to
        // the crop step.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        startActivityForResult(
                Intent.createChooser(intent, "选择图片"),
                6);
    }

    private void showColorPicker() {
        if (this.colorPickerLayout.isShown()) {
            this.hideAllPanels();
        } else {
            com.umeng.analytics.MobclickAgent
                    .onEvent(PaintPadActivity.this,
                            "CLICK_PAINTPAD_PEN_COLOR_PICKER");
            // Switches the view off painter type 2 before the picker opens, so a new colour
            // applies to the normal painter.
            switchFromFillPainter();
            this.menuListLayout.setVisibility(View.INVISIBLE);
            this.colorPickerLayout.setVisibility(View.VISIBLE);
            // The old panel shows the view's current pen colour, next to the new panel, so the two
            // can be compared.
            oldColorPanel.setColor(paintView.getPenColor());
            this.penSizeLayout.setVisibility(View.INVISIBLE);
            this.eraserSizeLayout.setVisibility(View.INVISIBLE);
            newDraftLayout.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.INVISIBLE);
            worksDraftGroup.clearCheck();
        }
    }

    private void redo() {
        // Panels close first; the buttons are refreshed after the history changes, so their state
        // matches the new history.
        hideAllPanels();
        paintView.redo();
        updateUndoRedoButtons();
    }

    private void undo() {
        hideAllPanels();
        paintView.undo();
        updateUndoRedoButtons();
    }

    public void initColorPicker() {
        colorPickerLayout = (RelativeLayout) findViewById(R.id.rl_color_picker);
        oldColorPanel = (ColorPickerPanelView) findViewById(R.id.old_color_panel);
        newColorPanel = (ColorPickerPanelView) findViewById(R.id.new_color_panel);
        colorSeekBar = (ColorPickerSeekBar) findViewById(R.id.cpsb_color_picker_seekbar);
        colorSeekBar.setOnColorSeekbarChangeListener(new PenColorChangeListener(
                PaintPadActivity.this));
        SharedPreferences sp = this.getSharedPreferences(
                "paintpad_info", Context.MODE_PRIVATE);
        // Without a saved value the colour seek bar starts at a fixed default position.
        int progress = sp.getInt("penColorProgress",
                1386);
        colorSeekBar.setProgress(progress);
    }

    public void initHistory() {
        // The database uses the video directory for type 3 and the app thumbnail folder; the strip
        // shows its clips with deleting turned on.
        String path = MediaPaths.getVideoDirByType(3);
        String clipPathFolder = FourVideoApplication.getThumbnailPath();
        mediaDatabase = new MediaDatabase(path, clipPathFolder);
        historyList = (HorizontalListView) this
                .findViewById(R.id.horizontalListView_paintpad);

        historyAdapter = new ClipAdapter(PaintPadActivity.this, 0, historyList);
        historyList.setAdapter(historyAdapter);

        historyList.setMediaDB(mediaDatabase);
        historyList.setDelete(true);
        historyList
                .setDeleteListener(new PaintPadClipListener(PaintPadActivity.this));

        historyList
                .setOnItemLongClickListener(new PaintPadLongClickListener(PaintPadActivity.this));
    }

    public void initPenSize() {
        penSizeLayout = (LinearLayout) findViewById(R.id.ll_setpenlayout);
        penSizeShowLayout = (RelativeLayout) findViewById(R.id.ll_pensizeshowLayout);
        penSizeSeekBar = (SeekBar) findViewById(R.id.sb_penSizeSeekBar);
        SharedPreferences sp = this.getSharedPreferences(
                "paintpad_info", Context.MODE_PRIVATE);
        // The saved seek-bar progress is used directly as the pen size: a saved 20 gives a pen 20
        // units wide.
        penSize = sp.getInt("penSizeProgress",
                12);
        penSizeSeekBar.setProgress(penSize);
        penSizeSeekBar
                .setOnSeekBarChangeListener(new PaintPadWidthSeekListener(
                        PaintPadActivity.this));
        paintView.setPenSize(penSize);

        penSizeView = new PenSizeView(this);
        penSizeView.setAttributes(paintView.getPenSize(), PaintConstants.PEN_MODE,
                painterType);
        RelativeLayout.LayoutParams penShowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        penShowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        penSizeView.setLayoutParams(penShowParams);
        // The preview box is a fixed 530x196 pixels whatever the screen size, with the preview
        // centred inside it.
        LinearLayout.LayoutParams penSizeShowparams = new LinearLayout.LayoutParams(
                530, 196);
        penSizeShowparams.gravity = Gravity.CENTER;
        penSizeShowLayout.setLayoutParams(penSizeShowparams);
        penSizeShowLayout.addView(penSizeView);

    }

    public void initEraserSize() {
        eraserSizeLayout = (LinearLayout) findViewById(R.id.ll_seteraserlayout);
        eraserSizeShowLayout = (RelativeLayout) findViewById(R.id.ll_erasersizeshowLayout);
        eraserSizeSeekBar = (SeekBar) findViewById(R.id.sb_eraserSizeSeekBar);
        SharedPreferences sp = this.getSharedPreferences(
                "paintpad_info", Context.MODE_PRIVATE);
        // Same scheme as the pen: the saved progress is used directly as the eraser size, 40 when
        // nothing is saved.
        eraserSize = sp.getInt("eraserSizeProgress",
                40);
        eraserSizeSeekBar.setProgress(eraserSize);
        eraserSizeSeekBar
                .setOnSeekBarChangeListener(new PaintPadAlphaSeekListener(
                        PaintPadActivity.this));
        paintView.setEraserSize(eraserSize);
        eraserSizeView = new EraserSizeView(this);
        eraserSizeView.setAttributes(eraserSize, PaintConstants.ERASER_MODE,
                painterType);
        RelativeLayout.LayoutParams eraserShowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        eraserShowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        eraserSizeView.setLayoutParams(eraserShowParams);
        LinearLayout.LayoutParams eraserSizeShowparams = new LinearLayout.LayoutParams(
                530, 196);
        eraserSizeShowparams.gravity = Gravity.CENTER;
        eraserSizeShowLayout.setLayoutParams(eraserSizeShowparams);
        eraserSizeShowLayout.addView(eraserSizeView);
    }

    public void showDescriptionDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        View layout = inflater.inflate(R.layout.paintpad_description_dialog,
                null);
        final Dialog dialog = new Dialog(PaintPadActivity.this,
                R.style.Transparent);
        dialog.setContentView(layout);

        Button button_ok = (Button) dialog
                .findViewById(R.id.btn_paintpad_dialog_ok);
        button_ok
                .setOnClickListener(new PaintPadExitDismissListener(PaintPadActivity.this, dialog));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        // Only successful results are handled; a cancelled camera, picker or crop falls through to
        // the super call.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                // Two-pass decode. The first pass reads only the size; the second decodes with a
                // sample size. For a 4000x3000 image on a 1000x1000 view the ratios are 4 and 3,
                // so the sample size is 4 and the bitmap is 1000x750. For 2000x800 the ratios are
                // 2 and 1, so nothing is subsampled because both must exceed 1.
                case 1:
                    if (null != intent) {
                        Uri uri = intent.getData();
                        ContentResolver cr = this.getContentResolver();
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(
                                    cr.openInputStream(uri), null, options);

                            int widthRatio = (int) Math.ceil(options.outWidth
                                    / (float) paintView.getWidth());
                            int heightRatio = (int) Math.ceil(options.outHeight
                                    / (float) paintView.getHeight());
                            if (widthRatio > 1 && heightRatio > 1) {
                                if (widthRatio > heightRatio) {
                                    options.inSampleSize = widthRatio;
                                } else {
                                    options.inSampleSize = heightRatio;
                                }
                            }
                            options.inJustDecodeBounds = false;

                            bitmap = BitmapFactory.decodeStream(
                                    cr.openInputStream(uri), null, options);
                            paintView.setForeBitMap(bitmap);
                            // The history is reset after the image is set, so the image cannot be
                            // undone and both history buttons end up disabled.
                            paintView.resetHistory();
                            updateUndoRedoButtons();

                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                        } catch (Exception e) {
                            // Any failure to open or decode the stream drops the request without a
                            // message.
                            return;
                        }
                    }
                    break;

                case 3:

                    // The canvas and history are cleared first, so the draft replaces the current
                    // drawing and cannot be undone back to it.
                    paintView.clearAll(true);
                    paintView.resetHistory();
                    updateUndoRedoButtons();
                    PaintDraftEntity paintDraft = (PaintDraftEntity) intent
                            .getSerializableExtra("paintDraft");
                    // If the draft's background picture file is gone, its saved colour is used
                    // with the transparent pattern scaled to the canvas, and bgPath returns to
                    // "transparent". Otherwise the picture is decoded as the background and bgType
                    // becomes 2.
                    if (!DownloadUtils.fileExists(paintDraft
                            .getBackgroundPicturePath())) {
                        paintView.setBackGroundColor(paintDraft
                                .getBackgroundColor());

                        bitmap = Bitmap.createScaledBitmap(
                                ((BitmapDrawable) this.getResources()
                                        .getDrawable(
                                                R.drawable.paintpad_bg_transparent))
                                        .getBitmap(), screenWidth, screenWidth,
                                false);
                        paintView.setBackgroundBitmap(bitmap);
                        bgPath = "transparent";
                    } else {
                        paintView.setBackGroundColor(this.getResources()
                                .getColor(R.color.paintpad_view_bg));
                        bitmap = BitmapFactory.decodeFile(paintDraft
                                .getBackgroundPicturePath());
                        paintView.setBackgroundBitmap(bitmap);
                        bgType = 2;
                        bgPath = paintDraft.getBackgroundPicturePath();
                    }
                    // The foreground is restored only when its file exists; otherwise the draft
                    // comes back with an empty foreground.
                    if (DownloadUtils.fileExists(paintDraft.getFroegroundPciturePath())) {
                        bitmap = BitmapFactory.decodeFile(paintDraft
                                .getFroegroundPciturePath());
                        paintView.setForeBitMap(bitmap);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    // Marks the session so that saveAndExit saves a draft even if nothing more is
                    // drawn.
                    draftLoaded = true;
                    break;

                case 4:

                    // Crop result: the file at outputUri is decoded; a null decode leaves the
                    // background and bgType unchanged.
                    if (outputUri != null && null != intent) {
                        bitmap = this.loadBitmap(outputUri);
                        if (null != bitmap) {
                            bgType = 1;
                            paintView.setBackgroundBitmap(bitmap);
                        }
                    }
                    break;

                case 6:
                    if (null != intent) {
                        if (intent.getData() != null) {
                            Uri inputUri = intent.getData();
                            // The picked image is never used directly; it always goes through the
                            // square crop first.
                            cropImage(inputUri);
                        }
                    }
                    break;

                case 5:
                    if (cameraUri != null) {
                        // Uses cameraUri rather than outputUri, because outputUri may by now point
                        // to a crop target.
                        cropImage(cameraUri);
                    }
                    break;
                default:
                    break;
            }

        }
        // Runs for every request code and result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_close_paintpad:
                showExitDialog();
                break;
            case R.id.ib_save_paintpad:
                saveAndExit();
                break;
            case R.id.rb_works_paintpad:
                showWorksPanel();
                break;
            case R.id.rb_new_draft_paintpad:
                showNewDraftPanel();
                break;
            case R.id.rb_color_select_paintpad:
                showColorPicker();
                break;
            case R.id.rb_pen_size_paintpad:
                showPenSizePanel();
                break;
            case R.id.rb_eraser_size_paintpad:
                showEraserSizePanel();
                break;
            case R.id.rb_undo_paintpad:
                undo();
                break;
            case R.id.rb_redo_paintpad:
                redo();
                break;
            case R.id.rb_bg_select_paintpad:
                showBgPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paintpad);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This must be set before initViews, which sizes the canvas, the menu and the crop output
        // from it.
        screenWidth = dm.widthPixels;

        paintDraftDir = PaintDraftHandler.getPaintDraftConstructDirPath();
        tempDirPath = PaintDraftHandler.getPaintDraftConstructDirPath()
                + "Temp" + "/";

        initViews();
        // Only the exact value "isFromMainActivity" sets the flag; any other value clears it.
        String type = getIntent().getStringExtra("type");
        if (type.equals("isFromMainActivity")) {
            fromMainActivity = true;
        } else {
            fromMainActivity = false;
        }
        clipsNumber = getIntent().getIntExtra("clips_number", 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed, so it always asks through the exit dialog
        // instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SharedPreferences sp = getSharedPreferences("paintpad_info", Context.MODE_PRIVATE);
        // The flag is stored as false before the dialog is shown, so the description appears only
        // on the first focus gain of the first session, and never while the activity is finishing.
        boolean showDescription = sp.getBoolean("showPaintPadDescription", true);
        if (showDescription) {
            if (!PaintPadActivity.this
                    .isFinishing()) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("showPaintPadDescription", false);
                editor.commit();
                showDescriptionDialog();
            }
        }
    }
}
