/*
 * Routes notification clicks from two push SDKs to the conversation screen, and sets up the HMS
 * agent and its token request. A click is treated as an IM message only if its text passes
 * isFromIM. In the foreground it navigates at once; otherwise handleHuaWeiClick saves the text in
 * preferences under "PushMsg". handleHuaWeiJump later reads that same key after a one-second
 * delay, navigates, and clears it. savePushMsg and getPushMsg are the only access to that stored
 * value.
 */
package com.solviza.tim.hxy.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.push.huawei.HuaWeiReceiver;
import com.solviza.tim.hxy.util.ProcessUtil;
import com.solviza.tim.hxy.util.SPUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.Set;

public class PushUtil {

    /**
     * 华为sdk初始化
     */
    public static void initHuaWei(Application app) {
        HMSAgent.init(app);
    }

    /**
     * 连接华为能力开放平台
     */
    public static void connectHMSAgent(Activity activity) {
        // The token is requested as soon as the connect callback fires, whatever result code rst
        // carries.
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                //连接华为agent后 获取 token
                getToken();
            }
        });
    }

    /**
     * 获取华为推送Token
     */
    public static void getToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {

            }
        });
    }


    /**
     * 注册广播
     */
    public static void registerHuaWeiBroadcast(Context context) {
        // One receiver instance handles all five actions: registration, message receipt, delayed
        // notify, click and push state.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.android.push.intent.REGISTRATION");
        filter.addAction("com.huawei.android.push.intent.RECEIVE");
        filter.addAction("com.huawei.intent.action.PUSH_DELAY_NOTIFY");
        filter.addAction("com.huawei.android.push.intent.CLICK");
        filter.addAction("com.huawei.intent.action.PUSH_STATE");

        HuaWeiReceiver receiver = new HuaWeiReceiver();
        context.registerReceiver(receiver, filter);
    }


    /**
     * 处理推送跳转：延迟检查已保存的推送信息，存在则进入会话页并清空
     */
    public static void handleHuaWeiJump(final Context context) {
        // The check runs on the UI thread one second after this call, not at once.
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                String pushMsg = getPushMsg(context);
                LogUtils.log("handleHuaWeiJump:" + pushMsg);
                if (!TextUtils.isEmpty(pushMsg)) {
                    goConversationActivity(context);
                    // The stored message is cleared after navigating, so a later call finds it
                    // empty and does not open the conversation a second time.
                    savePushMsg(context, "");
                }
            }
        }, 1000);

        // This runs right away, before the delayed check, and the cast requires context to be an
        // Activity.
        logBundle(((Activity) context).getIntent().getExtras());

    }

    /**
     * 华为intent 处理
     */
    public static void handleHuaWeiIntent(Context context, Intent intent) {
        // The Intent's data URI is tested first, and only when it does not look like an IM message
        // are the extras examined.
        String huaWeiPushMessage = getHuaWeiPushMessage(intent);
        LogUtils.log("华为huaWeiPushMessage:" + huaWeiPushMessage);
        if (isFromIM(huaWeiPushMessage)) {
            goConversationActivity(context);
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtils.log("华为clickSystemNotice bundle is null ");
            } else {
                handleHuaWeiClick(context, bundle);
            }
        }
    }

    public static void handleHuaWeiClick(Context context, Bundle bundle) {
        if (bundle != null) {
            logBundle(bundle);
            // The message is read from the "pushMsg" extra, which defaults to empty, so a bundle
            // without it is only logged.
            String pushMsg = bundle.getString("pushMsg", "");
            LogUtils.log("handleHuaWeiClick pushMsg = " + pushMsg);
            if (isFromIM(pushMsg)) {
                // In the foreground it navigates now. In the background the text is kept for
                // handleHuaWeiJump to pick up later.
                if (ProcessUtil.isTopActivity(context)) {
                    LogUtils.log("handleHuaWeiClick前台");
                    goConversationActivity(context);
                } else {
                    LogUtils.log("handleHuaWeiClick后台");
                    savePushMsg(context, pushMsg);
                }
                LogUtils.log("HuaWeiReceiver toConversation = true");
            }
        }
    }

    /**
     * 获取华为推送intent中data的内容
     */
    public static String getHuaWeiPushMessage(Intent intent) {
        // Returns the full URI string, or "" when the Intent carries no data, so callers never get
        // null from here.
        Uri uri = intent.getData();
        if (uri != null) {
            return uri.toString();
        }
        return "";
    }


    /**
     * 打印bundle
     */
    public static void logBundle(Bundle bundle) {
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys.size() <= 0) {
                LogUtils.log("logBundle keys.size()<=0");
            } else {
                for (String key : keys) {
                    // String.valueOf turns a null value into "null" instead of throwing.
                    LogUtils.log("key:" + key + " value:" + String.valueOf(bundle.get(key)));
                }
            }
        }
    }

    private static void goConversationActivity(Context context) {
        IntentManager.goConversationActivity(context);
    }

    /**
     * 是否是IM推送消息
     */
    public static boolean isFromIM(String pushMsg) {
        // All three substrings must appear anywhere in the text, so "ecMessage from a to b"
        // returns true. Null or empty input returns false.
        if (!TextUtils.isEmpty(pushMsg) && pushMsg.contains("ecMessage") && pushMsg.contains("from")
            && pushMsg.contains("to")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存推送数据
     */
    public static void savePushMsg(Context context, String pushMsg) {
        // Uses the same "PushMsg" key that getPushMsg reads. Saving "" is how a pending message is
        // cleared.
        SPUtil.setParam(context, "PushMsg", pushMsg);
        LogUtils.log("   保存推送信息:" + pushMsg);
    }

    /**
     * 获取推送数据
     */
    public static String getPushMsg(Context context) {
        // The cast assumes the stored value is a String. The default "" means nothing is pending.
        return (String) SPUtil.getParam(context, "PushMsg", "");
    }

    /**
     * 小米Intent处理
     */
    public static void handleXiaoMiIntent(Context context, Intent intent) {
        if (intent == null) {
            LogUtils.log("clickSystemNotice intent is null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            LogUtils.log("clickSystemNotice bundle is null");
        } else {
            // The message object is taken from the "key_message" extra. Only an extras map
            // containing "ecMessage" leads to the conversation screen.
            MiPushMessage message = (MiPushMessage) bundle.get("key_message");
            LogUtils.log("clickSystemNotice bundle = " + bundle.toString());
            if (message != null && message.getExtra() != null) {
                if (message.getExtra().containsKey("ecMessage")) {
                    IntentManager.goConversationActivity(context);
                }
            }
        }
    }


}
