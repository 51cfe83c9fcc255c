/*
 * Entry point through which a host app drives the instant-messaging module. Static state holds the
 * Application, found lazily by reflection if never given, along with the cached manifest
 * environment and profile fields. The singleton instance keeps the Context passed to init, and
 * login and every screen-opening method reuse it. The expected order is initApplication, then
 * init, then login; after that, the chat and conversation views check login state before starting
 * activities. The setter methods pass host identifiers to HxyManager for storage.
 */
package com.yuntongxun.ecdemo.hxy;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.hxy.bean.ParentCode;
import com.yuntongxun.ecdemo.hxy.manager.HxyManager;
import com.yuntongxun.ecdemo.hxy.manager.IMConfig;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.push.huawei.HuaWeiPush;
import com.yuntongxun.ecdemo.hxy.push.huawei.HuaWeiReceiver;
import com.yuntongxun.ecdemo.hxy.push.huawei.PustDemoActivity;
import com.yuntongxun.ecdemo.hxy.push.xiaomi.XiaoMiPush;
import com.yuntongxun.ecdemo.hxy.ui.conversation.ConversationActivity;
import com.yuntongxun.ecdemo.hxy.util.IMUtil;
import com.yuntongxun.ecdemo.hxy.util.RomUtils;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.log.LogUtils;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecdemo.ui.group.GroupAct;
import com.yuntongxun.ecdemo.ui.personcenter.PersonInfoUI;
import com.yuntongxun.ecsdk.ECInitParams;

import java.lang.reflect.InvocationTargetException;

public class ImManager {
    /**
     * Process-wide Application, filled by initApplication or lazily by getApp.
     */
    private static Application sApplication;
    public static final String TAG = "ECApplication";
    private static ImManager instance;
    /**
     * Static, yet read and written through instance methods, so every caller shares one value.
     */
    private static PustDemoActivity mPustTestActivity = null;
    /**
     * Cache for the environment meta-data value; it stays empty until getEnvironment finds a
     * non-empty one.
     */
    private static String environment;

    public static boolean NEW_VERSION = false;
    public static int version = 0;
    public static String URL = "";
    public static String photoUrl = "";
    public static String sign;
    public static String nick;

    /**
     * Set only by init. The navigation and login methods pass it to the SDK or to Intents, so they
     * need init to have run first.
     */
    private Context context;

    private ImManager(){
    }
    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static ImManager getInstance(){
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * A null argument makes it find the Application through reflection; otherwise the application
     * context is taken from the argument. It then installs global refresh header and footer
     * creators and initialises BQMM, so calling it more than once repeats that setup.
     */
    public static void initApplication(Context app) {
        if (app == null) {
            sApplication = getApplicationByReflect();
        } else {
            sApplication = (Application) app.getApplicationContext();
        }
        initSmartRefresh();
        BQMM.getInstance().initConfig(sApplication,"","");

    }
    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getApp() {
        if (sApplication != null) return sApplication;
        // A first access without prior setup finds the Application by reflection and then runs
        // initApplication with it, so the global setup still happens once the app is known.
        Application app = getApplicationByReflect();
        initApplication(app);
        return app;
    }

    /**
     * Reads the current Application through
     * ActivityThread.currentActivityThread().getApplication(). A null result or any caught
     * reflection failure ends in a NullPointerException, so callers get either an Application or
     * an exception.
     */
    private static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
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

    /**
     * Stores the context for later calls and applies private-server settings when
     * IMConfig.isPrivate is set. It then prepares the shared context, file storage and image
     * loader.
     */
    public void init(Context context){
        LogUtils.log("ImManager.init");
        this.context = context;

        if (IMConfig.isPrivate) {
            IMUtil.initPrivateServer(context);
        }

        //云通讯初始化
        CCPAppManager.setContext(context);
        FileAccessor.initFileAccess();
        IMUtil.initImageLoader(context);
        // Push tokens are requested only when IMUtil.shouldInit agrees, and only on MIUI or EMUI
        // ROMs; other ROMs request none here.
        if (IMUtil.shouldInit(context)) {
            if (RomUtils.isMiui()) {
                XiaoMiPush.requestToken(context);
            } else if(RomUtils.isEmui()) {
                HuaWeiPush.requestToken(context);
            }
        }
    }

    /**
     * The creators are registered globally, so they apply to SmartRefreshLayout instances built
     * after this call; the footer uses a drawable size of 20.
     */
    private static void initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // 设置全局的Header构建器
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // 设置全局的Footer构建器
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    public void setMainActivity(PustDemoActivity activity) {
        this.mPustTestActivity = activity;
    }

    public PustDemoActivity getMainActivity() {
        return this.mPustTestActivity;
    }

    /**
     * 用户登录
     *
     * @param userid  用户id
     * @param usernane 用户昵称
     */
    public void login(String userid,String usernane) {
        // An empty user id aborts with only a log entry and leaves any existing session untouched.
        if(TextUtils.isEmpty(userid)){
            LogUtils.log("ImManager login 账号为空");
            return;
        }
        LogUtils.log("login:"+userid+"-"+usernane);
        // Reuses the stored ClientUser when present, so only its id, name and credentials are
        // replaced. The display name falls back to the id: login("u1", "") names the user "u1".
        ClientUser clientUser = CCPAppManager.getClientUser();
        if (null == clientUser) {
            clientUser = new ClientUser(userid);
        } else {
            clientUser.setUserId(userid);
        }
        clientUser.setUserName(TextUtils.isEmpty(usernane)?userid:usernane);

        String appKey = IMUtil.getAppKey();
        String appToken = IMUtil.getAppToken();
        LogUtils.log("私有化: "+IMConfig.isPrivate+" "+userid+" "+appKey+" ");
        clientUser.setAppKey(appKey);
        clientUser.setAppToken(appToken);

        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        // The user is stored first, and then the SDK is initialised in forced-login mode with the
        // context from init.
        CCPAppManager.setClientUser(clientUser);
        SDKCoreHelper.init(context, ECInitParams.LoginMode.FORCE_LOGIN);//立即登录
    }

    /**
     * 用户退出登录
     */
    public void loginOut() {
        // Closes the activity stack before ending the SDK session, then clears the cached photo
        // URL.
        LogUtils.log("ImManager.loginOut");
        // 清空Activity堆栈
        ActivityManager.clearActivity();
        // 清空SDK登录状态
        SDKCoreHelper.logout();

        photoUrl="";
        LogUtils.log("ImManager.loginOut完成");
    }

    /**
     * 单聊
     *
     * @param userid   用户id
     * @param usernane 用户昵称
     */
    public void chatView(String userid, String usernane) {
        // Without a login the user sees a toast and no screen opens.
        if(!IMUtil.checkLogin()){
            ToastUtil.showMessage(R.string.login_again_im,false);
            return;
        }
        LogUtils.log("ImManager.chatView:" + userid);
        // A non-empty nickname is written to the local contact table before the chat opens. An
        // empty one skips the write but is still passed in the bundle.
        if (!TextUtils.isEmpty(usernane)) {
            ECContacts ecContacts = new ECContacts();
            ecContacts.setContactid(userid);
            ecContacts.setNickname(usernane);
            ContactSqlManager.insertContact(ecContacts);
        }
        // The bundle carries the recipient id, the display name and a param_to_chat flag set to
        // true.
        Bundle bundle = new Bundle();
        bundle.putString("recipients", userid);
        bundle.putString("contact_user", usernane);
        bundle.putBoolean("param_to_chat", true);

        IntentManager.goConversationActivity(context,bundle);
        LogUtils.log("ImManager.chatView2:" + userid);

    }

    /**
     * 信息界面
     */
    public void conversationView() {
        if(!IMUtil.checkLogin()){
            ToastUtil.showMessage(R.string.login_again_im,false);
            return;
        }
        LogUtils.log("ImManager.conversationView");
        IntentManager.goConversationActivity(context);
        LogUtils.log("ImManager.conversationView2");
    }

    /**
     * 联系人界面
     */
    public void contactView() {
        LogUtils.log("ImManager.contactView");
        // FLAG_ACTIVITY_NEW_TASK is required because the stored context may be an Application
        // rather than an Activity.
        Intent intent = new Intent(context, ContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        LogUtils.log("ImManager.contactView2");
    }

    /**
     * 群组界面
     */
    public void groupView(){
        LogUtils.log("ImManager.groupView");
        Intent intent = new Intent(context, GroupAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 个人信息界面
     */
    public void personInfoView() {    LogUtils.log("ImManager.personInfoView");
        // Unlike the chat views, no login check is done before opening the profile screen.
        Intent intent = new Intent(context, PersonInfoUI.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Both values are checked because the log line dereferences each of them.
        if (CCPAppManager.getClientUser() != null && CCPAppManager.getPersonInfo() != null) {
            LogUtils.log("userId:" + CCPAppManager.getUserId() + " PersonInfo:" + CCPAppManager.getPersonInfo().toString() + " UserName:" + CCPAppManager.getClientUser().getUserName());
        }
    }

    /**
     * 获取包名
     *
     * @return FileProvider包名
     */
    public static String getFileProviderPackage() {
        return getApp().getPackageName();
    }

    /**
     * 获取授权名
     *
     * @return FileProvider授权名
     */
    public static String getFileProviderAuthority() {
        // Appends ".fileprovider" to the package name: a package com.example.im yields
        // com.example.im.fileprovider.
        String authority = getFileProviderPackage() +".fileprovider";
        LogUtils.log("authority:"+authority);
        return authority;
    }

    public static void clickSystemNotice(Intent intent) {
        // Ignored while no user is logged in.
        if (CCPAppManager.getClientUser() == null){
            LogUtils.log("clickSystemNotice user login out");
            return;
        }

        if(RomUtils.isMiui()){
            if (intent == null){
                LogUtils.log("clickSystemNotice intent is null");
            }else {
                Bundle bundle = intent.getExtras();
                if (bundle == null){
                    LogUtils.log("clickSystemNotice bundle is null");
                }else {
                    // On MIUI the push payload arrives under "key_message", and only messages
                    // whose extras contain "ecMessage" open the conversation screen.
                    MiPushMessage miPushMessage = (MiPushMessage) bundle.get("key_message");
                    if (miPushMessage != null && miPushMessage.getExtra() != null && miPushMessage.getExtra().containsKey(
                            "ecMessage")) {
                        IntentManager.startActivity(ImManager.getApp(),ConversationActivity.class);
                    }
                }
            }
        }else if(RomUtils.isEmui()){
            LogUtils.log("clickSystemNotice toConversation = " + HuaWeiReceiver.toConversation);
            // The HuaWeiReceiver flag is reset before navigating, so a later click without a new
            // push does not reopen the conversation screen.
            if (HuaWeiReceiver.toConversation) {
                HuaWeiReceiver.toConversation = false;
                IntentManager.startActivity(ImManager.getApp(),ConversationActivity.class);
            }
        }
    }

    /**
     * Each setter saves the value through HxyManager and logs it read back, which shows what was
     * stored.
     */
    public void setHxyUserId(String hxyUserId) {
        LogUtils.log("EUExTIM.setHxyUserId:"+hxyUserId);
        HxyManager.getInstance().saveHxyUserId(hxyUserId);
        LogUtils.log("getHxyUserId:"+HxyManager.getInstance().getHxyUserId());
    }

    public void setAccountPrefix(String accountPrefix) {
        LogUtils.log("EUExTIM.setAccountPrefix:"+accountPrefix);
        HxyManager.getInstance().saveAccountPrefix(accountPrefix);
        LogUtils.log("getAccountPrefix:"+HxyManager.getInstance().getAccountPrefix());
    }

    public void setHxySCode(String hxySCode) {
        LogUtils.log("EUExTIM.setHxySCode:"+hxySCode);
        HxyManager.getInstance().saveHxySCode(hxySCode);
        LogUtils.log("getHxySCode:"+HxyManager.getInstance().getHxySCode());
    }

    public void setHxyUserCode(String hxyUserCode) {
        LogUtils.log("EUExTIM.setHxyUserCode:"+hxyUserCode);
        HxyManager.getInstance().saveHxyUserCode(hxyUserCode);
        LogUtils.log("getHxyUserCode:"+HxyManager.getInstance().getHxyUserCode());
    }

    /**
     * Saves both values but logs only the user id.
     */
    public void setHxyUserIdAndSid(String hxyUserId, String tSessionSid) {
        LogUtils.log("EUExTIM.setHxyUserIdAndSid:"+hxyUserId);
        HxyManager.getInstance().saveHxyUserId(hxyUserId);
        HxyManager.getInstance().saveHxySid(tSessionSid);
        LogUtils.log("getHxyUserId:"+HxyManager.getInstance().getHxyUserId());
    }

    public void setHxyParentCode(String JTParentCode, String GSParentCode, String BMParentCode) {
        LogUtils.log("EUExTIM.setHxyUserId:"+JTParentCode+" "+GSParentCode+" "+BMParentCode);
        // The three codes are stored together as one ParentCode object.
        ParentCode parentCode = new ParentCode(JTParentCode, GSParentCode, BMParentCode);
        HxyManager.getInstance().saveParentCode(parentCode);
        LogUtils.log("getHxyUserId:"+HxyManager.getInstance().getParentCode().toString());
    }

    public static String getEnvironment(){
        // Reads the manifest meta-data only while no non-empty value is cached, so a missing entry
        // is looked up again on every call. A lookup failure is printed, and the cached value,
        // possibly null, is returned.
        if (TextUtils.isEmpty(ImManager.environment)) {
            try {
                ApplicationInfo ai = getApp().getPackageManager().getApplicationInfo(getApp().getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    ImManager.environment = ai.metaData.getString("com.solviza.plugin.tim.environment");
                    LogUtils.log("environment = " + environment);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ImManager.environment;
    }

    public static boolean isProduct() {
        // Calling equals on the constant makes a null environment count as not production.
        boolean product = "PROD".equals(getEnvironment());
        LogUtils.log("isProduct = " + product);
        return product;
    }

}
