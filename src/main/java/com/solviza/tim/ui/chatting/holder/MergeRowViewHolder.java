/*
 * Holder for merged chat-record rows, rendering a title and a short preview of the bundled
 * messages. initMergeRow picks a bubble background by direction, parses the message user data as
 * JSON and reads its "customData" string into MergeMsgUserData. It then builds a preview of at
 * most four lines. On any parse failure it falls back to fixed title and content text.
 */
package com.solviza.tim.ui.chatting.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.bean.MergeMsgUserData;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MergeRowViewHolder extends BaseHolder {
    public LinearLayout llContainer;
    public TextView tvMergeTitle;//合并聊天记录
    public TextView tvMergeContent;//合并展示内容
    /**
     * Returned by getReadTv; initBaseHolder does not look it up.
     */
    public TextView readTv;

    public MergeRowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public TextView getReadTv() {
        return readTv;
    }

    @Override
    public void initBaseHolder(boolean isReceive) {
        super.initBaseHolder(isReceive);
        llContainer = (LinearLayout) baseView.findViewById(R.id.ll_container);
        tvMergeTitle = (TextView) baseView.findViewById(R.id.tv_merge_title);
        tvMergeContent = (TextView) baseView.findViewById(R.id.tv_merge_content);
    }

    /**
     * Works on the holder argument rather than this; a null holder makes the call a no-op.
     */
    public void initMergeRow(MergeRowViewHolder holder, ECMessage msg, int position, ChattingActivity chattingActivity, boolean isReceive) {
        if (holder == null) {
            return;
        }
        if (isReceive) {
            holder.llContainer.setBackgroundResource(R.drawable.item_chat_bg);
        } else {
            holder.llContainer.setBackgroundResource(R.drawable.item_chat_tx_bg);
        }

        String data = msg.getUserData();
        // Null user data, a missing "customData" key or an unparsable payload all throw into the
        // catch below.
        try {

            JSONObject jsonObject = new JSONObject(data);
            String customData = jsonObject.getString("customData");
            MergeMsgUserData mergeMsgUserData = JSON.parseObject(customData, MergeMsgUserData.class);
            holder.tvMergeTitle.setText(mergeMsgUserData.merge_title);
            List<String> desList = mergeMsgUserData.merge_messageDes;
            int maxShow = 3;
            String content = "";
            for (int i = 0; i < desList.size(); i++) {
                // Breaks only once i exceeds 3, so indexes 0 to 3 are shown: a list of six items
                // yields four lines.
                if (i > maxShow) {
                    break;
                }
                String deItem = desList.get(i);
                // A fixed leading prefix is replaced with the current user's name; only the first
                // occurrence is replaced.
                if (deItem.startsWith("文件传输助手")) {
                     deItem =deItem.replaceFirst("文件传输助手",CCPAppManager.getUserName());

                }
                String mather = "\n";
                Pattern pattern = Pattern.compile(mather);
                Matcher matcher = pattern.matcher(deItem);
                // Only the first line of each entry is kept.
                if (matcher.find()) {
                    deItem = deItem.substring(0, deItem.indexOf(mather));
                }

                // Entries over 15 characters are cut to 15 plus "...", so a 20-character line
                // becomes 18 characters.
                if (deItem.length() > 15) {
                    deItem = deItem.substring(0, 15) + "...";
                }

                // No newline is added after the last list item or after index 3, so the preview
                // never ends with an empty line.
                if (i == desList.size() - 1
                        || i == maxShow) {
                    content += deItem;
                } else {
                    content += deItem + "\n";
                }
            }
            holder.tvMergeContent.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
            //异常按旧方式展示
            {
                holder.tvMergeTitle.setText("聊天记录");
                holder.tvMergeContent.setText("聊天记录内容");
            }
        }
    }
}
