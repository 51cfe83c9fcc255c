/*
 * Holds shared constants as implicit public static final fields of an interface: intent and
 * user-data keys, login state names, storage folder names, group-event markers wrapped in _@...#_,
 * and the custom message type codes. The type codes and the customType/customData key names line
 * up with the user data that ForwardManager builds when it forwards a file as a remote reference.
 */
package com.solviza.tim.hxy.manager;

public interface Constant {

    String CREAT_POC = "creat_poc";

    String  TYPE = "type";

    String ALL_MEMBER = "所有人";

    String DIR_STORAGE = "HXYIM";

    /**
     * Four login states: success, failure, connecting and kicked off.
     */
    String  LOGIN_SUCCESS = "SUCCESS";
    String LOGIN_FAIL = "FAIL";
    String LOGIN_CONNECTING = "CONNECTING";
    String LOGIN_KICK_OFF = "KICK_OFF";

    String EMAIL_SUFFIX = "@corp.example";

    int MAX_MEMBERS = 300;

    //自定义消息
    String  CUSTOMTYPE = "customType";
    /**
     * These key names match the customType and customData fields that ForwardManager fills on its
     * user-data bean before JSON serialization.
     */
    String  CUSTOMDATA = "customData";

    //图片消息不同的尺寸后缀
    String  THUM = "_thum";



    //文件夹类型
    String DIR_IMAGE = "image";
    String DIR_VOICE = "voice";
    String DIR_VIDEO = "video";
    String DIR_FILE  = "file";
    String DIR_LOG   = "log";

    String RECEIVER_NICKNAME = "receiver_nickname";

    /**
     * 邀请加入组
     */
    String INVITED_TO_GROUP = "_@invited_to_group#_";

    /**
     * 发起群聊
     */
    String CREATE_GROUP_SIGN = "_@create_group#_";

    /**
     * 解散组
     */
    String DIMISS_GROUP = "_@dismiss_group#_";

    /**
     * 被踢出群
     */
    String REMOVE_GROUP_MEMBER = "_@remove_group_member#_";

    /**
     * 加入群聊
     */
    String JOIN_GROUP_SIGN = "_@join_group#_";

    /**
     *  邀请群成员
     */
    String INVITE_GROUP_MEMBER_SIGN = "_@invite_group_member#_";

    /**
     * 退出群聊
     */
    String EXIT_GROUP = "_@exit_group#_";

    /**
     * 转移群
     */
    String TRANSFER_GROUP = "_@transfer_group#_";

    String INVITE_ALL_MEMBER = "_@invite_all_member#_";

     /**
      * Unlike the group markers, this sign is padded with spaces on both sides.
      */
     String RE_EDIT_SIGN = " @重新编辑# ";


    /**
     * 消息类型
     */

    String CUSTOMTYPE_MERGE = "501";  //合并消息
    /**
     * ForwardManager.sendRemoteFileMessage writes this code as the customType of the user data it
     * sends.
     */
    String CUSTOMTYPE_REMOTEFILE = "502";  //远程文件消息
}
