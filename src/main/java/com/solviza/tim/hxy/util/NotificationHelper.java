/*
 * Wraps the application context in a lazily created singleton that owns a
 * NotificationManagerCompat and, on Android O and later, registers a high-importance default
 * channel when first created. Static methods check whether notifications are enabled, open system
 * settings, and post or cancel notifications by id through that manager. The nested Builder
 * gathers fields, validates the title and icon, and hands itself to the singleton. The singleton
 * builds a channel notification on O and later or a compat one before, then ORs any extra flags
 * into the result.
 */
package com.solviza.tim.hxy.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.solviza.tim.hxy.ImManager;

/**
 * <p/>
 * 功  能：Android O Notification
 */

public class NotificationHelper extends ContextWrapper {

    public static final String CHANNEL_ID_DOWNLOAD = "download";
    public static final String CHANNEL_ID = "default";

    private static final String CHANNEL_NAME = "Default_Channel";
    public static final String CHANNEL_NAME_DOWNLOAD = "Download_Channel";

    private NotificationManagerCompat mManager;
    /**
     * Created on first use by getInstance and never reset here.
     */
    private static NotificationHelper notificationHelper;

    /**
     * ImManager.getApp() becomes the base context, so it must return the application before any
     * static method here is called.
     */
    private NotificationHelper() {
        super(ImManager.getApp());
        initNotificationManager();
    }

    private static NotificationHelper getInstance() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    private void initNotificationManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            //默认
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.canBypassDnd();//可否绕过，请勿打扰模式
            mChannel.enableLights(true);//闪光
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏可见性
            mChannel.setLightColor(Color.RED);//指定闪关是的灯光颜色
            mChannel.canShowBadge();//桌面launcher消息角标
            mChannel.enableVibration(true);//是否允许震动
            mChannel.getAudioAttributes();//获取系统通知响铃声音配置
            mChannel.getGroup();//获取通知渠道组
            mChannel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
            // Timings in milliseconds: wait 100, vibrate 100, then pause 200.
            mChannel.setVibrationPattern(new long[]{100, 100, 200});
            mChannel.shouldShowLights();
            // This later call replaces the VISIBILITY_SECRET set above, so the channel is public
            // on the lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
        }
        // Assigned on every Android version, after any channel registration.
        mManager = NotificationManagerCompat.from(this);
    }

    /**
     * 通知栏开关是否开启
     */
    public static boolean areNotificationsEnabled() {
        // Reflects the app-wide switch the user controls in system settings.
        return getInstance().mManager != null && getInstance().mManager.areNotificationsEnabled();
    }

    /**
     * 跳转系统设置，用户手动开启通知栏
     */
    public static void jumpToNotificationSetting() {
        // Tries the app notification settings screen first, passing the package and uid under both
        // the platform extra names and the app_package and app_uid names. If starting it throws,
        // it falls back to the app details screen.
        String packageName = getInstance().getPackageName();
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // NEW_TASK is needed because the activity is started from an application context, not
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            int uid = getInstance().getApplicationInfo().uid;
            intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", uid);
            getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            getInstance().startActivity(intent);
        }
    }

    /**
     * 清除通知栏中所有通知
     */
    public static void clearNotification() {
        if (getInstance().mManager != null) {
            getInstance().mManager.cancelAll();
        }
    }

    /**
     * 清除通知栏中通知
     *
     * @param notifyId id
     */
    public static void cancelNotification(int notifyId) {
        if (getInstance().mManager != null) {
            getInstance().mManager.cancel(notifyId);
        }
    }

    /**
     * 发送通知
     */
    public static void sendNotification(int notifyId, Notification notification) {
        if (getInstance().mManager != null) {
            getInstance().mManager.notify(notifyId, notification);
        }
    }

    /**
     * Uses the channel builder on Android O and later and the compat builder otherwise, then ORs
     * each flags entry into notification.flags. For example, flags 2 and 16 on a notification
     * whose flags are 0 give 18.
     */
    private Notification createNotification(Builder mBuilder) {
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification.Builder builder = getChannelNotification(mBuilder);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = getNotificationCompat(mBuilder);
            notification = builder.build();
        }
        if (mBuilder.flags != null && mBuilder.flags.length > 0) {
            for (int i = 0; i < mBuilder.flags.length; i++) {
                notification.flags |= mBuilder.flags[i];
            }
        }
        return notification;

    }


    /**
     * Used below Android O, where there are no channels and the priority set here decides how
     * prominently the notification shows.
     */
    private NotificationCompat.Builder getNotificationCompat(Builder mBuilder) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentTitle(mBuilder.title)
                .setContentText(mBuilder.content)
                .setSmallIcon(mBuilder.smallIcon)
                .setPriority(mBuilder.priority)
                .setOnlyAlertOnce(mBuilder.onlyAlertOnce)
                .setOngoing(mBuilder.ongoing);//是正在运行的通知

        if (mBuilder.remoteViews != null) {
            builder.setContent(mBuilder.remoteViews);
        }
        if (mBuilder.intent != null) {
            builder.setContentIntent(mBuilder.intent);
        }
        if (mBuilder.ticker != null && mBuilder.ticker.length() > 0) {
            builder.setTicker(mBuilder.ticker);
        }
        // A when of 0 leaves the builder's default timestamp.
        if (mBuilder.when != 0) {
            builder.setWhen(mBuilder.when);
        }
        if (mBuilder.sound != null) {
            builder.setSound(mBuilder.sound);
        }
        if (mBuilder.defaults != 0) {
            builder.setDefaults(mBuilder.defaults);
        }
        // Auto-cancel is always on, so tapping the notification removes it.
        builder.setAutoCancel(true);
        return builder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification.Builder getChannelNotification(Builder mBuilder) {
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
        builder.setContentTitle(mBuilder.title)
                .setContentText(mBuilder.content)
                .setSmallIcon(mBuilder.smallIcon)
                .setOngoing(mBuilder.ongoing)//是正在运行的通知
                .setPriority(mBuilder.priority)
                .setOnlyAlertOnce(mBuilder.onlyAlertOnce)
                .setAutoCancel(true);

        if (mBuilder.remoteViews != null) {
            builder.setContent(mBuilder.remoteViews);
        }
        if (mBuilder.intent != null) {
            builder.setContentIntent(mBuilder.intent);
        }
        if (mBuilder.ticker != null && mBuilder.ticker.length() > 0) {
            builder.setTicker(mBuilder.ticker);
        }
        if (mBuilder.when != 0) {
            builder.setWhen(mBuilder.when);
        }
        if (mBuilder.sound != null) {
            builder.setSound(mBuilder.sound);
        }
        if (mBuilder.defaults != 0) {
            builder.setDefaults(mBuilder.defaults);
        }
        if (mBuilder.pattern != null) {
            builder.setVibrate(mBuilder.pattern);
        }
        return builder;
    }

    /**
     * Defaults are high priority, not ongoing, an empty ticker, and no sound, intent, views,
     * pattern or flags. Only the title and small icon are required.
     */
    public static class Builder {
        private String title;
        private String content;
        private boolean ongoing = false;
        private int smallIcon;
        private RemoteViews remoteViews = null;
        private PendingIntent intent = null;
        private String ticker = "";
        private int priority = Notification.PRIORITY_HIGH;
        private boolean onlyAlertOnce = false;
        private long when = 0;
        private Uri sound = null;
        private int defaults = 0;
        private long[] pattern = null;
        /**
         * Stays null until setFlags is called; createNotification then skips it.
         */
        private int[] flags;


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public Builder setRemoteView(RemoteViews remoteViews) {
            this.remoteViews = remoteViews;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            this.intent = intent;
            return this;
        }

        public Builder setTicker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            this.onlyAlertOnce = onlyAlertOnce;
            return this;
        }

        public Builder setWhen(long when) {
            this.when = when;
            return this;
        }

        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public Builder setDefaults(int defaults) {
            this.defaults = defaults;
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            this.pattern = pattern;
            return this;
        }

        /**
         * 附加到 notification.flags 的标志位
         */
        public Builder setFlags(int... flags) {
            // Keeps the varargs array itself. A call with no arguments gives an empty array, which
            // adds nothing.
            this.flags = flags;
            return this;
        }

        /**
         * Throws before the singleton is touched if the title is null or empty or the icon
         * resource id is below 1.
         */
        public Notification build() {
            if (TextUtils.isEmpty(title)) {
                throw new RuntimeException("title is null");
            }
            if (smallIcon < 1) {
                throw new RuntimeException("icon is null");
            }
            return NotificationHelper.getInstance().createNotification(this);
        }
    }
}
