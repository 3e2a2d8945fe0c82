package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobTest {

    static File image(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void probe() throws Exception {
        MediaDatabase db = new MediaDatabase(Environment.getExternalStorageDirectory() + "/out", Environment.getExternalStorageDirectory() + "/thumb");
        assertEquals(0, db.addClip(image("a.jpg", Color.RED).getPath()));
        assertEquals(0, db.addClip(image("b.jpg", Color.BLUE).getPath()));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("serializableImgData", db);
        ArrayList<String> list = new ArrayList<>();
        list.add(db.getClip(0).path);
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", list);
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity a = c.get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== clips " + a.mediaDatabase.getClipArray().size() + " glView " + a.glView);
    }
}
