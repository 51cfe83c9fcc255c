/*
 * Exposes wireless sensor operations to a web view's JavaScript by forwarding each call to the
 * WirelessSensorManager singleton. Every public method takes its arguments as a String[] from
 * JavaScript, with MAC addresses, tags and numeric callback ids passed as strings. Results go back
 * through callbackToJs, keyed by the id parsed from the params. Some methods answer at once, some
 * through manager listeners, and some send nothing back. The static lifecycle hooks only log.
 */
package com.solviza.plugin.wsensor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alvatra.wsensor.expertwirelesssensordemo.WSensorMainActivity;
import com.alvatra.wsensor.expertwirelesssensordemo.manager.CollectDataListener;
import com.alvatra.wsensor.expertwirelesssensordemo.manager.ConnectResponseListener;
import com.alvatra.wsensor.expertwirelesssensordemo.manager.ConnectStatusListener;
import com.alvatra.wsensor.expertwirelesssensordemo.manager.RevListener;
import com.alvatra.wsensor.expertwirelesssensordemo.manager.TemperatureListener;
import com.alvatra.wsensor.expertwirelesssensordemo.manager.WirelessSensorManager;

import org.sytavik.wbpalmstar.base.BDebug;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

/**
 * 扫描仪
 */
public class EUExWirelessSensor extends EUExBase {
    /**
     * Log tag shared by the BDebug and Log calls below.
     */
    private static final String TAG = "WirelessSensor";

    public EUExWirelessSensor(Context context, EBrowserView eBrowserView) {
        super(context, eBrowserView);
    }

    /**
     * Empty; the other static lifecycle hooks below only log through BDebug.
     */
    public static void onApplicationCreate(Context context) {
    }

    public static void onActivityCreate(Context context) {
        BDebug.i(TAG, "WirelessSensor onActivityCreate");
    }

    public static void onActivityStart(Context context) {
        BDebug.i(TAG, "WirelessSensor onActivityStart");
    }

    public static void onActivityReStart(Context context) {
        BDebug.i(TAG, "WirelessSensor onActivityReStart");
    }

    public static void onActivityResume(Context context) {
        BDebug.i(TAG, "WirelessSensor onActivityResume");
    }

    public static void onActivityPause(Context context) {
        BDebug.i(TAG, "WirelessSensor onActivityPause");
    }

    public static void onActivityStop(Context context) {
        BDebug.i(TAG, "WirelessSensor onActivityStop");
    }

    public static void onActivityDestroy(Context context) {
        BDebug.i(TAG, "WirelessSensor onActivityDestroy");
    }

    /**
     * Wraps jsonData in single quotes, so JavaScript receives it as a string. For example,
     * methodName "cb" and jsonData {"a":1} give javascript:if(cb){cb('{"a":1}');}, which calls cb
     * only if it is defined.
     */
    private void callBackPluginJs(String methodName, String jsonData) {
        String js = "javascript:if(" + methodName + "){"
                + methodName + "('" + jsonData + "');}";
        onCallback(js);
    }

    /**
     * Same guard as callBackPluginJs but without quotes, so jsonData is inserted as a JavaScript
     * expression (an object literal, for example) rather than as a string.
     */
    private void callBackPluginJsWithJsonObject(String methodName, String jsonData) {
        String js = "javascript:if(" + methodName + "){"
                + methodName + "(" + jsonData + ");}";
        onCallback(js);
    }

    @Override
    protected boolean clean() {
        // Returns true without releasing anything.
        return true;
    }

    /**
     * Logs the script, then evaluates it in the window named "root".
     */
    public void evaluateRootWindowScript(String script) {
        BDebug.i(script);
        evaluateScript("root", 0, script);
    }

    /**
     * JS中定义function toast();
     */
    public void toast(String[] parm) {
        String msg;
        // An empty array falls back to the text "toast".
        if (parm.length > 0) {
            msg = parm[0];
        } else {
            msg = "toast";
        }
        Log.d(TAG, "toast" + msg);
        toast(msg);
    }

    /**
     * The String overload does the display; the String[] overload unpacks the JavaScript arguments
     * and delegates here.
     */
    public void toast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    public void goMainView(String[] params) {
        // params are ignored; this only launches WSensorMainActivity.
        Intent intent = new Intent(mContext, WSensorMainActivity.class);
        startActivity(intent);
    }

    /**
     * 检查蓝牙是否开启，回调值即为检查结果
     * @param params
     */
    public void checkBluetoothSwitch(String[] params) {
        // The manager is queried before params[0] is parsed. A missing or non-numeric id therefore
        // throws only after the check has run.
        boolean status = WirelessSensorManager.getInstance().checkBluetoothSwitch(mContext);
        int id=Integer.parseInt(params[0]);
        callbackToJs(id, true, status);
    }

    /**
     * 开启蓝牙
     * @param params
     */
    public void openBluetooth(String[] params) {
        // Sends no result to JavaScript.
        WirelessSensorManager.getInstance().openBluetooth(mContext);
    }

    /**
     * 绑定扫描仪
     * @param params
     */
    public void bindSensor(String[] params) {
        String macAdress = params[0];
        WirelessSensorManager.getInstance().bindSensor(mContext, macAdress);
    }


    /**
     * 链接扫描仪
     * @param params
     */
    public void connectBle(String[] params) {
        String macAdress = params[0];
        // The id is parsed before connecting and made final so the listener can capture it. With
        // params {mac, "5"}, the listener's result is later sent as callbackToJs(5, true, status).
        final int id = Integer.parseInt(params[1]);
        WirelessSensorManager.getInstance().connectBle(mContext, macAdress, new ConnectResponseListener() {
            @Override
            public void result(boolean status) {
                // Runs whenever the manager calls the listener, with the id captured at call time.
                callbackToJs(id, true, status);
            }
        });
    }


    /**
     * 断开扫描仪
     * @param params
     */
    public void disconnectBle(String[] params) {
        String macAdress = params[0];
        WirelessSensorManager.getInstance().disconnectBle(mContext, macAdress);
    }

    /**
     * 扫描仪当前链接状态
     * @param params
     */
    public void getConnectStatus(String[] params) {
        boolean status = WirelessSensorManager.getInstance().getConnectStatus(mContext);
        int id=Integer.parseInt(params[0]);
        callbackToJs(id, true, status);
    }


    /**
     * 监听扫描仪连接状态变化
     * @param params
     */
    public void registerConnectStatusListener(String[] params) {
        String macAdress = params[0];
        // Each status the manager reports to this listener is forwarded with this same id.
        final int id=Integer.parseInt(params[1]);
        WirelessSensorManager.getInstance().registerConnectStatusListener(mContext, macAdress, new ConnectStatusListener() {
            @Override
            public void result(boolean status) {
                callbackToJs(id, true, status);

            }
        });
    }
    /**
     * 解除对扫描仪连接状态变化的监听
     * @param params
     */
    public void unregisterConnectStatusListener(String[] params) {
        String macAdress = params[0];
        // Only the MAC address is passed; no id is needed because nothing is sent back.
        WirelessSensorManager.getInstance().unregisterConnectStatusListener(mContext, macAdress);
    }



    public void collectTmp(final String[] params) {
        WirelessSensorManager.getInstance().collectTmp(mContext, new TemperatureListener() {
            @Override
            public void result(boolean status, String data) {
                // Unlike connectBle, the id is parsed inside the listener. A bad params[0]
                // therefore throws only when the manager delivers a result, not when collection
                // starts.
                int id = Integer.parseInt(params[0]);
                callbackToJs(id, true, status, data);
            }
        });
    }

    public void collectRev(final String[] params) {
        WirelessSensorManager.getInstance().collectRev(mContext, new RevListener() {
            @Override
            public void result(boolean status, String data) {
                // As in collectTmp, the id is parsed only when a result arrives.
                int id = Integer.parseInt(params[0]);
                callbackToJs(id, true, status, data);
            }
        });
    }

    public void collectData(final String[] params) {
        // params[0] is the collect tag and params[1] is the callback id. The id is parsed inside
        // the listener when data arrives.
        String collectTag = params[0];
        WirelessSensorManager.getInstance().collectData(mContext, collectTag, new CollectDataListener() {
            @Override
            public void result(boolean status, String data) {
                int id = Integer.parseInt(params[1]);
                callbackToJs(id, true, status, data);
            }
        });
    }



    public void stopCollect(String[] params) {
        // Takes no arguments from params and sends no callback.
        WirelessSensorManager.getInstance().stopCollect();
    }



}
