/*
 * Renders outgoing file rows for both plain files and videos. buildChatView creates the container
 * with a FileRowViewHolder, and buildChattingData shortens long names and fills the name, size and
 * icon for FILE messages. It then uses the extension to switch between a video preview with a play
 * button and a plain file card. Click and long-click listeners come from the hosting
 * ChattingActivity's chat adapter, and the shared tag goes to whichever view is active. Send state
 * is applied last through getMsgStateResId.
 */
package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.ui.chat.ChattingActivity;
import com.yuntongxun.ecdemo.hxy.util.FileUtils;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.holder.FileRowViewHolder;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;

/**
 * 文件发出布局
 */
public class FileTxRow extends BaseChattingRow {
    
    public FileTxRow(int type) {
        super(type);
    }
    
    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Only a missing view or holder triggers creation; the holder's row type is not checked
        // here.
        if (convertView == null || convertView.getTag() == null) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_file_to);
            convertView.setTag(new FileRowViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        final FileRowViewHolder holder = (FileRowViewHolder) baseHolder;
        // The tag holds the message, the fixed value 1 and the position, so the shared listeners
        // can find the message behind the tapped view.
        ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 1, position);
        // The context must be a ChattingActivity, or this cast throws.
        View.OnClickListener clickListener = ((ChattingActivity) context).mChattingFragment.getChattingAdapter().getOnClickListener();
        View.OnLongClickListener longClickListener = ((ChattingActivity) context).mChattingFragment.getChattingAdapter().getOnLongClickListener();
        if (detail != null) {
            ECMessage msg = detail;
            // The cast runs before the type check, so every message bound to this row needs a body
            // that is an ECFileMessageBody.
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            String filePath = body.getLocalUrl();
            String fileName = "";
            if (msg.getType() == ECMessage.Type.FILE) {
                fileName = body.getFileName();
                // Example: a 30-character "abcdefghijklmnopqrstuvwxyz.pdf" has the 4-character
                // suffix ".pdf", so it keeps 16 characters and becomes "abcdefghijklmnop...pdf". A
                // suffix of 6 or more characters, or no dot, keeps the first 20 characters plus
                // "...".
                if(fileName.length() > 20){
                    //文件名如果大于二十个字符则中间以.....表示，最好不要超过6个后缀名
                    int index = fileName.lastIndexOf(".");
                    if(index >= 0){
                        String postStr = fileName.substring(index);
                        if(postStr.length() < 6){
                            fileName = fileName.substring(0, 20 - postStr.length())+".." + postStr;
                        }else {
                            fileName = fileName.substring(0, 20)+"...";
                        }
                    }else {
                        fileName = fileName.substring(0, 20)+"...";
                    }
                }
                holder.tvFileName.setText(fileName);
                // Size and icon come from the local path, not from the shortened display name.
                holder.tvFileSize.setText(FileUtils.getFileSize(filePath));
                holder.ivFileIcon.setImageResource(getFileIconByFileExt(filePath));

            } else if (msg.getType() == ECMessage.Type.VIDEO) {
                ECVideoMessageBody fileBody = (ECVideoMessageBody) msg.getBody();
                filePath = fileBody.getLocalUrl();
                // For videos the full local path stands in as the name, used only for the
                // extension check below.
                fileName = filePath;
            }
            // The layout is chosen from the extension of fileName, which for files may be the
            // shortened form. Only "mp4" selects the video layout.
            String mimeType = com.yuntongxun.ecdemo.common.utils.FileUtils.getFileExt(fileName);
            String url;
            if ("mp4".equals(mimeType)) {
                // Video layout: the file card is hidden and its tag and click listener are
                // cleared, so taps on a recycled view cannot reach a stale message.
                holder.rlFileContainer.setVisibility(View.GONE);
                holder.rlFileContainer.setTag(null);
                holder.rlFileContainer.setOnClickListener(null);
                holder.fl.setVisibility(View.VISIBLE);
                holder.ivVideoMp4.setVisibility(View.VISIBLE);
                holder.buPlayVideo.setOnClickListener(clickListener);
                holder.buPlayVideo.setOnLongClickListener(longClickListener);
                holder.buPlayVideo.setTag(holderTag);
                // The thumbnail comes from the first body's local path. When none can be created,
                // the image view is cleared.
                url = body.getLocalUrl();
                Bitmap b = com.yuntongxun.ecdemo.common.utils.FileUtils.createVideoThumbnail(url);
                if (b != null) {
                    holder.ivVideoMp4.setImageBitmap(b);
                } else {
                    holder.ivVideoMp4.setImageDrawable(null);
                }
            } else {
                // File layout is the reverse: the card becomes visible and takes the tag and
                // listeners, and the play button's tag and click listener are cleared.
                holder.rlFileContainer.setVisibility(View.VISIBLE);
                holder.ivVideoMp4.setVisibility(View.GONE);
                holder.fl.setVisibility(View.GONE);
                holder.buPlayVideo.setTag(null);
                holder.buPlayVideo.setOnClickListener(null);
                holder.rlFileContainer.setTag(holderTag);
                holder.rlFileContainer.setOnClickListener(clickListener);
                holder.rlFileContainer.setOnLongClickListener(longClickListener);
            }
            
            // Runs for both layouts and receives the same click listener for the state view.
            getMsgStateResId(position, holder, detail, clickListener);
        }
    }
    
    @Override
    public int getChatViewType() {
        return ChattingRowType.FILE_ROW_TRANSMIT.ordinal();
    }
    
    
    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View targetView, ECMessage detail) {
        return false;
    }
    
}
