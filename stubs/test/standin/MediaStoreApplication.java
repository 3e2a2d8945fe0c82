/*
 * The program's own application class (FourVideoApplication) as it starts on this host, where
 * the device's system providers are missing: before the program's start-up it installs the
 * stand-in of the device's media store (MediaStoreProvider) under MediaStore's authority "media",
 * in place of Robolectric's empty one, reports the device's external storage as mounted (as
 * on a device with its storage in place; Robolectric starts with it "removed"), and its network as
 * a connected Wi-Fi beside an idle mobile network, each named as a device names it (Robolectric's
 * default networks have no type name). It also makes the host's first native decode on the main
 * thread (see initNativeHelpers).
 * robolectric.properties names this class, so the start command, every run and every test go
 * through it.
 */
package standin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

public class MediaStoreApplication extends FourVideoApplication {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(mobile, "mSubtypeName", "");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        initNativeHelpers();
        super.onCreate();
    }

    /**
     * The host's native helpers cache their Java classes on first use, through a JNIEnv kept in
     * one shared variable; two threads making that first use at once (the image loader's threads,
     * each decoding a thumbnail) stall the JVM or abort it ("Class not found: java/nio/LongBuffer").
     * One decode here, on the main thread and from a file descriptor as ContentResolver's
     * loadThumbnail does, makes that set-up before any loader thread runs. Without native graphics
     * nothing native decodes, so nothing is done.
     */
    private void initNativeHelpers() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return;
        File file = new File(getCacheDir(), "native-helpers.png");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(() -> new AssetFileDescriptor(
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    AssetFileDescriptor.UNKNOWN_LENGTH)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            file.delete();
        }
    }
}
