/*
 * Renders an outgoing file message row. buildChatView builds the sent-side file layout and wires
 * the holder's progress callback to the chatting fragment of the ChattingActivity given at
 * construction. buildChattingData fills name, size and icon from the file body, using the local
 * path when name or length is missing. It then shows progress and applies the message state.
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
 * 聊天IM文件消息发送处理
 * <p>
 */
public class FileTxRow extends BaseChattingRow {
    /**
     * Used only in buildChatView to reach the activity's fragment; the context parameter of
     * buildChattingData hides it.
     */
    private Context context;

    public FileTxRow(Context _context, int style) {
        super(style);
        this.context = _context;
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater layoutInflater) {
        View v = new ChattingItemContainer(layoutInflater, R.layout.chatting_item_file_to);
        FileRowViewHolder mHolder = new FileRowViewHolder(v);
        mHolder.chattingRow = this;
        mHolder.setFileProgressCallback(((ChattingActivity) context).mChattingFragment);
        mHolder.initBaseHolder(false);
        return mHolder;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder _holder, ECMessage detail, int position) {
        FileRowViewHolder holder = (FileRowViewHolder) _holder;
        // setMessage runs before the null check, so the holder is also handed a null message.
        holder.setMessage(detail);
        if (detail == null) {
            return;
        }

        ECFileMessageBody fileBody = (ECFileMessageBody) detail.getBody();
        String localPath = fileBody.getLocalUrl();
        String fileName = fileBody.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileUtils.getFileName(localPath);
        }
        holder.tvFileName.setText(fileName);
        long fileSize = fileBody.getLength();
        // A zero length in the body is replaced by the size of the file at the local path.
        if (fileSize == 0L) {
            fileSize = FileUtils.getFileLength(localPath);
        }
        holder.tvFileSize.setText(FileUtils.formatFileSize(fileSize));
        holder.ivFileIcon.setImageResource(FileUtils.getFileIconByFileExt(fileName));
        // 显示进度
        showSendProgress(holder, detail);
        // Called after the progress update for every non-null message.
        getMsgStateResId(position, holder, detail);
    }

    // 文件发送动态进度条
    private void showSendProgress(FileRowViewHolder holder, ECMessage detail) {
        // Visibility depends only on the status: a SENDING message shows the stored progress even
        // at 100, and any other status hides the bar even if the stored value is below 100.
        if (detail.getMsgStatus() == ECMessage.MessageStatus.SENDING) {
            holder.pbProgress.setProgress(IMessageSqlManager.getFileProgress(detail.getMsgId()));
            holder.pbProgress.setVisibility(View.VISIBLE);
        } else {
            holder.pbProgress.setVisibility(View.GONE);
        }
    }
}
