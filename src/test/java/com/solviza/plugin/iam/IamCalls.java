package com.solviza.plugin.iam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.LoadingActivity;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import loopback.LoopbackServers;

/**
 * Calls uexIAM the way the engine does (a String[] of callback id and JSON) and waits, running
 * the main thread, for the callback that the plug-in sends to the page.
 */
public class IamCalls {

    public final List<String> scripts = new ArrayList<>();
    public final Activity activity;
    final EUExIAM plugin;

    public IamCalls() {
        LoopbackServers.startAll();
        activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        plugin = new EUExIAM(activity, new EBrowserView("root", new WWidgetData(), scripts::add));
    }

    /** Calls the method and returns the JSON that its callback carries. */
    public JSONObject call(String method, String id, String json) throws Exception {
        start(method, id, json);
        return await(id);
    }

    public void start(String method, String... args) throws Exception {
        EUExIAM.class.getMethod(method, String[].class).invoke(plugin, (Object) args);
    }

    public JSONObject await(final String id) throws Exception {
        final String prefix = "callbackToJs " + id + " false ";
        final String[] found = new String[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String line : scripts) {
                    if (line.startsWith(prefix)) {
                        found[0] = line.substring(prefix.length());
                        return true;
                    }
                }
                return false;
            }
        });
        return JSON.parseObject(new JSONArray(found[0]).getString(0));
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main thread for a while, for calls that must send nothing. */
    public void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in with the password and returns the session data the server gave. */
    public JSONObject signIn(String loginName, String password) throws Exception {
        JSONObject reply = call("pwdLoginAuth", "900", "{\"loginName\":\"" + loginName + "\",\"password\":\"" + password + "\"}");
        scripts.clear();
        return reply.getJSONObject("data");
    }

    public static String json(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o.toJSONString();
    }
}
