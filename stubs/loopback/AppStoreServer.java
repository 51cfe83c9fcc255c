package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the remote app store (the /store/* API of the app store plug-in), on 127.0.0.1.
 * It serves the apps, ads, categories and reviews of its data file (appstore-data.json beside
 * this file) and the device's installed list (by its soft token: the file's at first, then as
 * the device reports installs and removals), takes new reviews and install reports (kept while it runs) and
 * builds each app's package: a widget's zip holds its config.xml and start page, a
 * native app's package is a small file that names it. Answers are {"status":"ok","info":...}.
 */
public class AppStoreServer {

    private static final int PAGE = 10;
    private static HttpServer sServer;
    private static JSONObject sData;
    /** appId to the version the device reported last (0 after a removal). */
    public static final Map<String, String> REPORTS = new HashMap<>();
    /** A device's soft token to the apps installed there (the data file's list until it reports). */
    private static final Map<String, Set<String>> INSTALLED = new HashMap<>();

    public static synchronized void start(int port) throws IOException, JSONException {
        if (sServer != null) {
            return;
        }
        sData = new JSONObject(new String(Files.readAllBytes(new File("stubs/loopback/appstore-data.json").toPath()),
                StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AppStoreServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        sServer = server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        try {
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/store/package/")) {
                JSONObject app = app(path.substring("/store/package/".length()));
                send(ex, app == null ? 404 : 200, app == null ? new byte[0] : packageOf(app));
                return;
            }
            Object info;
            switch (path) {
                case "/store/installAppList":
                    JSONArray installed = new JSONArray();
                    synchronized (REPORTS) {
                        for (String id : installed(q.get("softToken"))) {
                            installed.put(withUrl(app(id), host));
                        }
                    }
                    info = installed;
                    break;
                case "/store/searchAppList":
                    info = search(q, host);
                    break;
                case "/store/greatAppList":
                    info = sData.getJSONArray("ads");
                    break;
                case "/store/appTypeList":
                    info = sData.getJSONArray("categories");
                    break;
                case "/store/appDetail":
                    JSONObject app = app(q.get("appId"));
                    if (app == null) {
                        fail(ex, "no app " + q.get("appId"));
                        return;
                    }
                    info = withUrl(app, host);
                    break;
                case "/store/getAppEvalute":
                    info = reviews(q);
                    break;
                case "/store/submitAppEvalute":
                    String refused = submit(q);
                    if (refused != null) {
                        fail(ex, refused);
                        return;
                    }
                    send(ex, 200, "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                case "/store/reportAppVersion":
                case "/store/unInstall":
                    if (app(q.get("appId")) == null) {
                        fail(ex, "no app " + q.get("appId"));
                        return;
                    }
                    synchronized (REPORTS) {
                        REPORTS.put(q.get("appId"), path.endsWith("unInstall") ? "0" : q.get("version"));
                        if (path.endsWith("unInstall")) {
                            installed(q.get("softToken")).remove(q.get("appId"));
                        } else {
                            installed(q.get("softToken")).add(q.get("appId"));
                        }
                    }
                    info = "";
                    break;
                default:
                    if (path.startsWith("/updateStrategy/")) {
                        info = "";
                        break;
                    }
                    send(ex, 404, new byte[0]);
                    return;
            }
            send(ex, 200, new JSONObject().put("status", "ok").put("info", info).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, new byte[0]);
        }
    }

    /** The device's installed list, begun from the data file's. */
    private static Set<String> installed(String softToken) throws JSONException {
        if (!INSTALLED.containsKey(softToken)) {
            Set<String> ids = new LinkedHashSet<>();
            JSONArray list = sData.getJSONArray("installApps");
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.getString(i));
            }
            INSTALLED.put(softToken, ids);
        }
        return INSTALLED.get(softToken);
    }

    private static JSONObject app(String appId) throws JSONException {
        JSONArray apps = sData.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("appId").equals(appId)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /** A copy of the app whose package lies on this server, as the client reached it. */
    private static JSONObject withUrl(JSONObject app, String host) throws JSONException {
        JSONObject copy = new JSONObject(app.toString());
        if (copy.getInt("type") != 1) {
            copy.put("downloadUrl", host + "/store/package/" + copy.getString("appId"));
        }
        return copy;
    }

    /** Apps whose name or description holds every keyword, of the category when one is given. */
    private static JSONArray search(Map<String, String> q, String host) throws JSONException {
        String words = q.containsKey("keyWords") ? q.get("keyWords").toLowerCase(Locale.ROOT).trim() : "";
        String type = q.containsKey("appType") ? q.get("appType") : "";
        JSONArray found = new JSONArray();
        JSONArray apps = sData.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String text = (app.getString("name") + " " + app.optString("description")).toLowerCase(Locale.ROOT);
            boolean match = type.isEmpty() || type.equals(app.optString("appType"));
            for (String word : words.isEmpty() ? new String[0] : words.split("\\s+")) {
                match &= text.contains(word);
            }
            if (match) {
                found.put(withUrl(app, host));
            }
        }
        return found;
    }

    /** "up": the newest page; "down": the page older than startIndex. Newest first. */
    private static JSONArray reviews(Map<String, String> q) throws JSONException {
        JSONArray all = sData.getJSONObject("reviews").optJSONArray(String.valueOf(q.get("appId")));
        JSONArray page = new JSONArray();
        long before = "down".equals(q.get("action")) && q.containsKey("startIndex") && !q.get("startIndex").isEmpty()
                ? Long.parseLong(q.get("startIndex")) : Long.MAX_VALUE;
        for (int i = all == null ? -1 : all.length() - 1; i >= 0 && page.length() < PAGE; i--) {
            if (Long.parseLong(all.getJSONObject(i).getString("indexId")) < before) {
                page.put(all.getJSONObject(i));
            }
        }
        return page;
    }

    /** Keeps a review; the reason when it is refused. */
    private static String submit(Map<String, String> q) throws JSONException {
        String appId = q.get("appId");
        String text = q.containsKey("evaluteInfo") ? q.get("evaluteInfo").trim() : "";
        int stars;
        try {
            stars = Integer.parseInt(String.valueOf(q.get("starLevel")));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (app(appId) == null || text.isEmpty() || stars < 1 || stars > 5) {
            return "a review needs a known app, a text and 1 to 5 stars";
        }
        synchronized (sData) {
            JSONObject reviews = sData.getJSONObject("reviews");
            if (!reviews.has(appId)) {
                reviews.put(appId, new JSONArray());
            }
            JSONArray list = reviews.getJSONArray(appId);
            long next = list.length() == 0 ? 1
                    : Long.parseLong(list.getJSONObject(list.length() - 1).getString("indexId")) + 1;
            list.put(new JSONObject().put("indexId", String.valueOf(next)).put("userName", q.get("userName"))
                    .put("content", text).put("starLevel", String.valueOf(stars))
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())));
        }
        return null;
    }

    private static byte[] packageOf(JSONObject app) throws IOException, JSONException {
        if (app.getInt("type") != 3) {
            return ("package " + app.optString("pkgName") + " " + app.getString("version") + "\n").getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<widget appId=\"" + app.getString("appId")
                    + "\" version=\"" + app.getString("version") + "\">\n  <name>" + app.getString("name")
                    + "</name>\n  <content src=\"index.html\"/>\n</widget>\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<html><body><h1>" + app.getString("name") + "</h1></body></html>\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void fail(HttpExchange ex, String why) throws IOException {
        send(ex, 200, ("{\"status\":\"fail\",\"info\":" + JSONObject.quote(why) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", code == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
