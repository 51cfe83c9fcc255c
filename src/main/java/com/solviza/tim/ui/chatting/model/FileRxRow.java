/*
 * Renders an incoming file message row. buildChatView builds the received-side file layout and
 * wires the holder's progress callback to the chatting fragment of the ChattingActivity given at
 * construction. buildChattingData takes name, size and icon from the file body, falling back to
 * the local path when name or length is missing. It then sets the progress bar from the progress
 * stored for the message id.
 */
package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.holder.FileRowViewHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

/**
 * 聊天IM文件消息接收处理
 * <p>
 */
public class FileRxRow extends BaseChattingRow {
    /**
     * Kept only so buildChatView can reach the activity's fragment; buildChattingData uses its own
     * context parameter, which hides this field.
     */
    private Context context;

    public FileRxRow(Context _context, int style) {
        super(style);
        this.context = _context;
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater layoutInflater) {
        View v = new ChattingItemContainer(layoutInflater, R.layout.chatting_item_file_from, true);
        FileRowViewHolder holder = new FileRowViewHolder(v);
        holder.chattingRow = this;
        holder.setFileProgressCallback(((ChattingActivity) context).mChattingFragment);
        holder.initBaseHolder(true);
        return holder;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder _holder, ECMessage detail, int position) {
        FileRowViewHolder holder = (FileRowViewHolder) _holder;
        // The holder receives the message before the null check, so a null message is still passed
        // to setMessage.
        holder.setMessage(detail);
        if (detail == null) {
            return;
        }

        ECFileMessageBody fileBody = (ECFileMessageBody) detail.getBody();
        String localUrl = fileBody.getLocalUrl();
        String fileName = fileBody.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            // With no name in the body, the name is derived from the local URL.
            fileName = FileUtils.getFileName(localUrl);
        }
        holder.tvFileName.setText(fileName);
        long fileSize = fileBody.getLength();
        // A length of 0 is treated as unknown and replaced by the size of the local file.
        if (fileSize == 0L) {
            fileSize = FileUtils.getFileLength(localUrl);
        }
        holder.tvFileSize.setText(FileUtils.formatFileSize(fileSize));
        // The icon follows the extension of the final name, including a name derived from the
        // path.
        holder.ivFileIcon.setImageResource(FileUtils.getFileIconByFileExt(fileName));
        // 显示进度
        showReceiveProgress(holder, detail);
    }

    // 接收文件动态进度条
    private void showReceiveProgress(FileRowViewHolder holder, ECMessage detail) {
        // No message status is checked here: a stored value of 40 shows the bar at 40, and 100 or
        // more hides it.
        int progress = IMessageSqlManager.getFileProgress(detail.getMsgId());
        if (progress < 100) {
            holder.pbProgress.setProgress(progress);
            holder.pbProgress.setVisibility(View.VISIBLE);
        } else {
            holder.pbProgress.setVisibility(View.GONE);
        }
    }
}
