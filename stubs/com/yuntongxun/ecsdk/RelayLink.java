package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the IM SDK stand-in: the HTTP link to the relay server (stubs/loopback/ImRelayServer)
 * whose address initServer gives. Calls run on one background thread; answers go to the main
 * thread.
 */
final class RelayLink {

    /** Reports the bytes moved so far of a total. */
    interface Progress {
        void onProgress(int total, int done);
    }

    static volatile String base;
    static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RelayLink() {
    }

    static void main(Runnable r) {
        MAIN.post(r);
    }

    static JSONObject post(String path, JSONObject body) throws IOException {
        HttpURLConnection c = open(path);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toJSONString().getBytes("UTF-8"));
        }
        return answer(c);
    }

    static JSONObject get(String path) throws IOException {
        return answer(open(path));
    }

    static String q(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a file body and gives the URL the relay keeps it under. */
    static String upload(File file, String name, Progress progress) throws IOException {
        HttpURLConnection c = open("/im/file?name=" + q(name));
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        int total = (int) file.length();
        c.setFixedLengthStreamingMode(total);
        try (InputStream in = new FileInputStream(file); OutputStream o = c.getOutputStream()) {
            copy(in, o, total, progress);
        }
        JSONObject a = answer(c);
        if (a.getIntValue("code") != ECError.OK) {
            throw new IOException(a.getString("msg"));
        }
        return a.getString("url");
    }

    /** Fetches a URL into a local file. */
    static void download(String url, File to, Progress progress) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) {
            throw new IOException("HTTP " + c.getResponseCode() + " " + url);
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = c.getInputStream(); OutputStream o = new FileOutputStream(to)) {
            copy(in, o, c.getContentLength(), progress);
        }
    }

    private static void copy(InputStream in, OutputStream o, int total, Progress progress) throws IOException {
        byte[] buf = new byte[8192];
        int done = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            o.write(buf, 0, n);
            done += n;
            if (progress != null) {
                progress.onProgress(total, done);
            }
        }
    }

    private static HttpURLConnection open(String path) throws IOException {
        if (base == null) {
            throw new IOException("no IM server set (ECDevice.initServer)");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        return c;
    }

    private static JSONObject answer(HttpURLConnection c) throws IOException {
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                copy(i, b, -1, null);
            }
        }
        JSONObject o = b.size() == 0 ? new JSONObject() : JSON.parseObject(b.toString("UTF-8"));
        if (!o.containsKey("code")) {
            o.put("code", status == 200 ? ECError.OK : status);
        }
        return o;
    }

    /** The relay's answer as an SDK error (code 200 when it succeeded). */
    static ECError error(JSONObject answer) {
        return new ECError(answer.getIntValue("code"), answer.getString("msg"));
    }

    static ECError error(Exception e) {
        return new ECError(ECError.NETWORK, String.valueOf(e.getMessage()));
    }
}
