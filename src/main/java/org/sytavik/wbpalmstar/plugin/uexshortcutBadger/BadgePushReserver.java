/*
 * Handles broadcasts with the action org.sytavik.push.receive by reading the badge count from the
 * attached push data and showing it through BadgeUtils.
 */
package org.sytavik.wbpalmstar.plugin.uexshortcutBadger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.sytavik.wbpalmstar.platform.push.PushDataInfo;

public class BadgePushReserver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("org.sytavik.push.receive".equals(intent.getAction())) {
            // The intent must carry extras holding a PushDataInfo under pushDataInfo; broadcasts
            // with other actions are skipped by the check above.
            PushDataInfo dataInfo = (PushDataInfo) intent.getExtras().get("pushDataInfo");
            int badge = dataInfo.getBadge();
            BadgeUtils bad = new BadgeUtils(context);
            bad.showNum(badge);
        }
    }

}
