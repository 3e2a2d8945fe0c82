package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;

import org.dradelor.videoeditor.database.DraftBoxEntity;
import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class J13ScratchTest extends EditorTextStickerJobTest {
    @Test
    public void editText() throws Exception {
        editor.findViewById(R.id.ln_top_text).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        editor.findViewById(R.id.bt_text_add).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_text)).setText("Hello");
        d.findViewById(R.id.bt_dialog_ok).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        FreePuzzleView tv = (FreePuzzleView) editor.findViewById(R.id.freepuzzleview);
        android.graphics.PointF c = tv.getTokenList().getSelectedCell().getCenterOnScreen();
        int[] at = new int[2]; tv.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View w = editor.getWindow().getDecorView();
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, at[0] + c.x, at[1] + c.y, 0));
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, 1, at[0] + c.x, at[1] + c.y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Dialog d2 = ShadowDialog.getLatestDialog();
        System.out.println("DBG dialog2 " + (d2 != d) + " text " + ((EditText) d2.findViewById(R.id.edit_text)).getText());
        ((EditText) d2.findViewById(R.id.edit_text)).setText("Hi");
        d2.findViewById(R.id.bt_dialog_ok).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("DBG texts " + editor.currentClip.getTextList().size() + " " + editor.currentClip.getTextList().get(0).title + " " + editor.currentClip.getTextList().get(0).start_time + "-" + editor.currentClip.getTextList().get(0).end_time + " token " + tv.getTokenList().getSelectedCell().getText());
    }

    @Test
    public void reopenDraft() throws Exception {
        addTextAndEmojiThenSaveTheDraft();
        DraftBoxHandler drafts = FourVideoApplication.getInstance().getDraftBoxHandler();
        List<String> names = drafts.getDraftBoxAllFilesName(false);
        drafts.setProjectDraftName(names.get(names.size() - 1));
        DraftBoxEntity entity = drafts.getDraftBoxData(null, false);
        MediaDatabase project = entity.getPreviewProjectDatabase();
        project.isDraft = true;
        EditorActivity.inEditMode = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", project);
        bundle.putSerializable("draftboxentity", entity);
        intent.putExtras(bundle);
        intent.putExtra("selected", 0);
        intent.putExtra("isone_clip", "false");
        org.robolectric.android.controller.ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        c.windowFocusChanged(true);
        EditorActivity e = c.get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        e.findViewById(R.id.ln_top_text).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        FreePuzzleView tv = (FreePuzzleView) e.findViewById(R.id.freepuzzleview);
        int n = 0; for (Object o : tv.getTokenList()) n++;
        System.out.println("DBG text tokens " + n + " strip " + e.activeSticker.getList().size() + " sel " + e.selectedText + " bar " + e.textRangeBar.getNormalizedMinValue() + ".." + e.textRangeBar.getNormalizedMaxValue() + " vis " + e.textRangeBar.getVisibility());
        e.findViewById(R.id.btn_editorsecond_ok).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        e.findViewById(R.id.ln_top_sticker).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        FreePuzzleView sv = (FreePuzzleView) e.findViewById(R.id.freepuzzleview_sticker);
        n = 0; for (Object o : sv.getTokenList()) n++;
        System.out.println("DBG sticker tokens " + n + " strip " + e.currentStickerLayer.getList().size() + " sel " + e.selectedSticker + " bar " + e.rangeSeekBar.getNormalizedMinValue() + ".." + e.rangeSeekBar.getNormalizedMaxValue()+ " vis " + e.rangeSeekBar.getVisibility());
    }
}
