/*
 * Keeps the app's in-app billing state in one shared instance: a static map of known Skus, the
 * billing helper, the activity and handler that results go to, and flags that track setup and
 * query progress. initHelper starts the asynchronous setup, and its SetupListener queries
 * inventory through InventoryQueryListener. launchPurchaseFlow sends buys to PurchaseListener, and
 * consumables go on to ConsumeListener. Those listeners write back into the Skus, the flags and a
 * private preferences file, where an owned id is stored under itself. They post results to the
 * handler as what 0 or 1.
 */
package com.bramerel.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.bramerel.billing.helper.BillingHelper;
import com.bramerel.billing.helper.ConsumeFinishedListener;
import com.bramerel.billing.helper.InventoryFinishedListener;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.activity.ShareActivity;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.HashMap;
import java.util.List;

public class PurchaseManager {
    /**
     * Base64-encoded public key of the app at Google Play.
     */
    private final String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * getInstance creates this lazily without synchronization.
     */
    public static PurchaseManager instance = null;
    static final int RC_REQUEST = 10001; // 支付结果任务的请求码
    /**
     * 商品信息
     */
    static HashMap<String, Sku> skus = new HashMap<String, Sku>();

    /**
     * Runs parallel to skuTypes: index i of each array describes one product, so both arrays must
     * have the same length.
     */
    static final String[] skuIds = new String[]{"android.xvideostdio.billing.wipeoffwatermark"};
    static final int[] skuTypes = new int[]{1};

    public static Boolean gmsInstalled = null;
    BillingHelper helper;

    Activity activity;
    Handler handler = null;
    boolean setupDone = false;
    boolean setupInProgress = false;
    /**
     * Lets the inventory query run at most once per instance; nothing here resets it.
     */
    boolean inventoryQueried = false;
    /**
     * The listeners set this when a flow ends; dispose releases the helper only once it is true.
     */
    boolean queryDone = false;
    InventoryFinishedListener inventoryListener = new InventoryQueryListener(this);
    ConsumeFinishedListener consumeListener = new ConsumeListener(this);

    /**
     * Creates the shared instance on the first call, but initSkus runs on every call and puts a
     * new Sku object for each id into the map, replacing the old entry along with its count and
     * flags.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        initSkus();
        return instance;
    }

    public static boolean checkGooglePlayServices(Context context) {
        // Scans the installed packages once and caches the answer; later calls return the cached
        // value even if packages change.
        if (gmsInstalled == null) {
            List<PackageInfo> pinfos = ShareActivity.getInstalledPackages2(context);
            gmsInstalled = false;
            for (int i = 0; i < pinfos.size(); i++) {
                PackageInfo pinfo = pinfos.get(i);
                Logger.d("cxs", "pinfo.applicationInfo.packageName=" + pinfo.applicationInfo.packageName);
                if (pinfo.applicationInfo.packageName.equalsIgnoreCase("com.google.android.gms") || pinfo.applicationInfo.packageName.equalsIgnoreCase("com.google.android.gsf")) {
                    gmsInstalled = true;
                    break;
                }
            }
            return gmsInstalled;
        } else {
            return gmsInstalled;
        }
    }

    private static Boolean unlockerChecked = null;

    /**
     * Returns the cached answer once one exists, whether true or false. Otherwise the app is
     * unlocked by the full-version flag, by a saved preference holding the product id under
     * itself, or by a particular unlocker package being installed; that last case also writes the
     * preference so later checks find it. The context must be an Activity, because it is cast for
     * getSavedSku.
     */
    public static boolean isUnlocked(Context context) {
        if (unlockerChecked != null) {
            return unlockerChecked;
        } else if (FourVideoApplication.isFullVersion
                || getInstance().getSavedSku((Activity) context, "android.xvideostdio.billing.wipeoffwatermark")
                        .equals("android.xvideostdio.billing.wipeoffwatermark")) {
            unlockerChecked = true;
            return true;
        }

        List<PackageInfo> pinfos = ShareActivity.getInstalledPackages2(context);
        for (int i = 0; i < pinfos.size(); i++) {
            PackageInfo pinfo = pinfos.get(i);
            if (pinfo.applicationInfo.packageName.equalsIgnoreCase("com.xvideostudio.iapunlocker")) {
                SharedPreferences.Editor e = context.getSharedPreferences("sku_watermark", Context.MODE_PRIVATE).edit();
                e.putString("android.xvideostdio.billing.wipeoffwatermark", "android.xvideostdio.billing.wipeoffwatermark");
                e.commit();
                unlockerChecked = true;
                return true;
            }
        }
        unlockerChecked = false;
        return unlockerChecked;
    }

    public static boolean isSubscribed() {
        return false;
    }

    /**
     * Builds one Sku per index of skuIds and skuTypes, keyed by id, and replaces any existing
     * entry for the same id.
     */
    private static void initSkus() {
        for (int i = 0; i < skuIds.length; ++i) {
            Sku sku = new Sku();
            sku.sku = skuIds[i];
            sku.type = skuTypes[i];
            skus.put(sku.sku, sku);
        }
    }

    public String getSavedSku(Activity activity, String productId) {
        SharedPreferences prefs = activity.getSharedPreferences("sku_watermark", Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved. A saved product is stored with its own
        // id as the value, so callers compare the result with the id.
        String state = prefs.getString(productId, "");

        Logger.i("XvideoStudioIABManager", "Loaded data: skuValue = " + state);
        return state;
    }

    /**
     * Returns at once while setup is running, or when setup is done and the helper is live.
     * Otherwise it disposes any old helper and starts setup on a new one. what is passed to
     * SetupListener, where 5 turns on the failure alert.
     */
    public void initHelper(Activity act, Handler handler, int what) {
        Logger.i("XvideoStudioIABManager", "Creating IAB helper.");
        if (setupInProgress || (helper != null && setupDone)) {
            return;
        }
        setupInProgress = true;
        if (helper != null) {
            helper.checkNotDisposed();
            helper.dispose();
            helper = null;
        }
        helper = new BillingHelper(act, publicKey);

        this.activity = act;
        this.handler = handler;
        // enable debug logging (for a production application, you should set this to false).
        helper.enableDebugLogging(false);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Logger.i("XvideoStudioIABManager", "Starting setup.");
        helper.startSetup(new SetupListener(this, what));
    }

    public void launchPurchaseFlow(Activity act, Handler handler, String sku) {
        Logger.i("XvideoStudioIABManager", "Launching purchase flow for " + sku);
        // Passing 5 makes a failed setup show an alert; if setup was already done, this call
        // returns at once.
        initHelper(act, handler, 5);
        if (helper != null) {
            helper.checkNotDisposed();
            this.handler = handler;
            if (setupDone) {
                try {
                    // An unknown id is ignored, with no handler message.
                    if (skus.get(sku) != null) {
                        helper.launchPurchaseFlow(act, sku, RC_REQUEST,
                                new PurchaseListener(this, skus.get(sku)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without finished setup the user sees an alert, and the handler gets what 1, the
                // same code a failed purchase sends.
                logError("Google Play init failed,please try it again");
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Uses the activity stored by initHelper, so initHelper must have run first; commit writes
     * synchronously.
     */
    void saveSku(String sku) {
        SharedPreferences.Editor e = activity.getSharedPreferences("sku_watermark", Context.MODE_PRIVATE).edit();
        e.putString(sku, sku);
        e.commit();
        Logger.i("XvideoStudioIABManager", "Saved data: sku = " + sku);
    }

    // Releases the helper once the inventory query or purchase flow has ended.
    public void dispose() {
        // The helper is kept while a flow may still be running; once it is released, the next
        // initHelper builds a new one.
        if (queryDone) {
            if (helper != null) helper.dispose();
            helper = null;
            setupDone = false;
        }
    }

    void setBusy(boolean on) {
    }

    /**
     * Also shows an alert dialog, so it needs the activity set by initHelper and must run on the
     * UI thread.
     */
    void logError(String msg) {
        Logger.d("XvideoStudioIABManager", "**** Error: " + msg);
        showAlert("Error: " + msg);
    }

    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Logger.i("XvideoStudioIABManager", "Showing alert dialog: " + message);
        bld.create().show();
    }

    public BillingHelper getHelper() {
        return helper;
    }
}
