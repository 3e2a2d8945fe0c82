/*
 * The program's own application class (FourVideoApplication) as it starts on this host, where
 * the device's system providers are missing: before the program's start-up it installs the
 * stand-in of the device's media store (MediaStoreProvider) under MediaStore's authority "media",
 * in place of Robolectric's empty one, and reports the device's external storage as mounted (as
 * on a device with its storage in place; Robolectric starts with it "removed").
 * robolectric.properties names this class, so the start command, every run and every test go
 * through it.
 */
package standin;

import android.os.Environment;
import android.provider.MediaStore;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class MediaStoreApplication extends FourVideoApplication {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
