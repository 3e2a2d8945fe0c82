/*
 * Stand-in for the app's servers, which cannot be had: the material store (getMaterialList,
 * getMaterialVer, downMaterialItem), the start-up report server (reportDevice, getSettingHelp,
 * the update info, the crash-log upload /api/v1/clientlogs, the /download/ files: playlists and
 * the native-library download) and the featured-video host (/api/v1/medium/..., like_media and
 * the login page that gives an access token). It is an HTTP server on 127.0.0.1 at a free port
 * that answers from its own data folder (src/test/resources/server, on the test class path as
 * "server/"): lists, versions, zips and pages are computed from the files there. start() sets the
 * system property "videoshow.server" to its base URL, which the app's ConfigServer reads.
 * What it receives (reports, uploads, likes) is kept so that a test can read it.
 */
package com.obrotix.videoshow.videoslide.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jcodec.api.awt.AWTSequenceEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class LocalServer {

    /** The system property that carries the base URL to the app's ConfigServer. */
    public static final String PROPERTY = "videoshow.server";
    /** Path of the login page, the part that ConfigServer.TOKER_URL names after the host URL. */
    public static final String LOGIN_PATH = "/api/v1/login";

    /** One request the server received, kept for the tests. */
    public static final class Received {
        public final String method;
        public final String path;
        /** Query, form and top-level JSON body parameters together. */
        public final Map<String, String> params;
        public final byte[] body;
        /** Uploaded files of a multipart body: field name to file name and to content. */
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Received(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static HttpServer server;
    private static String baseUrl;
    private static File dataDir;
    private static final Map<String, List<Received>> received = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> likes = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> cache = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();

    private LocalServer() {
    }

    /** Starts the server once (later calls return the same URL) and sets the system property. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            java.net.URL marker = LocalServer.class.getClassLoader().getResource("server/server.properties");
            if (marker == null) {
                throw new IOException("no server/server.properties on the class path");
            }
            try {
                dataDir = new File(marker.toURI()).getParentFile();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            final HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            created.createContext("/", LocalServer::handle);
            created.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "LocalServer");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(created::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = created;
            baseUrl = "http://127.0.0.1:" + created.getAddress().getPort();
        }
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    public static File dataDir() {
        return dataDir;
    }

    /**
     * Requests received under one name: "reportDevice", "clientlogs", "like_media", or any other
     * method name of the material and report servers.
     */
    public static List<Received> received(String name) {
        List<Received> list = received.get(name);
        return list == null ? Collections.<Received>emptyList() : new ArrayList<>(list);
    }

    /** The user names that liked a video, in order. */
    public static List<String> likes(String mediaId) {
        List<String> list = likes.get(mediaId);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    /** Logs a user in as the login page does, and returns the access token. */
    public static String login(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            List<String> tokensInUrl = new ArrayList<>();
            parseQuery(uri.getRawQuery(), params, tokensInUrl);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Received req = new Received(ex.getRequestMethod(), path, params, body);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params, null);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, req);
            } else if (body.length > 0) {
                addJsonParams(new String(body, StandardCharsets.UTF_8), params);
            }

            if (path.startsWith("/api/v1/medium/") && path.endsWith("/like_media")) {
                record("like_media", req);
                like(ex, path.substring("/api/v1/medium/".length(), path.length() - "/like_media".length()), params);
            } else if (path.startsWith("/api/v1/medium/") && path.endsWith(".json")) {
                feed(ex, path.substring("/api/v1/medium/".length(), path.length() - ".json".length()), params);
            } else if (path.equals("/api/v1/clientlogs")) {
                record("clientlogs", req);
                sendJson(ex, 200, ret(1));
            } else if (path.equals(LOGIN_PATH)) {
                loginPage(ex);
            } else if (path.equals(LOGIN_PATH + "/token")) {
                String token = login(params.getOrDefault("username", "guest"));
                ex.getResponseHeaders().set("Location", baseUrl + LOGIN_PATH + "/done?access_token=" + token);
                send(ex, 302, "text/html", page("Logged in", "<p>access_token=" + token + "</p>"));
            } else if (path.equals(LOGIN_PATH + "/done")) {
                String user = tokens.get(params.getOrDefault("access_token", ""));
                send(ex, user == null ? 401 : 200, "text/html",
                        page("Login", user == null ? "<p>Unknown token</p>" : "<p>Logged in as " + esc(user) + "</p>"));
            } else if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
            } else if (path.startsWith("/res/")) {
                resource(ex, path.substring("/res/".length()));
            } else {
                String method = methodName(path, tokensInUrl);
                if (method == null) {
                    sendJson(ex, 404, ret(0));
                    return;
                }
                record(method, req);
                switch (method) {
                case "getMaterialList":
                    materialList(ex, params);
                    break;
                case "getMaterialVer":
                    materialVersion(ex, params);
                    break;
                case "downMaterialItem":
                    materialZip(ex, params);
                    break;
                case "getSettingHelp":
                    help(ex, params);
                    break;
                case "getUpdateInfo":
                    updateInfo(ex);
                    break;
                default: // reportDevice
                    sendJson(ex, 200, ret(1));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, ret(0));
        } finally {
            ex.close();
        }
    }

    private static final List<String> METHODS = Arrays.asList("getMaterialList", "getMaterialVer",
            "downMaterialItem", "reportDevice", "getSettingHelp", "getUpdateInfo");

    /** The method name stands as a bare word in the URL: the last path segment or a query item. */
    private static String methodName(String path, List<String> queryWords) {
        List<String> words = new ArrayList<>(queryWords);
        words.addAll(Arrays.asList(path.split("[/&]")));
        for (String word : words) {
            if (METHODS.contains(word)) {
                return word;
            }
        }
        return null;
    }

    private static void record(String name, Received req) {
        received.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(req);
    }

    // ---------------------------------------------------------------- material store

    private static List<File> materials(int materialType) throws IOException {
        List<File> list = new ArrayList<>();
        File[] dirs = new File(dataDir, "materials").listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                if (materialType < 0 || intOf(props(new File(dir, "material.properties")), "material_type", 1) == materialType) {
                    list.add(dir);
                }
            }
        }
        list.sort(Comparator.comparingInt((File d) -> {
            try {
                return intOf(props(new File(d, "material.properties")), "material_sort", 0);
            } catch (IOException e) {
                return 0;
            }
        }).thenComparingInt(d -> Integer.parseInt(d.getName())));
        return list;
    }

    private static void materialList(HttpExchange ex, Map<String, String> params) throws IOException {
        int page = Math.max(1, intParam(params, "page", 1));
        int item = Math.max(1, intParam(params, "item", 10));
        List<File> all = materials(intParam(params, "materialType", -1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * item; i < Math.min(all.size(), page * item); i++) {
            list.add(material(all.get(i)));
        }
        JsonObject json = ret(list.size() > 0 ? 1 : 0);
        json.addProperty("resource_url", baseUrl + "/res/materials/");
        json.addProperty("totalPageNum", (all.size() + item - 1) / item);
        json.add("materiallist", list);
        sendJson(ex, 200, json);
    }

    private static JsonObject material(File dir) throws IOException {
        Properties p = props(new File(dir, "material.properties"));
        int id = Integer.parseInt(dir.getName());
        int verCode = intOf(p, "ver_code", 1);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("material_name", p.getProperty("material_name", dir.getName()));
        m.addProperty("material_detail", p.getProperty("material_detail", ""));
        m.addProperty("material_paper", p.getProperty("material_paper", ""));
        m.addProperty("material_type", intOf(p, "material_type", 1));
        m.addProperty("price", Double.parseDouble(p.getProperty("price", "0")));
        m.addProperty("pub_time", p.getProperty("pub_time", ""));
        m.addProperty("is_new", intOf(p, "is_new", 0));
        m.addProperty("material_sort", intOf(p, "material_sort", 0));
        m.addProperty("ver_code", verCode);
        m.addProperty("material_icon", id + "/icon.png");
        m.addProperty("material_pic", id + "/pic.png");
        m.addProperty("file_size", zip(dir).length);
        JsonArray items = new JsonArray();
        List<String> stickers = stickers(dir);
        for (int i = 0; i < stickers.size(); i++) {
            JsonObject it = new JsonObject();
            it.addProperty("id", id * 100 + i + 1);
            String name = stickers.get(i);
            it.addProperty("item_name", name.substring(0, name.lastIndexOf('.')));
            it.addProperty("item_url", name);
            it.addProperty("sort", i + 1);
            it.addProperty("ver_code", verCode);
            items.add(it);
        }
        m.add("itemlist", items);
        return m;
    }

    /** The stickers of a material: its PNG files other than the icon and the preview picture. */
    private static List<String> stickers(File dir) {
        List<String> names = new ArrayList<>();
        for (String name : sortedNames(dir)) {
            if (name.endsWith(".png") && !name.equals("icon.png") && !name.equals("pic.png")) {
                names.add(name);
            }
        }
        return names;
    }

    private static void materialVersion(HttpExchange ex, Map<String, String> params) throws IOException {
        int type = intParam(params, "materialType", 1);
        int max = -1;
        for (File dir : materials(type)) {
            max = Math.max(max, intOf(props(new File(dir, "material.properties")), "ver_code", 1));
        }
        JsonObject json = ret(max < 0 ? 0 : 1);
        if (max >= 0) {
            json.addProperty("material_type", type);
            json.addProperty("ver_code", max);
        }
        sendJson(ex, 200, json);
    }

    /** The material's zip; the length goes in "ContentLengths", and a Range header is served. */
    private static void materialZip(HttpExchange ex, Map<String, String> params) throws IOException {
        File dir = new File(new File(dataDir, "materials"), String.valueOf(intParam(params, "materialId", -1)));
        if (!dir.isDirectory()) {
            sendJson(ex, 404, ret(0));
            return;
        }
        byte[] zip = zip(dir);
        ex.getResponseHeaders().set("ContentLengths", String.valueOf(zip.length));
        sendRange(ex, zip, "application/zip");
    }

    /** Zips the material folder (all files but material.properties) into flat entries. */
    private static byte[] zip(File dir) throws IOException {
        long stamp = 0;
        for (File f : dir.listFiles()) {
            stamp += f.lastModified() + f.length();
        }
        String key = dir.getName() + ":" + stamp;
        byte[] cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            for (String name : sortedNames(dir)) {
                if (name.equals("material.properties")) {
                    continue;
                }
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(0L);
                zos.putNextEntry(entry);
                zos.write(Files.readAllBytes(new File(dir, name).toPath()));
                zos.closeEntry();
            }
        }
        byte[] bytes = out.toByteArray();
        cache.put(key, bytes);
        return bytes;
    }

    // ---------------------------------------------------------------- reports, help, downloads

    private static void help(HttpExchange ex, Map<String, String> params) throws IOException {
        File page = new File(dataDir, "help/help_" + params.getOrDefault("lang", "") + ".html");
        if (!page.isFile()) {
            page = new File(dataDir, "help/help.html");
        }
        send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
    }

    private static void updateInfo(HttpExchange ex) throws IOException {
        Properties p = props(new File(dataDir, "server.properties"));
        JsonObject json = ret(1);
        json.addProperty("version_name", p.getProperty("update.version_name"));
        json.addProperty("version_code", intOf(p, "update.version_code", 1));
        json.addProperty("app_down_url", baseUrl + "/download/" + p.getProperty("update.apk"));
        sendJson(ex, 200, json);
    }

    /** /download/playlist*.txt lists the apps of the apps folder; other names are files of download/. */
    private static void download(HttpExchange ex, String name) throws IOException {
        if (name.startsWith("playlist") && name.endsWith(".txt")) {
            JsonArray apps = new JsonArray();
            for (String file : sortedNames(new File(dataDir, "apps"))) {
                if (file.endsWith(".properties")) {
                    String app = file.substring(0, file.length() - ".properties".length());
                    Properties p = props(new File(dataDir, "apps/" + file));
                    JsonObject a = new JsonObject();
                    a.addProperty("title", p.getProperty("title"));
                    a.addProperty("imageurl", baseUrl + "/res/apps/" + app + ".png");
                    a.addProperty("apkurl", baseUrl + "/download/" + p.getProperty("apk"));
                    a.addProperty("info", p.getProperty("info", ""));
                    apps.add(a);
                }
            }
            JsonObject json = new JsonObject();
            json.add("applist", apps);
            sendJson(ex, 200, json);
            return;
        }
        File file = inside(new File(dataDir, "download"), name);
        if (file == null) {
            sendJson(ex, 404, ret(0));
        } else {
            sendRange(ex, Files.readAllBytes(file.toPath()), "application/octet-stream");
        }
    }

    /** Files (not settings) of the materials, videos and apps folders; a video's video.mp4 is made from its thumbnail. */
    private static void resource(HttpExchange ex, String rel) throws IOException {
        File file = inside(dataDir, rel);
        if (file == null && rel.startsWith("videos/") && rel.endsWith("/video.mp4")) {
            File thumb = inside(dataDir, rel.substring(0, rel.length() - "video.mp4".length()) + "thumb.png");
            if (thumb != null) {
                sendRange(ex, video(thumb), "video/mp4");
                return;
            }
        }
        if (file == null || rel.endsWith(".properties")
                || !(rel.startsWith("materials/") || rel.startsWith("videos/") || rel.startsWith("apps/"))) {
            sendJson(ex, 404, ret(0));
            return;
        }
        String type = rel.endsWith(".png") ? "image/png" : "application/octet-stream";
        sendRange(ex, Files.readAllBytes(file.toPath()), type);
    }

    /** A one-second H.264 MP4 that shows the thumbnail, encoded once per video. */
    private static byte[] video(File thumb) throws IOException {
        String key = thumb.getPath() + ":" + thumb.lastModified();
        byte[] cached = cache.get(key);
        if (cached == null) {
            BufferedImage image = ImageIO.read(thumb);
            BufferedImage rgb = new BufferedImage(image.getWidth() & ~1, image.getHeight() & ~1, BufferedImage.TYPE_3BYTE_BGR);
            rgb.getGraphics().drawImage(image, 0, 0, null);
            File tmp = File.createTempFile("localserver", ".mp4");
            try {
                AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(tmp, 5);
                for (int i = 0; i < 5; i++) {
                    encoder.encodeImage(rgb);
                }
                encoder.finish();
                cached = Files.readAllBytes(tmp.toPath());
            } finally {
                tmp.delete();
            }
            cache.put(key, cached);
        }
        return cached;
    }

    // ---------------------------------------------------------------- featured videos

    private static void feed(HttpExchange ex, String type, Map<String, String> params) throws IOException {
        boolean recent = type.equalsIgnoreCase("recent");
        if (!recent && !type.toLowerCase().startsWith("recomm")) {
            sendJson(ex, 404, ret(0));
            return;
        }
        List<Properties> videos = new ArrayList<>();
        File[] dirs = new File(dataDir, "videos").listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs) {
            Properties p = props(new File(dir, "video.properties"));
            p.setProperty("id", dir.getName());
            if (recent || Boolean.parseBoolean(p.getProperty("recommended"))) {
                videos.add(p);
            }
        }
        // Recent: newest first. Recommended: most liked first (by the data's own counts).
        videos.sort(recent
                ? Comparator.comparingLong((Properties p) -> -Long.parseLong(p.getProperty("created_time")))
                : Comparator.comparingInt((Properties p) -> -intOf(p, "likes", 0)));
        int size = intOf(props(new File(dataDir, "server.properties")), "feed.page_size", 10);
        int page = Math.max(1, intParam(params, "page", 1));
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(videos.size(), page * size); i++) {
            array.add(media(videos.get(i)));
        }
        sendJson(ex, 200, array);
    }

    private static JsonObject media(Properties p) {
        String id = p.getProperty("id");
        String res = baseUrl + "/res/videos/" + id + "/";
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("link", baseUrl + "/res/videos/" + id + "/video.mp4");
        m.addProperty("created_time", Long.parseLong(p.getProperty("created_time")));
        m.add("videos", named("low_resolution", url(res + "video.mp4")));
        m.add("images", named("thumbnail", url(res + "thumb.png")));
        JsonObject likeCount = new JsonObject();
        likeCount.addProperty("count", intOf(p, "likes", 0) + likes(id).size());
        m.add("likes", likeCount);
        JsonObject user = new JsonObject();
        user.addProperty("id", p.getProperty("user_id", ""));
        user.addProperty("username", p.getProperty("username", ""));
        user.addProperty("full_name", p.getProperty("full_name", ""));
        user.addProperty("bio", p.getProperty("bio", ""));
        user.addProperty("website", p.getProperty("website", ""));
        user.addProperty("profile_picture", res + "avatar.png");
        m.add("user", user);
        return m;
    }

    private static JsonObject named(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    private static void like(HttpExchange ex, String mediaId, Map<String, String> params) throws IOException {
        String user = tokens.get(params.getOrDefault("access_token", ""));
        JsonObject meta = new JsonObject();
        int code;
        if (user == null) {
            code = 400;
            meta.addProperty("error_type", "OAuthAccessTokenException");
            meta.addProperty("error_message", "The access_token provided is invalid.");
        } else if (!new File(dataDir, "videos/" + mediaId + "/video.properties").isFile()) {
            code = 404;
            meta.addProperty("error_type", "APINotFoundError");
            meta.addProperty("error_message", "invalid media id");
        } else {
            code = 200;
            List<String> users = likes.computeIfAbsent(mediaId, k -> new CopyOnWriteArrayList<>());
            if (!users.contains(user)) {
                users.add(user);
            }
        }
        meta.addProperty("code", code);
        JsonObject json = new JsonObject();
        json.add("meta", meta);
        sendJson(ex, code, json);
    }

    private static void loginPage(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page("Log in",
                "<form action=\"" + LOGIN_PATH + "/token\" method=\"get\">"
                        + "<p>User name <input type=\"text\" name=\"username\"></p>"
                        + "<p><input type=\"submit\" value=\"Log in\"></p></form>"));
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ret(int ret) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        return o;
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Sends the bytes, or the part that a "Range: bytes=a-b" header asks for. */
    private static void sendRange(HttpExchange ex, byte[] data, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, data);
            return;
        }
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        int from = ends[0].isEmpty() ? 0 : Integer.parseInt(ends[0].trim());
        int to = ends.length < 2 || ends[1].trim().isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(ends[1].trim()));
        if (from >= data.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, type, Arrays.copyOfRange(data, from, to + 1));
    }

    private static File inside(File root, String rel) throws IOException {
        File file = new File(root, rel).getCanonicalFile();
        return file.isFile() && file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }

    private static List<String> sortedNames(File dir) {
        String[] names = dir.list();
        List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    private static Properties props(File file) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static int intOf(Properties p, String key, int def) {
        String v = p.getProperty(key);
        return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** key=value pairs into params; bare words (a method name written without "=") into words. */
    private static void parseQuery(String query, Map<String, String> params, List<String> words) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (eq < 0) {
                if (words != null) {
                    words.add(key);
                }
            } else {
                params.put(key, value);
                if (words != null) {
                    words.add(value);
                }
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void addJsonParams(String text, Map<String, String> params) {
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (RuntimeException e) {
            // not JSON: the body is kept as it came
        }
    }

    /** Splits a multipart/form-data body into its fields and files. */
    private static void parseMultipart(byte[] body, String contentType, Received req) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd));
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null && fileName != null) {
                req.fileNames.put(name, fileName);
                req.files.put(name, content);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
