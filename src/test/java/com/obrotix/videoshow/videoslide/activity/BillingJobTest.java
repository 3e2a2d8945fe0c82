package com.obrotix.videoshow.videoslide.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bramerel.billing.PurchaseManager;
import com.bramerel.billing.helper.BillingHelper;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.server.LocalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Billing: Settings' remove-watermark row starts the purchase through the billing
 * stand-in, which answers unpaid; the app stays unpaid and the export keeps its watermark. Only a
 * test's own call makes the store report the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobTest {
    /**
     * The key the purchase is saved under in the "sku_watermark" preferences, and the one a test
     * tells the helper the store owns.
     */
    private static final String SKU = "android.xvideostdio.billing.wipeoffwatermark";

    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    /** The store, the purchase manager and the edition flag as a fresh process has them. */
    @After
    public void freshProcess() {
        // Runs after every test, so an owned SKU, a cached manager or a flag one test leaves never
        // reaches the next test's purchase.
        BillingHelper.setOwnedSkuForTest(null);
        PurchaseManager.instance = null;
        // settings() clears this flag, so it is set back here; a leftover false would start the
        // next test as an unpaid copy.
        FourVideoApplication.isFullVersion = true;
        // Reset with the others so each test's Home starts from the same state.
        MainActivity2.guideReady = false;
    }

    /**
     * Settings as Home's gear opens it, for a copy that is not the full version: only then does
     * the remove-watermark row get its purchase listener.
     */
    private static SettingActivity settings() {
        MainActivity2 home = HomeJobTest.home();
        // Cleared after Home is up and before the gear click, so Settings is created for an unpaid
        // copy.
        FourVideoApplication.isFullVersion = false;
        home.findViewById(R.id.action_item_setting).performClick();
        Intent it = shadowOf(home).getNextStartedActivity();
        // setup() runs create, start and resume with the very intent Home started.
        return Robolectric.buildActivity(SettingActivity.class, it).setup().get();
    }

    private static String savedSku(Context context) {
        // The empty string when nothing was saved, which the unpaid test expects.
        return context.getSharedPreferences("sku_watermark", Context.MODE_PRIVATE).getString(SKU, "");
    }

    @Test
    public void theRemoveWatermarkPurchaseEndsUnpaidAndTheWatermarkStays() {
        assertFalse(PurchaseManager.isSubscribed());
        assertTrue(FourVideoApplication.isWatermarkEnabled());
        assertFalse(FourVideoApplication.isWatermarkFree());

        SettingActivity settings = settings();
        settings.findViewById(R.id.ln_wipeoff_watermark).performClick();
        // The purchase answer comes through main-looper messages; idling runs them before the
        // checks.
        ShadowLooper.idleMainLooper();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Error: Problem setting up in-app billing"));
        assertEquals("", savedSku(settings));
        assertFalse(FourVideoApplication.isFullVersion);
        assertTrue(FourVideoApplication.isWatermarkEnabled());
        assertFalse(FourVideoApplication.isWatermarkFree());
    }

    @Test
    public void onlyATestsOwnCallMakesTheStoreReportThePurchase() {
        // Set before Settings opens, so the purchase the click starts finds the SKU owned.
        BillingHelper.setOwnedSkuForTest(SKU);
        SettingActivity settings = settings();
        settings.findViewById(R.id.ln_wipeoff_watermark).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(SKU, savedSku(settings));
        assertTrue(FourVideoApplication.isFullVersion);
        // Once the copy is the full version, the row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.ln_wipeoff_watermark).getVisibility());
    }
}
