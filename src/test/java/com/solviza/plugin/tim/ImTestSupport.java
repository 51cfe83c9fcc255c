package com.solviza.plugin.tim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.util.download.DownloadService;
import com.solviza.tim.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import loopback.ImRelayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the IM tests share: the relay, plain HTTP calls to it as another account, and waiting. */
public final class ImTestSupport {

    public static final String RELAY = "http://127.0.0.1:18083";

    private ImTestSupport() {
    }

    /** Starts the relay and signs out whatever an earlier test left signed in. */
    public static void reset() throws Exception {
        ImRelayServer.start(18083);
        SDKCoreHelper.logout();
        idle();
    }

    /**
     * Starts afresh and signs the account in, with the app's download service bound as the device
     * binds it from the manifest; gives the service.
     */
    public static DownloadService signInWithDownloads(String account, String name) throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent()));
        ImManager.getInstance().login(account, name);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ECDevice.getECChatManager() != null;
            }
        });
        return service;
    }

    public static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RELAY + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes("UTF-8"));
        }
        return JSON.parseObject(read(c));
    }

    public static JSONObject get(String path) throws Exception {
        return JSON.parseObject(read((HttpURLConnection) new URL(RELAY + path).openConnection()));
    }

    private static String read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
        }
        return b.toString("UTF-8");
    }

    /** Signs the account in at the relay as a web client (a plain HTTP call); gives its session. */
    public static String webLogin(String account) throws Exception {
        return post("/im/login", "{\"account\":\"" + account + "\",\"device\":\"WEB\"}").getString("session");
    }

    public static JSONObject sendText(String session, String to, String text) throws Exception {
        return post("/im/send", "{\"session\":\"" + session + "\",\"to\":\"" + to + "\",\"type\":\"TXT\",\"body\":{\"text\":\"" + text + "\"}}");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
