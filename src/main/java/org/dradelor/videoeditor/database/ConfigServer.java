package org.dradelor.videoeditor.database;

/**
 * Addresses of the app's servers: the material store, the device report and help pages, the
 * native library download and the featured video feed. They all hang off one base URL, which
 * points at this machine; the system property "videoshow.server" sets another one.
 */
public class ConfigServer {
    public static final String SERVER_URL_PROPERTY = "videoshow.server";
    /**
     * The default points at the loopback address of this device.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8087";

    /** Base URL of the servers, without a trailing slash. */
    public static final String SERVER_URL = getServerUrl();

    /** Feed of the featured videos: the newest and the recommended ones. */
    public static final String REQUEST_TYPE_RECENT = "recent";
    public static final String REQUEST_TYPE_RECOMMENT = "recommend";

    /** Path of the feed's login page, after getHostUrl(). */
    public static final String TOKER_URL = "/api/v1/login";

    /** Access token of the feed; null or empty when logged out. */
    public static String token;

    private static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** Host of the featured video feed, without a trailing slash. */
    public static String getHostUrl() {
        return SERVER_URL;
    }

    /** Device report and help pages; the method name and its parameters follow. */
    public static String getAdsUrl() {
        // Ends with "method=", so the caller appends the method name directly.
        return SERVER_URL + "/api/app?method=";
    }

    /** The material store; the method name and its parameters follow. */
    public static String getMaterialUrl() {
        return SERVER_URL + "/api/material?method=";
    }

    /** The native library for the CPU: type 1 ARM, any other x86. */
    public static String getSoDownloadUrl(int type) {
        // Type 1 gives libffmpegv6.so. Every other value, including 0, gives the x86 library.
        return SERVER_URL + "/download/" + (type == 1 ? "libffmpegv6.so" : "libffmpegx86.so");
    }
}
