/*
 * Sets up Bugly crash reporting through a lazily created singleton. init builds a user strategy
 * whose channel comes from the IM environment name plus a release suffix, then starts CrashReport
 * with the app id from IMConfig. setUserId tags later reports with a user.
 */
package com.solviza.plugin.tim;

import android.content.Context;

import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.manager.IMConfig;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 说明：Bugly管理器
 */

public class BuglyManager {

    private static BuglyManager buglyManager;

    private BuglyManager() {
    }

    public static BuglyManager getInstance() {
        // The instance is created on first call without synchronization.
        if (buglyManager == null) {
            buglyManager = new BuglyManager();
        }
        return buglyManager;
    }
    
    /**
     * @desc 初始化
     */
    public void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
        String curEnvironment = ImManager.getEnvironment();
        // isDebuggable is fixed to false here, so the channel always ends in "_release".
        String appChannel = getChannel(curEnvironment, false);
        LogUtils.log("channel:" + appChannel);
        strategy.setAppChannel(appChannel);    //设置渠道
        String buglyAppId = IMConfig.getBuglyAppId();
        CrashReport.initCrashReport(applicationContext, buglyAppId, true, strategy);

    }   

    /**
     * Appends "_debug" or "_release" to the environment name, for example "prod" gives
     * "prod_release". A null isDebuggable throws on unboxing.
     */
    public String getChannel(String curEnvironment, Boolean isDebuggable) {
        String appChannel;
        if (isDebuggable) {
            appChannel = curEnvironment + "_debug";
        } else {
            appChannel = curEnvironment + "_release";
        }
        return appChannel;
    }

    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }
}
