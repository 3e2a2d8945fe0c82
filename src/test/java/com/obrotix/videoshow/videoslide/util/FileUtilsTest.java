package com.obrotix.videoshow.videoslide.util;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The file operations the start-up, drafts and exports rest on, and the watermark gate. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesSizesAndDeletesRealFiles() throws Exception {
        File src = tmp.newFile("a.txt");
        Files.write(src.toPath(), "slideshow".getBytes("UTF-8"));
        String dst = tmp.getRoot() + "/deep/dir/b.txt";
        assertTrue(FileUtils.makeDirs(tmp.getRoot() + "/deep/dir"));
        assertTrue(FileUtils.copyFile(src.getPath(), dst));
        assertEquals(9, FileUtils.getFileSize(dst));
        assertEquals(-1, FileUtils.getFileSize(tmp.getRoot() + "/none"));
        assertFalse(FileUtils.copyFile(tmp.getRoot() + "/none", dst + "2"));
        assertTrue(FileUtils.deleteFile(tmp.getRoot() + "/deep"));
        assertFalse(new File(dst).exists());
        assertFalse(FileUtils.deleteFile(tmp.getRoot() + "/deep"));
    }

    @Test
    public void copiesARawResourceToAFile() throws Exception {
        String dst = tmp.getRoot() + "/blank.aac";
        FileUtils.copyRawResource(RuntimeEnvironment.getApplication(), dst, R.raw.test_audio);
        assertTrue(FileUtils.isFileValid(dst));
        assertTrue(new File(dst).length() > 0);
    }

    @Test
    public void watermarkStaysWithoutAPurchase() {
        assertTrue(FourVideoApplication.isWatermarkEnabled());
        assertFalse(FourVideoApplication.isWatermarkFree());
    }
}
