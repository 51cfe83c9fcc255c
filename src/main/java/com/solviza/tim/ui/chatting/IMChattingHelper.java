/*
 * Sends chat messages through the SDK's chat manager, receives incoming ones through the SDK
 * callbacks, and mirrors both into the local message, image, schedule and friend tables. Outgoing
 * messages go through sendECMessage or sendImageMessage, which pass the one shared
 * ChatManagerListener and add file, image and video sends to the static progress map. The
 * listener's completion and progress callbacks then update the stored status, progress and remote
 * URL and post RxBus events. Live and offline incoming messages both reach postReceiveMessage,
 * which sends each one to a friend, state, CMD, multimedia or text handler and may show a
 * notification. Offline batches are buffered only if onOfflineMessageCount created the queue task
 * before onReceiveOfflineMessage runs.
 */
package com.solviza.tim.ui.chatting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.BitmapUtil;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.common.utils.DemoUtils;
import com.solviza.tim.common.utils.ECNotificationManager;
import com.solviza.tim.common.utils.ECPreferenceSettings;
import com.solviza.tim.common.utils.ECPreferences;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.common.utils.LogUtil;
import com.solviza.tim.common.utils.SharedPreferencesUtils;
import com.solviza.tim.core.ClientUser;
import com.solviza.tim.hxy.ChatMsgFactory;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.bean.EventLoginFlag;
import com.solviza.tim.hxy.bean.GroupEvent;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.bean.OfflineMsgEvent;
import com.solviza.tim.hxy.bean.ProgressEvent;
import com.solviza.tim.hxy.bean.RemoteUserData;
import com.solviza.tim.hxy.bean.Schedule;
import com.solviza.tim.hxy.bean.UnreadCountEvent;
import com.solviza.tim.hxy.constant.LifecycleStatus;
import com.solviza.tim.hxy.receiver.OnDeviceOnlineReceiver;
import com.solviza.tim.hxy.ui.conversation.ConversationListFragment;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.IMDownloadUtil;
import com.solviza.tim.hxy.util.SPUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.mq.EndMessage;
import com.solviza.tim.hxy.util.mq.MessageQueueTask;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.pojo.RichTextBean;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.FriendMessageSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupNoticeSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.ImgInfoSqlManager;
import com.solviza.tim.storage.ScheduleSqlManager;
import com.solviza.tim.ui.SDKCoreHelper;
import com.solviza.tim.ui.chatting.model.ImgInfo;
import com.solviza.tim.ui.contact.ECContacts;
import com.solviza.tim.ui.group.DemoGroupNotice;
import com.solviza.tim.ui.group.GroupNoticeHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageDeleteNotify;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECMessageRevokeNotify;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.friend.ECFriendMessageBody;
import com.yuntongxun.ecsdk.im.friend.FriendInner;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送，接收管理
 */

public class IMChattingHelper implements OnChatReceiveListener {

    public static final String GROUP_PRIVATE_TAG = "@priategroup.com";

    /**
     * Extra key under which handleReceiverStateMessage puts the state body's text in the
     * INTENT_ACTION_CHAT_USER_STATE broadcast; MSG_FROM carries the sender id beside it.
     */
    public final static String USER_STATE = "chat_state";

    /**
     * 扩展属性
     * 群聊续天当前用户是否在输入
     */
    public final static String MSG_FROM = "msg_from";

    /**
     * 消息接收/发送的广播
     */
    public final static String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";
    /**
     * 用户状态（输入状态）通知消息
     */
    public final static String INTENT_ACTION_CHAT_USER_STATE = "com.yuntongxun.ecdemo_chat_state";
    /**
     * EditText焦点
     */
    public final static String INTENT_ACTION_CHAT_EDITTEXT_FOUCU = "com.yuntongxun.ecdemo_chat_edit_foucs";
    /**
     * 添加群成员通知
     */
    public static final String INTENT_ACTION_ADD_GROUP_MEMBER = "com.yuntongxun.ecdemo_INTENT_ACTION_ADD_GROUP_MEMBER";
    /**
     * 转让群主通知
     */
    public static final String INTENT_ACTION_CHANGE_ADMIN = "com.yuntongxun.ecdemo_INTENT_ACTION_CHANGE_ADMIN";
    /**
     * 转让群主通知
     */
    public static final String ACTION_TRANS_OWNER = "com.yuntonxun.ecdemo.ACTION_TRANS_OWNER";
    private static final String TAG = "IMChattingHelper";
    /**
     * Created lazily by getInstance and set back to null by destroy, so the next getInstance
     * builds a fresh helper that fetches the chat manager again and starts with no report
     * callback.
     */
    private static IMChattingHelper sInstance;
    /**
     * 文件发送进度
     */
    private static ConcurrentHashMap<String, ProgressEvent> messageProgressMap = new ConcurrentHashMap<>();
    /**
     * 离线消息数量
     */
    public static volatile int offlineMessageCount = 0;
    /**
     * Taken from SDKCoreHelper by initManager. When it is null, sendECMessage and sendImageMessage
     * mark the message FAILED but still store it, while reSendECMessage does nothing and returns
     * -1.
     */
    private ECChatManager mChatManager;
    /**
     * The one listener passed to every sendMessage call, so all send results and upload progress
     * for messages sent here arrive in ChatManagerListener.
     */
    private ChatManagerListener mListener;
    /**
     * 文件上传以及消息发送STATE更新回调接口
     */
    private OnMessageReportCallback mOnMessageReportCallback;
    /**
     * 消息队列（离线消息）
     */
    private MessageQueueTask messageQueueTask;
    /**
     * 是否正在同步离线消息
     */
    private boolean isSyncOffline = false;

    /**
     * 是否收到过离线消息结束标志
     */
    private boolean isFirstSync = false;
    /**
     * 服务器端个人信息版本号
     */
    public int mServicePersonVersion = 0;

    /**
     * 消息发送接收
     */
    private IMChattingHelper() {
        // The chat manager is fetched before the listener is created; the constructor only caches
        // references and sends nothing.
        initManager();
        mListener = new ChatManagerListener();
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static IMChattingHelper getInstance() {
        // Lazy creation with no locking: the first caller builds the instance and later callers
        // share it until destroy clears it.
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }

    /**
     * 获取ChatManager
     */
    public void initManager() {
        // sendECMessage calls this again before every send, so a chat manager that became
        // available after the helper was built is still picked up.
        mChatManager = SDKCoreHelper.getECChatManager();
    }

    /**
     * 消息进度列表为空
     *
     * @return
     */
    public static boolean sendingFileMsgIsEmpty() {
        // True when no file, image or video send is waiting for completion. Entries are added when
        // such a message is sent and removed in onSendMessageComplete.
        return (messageProgressMap == null || messageProgressMap.size() == 0);
    }

    /**
     * 发送消息
     *
     * @param msg 消息体
     * @return ID
     */
    public static long sendECMessage(ECMessage msg) {
        // msgId stays null when there is no manager or the SDK returns no id. A random UUID is
        // then set on the message further down, so the row can still be stored and matched later.
        String msgId = null;
        // Refreshes the cached manager so a send made right after the SDK came up does not fail
        // only because of a stale null.
        getInstance().initManager();
        ECChatManager manager = getInstance().mChatManager;
        if (manager != null) {
            // Stamps the local send time before the SDK takes the message, so the stored row
            // carries the moment of sending.
            msg.setMsgTime(System.currentTimeMillis());
            msgId = manager.sendMessage(msg, getInstance().mListener);
            LogUtils.log("发送消息：msgId:" + msg.getMsgId() + ", version: " + msg.getVersion() + ", direction: " + msg.getDirection()
                    + ", type：" + msg.getType() + ", body:" + msg.getBody().toString() + ", from:" + msg.getForm()
                    + ", nickName:" + msg.getNickName() + ", to:" + msg.getTo() + ", userData = " + msg.getUserData());
            // Only FILE and VIDEO get a progress entry here; image sends go through
            // sendImageMessage, which adds its own. A message with no entry is ignored by
            // onProgress, and onSendMessageComplete posts no completion event for it.
            if (!TextUtils.isEmpty(msgId) && (msg.getType() == ECMessage.Type.FILE || msg.getType() == ECMessage.Type.VIDEO)) {
                messageProgressMap.put(msgId, new ProgressEvent(msgId));
            }
        } else {
            // failed 发送失败
            msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
        // CMD messages are handed to the SDK but never stored. The -1 tells callers that no local
        // row exists, even when the send succeeded.
        if (msg.getType() == ECMessage.Type.CMD) {
            return -1;
        }
        // Applies both to failed sends and to sends where the SDK gave no id, so every stored row
        // has a non-empty message id.
        if (TextUtils.isEmpty(msgId)) {
            msgId = UUID.randomUUID().toString();
            msg.setMsgId(msgId);
        }
        // 保存消息到数据库
        if (msg.getType() == ECMessage.Type.TXT) {
            // A TXT message whose user data carries merge data is stored as another type.
            // merge_type 4 becomes an IMAGE row, and 6 or 7 becomes a FILE row whose download
            // starts at once. For example, custom data with merge_type 6 goes to saveRemoteFileMsg
            // with SEND direction and isOfflineMsg false; any other merge_type falls through to a
            // plain insert.
            RemoteUserData remoteUserData = ChatUtil.getRemoteMsgUserData(msg.getUserData());
            if (remoteUserData != null) {
                MergeMessage mergeMessage = remoteUserData.getCustomData();
                if (mergeMessage.merge_type == 4) {
                    return saveRemoteImageMsg(msg, ECMessage.Direction.SEND.ordinal()
                            , false, remoteUserData);
                } else if (mergeMessage.merge_type == 6 || mergeMessage.merge_type == 7) {
                    return saveRemoteFileMsg(msg, ECMessage.Direction.SEND.ordinal()
                            , false, remoteUserData);
                }
            }
        }
        // Stored with SEND direction. The row id is returned to the caller, and
        // handleSendRichTextMessage, for example, puts it back on the message with setId.
        long result = IMessageSqlManager.insertIMessage(msg, ECMessage.Direction.SEND.ordinal());
        return result;
    }

    /**
     * 日程消息保存到本地
     *
     * @param msg
     * @param from
     * @param status
     */
    private static void saveScheduleMsg(ECMessage msg, boolean from, int status) {
        // Does nothing unless ChatUtil identifies a schedule message. The schedule row takes the
        // session id as its group id and the message id as its key.
        if (ChatUtil.isScheduleMsg(msg)) {
            Schedule schedule = new Schedule();
            schedule.setGroupId(msg.getSessionId());
            String msgId = msg.getMsgId();
            schedule.setMsgId(msgId);
            // Only the receive path, where from is true, parses a version from the message id
            // after the first "|". For example, "abc|3" gives index 3, so the substring is "3" and
            // the version is 3. An id with no "|" or starting with "|" leaves the version unset. A
            // non-numeric suffix throws, and the exception is printed and ignored.
            if (from) {
                try {
                    int index = msgId.indexOf("|");
                    if (index > 0) {
                        schedule.setMsgVersion(Integer.parseInt(msgId.substring(index + 1)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            schedule.setSender(msg.getForm());
            ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
            if (body != null) {
                schedule.setMsgTxt(body.getMessage());
            }
            // msgStatus is always 1, while status comes from the caller: 1 from a successful send,
            // and 0 or 1 from the receive path depending on whether the current user sent the
            // message.
            schedule.setMsgStatus(1);
            schedule.setStatus(status);
            schedule.setTime(System.currentTimeMillis());
            // The type-3 GroupEvent goes to the chatting fragment's tag only when a schedule row
            // was created. The CMD scheduleFlag path and the revoke path post the same type for
            // schedule changes.
            if (ScheduleSqlManager.createSchedule(schedule) > 0) {
                GroupEvent groupEvent = new GroupEvent();
                groupEvent.setGroupId(msg.getSessionId());
                groupEvent.setType(3);
                RxBus.getDefault().post(groupEvent, "ECSDK_Demo.ChattingFragment");
            }
        }
    }

    /**
     * Clears the shared progress map and drops the listener, the manager and the singleton.
     * Because the report callback lives on the discarded instance, any callback must be registered
     * again on the next instance.
     */
    public void destroy() {
        if (messageProgressMap != null) {
            messageProgressMap.clear();
        }
        mListener = null;
        mChatManager = null;
        isFirstSync = false;
        sInstance = null;
    }

    /**
     * Resend Message
     *
     * @param msg
     * @return
     */
    public static long reSendECMessage(ECMessage msg) {
        // Without a manager the message is neither sent nor marked failed, and -1 is returned.
        long result = -1L;
        ECChatManager manager = getInstance().mChatManager;
        if (manager != null) {
            // The id is read before and after sendMessage. Image info rows are re-keyed from the
            // old id to whatever id the message carries afterwards, and the progress entry uses
            // the new id.
            String oldMsgId = msg.getMsgId();
            manager.sendMessage(msg, getInstance().mListener);
            String msgId = msg.getMsgId();
            // Unlike sendECMessage, a resend also registers IMAGE messages for progress, so their
            // completion event is posted.
            if (msg.getType() == ECMessage.Type.IMAGE) {
                ImgInfoSqlManager.updateMessageId(oldMsgId, msgId);
                messageProgressMap.put(msgId, new ProgressEvent(msgId));
            } else if (msg.getType() == ECMessage.Type.FILE || msg.getType() == ECMessage.Type.VIDEO) {
                messageProgressMap.put(msgId, new ProgressEvent(msgId));
            }
            // The existing row, found by its local row id, is updated in place; no new row is
            // inserted.
            result = IMessageSqlManager.changeResendMsg(msg.getId(), msg);
        }
        return result;
    }

    /**
     * 发送图片消息
     *
     * @param imgInfo 要发送图片消息的信息
     * @param message IMessage
     * @return id
     */
    public static long sendImageMessage(ImgInfo imgInfo, ECMessage message) {
        // Follows the same fallback as sendECMessage, but does not refresh the manager first and
        // does not stamp the send time.
        String msgId = null;
        ECChatManager manager = getInstance().mChatManager;
        // 发送图片消息
        if (manager != null) {
            msgId = manager.sendMessage(message, getInstance().mListener);
            LogUtils.log("发送图片：msgId:" + message.getMsgId() + ", version: " + message.getVersion() + ", direction: " + message.getDirection()
                    + ", type：" + message.getType() + ", body:" + message.getBody().toString() + ", from:" + message.getForm()
                    + ", nickName:" + message.getNickName() + ", to:" + message.getTo() + ", userData = " + message.getUserData());
            // Every image that gets an SDK id gets a progress entry, so onProgress and
            // onSendMessageComplete report on it.
            if (!TextUtils.isEmpty(msgId)) {
                messageProgressMap.put(msgId, new ProgressEvent(msgId));
            }
        } else {
            // failed 发送失败
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
        if (TextUtils.isEmpty(msgId)) {
            msgId = UUID.randomUUID().toString();
            message.setMsgId(msgId);
        }
        // 保存消息到数据库
        long row = IMessageSqlManager.insertIMessage(message, ECMessage.Direction.SEND.ordinal());
        // The image info row is written only after the message row was inserted, and it is keyed
        // by the same message id, which may be the UUID fallback.
        if (row > 0) {
            imgInfo.setMsglocalid(msgId);
            // Width and height come from the options DemoUtils returns for the thumbnail file,
            // whose name is resolved under the image directory.
            BitmapFactory.Options options = DemoUtils.getBitmapOptions(new File(FileAccessor.getImagePathName(), imgInfo.getThumbImgPath()).getAbsolutePath());
            imgInfo.setWidth(options.outWidth);
            imgInfo.setHeight(options.outHeight);
            ImgInfoSqlManager.getInstance().insertImageInfo(imgInfo);
        }
        return row;
    }

    /**
     * 从服务端获取个人信息并缓存到本地
     */
    public void getPersonInfo() {
        // Nothing is requested when no client user is cached. The callback arrives later, so the
        // cached user is not updated by the time this method returns.
        final ClientUser clientUser = CCPAppManager.getClientUser();
        if (clientUser != null) {
            LogUtils.log("[getPersonInfo] currentVersion :" + clientUser.getpVersion() + " ,ServerVersion: " + mServicePersonVersion);
            ECDevice.getPersonInfo(clientUser.getUserId(), new ECDevice.OnGetPersonInfoListener() {
                @Override
                public void onGetPersonInfoComplete(ECError ecError, PersonInfo personInfo) {
                    // Only error code 200 with non-null info updates anything; every other result
                    // is dropped without a retry. Nickname and signature are copied both into the
                    // client user and into ImManager's static fields.
                    if (ecError.errorCode == 200 && personInfo != null) {
                        LogUtils.log("getPersonInfo: ECError:" + ecError.toString() + " PersonInfo" + personInfo.toString());
                        clientUser.setpVersion(personInfo.getVersion());
                        clientUser.setSex(personInfo.getSex().ordinal());
                        clientUser.setUserName(personInfo.getNickName());
                        clientUser.setSignature(personInfo.getSign());
                        ImManager.nick = personInfo.getNickName();
                        ImManager.sign = personInfo.getSign();
                        LogUtil.e("persion--" + personInfo.getNickName());
                        LogUtil.e("persion--" + personInfo.getSign());

                        // A missing birth is replaced by a fixed default string, so the cached
                        // user always has a birth value.
                        if (!TextUtils.isEmpty(personInfo.getBirth())) {
                            clientUser.setBirth(personInfo.getBirth());
                        } else {
                            clientUser.setBirth("1989-01-21");
                        }
                        // The same serialized string is logged and cached, and then the updated
                        // object is installed as the current client user.
                        String cliect = clientUser.toString();
                        LogUtil.d(TAG, "[getPersonInfo -result] ClientUser :" + cliect);
                        CCPAppManager.cacheClientUser(cliect);
                        CCPAppManager.setClientUser(clientUser);
                    }
                }
            });
        }
    }

    /**
     * 监听发送消息状态更新
     */
    private class ChatManagerListener implements ECChatManager.OnSendMessageListener {

        /**
         * Runs for every message sent or resent with mListener. A SUCCESS status marks the upload
         * done, records a schedule with status 1 and saves the remote URL. A FAILED login-flag
         * message posts EventLoginFlag(4). Then, for any status, the status is stored, the session
         * is refreshed and the report callback fires.
         */
        @Override
        public void onSendMessageComplete(ECError error, ECMessage message) {
            if (message != null) {
                // Plays the sent sound for voice messages; if the asset cannot be played, the
                // IOException is printed and the rest of the handling still runs.
                if (message.getType() == ECMessage.Type.VOICE) {
                    try {
                        DemoUtils.playNotifycationMusic(CCPAppManager.getContext(), "sound/voice_message_sent.mp3");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String msgId = message.getMsgId();
                // With no id nothing is updated, because every database update and the progress
                // entry are keyed by the message id.
                if (TextUtils.isEmpty(msgId)) {
                    LogUtils.log("IMChattingHelper onSendMessageComplete msgId = null");
                } else {
                    if (message.getMsgStatus() == ECMessage.MessageStatus.SUCCESS) {
                        IMessageSqlManager.setFileUploadSuccess(msgId);
                        // from is false, so no version is parsed from the id, and the schedule is
                        // saved as the user's own with status 1.
                        IMChattingHelper.saveScheduleMsg(message, false, 1);
                        saveMessageRemoteUrl(message);
                    } else if (message.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
                        if (ChatUtil.isLoginFlagMsg(message)) {
                            RxBus.getDefault().post(new EventLoginFlag(4));
                        }
                    }
                    // The status is stored as its enum ordinal, whatever the status is, including
                    // states other than SUCCESS and FAILED.
                    IMessageSqlManager.setIMessageSendStatus(msgId, message.getMsgStatus().ordinal());
                    IMessageSqlManager.notifyMsgChanged(message.getSessionId());
                    if (mOnMessageReportCallback != null) {
                        mOnMessageReportCallback.onMessageReport(error, message);
                    }
                    // The event is marked complete and posted whether the send succeeded or
                    // failed. Removing it afterwards empties the map, so sendingFileMsgIsEmpty
                    // turns true once all pending uploads have finished.
                    if (message.getType() == ECMessage.Type.FILE
                            || message.getType() == ECMessage.Type.IMAGE
                            || message.getType() == ECMessage.Type.VIDEO) {
                        ProgressEvent progressEvent = messageProgressMap.get(msgId);
                        if (progressEvent != null) {
                            progressEvent.setComplete(true);
                            RxBus.getDefault().post(progressEvent);
                            messageProgressMap.remove(msgId);
                        }
                    }
                }
            }
        }

        @Override
        public void onProgress(String msgId, int totalByte, int progressByte) {
            // Percent done uses integer division: 512 of 2048 bytes gives 25, and 2047 of 2048
            // gives 99; an empty file (total 0) counts as 0. An update is stored and posted only
            // when the percent rises above the last stored value, so repeated or lower reports are
            // dropped. Only messages that already have an entry in the progress map are tracked.
            int mProgress = totalByte > 0 ? (int) ((long) progressByte * 100 / totalByte) : 0;
            ProgressEvent progressEvent = messageProgressMap.get(msgId);
            if (progressEvent != null && mProgress > progressEvent.getProgress()) {
                IMessageSqlManager.updateFileProgress(msgId, mProgress, 100L);
                progressEvent.setMax(100L);
                progressEvent.setProgress(mProgress);
                RxBus.getDefault().post(progressEvent);
            }
        }

    }

    /**
     * 更新本地数据库图片/视频等文件的远程服务器地址, 便于转发时不需要重新上传
     *
     * @param message
     */
    private void saveMessageRemoteUrl(ECMessage message) {
        // Called only after a successful send. The body of these four types is read as a file
        // body, and the URL is stored only when both the id and the URL are non-empty.
        String msgId = message.getMsgId();
        if (message.getType() == ECMessage.Type.IMAGE
                || message.getType() == ECMessage.Type.VIDEO
                || message.getType() == ECMessage.Type.VOICE
                || message.getType() == ECMessage.Type.FILE) {
            ECFileMessageBody body = (ECFileMessageBody) message.getBody();
            String remoteUrl = body.getRemoteUrl();
            if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(remoteUrl)) {
                IMessageSqlManager.updateIMessageRemoteUrl(msgId, remoteUrl);
            }
        }
    }

    public static void setOnMessageReportCallback(OnMessageReportCallback onMessageReportCallback) {
        // There is a single slot: a new callback replaces the old one, and passing null stops all
        // reports.
        IMChattingHelper.getInstance().mOnMessageReportCallback = onMessageReportCallback;
    }

    /**
     * 富文本消息发送
     *
     * @param richTextBean
     * @param to
     */
    public void handleSendRichTextMessage(RichTextBean richTextBean, String to) {
        // Builds a RICH_TEXT message with a preview body and sends it through sendECMessage, so it
        // is stored like any other sent message.
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
        ecMessage.setTo(to);
        ECPreviewMessageBody ecPreviewMessageBody = new ECPreviewMessageBody();
        ecPreviewMessageBody.setTitle(richTextBean.getTitle());
        ecPreviewMessageBody.setDescContent(richTextBean.getDesc());
        // The cached preview image is expected at the MD5 of the picture URL plus ".jpg" under the
        // rich-text directory.
        File file = new File(FileAccessor.TIM_RICH_TEXT + "/" + DemoUtils.md5(richTextBean.getPicUrl()) + ".jpg");

        // If that file exists but is empty, the local URL points at the MD5-named file for
        // BitmapUtil.ATTACT_ICON instead. If it is missing or non-empty, the path derived from the
        // picture URL is used, even when no such file exists yet.
        if (file != null && file.exists() && (file.length() == 0)) {
            String allPath = FileAccessor.TIM_RICH_TEXT + "/" + DemoUtils.md5(BitmapUtil.ATTACT_ICON) + ".jpg";
            ecPreviewMessageBody.setLocalUrl(allPath);
        } else {
            ecPreviewMessageBody.setLocalUrl(FileAccessor.TIM_RICH_TEXT + "/" + DemoUtils.md5(richTextBean.getPicUrl()) + ".jpg");
        }
        ecPreviewMessageBody.setUrl(richTextBean.getUrl());
        ecPreviewMessageBody.setRemoteUrl(richTextBean.getPicUrl());
        ecMessage.setBody(ecPreviewMessageBody);
        // Any exception from sending or storing is printed and swallowed, and the message then
        // keeps no local row id.
        try {
            long id = sendECMessage(ecMessage);
            ecMessage.setId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到消息
     *
     * @param msg
     */
    @Override
    public void OnReceivedMessage(ECMessage msg) {
        // Live messages are not offline, and they may show a notification unless the SDK marks
        // them with isNotify.
        if (msg != null) {
            postReceiveMessage(msg, false, !msg.isNotify());
        }
    }

    /**
     * Group membership is judged only by the recipient prefix: "g12" or "G12" counts as a group,
     * while "u1", null or empty does not.
     */
    private boolean isGroup(ECMessage msg) {
        return msg != null
                && !TextUtils.isEmpty(msg.getTo())
                && (msg.getTo().startsWith("g") || msg.getTo().startsWith("G"));
    }

    /**
     * Synchronized on the helper, so a live message and one drained from the offline queue are
     * stored one at a time.
     */
    private synchronized void postReceiveMessage(ECMessage msg, boolean isOfflineMsg, boolean isShowNotification) {
        LogUtils.log("收到消息：msgId:" + msg.getMsgId() + ", version: " + msg.getVersion() + ", direction: " + msg.getDirection()
                + ", type：" + msg.getType() + ", body:" + msg.getBody().toString() + ", from:" + msg.getForm()
                + ", nickName:" + msg.getNickName() + ", to:" + msg.getTo() + ", msgStatus:" + msg.getMsgStatus().name() + ", userData = " + msg.getUserData()
                + ", isOffline = " + isOfflineMsg);
        // Messages whose sender is the literal "~ytxfa" are switched to SEND direction before any
        // handler sees them. checkNeedNotification also suppresses that session.
        if (TextUtils.equals(msg.getForm(), "~ytxfa")) {
            msg.setDirection(ECMessage.Direction.SEND);
        }
        long ret = -1;
        // FRIEND, STATE and CMD messages are handled but never stored in the message table, so ret
        // stays -1 and they never raise the unread count or a notification.
        if (msg.getType() == ECMessage.Type.FRIEND) {
            handleReceiverFriendMessage(msg);
        } else if (msg.getType() == ECMessage.Type.STATE) {
            handleReceiverStateMessage(msg);
        } else if (msg.getType() == ECMessage.Type.CMD) {
            handleReceiverCMDMessage(msg);
        } else {
            if (msg.isMultimediaBody()) {
                ret = handleReceiverMultiMessage(msg, isOfflineMsg, isShowNotification);
            } else {
                ret = handleReceiveTextMessage(msg, ECMessage.Direction.RECEIVE.ordinal(), isOfflineMsg);
            }
            // The unread event and the notification fire only when the insert returned a positive
            // row id, so a message whose insert returned 0 or less stays silent.
            if (ret > 0) {
                RxBus.getDefault().post(UnreadCountEvent.UNREAD_COUNT_EVENT);
                if (isShowNotification) {
                    showNotification(msg);
                }
            }
        }
    }

    /**
     * Text messages with merge data are stored as image or file rows, and others as plain text.
     * The report callback receives the original message whatever the insert returned.
     */
    private long handleReceiveTextMessage(ECMessage msg, int direction, boolean isOfflineMsg) {
        long ret;
        RemoteUserData remoteUserData = ChatUtil.getRemoteMsgUserData(msg.getUserData());
        if (remoteUserData != null) {
            MergeMessage mergeMessage = remoteUserData.getCustomData();
            if (mergeMessage.merge_type == 4) {
                ret = saveRemoteImageMsg(msg, direction, isOfflineMsg, remoteUserData);
            } else if (mergeMessage.merge_type == 6 || mergeMessage.merge_type == 7) {
                ret = saveRemoteFileMsg(msg, direction, isOfflineMsg, remoteUserData);
            } else {
                ret = IMessageSqlManager.insertIMessage(msg, direction, isOfflineMsg);
            }
        } else {
            // A plain text row may also be a schedule. Its status is 1 only when the message
            // direction is SEND and the sender equals the logged-in id, and 0 otherwise.
            ret = IMessageSqlManager.insertIMessage(msg, direction, isOfflineMsg);
            if (ret > 0) {
                int status = 0;
                if ((msg.getDirection() == ECMessage.Direction.SEND) && msg.getForm().equals(CCPAppManager.getUserId())) {
                    status = 1;
                }
                saveScheduleMsg(msg, true, status);
            }
        }
        if (mOnMessageReportCallback != null) {
            mOnMessageReportCallback.onPushMessage(msg.getSessionId(), msg);
        }
        return ret;
    }

    /**
     * Builds a new FILE message that copies the original's envelope and keeps its message id. The
     * user data is replaced by a JSON object holding only receiver_nickname, for example
     * {"receiver_nickname":"x"}. The body is filled from the merge URL, title and size.
     */
    private static long saveRemoteFileMsg(ECMessage msg, int direction, boolean isOfflineMsg, RemoteUserData remoteUserData) {
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
        ecMessage.setSessionId(msg.getSessionId());
        ecMessage.setMsgId(msg.getMsgId());
        ecMessage.setFrom(msg.getForm());
        ecMessage.setNickName(msg.getNickName());
        ecMessage.setTo(msg.getTo());
        ecMessage.setDirection(msg.getDirection());
        ecMessage.setMsgStatus(msg.getMsgStatus());
        ecMessage.setIsRead(msg.isRead());
        Map<String, Object> map = new HashMap<>(1);
        map.put("receiver_nickname", remoteUserData.getReceiver_nickname());
        String data = JSON.toJSONString(map);
        ecMessage.setUserData(data);
        ecMessage.setMsgTime(msg.getMsgTime());

        ECFileMessageBody ecFileMessageBody = new ECFileMessageBody();
        MergeMessage mergeMessage = remoteUserData.getCustomData();
        ecFileMessageBody.setRemoteUrl(mergeMessage.merge_url);
        ecFileMessageBody.setFileName(mergeMessage.merge_title);
        ecFileMessageBody.setLength(mergeMessage.merge_fileSize);
        ecMessage.setBody(ecFileMessageBody);

        // The download starts only when the row was inserted. It saves into the file directory
        // under the last segment of the merge title, so a title such as "a/b.pdf" is saved as
        // "b.pdf".
        long ret = IMessageSqlManager.insertIMessage(ecMessage, direction, isOfflineMsg);
        if (ret > 0) {
            File file = new File(FileAccessor.getFilePathName(), toLocalFileName(mergeMessage.merge_title));
            IMDownloadUtil.downloadFile(ImManager.getApp(), ecMessage.getMsgId(),
                    mergeMessage.merge_url, file.getAbsolutePath());
        }
        return ret;
    }

    /**
     * 取文件名的最后一段，保证本地文件落在所给目录之下
     *
     * @param name
     * @return
     */
    private static String toLocalFileName(String name) {
        // null or empty names come back unchanged. Otherwise only the last path segment is kept:
        // "../../x.txt" gives "x.txt". If that segment is empty, "." or "..", as for "/" or "..",
        // the MD5 of the whole name is used instead, so the result never climbs out of the
        // directory it is joined to.
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String fileName = new File(name).getName();
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            fileName = DemoUtils.md5(name);
        }
        return fileName;
    }

    /**
     * The image counterpart of saveRemoteFileMsg. It copies the same envelope fields and user
     * data, and its body holds the merge URL, title, thumbnail URL and size as the original file
     * length. No download is started.
     */
    private static long saveRemoteImageMsg(ECMessage msg, int direction, boolean isOfflineMsg, RemoteUserData remoteUserData) {
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        ecMessage.setSessionId(msg.getSessionId());
        ecMessage.setMsgId(msg.getMsgId());
        ecMessage.setFrom(msg.getForm());
        ecMessage.setNickName(msg.getNickName());
        ecMessage.setTo(msg.getTo());
        ecMessage.setDirection(msg.getDirection());
        ecMessage.setMsgStatus(msg.getMsgStatus());
        ecMessage.setIsRead(msg.isRead());
        Map<String, Object> map = new HashMap<>(1);
        map.put("receiver_nickname", remoteUserData.getReceiver_nickname());
        String data = JSON.toJSONString(map);
        ecMessage.setUserData(data);
        ecMessage.setMsgTime(msg.getMsgTime());

        ECImageMessageBody ecFileMessageBody = new ECImageMessageBody();
        MergeMessage mergeMessage = remoteUserData.getCustomData();

        ecFileMessageBody.setRemoteUrl(mergeMessage.merge_url);
        ecFileMessageBody.setFileName(mergeMessage.merge_title);
        ecFileMessageBody.setThumbnailFileUrl(mergeMessage.merge_linkThumUrl);
        ecFileMessageBody.setOriginFileLength(mergeMessage.merge_fileSize);
        ecMessage.setBody(ecFileMessageBody);

        long ret = IMessageSqlManager.insertIMessage(ecMessage, direction, isOfflineMsg);
        // The image info row keeps the remote big and thumbnail URLs as paths and is keyed by the
        // original message id. It is written only when the message row was stored.
        if (ret > 0) {
            ImgInfo imgInfo = new ImgInfo();
            imgInfo.setBigImgPath(mergeMessage.merge_url);
            imgInfo.setThumbImgPath(mergeMessage.merge_linkThumUrl);
            imgInfo.setMsglocalid(msg.getMsgId());
            imgInfo.setCreatetime((int) DateUtil.getCurrentTime());
            ImgInfoSqlManager.getInstance().insertImageInfo(imgInfo);
        }
        return ret;
    }

    /**
     * Every multimedia body is read as a file body. A message with an empty remote URL is not
     * stored, gets no report and returns -1. Otherwise a local path is chosen by type, the row is
     * inserted, an IMAGE also gets an image info row, and FILE and VOICE downloads start.
     */
    private long handleReceiverMultiMessage(ECMessage msg, boolean isOfflineMsg, boolean isShowNotification) {
        long ret = -1;
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        // FileAccessor is set up before any of its directories are used to build the local paths
        // below.
        FileAccessor.initFileAccess();
        if (!TextUtils.isEmpty(body.getRemoteUrl())) {
            // A missing file name is taken from the remote URL before the local path is chosen.
            if (TextUtils.isEmpty(body.getFileName()) && !TextUtils.isEmpty(body.getRemoteUrl())) {
                body.setFileName(FileUtils.getFileNameByUrl(body.getRemoteUrl()));
            }
            if (msg.getType() == ECMessage.Type.VOICE) {
                String userData = msg.getUserData();
                ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) body;
                // The voice duration is read from the message's user data before the row is
                // stored, so the row carries it.
                voiceBody.setDuration(ChatUtil.getVoiceDuration(userData));
                // The voice file is named from the MD5 of a random UUID, so each voice message
                // gets its own file.
                File file = new File(FileAccessor.getVoicePathName(), DemoUtils.md5(UUID.randomUUID().toString()) + ".amr");
                body.setLocalUrl(file.getAbsolutePath());
            } else if (msg.getType() == ECMessage.Type.IMAGE) {
                // 图片不设置本地路径
            } else if (msg.getType() == ECMessage.Type.RICH_TEXT) {
                ECPreviewMessageBody previewBody = (ECPreviewMessageBody) body;
                // Rich-text previews are placed under the rich-text directory, named by the
                // sanitized file name.
                previewBody.setLocalUrl(FileAccessor.TIM_RICH_TEXT + "/" + toLocalFileName(previewBody.getFileName()));
            } else if (msg.getType() == ECMessage.Type.FILE) {
                File file;
                // Merge files are named by the MD5 of their name plus the current time, so
                // repeated names get distinct files. Ordinary files use the sanitized name under
                // the file directory, so two files with the same name map to the same path.
                if (ChattingsRowUtils.isMergeMsg(msg.getUserData())) {
                    file = new File(FileAccessor.getMergeFilePath(), DemoUtils.md5(body.getFileName() + System.currentTimeMillis()));
                } else {
                    file = new File(FileAccessor.getFilePathName(), toLocalFileName(body.getFileName()));
                }
                body.setLocalUrl(file.getAbsolutePath());
            } else if (msg.getType() == ECMessage.Type.VIDEO) {
                // 视频不设置本地路径
            }
            // The row is stored with RECEIVE direction even when postReceiveMessage switched the
            // message to SEND.
            ret = IMessageSqlManager.insertIMessage(msg, ECMessage.Direction.RECEIVE.ordinal(), isOfflineMsg);
            if (msg.getType() == ECMessage.Type.IMAGE) {
                // The image info row keeps the remote and thumbnail URLs and the width and height
                // carried in the body, keyed by the message id; the result is only logged.
                ECImageMessageBody imageBody = (ECImageMessageBody) msg.getBody();
                ImgInfo imgInfo = new ImgInfo();
                imgInfo.setBigImgPath(imageBody.getRemoteUrl());
                imgInfo.setThumbImgPath(imageBody.getThumbnailFileUrl());
                imgInfo.setMsglocalid(msg.getMsgId());
                imgInfo.setCreatetime((int) DateUtil.getCurrentTime());
                imgInfo.setWidth(imageBody.getWidth());
                imgInfo.setHeight(imageBody.getHeight());
                long id = ImgInfoSqlManager.getInstance().insertImageInfo(imgInfo);
                LogUtils.log("IMChattingHelper : Insert ImgInfo Result = " + id);
            }
            if (mOnMessageReportCallback != null) {
                mOnMessageReportCallback.onPushMessage(msg.getSessionId(), msg);
            }
            // 文件和语音消息自动下载
            if (msg.getType() == ECMessage.Type.FILE
                    || msg.getType() == ECMessage.Type.VOICE) {
                IMDownloadUtil.downloadFile(ImManager.getApp(), msg.getMsgId(),
                        body.getRemoteUrl(), body.getLocalUrl());
            }
        }
        return ret;
    }

    /**
     * 处理好友消息
     *
     * @param msg
     */
    private void handleReceiverFriendMessage(ECMessage msg) {
        // The contacts broadcast is sent first for every friend message, even one with no body.
        Intent intent = new Intent("com.yuntongxun.Intent_Action_FRIEND_MSG");
        CCPAppManager.getContext().sendBroadcast(intent);//通知更新通讯录

        // friend_num counts incoming friend messages. A stored value above 0 is incremented, so 3
        // becomes 4; a missing value reads as the default -1, and 0 or below resets it to 1.
        Object fnum = SharedPreferencesUtils.getParam(CCPAppManager.getContext(), "friend_num", -1);
        if ((int) fnum > 0) {
            int number = (int) fnum;
            SharedPreferencesUtils.setParam(CCPAppManager.getContext(), "friend_num", ++number);
        } else {
            SharedPreferencesUtils.setParam(CCPAppManager.getContext(), "friend_num", 1);
        }

        ECFriendMessageBody retBody = (ECFriendMessageBody) msg.getBody();// 好友请求协议内容
        if (retBody != null) {
            // 请求体内容
            FriendInner retInner = retBody.getInner();
            String imagePath = retInner.getAvatar();
            //FriendInner没有昵称,这里使用发送者的ID+昵称,避免异常原因当通知使用的昵称
            String sender = msg.getForm();
            String nickName = msg.getNickName();
            String note = retInner.getMsg();
            String userName = msg.getTo();
            // Both display names use the same nickname when one is present. Without one, myName
            // falls back to the recipient id and sendName to the sender id.
            String myName = TextUtils.isEmpty(nickName) ? userName : nickName;
            String sendName = TextUtils.isEmpty(nickName) ? sender : nickName;
            // 好友通知类型
            ECFriendMessageBody.FriendNoticeType type = retInner.getSubType();
            // IS_FRIENDLY and DELETE_FRIEND act on the other party: the recipient when the current
            // user sent the message, the sender otherwise. ADD_FRIEND from others inserts a
            // pending row with status "0". AGREE_ADD_FRIEND from others inserts status "1" with
            // the raw nickname, while the user's own agree only notifies. Other subtypes are
            // ignored.
            if (type == ECFriendMessageBody.FriendNoticeType.IS_FRIENDLY) {// 您与xxx成为好友
                if (sender.equalsIgnoreCase(CCPAppManager.getUserId())) {// a“我同意添加了b
                    ECNotificationManager.getInstance().showFriendNotification(CCPAppManager.getContext(), "您与" + myName + "已成为好友", "好友添加通知", null, msg.getType().ordinal());
                    //更新友表
                    FriendMessageSqlManager.insertFriendByUserId(userName, myName, "1", imagePath);
                    //系统消息插入群公告表
                    insertFriendToGroupNotice("好友添加通知", "您与" + myName + "已成为好友", userName);
                } else {// b“我被a同意添加为好友
                    ECNotificationManager.getInstance().showFriendNotification(CCPAppManager.getContext(), "您与" + sendName + "已成为好友", "好友添加通知", null, msg.getType().ordinal());
                    FriendMessageSqlManager.insertFriendByUserId(sender, sendName, "1", imagePath);
                    insertFriendToGroupNotice("好友添加通知", "您与" + sendName + "已成为好友", sender);
                }
            } else if (type == ECFriendMessageBody.FriendNoticeType.DELETE_FRIEND) {// 您与xxx解除好友关系
                if (sender.equalsIgnoreCase(CCPAppManager.getUserId())) {//a删除b
                    ECNotificationManager.getInstance().showFriendNotification(CCPAppManager.getContext(), "您已与" + myName + "解除好友关系", "好友删除通知", null, msg.getType().ordinal());
                    FriendMessageSqlManager.delFriend(userName);
                    insertFriendToGroupNotice("好友删除通知", "您已与" + myName + "解除好友关系", userName);
                } else {//b被a删除
                    FriendMessageSqlManager.delFriend(sender);
                    ECNotificationManager.getInstance().showFriendNotification(CCPAppManager.getContext(), "您已与" + sendName + "解除好友关系", "好友删除通知", null, msg.getType().ordinal());
                    insertFriendToGroupNotice("好友删除通知", "您已与" + sendName + "解除好友关系", sender);
                }
            } else if (type == ECFriendMessageBody.FriendNoticeType.ADD_FRIEND) {// 请求添加好友
                if (!CCPAppManager.getUserId().equalsIgnoreCase(sender)) {// 自己添加会收到一条广播 过滤消息不显示
                    ECNotificationManager.getInstance().showFriendNotification(CCPAppManager.getContext(), sendName + "请求添加您为好友", "好友添加通知", null, msg.getType().ordinal());
                    FriendMessageSqlManager.insertFriendByUserId(sender, sendName, "0", imagePath);
                    insertFriendToGroupNotice("好友添加通知", sendName + "请求添加您为好友", sender);
                }
            } else if (type == ECFriendMessageBody.FriendNoticeType.AGREE_ADD_FRIEND) {// 同意添加好友
                if (!CCPAppManager.getUserId().equalsIgnoreCase(sender)) {// b收到我的消息，我同意添加了b
                    FriendMessageSqlManager.insertFriendByUserId(sender, nickName, "1", imagePath);
                    ECNotificationManager.getInstance().showFriendNotification(CCPAppManager.getContext(), "您与" + sendName + "成为好友", "好友同意通知", null, msg.getType().ordinal());
                    insertFriendToGroupNotice("好友同意通知", "您与" + sendName + "成为好友", sender);
                } else {//a同意添加b，我收到变更通知
                    ECNotificationManager.getInstance().showFriendNotification(CCPAppManager.getContext(), "您与" + myName + "成为好友", "好友同意通知", null, msg.getType().ordinal());
                    insertFriendToGroupNotice("好友同意通知", "您与" + myName + "成为好友", userName);
                }
            }
        }
    }

    /**
     * 处理用户状态消息
     *
     * @param msg
     */
    private void handleReceiverStateMessage(ECMessage msg) {
        // Only one-to-one state messages are broadcast; group ones are dropped. The broadcast is
        // sent through ImManager's application context.
        String from = msg.getForm();
        if (!isGroup(msg)) {
            ECUserStateMessageBody body = (ECUserStateMessageBody) msg.getBody();
            String message = body.getMessage();
            Intent intent = new Intent();
            intent.putExtra(USER_STATE, message);
            intent.putExtra(MSG_FROM, from);
            intent.setAction(INTENT_ACTION_CHAT_USER_STATE);
            ImManager.getApp().sendBroadcast(intent);
        }
    }

    /**
     * 处理CMD消息
     *
     * @param msg
     */
    private void handleReceiverCMDMessage(ECMessage msg) {
        // The user data is JSON whose "newstype" selects the action. topFlag pins a session when
        // it is "yes" and unpins it otherwise. disturbFlag sets notify mode 2 for "yes" and 1
        // otherwise, so {"newstype":"disturbFlag","sessionId":"g1","disturbFlag":"yes"} gives mode
        // 2 for "g1". scheduleFlag completes a schedule. loginFlag posts its status to
        // WebLoginFragment. Null or malformed data, or a missing key, throws; the exception is
        // printed and the command is dropped.
        String userData = msg.getUserData();
        try {
            JSONObject object = new JSONObject(userData);
            if (object.has("newstype")) {
                String sessionId;
                String newstype = object.getString("newstype");
                if ("topFlag".equals(newstype)) {
                    sessionId = object.getString("sessionId");
                    String topFlag = object.getString("topFlag");
                    ConversationSqlManager.updateSessionToTop(sessionId, "yes".equals(topFlag));
                    ConversationSqlManager.notifyMsgChanged(sessionId);
                } else if ("disturbFlag".equals(newstype)) {
                    sessionId = object.getString("sessionId");
                    String disturbFlag = object.getString("disturbFlag");
                    ConversationSqlManager.updateSessionIdNotify(("yes".equals(disturbFlag) ? 2 : 1), sessionId);
                    ConversationSqlManager.notifyMsgChanged(sessionId);
                } else if ("scheduleFlag".equals(newstype)) {
                    sessionId = object.getString("groupId");
                    String msgId = object.getString("scheduleMsgId");
                    ScheduleSqlManager.completeSchedule(sessionId, msgId);
                    GroupEvent groupEvent = new GroupEvent();
                    groupEvent.setGroupId(sessionId);
                    groupEvent.setType(3);
                    // The completed schedule is announced to both the chatting fragment and the
                    // schedule-creation fragment under their tags.
                    RxBus.getDefault().post(groupEvent, "ECSDK_Demo.ChattingFragment");
                    RxBus.getDefault().post(groupEvent, "CreateScheduleFragment");
                } else if ("loginFlag".equals(newstype)) {
                    int status = object.getInt("status");
                    EventLoginFlag eventLoginFlag = new EventLoginFlag(status);
                    RxBus.getDefault().post(eventLoginFlag, "WebLoginFragment");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 好友系统消息
     *
     * @param title
     * @param msg
     * @param sender
     */
    private void insertFriendToGroupNotice(String title, String msg, String sender) {
        // Friend events reuse the notice table. The title goes into the group-name field, and the
        // other user's id is both the member and the sender key.
        DemoGroupNotice notice = new DemoGroupNotice();
        notice.setGroupName(title);
        notice.setContent(msg);
        notice.setMember(sender);
        GroupNoticeSqlManager.insertNoticeMsg(notice, sender);
    }

    /**
     * 显示通知
     *
     * @param msg
     */
    private static void showNotification(ECMessage msg) {
        // Runs only for stored incoming messages, and only when checkNeedNotification allows it.
        if (checkNeedNotification(msg)) {
            // 强制取消通知栏的显示, 保证下面SDK的弹出通知栏不被覆盖
            ECNotificationManager.getInstance().forceCancelNotification();

            //send the notification
            String tickerText = "";
            // Only TXT messages supply ticker text; every other type shows an empty ticker. The
            // title is always the sender's nickname.
            String pushName = "";
            if (msg.getType() == ECMessage.Type.TXT) {
                tickerText = ((ECTextMessageBody) msg.getBody()).getMessage();
            }
            pushName = msg.getNickName();
            ECNotificationManager.getInstance().showCustomNewMessageNotification(CCPAppManager.getContext(),
                    tickerText, pushName, msg.getSessionId(), msg.getType().ordinal(), msg.getUserData());
        }
    }

    /**
     * 判断是否需要通知栏显示
     *
     * @param message 要进行判断的消息体
     */
    private static boolean checkNeedNotification(ECMessage message) {
        // 如果当前界面处于前台运行, 不需要显示通知栏
        if (ConversationListFragment.lifecycleStatus == LifecycleStatus.RESUME) {
            return false;
        }
        // 如果消息实体为空
        if (message == null) {
            return false;
        }
        // 如果消息来自会话对象
        String contactId = message.getSessionId();
        if (contactId == null) {
            return false;
        }
        // 如果消息来自 ~ytxfa 会话
        if ("~ytxfa".equals(contactId)) {
            return false;
        }
        // 如果消息来自于当前的聊天窗口会话对象
        String currentChattingContactId = ECPreferences.getSharedPreferences()
                .getString(ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(),
                        (String) ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getDefaultValue());
        // The open chat's contact id is read from preferences, with the setting's default value
        // when no chat is recorded.
        if (contactId.equals(currentChattingContactId)) {
            return false;
        }
        // 如果消息来自自己给自己发送的消息
        String from = message.getForm();
        if (from == null) {
            return false;
        }
        String loginId = CCPAppManager.getUserId();
        if (from.equals(loginId)) {
            return false;
        }
        // 免打扰
        Object obj = SPUtil.getParam("mute", false);
        // Mute alone does not silence notifications: the stored "mute" flag must be true and the
        // web client must be online. Mute on with the web client offline still notifies.
        if (obj instanceof Boolean && (boolean) obj && OnDeviceOnlineReceiver.isWebOnline()) {
            return false;
        }
        // 单个会话设置是否需要接收消息推送
        if (ChatUtil.isGroupChat(contactId)) {
            // Group sessions follow their per-group notify setting; every other session that
            // passed the checks above is notified.
            return GroupSqlManager.isGroupNotify(contactId);
        }


        return true;
    }

    /**
     * 群组通知消息
     *
     * @param notice
     */
    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
        // The notice is stored by GroupNoticeHelper. When it is pushed back, listeners of the
        // session id "10089" are told that its messages changed.
        if (notice != null) {
            LogUtils.log("OnReceiveGroupNoticeMessage msgId = " + notice.getMsgId());
            GroupNoticeHelper.insertNoticeMessage(notice, new GroupNoticeHelper.OnPushGroupNoticeMessageListener() {
                @Override
                public void onPushGroupNoticeMessage(DemoGroupNotice system) {
                    IMessageSqlManager.notifyMsgChanged("10089");
                    ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
                    msg.setSessionId(system.getSender());
                    msg.setFrom(system.getSender());
                    ECTextMessageBody tx = new ECTextMessageBody(system.getContent());
                    msg.setBody(tx);
                }
            });
        }
    }

    /**
     * 收到离线消息条数
     *
     * @param count
     */
    @Override
    public void onOfflineMessageCount(int count) {
        // The static count is recorded before anything else. A count of 0 or less creates no queue
        // task, so a later offline batch is logged and dropped.
        offlineMessageCount = count;
        LogUtils.log("onOfflineMessageCount = " + count);
        if (count > 0) {
            messageQueueTask = new MessageQueueTask();
            // Only batches larger than 30 post LOADING: 31 does, 30 does not. COMPLETE is posted
            // when the EndMessage is handled, whatever the count.
            if (count > 30) {
                RxBus.getDefault().post(OfflineMsgEvent.LOADING);
            }
            messageQueueTask.setOnReceiveMessageListener(new MessageQueueTask.OnReceiveMessageListener() {
                @Override
                public void onReceiveMessage(Object object) {

                    // Queued messages take the same path as live ones, but as offline and with no
                    // notification. The EndMessage quits the task and clears it, so a later batch
                    // needs a new count callback.
                    if (object instanceof ECMessage) {
                        ECMessage ecMessage = (ECMessage) object;
                        postReceiveMessage(ecMessage, true, false);
                    } else if (object instanceof EndMessage) {
                        messageQueueTask.quitTask();
                        messageQueueTask = null;
                        RxBus.getDefault().post(OfflineMsgEvent.COMPLETE);
                    }
                }
            });
            messageQueueTask.startTask();
        }
    }

    /**
     * 获取离线消息
     *
     * @return
     */
    @Override
    public int onGetOfflineMessage() {
        return -1;
    }

    /**
     * 收到离线消息（所有）
     *
     * @param msgArray
     */
    @Override
    public void onReceiveOfflineMessage(List<ECMessage> msgArray) {
        // Messages of type NONE are skipped, and the rest are queued in list order. They are
        // handled when the task's listener receives them, not inside this callback.
        if (msgArray != null) {
            LogUtils.log("onReceiveOfflineMessage msgSize = " + msgArray.size());
            if (messageQueueTask == null) {
                LogUtils.log("IMChattingHelper messageQueueTask = null");
                return;
            }
            for (ECMessage ecMessage : msgArray) {
                if (ecMessage.getType() != ECMessage.Type.NONE) {
                    Message message = Message.obtain();
                    message.obj = ecMessage;
                    messageQueueTask.sendMessage(message);
                }

            }
        }
    }

    /**
     * 一次性获取离线消息结束后回调
     */
    @Override
    public void onReceiveOfflineMessageCompletion() {
        // The count is reset at once. The EndMessage goes into the same queue behind the batch
        // already queued, and the task ends when the listener handles it.
        offlineMessageCount = 0;
        LogUtils.log("onReceiveOfflineMessageCompletion");
        if (messageQueueTask != null) {
            Message message = Message.obtain();
            message.obj = new EndMessage();
            messageQueueTask.sendMessage(message);
        }
    }

    /**
     * 获取服务端个人信息版本号
     *
     * @param version
     */
    @Override
    public void onServicePersonVersion(int version) {
        // The server version is kept in three places: this field, CCPAppManager and ImManager's
        // static field. getPersonInfo only logs it beside the local version.
        mServicePersonVersion = version;
        CCPAppManager.setPversion(version);
        LogUtil.e(TAG, "onServicePersonVersion " + version);
        ImManager.version = version;
    }

    @Override
    public void onSoftVersion(String s, int i) {

    }

    /*** Desk ***/

    /**
     * 收到一对一智能桌面消息
     *
     * @param msg
     */
    @Override
    public void onReceiveDeskMessage(ECMessage msg) {
        // Desk messages take the same path as live messages, including the isNotify-based
        // notification choice.
        LogUtil.d(TAG, "[onReceiveDeskMessage] show notice true");
        OnReceivedMessage(msg);
    }

    /**
     * 消息已读、已删除、撤回通知接口
     *
     * @param message
     */
    @Override
    public void onReceiveMessageNotify(ECMessageNotify message) {
        // DELETE marks the message read, removes its local file and sends the report callback a
        // (null, null) report, so implementations must accept nulls. REVOKE removes the row and
        // may add a tip. READ changes nothing.
        if (message != null) {
            LogUtils.log("收到通知消息 msgId = " + message.getMsgId() + " NotifyType = " + message.getNotifyType());
            if (message.getNotifyType() == ECMessageNotify.NotifyType.DELETE) {
                ECMessageDeleteNotify deleteNotify = (ECMessageDeleteNotify) message;
                IMessageSqlManager.updateMsgReadStatus(message.getMsgId(), true);
                IMessageSqlManager.deleteLocalFileAfterFire(message.getMsgId());
                if (mOnMessageReportCallback != null) {
                    mOnMessageReportCallback.onMessageReport(null, null);
                }
                RxBus.getDefault().post(RxEvent.REFRESH, "ConversationListFragment");
            } else if (message.getNotifyType() == ECMessageNotify.NotifyType.REVOKE) {
                ECMessageRevokeNotify notify = ((ECMessageRevokeNotify) message);
                // The original row is deleted first for every revoke, including the user's own.
                IMessageSqlManager.delSingleMsg(notify.getMsgId());
                String revoker = notify.getRevoker();
                String sessionId = notify.getSessionId();
                // A revoke by someone else leaves a tip row named after the revoker. Group-member
                // data is used for sessions isGroupChat accepts, contacts otherwise, and the raw id
                // when neither is found. The user's own revokes only delete the message.
                if (!revoker.equalsIgnoreCase(CCPAppManager.getUserId())) {// 他人撤回的消息插入提示
                    ECContacts ecContacts;
                    if (ChatUtil.isGroupChat(sessionId)) {
                        ecContacts = GroupMemberSqlManager.getGroupContactIgnoreJoined(sessionId, revoker);
                    } else {
                        ecContacts = ContactSqlManager.getContactByContactId(revoker);
                    }
                    String name = ecContacts != null ? ecContacts.getValidName() : revoker;
                    String msg = name + " 撤回了一条消息";
                    IMessageSqlManager.insertRevokeMessage(sessionId, revoker, name, msg, msg, message.getDateCreated());
                }
                // In group sessions the revoked message's schedule is revoked too, and the type-3
                // event is posted only when a schedule row changed.
                if (ChatUtil.isGroupChat(sessionId)) {
                    long ret = ScheduleSqlManager.revokeSchedule(sessionId, notify.getMsgId());
                    if (ret > 0) {
                        GroupEvent groupEvent = new GroupEvent();
                        groupEvent.setGroupId(sessionId);
                        groupEvent.setType(3);
                        RxBus.getDefault().post(groupEvent, "ECSDK_Demo.ChattingFragment");
                    }

                }
                // Both the conversation list and the chat view are refreshed after every revoke,
                // whoever revoked the message.
                RxBus.getDefault().post(RxEvent.REFRESH, "ConversationListFragment");
                RxBus.getDefault().post(RxEvent.REFRESH, "ECSDK_Demo.ChattingFragment");
            } else if (message.getNotifyType() == ECMessageNotify.NotifyType.READ) {
            }
        }
    }

    /**
     * Implemented by the UI and held in the helper's single callback slot. onMessageReport gets
     * each send result and the (null, null) delete report. onPushMessage gets every incoming text
     * message and every multimedia message with a remote URL, whether or not its row was stored.
     */
    public interface OnMessageReportCallback {

        /**
         * 文件上传以及消息发送STATE更新回调接口
         * @param error
         * @param message
         */
        void onMessageReport(ECError error, ECMessage message);

        /**
         * 消息上报
         *
         * @param sessionId 单聊->另一ID，群聊->群组ID
         * @param message
         */
        void onPushMessage(String sessionId, ECMessage message);

        /**
         * 上传进度
         *
         * @param msgId
         * @param progress
         * @param total
         */
        void onUploadProgress(String msgId, long progress, long total);

        /**
         * 下载进度
         *
         * @param msgId
         * @param progress
         * @param total
         */
        void onDownloadProgress(String msgId, long progress, long total);

    }

    /**
     * 发送留言
     */
    public static long sendRemoteMessage(String recipients, String content) {
        // Builds a remote-file message and returns sendECMessage's row id, or -1.
        ECMessage ecMessage = ChatMsgFactory.buildRemoteFileMsg(recipients, content);
        return sendECMessage(ecMessage);
    }

    /**
     * 发送消息
     *
     * @param recipients 接收者
     * @param content 消息内容
     */
    public static long sendTextMessage(String recipients, String content, String[] at) {
        // Plain text send: the same checks as the four-argument form, with isSchedule false.
        return sendTextMessage(recipients, content, at, false);
    }

    /**
     * 发送文本消息
     *
     * @param recipients 标识接收对象
     * @param content 文本消息内容
     * @param isSchedule 是否是日程消息
     */
    public static long sendTextMessage(String recipients, String content, String[] at, boolean isSchedule) {
        long ret = -1;
        // An empty recipient returns -1 before any message is built or stored.
        if (TextUtils.isEmpty(recipients)) {
            LogUtils.log("发送对象为空");
            return ret;
        }
        // null or whitespace-only content, such as "   ", which trims to length 0, is logged and
        // returns -1 without sending.
        if (content != null && content.trim().length() > 0) {
            ECMessage ecMessage = null;
            // 构建消息内容
            if (isSchedule) {
                // Schedule messages are built with the mention list and, once sent, recorded in
                // the schedule table by the completion and receive paths.
                ecMessage = ChatMsgFactory.buildScheduleMsg(recipients, content, at);
            } else {
                // BQMM content is JSON. Its emoji_text becomes the display text, and the whole
                // JSON is passed along too. If parsing fails, the error is printed and -1 is
                // returned without sending.
                if (ChattingsRowUtils.isBQMMMsg(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String emojiText = jsonObject.getString("emoji_text");
                        ecMessage = ChatMsgFactory.buildEmojiMsg(recipients, emojiText, content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return ret;
                    }
                } else {
                    ecMessage = ChatMsgFactory.buildTextMsg(recipients, content, at);
                }
            }
            ret = sendECMessage(ecMessage);
        } else {
            LogUtils.log("发送文本内容为空");
        }
        return ret;
    }

    /**
     * 发送图片消息（组装后调用sendImageMessage(ImgInfo, ECMessage)）
     *
     * @param recipients
     * @param imgInfo
     * @param original   是否发送原图
     * @return
     */
    public static long sendImageMessage(String recipients, ImgInfo imgInfo, boolean original) {
        long ret = -1;
        // Returns -1 when there is no image info or its big-image path is empty.
        if (imgInfo == null || TextUtils.isEmpty(imgInfo.getBigImgPath())) {
            return ret;
        }
        String path = imgInfo.getBigImgPath();
        // The big-image path is resolved under the image directory; if no file is there, nothing
        // is sent and -1 is returned.
        File file = new File(FileAccessor.getImagePathName(), path);
        if (file.exists()) {
            ECMessage ecMessage = ChatMsgFactory.buildImageMsg(recipients, file.getAbsolutePath());
            ret = IMChattingHelper.sendImageMessage(imgInfo, ecMessage);
        }
        return ret;
    }

    /**
     * 发送文件消息
     *
     * @param recipients
     * @param path
     */
    public static long sendFileMessage(String recipients, String path) {
        return sendFileMessage(recipients, path, null);
    }

    /**
     * 发送文件消息
     *
     * @param recipients
     * @param path
     */
    public static long sendFileMessage(String recipients, String path, String userData) {
        // The path is resolved with the hxy FileUtils; a null or missing file returns -1.
        File file = com.solviza.tim.hxy.util.FileUtils.getFileByPath(path);
        long ret = -1;
        if (file != null && file.exists()) {
            ECMessage ecMessage;
            // Video paths become VIDEO messages, and userData is used only for ordinary files.
            // Both take their size from the file's length.
            if (com.solviza.tim.common.utils.FileUtils.isVideoByPath(path)) {
                ecMessage = ChatMsgFactory.buildVideoMsg(recipients, path, file.length());
            } else {
                ecMessage = ChatMsgFactory.buildFileMsg(recipients, path, file.length(), userData);
            }
            ret = sendECMessage(ecMessage);
        }
        return ret;
    }

    /**
     * 保存远程多媒体消息到消息表
     *
     * @param recipients
     * @param ecMessage
     */
    public static long sendRemoteFileMessageOld(String recipients, ECMessage ecMessage) {
        // The body is read as a file body. With an empty remote URL nothing is sent and -1 is
        // returned; otherwise the message is rebuilt for the recipients and sent.
        ECFileMessageBody body = (ECFileMessageBody) ecMessage.getBody();
        long ret = -1;
        if (!TextUtils.isEmpty(body.getRemoteUrl())) {
            ecMessage = ChatMsgFactory.buildRemoteFileMsgOld(recipients, ecMessage);
            ret = sendECMessage(ecMessage);
        }
        return ret;
    }

    /**
     * 发送语音消息
     *
     * @param recipients
     * @param path       语音文件全路径
     * @param duration   语音时长
     */
    public static long sendVoiceMessage(String recipients, String path, int duration) {
        // Returns -1 when the voice file is null or missing; otherwise the built message carries
        // the given duration.
        File voiceFile = com.solviza.tim.hxy.util.FileUtils.getFileByPath(path);
        long ret = -1;
        if (voiceFile != null && voiceFile.exists()) {
            ECMessage message = ChatMsgFactory.buildVoiceMsg(recipients, voiceFile, duration);
            ret = sendECMessage(message);
        }
        return ret;
    }

    /**
     * 发送视频消息
     *
     * @param recipients
     * @param videoPath  视频文件路径
     */
    public static long sendVideoMessage(String recipients, String videoPath) {
        // Returns -1 when the video file is null or missing; otherwise the file's length goes into
        // the built message.
        File videoFile = com.solviza.tim.hxy.util.FileUtils.getFileByPath(videoPath);
        long ret = -1;
        if (videoFile != null && videoFile.exists()) {
            ECMessage message = ChatMsgFactory.buildVideoMsg(recipients, videoPath, videoFile.length());
            ret = sendECMessage(message);
        }
        return ret;
    }

    public static void sendCmdMessage(String to, String userData) {
        // sendECMessage stores no row for CMD messages and returns -1, so nothing is returned to
        // the caller.
        sendECMessage(ChatMsgFactory.buildCMDMsg(to, userData));
    }
}
