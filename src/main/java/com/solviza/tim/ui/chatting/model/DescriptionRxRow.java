/*
 * Binds received rich messages whose kind comes from JSON in the user data: txt_msgType picks the
 * view, and the first entry of msg_data holds sticker data. The image type loads from the whole
 * JSON object, big stickers from that first entry, and face types render the text body, while any
 * other type shows the body as plain text. For plain text, the adapter's current search hit gets
 * keyword backgrounds. In group chats, other rows go through getMarkAtName, which colours
 * @mentions when the message is stored as mentioning the whole group.
 */
package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.holder.DescriptionViewHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收的图文混排消息
 */
public class DescriptionRxRow extends BaseChattingRow {

    public DescriptionRxRow(int type) {
        super(type);
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        // Uses the incoming-message layout through the container constructor that takes no row
        // type.
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_from, true);
        DescriptionViewHolder holder = new DescriptionViewHolder(view);
        holder.chattingRow = this;
        holder.initBaseHolder(true);
        return holder;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder baseHolder, ECMessage iMessage, int position) {

        if (iMessage != null) {
            DescriptionViewHolder holder = (DescriptionViewHolder) baseHolder;

            // These defaults stay empty or null when the user data is missing, isn't JSON or lacks
            // a key, so an empty msgType falls through to plain text.
            JSONObject jsonObject = null;
            String msgType = "";
            String msgData = "";
            JSONArray jsonArray = null;

            if (!TextUtils.isEmpty(iMessage.getUserData())) {

                try {
                    jsonObject = new JSONObject(iMessage.getUserData());
                    if (jsonObject.has("txt_msgType")) {
                        msgType = jsonObject.getString("txt_msgType");
                    }
                    if (jsonObject.has("msg_data")) {
                        jsonArray = jsonObject.getJSONArray("msg_data");
                    }
                    // Only the first element of msg_data is used.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        msgData = jsonArray.getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // context must be a ChattingActivity; its adapter supplies the search hit position and
            // keyword.
            ChattingActivity chattingActivity = (ChattingActivity) context;
            ChattingListAdapter2 adapter2 = chattingActivity.mChattingFragment.getChattingAdapter();
            // The body must be an ECTextMessageBody. Its text is shown for face and plain-text
            // types.
            ECTextMessageBody msgBody = (ECTextMessageBody) iMessage.getBody();
            String msgTextString = msgBody.getMessage();
            // The view for the type is chosen before any content is set.
            holder.showMsgView(msgType);
            if (TextUtils.equals(msgType, "dtimagetype")) {
                // The image loader gets the whole JSON object, which is null when the user data
                // was empty or could not be parsed.
                holder.loadDTImage(context, jsonObject);
            }else if(TextUtils.equals(msgType, "bigfacetype")){
                holder.descTextView.showSticker(msgData);
            }else if(TextUtils.equals(msgType, "facetype")){
                holder.descTextView.showText(msgTextString);
            } else {
                // The search hit takes precedence over @-mention colouring for the same row.
                if (adapter2.getSearchIndex() == position) {
                    CharSequence text = getMarkTextByKeyword(msgTextString, adapter2.getSearchKeyword());
                    holder.tvText.setText(text);
                } else {
                        if (ChatUtil.isGroupChat(iMessage.getSessionId())) {
                            //群聊，检测是否有@我的消息
                            CharSequence markAtName = getMarkAtName(msgTextString, iMessage.getSessionId(), iMessage.getMsgId(),
                                iMessage.getForm());
                            holder.tvText.setText(markAtName);

                        } else {
                            holder.tvText.setText(msgTextString);
                        }
                }
            }

        }
    }


    /**
     * 群聊，检测是否有@我的消息，并且变色
     * @param sourceStr
     * @return
     */
    public CharSequence getMarkAtName(String sourceStr, String groupId, String msgId, String form) {
        // A missing group id or no stored mention for msgId returns the source unchanged. When the
        // stored id equals the group id, '@所有人' is coloured only if the sender is owner or
        // manager. '@<current user's group name>' is coloured whenever the current user is a known
        // member. Any other stored id yields a SpannableString with no spans. Example: with stored
        // id equal to the group id and member name 'Ann', 'hi @Ann' gets a span over 3–7.
        CharSequence result = sourceStr;
        if(TextUtils.isEmpty(groupId)){
            return result;
        }
        //先判断有没有@谁，有就返回成员id
        String id = IMessageSqlManager.getAtMembersById(msgId);

        //无@谁，返回
        if (TextUtils.isEmpty(id)) {
            return result;
        }

        SpannableString spannableString = new SpannableString(
            sourceStr);
        //@的是整个群
        if (id.equals(groupId)){
            //有@所有人
            if (ChatUtil.isOwnerOrManager(groupId, form)){
                setSpanString(spannableString, sourceStr, "所有人");
            }

            String userId = CCPAppManager.getUserId();
            ECContacts contact = GroupMemberSqlManager.getGroupContactIgnoreJoined(groupId,
                userId);

            if (contact != null){
                String nickName = contact.getValidName();
                setSpanString(spannableString, sourceStr, nickName);
            }
        }
        result = spannableString;
        return result;
    }

    /**
     * 变色
     * @param spannableString
     * @param sourceStr
     * @param toMatchString
     */
    private void setSpanString(SpannableString spannableString, String sourceStr, String toMatchString){
        // Matches '@' plus the literal name, case-insensitively, and colours each match as
        // foreground with keywordColor, unlike the background used for search. Spans go onto the
        // caller's SpannableString, so both calls in getMarkAtName add to the same text.
        Pattern pattern = Pattern.compile("@" + Pattern.quote(toMatchString), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sourceStr);
        matcher.reset();
        boolean result1 = matcher.find();
        while (result1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan((keywordColor));
            spannableString.setSpan(colorSpan, matcher.start(),
                matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result1 = matcher.find();
        }

    }
}
