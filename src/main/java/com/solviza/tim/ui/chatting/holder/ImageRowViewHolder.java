/*
 * Holder for image message rows with a circular progress view. setMessage records the bound
 * message, and setImageProgressCallback subscribes the holder to ProgressEvent on the RxBus under
 * the given fragment. onEvent shows and updates the progress only for events matching the bound
 * message id, and hides it once an event reports completion.
 */
package com.solviza.tim.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.bean.ProgressEvent;
import com.solviza.tim.hxy.ui.chat.ChattingFragment;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.CircleProgressBar;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 图片
 */
public class ImageRowViewHolder extends BaseHolder implements RxBus.Callback<ProgressEvent> {

    /**
     * 大图
     */
    public ImageView ivChattingImage;

    public CircleProgressBar viewProgress;

    public ImageView chattingContentIv;

    /**
     * Null until setMessage is called; onEvent does nothing before then.
     */
    private ECMessage mMessage;


    public ImageRowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public TextView getReadTv() {
        return null;
    }


    @Override
    public void initBaseHolder(boolean isReceive) {
        super.initBaseHolder(isReceive);
        ivChattingImage = baseView.findViewById(R.id.iv_chatting_image);
        viewProgress = baseView.findViewById(R.id.view_progress);

    }

    public void setMessage(ECMessage mMessage) {
        this.mMessage = mMessage;
    }

    public void setImageProgressCallback(ChattingFragment chattingFragment) {
        // Unlike the file holders, no scheduler is passed here.
        RxBus.getDefault().subscribe(chattingFragment, ImageRowViewHolder.this);
    }

    @Override
    public void onEvent(ProgressEvent res) {
        if (mMessage != null) {
            String msgId = mMessage.getMsgId();
            if (msgId.equals(res.getMsgId())) {
                if (res.isComplete()) {
                    viewProgress.setVisibility(View.INVISIBLE);
                } else {
                    viewProgress.setVisibility(View.VISIBLE);
                    // Progress is scaled to a percentage: 30 of 120 gives 30*100/120 = 25.
                    viewProgress.setProgress(res.getProgress() * 100 / res.getMax());
                }
            }
        }
    }
}
