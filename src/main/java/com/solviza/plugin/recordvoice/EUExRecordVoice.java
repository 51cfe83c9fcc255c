/*
 * Bridges page JavaScript to a voice-recording screen and to page-side callbacks. Scripts call the
 * public array-taking methods, which forward to the RecordVoiceManager singleton; the recorded
 * file path comes back through a result listener and callbackToJs. The first instance created in
 * the main widget is stored in SolvizaPluginHelp, so other code can reach it later. That code can
 * then run scripts in the root window or fire the two filter callbacks. The static lifecycle hooks
 * only log.
 */
package com.solviza.plugin.recordvoice;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.elvimex.recordvoice.LogUtil;
import com.elvimex.recordvoice.core.RecordVoiceManager;
import com.elvimex.recordvoice.core.RecordVoiceResultListener;

import org.sytavik.wbpalmstar.base.BDebug;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.widgetone.WidgetOneApplication;

public class EUExRecordVoice extends EUExBase {
    /**
     * Log tag shared by the constructor, toast and every lifecycle hook.
     */
    private static final String TAG = "RecordVoice";
    /**
     * WIFI_CONNECT
     */
    private static final String WIFI_CONNECT = "uexWifiFilter.filterWifiConnect";
    /**
     * FIRST_WIFI_CONNECT
     */
    private static final String FIRST_WIFI_CONNECT = "uexWifiFilter.firstFilterWifiConnect";


    /**
     * Registration happens only while the helper holds no plugin, so the first main-widget
     * instance stays registered and later instances never replace it.
     */
    public EUExRecordVoice(Context context, EBrowserView eBrowserView) {
        super(context, eBrowserView);
        Log.d(TAG, "EUExWiFiFilter");
        // only the main widget (type 0) registers itself as the shared plugin
        if (eBrowserView.getCurrentWidget().m_wgtType == 0) {
            if (SolvizaPluginHelp.getInstance().getPlugin() == null) {
                SolvizaPluginHelp.getInstance().setPlugin(this);
                SolvizaPluginHelp.getInstance().setBrowserView(eBrowserView);
                Log.d(TAG, "SolvizaPluginHelp");
            }
        }
    }

    /**
     * Returns true without releasing anything, because the instance holds no resources of its own.
     */
    @Override
    protected boolean clean() {
        return true;
    }


    /**
     * 初始化系统方法
     *
     * @param context contex
     */
    public static void onApplicationCreate(Context context) {
        BDebug.i(TAG, "RecordVoice onApplicationCreate");
        // Only logs which Context type started the app; nothing is set up here.
        if(context instanceof WidgetOneApplication){
            Log.d(TAG, "WidgetOneApplication");
        }else{
            Log.d(TAG, context.getClass().getSimpleName());
        }
    }

    public static void onActivityCreate(Context context) {
        BDebug.i(TAG, "RecordVoice onActivityCreate");
    }

    public static void onActivityStart(Context context) {
        BDebug.i(TAG, "RecordVoice onActivityStart");
    }

    public static void onActivityReStart(Context context) {
        BDebug.i(TAG, "RecordVoice onActivityReStart");
    }

    public static void onActivityResume(Context context) {
        BDebug.i(TAG, "RecordVoice onActivityResume");
    }

    public static void onActivityPause(Context context) {
        BDebug.i(TAG, "RecordVoice onActivityPause");
    }

    public static void onActivityStop(Context context) {
        BDebug.i(TAG, "RecordVoice onActivityStop");
    }

    public static void onActivityDestroy(Context context) {
        BDebug.i(TAG, "RecordVoice onActivityDestroy");
    }

    /**
     * Wraps the data in single quotes and guards on the function existing. For FIRST_WIFI_CONNECT
     * with "" the result is
     * javascript:if(uexWifiFilter.firstFilterWifiConnect){uexWifiFilter.firstFilterWifiConnect('');}.
     * The data must not contain a single quote.
     */
    private void callBackPluginJs(String methodName, String jsonData) {
        String js = "javascript:" + "if(" + methodName + "){"
                + methodName + "('" + jsonData + "');}";
        onCallback(js);

    }

    /**
     * Same guard as callBackPluginJs, but the data is inserted unquoted, so it must already be a
     * valid JavaScript literal such as a JSON object.
     */
    private void callBackPluginJsWithJsonObject(String methodName, String jsonData) {
        String js = "javascript:" + "if(" + methodName + "){"
                + methodName + "(" + jsonData + ");}";
        onCallback(js);
    }

    /**
     * 设置录音样式
     * @param jsParams jsParams
     */
    public void setStyle(String[] jsParams) {
        if (null != jsParams && jsParams.length > 0) {
            RecordVoiceManager.getInstance().setStyle(jsParams[0]);
        }
    }

    /**
     * 开始录音
     *
     * @param params 方法
     */
    public void startRecordVoiceView(final String[] params) {
        // The recording screen opens even when no callback id is given; in that case this method
        // sets no listener.
        RecordVoiceManager.getInstance().startActivity(mContext);
        if (null != params && params.length > 0) {
            RecordVoiceManager.getInstance().setResultListener(new RecordVoiceResultListener() {
                @Override
                public void result(String filePath) {
                    // params[0] is parsed only when a result arrives, so a non-numeric callback id
                    // throws at that point rather than when the screen opens.
                    int methodId = Integer.parseInt(params[0]);
                    EUExRecordVoice.this.callbackToJs(methodId, true, filePath);
                    LogUtil.log("filePath:" + filePath);
                }
            });
        }
    }

    public void closeRecordVoiceView(String[] parm) {
        RecordVoiceManager.getInstance().closeRecordVoiceView();
    }

    /**
     * 设置录音时长
     * @param params 时间
     */
    public void setMaxVoiceDuration(String[] params) {
        if (null != params && params.length > 0) {
            String duration = params[0];
            // Integer.parseInt throws NumberFormatException for a non-numeric or empty value, and
            // the manager is then never called.
            int duration_int = Integer.parseInt(duration);
            LogUtil.log("duration:"+duration_int);
            RecordVoiceManager.getInstance().setMaxVoiceDuration(mContext, duration_int);

        }
    }


    /**
     * toast
     *
     * @param parm 参数
     */
    public void toast(String[] parm) {
        String msg = "toast";
        // An empty array keeps the default text "toast"; a null array throws before this check.
        if (1 <= parm.length) {
            msg = parm[0];
        }
        Log.d(TAG, "toast" + msg);
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }


    public void evaluateRootWindowScript(String script) {
        BDebug.i(script);
        // Evaluates the script in the window named "root", with 0 as the window type argument.
        evaluateScript("root", 0, script);
    }


    public void sendFirstWifiConnectToJs() {
        callBackPluginJs(FIRST_WIFI_CONNECT, "");
    }

    public void sendWifiConnectToJs() {
        callBackPluginJs(WIFI_CONNECT, "");
    }

}
