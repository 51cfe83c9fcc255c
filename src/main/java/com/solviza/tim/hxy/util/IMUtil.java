/*
 * Static setup helpers for the IM client. They point the chat SDK at one host, configure the
 * shared image loader, tell whether code runs in the app's main process, and choose app
 * credentials by IMConfig.isPrivate. The private saveAccount stores a client user built from those
 * credentials and then fills the contact table.
 */
package com.solviza.tim.hxy.util;

import android.app.ActivityManager;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.core.ClientUser;
import com.solviza.tim.hxy.manager.IMConfig;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.ui.contact.ContactLogic;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 功  能：IM初始化工具类
 */

public class IMUtil {

    /**
     * 初始化内部环境地址
     */
    public static void initPrivateServer(Context context) {
        String tempIp = IMConfig.getBaseIP();
        LogUtils.log("IMUtil : baseIP = " + tempIp);
        // The same host goes into the connector, LVS and file server entries, each with its own
        // port from IMConfig. For example, host h with ports p1, p2 and p3 gives three server
        // blocks that differ only in port.
        String serverAddr = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                + "<ServerAddr version=\"2\">"
                + "<Connector><server><host>" + tempIp + "</host><port>" + IMConfig.getConnectPort() + "</port></server></Connector>"
                + "<LVS><server><host>" + tempIp + "</host><port>" + IMConfig.getLVSPort() + "</port></server></LVS>"
                + "<FileServer><server><host>" + tempIp + "</host><port>" + IMConfig.getFilePort() + "</port></server></FileServer>"
                + "</ServerAddr>";

        // The result is only logged, so callers are not told whether the SDK accepted the address.
        boolean res = ECDevice.initServer(context, serverAddr);
        LogUtils.log("IMUtil：" + res);
    }

    public static void initImageLoader(Context context) {

        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils
                .getOwnCacheDirectory(context, "HXYIM/TIM/image");

        // Three threads at below-normal priority, LIFO so the newest requests load first, and
        // weakly held memory entries. The disk cache is unlimited, lives in the app's own cache
        // directory, and takes its file names from the shared MD5 generator.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(CCPAppManager.md5FileNameGenerator)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(
                        new UnlimitedDiscCache(cacheDir, null, CCPAppManager.md5FileNameGenerator))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 主体进程里初始化
     */
    public static boolean shouldInit(Context context) {
        // True only when a running process has both this pid and the package name as its process
        // name, so the app's secondary processes get false.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getAppKey() {

        // IMConfig's app id when private; otherwise a fixed literal.
        return IMConfig.isPrivate
                ? IMConfig.getAppId()
                : "YOUR_APP_KEY";
    }

    public static String getAppToken() {

        // IMConfig's token when private; otherwise a fixed literal.
        return IMConfig.isPrivate
                ? IMConfig.getAppToken()
                : "YOUR_APP_TOKEN";
    }

    /**
     * 判断当前是否存在本地账户,也可去掉此方法
     */
    public static boolean checkUser() {

        ClientUser clientUser = CCPAppManager.getClientUser();
        return clientUser != null;
    }

    /**
     * 检查是否登录
     */
    public static boolean checkLogin() {

        // Same test as checkUser: any cached client user counts as logged in.
        ClientUser cliectUser = CCPAppManager.getClientUser();
        return cliectUser != null;
    }


    /**
     * Reuses the cached user when there is one, so its other fields are kept. It sets the id,
     * token, key and normal auth, stores the user in memory and in the string cache, then inserts
     * the initial contacts.
     */
    private void saveAccount(String userId) {

        String appkey = getAppKey();
        String token = getAppToken();
        //保存登录页面信息
        ClientUser clientUser = CCPAppManager.getClientUser();
        if (clientUser == null) {
            clientUser = new ClientUser(userId);
        } else {
            clientUser.setUserId(userId);
        }
        clientUser.setAppToken(token);
        clientUser.setAppKey(appkey);
        clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);


        CCPAppManager.setClientUser(clientUser);
        CCPAppManager.cacheClientUser(clientUser.toString());

        //保存数据库
        ArrayList<ECContacts> arrayList = ContactLogic.initContacts();
        ContactSqlManager.insertContacts(ContactLogic.converContacts(arrayList));
    }
}
