// Stand-in for this package's missing configuration reader. The SDK's configuration is not
// rebuilt, so every key answers its default.
package com.dorvato.android;

class ConfigReader {

    private ConfigReader() {
    }

    static String get(String key, String defaultValue) {
        return defaultValue;
    }
}
