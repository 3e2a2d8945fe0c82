// Stand-in for this package's missing SDK core, which SdkFacade delegates to. The ad service is
// not rebuilt: configuring it does nothing and it holds no ad units or entries.
package com.dorvato.android;

import android.app.Application;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class SdkCore {
    private static SdkCore instance;

    private final List adUnits = new ArrayList();

    private SdkCore() {
    }

    static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    static void initialize(SdkCore core) {
    }

    static void initialize(SdkCore core, Application application) {
    }

    static void configureKey(SdkCore core, String apiKey) throws WrappedException {
    }

    static void configureFromStream(SdkCore core, String apiKey, InputStream xmlFileStream) throws WrappedException {
    }

    static void loadFromStream(SdkCore core, String apiKey, InputStream xmlFileStream) throws WrappedException {
    }

    static void configureProperties(SdkCore core, Properties properties) {
    }

    static void configureFlags(SdkCore core, boolean enableLogging, int numberOfAdsToCache) {
    }

    static Object findEntry(SdkCore core, String adLocation) {
        return null;
    }

    List getAdUnits() {
        return adUnits;
    }
}
