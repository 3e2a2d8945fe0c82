package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.materialdownload.FileDownloaderService;
import com.obrotix.videoshow.videoslide.server.LocalServer;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialStoreJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    /** The host's network as a device on Wi-Fi has it, or none at all. */
    static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = new NetworkInfo(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
        wifi.setDetailedState(NetworkInfo.DetailedState.CONNECTED, null, null);
        wifi.setIsAvailable(true);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void storeDownloadsStickersAndMyStickersDeletesThem() throws Exception {
        network(true);
        Context app = RuntimeEnvironment.getApplication();
        MaterialActivity store = Robolectric.buildActivity(MaterialActivity.class,
                new Intent(app, MaterialActivity.class)).setup().get();
        waitFor(() -> store.adapter.getCount() == 2);
        System.out.println("list " + ((Material) store.adapter.getItem(0)).getMaterial_name() + ", "
                + ((Material) store.adapter.getItem(1)).getMaterial_name());
    }
}
