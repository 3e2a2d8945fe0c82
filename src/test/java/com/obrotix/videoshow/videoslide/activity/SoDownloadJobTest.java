/*
 * Runs Home on a device that reports an x86 ABI and has no codec library yet. The custom runner
 * turns System.load into a call that returns at once, and it instruments Home and the success task
 * so their calls are rewritten too. A local server, started once for the class, serves the library
 * file. Each test swaps Build.CPU_ABI in before it runs and restores it afterwards. One test
 * accepts the download, pumps the main looper until the progress dialog closes, and checks the
 * file, progress, toast and saved flag; the other cancels and checks that Home finishes with
 * nothing written.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.os.Build;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.server.LocalServer;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** On an x86 device without the downloaded codec library, Home fetches it from the server. */
@RunWith(SoDownloadJobTest.DeviceLinker.class)
public class SoDownloadJobTest {

    /**
     * The device's dynamic linker: the host cannot load an Android library, and the codec's
     * natives are supplied by the stand-ins, so Home's System.load, like Robolectric's
     * System.loadLibrary, loads nothing.
     */
    public static class DeviceLinker extends RobolectricTestRunner {
        public DeviceLinker(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Keeps every interceptor Robolectric already uses and appends LoadNothing, so
            // System.load is rewritten alongside them.
            List<Interceptor> list = new ArrayList<>(super.findInterceptors());
            list.add(new LoadNothing());
            return list;
        }

        /** System.load(path) returns without loading. */
        public static class LoadNothing extends Interceptor {
            public LoadNothing() {
                // Targets calls to System.load in the instrumented classes.
                super(new MethodRef("java.lang.System", "load"));
            }

            @Override
            public org.robolectric.util.Function<Object, Object> handle(MethodSignature signature) {
                // On the reflective path, returnDefaultValue yields the default for the return
                // type, and load returns void.
                return returnDefaultValue(signature);
            }

            @Override
            public MethodHandle getMethodHandle(String name, MethodType type) {
                // Adapts a constant null to a void-returning handle, then adds the call site's own
                // parameter types at position 0 and ignores them, so the handle fits the call and
                // does nothing.
                return MethodHandles.dropArguments(MethodHandles.constant(Void.class, null).asType(MethodType.methodType(void.class)), 0, type.parameterArray());
            }
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Only instrumented classes have their call sites rewritten, so Home and the success
            // task are added; without them, their System.load would reach the host's real loader.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass(MainActivity2.class.getName())
                    .addInstrumentedClass(SoDownloadSuccessTask.class.getName())
                    .build();
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        // The download below is fetched from this server.
        LocalServer.start();
    }

    /**
     * Build.CPU_ABI is static, so the value found before the test is kept here and put back
     * afterwards; otherwise x86 would leak into later tests.
     */
    private String abi;

    @Before
    public void x86() {
        abi = Build.CPU_ABI;
        // With x86 reported, the file compared below is the server's libffmpegx86.so.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
    }

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        // guideReady is static on MainActivity2; the first test asserts it stays false while the
        // dialog is up, so a value left by another test would break that check.
        MainActivity2.guideReady = false;
    }

    @Test
    public void missingLibraryIsDownloadedIntoTheFilesFolderAndRemembered() throws Exception {
        MainActivity2 home = HomeJobTest.home();
        // The missing-library prompt is already up when Home's start returns, as the latest
        // dialog.
        Dialog missing = ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        assertFalse("no guide over the dialog", MainActivity2.guideReady);

        // Accepting closes the prompt and opens a second dialog that holds the download progress
        // bar.
        missing.findViewById(R.id.btn_dialog_ok_missing_so).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotSame(missing, download);
        assertFalse(missing.isShowing());
        File lib = new File(MediaPaths.getFfmpegLibPath(2));
        // Polls at most 100 times with a 100 ms sleep, about 10 s of real time: the sleep gives
        // the download time, and idling the main looper runs what it posts back, including closing
        // the dialog.
        for (int i = 0; i < 100 && download.isShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(download.isShowing());
        assertEquals(home.getFilesDir(), lib.getParentFile());
        // The saved library must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(LocalServer.dataDir(), "download/libffmpegx86.so").toPath()), Files.readAllBytes(lib.toPath()));
        assertEquals(100, ((NumberProgressBar) download.findViewById(R.id.npb_download_so)).getProgress());
        assertEquals(home.getString(R.string.download_so_success), ShadowToast.getTextOfLatestToast());
        // The so_info flag is_download is set once the download succeeds, and the second start
        // below relies on it.
        assertTrue(home.getSharedPreferences("so_info", 0).getBoolean("is_download", false));
        assertFalse(home.isFinishing());

        // The next start loads the downloaded library and asks nothing.
        HomeJobTest.home();
        // No dialog newer than the download dialog appears, so the second start asked nothing.
        assertSame(download, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheMissingLibraryDialogLeavesHome() {
        MainActivity2 home = HomeJobTest.home();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel_missing_so).performClick();
        assertTrue(home.isFinishing());
        // Cancelling leaves nothing at the library path.
        assertFalse(new File(MediaPaths.getFfmpegLibPath(2)).exists());
    }
}
