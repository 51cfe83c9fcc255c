package org.sytavik.wbpalmstar.engine.universalex;

import android.content.Context;
import android.util.Log;

import org.sytavik.wbpalmstar.engine.EBrowserView;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the engine's plug-in list: script name to plug-in class. A plug-in whose class is
 * not in the build is skipped, as the engine skips one that its package lacks.
 */
public class PluginRegistry {

    public static final Map<String, String> PLUGINS = new LinkedHashMap<>();

    static {
        PLUGINS.put("uexTIM", "com.solviza.plugin.tim.EUExTIM");
        PLUGINS.put("uexIAM", "com.solviza.plugin.iam.EUExIAM");
        PLUGINS.put("uexRecordVoice", "com.solviza.plugin.recordvoice.EUExRecordVoice");
        PLUGINS.put("uexWirelessSensor", "com.solviza.plugin.wsensor.EUExWirelessSensor");
        PLUGINS.put("uexMisarelEverisk", "com.solviza.plugin.everisk.EUExMisarelEverisk");
        PLUGINS.put("uexSolvizaXGPushPlugin", "org.sytavik.wbpalmstar.widgetone.Solviza.Portal.EUExSolvizaXGPushPlugin");
        PLUGINS.put("uexShortcutBadger", "org.sytavik.wbpalmstar.plugin.uexshortcutBadger.EUEXShortcutBadger");
        PLUGINS.put("uexAppStoreMgr", "org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr");
    }

    /** The plug-in class of a script name, or null when it is unknown or not in the build. */
    public static Class<?> find(String name) {
        String className = PLUGINS.get(name);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static EUExBase create(String name, Context activity, EBrowserView view) throws Exception {
        Class<?> c = find(name);
        if (c == null) {
            throw new ClassNotFoundException("no plug-in " + name);
        }
        return (EUExBase) c.getConstructor(Context.class, EBrowserView.class).newInstance(activity, view);
    }

    /** Calls the static hook (onApplicationCreate, onActivityResume, ...) of every plug-in that has it. */
    public static void callHook(String hook, Context context) {
        for (String name : PLUGINS.keySet()) {
            Class<?> c = find(name);
            if (c == null) {
                continue;
            }
            Method m;
            try {
                m = c.getMethod(hook, Context.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                m.invoke(null, context);
            } catch (Exception e) {
                Log.e("PluginRegistry", name + "." + hook, e);
            }
        }
    }
}
