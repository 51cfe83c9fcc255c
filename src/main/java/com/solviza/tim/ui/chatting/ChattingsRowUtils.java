/*
 * Classifies chat messages for the list and reads custom JSON carried in a message's user data.
 * getChattingMessageType maps the SDK message type to a numeric code, also using the user data
 * prefix or JSON for text and file messages; the adapter combines that code with direction into a
 * view type key. The is...Msg helpers parse user data with org.json and test one field, treating
 * unparsable JSON as false. getMergeTitleFromUserData reads a nested payload with fastjson.
 * getMessageRowType is a simpler mapping from type and direction straight to ChattingRowType ids.
 */
package com.solviza.tim.ui.chatting;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.ValnezoStore;
import com.solviza.tim.hxy.bean.MergeMsgUserData;
import com.solviza.tim.hxy.util.ScreenUtils;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.ui.chatting.model.ChattingRowType;
import com.solviza.tim.ui.chatting.redpacketutils.CheckRedPacketMessageUtil;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingsRowUtils {
    /**
     * 获取聊天的消息类型
     *
     * @param message
     * @param userData
     * @return
     */
    public static int getChattingMessageType(ECMessage message, String userData) {
        // Default code for any type not matched below, including text that has neither a known
        // user data prefix nor red-packet content.
        int msgType = 2000;
        ECMessage.Type eType = message.getType();
        if (eType == ECMessage.Type.TXT) {
            // Text with user data is classed by prefix first: yuntongxun009 gives 110 and
            // tim_notice gives 9000, otherwise ChatUtil may mark it 1026. Any other user data
            // keeps 2000.
            if (!TextUtils.isEmpty(userData)) {
                if (userData.startsWith("yuntongxun009")) {
                    msgType = 110;
                } else if (userData.startsWith("tim_notice")) {
                    msgType = 9000;
                } else if (ChatUtil.isRemoteMsg(userData)) {//云会议服务号消息
                    msgType = 1026;
                }
            } else {
                // Red-packet checks run only for text without user data; a red packet gives 7000
                // and an acknowledgement gives 8000.
                ECMessage redPacketMsg = CheckRedPacketMessageUtil.isRedPacketMessage(message);
                if (redPacketMsg != null) {
                    // 红包消息
                    msgType = 7000;
                } else {
                    ECMessage redPacketAckMsg = CheckRedPacketMessageUtil.isRedPacketAckMessage(message);
                    if (redPacketAckMsg != null) {
                        // 红包领取回执消息
                        msgType = 8000;
                    }
                }

            }

        } else if (eType == ECMessage.Type.VOICE) {
            msgType = 60;
        } else if (eType == ECMessage.Type.FILE) {
            // File messages split on the merge marker in their user data: 1025 for merged, 1024
            // otherwise.
            if (isMergeMsg(userData)) {
                msgType = 1025;
            } else {
                msgType = 1024;
            }
        } else if (eType == ECMessage.Type.IMAGE) {
            msgType = 200;
        } else if (eType == ECMessage.Type.VIDEO) {
            msgType = 1027;
        } else if (eType == ECMessage.Type.LOCATION) {
            msgType = 2200;
        } else if (eType == ECMessage.Type.CALL) {
            msgType = 2400;
        } else if (eType == ECMessage.Type.RICH_TEXT) {
            msgType = 2600;
        }

        return msgType;
    }

    /**
     * 判断是否是合并类型的消息
     *
     * @return
     */
    public static boolean isMergeMsg(String userData) {
        // True only when the user data parses as a JSON object whose customType string is 501. The
        // contains check skips parsing when the key is absent, and a parse error or missing key
        // yields false.
        boolean ret = false;
        if (!TextUtils.isEmpty(userData)) {
            if (userData.contains("customType")) {
                String customData = userData;
                try {
                    JSONObject jsonObject = new JSONObject(customData);
                    String type = jsonObject.getString("customType");
                    if (TextUtils.equals("501", type)) {
                        ret = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 判断是否为云会议服务号消息
     *
     * @return
     */
    public static boolean isRemoteFileMsg(String userData) {
        // Same test as isMergeMsg but for customType 502.
        boolean ret = false;
        if (!TextUtils.isEmpty(userData)) {
            if (userData.contains("customType")) {
                String customData = userData;
                try {
                    JSONObject jsonObject = new JSONObject(customData);
                    String type = jsonObject.getString("customType");
                    if (TextUtils.equals("502", type)) {
                        ret = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static boolean isBQMMMsg(String userData) {
        // True when txt_msgType is bigfacetype, facetype or dtimagetype; parsing is tried only
        // when both txt_msgType and msg_data appear in the text.
        boolean ret = false;
        if (userData != null) {
            if (userData.contains("txt_msgType") && userData.contains("msg_data")) {
                try {
                    JSONObject jsonObject = new JSONObject(userData);
                    String type = jsonObject.getString("txt_msgType");
                    if (type.equals("bigfacetype") || type.equals("facetype") || type.equals("dtimagetype")) {
                        ret = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static String getMergeTitleFromUserData(String userData) {
        // Returns merge_title from the JSON in the customData field. It returns an empty string
        // when the user data lacks customType or the outer JSON fails to parse.
        String ret = "";
        if (!TextUtils.isEmpty(userData)) {
            if (userData.contains("customType")) {
                String customData = userData;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(customData);
                    String content = jsonObject.getString("customData");
                    MergeMsgUserData info = JSON.parseObject(content, MergeMsgUserData.class);
                    ret = info.merge_title;
                    return ret;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static void loadDTImage(Context context, DTImageView dtImageView, JSONObject jsonObject) {
        // Reads id and image from the JSON and loads the picture as a 100 dp square converted to
        // pixels; a missing field skips loading.
        try {
            String id = jsonObject.getString("id");
            String image = jsonObject.getString("image");
            ValnezoStore.loadImageInto(dtImageView, image, id, ScreenUtils.dp2px(context, 100), ScreenUtils.dp2px(context, 100));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static Integer getMessageRowType(ECMessage iMessage) {
        // Text, voice, file or video, image and location map to received or sent row ids by
        // direction, and video shares the file rows. Any other type returns -1, and any direction
        // other than RECEIVE counts as sent.
        ECMessage.Type mType = iMessage.getType();
        ECMessage.Direction direction = iMessage.getDirection();
        if (mType == ECMessage.Type.TXT) {
            return direction == ECMessage.Direction.RECEIVE ?
                    ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId() : ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
        } else if (mType == ECMessage.Type.VOICE) {
            return direction == ECMessage.Direction.RECEIVE ?
                    ChattingRowType.VOICE_ROW_RECEIVED.getId() : ChattingRowType.VOICE_ROW_TRANSMIT.getId();
        } else if (mType == ECMessage.Type.FILE || mType == ECMessage.Type.VIDEO) {
            return direction == ECMessage.Direction.RECEIVE ?
                    ChattingRowType.FILE_ROW_RECEIVED.getId() : ChattingRowType.FILE_ROW_TRANSMIT.getId();
        } else if (mType == ECMessage.Type.IMAGE) {
            return direction == ECMessage.Direction.RECEIVE ?
                    ChattingRowType.IMAGE_ROW_RECEIVED.getId() : ChattingRowType.IMAGE_ROW_TRANSMIT.getId();
        } else if (mType == ECMessage.Type.LOCATION) {
            return direction == ECMessage.Direction.RECEIVE ?
                    ChattingRowType.LOCATION_ROW_RECEIVED.getId() : ChattingRowType.LOCATION_ROW_TRANSMIT.getId();
        }
        return -1;
    }
}
