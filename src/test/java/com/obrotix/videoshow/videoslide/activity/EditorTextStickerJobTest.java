package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextStickerJobTest {

    @Test
    public void probe() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String target = MediaPaths.getVideoDirByType(3);
        new File(target).mkdirs();
        MediaDatabase db = new MediaDatabase(target, FourVideoApplication.getThumbnailPath());
        System.out.println("addClip " + db.addClip(photo.getAbsolutePath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", db);
        intent.putExtras(bundle);
        ArrayList<String> list = new ArrayList<String>();
        list.add(photo.getAbsolutePath());
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", list);
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity a = c.get();
        a.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("clip " + a.currentClip + " dur " + a.durationMs);
        a.findViewById(com.obrotix.videoshow.videoslide.R.id.ln_top_text).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("after text click mode=" + EditorActivity.currentMode + " dur " + a.durationMs);
        a.findViewById(com.obrotix.videoshow.videoslide.R.id.bt_text_add).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " showing " + (d != null && d.isShowing()));
        ((android.widget.EditText) d.findViewById(com.obrotix.videoshow.videoslide.R.id.edit_text)).setText("Hello");
        d.findViewById(com.obrotix.videoshow.videoslide.R.id.bt_dialog_ok).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("texts " + a.currentClip.getTextList().size() + " sel " + a.selectedText);
        if (a.selectedText != null) System.out.println("  " + a.selectedText.title + " " + a.selectedText.start_time + "-" + a.selectedText.end_time + " at " + a.selectedText.offset_x + "," + a.selectedText.offset_y);
    }
}
