/*
 * Exposes push operations to a web page: each public method takes a String[] of script parameters,
 * calls XGPushManager, and reports results by wrapping a code and message in PushResultBase,
 * turning it into JSON with PushUtils and evaluating a javascript callback in the root window. The
 * constructor stores the first main-widget instance in the SolvizaPluginHelp singleton, so the
 * static lifecycle hooks and MyBroadcast can reach a page without holding an instance. The context
 * field starts as the constructor argument and is replaced by the application context in
 * registerXGPush, bindAccount and bindAccountAgin. registerXGPush sets the vendor channel id and
 * key, then deletes and rebinds the given user, and the result arrives through
 * bindAccountCallBack.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.sytavik.wbpalmstar.base.BDebug;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other.LogUtils;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other.XgPushUtils;

public class EUExSolvizaXGPushPlugin extends EUExBase {
    private static final String TAG = "EUExSolvizaXGPushPlugi";
    /**
     * Set from the first two registerXGPush parameters and passed to XGPushConfig.
     */
    private String XM_PUSH_APPID = "";
    private String XM_PUSH_APPKEY = "";
    /**
     * These values go into the code field of PushResultBase: the 2000x values cover account
     * results, and TAGEMPTY covers an empty tag call.
     */
    private final Integer BINDUSERSUCCESS = 20001;//绑定账户成功
    private final Integer BINDUSERFAIL = 20002;//绑定账户失败
    private final Integer UNBINDUSUCCESS = 20003;//解绑账户成功
    private final Integer UNBINDUSERFAIL = 20004;//解绑账户失败
    private final Integer USEREMPTY = 20005;//账户为空
    private final Integer TAGEMPTY = 30005;//Tag为空
    /**
     * Third registerXGPush parameter, or null when only two parameters arrive; it is read later
     * inside the delAccount callbacks.
     */
    private String User;
    private String UserAccount;
    private EBrowserView eBrowserView;
    /**
     * Static and shared by all instances: onActivityResume sets it to true, and onActivityStop and
     * onActivityDestroy set it to false.
     */
    public static boolean isAppForground = false;

    public EUExSolvizaXGPushPlugin(Context context, EBrowserView eBrowserView) {
        super(context, eBrowserView);
        this.eBrowserView = eBrowserView;
        this.context = context;
        // only the main widget's plugin instance is kept for push callbacks
        if (eBrowserView.getCurrentWidget().m_wgtType == 0
                &&SolvizaPluginHelp.getInstance().getPlugin()==null) {
            // Because of the null check, a later instance never replaces the stored one, so the
            // first main-widget plugin created keeps receiving the callbacks routed through
            // SolvizaPluginHelp.
            SolvizaPluginHelp.getInstance().setPlugin(this);
            SolvizaPluginHelp.getInstance().seteBrowserView(eBrowserView);
        }
    }

    /**
     * Every XGPushManager call here uses this field as it stands at call time, so unBindAccount
     * and the tag methods use the constructor's context until one of the register or bind methods
     * has run.
     */
    private Context context;
    /**
     * Registration result codes; RIGISTXGFAIL is sent when registerXGPush gets fewer than two
     * parameters.
     */
    private final Integer RIGISTXGSUCCESS = 10000;//注册信鸽成功
    private final Integer RIGISTXGFAIL = 10001;//信鸽注册失败
    private final Integer UNREGISTERSUCCESS = 10002;//反注册成功
    private final Integer UNREGISTERFAIL = 10003;//反注册失败

    @Override
    protected boolean clean() {
        return false;
    }

    /**
     * Expects [appId, appKey] or [appId, appKey, user]. For example, ["id","key","u1"] stores the
     * id and key, deletes account u1, and then binds u1 through bindAccount. A single parameter
     * sends code 10001 to registerXGPushCallBack and returns before any debug flag or account
     * call.
     */
    public void registerXGPush(final String[] param) {
        LogUtils.logLzg("注册：" + param.toString());
        context = mContext.getApplicationContext();

        if (param.length > 1) {
            XM_PUSH_APPID = param[0];
            XM_PUSH_APPKEY = param[1];
            User = param.length > 2 ? param[2] : null;

            // The id and key are stored before enableOtherPush below turns the extra channels on.
            XGPushConfig.setMiPushAppId(context, XM_PUSH_APPID);
            XGPushConfig.setMiPushAppKey(context, XM_PUSH_APPKEY);

        } else {
            String errMsg = "小米信息传输错误";
            String content = "小米信息传输错误";

            PushResultBase pushResultBase = new PushResultBase(errMsg, RIGISTXGFAIL, content);
            String json = PushUtils.makeJSONWithObject(pushResultBase);
            // The JSON is placed inside single quotes as a string argument, so the page gets text
            // and must parse it itself.
            String js = "javascript:if(registerXGPushCallBack){registerXGPushCallBack('" + json + "');}";
            evaluateRootWindowScript(js);
            return;
        }

        //开启Log开关
        XGPushConfig.setHuaweiDebug(true);
        // Debug logging and the extra channels are switched on again on every registration, not
        // only the first.
        XGPushConfig.enableOtherPush(context, true);
        XGPushConfig.enableDebug(context, true);

        // remove the previous account binding, then bind the user again
        XGPushManager.delAccount(context, User, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        // The rebind result goes to bindAccountCallBack, not to
                        // registerXGPushCallBack.
                        bindAccount(new String[]{User});
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        // When no user was passed and the delete fails, nothing is bound and the
                        // page gets no callback.
                        if (User != null) {
                            bindAccount(new String[]{User});
                        }
                    }
                }
        );

    }

    /**
     * The parameters are ignored, and the page gets no result callback.
     */
    public void unRegisterXGPush(final String[] param) {
        XGPushManager.unregisterPush(context);
    }

    /**
     * Binds array[0]. Success sends 20001. The failure message "duplicate register request" with
     * code 10002 schedules a single retry through bindAccountAgin after 3000 ms. Any other failure
     * sends 20002 with the SDK message as content, and an empty array sends 20005. Every result
     * goes to bindAccountCallBack.
     */
    public void bindAccount(String[] array) {
        LogUtils.logLzg("绑定：" + array.toString());
        context = mContext.getApplicationContext();
        if (array.length > 0) {
            final String userAccount = array[0];
            Log.d("TPush", "开始绑定账号userAccount = " + userAccount);
            XGPushManager.bindAccount(context, userAccount, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    Log.d("TPush", "绑定账户成功" + " + i = " + i);
                    LogUtils.logLzg("绑定成功：" + i);
                    //                    绑定账户成功
                    PushResultBase pushResultBase = new PushResultBase("绑定账户成功", BINDUSERSUCCESS, "绑定账户成功");
                    String json = PushUtils.makeJSONWithObject(pushResultBase);
                    String js = "javascript:if(bindAccountCallBack){bindAccountCallBack('" + json + "');}";
                    evaluateRootWindowScript(js);
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    Log.i(TAG, "onFail: o = " + o + "==i = " + i + "s = " + s);
                    LogUtils.logLzg("绑定失败：" + o + "==i = " + i + "s = " + s);
                    // Both the exact message and the code must match; any other combination is
                    // reported as a failure right away.
                    if (s.equals("duplicate register request") && i == 10002) {
                        LogUtils.logLzg("绑定失败 延迟绑定");
                        // new Handler() uses the Looper of the thread that runs this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bindAccountAgin(new String[]{array[0]});
                            }
                        }, 3000);
                    }else {
                        LogUtils.logLzg("绑定失败bindAccountCallBack");
                        //                    绑定账户失败
                        PushResultBase pushResultBase = new PushResultBase("绑定账户失败", BINDUSERFAIL, s);
                        String json = PushUtils.makeJSONWithObject(pushResultBase);
                        String js = "javascript:if(bindAccountCallBack){bindAccountCallBack('" + json + "');}";
                        evaluateRootWindowScript(js);
                    }
                }
            });
        } else {
            LogUtils.logLzg("绑定账号传参为空");
            PushResultBase pushResultBase = new PushResultBase("绑定账户为空", USEREMPTY, "绑定账户为空");
            String json = PushUtils.makeJSONWithObject(pushResultBase);
            String js = "javascript:if(bindAccountCallBack){bindAccountCallBack('" + json + "');}";
            evaluateRootWindowScript(js);
        }
    }



    /**
     * Every page callback in these classes passes through here and runs in the window named
     * "root". onActivityResume also passes a stored push message through here, so that stored text
     * must itself be a runnable script.
     */
    public void evaluateRootWindowScript(String script) {
        BDebug.i(script);
        evaluateScript("root", 0, script);
    }

    /**
     * Same flow as bindAccount, except that every failure is reported at once; because this method
     * never schedules another attempt, a duplicate-register failure is retried only once.
     */
    public void bindAccountAgin(final String[] array) {
        LogUtils.logLzg("绑定bindAccountAgin");
        context = mContext.getApplicationContext();
        if (array.length > 0) {
            final String userAccount = array[0];
            Log.d("TPush", "开始绑定账号userAccount = " + userAccount);
            XGPushManager.bindAccount(context, userAccount, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    Log.d("TPush", "绑定账户成功" + " + i = " + i);
                    LogUtils.logLzg("再次绑定账户成功i = " + i);
                    //                    绑定账户成功
                    PushResultBase pushResultBase = new PushResultBase("绑定账户成功", BINDUSERSUCCESS, "绑定账户成功");
                    String json = PushUtils.makeJSONWithObject(pushResultBase);
                    String js = "javascript:if(bindAccountCallBack){bindAccountCallBack('" + json + "');}";
                    evaluateRootWindowScript(js);
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    Log.i(TAG, "onFail: o = " + o + "==i = " + i + "s = " + s);
                    LogUtils.logLzg("再次绑定账户失败o = " + o + "==i = " + i + "s = " + s);

                    //                    绑定账户失败
                    PushResultBase pushResultBase = new PushResultBase("绑定账户失败", BINDUSERFAIL, s);
                    String json = PushUtils.makeJSONWithObject(pushResultBase);
                    String js = "javascript:if(bindAccountCallBack){bindAccountCallBack('" + json + "');}";
                    evaluateRootWindowScript(js);

                }
            });
        } else {
            Log.d("TPush", "开始绑定账号传参为空");
            PushResultBase pushResultBase = new PushResultBase("绑定账户为空", USEREMPTY, "绑定账户为空");
            String json = PushUtils.makeJSONWithObject(pushResultBase);
            String js = "javascript:if(bindAccountCallBack){bindAccountCallBack('" + json + "');}";
            evaluateRootWindowScript(js);
            LogUtils.logLzg("绑定账户为空bindAccountAgin");

        }

    }

    /**
     * Deletes array[0] and reports 20003 on success, 20004 with the SDK message on failure, or
     * 20005 for an empty array, all through unBindAccountCallBack.
     */
    public void unBindAccount(String[] array) {
        if (array.length > 0) {
            String userAccount = array[0];
            XGPushManager.delAccount(context, userAccount, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    PushResultBase pushResultBase = new PushResultBase("解绑成功", UNBINDUSUCCESS, "解绑账户成功");
                    String json = PushUtils.makeJSONWithObject(pushResultBase);
                    String js = "javascript:if(unBindAccountCallBack){unBindAccountCallBack('" + json + "');}";
                    evaluateRootWindowScript(js);
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    PushResultBase pushResultBase = new PushResultBase("解绑失败", UNBINDUSERFAIL, s);
                    String json = PushUtils.makeJSONWithObject(pushResultBase);
                    String js = "javascript:if(unBindAccountCallBack){unBindAccountCallBack('" + json + "');}";
                    evaluateRootWindowScript(js);
                }
            });
        } else {
            PushResultBase pushResultBase = new PushResultBase("删除账户为空", USEREMPTY, "删除账户为空");
            String json = PushUtils.makeJSONWithObject(pushResultBase);
            String js = "javascript:if(unBindAccountCallBack){unBindAccountCallBack('" + json + "');}";
            evaluateRootWindowScript(js);
        }

    }

    /**
     * Only the empty-array case reaches setTagCallBack, with code 30005; a real tag is passed to
     * the SDK without a result callback.
     */
    public void setXGPushTag(String[] array) {
        if (array.length > 0) {
            String tag = array[0];
            XGPushManager.setTag(context, tag);
        } else {
            PushResultBase pushResultBase = new PushResultBase("设置tag为空", TAGEMPTY, "设置tag为空");
            String json = PushUtils.makeJSONWithObject(pushResultBase);
            String js = "javascript:if(setTagCallBack){setTagCallBack('" + json + "');}";
            evaluateRootWindowScript(js);
        }

    }

    /**
     * Mirrors setXGPushTag: only an empty array gets a deleteTagCallBack reply, with code 30005.
     */
    public void deleteXGPushTag(String[] array) {
        if (array.length > 0) {
            String tag = array[0];
            XGPushManager.deleteTag(context, tag);
        } else {
            PushResultBase pushResultBase = new PushResultBase("删除TAG为空", TAGEMPTY, "删除TAG为空");
            String json = PushUtils.makeJSONWithObject(pushResultBase);
            String js = "javascript:if(deleteTagCallBack){deleteTagCallBack('" + json + "');}";
            evaluateRootWindowScript(js);
        }

    }

    /**
     * Sends no callback; an empty array passes a null account to the SDK.
     */
    public void bindUserAccount(String[] array) {
        String userAccount = null;
        if (array.length > 0) {
            userAccount = array[0];
        }
        XGPushManager.bindAccount(context, userAccount);

    }

    /**
     * Unlike the other account methods, the code sent is the SDK's own flag or error number, and
     * success and failure go to two different page functions.
     */
    public void appendUserAccountWithCallBack(String[] array) {
        String userAccount = null;
        if (array.length > 0) {
            userAccount = array[0];
        }
        XGPushManager.appendAccount(context, userAccount, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                PushResultBase pushResultBase = new PushResultBase("添加成功", i, "添加账户成功");
                String json = PushUtils.makeJSONWithObject(pushResultBase);
                String js = "javascript:if(appendUserAccoutSucceedCallBack){appendUserAccoutSucceedCallBack('" + json + "');}";
                evaluateRootWindowScript(js);
            }

            @Override
            public void onFail(Object o, int i, String s) {
                PushResultBase pushResultBase = new PushResultBase("添加失败", i, s);
                String json = PushUtils.makeJSONWithObject(pushResultBase);
                String js = "javascript:if(appendUserAccoutFailedCallBack){appendUserAccoutFailedCallBack('" + json + "');}";
                evaluateRootWindowScript(js);
            }
        });

    }

    /**
     * Sends no callback; an empty array passes a null account to the SDK.
     */
    public void appendUserAccount(String[] array) {
        String userAccount = null;
        if (array.length > 0) {
            userAccount = array[0];
        }
        XGPushManager.appendAccount(context, userAccount);

    }

    /**
     * Sends no callback and works on the current context field.
     */
    public void deleteUserAccount(String[] array) {
        String userAccount = null;
        if (array.length > 0) {
            userAccount = array[0];
        }
        XGPushManager.delAccount(context, userAccount);

    }
    /**
     * Logs only.
     */
    public static void onApplicationCreate(Context context) {
        LogUtils.logLzg("   onApplicationCreate:");
    }

    public static void onActivityStart(Context context) {
        LogUtils.logLzg("   onActivityStart:");

    }

    /**
     * After 1500 ms it reads the stored message. If the message is not empty and a plugin is
     * registered, it evaluates the message as script and then stores "", so the message is
     * delivered once. When no plugin exists, the message stays stored for a later resume.
     */
    public static void onActivityResume(final Context context) {
        isAppForground = true;

        // deliver a push message stored while the app was in the background
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String pushMsg = XgPushUtils.getPushMsg(context);
                Log.i("SolvizaPushReceiver", "   onActivityResume获取推送消息：" + pushMsg);
                LogUtils.logLzg("   onActivityResume获取推送消息：" + pushMsg);

                if (!TextUtils.isEmpty(pushMsg)) {
                    EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
                    if (plugin != null) {
                        plugin.evaluateRootWindowScript(pushMsg);
                        XgPushUtils.savePushMsg(context, "");
                    } else {
                        LogUtils.logLzg("plugin == null");
                    }
                }
            }
        }, 1500);

    }

    /**
     * Only clears the foreground flag and logs.
     */
    public static void onActivityStop(Context context) {
        isAppForground = false;
        Log.i("SolvizaPushReceiver", "   ");
        LogUtils.logLzg("   onActivityStop:");

    }

    public static void onActivityDestroy(Context context) {
        isAppForground = false;
        Log.i("SolvizaPushReceiver", "   onActivityDestroy");
        LogUtils.logLzg("   onActivityDestroy:");

    }


}
