/*
 * Forwards one local image file, set by setImagePath, as an image message to each chosen
 * conversation, previewing it with a fixed image label.
 */
package com.solviza.tim.hxy.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.solviza.tim.ui.chatting.model.Conversation;
import com.solviza.tim.ui.chatting.model.ImgInfo;

import java.io.File;
import java.util.List;

public class ForwardQRDialog extends ForwardDialog {

    private String imagePath;

    public ForwardQRDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        super.initData();
        tvForwardContent.setText("[图片]");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send:
                long ret = doForwardQRImage(conversations, imagePath);
                if (onSendListener != null)
                    onSendListener.onSend(ret > 0);
                dismiss();
                break;
        }
    }

    /**
     * Adds up the result for each conversation, so onClick reports success when the total is
     * positive; two sends returning 7 and 9 give 16.
     */
    private long doForwardQRImage(List<Conversation> conversations, String qrImagePath) {
        long msgId = 0;
        for (Conversation conversation : conversations) {
            msgId += doForwardQRImage(conversation, qrImagePath);
        }
        return msgId;
    }

    /**
     * 执行转发操作
     *
     * @param conversation 目标会话
     */
    public long doForwardQRImage(Conversation conversation, String localPath) {
        File file = FileUtils.getFileByPath(localPath);
        // A missing path or file returns -1 without sending anything.
        if (file == null || !file.exists()) {
            return -1;
        }

        ImgInfo imgInfo = new ImgInfo();
        // Both image paths hold only the file name, not its directory; the length is read from the
        // full path.
        imgInfo.setBigImgPath(file.getName());
        imgInfo.setThumbImgPath(file.getName());
        imgInfo.setCreatetime(DateUtil.getCurrentTime());
        imgInfo.setTotalLen(FileUtils.getFileLength(localPath));

        // The conversation's session id is the send target, and the send's return value becomes
        // this method's result.
        return IMChattingHelper.sendImageMessage(conversation.getSessionId(), imgInfo, true);
    }

    public void setImagePath(@NonNull String imagePath) {
        this.imagePath = imagePath;
    }
}
