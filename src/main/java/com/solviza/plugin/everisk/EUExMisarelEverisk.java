/*
 * Exposes the risk SDK to a web-engine plugin host through static hooks that the host calls at
 * application and activity lifecycle points, and instance methods that page script invokes with
 * string-array parameters. Only onApplicationCreate does work, and only when the context is a
 * WidgetOneApplication. It registers the result listener first, then initialises with a key read
 * from application metadata, falling back to the built-in constant when that value is null or
 * empty. The activity hooks only log. The script-facing methods forward user data to the manager
 * or show toasts, and two helpers build javascript: URLs that call a page function if it is
 * defined.
 */
package com.solviza.plugin.everisk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solviza.misarel.everisk.MisarelEveriskManager;
import com.solviza.misarel.everisk.MetaDataUtil;

import org.sytavik.wbpalmstar.base.BDebug;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.widgetone.WidgetOneApplication;

/**
 * 邦策的SDK
 */
public class EUExMisarelEverisk extends EUExBase {

    private static final String TAG = "EUExMisarelEverisk";
    private static final String KEY = "YOUR_EVERISK_KEY";
    public static boolean firstActivity = true;

    public EUExMisarelEverisk(Context context, EBrowserView inParent) {
        super(context, inParent);
    }

    @Override
    protected boolean clean() {
        // Returning true reports cleanup as done; the instance holds no fields of its own to
        // release.
        return true;
    }

    public static void onApplicationCreate(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onApplicationCreate");
        // This guard means the SDK starts only from the application object, not from any other
        // context the host passes in.
        if (context instanceof WidgetOneApplication) {
            MisarelEveriskManager.getInstance().regCallBack();
            String key = MetaDataUtil.getApplicationMetaData(context, "com.solviza.misarel.everisk.key");
            if (TextUtils.isEmpty(key)) {
                key = KEY;
            }
            boolean init = MisarelEveriskManager.getInstance().initMisarelEverisk(context, key);
            // Logs the boolean returned by initialisation; a false result is not retried.
            BDebug.i(TAG, " initMisarelEverisk:" + init);
        }
    }

    //Activity生命周期
    public static void onActivityCreate(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onActivityCreate");
    }

    public static void onActivityStart(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onActivityStart");
    }

    public static void onActivityReStart(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onActivityReStart");
    }

    public static void onActivityResume(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onActivityResume");
    }

    public static void onActivityPause(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onActivityPause");
    }

    public static void onActivityStop(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onActivityStop");
    }

    public static void onActivityDestroy(Context context) {
        BDebug.i(TAG, "EUExMisarelEverisk onActivityDestroy");
    }



    private void callBackPluginJs(String methodName, String jsonData) {
        // For methodName cb and data {"a":1} this yields javascript:if(cb){cb('{"a":1}');}, so the
        // page receives the JSON as a quoted string.
        String js = "javascript:" + "if(" + methodName + "){"
                + methodName + "('" + jsonData + "');}";
        onCallback(js);
    }

    private void callBackPluginJsWithJsonObject(String methodName, String jsonData) {
        // Same shape without quotes, giving cb({"a":1}), so the page receives an object literal
        // instead of a string.
        String js = "javascript:" + "if(" + methodName + "){"
                + methodName + "(" + jsonData + ");}";
        onCallback(js);
    }



    public void addUserData(String[] param) {
        // Only the first element is used, and an empty array does nothing.
        if (param.length > 0) {
            MisarelEveriskManager.getInstance().addUserData(param[0]);
        }
    }

    public void toast(String[] parm) {
        String in = "toast";
        // With no argument, the toast text stays the word "toast".
        if (parm.length > 0) {
            in = parm[0];
        }
        Log.d(TAG, "toast" + in);
        Toast.makeText(mContext, in, Toast.LENGTH_SHORT).show();
    }

    public void toast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    public void evaluateRootWindowScript(String script) {
        BDebug.i(script);
        // Logs the script, then hands it to the base class evaluateScript for the window named
        // root.
        evaluateScript("root", 0, script);
    }
}
