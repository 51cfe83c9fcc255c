/*
 * Receives push-service callbacks for registration, unregistration, tag changes, shown and clicked
 * notifications and pass-through messages, and reports most of them to the page script. Results
 * are turned into a JSON string and wrapped in a "javascript:" snippet that calls a named global
 * callback only if the page defines it. The snippet runs through the plugin instance held by the
 * SolvizaPluginHelp singleton, and is dropped if no instance is held. Pass-through messages are
 * parsed into a TransMsgBean and either sent to the script (foreground) or posted as a system
 * notification whose tap broadcasts the bean to MyBroadcast (background). Clicked notifications
 * are parsed the same way and handed to XgPushUtils.dealClickPushMsg; isBackground and isAlive
 * decide routing by scanning running processes.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other.LogUtils;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other.XgPushUtils;

/**
 * 信鸽推送接收器，处理通知和透传消息，并把结果回调给页面脚本
 */
public class SolvizaPushReceiver extends XGPushBaseReceiver {

    public static final String TAG = "SolvizaPushReceiver";
    /**
     * Result codes written into the "code" field of tag callbacks: 30001/30002 for set
     * success/failure, 30003/30004 for delete success/failure.
     */
    private final Integer SETTAGSUCCESS = 30001;
    private final Integer SETTAGFAIL = 30002;
    private final Integer DELTAGSUCCESS = 30003;
    private final Integer DELTAGFAIL = 30004;
    private final Integer TAGEMPTY = 30005;

    // 通知展示
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {

        // Nothing is forwarded or logged when either argument is null.
        if (context == null || notifiShowedRlt == null) {
            return;
        }


        // Only a notification shown while the app is not in the foreground reaches the script; in
        // the foreground the event is just logged.
        boolean isBackground = isBackground(context);
        if (isBackground == true) {
            Log.i(TAG, "后台");
            EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
            Gson gson = new Gson();
            // Gson serializes the whole result object by reflection; the JSON is embedded between
            // single quotes, so the page callback receives a string it must parse itself.
            String json = gson.toJson(notifiShowedRlt);
            String js = "javascript:" + "if(receivePushCallBack){"
                    + "receivePushCallBack('" + json + "');" + "}";
            // A null plugin means no instance is registered in the helper, and the callback is
            // silently skipped.
            if (plugin != null) {
                plugin.evaluateRootWindowScript(js);
            }
        } else {
            Log.i(TAG, "前台");
        }
    }
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Success versus failure only changes the log text; registration results are not forwarded
        // to the script.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败" + "错误码：" + errorCode;
        }
        Log.i(TAG, text);
    }

    // 反注册
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode != XGPushBaseReceiver.SUCCESS) {
            text = "反注册失败" + errorCode;
        }
        // Unregistration reports code 10002 on success and 10003 on failure, with the same text in
        // both "msg" and "data".
        JSONObject object = new JSONObject();
        try {
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                object.put("msg", "注销信鸽推送成功");
                object.put("data", "注销信鸽推送成功");
                object.put("code", 10002);
            } else {
                object.put("msg", "注销信鸽推送失败");
                object.put("data", "注销信鸽推送失败");
                object.put("code", 10003);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
        String jsonUn = "javascript:" + "if(unRegisterXGPushCallBack){"
                + "unRegisterXGPushCallBack('" + object.toString() + "');" + "}";
        if (plugin != null) {
            plugin.evaluateRootWindowScript(jsonUn);
        }
    }

    // 设置标签
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        // Logged before the null check, so every invocation is recorded, including ones that then
        // return early.
        Log.i(TAG, "onSetTagResult errorCode = " + errorCode + "   tagName = " + tagName);
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // tagName only appears in the log above; the script payload carries just msg, data and
            // code.
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                object.put("msg", "设置成功");
                object.put("data", "设置tag成功");
                object.put("code", SETTAGSUCCESS);
            } else {
                object.put("msg", "设置失败");
                object.put("data", "设置tag失败");
                object.put("code", SETTAGFAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
        String jsonSetTag = "javascript:" + "if(setTagCallBack){"
                + "setTagCallBack('" + object.toString() + "');" + "}";
        if (plugin != null) {
            plugin.evaluateRootWindowScript(jsonSetTag);
        }
    }

    // 删除标签
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "onDeleteTagResult errorCode = " + errorCode + "   tagName = " + tagName);
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Error code 2 gets its own server-error message but shares DELTAGFAIL with other
            // failures, so the script can tell them apart only by the text.
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                object.put("msg", "删除成功");
                object.put("data", "删除tag成功");
                object.put("code", DELTAGSUCCESS);
            } else if (errorCode == 2) {
                object.put("msg", "XG 服务器出现错误, 解绑失败");
                object.put("data", "XG 服务器出现错误, 解绑失败 ,"+"删除tag失败");
                object.put("code", DELTAGFAIL);
            } else {
                object.put("msg", "删除失败");
                object.put("data", "删除tag失败");
                object.put("code", DELTAGFAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
        String jsonTag = "javascript:" + "if(deleteTagCallBack){"
                + "deleteTagCallBack('" + object.toString() + "');" + "}";
        if (plugin != null) {
            plugin.evaluateRootWindowScript(jsonTag);
        }
    }

    // 透传消息
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Built here but logged only after parsing and routing are done.
        String text = "收到消息:" + message.toString();

        // The bean is filled field by field; if parsing stops midway, fields already set are kept
        // and the partial bean is still delivered.
        TransMsgBean msgBean = new TransMsgBean();
        String content = message.getContent();
        try {
            // The message content must itself be JSON holding a "custom_content" object, e.g.
            // {"custom_content":{"title":"A","content":"B","badge_type":"1","custom":[{"PushKey":"k","PushValue":"v"}]}}
            // yields title A, content B, badge_type 1 and one CustomBean(k, v).
            JSONObject object = new JSONObject(content);
            JSONObject custom_content = object.getJSONObject("custom_content");
            msgBean.setContent(custom_content.optString("content"));
            msgBean.setTitle(custom_content.optString("title"));
            // Unlike the optString calls, getString throws when badge_type is absent, which skips
            // the custom list entirely and leaves it unset.
            msgBean.setBadge_type(custom_content.getString("badge_type"));
            JSONArray arr = custom_content.optJSONArray("custom");
            List<CustomBean> list = new ArrayList<>();
            // The null check on arr lets a missing "custom" array produce an empty list instead of
            // an exception.
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject jsonObject =  arr.getJSONObject(i);
                CustomBean bean = new CustomBean(jsonObject.optString("PushKey"),jsonObject.optString("PushValue"));
                list.add(bean);
            }
            msgBean.setCustom(list);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "JSONException: 走异常了");
        }

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                new JSONObject(customContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "++++++++++++++++透传消息");
        Log.i(TAG, text);
        // Background delivery shows a system notification; foreground delivery calls
        // receiveMessageCallBack directly.
        if (isBackground(context)){
            backReceiverTransData(context, msgBean);
        } else {
            foreReceiverTransData(msgBean);
        }

    }
    /**
     * 前台Push接收自定义消息
     */
    private void foreReceiverTransData(TransMsgBean bean) {
        Gson gson = new Gson();
        // Gson output of the bean, including title, content, badge_type and the custom key/value
        // list, is the payload the page callback gets.
        String json = gson.toJson(bean);
        Log.d("PushUtil", "pushJson = "+ json);
        EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
        String js = "javascript:" + "if(receiveMessageCallBack){"
                + "receiveMessageCallBack('" + json + "');" + "}";
        if (plugin != null) {
            plugin.evaluateRootWindowScript(js);
        }
        Log.i(TAG, "receiveMessageCallBack: 前台消息回调了");
    }
    /**
     * 后台时以通知栏展示透传消息
     */
    private void backReceiverTransData(Context context ,TransMsgBean bean) {//bean 为后台透传自定义的bean
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification must name a channel; channel "1" is created on the first call
        // and reused afterwards because the lookup then returns non-null.
        if (Build.VERSION.SDK_INT >= 26) {
            if (mNotificationManager.getNotificationChannel("1") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            Notification.Builder notification = new Notification.Builder(context, "1");
            notification.setContentIntent(setIntent(context,bean));

            // The icon is looked up by the resource name "icon" through EUExUtil, for both the
            // small and large icon.
            notification.setSmallIcon(EUExUtil.getResDrawableID("icon"));
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), EUExUtil.getResDrawableID("icon")));
            // Auto-cancel removes the notification once tapped, after its content intent fires.
            notification.setAutoCancel(true);
            notification.setWhen(System.currentTimeMillis());
            notification.setContentTitle(bean.getTitle());
            notification.setContentText(bean.getContent());
            notification.setDefaults(Notification.DEFAULT_ALL);
            Notification notify = notification.build();

            // The fixed id 2 makes each new background message replace the previous one instead of
            // stacking.
            mNotificationManager.notify(2, notify);
            Log.i(TAG, "receiveMessageCallBack: API26以上后台消息回调了");
        } else {
            // Below API 26 the same notification is built with the compat builder, which needs no
            // channel.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentIntent(setIntent(context,bean));
            mBuilder.setSmallIcon(EUExUtil.getResDrawableID("icon"));
            Log.i(TAG, "" + BitmapFactory.decodeResource(context.getResources(),
                    EUExUtil.getResDrawableID("icon")));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    EUExUtil.getResDrawableID("icon")));
            mBuilder.setAutoCancel(true);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentTitle(bean.getTitle());
            mBuilder.setContentText(bean.getContent());
            mBuilder.setDefaults(Notification.DEFAULT_ALL);// 设置声音、灯光和振动
            mNotificationManager.notify(2, mBuilder.build());
            Log.i(TAG, "receiveMessageCallBack: API26以以下后台消息回调了");
        }
    }

    /**
     * Builds the tap action: a one-shot broadcast with action "transMsg" to MyBroadcast carrying
     * the bean as an extra, so TransMsgBean must be Serializable or Parcelable for putExtra to
     * accept it.
     */
    private PendingIntent setIntent(Context context,TransMsgBean bean) {
        Intent intent = new Intent();
        intent.setAction("transMsg");
        intent.setClass(context, MyBroadcast.class);
        intent.putExtra("bean",bean);
        // Request code falls in [10000, 20000), e.g. random 0.37 gives 13700; distinct codes keep
        // pending intents of different notifications from sharing one entry and its extras.
        double i = (Math.random() + 1) * 10000;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) i, intent, PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

    // 通知点击回调，actionType=0为该消息被点击
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        LogUtils.logLzg("   信鸽onNotifactionClickedResult");
        // Only action type 0, a click on the message, is handled; other action types do nothing.
        long actionType = message.getActionType();
        TransMsgBean msgBean = new TransMsgBean();
        if (actionType == 0) {
            try {
                String customContent2;
                String customContent = message.getCustomContent();
                // 从自定义内容中截取 custom 对应的 JSON 对象
                int index = customContent.indexOf("custom");
                int index1 = customContent.indexOf("badge_type", index);
                int index2 = customContent.indexOf("arr");
                int start = customContent.indexOf("{", index);
                int end;
                if (index2 > index1) {
                    end = customContent.indexOf("]", index2);
                } else {
                    end = customContent.indexOf("}", index1);
                }
                customContent2 = customContent.substring(start, end + 1);
               if (!customContent2.endsWith("}")) {
                    customContent2 += "}";
                }
              Log.i("wang", " ==== 字符串 customContent = " + customContent2);

                // Title and content come from the notification itself, not from the custom
                // payload.
                String content = message.getContent();
                String title = message.getTitle();
                msgBean.setContent(content);
                msgBean.setTitle(title);
                JSONObject object = new JSONObject(customContent2);
                msgBean.setBadge_type(object.optString("badge_type"));
                JSONArray arr = object.optJSONArray("arr");
                List<CustomBean> list = new ArrayList<>();
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject jsonObject =  arr.getJSONObject(i);
                        CustomBean bean = new CustomBean(jsonObject.optString("PushKey"),jsonObject.optString("PushValue"));
                    list.add(bean);
                }
                msgBean.setCustom(list);
                Log.i("custom",object.optString("arr")+"badge_type = " + object.optString("badge_type") );
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logLzg("   信鸽onNotifactionClickedResult异常："+e.toString());
            }

            // Handed over even when parsing failed, in which case the bean may lack badge_type and
            // the custom list.
            XgPushUtils.dealClickPushMsg(context,msgBean);
        }
    }

    /**
     * Delivers a clicked message to clickPushMessageCallBack; in the background it first brings
     * the app's launch activity up, then calls the script at once if the process is found, or
     * after a 3500 ms delay otherwise.
     */
    private void dealClickPushMsg1(Context context,EUExSolvizaXGPushPlugin plugin, TransMsgBean msgBean) {

        boolean isBackground = isBackground(context);
        if (isBackground == true) {
            Log.i(TAG, "onNotifactionClickedResult: 处于后台");
            // The launch intent comes from the package manager for this app's own package and is
            // started from the application context.
            Intent starIntent = context.getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            context.getApplicationContext().startActivity(starIntent);
            boolean alive = isAlive(context);
            if (alive == true) {
                Log.i(TAG, "onNotifactionClickedResult: 应用还活着");
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(msgBean);
                    String js = "javascript:" + "if(clickPushMessageCallBack){"
                            + "clickPushMessageCallBack('" + json + "');" + "}";
                    Log.i("json",json);
                    plugin.evaluateRootWindowScript(js);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "onNotifactionClickedResult: Exception");
                }
            } else {
                Log.i(TAG, "onNotifactionClickedResult: 应用还死了");
                // The Handler binds to the looper of the calling thread, which runs the delayed
                // task.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The plugin is fetched again when the task runs, so an instance
                            // registered during the delay is the one used.
                            EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
                            Gson gson = new Gson();
                            String json = gson.toJson(msgBean);
                            String js = "javascript:" + "if(clickPushMessageCallBack){"
                                    + "clickPushMessageCallBack('" + json + "');" + "}";
                            Log.i("json",json);
                            plugin.evaluateRootWindowScript(js);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "onNotifactionClickedResult: Exception");
                        }
                    }
                },3500);
            }
        } else {
            Log.i(TAG, "onNotifactionClickedResult: 处于前台");
            try {
                Gson gson = new Gson();
                String json = gson.toJson(msgBean);
                String js = "javascript:" + "if(clickPushMessageCallBack){"
                        + "clickPushMessageCallBack('" + json + "');" + "}";
                Log.i("json",json);
                plugin.evaluateRootWindowScript(js);

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "onNotifactionClickedResult: Exception");
            }
        }

    }

    /**
     * Finds the running-process entry whose name equals the package name; any importance other
     * than IMPORTANCE_FOREGROUND means background. With no matching entry the result stays false,
     * so the app counts as foreground.
     */
    public static boolean isBackground(Context context) {
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(TAG, "此appimportace =" + appProcess.importance + ",context.getClass().getName()="
                        + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(TAG, "处于后台" + appProcess.processName);
                    isBackground = true;
                } else {
                    Log.i(TAG, "处于前台" + appProcess.processName);
                    isBackground = false;
                }
                break;
            }
        }
        return isBackground;
    }

    /**
     * True when a running process named after this package is listed, regardless of its
     * importance.
     */
    public static boolean isAlive(Context context) {
        boolean isAppAlive = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : procList) {
            if (processInfo.processName.equals(context.getPackageName())) {
                isAppAlive = true;
                break;
            }
        }
        return isAppAlive;
    }
}
