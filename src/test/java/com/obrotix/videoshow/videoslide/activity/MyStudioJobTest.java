/*
 * Drives the home screen, My Studio, the output file manager and the pick screen over videos
 * placed in the app's video folder, checking the lists against the files on disk. Videos come from
 * EditorJobTest's helpers and are moved into place with a chosen modified time, so the listing
 * order is fixed by the test. A draft is saved through the application's draft handler before My
 * Studio opens, so the drafts tab has one entry to reopen in the editor. The file manager tests
 * reach the rename and delete dialogs through fileOption, which taps the first file and picks an
 * option by index.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Studio and the output file manager: the exported videos newest first, a
 * delete that removes the file, the saved draft reopened in the editor, and the file manager's
 * rename and delete dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStudioJobTest {

    /**
     * Starts the local server once, before any test in this class.
     */
    @org.junit.BeforeClass
    public static void servers() throws Exception {
        com.obrotix.videoshow.videoslide.server.LocalServer.start();
    }

    /** A one-second video moved into DCIM/VideoFR, modified at the given time. */
    static File exported(String name, long modified) throws Exception {
        // renameTo moves the file without copying; the assertion fails the setup if the move or
        // the timestamp change does not succeed.
        File video = new File(EditorJobTest.mp4(name, 1));
        File out = new File(MediaPaths.createVideoDir(), name);
        assertTrue(video.renameTo(out));
        assertTrue(out.setLastModified(modified));
        return out;
    }

    /**
     * The video lists' adapters hold maps, and a row's file is read from its path key.
     */
    @SuppressWarnings("unchecked")
    static String path(ListView list, int row) {
        return ((Map<String, String>) list.getAdapter().getItem(row)).get("path");
    }

    @Test
    public void homeStudio_listsVideosNewestFirst_deletesOne_andOpensTheDraft() throws Exception {
        long now = System.currentTimeMillis();
        // The older file is dated two minutes back and the newer one minute back, so a
        // newest-first list puts newer.mp4 in row 0.
        File older = exported("older.mp4", now - 120000);
        File newer = exported("newer.mp4", now - 60000);
        // The draft, saved as the editor saves its project.
        MediaDatabase project = EditorJobTest.project(EditorJobTest.jpeg("IMG_1.jpg", Color.RED), EditorJobTest.jpeg("IMG_2.jpg", Color.BLUE));
        DraftBoxHandler drafts = FourVideoApplication.getInstance().getDraftBoxHandler();
        // The draft is saved in the handler's order: begin, set the project, then save.
        drafts.setSaveDraftBoxBegin();
        drafts.setDraftBoxData(project, null, null, false);
        drafts.saveDraftBoxData(null, false, false);

        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        EditorJobTest.idle();
        home.findViewById(R.id.home_studio).performClick();
        Intent toStudio = shadowOf(home).getNextStartedActivity();
        assertEquals(MyStudioActivity.class.getName(), toStudio.getComponent().getClassName());
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, toStudio).setup().get();
        EditorJobTest.idle();

        ListView videos = studio.findViewById(R.id.export_video_list);
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals(newer.getPath(), path(videos, 0));
        assertEquals(older.getPath(), path(videos, 1));
        // Delete the newest, confirmed.
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals(older.getPath(), path(videos, 0));

        // Drafts tab: the draft is listed and opens in the editor with its clips.
        studio.findViewById(R.id.studio_nav_draft).performClick();
        EditorJobTest.idle();
        ListView draftList = studio.findViewById(R.id.draftbox_listview);
        // The drafts tab fills its list later, so the test waits until the adapter exists and has
        // a row.
        EditorJobTest.await(() -> draftList.getAdapter() != null && draftList.getAdapter().getCount() > 0);
        assertEquals(1, draftList.getAdapter().getCount());
        EditorActivity editor = EditorJobTest.openDraft(studio, 0);
        assertEquals(EditorJobTest.paths(project), EditorJobTest.paths(editor.mediaDatabase));
        assertTrue(editor.mediaDatabase.isDraft);
    }

    /** ExportActivity's first list, its row tapped and the option at index picked. */
    static Dialog fileOption(ExportActivity files, int index) {
        ListView list = files.findViewById(R.id.export_files_list);
        list.performItemClick(null, 0, 0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.export_share_listview);
        options.performItemClick(null, index, index);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fileManager_refusesAnEmptyName_renamesAndDeletes() throws Exception {
        File video = exported("clip.mp4", System.currentTimeMillis());
        ExportActivity files = Robolectric.buildActivity(ExportActivity.class).setup().get();
        ListView list = files.findViewById(R.id.export_files_list);
        assertEquals(video.getPath(), path(list, 0));

        // Rename to blanks: refused, the file keeps its name.
        Dialog rename = fileOption(files, 4);
        // The rename field starts with the full file name, extension included.
        assertEquals("clip.mp4", ((EditText) rename.findViewById(R.id.et_input)).getText().toString());
        ((EditText) rename.findViewById(R.id.et_input)).setText("  ");
        rename.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(files.getString(R.string.input_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());

        // A name that another file in the folder holds: refused, and neither file is lost.
        File taken = new File(video.getParent(), "taken.mp4");
        assertTrue(taken.createNewFile());
        rename = fileOption(files, 4);
        ((EditText) rename.findViewById(R.id.et_input)).setText("taken");
        rename.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(files.getString(R.string.rename_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists() && taken.exists());

        // A name without extension gets the file's own.
        rename = fileOption(files, 4);
        ((EditText) rename.findViewById(R.id.et_input)).setText("holiday");
        rename.findViewById(R.id.bt_dialog_ok).performClick();
        // The renamed row shows after the main looper runs, and keeps row 0.
        EditorJobTest.idle();
        File renamed = new File(video.getParent(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(video.exists());
        assertEquals(renamed.getPath(), path(list, 0));

        // Delete, confirmed: the file goes and the list empties.
        fileOption(files, 3).findViewById(R.id.bt_dialog_ok).performClick();
        // Delete completes later, so the test waits for both the file and the row to go; the empty
        // list then shows outputpath_info1.
        EditorJobTest.await(() -> !renamed.exists() && list.getAdapter().getCount() == 0);
        assertEquals(files.getString(R.string.outputpath_info1), ((android.widget.TextView) files.findViewById(R.id.export_files_info)).getText().toString());
    }

    @Test
    public void pickMode_returnsTheTappedFile() throws Exception {
        File video = exported("pick.mp4", System.currentTimeMillis());
        SelectVideoByShareActivity select = Robolectric.buildActivity(SelectVideoByShareActivity.class).setup().get();
        ListView list = select.findViewById(R.id.export_listview);
        // Clicking the row view itself, not the list item, finishes the screen with RESULT_OK and
        // a file URI for the video.
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(Uri.fromFile(video), shadowOf(select).getResultIntent().getData());
    }
}
