/*
 * Static entry point for the chat module. initApplication stores the Application and sets up
 * refresh-layout defaults, the ValnezoStore config, the SSL handshake handling and the X5 web
 * core. init then prepares file access, image loading and, on MIUI or EMUI devices, push
 * registration. The remaining methods log in or out through SDKCoreHelper, open chat screens via
 * IntentManager using the stored Application, and pass user identifiers to HxyManager for storage.
 * The Application is shared static state. getApp lazily recovers it by reflection and runs the
 * full initApplication setup if nothing has set it yet.
 */
package com.solviza.tim.hxy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valnezo.store.ValnezoStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.common.utils.GlideImageLoader;
import com.solviza.tim.hxy.bean.ParentCode;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.manager.IMConfig;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.push.PushUtil;
import com.solviza.tim.hxy.push.xiaomi.XiaoMiPush;
import com.solviza.tim.hxy.ui.group.GroupFragment;
import com.solviza.tim.hxy.util.AppUtils;
import com.solviza.tim.hxy.util.IMUtil;
import com.solviza.tim.hxy.util.RomUtils;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.ui.SDKCoreHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.yuntongxun.ecsdk.ECInitParams;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ImManager {

    public static final String TAG = "ImManager";

    /**
     * Shared profile values. loginOut resets photoUrl to an empty string.
     */
    public static String nick;
    public static String photoUrl = "";
    public static String sign;

    /**
     * Caches the environment string read from manifest metadata by getEnvironment.
     */
    private static String environment;

    /**
     * Created lazily on the first getInstance call.
     */
    private static ImManager instance;

    /**
     * Set by initApplication. reconnect and the view-opening methods read this field directly
     * rather than through getApp, so they depend on initApplication having run first.
     */
    private static Application sApplication;


    private ImManager() {

    }

    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }


    /**
     * A null context makes it fall back to the Application found by reflection, which throws
     * NullPointerException if none is available. Otherwise it uses the context's application
     * context.
     */
    public static void initApplication(Context con) {
        if (con == null) {
            sApplication = getApplicationByReflect();
        } else {
            sApplication = (Application) con.getApplicationContext();
        }
        initSmartRefresh();
        initValnezoStore(sApplication);
        GlideImageLoader.handleSSLHandshake();
        initX5WebView(sApplication);
    }

    private static void initX5WebView(Context con) {
        //调优X5内核 start
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        //调优X5内核 end

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(con, cb);
    }

    private static void initValnezoStore(Context con) {
        String dtAppId = getDTAppId();
        String dtAppSectet = getDTAppSectet();
        // A manifest value that is missing or begins with "$" counts as unset, and the IMConfig
        // defaults are used instead. Both the id and the secret fall back together, even if only
        // one of them is bad.
        if (TextUtils.isEmpty(dtAppId) || TextUtils.isEmpty(dtAppSectet) || dtAppId.startsWith("$") || dtAppSectet.startsWith("$")) {
            dtAppId = IMConfig.DT_APP_ID;
            dtAppSectet = IMConfig.DT_APP_SECRET;
        }
        ValnezoStore.initConfig(con, dtAppId, dtAppSectet);
        LogUtils.log("dtAppId:" + dtAppId);
    }

    /**
     * Only the current user id is sent. Every other profile field is passed as an empty string or
     * null.
     */
    public void setDTUserInfo() {
        String userId = CCPAppManager.getUserId();
        ValnezoStore.setUserInfo(userId, "", null, "", "", "", null);
    }

    /**
     * When sApplication is null, this recovers the Application by reflection and then runs the
     * whole initApplication setup. As a result, the first call can trigger refresh, store and X5
     * initialization.
     */
    public static Application getApp() {
        Application app;
        if (sApplication != null) {
            app = sApplication;
        } else {
            app = getApplicationByReflect();
            initApplication(app);
        }
        return app;
    }

    /**
     * Reads the current Application through the hidden ActivityThread API. Reflection failures are
     * printed and then end in the same NullPointerException as a null result.
     */
    private static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

    public void init(Context context) {
        LogUtils.log(TAG + ".init");
        // The private-server setup runs before the context is stored and file access is prepared.
        if (IMConfig.isPrivate) {
            IMUtil.initPrivateServer(context);
        }

        CCPAppManager.setContext(context);
        FileAccessor.initFileAccess();
        IMUtil.initImageLoader(context);
        // Push is only set up when IMUtil.shouldInit approves the context. The MIUI and EMUI
        // branches exclude each other, and other ROMs get no push setup here. The EMUI branch
        // casts the context to Application, so the caller must pass one.
        if (IMUtil.shouldInit(context)) {
            if (RomUtils.isMiui()) {
                XiaoMiPush.requestToken(context);
            } else if (RomUtils.isEmui()) {
                PushUtil.registerHuaWeiBroadcast(context);
                PushUtil.initHuaWei((Application) context);
            }
        }
    }

    private static void initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * An empty or null account is logged and ignored. Otherwise this logs in through SDKCoreHelper
     * with the Application from getApp.
     */
    public void login(String account, String nickname) {
        if (TextUtils.isEmpty(account)) {
            LogUtils.log(TAG + " login 账号为空");
            return;
        }
        LogUtils.log("login:" + account + "-" + nickname);
        SDKCoreHelper.login(getApp(), account, nickname);
    }

    public void reconnect() {
        SDKCoreHelper.reconnect(sApplication, ECInitParams.LoginMode.FORCE_LOGIN);
    }

    /**
     * Clears the module's activity stack before logging out of the SDK, then resets the cached
     * photo URL.
     */
    public void loginOut() {
        ActivityManager.clearActivity();
        SDKCoreHelper.logout();
        photoUrl = "";
    }

    /**
     * The contact name is saved locally only when a nickname is given. The chat then opens through
     * the conversation activity, with the recipient, the name and a flag to go straight to the
     * chat.
     */
    public void chatView(String account, String nickname) {
        LogUtils.log("ImManager.chatView:" + account);
        if (!TextUtils.isEmpty(nickname)) {
            ContactSqlManager.insertContact(account, nickname);
        }

        Bundle bundle = new Bundle();
        bundle.putString("recipients", account);
        bundle.putString("contact_user", nickname);
        bundle.putBoolean("param_to_chat", true);
        IntentManager.goConversationActivity(sApplication, bundle);
        LogUtils.log("ImManager.chatView2:" + account);
    }

    public void conversationView() {
        LogUtils.log("ImManager.conversationView");
        IntentManager.goConversationActivity(sApplication);
        LogUtils.log("ImManager.conversationView2");
    }

    public void contactView() {
        LogUtils.log("ImManager.contactView");

        // The same conversation activity is opened, but this flag directs it to the contact view
        // instead of a chat.
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_to_contact", true);
        IntentManager.goConversationActivity(sApplication, bundle);
        LogUtils.log("ImManager.contactView2");
    }

    public void groupView() {
        IntentManager.goFragment(sApplication, GroupFragment.class);
    }

    public void personInfoView() {
        IntentManager.goContactsInfoFragment(sApplication, CCPAppManager.getUserId(), CCPAppManager.getUserName());
    }

    public static String getFileProviderPackage() {
        return getApp().getPackageName();
    }

    /**
     * Appends ".fileprovider" to the package name, so the package "a.b" gives the authority
     * "a.b.fileprovider".
     */
    public static String getFileProviderAuthority() {
        String authority = getFileProviderPackage() + ".fileprovider";
        LogUtils.log("authority:" + authority);
        return authority;
    }

    /**
     * Notification taps are ignored once no client user remains. Otherwise they are routed to the
     * MIUI or EMUI push handler, and other ROMs do nothing.
     */
    public static void clickSystemNotice(Context context, Intent intent) {
        if (CCPAppManager.getClientUser() == null) { // 已退出登录
            LogUtils.log("clickSystemNotice user login out");
            return;
        }
        if (RomUtils.isMiui()) {
            PushUtil.handleXiaoMiIntent(context, intent);
        } else if (RomUtils.isEmui()) {
            PushUtil.handleHuaWeiJump(context);
        }
    }

    public void setHxyUserId(String hxyUserId) {
        HxyManager.getInstance().saveHxyUserId(hxyUserId);
    }

    public void setAccountPrefix(String accountPrefix) {
        HxyManager.getInstance().saveAccountPrefix(accountPrefix);
    }


    public void setHxySCode(String hxysCode) {
        HxyManager.getInstance().saveHxySCode(hxysCode);
    }

    public void setHxyUserCode(String hxyUserCode) {
        HxyManager.getInstance().saveHxyUserCode(hxyUserCode);
    }

    /**
     * Saves both the user id and the session id through the same HxyManager instance.
     */
    public void setHxyUserIdAndSid(String hxyUserId, String sid) {
        HxyManager.getInstance().saveHxyUserId(hxyUserId);
        HxyManager.getInstance().saveHxySid(sid);
    }


    public void setHxySTSToken(String hxySTSToken) {
        HxyManager.getInstance().saveSTSToken(hxySTSToken);
    }

    /**
     * Wraps the three codes in a ParentCode and stores it as one value.
     */
    public void setHxyParentCode(String JTParentCode, String GSParentCode, String BMParentCode) {
        ParentCode parentCode = new ParentCode(JTParentCode, GSParentCode, BMParentCode);
        HxyManager.getInstance().saveParentCode(parentCode);
    }

    /**
     * Only a non-empty result is cached. A missing value is read from metadata again on every
     * call.
     */
    public static String getEnvironment() {
        if (TextUtils.isEmpty(environment)) {
            environment = AppUtils.getApplicationMetaData("com.solviza.plugin.tim.environment");
            LogUtils.log("environment = " + environment);
        }
        return environment;
    }

    /**
     * True whenever the module's activity stack is not empty.
     */
    public boolean isIMView() {
        //当前位于会话界面
        return !ActivityManager.isEmpty();
    }

    public static String getDTAppId() {
        return AppUtils.getApplicationMetaData("com.solviza.plugin.tim.dtappid");
    }

    public static String getDTAppSectet() {
        return AppUtils.getApplicationMetaData("com.solviza.plugin.tim.dtappsecret");
    }

    /**
     * Mutable static settings that are public to other code.
     */
    public static boolean NEW_VERSION = false;
    public static int version = 0;
    public static String URL = "";
}
