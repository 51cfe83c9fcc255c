/*
 * Turns a TransMsgBean into a clickPushMessageCallBack script for the app's web page.
 * dealClickPushMsg runs that script at once when the plugin exists and reports the app in the
 * foreground. Otherwise it stores the script through SPUtil under the key "PushMsg" and starts the
 * app's launch activity. getPushMsg reads the stored script back, or "" when none is stored.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.EUExSolvizaXGPushPlugin;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.SolvizaPluginHelp;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.SolvizaPushReceiver;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.TransMsgBean;

public class XgPushUtils {
    /**
     * 发送广播，保存推送消息
     * @param context
     * @param msgBean
     */
    public static void sendPushMsg(Context context, TransMsgBean msgBean) {
        Intent intent = new Intent(Constant.ACTION_SAVE_MSG);
        intent.putExtra(Constant.KEY_SAVE_MSG, msgBean);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Stores the whole javascript: string rather than the bare JSON, so a reader can evaluate it
     * as it is.
     */
    public static void savePushMsgCall(Context context, TransMsgBean msgBean) {
        String js;
        Gson gson = new Gson();
        String json = gson.toJson(msgBean);
        js = "javascript:if(clickPushMessageCallBack){clickPushMessageCallBack('" + toScriptString(json) + "');}";
        savePushMsg(context, js);
    }

    /**
     * Uses the same escaping as XGHWPushReceiver.toScriptString; a change to one should be made to
     * the other.
     */
    private static String toScriptString(String value) {
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\x25")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * 保存推送消息
     * @param context
     * @param msg
     */
    public static void savePushMsg(Context context, String msg) {
        SPUtil.setParam(context, "PushMsg", msg);
        LogUtils.logLzg("   保存推送信息:" + msg);
    }


    /**
     * 获取保存的推送消息
     * @param context
     * @return
     */
    public static String getPushMsg(Context context) {
        // An empty string means no message has been saved.
        String defaultMsg = "";
        String msg = (String) SPUtil.getParam(context, "PushMsg", defaultMsg);
        return msg;
    }

    /**
     * 处理推送消息点击：前台时直接回调js，否则保存消息并启动应用
     */
    public static void dealClickPushMsg(Context context, TransMsgBean msgBean) {
        try {
            // A registered plugin is not enough on its own; the isAppForground flag must also be
            // true for the direct call.
            if (SolvizaPluginHelp.getInstance().getPlugin() != null
                    && SolvizaPluginHelp.getInstance().getPlugin().isAppForground) {
                LogUtils.logLzg("dealClickPushMsg: 处于前台");
                try {
                    EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
                    String js;
                    Gson gson = new Gson();
                    String json = gson.toJson(msgBean);
                    js = "javascript:if(clickPushMessageCallBack){clickPushMessageCallBack('" + toScriptString(json) + "');}";
                    LogUtils.logLzg("处于前台:" + json);
                    plugin.evaluateRootWindowScript(js);
                } catch (Exception e) {

                    e.printStackTrace();
                    LogUtils.logLzg("dealClickPushMsg: Exception");
                }
            } else {

                savePushMsgCall(context, msgBean);
                // Opens the app through its launcher intent, taken from the application context,
                // after the script has been saved.
                Intent starIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
                context.getApplicationContext().startActivity(starIntent);
                LogUtils.logLzg("dealClickPushMsg: 处于后台");
                // This check only chooses which log line is written and does not change the
                // outcome.
                if (SolvizaPushReceiver.isAlive(context) == true) {
                    LogUtils.logLzg("dealClickPushMsg: 应用还活着");

                } else {
                    LogUtils.logLzg("dealClickPushMsg: 应用还死了");
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.logLzg("dealClickPushMsg: Exception" + e.toString());

        }
    }

}
