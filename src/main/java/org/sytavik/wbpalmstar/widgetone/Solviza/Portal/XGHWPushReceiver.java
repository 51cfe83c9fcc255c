/*
 * Handles messages that arrive on the Huawei push channel by extending the HMS PushReceiver. A
 * notification tap comes to onEvent, which reads the "pushMsg" extra as a JSON array and folds its
 * elements into one TransMsgBean. It then hands the bean to XgPushUtils.dealClickPushMsg.
 * Pass-through data comes to onPushMsg(Context, byte[], Bundle), which reads a nested JSON payload
 * into a bean. When SolvizaPushReceiver.isBackground reports true, it posts a local notification
 * whose tap broadcasts the bean to MyBroadcast. Otherwise it calls the page's
 * receiveMessageCallBack at once. JSON is passed through toScriptString before it is put inside a
 * single-quoted JavaScript string.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import android.annotation.TargetApi;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other.LogUtils;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other.XgPushUtils;

public class XGHWPushReceiver extends PushReceiver {

    private static final String TAG = "XGHWPushReceiver";

    //检查推送的类型
    private int checkeArr(JSONObject object) {
        if (object.has("content")) {
            return 1;
        } else if (object.has("custom")) {
            return 2;
        } else if (object.has("title")) {
            return 3;
        }
        return 0;
    }

    /**
     * 从android系统中取出当前还存活的进程
     */
    public static boolean isAlive(Context context) {
        boolean isLive = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                isLive = true;
                break;
            }
        }
        return isLive;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        try {
            LogUtils.logLzg("   华为onEvent");
            String pushMsg = extras.getString("pushMsg");
            TransMsgBean msgBean = new TransMsgBean();
            // The extra is expected to be the text of a JSON array, so it is wrapped as the value
            // of a key to let JSONObject parse it. For example, [{"title":"A"},{"content":"B"}]
            // yields title A and content B, and a later element of the same kind overwrites an
            // earlier one.
            pushMsg = "{\"pushMsg\": " + pushMsg + "}";
            JSONObject Obj = new JSONObject(pushMsg);
            JSONArray pushArr = Obj.getJSONArray("pushMsg");
            for (int i = 0; i < pushArr.length(); i++) {
                JSONObject o = pushArr.getJSONObject(i);
                switch (checkeArr(o)) {
                    case 1: {
                        String content = o.optString("content");
                        msgBean.setContent(content);
                    }
                    break;
                    case 2: {
                        String custom = o.optString("custom");
                        // The "custom" value is itself a JSON string and is parsed a second time.
                        // Its "arr" holds PushKey/PushValue pairs, and when "arr" is missing the
                        // list stays empty.
                        JSONObject cusObj = new JSONObject(custom);
                        msgBean.setBadge_type(cusObj.optString("badge_type"));
                        JSONArray arr = cusObj.optJSONArray("arr");
                        List<CustomBean> list = new ArrayList<>();
                        for (int j = 0; arr != null && j < arr.length(); j++) {
                            JSONObject arrJsonObject = arr.getJSONObject(j);
                            CustomBean bean = new CustomBean(arrJsonObject.optString("PushKey"), arrJsonObject.optString("PushValue"));
                            list.add(bean);
                        }
                        msgBean.setCustom(list);
                        Log.i("arr", cusObj.optString("arr") + "badge_type = " + cusObj.optString("badge_type"));
                    }
                    break;
                    case 3: {
                        String title = o.optString("title");
                        msgBean.setTitle(title);
                    }
                    break;
                    default:
                        break;
                }
            }
            // This runs even when no element matched, with the bean's fields left unset. Any
            // JSONException above skips it, and only a log line is written.
            XgPushUtils.dealClickPushMsg(context, msgBean);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logLzg("   华为onEvent clickPushMessageCallBack" + "推送消息点击回调异常了");
        }
    }

    /**
     * 应用存活时把点击的推送消息回调给js，否则先保存起来
     */
    private void dealClickPushMsg1(Context context, EUExSolvizaXGPushPlugin plugin, TransMsgBean msgBean) {
        try {
            if (isAlive(context) == true) {
                Log.i(TAG, "应用或者。");
                //应用在后台或者前台执行到这
                Gson gson = new Gson();
                String json = gson.toJson(msgBean);
                String js;
                js = "javascript:if(clickPushMessageCallBack){clickPushMessageCallBack('" + toScriptString(json) + "');}else{alert(进入else);}";
                plugin.evaluateRootWindowScript(js);
                Log.i(TAG, "onEvent: clickPushMessageCallBack推送消息点击回调了。 json = " + json);
            } else {
                XgPushUtils.savePushMsgCall(context, msgBean);
                Log.i(TAG, "应用死了。等着进入延时方法");
            }
        } catch (Exception e) {

            e.printStackTrace();
            Log.i("exception", "信鸽推送华为通道走异常了。");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        LogUtils.logLzg("   华为onPushMsg");
        TransMsgBean transMsgBean = new TransMsgBean();
        try {
            // Decodes the bytes with the platform's default charset.
            String pushMsg = new String(msg);

            // Expected shape: an outer object whose "content" is a JSON string with a
            // "custom_content" object holding the fields "custom", "content", "title" and
            // "badge_type".
            JSONObject msgBase64 = new JSONObject(pushMsg);
            String content = msgBase64.getString("content");
            JSONObject Obj = new JSONObject(content);
            JSONObject customContentObj = Obj.getJSONObject("custom_content");
            JSONArray arr = customContentObj.optJSONArray("custom");
            List<CustomBean> list = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject arrJsonObject = arr.getJSONObject(i);
                CustomBean bean = new CustomBean(arrJsonObject.optString("PushKey"), arrJsonObject.optString("PushValue"));
                list.add(bean);
            }
            transMsgBean.setCustom(list);
            // getString throws when a key is missing, but fields already set stay on the bean. For
            // example, with no "title", custom and content are kept while title and badge_type
            // remain unset.
            String cont = customContentObj.getString("content");
            transMsgBean.setContent(cont);
            String title = customContentObj.getString("title");
            transMsgBean.setTitle(title);
            String badgeType = customContentObj.getString("badge_type");
            transMsgBean.setBadge_type(badgeType);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logLzg("   华为onPushMsg异常" + e.toString());
        }
        // The bean is sent on even after a parse failure, because this check sits outside the try
        // block.
        if (SolvizaPushReceiver.isBackground(context)) {

            backReceiverTransData(context, transMsgBean);
        } else {
            foreReceiverTransData(transMsgBean);
        }

        return super.onPushMsg(context, msg, extras);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);

    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        LogUtils.logLzg("   华为onPushState" + pushState);

    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        LogUtils.logLzg("   华为onToken:" + token);


    }

    public void showToast(final String toast, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Toast needs a Looper. This worker thread has none, so the toast is shown on
                // the main thread's Looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * 文件写入sdcard
     * @param conrent
     */
    private void writeToFile(String conrent) {
        //获取sd卡路径
        String SDPATH = Environment.getExternalStorageDirectory() + "/huawei.txt";
        FileWriter fileWriter;
        try {
            //设置为可追加模式
            fileWriter = new FileWriter(SDPATH, true);
            fileWriter.write(conrent + "\r\n");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 前台透传信息回调给js
     *
     * @param bean
     */
    private void foreReceiverTransData(TransMsgBean bean) {
        // When no plugin instance is registered, the message is dropped after being logged.
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        Log.d("PushUtil", "pushJson = " + json);
        EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
        String js = "javascript:if(receiveMessageCallBack){receiveMessageCallBack('" + toScriptString(json) + "');}";
        if (plugin != null) {
            plugin.evaluateRootWindowScript(js);
        }
        Log.i(TAG, "receiveMessageCallBack: 前台消息回调了");
    }

    /**
     * Escapes JSON so it can sit inside a single-quoted JavaScript literal in a javascript: URL.
     * Backslashes are escaped first so the backslashes added later are not doubled. % becomes \x25
     * so URL percent-decoding cannot alter the text. For example, JSON text "a\nb" becomes
     * "a\\nb", and the JavaScript literal then yields the original "a\nb".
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
     * 后台透传信息以通知的形式发出，点击通知时发送 transMsg 广播
     *
     * @param bean
     */
    @TargetApi(26)
    private void backReceiverTransData(Context context, TransMsgBean bean) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //26及以后使用channel
            if (mNotificationManager.getNotificationChannel("1") == null) {
                NotificationChannel channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(context, "1");
            builder.setContentIntent(setIntent(context, bean));
            builder.setSmallIcon(EUExUtil.getResDrawableID("icon"));
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), EUExUtil.getResDrawableID("icon")));
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(bean.getTitle());
            builder.setContentText(bean.getContent());
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            // The fixed id 2 makes each new pass-through notification replace the previous one.
            mNotificationManager.notify(2, builder.build());
            Log.i(TAG, "receiveMessageCallBack: 26后台消息回调了");

        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentIntent(setIntent(context, bean));
            mBuilder.setSmallIcon(EUExUtil.getResDrawableID("icon"));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), EUExUtil.getResDrawableID("icon")));
            mBuilder.setAutoCancel(true);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentTitle(bean.getTitle());
            mBuilder.setContentText(bean.getContent());
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mNotificationManager.notify(2, mBuilder.build());

            Log.i(TAG, "receiveMessageCallBack: 25后台消息回调了");
        }

    }

    /**
     * Builds an explicit broadcast to MyBroadcast with the action "transMsg" and the bean as the
     * "bean" extra. The request code is (random in [0,1) + 1) × 10000, truncated to 10000–19999,
     * so separate notifications usually get distinct PendingIntents instead of one shared one.
     * FLAG_ONE_SHOT makes each one usable once.
     */
    private PendingIntent setIntent(Context context, TransMsgBean bean) {
        Intent intent = new Intent();
        intent.setAction("transMsg");
        intent.setClass(context, MyBroadcast.class);
        intent.putExtra("bean", bean);
        int id = (int) ((Math.random() + 1) * 10000);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }
}
