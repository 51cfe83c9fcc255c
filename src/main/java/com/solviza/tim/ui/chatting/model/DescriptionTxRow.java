/*
 * Renders an outgoing text-style message row. buildChatView wraps the sent-side layout in a
 * DescriptionViewHolder that points back to this row, and buildChattingData fills that holder for
 * one message. The message's user data is read as JSON to get a subtype and the first msg_data
 * entry. The subtype then chooses among an image loaded from that JSON, a sticker by code, face
 * text, or plain text, and the adapter's current search row gets keyword-marked text.
 */
package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.holder.DescriptionViewHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字，图文混合，超级表情消息发送处理
 */
public class DescriptionTxRow extends BaseChattingRow {

    public DescriptionTxRow(int style) {
        super(style);
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater layoutInflater) {
        View v = new ChattingItemContainer(layoutInflater, R.layout.chatting_item_to);
        DescriptionViewHolder holder = new DescriptionViewHolder(v);
        holder.chattingRow = this;
        holder.initBaseHolder(false);
        return holder;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder _holder, ECMessage detail, int position) {
        DescriptionViewHolder holder = (DescriptionViewHolder) _holder;
        // A null message returns before the holder is touched.
        if (detail == null) {
            return;
        }
        JSONObject jsonObject = null;
        String msgType = "";
        JSONArray jsonArray = null;
        String msgCode = "";

        // Null or empty user data skips parsing, so msgType and msgCode stay "" and the row falls
        // to the plain-text branches.
        if (!TextUtils.isEmpty(detail.getUserData())) {
            try {
                jsonObject = new JSONObject(detail.getUserData());
                if (jsonObject.has("txt_msgType")) {
                    msgType = jsonObject.getString("txt_msgType");
                }
                if (jsonObject.has("msg_data")) {
                    jsonArray = jsonObject.getJSONArray("msg_data");
                    // Only the first msg_data element is kept; for
                    // {"txt_msgType":"bigfacetype","msg_data":["x1"]} msgCode becomes "x1" and the
                    // sticker branch shows it, while an empty array leaves msgCode "".
                    if (jsonArray != null && jsonArray.length() > 0) {
                        msgCode = jsonArray.getString(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The context must be a ChattingActivity; any other context fails this cast.
        ChattingListAdapter2 adapter2 = ((ChattingActivity) context).mChattingFragment.getChattingAdapter();
        // The body is assumed to be a text body for every subtype, including image and sticker
        // messages.
        ECTextMessageBody textBody = (ECTextMessageBody) detail.getBody();
        String msgTextString = textBody.getMessage();
        // showMsgView runs with the subtype before any content is set, even when msgType is "".
        holder.showMsgView(msgType);
        if (TextUtils.equals(msgType, "dtimagetype")) {
            holder.loadDTImage(context, jsonObject);
        } else if (TextUtils.equals(msgType, "bigfacetype")) {
            holder.descTextView.showSticker(msgCode);
        } else if (TextUtils.equals(msgType, "facetype")) {
            holder.descTextView.showText(msgTextString);
        } else if (adapter2.getSearchIndex() == position) {
            holder.tvText.setText(getMarkTextByKeyword(msgTextString, adapter2.getSearchKeyword()));
        } else {
            holder.tvText.setText(msgTextString);
        }
        // Runs for every non-null message, whichever content branch was taken.
        getMsgStateResId(position, holder, detail);
    }


}
