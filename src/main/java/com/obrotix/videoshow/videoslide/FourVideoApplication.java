/*
 * Application subclass that sets up and holds process-wide static state: screen size, storage and
 * output paths, edition and feature flags, font typefaces, the emoji code table and store URLs.
 * onCreate assigns appContext and instance first, then runs the package check and the storage path
 * setup, records the screen size and posts a delayed message to the resource handler.
 * initAppConfig builds the URLs, loads the fonts, configures image loading and fills the emoji
 * codes, then starts push setup, which queues one message per bundled music track on that same
 * handler. Most static getters read these statics, or the default shared preferences through
 * instance, so they depend on onCreate having run.
 */
package com.obrotix.videoshow.videoslide;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bramerel.billing.PurchaseManager;
import com.dorvato.android.InsideApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadListener;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadManager;
import com.obrotix.videoshow.videoslide.service.DatabaseHolder;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.CrashHandler;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.ImageLoaderSetup;
import com.obrotix.videoshow.videoslide.util.RuntimeInfo;
import com.obrotix.videoshow.videoslide.util.TimeUtil;
import com.obrotix.videoshow.videoslide.umengpush.PushAddTagTask;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.dradelor.videoeditor.database.DraftBoxHandler;
import org.dradelor.videoeditor.database.PaintDraftHandler;

public class FourVideoApplication extends MultiDexApplication {

    /**
     * storeBaseUrl, storeDetailUrl and googlePlayDetailUrl stay null until initAppConfig builds
     * them from googlePlayHost.
     */
    public static String storeBaseUrl;
    public static String storeDetailUrl;
    public static String googlePlayDetailUrl;
    /**
     * Set to the running application in onCreate; getPreferences and isGooglePlayBuild read it, so
     * they rely on onCreate having run.
     */
    public static FourVideoApplication instance = null;
    public static Context appContext;
    /**
     * Screen size in pixels, copied from the display metrics in onCreate; both stay 0 until then.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Set to true by checkVideoEditorPackage when its package check passes; nothing in this class
     * sets it back to false.
     */
    public static boolean isFullVersion = false;
    public static boolean isProEdition = false;
    public static boolean isHdEdition = false;
    public static boolean isBasicEdition = false;
    public static boolean isSpecialEdition = false;
    /**
     * internalPath, externalPath, downloadPath and thumbnailPath are filled by initStoragePaths
     * and are null before it runs.
     */
    private static String internalPath;
    private static String externalPath;
    private static String downloadPath;
    private static String thumbnailPath;
    /**
     * One typeface per entry of fontFileNames, at the same index, built in initAppConfig.
     */
    public static Typeface[] fontTypefaces;
    /**
     * True only after initStoragePaths finds a usable SD card path and its write probe does not
     * throw.
     */
    public static boolean externalStorageAvailable;
    public static String googlePlayHost = "https://play.google";
    public static int defaultOutputType = 2;
    /**
     * Replaced in onCreate with the device locale name.
     */
    public static String languageCode = "en-US";
    public static boolean isTrial = false;
    /**
     * Emoji code to drawable id, filled by registerEmojiResources; codes that have no drawable map
     * to 0.
     */
    public static final HashMap<String, Integer> emojiResMap = new HashMap<String, Integer>(100);
    /**
     * Replaced with the device locale name in initAppConfig, separately from languageCode.
     */
    public static String language = "zh-CN";
    /** Clips can be muted in the editor, and the export lays a silent track over muted clips. */
    public static boolean muteMusicEnabled = true;
    /** Off: the export takes the single background music of the project. */
    public static boolean multiMusicEnabled = false;
    /** On: the editor gives every clip 10 s once laid out and starts the export by itself. */
    public static boolean autoExportEnabled = false;
    private DraftBoxHandler draftBoxHandler = null;
    private PaintDraftHandler paintDraftHandler = null;
    /**
     * Obtained in initAppConfig; displayImage dereferences it, so images can be shown only after
     * that method has run.
     */
    private ImageLoader imageLoader = null;

    /**
     * Stores 1 for external and 0 for internal output under output_path_type; commit writes
     * synchronously, so the next getOutputPath call already sees the change.
     */
    public static void setOutputPathType(boolean useExternalStorage) {
        int type = useExternalStorage ? 1 : 0;
        getPreferences().edit().putInt("output_path_type", type).commit();
    }

    /**
     * Push is on only for the full-version package and while a Wi-Fi connection is reported.
     */
    public static boolean isPushEnabled(Context context) {
        return isFullVersionPackage() && DeviceInfo.isWifiConnected(context);
    }

    /**
     * Index 0 is empty and is served by the built-in sans-serif face; the others are loaded from
     * the assets font folder in initAppConfig, so each index of fontTypefaces matches the file
     * name at the same index here.
     */
    String[] fontFileNames = new String[]
            {
                    "",
                    "birth_of_a_hero.ttf",
                    "cyrillic_font_lobster.ttf",
                    "didot.ttf",
                    "futura_medium_bt.ttf",
                    "helvetica_neue_lt_pro_bd.otf",
                    "impact.ttf",
                    "sketchetik.otf",
                    "un-finished.ttf",
                    "pointy.ttf"
            };
    public DownloadManager materialDownloadManager = new DownloadManager(this);
    public Hashtable<Integer, SiteInfoBean> siteInfoMap = new Hashtable<Integer, SiteInfoBean>();
    public List<Integer> downloadedIds = new ArrayList<Integer>();
    /**
     * Handed out through getIdMap; as a Hashtable, each single call on it is synchronized.
     */
    Map<Integer, Integer> idMap = new Hashtable<Integer, Integer>();

    public DownloadListener materialDownloadTask = null;
    public DownloadListener materialDownloadTaskBackup = null;
    /**
     * Receives the delayed what=0 message posted by onCreate and one what=2 message per bundled
     * music track from sendRawResourceMessages.
     */
    private Handler messageHandler = new ResourceCopyHandler(this);

    public static boolean isPackageInstalled(String packagename) {
        return true;
    }

    /**
     * Unboxes the stored Integer: any 4f code gives 0, and a code that is not in the map throws
     * NullPointerException during unboxing.
     */
    public static int getEmojiResId(String code) {
        return emojiResMap.get(code);
    }

    /**
     * Linear scan comparing by unboxed value; returns the first match in HashMap iteration order,
     * so resId 0 yields one of the 4f codes with no fixed choice, and an id not in the map yields
     * null.
     */
    public static String getEmojiCode(int resId) {
        for (Map.Entry<String, Integer> entry : emojiResMap.entrySet()) {
            if (entry.getValue() == resId) {
                return entry.getKey().toString();
            }
        }

        return null;
    }

    /**
     * Returns the application assigned by onCreate; the lazy branch runs only if this is called
     * before onCreate sets instance.
     */
    public static FourVideoApplication getInstance() {
        if (instance == null) {
            instance = new FourVideoApplication();
        }
        return instance;
    }

    /**
     * Returns whether the full-version package check passes and latches isFullVersion to true when
     * it does.
     */
    public static boolean checkVideoEditorPackage() {
        boolean installed = isPackageInstalled("com.obrotix.videoshow.videoslide");
        if (installed) {
            isFullVersion = true;
        } else {
            return false;
        }
        return true;
    }

    public static boolean isGooglePlayBuild() {
        return !VideoEditUtils.isDebuggable(getInstance());
    }

    /**
     * True only when all hold: the build is not debuggable, the API level is 9 or higher, and at
     * least one of the three package checks passes.
     */
    public static boolean isPaidVersionAvailable() {
        return isGooglePlayBuild() && Build.VERSION.SDK_INT >= 9 &&
                (isFullVersionPackage() || isFullVersionCheck() || isLiteVersion());
    }

    /**
     * The export leaves the watermark off only while the purchase manager reports a paid user.
     */
    public static boolean isWatermarkFree() {
        return PurchaseManager.isSubscribed();
    }

    /**
     * Plain negation of isWatermarkFree, so it follows the subscription state of the purchase
     * manager.
     */
    public static boolean isWatermarkEnabled() {
        return !isWatermarkFree();
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isReleaseBuild() {
        return true;
    }

    public static boolean isLiteVersion() {
        return FourVideoApplication.isPackageInstalled("com.obrotix.videoshow.videoslidelite");
    }

    public static boolean isFullVersionPackage() {
        return FourVideoApplication.isPackageInstalled("com.obrotix.videoshow.videoslide");
    }

    public static boolean isFullVersionCheck() {
        return FourVideoApplication.isPackageInstalled("com.obrotix.videoshow.videoslide");
    }

    public static boolean isOverseasBuild() {
        return false;
    }

    /**
     * True only when external storage passed initStoragePaths and the output_path_type preference
     * is non-zero; the preference defaults to 0, meaning internal.
     */
    public static boolean isExternalOutputEnabled() {
        return externalStorageAvailable && getPreferences().getInt("output_path_type",0) != 0;
    }

    /**
     * Falls back to internalPath whenever external storage is unavailable, whatever the stored
     * preference says; e.g. preference 1 with no usable SD card still gives internalPath.
     */
    public static String getOutputPath() {
        return  !externalStorageAvailable ? internalPath :
                getPreferences().getInt("output_path_type",0) == 0 ? internalPath : externalPath;
    }

    public static String getThumbnailPath() {
        return thumbnailPath;
    }

    public static String getDownloadPath() {
        return downloadPath;
    }

    /**
     * Appends a slash to getOutputPath; before initStoragePaths has set the paths, String.valueOf
     * turns the null path into the text null, giving "null/".
     */
    public static String getOutputPathWithSeparator() {
        return new StringBuilder(String.valueOf(getOutputPath()))
                .append("/")
                .toString();
    }

    /**
     * Reads the UMENG_CHANNEL manifest meta-data through appContext, defaulting to GOOGLEPLAY, and
     * compares case-insensitively, so both samsung and SAMSUNG make this return false.
     */
    public static boolean isNotSamsungChannel() {
        String channel = FileUtils.getMetaData(appContext, "UMENG_CHANNEL", "GOOGLEPLAY");
        return !channel.equalsIgnoreCase("SAMSUNG");
    }

    /**
     * Uses the default shared preferences of instance, so it needs onCreate to have assigned
     * instance first.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /**
     * Parallel to getMusicResIds: entry i names the target file for raw resource i, and
     * sendRawResourceMessages indexes both arrays up to the length of the id array, so the two
     * must keep the same length and order.
     */
    public static String[] getMusicFileNames() {
        return new String[] {
                "music_romantic1.aac",
                "music_sports1.aac",
                "music_happy.aac",
                "music_holiday1.aac",
                "music_funny.aac",
        };
    }

    /**
     * Five raw audio ids, in the same order as the names from getMusicFileNames.
     */
    public static int[] getMusicResIds() {
        return new int[] {R.raw.music_romantic,
                R.raw.music_sports,
                R.raw.music_happy,
                R.raw.music_holiday,
                R.raw.music_funny};
    }

    public Map<Integer,Integer> getIdMap() {
        return idMap;
    }

    /**
     * Delegates to the shared image loader obtained in initAppConfig.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageView, options);
    }

    /**
     * Builds the store URLs, loads the fonts, sets up image loading and the emoji codes, reads the
     * locale and ends by starting push setup, which also queues the bundled music copy messages.
     */
    public void initAppConfig() {
        // storeBaseUrl is googlePlayHost with the domain suffix and store path appended; both
        // detail URLs extend it with the apps details query.
        storeBaseUrl = new StringBuilder(String.valueOf(googlePlayHost)).append(".com/store/")
                .toString();
        storeDetailUrl = new StringBuilder(String.valueOf(storeBaseUrl)).append("apps/details?id=")
                .toString();
        // Starts empty so that a failed package lookup falls through to the fixed package id
        // below.
        String packageName = "";
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageName.length() > 0) {
            storeDetailUrl += packageName;
        } else {
            storeDetailUrl += "com.obrotix.videoshow.videoslide";
        }
        // Unlike storeDetailUrl, this one always names the fixed package id, whatever package is
        // running.
        googlePlayDetailUrl = new StringBuilder(String.valueOf(storeBaseUrl)).append("apps/details?id=com.obrotix.videoshow.videoslide")
                .toString();

        RuntimeInfo.logRuntimeInfo("FourVideoApplication onCreate before new typeFace:");

        // Index 0 uses Typeface.SANS_SERIF because its file name is empty; every other index loads
        // font/ plus its name from the assets.
        fontTypefaces = new Typeface[fontFileNames.length];
        for (int i = 0; i < fontFileNames.length; i++) {
            if (i == 0) {
                fontTypefaces[i] = Typeface.SANS_SERIF;
            } else {
                fontTypefaces[i] = Typeface.createFromAsset(getAssets(), "font/" + fontFileNames[i]);
            }
        }
        RuntimeInfo.logRuntimeInfo("FourVideoApplication onCreate after:");

        imageLoader = ImageLoader.getInstance();
        ImageLoaderSetup.initImageLoader(getApplicationContext(), MediaPaths.getVideoCacheRelativePath());
        // Repeated calls overwrite the same keys, so the map never gains duplicate codes.
        registerEmojiResources();

        language = DeviceInfo.getLocaleName(appContext);
        Logger.debug("language", language);
        // substring(0,2) needs a locale name of at least two characters.
        Logger.debug("language",language.substring(0,2));

        new DatabaseHolder(getApplicationContext());
        // Runs last, once the locale has been read.
        initUmengPush();
    }

    /**
     * Fills three groups of codes with drawables (32 for 1f, 32 for 2f, 24 for 3f) and maps 37 4f
     * codes to 0, 125 entries in all, so the HashMap grows past its initial capacity of 100.
     */
    private void registerEmojiResources() {
        emojiResMap.put("1f001", R.drawable.emoji1f001);
        emojiResMap.put("1f002", R.drawable.emoji1f002);
        emojiResMap.put("1f003", R.drawable.emoji1f003);
        emojiResMap.put("1f004", R.drawable.emoji1f004);
        emojiResMap.put("1f005", R.drawable.emoji1f005);
        emojiResMap.put("1f006", R.drawable.emoji1f006);
        emojiResMap.put("1f007", R.drawable.emoji1f007);
        emojiResMap.put("1f008", R.drawable.emoji1f008);
        emojiResMap.put("1f009", R.drawable.emoji1f009);
        emojiResMap.put("1f010", R.drawable.emoji1f010);
        emojiResMap.put("1f011", R.drawable.emoji1f011);
        emojiResMap.put("1f012", R.drawable.emoji1f012);
        emojiResMap.put("1f013", R.drawable.emoji1f013);
        emojiResMap.put("1f014", R.drawable.emoji1f014);
        emojiResMap.put("1f015", R.drawable.emoji1f015);
        emojiResMap.put("1f016", R.drawable.emoji1f016);
        emojiResMap.put("1f017", R.drawable.emoji1f017);
        emojiResMap.put("1f018", R.drawable.emoji1f018);
        emojiResMap.put("1f019", R.drawable.emoji1f019);
        emojiResMap.put("1f020", R.drawable.emoji1f020);
        emojiResMap.put("1f021", R.drawable.emoji1f021);
        emojiResMap.put("1f022", R.drawable.emoji1f022);
        emojiResMap.put("1f023", R.drawable.emoji1f023);
        emojiResMap.put("1f024", R.drawable.emoji1f024);
        emojiResMap.put("1f025", R.drawable.emoji1f025);
        emojiResMap.put("1f026", R.drawable.emoji1f026);
        emojiResMap.put("1f027", R.drawable.emoji1f027);
        emojiResMap.put("1f028", R.drawable.emoji1f028);
        emojiResMap.put("1f029", R.drawable.emoji1f029);
        emojiResMap.put("1f030", R.drawable.emoji1f030);
        emojiResMap.put("1f031", R.drawable.emoji1f031);
        emojiResMap.put("1f032", R.drawable.emoji1f032);
        emojiResMap.put("2f001", R.drawable.emoji2f001);
        emojiResMap.put("2f002", R.drawable.emoji2f002);
        emojiResMap.put("2f003", R.drawable.emoji2f003);
        emojiResMap.put("2f004", R.drawable.emoji2f004);
        emojiResMap.put("2f005", R.drawable.emoji2f005);
        emojiResMap.put("2f006", R.drawable.emoji2f006);
        emojiResMap.put("2f007", R.drawable.emoji2f007);
        emojiResMap.put("2f008", R.drawable.emoji2f008);
        emojiResMap.put("2f009", R.drawable.emoji2f009);
        emojiResMap.put("2f010", R.drawable.emoji2f010);
        emojiResMap.put("2f011", R.drawable.emoji2f011);
        emojiResMap.put("2f012", R.drawable.emoji2f012);
        emojiResMap.put("2f013", R.drawable.emoji2f013);
        emojiResMap.put("2f014", R.drawable.emoji2f014);
        emojiResMap.put("2f015", R.drawable.emoji2f015);
        emojiResMap.put("2f016", R.drawable.emoji2f016);
        emojiResMap.put("2f017", R.drawable.emoji2f017);
        emojiResMap.put("2f018", R.drawable.emoji2f018);
        emojiResMap.put("2f019", R.drawable.emoji2f019);
        emojiResMap.put("2f020", R.drawable.emoji2f020);
        emojiResMap.put("2f021", R.drawable.emoji2f021);
        emojiResMap.put("2f022", R.drawable.emoji2f022);
        emojiResMap.put("2f023", R.drawable.emoji2f023);
        emojiResMap.put("2f024", R.drawable.emoji2f024);
        emojiResMap.put("2f025", R.drawable.emoji2f025);
        emojiResMap.put("2f026", R.drawable.emoji2f026);
        emojiResMap.put("2f027", R.drawable.emoji2f027);
        emojiResMap.put("2f028", R.drawable.emoji2f028);
        emojiResMap.put("2f029", R.drawable.emoji2f029);
        emojiResMap.put("2f030", R.drawable.emoji2f030);
        emojiResMap.put("2f031", R.drawable.emoji2f031);
        emojiResMap.put("2f032", R.drawable.emoji2f032);
        emojiResMap.put("3f001", R.drawable.emoji3f001);
        emojiResMap.put("3f002", R.drawable.emoji3f002);
        emojiResMap.put("3f003", R.drawable.emoji3f003);
        emojiResMap.put("3f004", R.drawable.emoji3f004);
        emojiResMap.put("3f005", R.drawable.emoji3f005);
        emojiResMap.put("3f006", R.drawable.emoji3f006);
        emojiResMap.put("3f007", R.drawable.emoji3f007);
        emojiResMap.put("3f008", R.drawable.emoji3f008);
        emojiResMap.put("3f009", R.drawable.emoji3f009);
        emojiResMap.put("3f010", R.drawable.emoji3f010);
        emojiResMap.put("3f011", R.drawable.emoji3f011);
        emojiResMap.put("3f012", R.drawable.emoji3f012);
        emojiResMap.put("3f013", R.drawable.emoji3f013);
        emojiResMap.put("3f014", R.drawable.emoji3f014);
        emojiResMap.put("3f015", R.drawable.emoji3f015);
        emojiResMap.put("3f016", R.drawable.emoji3f016);
        emojiResMap.put("3f017", R.drawable.emoji3f017);
        emojiResMap.put("3f018", R.drawable.emoji3f018);
        emojiResMap.put("3f019", R.drawable.emoji3f019);
        emojiResMap.put("3f020", R.drawable.emoji3f020);
        emojiResMap.put("3f021", R.drawable.emoji3f021);
        emojiResMap.put("3f022", R.drawable.emoji3f022);
        emojiResMap.put("3f023", R.drawable.emoji3f023);
        emojiResMap.put("3f024", R.drawable.emoji3f024);
        // codes without a drawable map to 0
        emojiResMap.put("4f001", 0);
        emojiResMap.put("4f002", 0);
        emojiResMap.put("4f003", 0);
        emojiResMap.put("4f004", 0);
        emojiResMap.put("4f005", 0);
        emojiResMap.put("4f006", 0);
        emojiResMap.put("4f007", 0);
        emojiResMap.put("4f008", 0);
        emojiResMap.put("4f009", 0);
        emojiResMap.put("4f010", 0);
        emojiResMap.put("4f011", 0);
        emojiResMap.put("4f012", 0);
        emojiResMap.put("4f013", 0);
        emojiResMap.put("4f014", 0);
        emojiResMap.put("4f015", 0);
        emojiResMap.put("4f016", 0);
        emojiResMap.put("4f017", 0);
        emojiResMap.put("4f018", 0);
        emojiResMap.put("4f019", 0);
        emojiResMap.put("4f020", 0);
        emojiResMap.put("4f021", 0);
        emojiResMap.put("4f022", 0);
        emojiResMap.put("4f023", 0);
        emojiResMap.put("4f024", 0);
        emojiResMap.put("4f025", 0);
        emojiResMap.put("4f026", 0);
        emojiResMap.put("4f027", 0);
        emojiResMap.put("4f028", 0);
        emojiResMap.put("4f029", 0);
        emojiResMap.put("4f030", 0);
        emojiResMap.put("4f031", 0);
        emojiResMap.put("4f032", 0);
        emojiResMap.put("4f033", 0);
        emojiResMap.put("4f034", 0);
        emojiResMap.put("4f035", 0);
        emojiResMap.put("4f036", 0);
        emojiResMap.put("4f037", 0);
    }

    /**
     * Runs checkVideoEditorPackage before initStoragePaths; a failed package lookup is only
     * printed and stops neither of them.
     */
    public void initPackageInfo() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            String packageName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkVideoEditorPackage();
        initStoragePaths();
    }

    /**
     * Queues the music copy messages first, then creates the push agent with debug output off and
     * attaches the message and click handlers before logging the registration id.
     */
    private void initUmengPush() {
        sendRawResourceMessages();

        pushAgent = PushAgent.getInstance(appContext);
        pushAgent.setDebugMode(false);
        setupPushHandlers();

        Logger.info("initUmPush", "getRegistrationId: " + UmengRegistrar.getRegistrationId(appContext));

        // refresh the push tags for the current language
        String languageFlag = AppPreferences.getLanguageFlag(appContext);
        // Tag tasks run only when a language change is reported: first one for the stored flag
        // when it is present, with false as the last argument, then one for the current locale
        // with true.
        if (AppPreferences.checkLanguageChanged(appContext)) {
            if (languageFlag != null) {
                new PushAddTagTask(null, pushAgent, languageFlag, false).execute();
            }

            new PushAddTagTask(null, pushAgent, DeviceInfo.getLocaleName(appContext), true).execute();
        }
    }

    /**
     * Assigned in initUmengPush before setupPushHandlers uses it; the field can sit below its
     * first use because Java field order does not matter.
     */
    private PushAgent pushAgent;
    /**
     * The local named messageHandler shadows the Handler field of the same name; the field is not
     * touched here.
     */
    private void setupPushHandlers() {
        PushMessageHandler messageHandler = new PushMessageHandler(this);
        pushAgent.setMessageHandler(messageHandler);
        NotificationClickHandler clickHandler = new NotificationClickHandler(this);
        pushAgent.setNotificationClickHandler(clickHandler);
    }

    /**
     * Chooses the external and internal output directories; the external one counts only if an SD
     * path is found, it does not start with the legacy emulated prefix, and a test file can be
     * created in it.
     */
    public void initStoragePaths() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger.debug("cxs", "Sd1 path:" + Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        String customPath = MediaPaths.getSdCardPath();
        if (customPath != null) {
            // Paths under the legacy emulated mount are skipped, leaving externalPath unset and
            // externalStorageAvailable as it was.
            if (!customPath.startsWith("/storage/emulated/legacy")) {
                Logger.debug("cxs", "Sd2 path:" + customPath);
                externalPath = customPath + File.separator + MediaPaths.RELATIVE_VIDEO_DIR;
                FileUtils.makeDirs(externalPath);
                // Set before the probe so that only an exception thrown by the probe clears it
                // again.
                externalStorageAvailable = true;
                // probe that the external directory is writable
                try {
                    // The probe name is built from the current time plus .test, so repeated runs
                    // pick new names, and the file is deleted right after it is created.
                    String filePath = externalPath + TimeUtil.now() + ".test";
                    File file = new File(filePath);
                    file.createNewFile();
                    file.delete();
                } catch (Exception e) {
                    externalStorageAvailable = false;
                    e.printStackTrace();
                }
            }
        }

        // Internal, thumbnail and download paths are set on every call, whatever happened with
        // external storage.
        internalPath = MediaPaths.createVideoDir();
        thumbnailPath = MediaPaths.getWorkspacePath();
        downloadPath = MediaPaths.getImageCachePath();

        if (!externalStorageAvailable && isExternalOutputEnabled()) {
            setOutputPathType(false);
        }
    }

    /**
     * Order matters: appContext and instance are assigned before initPackageInfo, whose storage
     * setup reads preferences through instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        InsideApplication.init(this);
        appContext = this;
        instance = this;
        new PrepareTask(this);
        RuntimeInfo.logRuntimeInfo("FourVideoApplication onCreate before:");
        Logger.init(appContext);
        Logger.debug("cxs", "Application start");
        Logger.info("onCreate Application", ""+System.currentTimeMillis());

        // languageCode is taken from the locale here, while language is set later in
        // initAppConfig.
        languageCode = DeviceInfo.getLocaleName(appContext);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(appContext);

        initPackageInfo();

        // Pixel size of the display as the resources report it at startup.
        DisplayMetrics metrics= getResources().getDisplayMetrics();
        screenWidth=metrics.widthPixels;
        screenHeight= metrics.heightPixels;

        Logger.debug("cxs","width"+metrics.widthPixels);
        Logger.debug("cxs","height"+metrics.heightPixels);
        messageHandler.sendEmptyMessageDelayed(0, 10);
    }

    /**
     * Created on the first call, with the same instance returned afterwards; no locking is done
     * around the check.
     */
    public DraftBoxHandler getDraftBoxHandler() {
        if (draftBoxHandler == null) {
            draftBoxHandler = new DraftBoxHandler();
        }

        return draftBoxHandler;
    }

    /**
     * Same lazy creation as getDraftBoxHandler, for the paint draft handler.
     */
    public PaintDraftHandler getPaintDraftHandler() {
        if (paintDraftHandler == null) {
            paintDraftHandler = new PaintDraftHandler();
        }

        return paintDraftHandler;
    }

    /**
     * Creates the preload music folder, then sends one what=2 message per track whose bundle
     * carries rawId and filePath; e.g. index 2 pairs R.raw.music_happy with music_happy.aac.
     */
    public void sendRawResourceMessages() {
        try {
            FileUtils.makeDirs(MediaPaths.PRELOAD_MUSIC_DIR);

            int[] resIds = getMusicResIds();
            String[] filePaths = getMusicFileNames();

            // The loop bound is the id array, so filePaths must have at least as many entries.
            for (int i = 0; i < resIds.length; i++) {
                Message resourceMsg = new Message();
                resourceMsg.what = 2;
                Bundle data = new Bundle();
                data.putInt("rawId", resIds[i]);
                data.putString("filePath", filePaths[i]);
                resourceMsg.setData(data);
                messageHandler.sendMessage(resourceMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
