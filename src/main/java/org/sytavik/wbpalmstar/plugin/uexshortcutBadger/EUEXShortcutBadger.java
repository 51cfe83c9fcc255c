/*
 * Plugin that lets scripts in a browser view set the app badge count, and adds static lifecycle
 * hooks. On each activity resume it reads the stored push tenant and task ids, builds a
 * count-report URL from the bind-user host and keeps it in a static field. A new thread then posts
 * the report and clears the badge to zero. showBadge parses the first script argument and shows it
 * as the badge count, with negative values raised to zero.
 */
package org.sytavik.wbpalmstar.plugin.uexshortcutBadger;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.platform.push.report.PushReportHttpClient;

public class EUEXShortcutBadger extends EUExBase {
    public EUEXShortcutBadger(Context context, EBrowserView eBrowserView) {
        super(context, eBrowserView);
    }

    @Override
    protected boolean clean() {
        return false;
    }

    public static void onApplicationCreate(final Context context) {

    }

    /**
     * Written only in onActivityResume, which overwrites it with the newest report URL on each
     * resume.
     */
    private static String host_pushBindUser = null;
    public static void onActivityResume(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("pushData_sharePre", 0);
        final String mTenantId = sp.getString("pushData_tenantId", "");
        final String taskId = sp.getString("pushData_taskId", "");
        String appKey = EUExUtil.getString("appkey");
        appKey = BUtilitys.decodeStr(appKey);
        final String mSoftToken = BUtilitys.getSoftToken(context, appKey);
        String bindUserHost = BUtilitys.getBindUserHost(context);
        if (!bindUserHost.endsWith("/")) {
            bindUserHost += "/";
        }
        bindUserHost += "4.0/count/" + taskId;
        final String reportUrl = bindUserHost;
        host_pushBindUser = reportUrl;
        // The report runs off the calling thread, and the badge is cleared only after the post
        // call returns.
        new Thread() {
            public void run() {
                PushReportHttpClient.newPushOpenByPostData(reportUrl, context, mTenantId, mSoftToken);
                BadgeUtils bad = new BadgeUtils(context);
                bad.showNum(0);
            }
        }.start();
    }

    public void showBadge(String[] parm) {
        int badgeCount;
        // With no arguments the badge is left unchanged.
        if (parm.length >= 1) {
            try {
                badgeCount = Integer.parseInt(parm[0]);
            } catch (NumberFormatException e) {
                // A non-numeric argument shows a short toast and clears the badge instead of
                // failing.
                badgeCount = 0;
                Toast.makeText(mContext, "Error num", Toast.LENGTH_SHORT).show();

            }
            if (badgeCount < 0) {
                badgeCount = 0;
            }
            BadgeUtils bad = new BadgeUtils(mContext);
            bad.showNum(badgeCount);
        }
    }

    private void callBackPluginJs(String methodName, String jsonData) {
        String js = "javascript:if(" + methodName + "){" + methodName
                + "('" + jsonData + "');}";
        onCallback(js);
    }

}
