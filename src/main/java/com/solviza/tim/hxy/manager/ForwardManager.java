/*
 * Forwards chat messages to one or more conversations, either bundled into one merged message per
 * conversation or one by one. Callers can first filter a selection with the check and exclude
 * helpers. These drop voice messages and image, video or file messages that lack a remote URL, and
 * the merge variants also drop messages that are already merged. Both forward paths sort the given
 * list in place by message time before sending, so the caller's list order changes. Single
 * forwarding routes each message by type through forwardRemoteMessage, which sends images, videos
 * and ordinary files as remote references rather than uploading local files.
 */
package com.solviza.tim.hxy.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.ChatMsgFactory;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.bean.UserDataBean;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.ImgInfoSqlManager;
import com.solviza.tim.ui.chatting.ChattingsRowUtils;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.solviza.tim.ui.chatting.model.Conversation;
import com.solviza.tim.ui.chatting.model.ImgInfo;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ForwardManager {

    /**
     * Callback that forwardMergeMsgs invokes once, right after its send calls return.
     */
    public interface ForwardMergeMsgListener {
        void sucess();
    }

    /**
     * Builds one merged message per conversation from the whole sorted list, so N conversations
     * yield N sends of the same content; the listener still fires when conversations is empty.
     */
    public static void forwardMergeMsgs(List<Conversation> conversations, List<ECMessage> messages, String merge_title,
                                        ForwardMergeMsgListener listener) {

        // Sorting first puts the merged content in chronological order, oldest first, and reorders
        // the caller's list as a side effect.
        sortByDate(messages);

        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            //合成消息
            ECMessage ecMessage = ChatMsgFactory.buildMergeMsg(conversation.getSessionId(),
                    messages, merge_title);
            IMChattingHelper.sendECMessage(ecMessage);
        }

        if (listener != null) {
            listener.sucess();
        }

    }

    /**
     * 根据日期排序
     */
    private static void sortByDate(List<ECMessage> messages) {
        //合并前进行排序
        Collections.sort(messages, new Comparator<ECMessage>() {

            // Wrapping the millisecond times in Date compares them as longs: times 2000 and 1000
            // give a positive result, so the later message sorts after; Collections.sort is
            // stable, so equal times keep their original order.
            @Override
            public int compare(ECMessage o1, ECMessage o2) {
                Date date1 = new Date(o1.getMsgTime());
                Date date2 = new Date(o2.getMsgTime());
                return date1.compareTo(date2);
            }
        });
    }

    /**
     * Returns true only if every message can go into a merge; it returns false at the first
     * already-merged message, voice message, or image, video or file without a remote URL; an
     * empty list returns true.
     */
    public static boolean checkMergeMsgContent(List<ECMessage> checkedItem) {

        boolean result = true;
        for (int i = 0; i < checkedItem.size(); i++) {
            //合并消息的时候只有文本图片视频，文件支持
            if (ChattingsRowUtils.isMergeMsg(checkedItem.get(i).getUserData())) {//不支持合并消息再次合并
                result =  false;
                break;
            } else {//只有远程地址才支持
                ECMessage ecMessage = checkedItem.get(i);
                ECMessage.Type type = ecMessage.getType();
                if (type == ECMessage.Type.IMAGE || type == ECMessage.Type.VIDEO || type == ECMessage.Type.FILE) {
                    // The cast relies on image, video and file bodies being ECFileMessageBody
                    // instances.
                    ECFileMessageBody body = (ECFileMessageBody) ecMessage.getBody();
                    if (TextUtils.isEmpty(body.getRemoteUrl())) {
                        result =  false;
                        break;
                    }
                } else if (type == ECMessage.Type.VOICE) {
                    result =  false;
                    break;
                }

            }
        }
        return result;
    }

    /**
     * Keeps, in order and in a new list, exactly the messages checkMergeMsgContent would accept,
     * leaving the input untouched: [text, merged, voice, image without URL, file with URL] yields
     * [text, file].
     */
    public static List<ECMessage> excludeMsgForMergeMsg(List<ECMessage> checkedItem) {
        List<ECMessage> messages = new ArrayList<>();
        for (int i = 0; i < checkedItem.size(); i++) {
            if (!ChattingsRowUtils.isMergeMsg(checkedItem.get(i).getUserData())) {
                //只有远程地址才支持
                ECMessage ecMessage = checkedItem.get(i);
                ECMessage.Type type = ecMessage.getType();
                if (type == ECMessage.Type.IMAGE || type == ECMessage.Type.VIDEO || type == ECMessage.Type.FILE) {
                    ECFileMessageBody body = (ECFileMessageBody) ecMessage.getBody();
                    if (!TextUtils.isEmpty(body.getRemoteUrl())) {
                        messages.add(ecMessage);
                    }
                } else if (type == ECMessage.Type.VOICE) {

                } else {
                    messages.add(ecMessage);
                }
            }
        }
        return messages;
    }

    /**
     * Counts what excludeMsg would keep, without the merged-message test, so merged messages count
     * here: [text, voice, image with URL] gives 2.
     */
    public static int checkMsgContent(List<ECMessage> checkedItem) {

        int size = 0;
        for (int i = 0; i < checkedItem.size(); i++) {
            //合并消息的时候只有文本图片视频，文件支持
            //只有远程地址才支持
            ECMessage ecMessage = checkedItem.get(i);
            ECMessage.Type type = ecMessage.getType();
            if (type == ECMessage.Type.IMAGE || type == ECMessage.Type.VIDEO || type == ECMessage.Type.FILE) {
                ECFileMessageBody body = (ECFileMessageBody) ecMessage.getBody();
                if (TextUtils.isEmpty(body.getRemoteUrl())) {
                    continue;
                }
            } else if (type == ECMessage.Type.VOICE) {
                continue;
            }
            size++;
        }
        return size;
    }

    /**
     * Applies the same filter as checkMsgContent but returns the kept messages in order, so for
     * the same input its size equals checkMsgContent's count.
     */
    public static List<ECMessage> excludeMsg(List<ECMessage> checkedItem) {
        List<ECMessage> messages = new ArrayList<>();

        for (int i = 0; i < checkedItem.size(); i++) {
            //合并消息的时候只有文本图片视频，文件支持
            //只有远程地址才支持
            ECMessage ecMessage = checkedItem.get(i);
            ECMessage.Type type = ecMessage.getType();
            if (type == ECMessage.Type.IMAGE || type == ECMessage.Type.VIDEO || type == ECMessage.Type.FILE) {
                ECFileMessageBody body = (ECFileMessageBody) ecMessage.getBody();
                if (!TextUtils.isEmpty(body.getRemoteUrl())) {
                    messages.add(ecMessage);
                }
            } else if (type == ECMessage.Type.VOICE) {

            } else {
                messages.add(ecMessage);
            }

        }
        return messages;
    }


    /**
     * 检测消息是否有效
     *
     * @param messages
     */
    public static boolean checkForwardMsgSize(List<ECMessage> messages) {

        // A null or empty list shows the choose-message toast and returns false; any non-empty
        // list passes without its contents being inspected.
        if (messages == null || messages.size() < 1) {
            ToastUtil.showMessage(R.string.choose_froward_msg);

            return false;
        }

        return true;
    }


    /**
     * 转发信息，
     * 图片，文件，视频是远程地址转发，语音以文本转发
     * 文本消息使用本地message转发
     */
    public static long doForwardMessage(List<Conversation> conversations, List<ECMessage> messages, String attachContent) {
        // The result is the sum of every returned message id, with -1 for each skipped send, so it
        // is not one id: ids 5 and 6 give 11. The attached text's id is not included.
        long ret = 0L;
        int size = messages.size();

        //单个或者多个合并转发（文本，图片，视频，文件消息）
        sortByDate(messages);

        for (Conversation conversation : conversations) {

            String sessionId = conversation.getSessionId();

            // Group sessions skip the contact check; one-to-one sessions pass the conversation's
            // username along with the session id.
            if (!ChatUtil.isGroupChat(sessionId)) {

                ContactSqlManager.checkContact(sessionId, conversation.getUsername());
            }

            // Messages go out in sorted order, and the optional attached text follows them in the
            // same session.
            for (ECMessage ecMessage: messages) {

                ret += forwardRemoteMessage(sessionId, ecMessage);
            }

            //再次发送回复内容
            sendAttachMessage(sessionId, attachContent);

        }
        return ret;
    }


    /**
     * Resends a message from its local copy rather than a remote reference, returning the new
     * message id or -1. The result is -1 for a missing text body, a missing image record, or a
     * local file that is absent; the absent-file cases show a toast instead of sending.
     */
    public static long sendMessage(String sessionId, ECMessage message) {
        long msgId = -1L;
        switch(message.getType()) {
            case TXT:
                ECTextMessageBody textBody = (ECTextMessageBody)message.getBody();
                if(textBody == null) {
                    return msgId;
                }

                //BQMM和远程文件消息
                String userData = message.getUserData();
                // User data carrying both txt_msgType and msg_data is sent as the text itself, so
                // the receiver gets that JSON string in place of the plain body.
                if (userData != null && userData.contains("txt_msgType") && userData.contains("msg_data")) {
                    //消息超链接,json 格式
                    msgId = IMChattingHelper.sendTextMessage(sessionId, userData, null);
                } else {

                    msgId = IMChattingHelper.sendTextMessage(sessionId, textBody.getMessage(), null);
                }
                break;
            case VOICE:
                ECVoiceMessageBody voiceBody = (ECVoiceMessageBody)message.getBody();
                String voicePath = voiceBody.getLocalUrl();

                File voiceFile = FileUtils.getFileByPath(voicePath);
                if(voiceFile != null && voiceFile.exists()) {
                    msgId = IMChattingHelper.sendVoiceMessage(sessionId, voicePath, voiceBody.getDuration());
                } else {
                    ToastUtil.toastMessage("音频未下载，请稍后后重试");
                }
                break;
            case IMAGE:
                // The image path comes from the local image table keyed by message id, not from
                // the message body.
                ImgInfo imgInfo = ImgInfoSqlManager.getInstance().getImgInfo(message.getMsgId());
                if(imgInfo == null) {
                    return msgId;
                }

                // The stored big-image path is a name relative to the image directory: the name
                // abc.jpg becomes <image dir>/abc.jpg.
                String imgPath = FileAccessor.getImagePathName() + "/" + imgInfo.getBigImgPath();

                File imageFile = FileUtils.getFileByPath(imgPath);
                if(imageFile!=null && imageFile.exists()) {
                    // A fresh ImgInfo is sent that reuses the stored thumbnail path and takes the
                    // current time and the file's actual length.
                    ImgInfo mImgInfo =  new ImgInfo();
                    mImgInfo.setBigImgPath(imageFile.getName());
                    //正常情况下大小图
                    mImgInfo.setThumbImgPath(imgInfo.getThumbImgPath());
                    mImgInfo.setCreatetime(DateUtil.getCurrentTime());
                    mImgInfo.setTotalLen(FileUtils.getFileLength(imgPath));

                    msgId = IMChattingHelper.sendImageMessage(sessionId, mImgInfo, true);

                } else {
                    ToastUtil.toastMessage("图片未下载，请稍后后重试");
                }

                break;
            case VIDEO:
                ECVideoMessageBody videoBody = (ECVideoMessageBody)message.getBody();
                String videoPath = videoBody.getLocalUrl();
                // A local path that does not end in .mp4 counts as not downloaded, and the method
                // returns before any file check.
                if(!videoPath.endsWith(".mp4")) {
                    ToastUtil.toastMessage("视频未下载，请稍后后重试");
                    return msgId;
                }

                File videoFile = FileUtils.getFileByPath(videoPath);
                if (videoFile != null && videoFile.exists()) {

                    msgId = IMChattingHelper.sendVideoMessage(sessionId, videoPath);
                } else {
                    ToastUtil.toastMessage("视频不存在，请稍后后重试");
                }
                break;
            case FILE:
                ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();
                String filePath = fileBody.getLocalUrl();

                File file = FileUtils.getFileByPath(filePath);
                if (file != null && file.exists()) {
                    // The original user data travels with the file, so any custom payload survives
                    // the resend.
                    msgId = IMChattingHelper.sendFileMessage(sessionId, filePath, message.getUserData());
                } else {
                    ToastUtil.toastMessage("文件未下载，请稍后后重试");
                }

                break;
            default:
                break;
        }
        return msgId;
    }

    /**
     * 发送转发信息携带附带信息
     * @param sessionId
     * @param attachContent
     */
    public static void sendAttachMessage(String sessionId, String attachContent) {

        // Null or empty attach content sends nothing.
        if (!TextUtils.isEmpty(attachContent)) {
            IMChattingHelper.sendTextMessage(sessionId, attachContent, null);
        }
    }


    /**
     * 远程消息转发，用于BQMM，图片，文件，语音，视频，图文混排等（合并消息除外）
     *
     * @param sessionId
     * @param message
     * @return
     */
    public static long forwardRemoteMessage(String sessionId, ECMessage message) {

        // Returns -1 for an empty session id, a null message, a text message without a body, or a
        // type the switch does not handle.
        long msgId = -1L;

        if (TextUtils.isEmpty(sessionId) || null == message) {
            return msgId;
        }

        String userData = message.getUserData();
        ECMessageBody ecMessageBody = message.getBody();
        switch (message.getType()) {
            case TXT:
                ECTextMessageBody textBody = (ECTextMessageBody) ecMessageBody;
                if (textBody == null) {
                    return msgId;
                }

                //BQMM和远程文件消息
                if (ChattingsRowUtils.isBQMMMsg(userData)) {//表情
                    //消息超链接,json 格式
                    msgId = IMChattingHelper.sendTextMessage(sessionId, userData, null);
                } else if (ChattingsRowUtils.isRemoteFileMsg(userData)) {//图文混排
                    msgId = IMChattingHelper.sendRemoteMessage(sessionId, userData);

                } else {//文本消息

                    msgId = IMChattingHelper.sendTextMessage(sessionId, textBody.getMessage(), null);
                }


                break;
            case IMAGE:
            case VIDEO:

                msgId = sendRemoteFileMessage(sessionId, message);

                break;
            case FILE:

                // Merged messages are resent from their local file with their original user data;
                // other files take the remote-reference route used for images and videos.
                if (ChattingsRowUtils.isMergeMsg(userData)) {

                    ECFileMessageBody fileBody = (ECFileMessageBody) ecMessageBody;
                    String filePath = fileBody.getLocalUrl();

                    msgId = IMChattingHelper.sendFileMessage(sessionId, filePath, message.getUserData());
                } else {
                    msgId = sendRemoteFileMessage(sessionId, message);
                }
                break;
            case VOICE:
                // Voice is never forwarded as audio; the receiver gets the placeholder text [语音]
                // instead.
                msgId = IMChattingHelper.sendTextMessage(sessionId, "[语音]", null);

                break;
            default:
                break;
        }
        return msgId;
    }


    /**
     * Wraps the message in a MergeMessage bean under customType 502 (CUSTOMTYPE_REMOTEFILE),
     * serializes the wrapper to JSON with fastjson, logs it and sends the string as a remote
     * message.
     */
    public static long sendRemoteFileMessage(String sessionId, ECMessage message) {

        //合成消息
        MergeMessage mergeMessage = ChatMsgFactory.buildMergeMsgBean(message);

        UserDataBean<MergeMessage> mergeMessageUserDataBean = new UserDataBean<>();
        mergeMessageUserDataBean.customType = Constant.CUSTOMTYPE_REMOTEFILE;
        mergeMessageUserDataBean.customData = mergeMessage;

        //再转换为json字符串
        String newUserData = JSON.toJSONString(mergeMessageUserDataBean);
        LogUtils.log("远程消息newUserData:" + newUserData);
        return IMChattingHelper.sendRemoteMessage(sessionId, newUserData);

    }



}
