package com.solviza.tim.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solviza.tim.hxy.util.NotificationHelper;

/**
 * The IM module's notifications: new messages (id 35, which the conversation list cancels when it
 * shows), friend notices and the running-download notice. A tap opens the conversation list.
 */
public class ECNotificationManager {

    /** The id of the new-message notification. */
    public static final int NEW_MESSAGE_ID = 35;
    public static final int FRIEND_ID = 36;
    private static final String CONVERSATION_ACTIVITY = "com.solviza.tim.hxy.ui.conversation.ConversationActivity";

    private static ECNotificationManager instance;

    public static ECNotificationManager getInstance() {
        if (instance == null) {
            instance = new ECNotificationManager();
        }
        return instance;
    }

    /** Takes the new-message notification away. */
    public void forceCancelNotification() {
        NotificationHelper.cancelNotification(NEW_MESSAGE_ID);
    }

    /** Shows a new message of the session: the sender's name as title and the text. */
    public void showCustomNewMessageNotification(Context context, String ticker, String name, String sessionId, int type,
                                                 String userData) {
        Notification n = new NotificationHelper.Builder()
                .setTitle(name == null ? sessionId : name)
                .setContent(ticker)
                .setTicker(ticker)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentIntent(openConversations(context, sessionId))
                .setWhen(System.currentTimeMillis())
                .build();
        NotificationHelper.sendNotification(NEW_MESSAGE_ID, n);
    }

    /** Shows a friend notice (request, agreement, removal). */
    public void showFriendNotification(Context context, String content, String title, String sessionId, int type) {
        Notification n = new NotificationHelper.Builder()
                .setTitle(title)
                .setContent(content)
                .setTicker(content)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentIntent(openConversations(context, sessionId))
                .build();
        NotificationHelper.sendNotification(FRIEND_ID, n);
    }

    /** The notice a download service shows while it runs in the foreground. */
    public static Notification buildDownloadNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL_ID_DOWNLOAD,
                    NotificationHelper.CHANNEL_NAME_DOWNLOAD, NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(context, NotificationHelper.CHANNEL_ID_DOWNLOAD)
                    .setContentTitle("正在下载")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .build();
        }
        return new Notification.Builder(context)
                .setContentTitle("正在下载")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .build();
    }

    private static PendingIntent openConversations(Context context, String sessionId) {
        Intent intent = new Intent().setClassName(context, CONVERSATION_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (sessionId != null) {
            intent.putExtra("session_id", sessionId);
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
