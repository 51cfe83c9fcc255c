package com.solviza.tim.ui.chatting.listener;

import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.common.utils.MediaPlayTools;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.ui.merge.MergeMsgDetailFragment;
import com.solviza.tim.hxy.util.IMDownloadUtil;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;
import com.solviza.tim.ui.chatting.ChattingsRowUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;

/**
 * A tap on a row's content: a merged chat record opens its detail screen; a file or video opens when it is on the device, else it downloads; a
 * picture opens in the image viewer; a voice message plays (a second tap stops it; the row shows ▶ while it plays).
 */
public class ChattingListClickListener implements View.OnClickListener {

    private final ChattingActivity mActivity;
    private ChattingListAdapter2 mAdapter;

    public ChattingListClickListener(ChattingActivity activity) {
        mActivity = activity;
    }

    public void setChattingListAdapter2(ChattingListAdapter2 adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            onSingleClick((Integer) v.getTag());
        }
    }

    public void onSingleClick(int position) {
        ECMessage msg = mAdapter == null ? null : mAdapter.getItem(position);
        if (msg == null || !(msg.getBody() instanceof ECFileMessageBody)) {
            return;
        }
        if (ChattingsRowUtils.isMergeMsg(msg.getUserData())) {
            Bundle bundle = new Bundle();
            bundle.putString("msgId", msg.getMsgId());
            bundle.putString("title", ChattingsRowUtils.getMergeTitleFromUserData(msg.getUserData()));
            IntentManager.goFragment(mActivity, MergeMsgDetailFragment.class, bundle);
            return;
        }
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        String local = body.getLocalUrl();
        boolean onDevice = !TextUtils.isEmpty(local) && new File(local).exists();
        switch (msg.getType()) {
            case VOICE:
                int playing = mAdapter.mVoicePosition;
                if (playing == position) {
                    mAdapter.onPause();
                } else if (onDevice) {
                    MediaPlayTools.getInstance().setOnVoicePlayCompletionListener(new VoiceEnd(position));
                    mAdapter.setVoicePosition(MediaPlayTools.getInstance().playVoice(local, false) ? position : -1);
                } else {
                    IMDownloadUtil.downloadFile(msg);
                }
                mAdapter.notifyItemChanged(position);
                if (playing >= 0 && playing != position && playing != mAdapter.mVoicePosition) {
                    mAdapter.notifyItemChanged(playing);
                }
                break;
            case IMAGE:
                IntentManager.goImageGalleryBySingleImage(mActivity,
                        onDevice ? FileProvider.getUriForFile(mActivity, ImManager.getFileProviderAuthority(), new File(local)).toString()
                                : body.getRemoteUrl());
                break;
            default:
                if (onDevice) {
                    try {
                        CCPAppManager.doViewFilePrevieIntent(mActivity, local);
                    } catch (RuntimeException e) {
                        ToastUtil.showMessage("没有可打开该文件的应用");
                    }
                } else {
                    if (msg.getType() == ECMessage.Type.VIDEO && TextUtils.isEmpty(local)) {
                        // A received video is stored without a path: it downloads into the video folder.
                        body.setLocalUrl(new File(FileAccessor.TIM_VIDEO, body.getFileName()).getAbsolutePath());
                    }
                    IMDownloadUtil.downloadFile(msg);
                }
                break;
        }
    }

    /** When a row's voice ends, the row shows as not playing. */
    private class VoiceEnd implements MediaPlayTools.OnVoicePlayCompletionListener {
        private final int position;

        VoiceEnd(int position) {
            this.position = position;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onVoicePlayCompletion() {
            if (mAdapter.mVoicePosition == position) {
                mAdapter.setVoicePosition(-1);
                mAdapter.notifyItemChanged(position);
            }
        }
    }
}
