package org.sytavik.wbpalmstar.plugin.uexshortcutBadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a number on the app's launcher icon through the launchers' badge broadcast.
 */
public class BadgeUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private final Context mContext;

    public BadgeUtils(Context context) {
        mContext = context;
    }

    public void showNum(int count) {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", mContext.getPackageName());
        intent.putExtra("badge_count_class_name", launcher == null ? "" : launcher.getClassName());
        mContext.sendBroadcast(intent);
    }
}
