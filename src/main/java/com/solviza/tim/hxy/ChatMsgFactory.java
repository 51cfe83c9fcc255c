/*
 * Builds outgoing ECMessage objects for text, emoji, schedule, remote-file, voice, video, image,
 * file, command and merged chat-record messages, as static helpers with no shared state. Every
 * message builder except buildCMDMsg writes a receiver_nickname entry into the message's JSON user
 * data, resolved from the recipient id through getNicknameById. All public text variants funnel
 * into the private buildTextMsg. A merged record is built in order: buildMergeMsgBeans turns each
 * message into a MergeMessage, buildMergeMsgUserData summarizes the first four as preview lines,
 * and buildMergeMsgFile writes the whole list as Base64-encoded JSON into a .txt file that becomes
 * the FILE message's local attachment.
 */
package com.solviza.tim.hxy;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.DemoUtils;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.bean.MergeMsgUserData;
import com.solviza.tim.hxy.bean.UserDataBean;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.ui.chatting.ChattingsRowUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgFactory {
    /**
     * 构建文本消息对象
     *
     * @param mRecipients  联系人或群组id
     * @param content      文本内容
     * @param atMemberIds  @人员id
     * @return ECMessage   文本消息对象
     */
    public static ECMessage buildTextMsg(String mRecipients, String content, String[] atMemberIds) {
        // Passing null user data makes buildTextMsg start from an empty JSON object, so the sent
        // user data holds only receiver_nickname.
        return buildTextMsg(mRecipients, content, null, atMemberIds);
    }

    public static ECMessage buildEmojiMsg(String mRecipients, String content, String userData) {
        JSONObject jsonObject = null;
        // Text that is not a valid JSON object is not parsed, and the message then carries only
        // receiver_nickname; a valid object keeps all its keys and gains that one.
        if (JSONObject.isValidObject(userData)) {
            jsonObject = JSON.parseObject(userData);
        }
        return buildTextMsg(mRecipients, content, jsonObject, null);
    }
    /**
     * 根据UserData中的远程文件信息构建文本消息
     * @param mRecipients  联系人或群组id
     * @param userData     UserData扩展数据
     * @return ECMessage   文本消息对象
     */
    public static ECMessage buildRemoteFileMsg(String mRecipients, String userData) {
        // This is parsed without the validity check that buildEmojiMsg uses, so malformed text
        // makes fastjson throw; ChatUtil derives the displayed content separately from the same
        // string.
        JSONObject jsonObject = JSON.parseObject(userData);
        String remoteContent = ChatUtil.getTypeContentFromRemoteFileMsg(ImManager.getApp(), userData);
        return buildTextMsg(mRecipients, remoteContent, jsonObject, null);
    }

    public static ECMessage buildScheduleMsg(String mRecipients, String scheduleContent, String[] atMemberIds) {
        JSONObject userData = new JSONObject();
        // This marker is the only difference from a plain text message; buildTextMsg adds
        // receiver_nickname next to it.
        userData.put("newstype", "scheduleFlag");
        return buildTextMsg(mRecipients, scheduleContent, userData, atMemberIds);
    }

    /**
     * 私有 构建文本消息对象，供其他构建消息对象方法调用
     *
     * @param mRecipients  联系人或群组id
     * @param content      文本内容
     * @param userData     UserData扩展数据
     * @param atMemberIds  @人员id
     * @return ECMessage   文本消息对象
     */
    private static ECMessage buildTextMsg(String mRecipients, String content, JSONObject userData, String[] atMemberIds) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(mRecipients);
        // A supplied object is modified in place, so the caller's JSONObject gains the
        // receiver_nickname key as well.
        if (userData == null) {
            userData = new JSONObject();
        }
        // JSONObject.put replaces any existing receiver_nickname, so user data reused from another
        // message always names the current recipient.
        userData.put("receiver_nickname", getNicknameById(mRecipients));
        msg.setUserData(JSON.toJSONString(userData));
        ECTextMessageBody msgBody = new ECTextMessageBody(content);
        // Only a null array is skipped; an empty array is still passed to setAtMembers.
        if (atMemberIds != null) {
            msgBody.setAtMembers(atMemberIds);
        }
        msg.setBody(msgBody);
        return msg;
    }

    /**
     * 根据联系人或者群组id获取名称
     *
     * @param mRecipients  联系人或群组id
     * @return String      联系人或者群组名称
     */
    private static String getNicknameById(String mRecipients) {
        // When ChatUtil.isGroupChat is true the name comes from GroupSqlManager, otherwise from
        // ContactSqlManager.
        return ChatUtil.isGroupChat(mRecipients) ? GroupSqlManager.getGroupNameById(mRecipients)
                : ContactSqlManager.getContactNameById(mRecipients);
    }
    /**
     * 构建语音消息对象
     *
     * @param mRecipients   联系人或群组id
     * @param voiceFile     语音文件
     * @param mediaLength   语音时长
     * @return ECMessage    语音消息对象
     */
    public static ECMessage buildVoiceMsg(String mRecipients, File voiceFile, int mediaLength) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.VOICE);
        message.setTo(mRecipients);

        // The voice duration is recorded twice, in the user data here and on the body below, so a
        // clip of length 5 carries audioDuration 5 and a body duration of 5.
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("newstype", "audioDurationFlag");
        userMap.put("audioDuration", mediaLength);
        userMap.put("receiver_nickname", getNicknameById(mRecipients));
        message.setUserData(JSON.toJSONString(userMap));
        ECVoiceMessageBody msgBody = new ECVoiceMessageBody(voiceFile, 0);
        msgBody.setDuration(mediaLength);
        message.setBody(msgBody);
        return message;
    }

    /**
     * 构建视频消息对象
     *
     * @param mRecipients  联系人或群组id
     * @param videoPath    视频文件全路径名
     * @param mediaLength  视频时长
     * @return ECMessage   视频消息对象
     */
    public static ECMessage buildVideoMsg(String mRecipients, String videoPath, long mediaLength) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        msg.setTo(mRecipients);
        ECVideoMessageBody msgBody = new ECVideoMessageBody();
        msgBody.setFileName(DemoUtils.getFilename(videoPath));
        msgBody.setFileExt(DemoUtils.getExtensionName(videoPath));
        msgBody.setLocalUrl(videoPath);
        msgBody.setLength(mediaLength);
        // Sized for the single receiver_nickname key; unlike buildVoiceMsg, the media length is
        // stored only on the body.
        Map<String, Object> userData = new HashMap<>(1);
        userData.put("receiver_nickname", getNicknameById(mRecipients));
        msg.setUserData(JSON.toJSONString(userData));
        msg.setBody(msgBody);

        return msg;
    }

    /**
     * 构建图片消息对象
     *
     * @param mRecipients  联系人或群组id
     * @param imagePath    图片文件全路径名
     * @return ECMessage   图片消息对象
     */
    public static ECMessage buildImageMsg(String mRecipients, String imagePath) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        msg.setTo(mRecipients);
        ECImageMessageBody msgBody = new ECImageMessageBody();
        msgBody.setFileName(DemoUtils.getFilename(imagePath));
        msgBody.setFileExt(DemoUtils.getExtensionName(imagePath));
        msgBody.setLocalUrl(imagePath);
        // The body's width and height come from the outWidth and outHeight of the options that
        // DemoUtils.getBitmapOptions returns for imagePath.
        BitmapFactory.Options options = DemoUtils.getBitmapOptions(imagePath);
        msgBody.setWidth(options.outWidth);
        msgBody.setHeight(options.outHeight);
        msg.setBody(msgBody);
        Map<String, Object> userData = new HashMap<>(1);
        userData.put("receiver_nickname", getNicknameById(mRecipients));
        msg.setUserData(JSON.toJSONString(userData));

        return msg;
    }

    /**
     * 构建文件消息对象
     *
     * @param mRecipients  联系人或群组id
     * @param localPath    文件本地路径
     * @param mediaLength  文件大小
     * @return ECMessage   文件消息对象
     */
    public static ECMessage buildFileMsg(String mRecipients, String localPath, long mediaLength) {
        // TextUtils.isEmpty treats null user data as empty, so the overload below starts from a
        // new JSON object.
        return buildFileMsg(mRecipients, localPath, mediaLength, null);
    }

    /**
     * 构建文件消息对象
     *
     * @param mRecipients  联系人或群组id
     * @param localPath    文件本地路径
     * @param mediaLength  文件大小
     * @param userData     UserData扩展字段
     * @return ECMessage   文件消息对象
     */
    public static ECMessage buildFileMsg(String mRecipients, String localPath, long mediaLength, String userData) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        msg.setTo(mRecipients);
        ECFileMessageBody msgBody = new ECFileMessageBody();
        // Compression is turned off on every file body this class builds, here and in the remote
        // and merged-record builders.
        msgBody.setIsCompress(false);
        msgBody.setFileName(DemoUtils.getFilename(localPath));
        msgBody.setFileExt(DemoUtils.getExtensionName(localPath));
        msgBody.setLocalUrl(localPath);
        msgBody.setLength(mediaLength);

        JSONObject jsonObject;
        // Non-empty user data must be a JSON object string: its keys are kept and
        // receiver_nickname is set or overwritten, while malformed text makes JSON.parseObject
        // throw.
        if (TextUtils.isEmpty(userData)) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = JSON.parseObject(userData);
        }
        jsonObject.put("receiver_nickname", getNicknameById(mRecipients));
        msg.setUserData(JSON.toJSONString(jsonObject));
        msg.setBody(msgBody);

        return msg;
    }
    /**
     * 根据已有文件消息的远程地址构建新的文件消息
     * @param mRecipients  联系人或群组id
     * @param oldMessage   原文件消息
     * @return ECMessage   文件消息对象
     */
    public static ECMessage buildRemoteFileMsgOld(String mRecipients, ECMessage oldMessage) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        msg.setTo(mRecipients);
        ECFileMessageBody msgBody = new ECFileMessageBody();

        // The old message's body must be an ECFileMessageBody or the cast throws. The new body
        // points at the old remote URL, takes its name and extension from it, and gets no local
        // path or length.
        String remoteUrl = ((ECFileMessageBody)(oldMessage.getBody())).getRemoteUrl();
        msgBody.setIsCompress(false);
        msgBody.setFileName(DemoUtils.getFilename(remoteUrl));
        msgBody.setFileExt(DemoUtils.getExtensionName(remoteUrl));
        msgBody.setRemoteUrl(remoteUrl);
        // The old message's user data carries over, with receiver_nickname replaced by the new
        // recipient's name.
        String userData = oldMessage.getUserData();
        JSONObject jsonObject;
        if (TextUtils.isEmpty(userData)) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = JSON.parseObject(userData);
        }
        jsonObject.put("receiver_nickname", getNicknameById(mRecipients));
        msg.setUserData(JSON.toJSONString(jsonObject));
        msg.setBody(msgBody);
        return msg;
    }

    /**
     * 构建CMD命令消息
     *
     * @param mRecipients  联系人或群组id
     * @param body         CMD消息
     * @return ECMessage   CMD消息对象
     */
    public static ECMessage buildCMDMsg(String mRecipients, String body) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
        msg.setTo(mRecipients);
        // This is the only builder here that also sets the session id, using the recipient.
        msg.setSessionId(mRecipients);
        // The body string becomes the raw user data with no receiver_nickname added; a null or
        // empty body leaves the user data unset.
        if (!TextUtils.isEmpty(body)) {
            msg.setUserData(body);
        }
        ECCmdMessageBody msgBody = new ECCmdMessageBody("cmd");
        msgBody.setIsSyncMsg(true);
        msgBody.setIsSave(false);
        msgBody.setIsHint(false);
        msg.setBody(msgBody);
        return msg;
    }

    /**
     * 构造聊天记录ECMessage(转发或者收藏记录)
     *
     * @param mRecipients 联系人或群组id
     */
    public static ECMessage buildMergeMsg(String mRecipients, List<ECMessage> list, String listTitle) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        msg.setTo(mRecipients);

        // The beans are built first because both the preview user data and the attached file come
        // from this filtered list.
        List<MergeMessage> mergeMessages = buildMergeMsgBeans(list);
        UserDataBean<MergeMsgUserData> userData = buildMergeMsgUserData(mRecipients, listTitle, mergeMessages);
        msg.setUserData(JSON.toJSONString(userData));

        ECFileMessageBody msgBody = buildMergeMsgBody(mergeMessages);

        msg.setBody(msgBody);

        return msg;
    }

    /**
     * 构造聊天记录ECMessageUserData
     *
     * @param mRecipients 联系人或群组id
     */
    private static UserDataBean<MergeMsgUserData> buildMergeMsgUserData(String mRecipients, String listTitle, List<MergeMessage> mergeBeans) {
        // Preview lines take the form nickname:content for the first four beans, and null content
        // is shown as empty.
        List<String> merge_messageDes = new ArrayList<>();
        for (int i = 0; i < mergeBeans.size(); i++) {
            if (i > 3) {
                break;
            }
            String content = mergeBeans.get(i).merge_content;
            if (content == null) {
                content = "";
            }
            // Content longer than 30 characters is cut to its first 25: a 40-character text keeps
            // 25 characters, while one of exactly 30 stays whole.
            int contentLength = 30;
            if (content.length() > contentLength) {
                content = content.substring(0, contentLength - 5);
            }
            merge_messageDes.add(mergeBeans.get(i).merge_nickName + ":" + content);
        }
        // The preview lines, title and recipient name are nested into a UserDataBean, which
        // buildMergeMsg serializes as the message's user data.
        UserDataBean<MergeMsgUserData> userData = new UserDataBean<>();
        userData.customType = "501";
        userData.receiver_nickname = getNicknameById(mRecipients);
        MergeMsgUserData customUserData = new MergeMsgUserData();
        customUserData.merge_title = listTitle;
        customUserData.merge_messageDes = merge_messageDes;
        userData.customData = customUserData;
        return userData;
    }

    /**
     * 构建重要信息列表
     *
     * @param messages 聊天记录列表
     * @return List<MergeMessage>  重要信息列表
     */
    public static List<MergeMessage> buildMergeMsgBeans(List<ECMessage> messages) {
        List<MergeMessage> mergeMessages = new ArrayList<>();
        for (ECMessage message : messages) {
            // Null entries and messages that are themselves merged records are dropped, the latter
            // with one toast each, so the result can be shorter than the input or even empty.
            if (message == null) {
                continue;
            }
            if (ChattingsRowUtils.isMergeMsg(message.getUserData())) {
                ToastUtil.showMessage("消息记录不能合并转发");
                continue;
            }
            MergeMessage mergeMessage = buildMergeMsgBean(message);
            mergeMessages.add(mergeMessage);
        }
        return mergeMessages;
    }

    /**
     * 构建重要信息实体 MergeMessage类
     *
     * @param message 聊天记录
     * @return MergeMessage  重要信息实体
     */
    public static MergeMessage buildMergeMsgBean(ECMessage message) {
        // Id, mapped type, time, sender, session, user data and display name are copied for every
        // message; only the type branches below fill in url, size and content.
        MergeMessage mergeMessage = new MergeMessage();
        mergeMessage.merge_messageId = message.getMsgId();
        mergeMessage.merge_type = ChatUtil.getIntFromECMessageType(message.getType());
        mergeMessage.merge_time = message.getMsgTime();
        mergeMessage.merge_account = message.getForm();
        mergeMessage.merge_sessonId = message.getSessionId();
        mergeMessage.merge_userData = message.getUserData();
        String showName = ChatUtil.getShowName(message);
        mergeMessage.merge_nickName = showName;
        mergeMessage.merge_title = "";
        if (message.getType() == ECMessage.Type.IMAGE) {
            ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();
            mergeMessage.merge_url = fileBody.getRemoteUrl();
            // The thumbnail link is the remote URL with _thum appended, so x.jpg becomes
            // x.jpg_thum.
            mergeMessage.merge_linkThumUrl = mergeMessage.merge_url + "_thum";
            mergeMessage.merge_fileSize = FileUtils.getFileLength(fileBody.getLocalUrl());
            mergeMessage.merge_title = ChatUtil.getFileNameByFileBody(fileBody);
            // Images show only the bracketed type label as content, and the file name is kept in
            // merge_title.
            mergeMessage.merge_content = "[" + ChatUtil.getTypeStrFromType(message.getType()) + "]";
        } else if (message.getType() == ECMessage.Type.VIDEO || message.getType() == ECMessage.Type.VOICE || message.getType() == ECMessage.Type.FILE) {
            ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();
            mergeMessage.merge_url = fileBody.getRemoteUrl();
            if (message.getType() == ECMessage.Type.VIDEO) {
                mergeMessage.merge_linkThumUrl = mergeMessage.merge_url + "_thum";
            }
            if (message.getType() == ECMessage.Type.VOICE) {
                // For voice, merge_fileSize holds the body's duration instead of a file length.
                ECVoiceMessageBody voiceMessageBody = (ECVoiceMessageBody) message.getBody();
                mergeMessage.merge_fileSize = voiceMessageBody.getDuration();
            } else {
                mergeMessage.merge_fileSize = FileUtils.getFileLength(fileBody.getLocalUrl());
            }
            String fileName = ChatUtil.getFileNameByFileBody(fileBody);
            mergeMessage.merge_title = fileName;
            // Only FILE appends the file name after the bracketed type label; video and voice show
            // the label alone.
            if (message.getType() == ECMessage.Type.FILE) {
                mergeMessage.merge_content = "[" + ChatUtil.getTypeStrFromType(message.getType()) + "]" + fileName;
            } else {
                mergeMessage.merge_content = "[" + ChatUtil.getTypeStrFromType(message.getType()) + "]";
            }
        } else if (message.getType() == ECMessage.Type.TXT) {
            // For a text message carrying a remote file, the type, links, size and title come from
            // the custom data in its user data, replacing the type set from the message type.
            if (ChattingsRowUtils.isRemoteFileMsg(message.getUserData())) {// 内容是远程文件
                MergeMessage dataMessage = ChatUtil.getRemoteMsgCustomData(message.getUserData());
                int type = dataMessage.merge_type;
                mergeMessage.merge_type = type;
                mergeMessage.merge_url = dataMessage.merge_url;
                mergeMessage.merge_linkThumUrl = dataMessage.merge_linkThumUrl;
                // For types 6 and 7, the ChatUtil type label is prefixed unless the content
                // already contains the app_file string resource.
                if (type == 6 || type == 7) {
                    if (dataMessage.merge_content.contains(ImManager.getApp().getString(R.string.app_file))) {
                        mergeMessage.merge_content = dataMessage.merge_content;
                    } else {
                        mergeMessage.merge_content = (ChatUtil.getTypeContentFromTypeInt(type, ImManager.getApp())) + dataMessage.merge_content;
                    }
                } else {
                    mergeMessage.merge_content = dataMessage.merge_content;
                }
                mergeMessage.merge_fileSize = dataMessage.merge_fileSize;
                mergeMessage.merge_title = dataMessage.merge_title;
            } else {
                ECTextMessageBody textMessageBody = (ECTextMessageBody) message.getBody();
                mergeMessage.merge_content = textMessageBody.getMessage();
            }
        }
        return mergeMessage;
    }

    /**
     * 构建消息体 ECFileMessageBody类
     *
     * @param mergeMessages 重要信息实体集合
     * @return ECFileMessageBody
     */
    private static ECFileMessageBody buildMergeMsgBody(List<MergeMessage> mergeMessages) {
        ECFileMessageBody msgBody = new ECFileMessageBody();
        // The file is written before the body is filled in; the body takes the file's name and
        // absolute path but no extension or length.
        File file = buildMergeMsgFile(mergeMessages);
        msgBody.setIsCompress(false);
        msgBody.setFileName(file.getName());
        msgBody.setLocalUrl(file.getAbsolutePath());
        return msgBody;
    }

    /**
     * 创建完整消息体文件 File类
     *
     * @param mergeMessages   重要信息实体集合
     * @return File
     */
    private static File buildMergeMsgFile(List<MergeMessage> mergeMessages) {
        String jsonStr = JSON.toJSONString(mergeMessages);
        // The JSON array of beans is Base64-encoded with NO_WRAP, which gives one line without
        // breaks; getBytes uses the platform default charset, UTF-8 on Android.
        String cryptString = Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String fileName = sdf.format(new Date());
        // Names combine the time to the second with the current milliseconds, so files made within
        // the same second differ unless they also share the millisecond.
        String filePath = FileAccessor.getMergeFilePath() + File.separator + fileName + "-" + System.currentTimeMillis() + ".txt";
        File file = FileUtils.writeFileFromString(filePath, cryptString);
        return file;
    }

}
