/*
 * Holder for remote-file message rows that show either a file card or an image/video thumbnail.
 * buildRemoteFileData reads the merge payload from the message user data and uses its merge_type
 * to toggle the file container or thumbnail frame, then fills in name, size, icon or thumbnail.
 * setMessage and setFileProgressCallback work as in FileRowViewHolder: the holder subscribes to
 * ProgressEvent on the RxBus on the main thread. onEvent updates the linear bar only for the bound
 * message, and only when its payload type is 6 or 7. loadImageWithProgress pairs a per-URL
 * progress listener with a Glide target that drives the circular progress view.
 */
package com.solviza.tim.ui.chatting.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.GlideImageLoader;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.bean.ProgressEvent;
import com.solviza.tim.hxy.glide.progress.ProgressInterceptor;
import com.solviza.tim.hxy.glide.progress.ProgressListener;
import com.solviza.tim.hxy.ui.chat.ChattingFragment;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.CircleProgressBar;
import com.solviza.tim.hxy.view.image.NiceImageView;
import com.solviza.tim.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RemoteFileRowViewHolder extends BaseHolder implements RxBus.Callback<ProgressEvent> {
    public LinearLayout rlFileContainer;
    /**
     * 文件图标
     */
    public ImageView ivFileIcon;
    /**
     * 文件名称
     */
    public TextView tvFileName;
    /**
     * 文件大小
     */
    public TextView tvFileSize;

    /**
     * 视频
     */
    public NiceImageView ivVideoMp4;//聊天图片
    public TextView tvDuration;//视频时间
    public RelativeLayout fl;//图片布局
    public ImageView buPlayVideo;//播放按钮

    public ProgressBar pbProgress;

    public TextView contentTv;//回复文本

    /**
     * Bound message; null until setMessage is called, and onEvent ignores events while it is null.
     */
    private ECMessage mMessage;
    /**
     * Circular progress used by loadImageWithProgress; pbProgress is the linear bar used for file
     * transfers.
     */
    public CircleProgressBar viewProgress;

    public RemoteFileRowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public TextView getReadTv() {
        return null;
    }

    @Override
    public void initBaseHolder(boolean isReceive) {
        // The base lookup must run first. This layout holds both the file card and the video
        // frame, so all views are found up front and buildRemoteFileData only toggles their
        // visibility.
        super.initBaseHolder(isReceive);
        rlFileContainer = (LinearLayout) baseView.findViewById(R.id.rl_file_container);
        ivFileIcon = baseView.findViewById(R.id.iv_file_icon);
        tvFileName = baseView.findViewById(R.id.tv_file_name);
        tvFileSize = baseView.findViewById(R.id.tv_file_size);

        ivVideoMp4 = (NiceImageView) baseView.findViewById(R.id.iv_file_mp4);//聊天图片
        fl = (RelativeLayout) baseView.findViewById(R.id.fl_chatting_video);//图片布局
        buPlayVideo = (ImageView) baseView.findViewById(R.id.btn_play_video);//播放按钮
        pbProgress = baseView.findViewById(R.id.pb_progress);
        viewProgress = baseView.findViewById(R.id.view_progress);
        tvDuration = (TextView) baseView.findViewById(R.id.tv_duration);
    }



    public void setMessage(ECMessage mMessage) {
        this.mMessage = mMessage;
    }

    public void setFileProgressCallback(ChattingFragment activity) {
        // The subscription is tied to the given fragment and delivers on the main thread, so
        // onEvent may touch views.
        RxBus.getDefault().subscribe(activity, AndroidSchedulers.mainThread(), RemoteFileRowViewHolder.this);
    }

    @Override
    public void onEvent(ProgressEvent res) {
        if (mMessage != null) {

            if (TextUtils.equals(mMessage.getMsgId(), res.getMsgId())) {
                // The type is read from the user data again on each event, so only rows with
                // payload type 6 or 7 move the bar.
                int msgSourceType = ChatUtil.getTypeIntFromRemoteFileMsg(mMessage.getUserData());
                if (msgSourceType == 7 ||
                        msgSourceType == 6) {
                    if (res.isComplete()) {
                        pbProgress.setVisibility(View.INVISIBLE);
                    } else {
                        // Events without a positive max are dropped, which also avoids a zero
                        // divisor.
                        if (res.getMax() > 0) {
                            if (pbProgress.getVisibility() != View.VISIBLE)
                                pbProgress.setVisibility(View.VISIBLE);

                            // Integer percentage: 3 of 4 gives 300/4 = 75.
                            pbProgress.setProgress((int) (res.getProgress() * 100 / res.getMax()));
                        }

                    }
                }
            }

        }
    }


    /**
     * Fills the given holder rather than this. Messages that ChatUtil does not treat as remote, or
     * whose payload does not yield a MergeMessage, leave the views untouched.
     */
    public void buildRemoteFileData(Context ctx, ECMessage mMsg, RemoteFileRowViewHolder holder) {
        if (ChatUtil.isRemoteMsg(mMsg)) {
            MergeMessage temp = ChatUtil.getRemoteMsgCustomData(mMsg.getUserData());
            if (temp != null) {
                int type = temp.merge_type;
                String url = temp.merge_url;
                String thumbUrl = temp.merge_linkThumUrl;
                // Without a thumbnail URL, the file URL plus "_thum" is used, so ".../a.jpg"
                // becomes ".../a.jpg_thum".
                if(TextUtils.isEmpty(thumbUrl)){
                    thumbUrl = url+"_thum";
                }
                String fileName = temp.merge_title;
                // Types 6 and 7 show the file card. Types 4 and 3 show the thumbnail frame, with
                // the play button only for 3. Other types fall back to the file card with the
                // image hidden.
                if (type == 6 || type == 7) {
                    holder.fl.setVisibility(View.GONE);
                    holder.rlFileContainer.setVisibility(View.VISIBLE);
                    holder.tvFileName.setText(fileName);
                    String localPath = IMessageSqlManager.getLocalPath(mMsg.getMsgId());
                    // If a local path is stored, the size is read from that file; otherwise the
                    // size carried in the payload is formatted.
                    if (TextUtils.isEmpty(localPath)) {
                        holder.tvFileSize.setText(com.solviza.tim.hxy.util.FileUtils.formatFileSize(temp.merge_fileSize));
                    } else {
                        holder.tvFileSize.setText(com.solviza.tim.hxy.util.FileUtils.getFileSize(localPath));
                    }
                    // The icon is chosen from the extension of the remote URL, not of the local
                    // file.
                    holder.ivFileIcon.setImageResource(com.solviza.tim.common.utils.FileUtils.getFileIconByFileExt(url));
                } else if (type == 4) {
                    holder.rlFileContainer.setVisibility(View.GONE);
                    holder.fl.setVisibility(View.VISIBLE);
                    holder.ivVideoMp4.setVisibility(View.VISIBLE);
                    holder.buPlayVideo.setVisibility(View.GONE);
                    holder.tvDuration.setVisibility(View.GONE);
                    GlideImageLoader.getInstance().displayImage(ctx, thumbUrl, holder.ivVideoMp4);
                } else if (type == 3) {
                    holder.rlFileContainer.setVisibility(View.GONE);
                    holder.fl.setVisibility(View.VISIBLE);
                    holder.ivVideoMp4.setVisibility(View.VISIBLE);
                    holder.buPlayVideo.setVisibility(View.VISIBLE);
                    holder.tvDuration.setVisibility(View.GONE);
                    GlideImageLoader.getInstance().displayImage(ctx, thumbUrl, holder.ivVideoMp4);
                } else {
                    //进行其他消息处理
                    LogUtils.log("其他消息");
                    holder.rlFileContainer.setVisibility(View.VISIBLE);
                    holder.ivVideoMp4.setVisibility(View.GONE);
                    holder.fl.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadImageWithProgress(Context context, ImageView iv, String merge_linkThumUrl) {
        // The listener is keyed by URL so the interceptor can report progress for this download;
        // onResourceReady removes it.
        ProgressInterceptor.addListener(merge_linkThumUrl, new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                Log.d("hxy", "process:"+progress);
                viewProgress.setProgress(progress);
            }
        });
        GlideImageLoader.getInstance().displayImage(context, merge_linkThumUrl, new DrawableImageViewTarget(iv) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // The circular view is shown when loading starts and hidden when it fails or
                // succeeds.
                viewProgress.setVisibility(View.VISIBLE);
                Log.d("hxy", "onLoadStarted:");
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                viewProgress.setVisibility(View.GONE);
                Log.d("hxy", "onLoadFailed:");
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource,transition);
                viewProgress.setVisibility(View.GONE);
                Log.d("hxy", "onResourceReady:");
                // Removing the listener stops later loads of the same URL from updating this view.
                ProgressInterceptor.removeListener(merge_linkThumUrl);
            }

        });
    }


}
