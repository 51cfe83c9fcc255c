package com.solviza.plugin.tim;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.ActivityManager;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.bean.EventLoginStatus;
import com.solviza.tim.hxy.bean.ParentCode;
import com.solviza.tim.hxy.bean.UnreadCountEvent;
import com.solviza.tim.hxy.exception.CrashHandler;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.push.PushUtil;
import com.solviza.tim.hxy.util.ProcessUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.storage.IMessageSqlManager;

import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

/**
 * Instant-messaging plugin bridge. Public String[] methods take script arguments in order, and
 * account ids get the configured prefix before they reach ImManager.
 */
public class EUExTIM extends EUExBase {

    private static final String TAG = "uexTIM";

    private String userAccount;
    private String account_other;
    private String msg;
    private final Object loginStatusKey = new Object();


    public EUExTIM(Context context, EBrowserView eBrowserView) {
        super(context, eBrowserView);
        LogUtils.log(" EUExTIM");
    }

    @Override
    protected boolean clean() {
        return true;
    }

    public static void onApplicationCreate(Context context) {
        try {
            // Initialization runs only in the main process; other processes of the app skip it.
            // LogUtils is initialized first so the later steps can log.
            if(ProcessUtil.isMainProcess(context)){
                LogUtils.init();
                ImManager.getInstance().init(context);
                ImManager.initApplication(context);
                BuglyManager.getInstance().init(context);
                CrashHandler.getInstance().init(context);
                LogUtils.log("ImManager.getInstance().init");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 初始化系统方法
     *
     * @param context context
     */
    public static void onActivityCreate(Context context) {
        LogUtils.log("uexTIM onActivityCreate");
        // context must be an Activity; anything else throws ClassCastException.
        PushUtil.connectHMSAgent((Activity) context);
        ImManager.clickSystemNotice(context,((Activity) context).getIntent());
    }

    public static void onActivityStart(Context context) {
    }

    public static void onActivityReStart(Context context) {
    }

    public static void onActivityResume(Context context) {
        LogUtils.log("uexTIM onActivityResume " + context.getClass().getName());
    }

    public static void onActivityPause(Context context) {
        LogUtils.log("uexTIM onActivityPause");
    }

    public static void onActivityStop(Context context) {
    }

    public static void onActivityDestroy(Context context) {
    }


    /**
     * 登录 params： 0 账号 ，1 username
     *
     * @param params 参数
     */
    public void login(final String[] params) {
        // Null or empty params returns without logging in.
        if (null == params || params.length < 1) {
            return;
        }
        userAccount = params[0];   //第一个参数账户
        // The display name defaults to the account when only one argument is given.
        String userName = userAccount;    //第二个参数为用户名

        if (params.length > 1) {
            userName = params[1];
        }
        LogUtils.log("EUExTIM.login:" + userAccount + " userName:" + userName);

        //登录逻辑
        String accountPrefix = HxyManager.getInstance().getAccountPrefix();
        // For example, prefix "p_" and account "1001" give "p_1001".
        String username = accountPrefix + userAccount;

        LogUtils.log("fullAccount:" + username);
        ImManager.getInstance().login(username, userName);
        // Crash reports are tagged with the prefixed account, the same id that is passed to
        // ImManager.
        BuglyManager.getInstance().setUserId(username);
    }

    public void reconnect(String[] parm) {
        LogUtils.log("reconnect");
        ImManager.getInstance().reconnect();
        // After reconnecting, crash reports are tagged with the current client user's id.
        BuglyManager.getInstance().setUserId(CCPAppManager.getClientUser().getUserId());
    }

    public void loginOut(String[] parm) {
        ImManager.getInstance().loginOut();
    }

    public void toast(String[] parm) {
        if (1 <= parm.length) {
            msg = parm[0];
        } else {
            msg = "toast";
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 打开聊天窗口
     *
     * @param params 参数
     */
    public void chatView(String[] params) {
        if (null == params || params.length < 1) {
            LogUtils.log("chatView params = null");
            return;
        }
        // The nickname stays null when only the account is given.
        String nickname = null;
        account_other = params[0];//对方账号
        if (params.length > 1) {
            nickname = params[1];//对方昵称
        }

        String accountPrefix = HxyManager.getInstance().getAccountPrefix();
        String fullAccount = accountPrefix + account_other;


        LogUtils.log("chatView fullAccount:" + fullAccount + "nickname = " + nickname);

        ImManager.getInstance().chatView(fullAccount, nickname);
    }

    /**
     * 会话列表
     *
     * @param parm 参数
     */
    public void conversationView(String[] parm) {
        LogUtils.log("EUExTIM.conversationView");
        ImManager.getInstance().conversationView();
    }

    /**
     * 联系人
     *
     * @param parm 参数
     */
    public void contactView(String[] parm) {
        LogUtils.log("EUExTIM.contactView");

        ImManager.getInstance().contactView();
    }

    /**
     * 群列表
     *
     * @param parm 参数
     */
    public void groupView(String[] parm) {
        LogUtils.log("EUExTIM.groupView");

        ImManager.getInstance().groupView();
    }

    /**
     * 个人信息
     *
     * @param parm 参数
     */
    public void personInfoView(String[] parm) {
        LogUtils.log("EUExTIM.personInfoView");

        ImManager.getInstance().personInfoView();
    }


    public void setHxyUserId(String[] parm) {
        // test() reads getParentCode() and calls toString() on it, so a parent code must exist
        // before this is called.
        test();
        // parm must not be null. An empty array sets nothing and shows no message.
        if (parm.length > 0) {
            ImManager.getInstance().setHxyUserId(parm[0]);
        }
    }

    private void test() {
        LogUtils.log("getHxyUserId:" + HxyManager.getInstance().getHxyUserId());
        LogUtils.log("getHxySid:" + HxyManager.getInstance().getHxySid());
        LogUtils.log("getHxySCode:" + HxyManager.getInstance().getHxySCode());
        ParentCode parentCode = HxyManager.getInstance().getParentCode();
        LogUtils.log("parentCode:" + parentCode.toString());
        LogUtils.log(parentCode.getJTParentCode() + " " + parentCode.getGSParentCode() + " " + parentCode.getBMParentCode());
    }

    public void setHxySCode(String[] parm) {
        if (parm.length > 0) {
            ImManager.getInstance().setHxySCode(parm[0]);
        } else {
            // A missing argument is reported by toast. For example, an empty array shows
            // "参数长度不够：0".
            toast("参数长度不够：" + parm.length);
        }
    }

    public void setAccountPrefix(String[] param) {
        if (param.length > 0) {
            ImManager.getInstance().setAccountPrefix(param[0]);
        } else {
            toast("参数长度不够：" + param.length);
        }
    }

    public void setHxyUserCode(String[] param) {
        if (param.length > 0) {
            ImManager.getInstance().setHxyUserCode(param[0]);
        } else {
            toast("参数长度不够：" + param.length);
        }
    }

    public void setHxyUserIdAndSid(String[] parm) {
        // Needs both id and sid; any extra arguments are ignored.
        if (parm.length >= 2) {
            ImManager.getInstance().setHxyUserIdAndSid(parm[0], parm[1]);
        } else {
            toast("参数长度不够：" + parm.length);
        }
    }

    public void setHxySTSToken(String[] param) {
        if (param.length >= 1) {
            ImManager.getInstance().setHxySTSToken(param[0]);
        } else {
            toast("参数长度不够");
        }
    }

    public void setHxyParentCode(String[] parm) {
        // Needs three parent codes in order; fewer shows a toast with the count.
        if (parm.length >= 3) {
            ImManager.getInstance().setHxyParentCode(parm[0], parm[1], parm[2]);
        } else {
            toast("参数长度不够：" + parm.length);
        }
    }

    public void addConversationView(String[] parm) {
        toast("暂不支持");
    }

    public void removeConversationView(String[] parm) {
        toast("暂不支持");
    }


    /**
     * 消息监听
     *
     * @param params 参数
     */
    public void registerMsgListener(final String[] params) {
        if (null != params && params.length > 0) {
            // The current unread count is sent at once and again on every UnreadCountEvent. A
            // non-numeric params[0] throws before anything is subscribed.
            final int methodId = Integer.parseInt(params[0]);
            callbackMessageCount(methodId);
            RxBus.getDefault().subscribe(this, new RxBus.Callback<UnreadCountEvent>() {
                @Override
                public void onEvent(UnreadCountEvent unreadCountEvent) {
                    callbackMessageCount(methodId);
                }
            });
            LogUtils.log("registerMsgListener success");
        }
    }

    private void callbackMessageCount(int methodId) {
        // The count is read from the message store on each call; the event's contents are not
        // used.
        int unreadCount = IMessageSqlManager.getUnreadCount();
        callbackToJs(methodId, true, unreadCount);
    }

    /**
     * 是否在im界面
     *
     * @param params 参数
     */
    public void isImView(String[] params) {
        if (null == params || params.length < 1) {
            LogUtils.log("isImView参数不合法");
            return;
        }
        int methodId = Integer.parseInt(params[0]);
        boolean isImView = ActivityManager.isEmpty();
        // Reports true while ActivityManager is not empty, and false when it is.
        callbackToJs(methodId, false, isImView ? false : true);
    }

    /**
     * 关闭IM界面
     *
     * @param params 参数
     */
    public void closeImView(String[] params) {
        ActivityManager.clearActivity();
        LogUtils.log("closeImView");
    }


    /**
     * 踢下线，账号异常监听
     *
     * @param params params
     */
    public void registerLoginStatusListener(final String[] params) {
        // Drops the previous login-status subscription before subscribing again. With null or
        // empty params, it only unregisters. Its own key keeps registerMsgListener's subscription.
        RxBus.getDefault().unregister(loginStatusKey);
        if (null != params && params.length > 0) {
            RxBus.getDefault().subscribe(loginStatusKey, new RxBus.Callback<EventLoginStatus>() {
                @Override
                public void onEvent(EventLoginStatus eventLoginStatus) {
                    // params[0] is parsed on every event, so a non-numeric id throws then, not at
                    // registration.
                    int methodId = Integer.parseInt(params[0]);
                    callbackToJs(methodId, true, eventLoginStatus.getLoginStatus());
                }
            });
        }
    }

    private void callBackPluginJs(String methodName, String jsonData) {
        String js = "javascript:" + "if(" + methodName + "){"
                + methodName + "('" + jsonData + "');}";
        onCallback(js);

    }

    private void callBackPluginJsWithJsonObject(String methodName, String jsonData) {
        String js = "javascript:" + "if(" + methodName + "){"
                + methodName + "(" + jsonData + ");}";
        onCallback(js);

    }

}
