/*
 * Delivers stored notification records to the host application each time the store signals a
 * change. onNotifyChange reads the items past the current notify cursor and turns each one into a
 * PendingMessage. It then sends the message to the IDispatcherCallback, to a ConferenceCallback or
 * to an Android broadcast, depending on its notify type. Several helpers try the callback first
 * and fall back to a broadcast when the callback is null or throws RemoteException. Some types are
 * gathered into a history list that goes out in one onReceiveHistoryMessages call, while delete,
 * read and revoke records wait in cachedMessages until that delivery or the completion signal
 * sends them as notices. init must run before any change event so that the store and the pending
 * list exist.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.booter.BooterConfig;
import com.yuntongxun.ecsdk.core.BroadcastActions;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.NotifyItem;
import com.yuntongxun.ecsdk.core.NotifyVersionHolder;
import com.yuntongxun.ecsdk.core.PendingMessage;
import com.yuntongxun.ecsdk.core.PendingMessageConverter;
import com.yuntongxun.ecsdk.core.conference.ConferenceCallback;
import com.yuntongxun.ecsdk.core.jni.ConnectorInfo;
import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.network.IDispatcherCallback;
import com.yuntongxun.ecsdk.core.network.ServiceManager;
import com.yuntongxun.ecsdk.core.setup.SetupConfig;
import com.yuntongxun.ecsdk.core.storage.NotifyStore;
import com.yuntongxun.ecsdk.core.storage.observer.NotifyChangeListener;
import com.yuntongxun.ecsdk.core.util.StringUtil;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives store change events through NotifyChangeListener and NotifyHelper events through
 * NotifyListener. One instance keeps the notify cursor, the pending batch and the cached records
 * from one change event to the next.
 */
public class NotifyController implements NotifyHelper.NotifyListener, NotifyChangeListener {

    private static final String TAG = LogUtil.getTag(NotifyController.class);

    /**
     * Supplies the boundary version, the read version and the isFriend test. getBoundaryVersion
     * turns a null state into -1.
     */
    protected NotifyState notifyState;

    /**
     * Cursor up to which items have been handed out. It is passed to getPushLimit and moved in
     * onNotifyChange, and it stays 0 until the first change event sets it.
     */
    protected int notifyVersion;

    /**
     * Items collected over one or more change events until they are delivered. init creates the
     * list, and it is saved to the store and cleared only after a successful history delivery.
     */
    private List<NotifyItem> pendingMessages;

    /**
     * Set by init. While it is null, onNotifyChange returns early and getNotifyCount reports 0.
     */
    protected NotifyStore messageStore;

    // delete / read / revoke messages held back until the offline sync completes
    private ConcurrentHashMap<String, PendingMessage> cachedMessages = new ConcurrentHashMap<String, PendingMessage>();

    /**
     * Built from the host package name when the class loads. It is used only for the broadcast of
     * notify types of 30 or more.
     */
    public static final String receiveMsgPermission = ServiceManager.getPackageName() + ".permission.RECEIVE_MSG";

    /**
     * Only stores the state; init must still be called before the controller can handle changes.
     */
    public NotifyController(NotifyState notifyState) {
        this.notifyState = notifyState;
    }

    /**
     * Returns -1 when no callback is registered and also when the call throws RemoteException,
     * because count is overwritten only on success.
     */
    protected static int calculateSyncTotalCount() {
        int count = -1;
        IDispatcherCallback callback = ServiceManager.getCallback();
        try {
            if (null == callback) {
                LogUtil.d(TAG, "[calculationSyncTotalCount] can't get offline count from user .");
                return count;
            }
            count = callback.getOfflineMessageCount();
        } catch (RemoteException e) {
            LogUtil.logException(TAG, e, "get RemoteException on sync offline message count");
        }
        return count;
    }

    /**
     * Forwards the connector's person version to the host. Then, for one fixed host package only,
     * it also forwards the software version and description.
     */
    public static void onConnectorVersion(ConnectorInfo info) {
        LogUtil.d(TAG, "onConnectorVersion ");
        if (info == null) {
            LogUtil.d(TAG, "onConnectorVersion connect is null");
            return;
        }

        int personVersion = info.personVersion;
        boolean notified = false;
        IDispatcherCallback callback = ServiceManager.getCallback();
        if (callback != null) {
            try {
                callback.notifyPersonVersion(personVersion);
                notified = true;
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e, "get RemoteException on notifyServicePersonVersion");
            }
        }
        // notified stays false both when there is no callback and when the call throws, so the
        // broadcast runs in either case.
        if (!notified) {
            // fall back to a broadcast when the callback is unavailable
            LogUtil.e(TAG, "notify person version on Broadcast");
            Intent intent = new Intent(BroadcastActions.ACTION_PERSON_VERSION);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_person_version", personVersion);
            // Without a context the person version is dropped and nothing is reported.
            if (ServiceManager.getContext() != null) {
                ServiceManager.getContext().sendBroadcast(intent);
            }
        }

        String softVersion = info.softVersion;
        String softDesc = info.softDesc;
        LogUtil.d(TAG, "checkSelfApp begin");
        // Every other package stops here, so the update steps below run for that single package
        // only.
        if (!"com.yuntongxun.eckuailiao".equals(ServiceManager.getPackageName())) {
            LogUtil.d(TAG, "checkSelfApp sendBroadcast  check packname");
            return;
        }

        IDispatcherCallback updateCallback = ServiceManager.getCallback();
        if (updateCallback != null) {
            try {
                // A null or empty version becomes "1" only on the callback path. When no callback
                // exists, the broadcast below carries the value as it arrived.
                if (StringUtil.isNullOrEmpty(softVersion)) {
                    softVersion = "1";
                }
                updateCallback.updateVersion(softVersion);
                // Returning here skips the broadcast, while a RemoteException falls through to it.
                return;
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e, "get RemoteException on updateversion");
            }
        }
        Intent intent = new Intent("com.yuntongxun.eckuailiao.action.SOFT_UPDATER");
        intent.putExtra("sdk_notify_option_type", 4);
        intent.putExtra("sdk_softVersion_code", softVersion);
        intent.putExtra("sdk_softVersion", 2);
        intent.putExtra("sdk_soft_desc", softDesc);
        if (ServiceManager.getContext() != null) {
            LogUtil.d(TAG, "checkSelfApp sendBroadcast ");
            // This broadcast is limited to receivers holding that fixed package's permission, not
            // receiveMsgPermission.
            ServiceManager.getContext().sendBroadcast(intent, "com.yuntongxun.eckuailiao.permission.RECEIVE_MSG");
        }
    }

    /**
     * Returns true only when the callback accepted the count. False covers both a missing callback
     * and a RemoteException.
     */
    protected static boolean sendOfflineMessageCount(int count) {
        IDispatcherCallback callback = ServiceManager.getCallback();
        if (null != callback) {
            try {
                callback.notifyOfflineMessageCount(count);
                return true;
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e, "get RemoteException on send offline message count");
            }
        }
        return false;
    }

    /**
     * False means nothing was sent because there is no service context. True means the restricted
     * broadcast was handed to the system.
     */
    private static boolean sendBroadcast2(Intent intent, String permission) {
        if (ServiceManager.getContext() == null) {
            LogUtil.w(TAG, "sendBroadcast fail ,Context null");
            return false;
        } else {
            ServiceManager.getContext().sendBroadcast(intent, permission);
            LogUtil.e(TAG, "ECNotifyController sendBroadcase to app");
            return true;
        }
    }

    /**
     * Broadcasts a single IM message without going through the callback. The result is that of
     * sendBroadcast2.
     */
    public static boolean broadcastIMMessage(ECMessage message) {
        Intent intent = new Intent(BroadcastActions.ACTION_IM_MESSAGE);
        intent.putExtra("sdk_notify_option_type", 2);
        intent.putExtra("sdk_notify_message_type", 17);
        intent.putExtra("sdk_im_message", message);
        return sendBroadcast2(intent, BroadcastActions.PERMISSION_RECEIVE_MSG);
    }


    /**
     * Always returns true, even when no conference callback exists or it throws, so a conference
     * item never stops the loop in onNotifyChange.
     */
    private static boolean notifyConferenceEvent(PendingMessage m) {
        ConferenceCallback callback = ServiceManager.getConferenceCallback();
        try {
            if (null != callback) {
                callback.onConferenceEvent(m.payload, m.extra);
                LogUtil.d(TAG, "notifyConferenceEvent for event 50");
            }
        } catch (RemoteException e) {
            LogUtil.logException(TAG, e, "notifyConferenceEvent is error ");
        }
        return true;
    }

    /**
     * Returns true for a null message and for share-control messages so the loop goes on.
     * Otherwise it returns what the host callback returns, or false when there is no callback or
     * it throws, and that false makes onNotifyChange stop at this item.
     */
    private boolean dispatchReceiveMessage(final PendingMessage m, boolean syncOfflineMsg) {

        if (m == null) {
            LogUtil.w(TAG, "push receive message fail , message null");
            return true;
        }

        // Share-control messages go to the conference callback as a raw payload and never reach
        // the IM callback.
        if ("YTX_SHARE_CONTROL".equalsIgnoreCase(m.tag)) {
            ConferenceCallback callback = ServiceManager.getConferenceCallback();
            try {
                if (null != callback) {
                    callback.onShareControl(m.payload);
                    LogUtil.d(TAG, "notifyConferenceEvent =" + m.payload);
                }
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e, "notifyConferenceEvent is error ");
            }
            return true;
        }

        ECMessage message = m.toMessage();
        if (null != message) {
            // Example: with pushLimit 10, m.version 8 is marked notify true and m.version 12 is
            // marked false. Any pushLimit of 0 or less marks every message false.
            int pushLimit = ServiceManager.getPushLimit(notifyVersion);
            boolean ifNotify = (pushLimit > 0 && m.version <= pushLimit) ? true : false;
            message.markNotify(ifNotify);
        }
        IDispatcherCallback callback = ServiceManager.getCallback();
        try {
            if (callback != null) {
                boolean ret;
                // The flag only selects which callback method receives the message; both share the
                // same return handling. A null result from toMessage is still passed on.
                if (syncOfflineMsg) {
                    ret = callback.onReceiveOnlineMessage(message);
                } else {
                    ret = callback.onReceiveMessage(message);
                }
                LogUtil.d(TAG, "dispatchReceiveMsg push online message to apps listener ret " + ret);
                return ret;
            }
        } catch (RemoteException e) {
            LogUtil.logException(TAG, e, "get RemoteException");
        }
        // This path has no broadcast fallback, so a missing callback or a RemoteException yields
        // false.
        LogUtil.d(TAG, "dispatchReceiveMsg receive message on Broadcast");
        LogUtil.d(TAG, "im not use boardcast");

        return false;
    }

    /**
     * A null message counts as handled. The callback path always returns true, and the broadcast
     * fallback returns false only when there is no context.
     */
    private static boolean dispatchMessageNotify(ECMessageNotify message) {
        boolean ret = true;

        if (message == null) {
            LogUtil.w(TAG, "push message notify fail , message null");
            return ret;
        }

        IDispatcherCallback callback = ServiceManager.getCallback();
        try {
            if (callback != null) {
                LogUtil.e(TAG, "dispatch notify message on listener");
                // The notice is wrapped together with its runtime class before it crosses the
                // callback.
                NoticeEntry receiver = new NoticeEntry(message.getClass(), message);
                callback.onNotice(receiver);
                return true;
            }
        } catch (RemoteException e) {
            LogUtil.logException(TAG, e, "get RemoteException");
        }
        LogUtil.e(TAG, "dispatch notify message on Broadcast");

        Intent intent = new Intent(BroadcastActions.ACTION_IM_MESSAGE);
        intent.putExtra("sdk_notify_option_type", 2);
        intent.putExtra("sdk_notify_message_type", 20);
        intent.putExtra("sdk_im_message", message);
        ret = sendBroadcast2(intent, BroadcastActions.PERMISSION_RECEIVE_MSG);
        return ret;
    }

    /**
     * Works like dispatchMessageNotify, but through onGroupNotice and with its own option and
     * message type extras in the fallback broadcast.
     */
    private static boolean dispatchGroupNotice(ECGroupNoticeMessage message) {
        boolean ret = true;

        if (message == null) {
            LogUtil.w(TAG, "push group notice message fail , message null");
            return ret;
        }

        IDispatcherCallback callback = ServiceManager.getCallback();
        try {
            if (callback != null) {
                NoticeEntry receiver = new NoticeEntry(message.getClass(), message);
                callback.onGroupNotice(receiver);
                return true;
            }
        } catch (RemoteException e) {
            LogUtil.logException(TAG, e, "get RemoteException");
        }
        LogUtil.e(TAG, "dispatch receive group notice message on Broadcast");
        Intent intent = new Intent(BroadcastActions.ACTION_IM_MESSAGE);
        intent.putExtra("sdk_notify_option_type", 5);
        intent.putExtra("sdk_notify_message_type", 19);
        intent.putExtra("sdk_im_message", message);
        ret = sendBroadcast2(intent, BroadcastActions.PERMISSION_RECEIVE_MSG);
        return ret;
    }

    /**
     * An empty list returns true without touching the callback, so in that case the cached delete,
     * read and revoke records are not sent from here.
     */
    private boolean notifyReceiveHistoryMessage(ArrayList<ECMessage> historyMsg, boolean syncMsgComplete) {
        if (historyMsg.isEmpty()) {
            LogUtil.d(TAG, "[notifyReceiveHistoryMessage] historyMsg is null or empty");
            return true;
        }

        IDispatcherCallback serviceCallback = ServiceManager.getCallback();
        if (serviceCallback != null) {
            try {
                LogUtil.d(TAG, "notifyReceiveHistoryMessage start notify");
                LogUtil.d(TAG, "notifyReceiveHistoryMessage start notify lhs");
                boolean result = serviceCallback.onReceiveHistoryMessages(historyMsg);
                // Cached records are sent after the history batch has been handed over, whatever
                // result the host returned for it.
                notifyCachedMessages(cachedMessages);
                // Completion is signalled only when the caller found that the cursor had reached
                // the boundary version.
                if (syncMsgComplete) {
                    serviceCallback.onOfflineMessageCompletion();
                    LogUtil.d(TAG, "sync offline msg Complete");
                }
                // A false result makes onNotifyChange leave the store, the pending list and the
                // saved version unchanged.
                return result;
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e, "get RemoteException on send offline msg");
            }
        } else {
            LogUtil.d(TAG, "notifyReceiveHistoryMessage err serviceCallback " + serviceCallback);
        }
        return false;
    }

    /**
     * Decides whether a message on the friend path goes straight to dispatchReceiveMessage or
     * joins the history batch.
     */
    private static boolean isOfflineMessageType(int msgType) {
        return msgType == 0x35 || msgType == 3;
    }

    /**
     * Both reads go to the NotifyVersionHolder singleton, which is the version shared outside this
     * instance.
     */
    private static int getNotifyVersion() {
        LogUtil.d(TAG, "getNotifyVer = " + NotifyVersionHolder.getInstance().getVersion());
        return NotifyVersionHolder.getInstance().getVersion();
    }

    /**
     * Returns -1 when no notifyState is set.
     */
    private int getBoundaryVersion() {
        return notifyState != null ? notifyState.getBoundaryVersion() : -1;
    }

    /**
     * Sets the store, replaces any earlier pending list with an empty one and registers this
     * instance with NotifyHelper.
     */
    public final void init(NotifyStore store) {
        messageStore = store;
        pendingMessages = new ArrayList<NotifyItem>();
        NotifyHelper.register(this);
    }

    @Override
    public final void onNotifyChange(String changed) {

        // The lock is on the class, so change events are handled one at a time across all
        // instances while the cursor, the pending list and the store are updated in several steps.
        synchronized (NotifyController.class) {
            LogUtil.d(TAG, "onNotifyChange event %s ", changed);

            if (messageStore == null) {
                LogUtil.w(TAG, "onnotify found db is null ");
                return;
            }

            int version = getNotifyVersion();
            // When the store has nothing newer than the shared version, the event ends with no
            // state changed.
            if (!messageStore.isNeedNotify(version)) {
                LogUtil.d(TAG, "[onNotify] There is no need for notify the news msg , notifyVer %d.", version);
                return;
            }

            boolean inNotifyMode = NotifyState.isInNotifyMode();
            LogUtil.d(TAG, "inNotifyMode %b", inNotifyMode);
            // Outside notify mode the cursor resets to the shared version; in notify mode it only
            // moves forward. Example: cursor 35 and version 40 give 40, while cursor 45 and
            // version 40 keep 45.
            notifyVersion = !inNotifyMode ? version : notifyVersion;
            notifyVersion = notifyVersion < version ? version : notifyVersion;
            LogUtil.d(TAG, "mNotificationVer %d", this.notifyVersion);

            int boundaryVersion = getBoundaryVersion();
            LogUtil.d(TAG, "getNotifyMsg NotifyVer %d  , boundaryVer %d ", this.notifyVersion, boundaryVersion);
            // Reads the items between the cursor and the boundary version. A null or empty result
            // ends the event.
            List<NotifyItem> notifyMsg = messageStore.getNotifyItems(this.notifyVersion, boundaryVersion);
            if (notifyMsg == null || notifyMsg.isEmpty()) {
                LogUtil.e(TAG, "[onNotify] notify msg empty.");
                return;
            }

            // The store's highest version is used both for the batching threshold and for the new
            // boundary further down.
            int maxVersion = messageStore.getMaxVersion();

            Context context = ServiceManager.getContext();
            SharedPreferences preferences = context.getSharedPreferences("system_config_prefs",
                    BooterConfig.getSharedPreferencesMode());
            // A stored count of 0 or less turns batching off.
            int pushOfflineMsgCount = preferences.getInt("push_offlineMsgCount", 0);
            boolean isOfflineNotifyMsg = false;
            // One item whose id isFriend accepts is enough to treat the whole set as offline.
            for (NotifyItem notifyItem : notifyMsg) {
                if (notifyState != null && notifyState.isFriend(notifyItem.id)) {
                    isOfflineNotifyMsg = true;
                    break;
                }
            }
            LogUtil.d(TAG, "[onNotify] 是否离线消息：" + isOfflineNotifyMsg);
            // offline messages are collected until the configured batch size is reached
            if (isOfflineNotifyMsg
                    && pushOfflineMsgCount > 0) {
                for (NotifyItem notifyItem : notifyMsg) {
                    // contains keeps the batch free of duplicates when the same items are read
                    // again on a later event; this relies on how NotifyItem defines equality.
                    if (!pendingMessages.contains(notifyItem))
                        pendingMessages.add(notifyItem);

                }
                LogUtil.e(TAG, "[onNotify] 设置了每次上抛条件数量pushOfflineMsgCount："
                        + pushOfflineMsgCount
                        + ",notifyMsg.size："
                        + notifyMsg.size()
                        + ",tempNotifyMsg.size："
                        + pendingMessages.size()
                        + ",notifyVer："
                        + version
                        + ",maxVersion："
                        + maxVersion);
                int msgSize = pendingMessages.size();
                // Waits while fewer items than the configured count are collected and the version
                // plus the batch size is still below the store's max. Example: count 20, 5
                // collected, version 100, max 130: 105 < 130, so the event returns and waits; with
                // max 104 the batch goes out.
                if (pushOfflineMsgCount > msgSize
                        && (msgSize + version) < maxVersion) {
                    LogUtil.w(TAG, "[onNotify] 没有达到上抛条件 , ignore");
                    return;
                }

            } else {
                // Without batching, the pending list holds just the items read in this event.
                if (pendingMessages != null) {
                    pendingMessages.clear();
                }
                pendingMessages.addAll(notifyMsg);
            }

            LogUtil.w(TAG, "[onNotify] 准备上抛 , prepare...");
            ArrayList<ECMessage> messageHistorys = new ArrayList<ECMessage>();
            // Starts at the shared version and rises to the highest message version seen; it
            // becomes the new saved version.
            int notifyVersion2 = version;

            for (Iterator<NotifyItem> iterator = pendingMessages.iterator(); iterator.hasNext(); ) {
                NotifyItem notifyItem = iterator.next();
                // Items whose message cannot be rebuilt are removed from the store and skipped,
                // and they do not count as a failure.
                PendingMessage m = PendingMessageConverter.toPendingMessage(notifyItem.msgId);
                if (m == null) {
                    LogUtil.w(TAG, "[onNotify] message null , ignore");
                    messageStore.removeNotify(String.valueOf(notifyItem.id));
                    continue;
                }

                notifyVersion2 = m.version >= notifyVersion2 ? m.version : notifyVersion2;

                boolean ret = false;

                // In notify mode no item is dispatched to the host. At most a NotifyHelper payload
                // with showNotification false is sent, and only when text notify is enabled and
                // the message converts.
                if (inNotifyMode) {
                    ECMessage message = m.toMessage();
                    if (SetupConfig.isTextNotifyEnabled() && message != null) {
                        String content = "";
                        // Messages that are not text get an empty content string.
                        if (message.getType() == ECMessage.Type.TXT) {
                            ECTextMessageBody body = (ECTextMessageBody) message.getBody();
                            content = body.getMessage();
                        }
                        String form = message.getForm();
                        String nickName = message.getNickName();
                        // The type is the enum ordinal, so reordering ECMessage.Type changes the
                        // value that is sent.
                        int msgType = message.getType().ordinal();

                        NotifyHelper.NotifyPayload payload = new NotifyHelper.NotifyPayload();
                        payload.showNotification = false;
                        payload.nickName = nickName;
                        payload.form = form;
                        payload.content = content;
                        payload.type = msgType;
                        payload.sessionId = message.getSessionId();

                        NotifyHelper.getInstance().dispatch(ServiceManager.getContext(), payload);
                    }

                    continue;
                }
                if (m != null) {
                    LogUtil.d(TAG, "notify msgTYpe: " + m.notifyType + ",msg" + m.payload);
                }

                // Every branch sets ret. A false ret ends the whole event before the cursor, the
                // store or the pending list is updated.
                if (m.notifyType == 9) {
                    ECMessageNotify messageNotify = PendingMessageConverter.toNotify(m);
                    ret = dispatchMessageNotify(messageNotify);
                } else if (m.notifyType == 22) {
                    ECGroupNoticeMessage noticeMessage = PendingMessageConverter.toGroupNotice(m);
                    ret = dispatchGroupNotice(noticeMessage);

                } else if (m.notifyType == 21 || m.notifyType == 25 || m.notifyType == 24) {
                    ret = true;
                    ECMessage message = m.toMessage();
                    LogUtil.d(TAG, "[onNotify] message: " + message);
                    if (message != null) {
                        messageHistorys.add(message);
                    }
                    cachedMessages.put(m.id, m);
                } else if (m.notifyType == 50) {
                    LogUtil.d(TAG, "notify for conferenceevent");
                    ret = notifyConferenceEvent(m);

                } else if (m.notifyType == 100) {

                    // Uses the same friend split as the default branch, but friend messages join
                    // the batch without the read-version check.
                    LogUtil.d(TAG, "notify msg for friend");
                    if (notifyState.isFriend(m.version)) {
                        if (isOfflineMessageType(m.msgType)) {
                            ret = dispatchReceiveMessage(m, true);
                        } else {
                            messageHistorys.add(m.toMessage());
                            ret = true;
                        }

                    } else {
                        LogUtil.d(TAG, "notify msg online");
                        ret = dispatchReceiveMessage(m, isOfflineMessageType(m.msgType));
                    }
                } else if (m.notifyType >= 30) {
                    // Types 50 and 100 are tested first, so they keep their own branches. Every
                    // other type of 30 or more is broadcast as text and counts as handled even
                    // when no broadcast could be sent.
                    String message = m.text;
                    Intent intent = new Intent(BroadcastActions.ACTION_IM_MESSAGE);
                    intent.putExtra("sdk_notify_option_type", 2);
                    intent.putExtra("sdk_notify_message_type", 23);
                    intent.putExtra("sdk_im_message", message);

                    sendBroadcast2(intent, receiveMsgPermission);
                    ret = true;
                } else {
                    // Friend messages either go straight to the host or join the history batch;
                    // all others are sent as received messages.
                    if (notifyState.isFriend(m.version)) {
                        if (isOfflineMessageType(m.msgType)) {
                            ret = dispatchReceiveMessage(m, true);
                        } else {
                            ECMessage message = m.toMessage();
                            boolean isRead = false;
                            // Messages at or below the read version are marked read before they
                            // join the batch. Example: read version 80 marks version 80 read and
                            // leaves version 81 unread.
                            if (notifyState != null && (message.getVersion() <= notifyState.getReadVersion())) {
                                isRead = true;
                            }
                            if (isRead) {
                                message.setIsRead(true);
                            }
                            messageHistorys.add(message);
                            ret = true;
                        }
                    } else {
                        ret = dispatchReceiveMessage(m, isOfflineMessageType(m.msgType));
                    }
                }

                // Returning here leaves pendingMessages, the stored notify items and the cursor as
                // they were.
                if (!ret) {
                    LogUtil.w(TAG, "[onNotify] handle false");
                    return;
                }
            }

            // Notify mode only moves the cursor to the highest version seen and publishes it
            // through ServiceManager. No history is delivered and nothing is saved.
            if (inNotifyMode) {
                this.notifyVersion = notifyVersion2;
                ServiceManager.setNotifyVersion(this.notifyVersion);
                LogUtil.d(TAG, "markNotifyVer , " + this.notifyVersion);
                return;
            }
            // Sync counts as complete when the cursor equals the boundary version read at the
            // start of the event.
            boolean syncMsgComplete = (boundaryVersion == this.notifyVersion);
            // The new boundary is the smaller of the shared version and max minus 100. Example:
            // max 500 and version 300 give 300, while max 350 gives 250.
            int offset = maxVersion - 100;
            int topBoundaryVersion = (offset > version) ? version : offset;

            boolean notifyResult = notifyReceiveHistoryMessage(messageHistorys, syncMsgComplete);
            // The store is updated only after the host accepts the history, so a rejected batch
            // leaves the boundary, the stored items, the pending list and the saved version
            // untouched.
            if (notifyResult) {
                this.messageStore.setBoundaryVersion(topBoundaryVersion);
                this.messageStore.saveNotifyItems(this.pendingMessages);
                this.pendingMessages.clear();
                NotifyState.saveNotifyVersion(notifyVersion2);

                // A second completion check, based on the highest delivered version rather than
                // the cursor. It sends the cached records again before it signals completion.
                if (notifyVersion2 == boundaryVersion) {
                    IDispatcherCallback callback = ServiceManager.getCallback();
                    if (callback != null) {
                        try {
                            LogUtil.d(TAG, "notifyCacheMsg lhs lhs");
                            notifyCachedMessages(cachedMessages);
                            callback.onOfflineMessageCompletion();
                            LogUtil.d(TAG, "push offline msg Complete");
                        } catch (RemoteException e) {
                            LogUtil.logException(TAG, e, "get RemoteException  onReceiveOfflineMessageCompletion");
                        }
                    }
                }
                LogUtil.d(TAG, "[onNotify] notify version %d", notifyVersion2);
            }
        }
    }

    /**
     * Each delete, read or revoke record becomes an ECMessageNotify sent through
     * dispatchMessageNotify. Every entry reached after the null checks is then removed, whatever
     * its type or dispatch result; ConcurrentHashMap's iterator allows this removal during the
     * walk.
     */
    private static void notifyCachedMessages(ConcurrentHashMap<String, PendingMessage> m) {
        if (m == null || m.size() <= 0) {
            LogUtil.w(TAG, "nothing to notify");
            LogUtil.d(TAG, "notifyCacheMsg return");
            return;
        }


        Iterator<Map.Entry<String, PendingMessage>> iterator = m.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PendingMessage> entry = iterator.next();
            if (entry == null || entry.getValue() == null) {
                continue;
            }

            PendingMessage m2 = entry.getValue();
            if (m2 == null) {
                return;
            }
            if (m2.notifyType == 21) {
                ECMessageNotify messageNotify = PendingMessageConverter.toDeleteNotify(m2);
                dispatchMessageNotify(messageNotify);
                LogUtil.d(TAG, "notifyCacheMsg del");
            } else if (m2.notifyType == 24) {
                ECMessageNotify messageNotify = PendingMessageConverter.toReadNotify(m2);
                dispatchMessageNotify(messageNotify);
                LogUtil.d(TAG, "notifyCacheMsg read");
            } else if (m2.notifyType == 25) {
                ECMessageNotify messageNotify = PendingMessageConverter.toRevokeNotify(m2);
                dispatchMessageNotify(messageNotify);
                LogUtil.d(TAG, "notifyCacheMsg revoke");
            }

            iterator.remove();
        }

    }

    /**
     * Counts the stored items newer than the shared version, and returns 0 before init.
     */
    @Override
    public final int getNotifyCount() {
        return messageStore == null ? 0 : messageStore.countNotifyItems(getNotifyVersion());
    }

    /**
     * Signals offline completion only when the shared version already equals the boundary version.
     * Unlike the checks in onNotifyChange, it does not send the cached records.
     */
    public final void callCompleteCallBack() {
        LogUtil.d(TAG, "callCompleteCallBack notify ");
        int version = getNotifyVersion();
        if (version == getBoundaryVersion()) {
            IDispatcherCallback callback = ServiceManager.getCallback();
            if (null != callback) {
                try {
                    callback.onOfflineMessageCompletion();
                    LogUtil.d(TAG, "push offline msg Complete callCompleteCallBack");
                } catch (RemoteException e) {
                    LogUtil.logException(TAG, e, "get RemoteException callCompleteCallBack");
                }
            }
        }

    }

}
