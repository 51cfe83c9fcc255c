/*
 * Turns incoming message notices into a single system notification and keeps per-sender and total
 * counts across calls. handleNotice is the entry point. If the notice has no nickname and the
 * contact store has none either, the notice is parked in pendingNotices and a contact sync is
 * started; ContactSyncListener shows it when the sync returns. Otherwise dispatchNotification runs
 * at once. That method records the nickname as a contact if it is new and refreshes the counts. It
 * then picks title, body and ticker text from those counts, maps the sound and vibrate settings to
 * notification flags, and posts under a fixed id so each notice replaces the last. reset clears
 * the counts.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.BroadcastActions;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.client.ClientCore;
import com.yuntongxun.ecsdk.core.client.ClientCoreHolder;
import com.yuntongxun.ecsdk.core.util.StringUtil;
import com.yuntongxun.ecsdk.core.storage.ContactStore;
import com.yuntongxun.ecsdk.core.network.ContactSync;
import com.yuntongxun.ecsdk.core.network.SyncManager;
import com.yuntongxun.ecsdk.core.setup.NotificationSettings;

import java.util.HashMap;

public class NotifyHelper {

    /**
     * Created eagerly, so getInstance always returns this one object, which holds all counts and
     * parked notices.
     */
    private static NotifyHelper sInstance = new NotifyHelper();
    private static final String TAG = Logger.getTag(NotifyHelper.class);
    /**
     * Set by each handleNotice call and read later by ContactSyncListener, so a delayed notice is
     * shown with the most recently supplied context.
     */
    Context context;

    private NotifyListener countProvider;

    /**
     * Notices dispatched per sender since the last reset. Its size is the number of distinct
     * senders, which drives the title and body choices.
     */
    private HashMap<String, Integer> userMessageCounts = new HashMap<String, Integer>();
    /**
     * Notices waiting for a nickname sync, keyed by sender. There is at most one per sender,
     * because handleNotice returns early while an entry exists.
     */
    HashMap<String, NotifyPayload> pendingNotices = new HashMap<String, NotifyPayload>();
    /**
     * Copied from the count provider on every dispatch, or set to 0 when no provider is set; reset
     * also sets it to 0.
     */
    private int messageCount = 0;

    final ContactSync.ContactSyncCallback contactSyncCallback = new ContactSyncListener(this);

    private NotifyHelper() {
    }

    public static NotifyHelper getInstance() {
        return sInstance;
    }

    public static final class NotifyPayload {
        String session;
        String userId;
        String nickName;
        String content;
        int msgType;
        public boolean syncContact;

        /**
         * fetchNickName overwrites the nickName field, so this can turn false again after a failed
         * lookup.
         */
        public final boolean hasNickName() {
            return nickName != null;
        }

    }

    static final class NotificationBuilder {

        /**
         * Uses Notification.Builder above Honeycomb and sets fields directly below it. In both
         * paths, a true isUseDefaultSound masks the flags down to the vibrate bit: DEFAULT_ALL
         * (-1) becomes DEFAULT_VIBRATE (2), and DEFAULT_LIGHTS (4) becomes 0. Otherwise a custom
         * sound URI, when the flags are not exactly DEFAULT_SOUND, is set as the sound and the
         * flags are masked the same way.
         */
        public static Notification buildNotification(Context context, int defaults,
                                                     String soundUri, boolean isUseDefaultSound, String tickerText, String title, String
                                                             desc,
                                                     PendingIntent launchIntent) {
            Notification notification = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                Notification.Builder builder = new Notification.Builder(context);
                builder.setLights(16711936, 300, 1000)
                        .setSmallIcon(NotificationSettings.getSmallIconResId())
                        .setLargeIcon(NotificationSettings.getLargeIcon())
                        .setTicker(tickerText)
                        .setContentTitle(title)
                        .setContentText(desc).setContentIntent(launchIntent);
                if (isUseDefaultSound) {
                    defaults = defaults & Notification.DEFAULT_VIBRATE;
                } else {
                    if (defaults != Notification.DEFAULT_SOUND && soundUri != NotificationSettings
                            .DEFAULT_SOUND) {
                        Uri u = Uri.parse(soundUri);
                        builder.setSound(u);
                        defaults = defaults & Notification.DEFAULT_VIBRATE;
                    }
                }
                Logger.debug("ECSDK.NotificationBuilder", "defaults flag "+defaults);
                builder.setDefaults(defaults);
                notification = builder.getNotification();
            } else {
                notification = new Notification();
                notification.ledARGB = 16711936;
                notification.ledOnMS = 300;
                notification.ledOffMS = 1000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.icon = NotificationSettings.getSmallIconResId();
                notification.largeIcon = NotificationSettings.getLargeIcon();

                notification.tickerText = tickerText;
                Logger.debug("ECSDK.NotificationBuilder", "defaults flag "+defaults);
                if (isUseDefaultSound) {
                    defaults = defaults & Notification.DEFAULT_VIBRATE;
                } else {
                    // This branch calls equals on soundUri, so it needs a non-null URI whenever
                    // isUseDefaultSound is false and defaults is not DEFAULT_SOUND.
                    if (defaults != Notification.DEFAULT_SOUND && !soundUri.equals
                            (NotificationSettings
                                    .DEFAULT_SOUND)) {
                        notification.sound = Uri.parse(soundUri);
                        defaults = defaults & Notification.DEFAULT_VIBRATE;
                    }
                }
                notification.defaults = defaults;

            }
            return notification;
        }

    }

    /**
     * Picks the body from the sender and message counts. With 3 senders and 7 messages, the
     * summary names both counts. With 1 sender and 4 messages, it names only the message count.
     * With 1 sender and at most 1 message, it is the content itself, replaced by a bracketed tag
     * for file, voice or image types.
     */
    private static String buildContentText(int uinSize, int msgSize, String content, int msgType) {
        String messageSummary = content;
        if (uinSize > 1) {
            messageSummary = String.format("%1$d个联系人发来%2$d条消息", uinSize, msgSize);
        } else {
            if (msgSize > 1) {
                messageSummary = String.format("发来%d条消息", msgSize);
            } else {
                if (msgType != ECMessage.Type.TXT.ordinal()) {
                    if (msgType == ECMessage.Type.FILE.ordinal()) {
                        messageSummary = "[文件]";
                    } else {
                        if (msgType == ECMessage.Type.VOICE.ordinal()) {
                            messageSummary = "[语音]";
                        } else {
                            if (msgType == ECMessage.Type.IMAGE.ordinal()) {
                                messageSummary = "[图片]";
                            }
                        }
                    }
                }
            }
        }
        return messageSummary;
    }


    private static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static String getTitle(Context context, int uinSize, String from) {
        String title = from;
        // With one sender the sender's name is the title; with several, the app label is used
        // instead.
        if (uinSize > 1) {
            title = getAppName(context);
        }
        return title;
    }

    /**
     * 获取消息的概要提示
     */
    private static String getMessageSummary(Context context, String from, int subtype) {
        // The ticker names the sender and the kind of single item. Types other than text, image,
        // voice and file fall back to the app label.
        if (subtype == ECMessage.Type.TXT.ordinal()) {
            return String.format("%s发来1条消息", from);
        } else if (subtype == ECMessage.Type.IMAGE.ordinal()) {
            return String.format("%s发来1张图片", from);
        } else if (subtype == ECMessage.Type.VOICE.ordinal()) {
            return String.format("%s发来1段语音", from);
        } else if (subtype == ECMessage.Type.FILE.ordinal()) {
            return String.format("%s发来1个文件", from);
        } else {
            return getAppName(context);
        }
    }


    public static void setCountProvider(NotifyListener provider) {
        if (sInstance != null) {
            sInstance.countProvider = provider;
        }
    }

    /**
     * Inserts a contact only when none exists for the user, so a stored nickname is never
     * overwritten here. Exceptions are logged and swallowed, so the notification still goes out.
     */
    private static void saveContact(String userId, String nickName) {
        try {
            ClientCore clientCore = ClientCoreHolder.getInstance();
            if (clientCore != null) {
                ContactStore contactStore = clientCore.getContactStore();
                if (!contactStore.hasContact(userId)) {
                    com.yuntongxun.ecsdk.PersonInfo personInfo = new PersonInfo();
                    personInfo.setUserId(userId);
                    personInfo.setNickName(nickName);
                    contactStore.insertContact(personInfo, "");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e, "get Exception on insertContact");
        }
    }

    /**
     * Requires a non-null notice and context; if either is missing, nothing is counted or shown.
     */
    final void dispatchNotification(Context context, NotifyPayload notice) {
        if (notice == null) {
            Logger.debug(TAG, "[dispatchNotification] notice is null");
            return;
        }

        if (context == null) {
            Logger.debug(TAG, "[dispatchNotification] context is null");
            return;
        }
        // update nick name
        if (notice.hasNickName()) {
            saveContact(notice.userId, notice.nickName);
        }
        // Counts are updated before any text is built, so the current notice is included. For
        // example, a first notice from a new sender leaves that sender's entry at 1.
        updateMessageCount();
        Integer userCount = userMessageCounts.get(notice.userId);
        userMessageCounts.put(notice.userId, userCount == null ? 1 : userCount + 1);
        Logger.info(TAG, "showNotification pushContent： " + notice.content +
                ", fromUserName: " + notice.userId + " ,msgType: " + notice.msgType);

        String from = notice.userId;
        if (notice.nickName != null) {
            from = notice.nickName;
        }
        //点击通知事件
        final Intent notificationIntent = new Intent(BroadcastActions
                .NOTIFY_ACTION);

        notificationIntent.putExtra("sdk_notify_option_type", 7);
        notificationIntent.putExtra("notification_type", 33);
        notificationIntent.putExtra("Main_from_username", from);
        notificationIntent.putExtra("Main_Session", notice.session);
        notificationIntent.putExtra("MainUI_User_Last_Msg_Type", notice.msgType);
        // The request code and notification id are fixed. With FLAG_UPDATE_CURRENT, the tap intent
        // carries the extras of the newest notice, and each notification replaces the previous
        // one.
        int id = 1;
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, id,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String tickerText = getMessageSummary(context, from, notice.msgType);
        int uinSize = userMessageCounts.size();
        int msgSize = messageCount;
        String title = getTitle(context, uinSize, from);
        String desc = buildContentText(uinSize, msgSize, notice.content, notice.msgType);
        String soundUri = NotificationSettings.getSoundUri();
        boolean isUseDefault = true;
        boolean defaultSound = NotificationSettings.isSoundEnabled();
        boolean defaultVibrate = NotificationSettings.isVibrateEnabled();
        // Both sound and vibrate on give DEFAULT_ALL, or DEFAULT_VIBRATE with the custom URI.
        // Sound only gives DEFAULT_SOUND, or DEFAULT_LIGHTS with the custom URI. Vibrate only
        // gives DEFAULT_VIBRATE. Neither keeps DEFAULT_LIGHTS with isUseDefault true, which
        // buildNotification masks to 0.
        int option = Notification.DEFAULT_LIGHTS;
        if (defaultVibrate && defaultSound) {
            isUseDefault = false;
            if (StringUtil.isEmpty(soundUri)) {
                option = Notification.DEFAULT_ALL;
            } else {
                option = Notification.DEFAULT_VIBRATE;
            }
        } else if (!defaultVibrate && defaultSound) {
            isUseDefault = false;
            if (StringUtil.isEmpty(soundUri)) {
                option = Notification.DEFAULT_SOUND;
            } else {
                option = Notification.DEFAULT_LIGHTS;
            }
        } else if (defaultVibrate && !defaultSound) {
            option = Notification.DEFAULT_VIBRATE;
        } else if (defaultVibrate || defaultSound) {
            option = Notification.DEFAULT_ALL;
            isUseDefault = false;
        }
        Notification notification = NotificationBuilder.buildNotification(context, option,
                soundUri, isUseDefault, tickerText, title, desc, resultPendingIntent);
        // Auto-cancel removes the notification when the user taps it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService
                (Context
                        .NOTIFICATION_SERVICE);
        notificationManager.notify(35, notification);

    }

    /**
     * Returns true only when the contact store was reached and holds no nickname for the user. A
     * missing ClientCore or an exception returns false, which makes handleNotice show the notice
     * under the user id.
     */
    static boolean fetchNickName(NotifyPayload notice) {
        boolean emptyName = false;
        try {
            ClientCore clientCore = ClientCoreHolder.getInstance();
            if (clientCore != null) {
                ContactStore contactStore = clientCore.getContactStore();
                String accout = notice.userId;
                notice.nickName = contactStore.getNickName(accout);
                emptyName = notice.nickName == null;

            }
        } catch (Exception e) {
            Logger.error(TAG, e, "get Exception on insertContact");
        }

        return emptyName;
    }

    private void updateMessageCount() {
        // The total is read from the listener on each dispatch rather than tallied here. Without a
        // listener it is 0, which buildContentText treats like a single message when there is one
        // sender.
        this.messageCount = countProvider != null ? countProvider.getCount() : 0;
    }

    /**
     * A notice without a nickname whose lookup also finds none is parked and synced, provided a
     * SyncManager exists. While that sender already has a parked notice, the new one is dropped.
     * All other cases are dispatched immediately.
     */
    public final void handleNotice(Context context, NotifyPayload notice) {
        this.context = context;
        // 检测昵称是否为空
        if (!notice.hasNickName() && fetchNickName(notice)) {
            if (pendingNotices.containsKey(notice.userId)) {
                // in process sync
                return;
            }
            // 同步用户昵称
            if (SyncManager.getInstance() != null) {
                pendingNotices.put(notice.userId, notice);
                Logger.debug(TAG, "start sync contact nickName userId %s", notice.userId);
                ContactSync.syncContact(notice.userId, contactSyncCallback);
                return;
            }
        }

        // 派发通知栏信息
        dispatchNotification(context, notice);

    }

    /**
     * Only the counters are cleared; parked notices stay in pendingNotices and are still shown
     * when their sync completes.
     */
    public final void reset() {
        this.messageCount = 0;
        this.userMessageCounts.clear();
    }

    /**
     * Supplies the total message count used when one sender has more than one message or several
     * senders are counted. dispatchNotification reads it on every call.
     */
    public interface NotifyListener {

        int getCount();

    }
}
