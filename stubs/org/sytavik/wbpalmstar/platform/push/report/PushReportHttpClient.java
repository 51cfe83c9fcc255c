package org.sytavik.wbpalmstar.platform.push.report;

import android.content.Context;

import org.sytavik.wbpalmstar.base.BDebug;

/**
 * Stand-in for the engine's push report client. The push server is not rebuilt: the report is
 * only logged.
 */
public class PushReportHttpClient {

    public static void newPushOpenByPostData(String url, Context context, String tenantId, String softToken) {
        BDebug.i("PushReportHttpClient", "push open " + url + " tenant " + tenantId);
    }
}
