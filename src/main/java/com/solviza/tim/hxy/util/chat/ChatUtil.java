/*
 * Classifies ECMessages and reads the fastjson-encoded userData they carry: group sessions,
 * schedule and login-flag markers, messages whose customType is "502", and the nested MergeMessage
 * inside customData. Message types are mapped to the integer codes that getTypeContentFromTypeInt
 * turns back into localized labels, which getForwardContent uses for quoted content. Group roles
 * and member names come from GroupMemberSqlManager, and a few helpers build at-mentions, email
 * addresses and file names. Parse failures in the validated paths yield defaults (false, null, 1
 * or an empty string) rather than exceptions.
 */
package com.solviza.tim.hxy.util.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solviza.tim.AvatorUtil;
import com.solviza.tim.R;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.bean.RemoteUserData;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.chatting.ChattingsRowUtils;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class ChatUtil {

    /**
     * Case-insensitive prefix test on the session id: "G100" and "g100" are group chats, a null id
     * is not.
     */
    public static boolean isGroupChat(String mRecipients) {
        return (mRecipients != null && mRecipients.toLowerCase().startsWith("g"));
    }

    public static boolean isScheduleMsg(ECMessage message){
        boolean isSchedule = false;
        // Only TXT messages whose session id passes isGroupChat are checked.
        if(message.getType() == ECMessage.Type.TXT && ChatUtil.isGroupChat(message.getSessionId())){
            String userData = message.getUserData();
            if(JSONObject.isValidObject(userData)){
                JSONObject json = JSONObject.parseObject(userData);
                if(json != null){
                    // containsValue checks values, not keys: {"type":"scheduleFlag"} returns true,
                    // while {"scheduleFlag":1} returns false.
                    isSchedule = json.containsValue("scheduleFlag");
                }
            }
        }
        return isSchedule;
    }

    /**
     * Same value-based test as isScheduleMsg but for CMD messages with the string "loginFlag", and
     * null-safe for the message itself.
     */
    public static boolean isLoginFlagMsg(ECMessage message){
        boolean isLoginFlag = false;
        if(message != null && message.getType() == ECMessage.Type.CMD){
            String userData = message.getUserData();
            if(JSONObject.isValidObject(userData)){
                JSONObject json = JSONObject.parseObject(userData);
                if(json != null){
                    isLoginFlag = json.containsValue("loginFlag");
                }
            }
        }

        return isLoginFlag;
    }

    public static boolean isOwnerOrManager(String imGroupId,String loginName){
        int role = getRoleInGroup(imGroupId,loginName);
        return role == ECGroupMember.Role.OWNER.ordinal() || role == ECGroupMember.Role.MANAGER.ordinal();
    }

    public static boolean isOwner(String imGroupId,String loginName){
        int role = getRoleInGroup(imGroupId,loginName);
        return role == ECGroupMember.Role.OWNER.ordinal();
    }

    /**
     * Subtracts 1 so the stored role lines up with ECGroupMember.Role ordinals; a stored value of
     * 1 compares as ordinal 0.
     */
    private static int getRoleInGroup(String imGroupId,String loginName){
        return GroupMemberSqlManager.getSelfRoleWithGroupId(imGroupId,loginName) - 1;
    }

    /**
     * 判断当前消息是否在2分钟内发出，超过2分钟则返回false
     * @param msg
     */
    public static boolean isVail(ECMessage msg) {
        long current = System.currentTimeMillis();
        boolean m;
        if (msg != null){
            // The difference is not bounded below, so a timestamp later than the device clock also
            // counts as within the window; exactly 120000 ms old still returns true.
            m= current - msg.getMsgTime() > 120000L ? false : true;
        }else {
            m=false;
        }
        return m;
    }

    public static boolean isFileAssistant(String sender){
        // TextUtils.equals makes a null sender return false instead of throwing.
        return TextUtils.equals("~ytxfa", sender);
    }

    /**
     * 获取@某人的钝字
     * @param nickname
     * @return
     */
    public static String getAtNickname(String nickname){
        // The trailing U+2005 four-per-em space ends the mention; a null nickname yields the
        // literal text "@null" followed by that space.
        return  '@' + nickname + '\u2005';
    }

    /**
     * Strips the configured prefix from the id before adding the fixed domain suffix; with a
     * prefix length of 3, "abc1234" becomes "1234" plus the suffix, while an id of 3 or fewer
     * characters is kept whole and an empty id yields just the suffix.
     */
    public static String getEmail(String im_user){
        String email;
        if(TextUtils.isEmpty(im_user)){
            email = "@corp.example";
        } else {
            //获取前缀长度
            int prefix_length = HxyManager.getInstance().getPrefixLength();
            if(im_user.length() <= prefix_length) {
                email = im_user + "@corp.example";
            } else {
                email = im_user.substring(prefix_length) + "@corp.example";
            }
        }
        return email;
    }

    public static int getVoiceDuration(String userData){
        // Defaults to 1 when userData is not a JSON object or lacks audioDuration.
        int voiceDuration = 1;
        if(JSONObject.isValidObject(userData)){
            JSONObject jsonObject = JSONObject.parseObject(userData);
            if(jsonObject!=null && jsonObject.containsKey("audioDuration")){
                voiceDuration = jsonObject.getIntValue("audioDuration");
            }
        }
        return voiceDuration;
    }

    /**
     * 判断是否为异域用户传递的文本消息
     * @param message
     * @return
     */
    public static boolean isRemoteMsg(ECMessage message){
        // Non-text messages are never treated as remote, even if their userData carries customType
        // "502".
        if(message.getType() != ECMessage.Type.TXT){
            return false;
        }
        String userData = message.getUserData();
        return isRemoteMsg(userData);
    }

    /**
     * 判断是否为异域用户传递的消息
     * @param userData 消息中的userData
     * @return
     */
    public static boolean isRemoteMsg(String userData){
        boolean isRemoteMsg = false;
        if(JSONObject.isValidObject(userData)){
            JSONObject jsonObject = JSONObject.parseObject(userData);
            if(jsonObject != null){
                String custom_type = jsonObject.getString("customType");
                isRemoteMsg = TextUtils.equals("502",custom_type);
            }
        }
        return isRemoteMsg;
    }

    /**
     * customData is itself a JSON string nested inside userData and is parsed a second time into
     * MergeMessage; unlike getRemoteMsgUserData, customType is not checked here.
     */
    public static MergeMessage getRemoteMsgCustomData(String userData){
        MergeMessage remoteMessage = null;
        if(JSONObject.isValidObject(userData)){

            JSONObject jsonObject = JSON.parseObject(userData);
            if(jsonObject != null){
                String customData = jsonObject.getString("customData");
                if(JSONObject.isValidObject(customData)) {
                    remoteMessage = JSON.parseObject(customData, MergeMessage.class);
                }
            }
        }
        return remoteMessage;
    }

    /**
     * 获取异域用户传递的消息user_data
     * @param userData ecMessage中的userData
     * @return
     */
    public static RemoteUserData getRemoteMsgUserData(String userData){
        // Returns non-null only when customType is "502", customData is a valid JSON object and
        // parses to a MergeMessage; receiver_nickname is read from the outer object, not from
        // customData.
        RemoteUserData remoteUserData = null;
        if(JSONObject.isValidObject(userData)){
            JSONObject jsonObject = JSON.parseObject(userData);
            if(jsonObject != null){
                String custom_type = jsonObject.getString("customType");
                if(TextUtils.equals("502", custom_type)){
                    String custom_data = jsonObject.getString("customData");
                    if(JSONObject.isValidObject(custom_data)) {
                        MergeMessage remoteMessage = JSON.parseObject(custom_data, MergeMessage.class);
                        if(remoteMessage != null) {
                            remoteUserData = new RemoteUserData();
                            String receiver_nickname = jsonObject.getString("receiver_nickname");
                            remoteUserData.setReceiver_nickname(receiver_nickname);
                            remoteUserData.setCustomData(remoteMessage);
                        }
                    }
                }
            }
        }
        return remoteUserData;
    }

    /**
     * Mapping: TXT 1, VOICE 2, VIDEO 3, IMAGE 4, LOCATION 5, FILE 7, STATE 12, any other type 0.
     * The second chain starts with a plain if, but the types are distinct, so at most one branch
     * assigns.
     */
    public static int getIntFromECMessageType(ECMessage.Type merge_type) {
        int json_merge_type = 0;
        if (merge_type == ECMessage.Type.TXT) {
            json_merge_type = 1;
        } else if (merge_type == ECMessage.Type.VOICE) {
            json_merge_type = 2;
        }
        if (merge_type == ECMessage.Type.VIDEO) {
            json_merge_type = 3;
        } else if (merge_type == ECMessage.Type.IMAGE) {
            json_merge_type = 4;
        } else if (merge_type == ECMessage.Type.LOCATION) {
            json_merge_type = 5;
        } else if (merge_type == ECMessage.Type.FILE) {
            json_merge_type = 7;
        } else if (merge_type == ECMessage.Type.STATE) {
            json_merge_type = 12;
        }
        return json_merge_type;
    }



    /**
     * Only the four media types get a label; every other type returns an empty string.
     */
    public static String getTypeStrFromType(ECMessage.Type type) {
        String typeStr = "";
        switch (type) {
            case IMAGE:
                typeStr = "图片";
                break;
            case VIDEO:
                typeStr = "视频";
                break;
            case VOICE:
                typeStr = "语音";
                break;
            case FILE:
                typeStr = "文件";
                break;
        }
        return typeStr;
    }

    /**
     * @param ecMessage 被引用的消息实体
     * @param context 上下文
     * @return
     */
    public static String getForwardContent(ECMessage ecMessage, Context context) {
        // Types not listed below, such as CMD, leave the content empty.
        String content = "";
        if (ecMessage != null) {
            if (ecMessage.getType() == ECMessage.Type.TXT) {
                //考虑异域用户返回的文件消息处理
                if (ChattingsRowUtils.isRemoteFileMsg(ecMessage.getUserData())) {
                    content = getTypeContentFromRemoteFileMsg(context, ecMessage.getUserData());
                } else {
                    ECTextMessageBody messageBody = (ECTextMessageBody) ecMessage.getBody();
                    content = messageBody.getMessage();
                }
            } else if (ecMessage.getType() == ECMessage.Type.VOICE) {
                content = context.getString(R.string.app_voice);
            } else if (ecMessage.getType() == ECMessage.Type.FILE) {
                // A FILE message whose userData marks a merged message is shown as a chat record
                // rather than a file.
                if (ChattingsRowUtils.isMergeMsg(ecMessage.getUserData())) {
                    content = context.getString(R.string.app_chat_record);
                } else {
                    content = context.getString(R.string.app_file);
                }
            } else if (ecMessage.getType() == ECMessage.Type.IMAGE) {
                content = context.getString(R.string.app_pic);
            } else if (ecMessage.getType() == ECMessage.Type.VIDEO) {
                content = context.getString(R.string.app_video);
            } else if (ecMessage.getType() == ECMessage.Type.LOCATION) {
                content = context.getString(R.string.app_location);
            }
        }
        return content;
    }

    /**
     * 处理异域用户的文件消息
     *
     * @param context
     * @param user_data
     * @return
     */
    public static String getTypeContentFromRemoteFileMsg(Context context, String user_data) {
        String type_content = "";
        int type = getTypeIntFromRemoteFileMsg(user_data);
        type_content = getTypeContentFromTypeInt(type, context);
        return type_content;
    }

    /**
     * user_data is parsed without a validity check; getForwardContent calls this only after
     * ChattingsRowUtils.isRemoteFileMsg accepted it. A null MergeMessage yields 0, which maps to
     * an empty label.
     */
    public static int getTypeIntFromRemoteFileMsg(String user_data) {
        JSONObject json = JSON.parseObject(user_data);
        String custom_data = json.getString("customData");
        MergeMessage message = JSON.parseObject(custom_data, MergeMessage.class);
        int type = 0;
        if (message != null) {
            type = message.merge_type;
        }
        return type;
    }

    /**
     * Reads the codes from getIntFromECMessageType: 1 (text) stays empty, and both 6 and 7 map to
     * the file label; 0, 12 and unknown codes return an empty string.
     */
    public static String getTypeContentFromTypeInt(int type, Context context) {
        String type_content = "";
        if (type == 1) {
            //文本消息
        } else if (type == 2) {
            type_content = context.getString(R.string.app_voice);
        } else if (type == 4) {
            type_content = context.getString(R.string.app_pic);
        } else if (type == 3) {
            type_content = context.getString(R.string.app_video);
        } else if (type == 5) {
            type_content = context.getString(R.string.app_location);
        } else if (type == 6 || type == 7) {
            type_content = context.getString(R.string.app_file);
        }
        return type_content;
    }

    /**
     * 通过ECFileMessageBody获取文件名
     * @param fileMessageBody
     * @return
     */
    public static String getFileNameByFileBody(ECFileMessageBody fileMessageBody){
        // Fallback order: the body's file name, then the name derived from the local URL, then
        // from the remote URL, each used only when the previous one is empty.
        String fileName = fileMessageBody.getFileName();
        if(TextUtils.isEmpty(fileName)){
            String localUrl = fileMessageBody.getLocalUrl();
            if(TextUtils.isEmpty(localUrl)){
                String remoteUrl = fileMessageBody.getRemoteUrl();
                fileName = FileUtils.getFileNameByUrl(remoteUrl);
            }else{
                fileName = FileUtils.getFileNameByUrl(localUrl);
            }
        }
        return fileName;
    }


    /**
     * 转换显示名称
     * In a ChatUtil.isGroupChat session the group member's name is used, falling back to the raw
     * sender id when the member is not found. Otherwise the mark name from AvatorUtil is returned as
     * it is.
     */
    public static String getShowName(ECMessage detail) {
        if (isGroupChat(detail.getSessionId())) {
            //根据群聊id和成员id查询群中成员昵称
            ECContacts contact = GroupMemberSqlManager.getGroupContactIgnoreJoined(detail.getSessionId(), detail.getForm());
            return contact == null ? detail.getForm() : contact.getValidName();
        }
        return AvatorUtil.getInstance().getMarkName(detail.getForm());
    }
}
