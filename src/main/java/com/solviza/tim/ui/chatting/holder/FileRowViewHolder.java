/*
 * Holder for file message rows that shows icon, name and size and tracks transfer progress.
 * setMessage stores the bound message, and setFileProgressCallback subscribes the holder to
 * ProgressEvent on the RxBus with delivery on the Android main thread. onEvent then updates the
 * bar only for events whose message id matches the stored message.
 */
package com.solviza.tim.ui.chatting.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.bean.ProgressEvent;
import com.solviza.tim.hxy.ui.chat.ChattingFragment;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecsdk.ECMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * file 类型消息
 */
public class FileRowViewHolder extends BaseHolder implements RxBus.Callback<ProgressEvent> {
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

    public ProgressBar pbProgress;

    /**
     * Message currently bound to this row; onEvent ignores every event while it is null.
     */
    private ECMessage mMessage;

    public FileRowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public TextView getReadTv() {
        return null;
    }


    @Override
    public void initBaseHolder(boolean convertView) {
        super.initBaseHolder(convertView);
        ivFileIcon = baseView.findViewById(R.id.iv_file_icon);
        tvFileName = baseView.findViewById(R.id.tv_file_name);
        tvFileSize = baseView.findViewById(R.id.tv_file_size);
        pbProgress = baseView.findViewById(R.id.pb_progress);
    }

    public void setMessage(ECMessage mMessage) {
        this.mMessage = mMessage;
    }

    public void setFileProgressCallback(ChattingFragment activity) {
        // Subscribed under the fragment passed in, with events delivered on the main thread, where
        // view updates are allowed.
        RxBus.getDefault().subscribe(activity, AndroidSchedulers.mainThread(), FileRowViewHolder.this);
    }

    @Override
    public void onEvent(ProgressEvent res) {
        if (mMessage != null) {

            // Matching by id keeps a recycled holder from showing progress meant for another
            // message.
            if (TextUtils.equals(mMessage.getMsgId(), res.getMsgId())) {
                if (res.isComplete()) {
                    pbProgress.setVisibility(View.INVISIBLE);
                } else {
                    // A zero or negative max is skipped, which also avoids dividing by zero.
                    if (res.getMax() > 0) {
                        if (pbProgress.getVisibility() != View.VISIBLE)
                            pbProgress.setVisibility(View.VISIBLE);

                        // Percentage calculation: progress 512 of max 2048 gives 512*100/2048 =
                        // 25.
                        pbProgress.setProgress((int) (res.getProgress() * 100 / res.getMax()));
                    }

                }
            }

        }
    }
}
