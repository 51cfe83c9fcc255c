package com.elvimex.recordvoice.lib;

import android.net.Uri;

/**
 * 录音状态监听，
 * initTipView 准备界面的view
 * setTimeoutTipView 设置timeout时的响应view
 * setCancelTipView 设置cancel时响应的view
 * onStartRecord 开始录制
 * onFinish 录制完成
 * destroyTipView 取消录制
 * onAudioDBChanged 录制中的幅度
 */

public interface IAudioRecordListener {

    public void initTipView();

    /**
     * The view listener shows counter as the countdown text.
     */
    public void setTimeoutTipView(int counter);

    void setRecordingTipView();

    public void setAudioShortTipView();

    public void setCancelTipView();

    public void destroyTipView();

    public void onStartRecord();

    /**
     * Listeners in this library treat a null audioPath as a failed recording.
     */
    public void onFinish(Uri audioPath, int duration);

    public void onAudioDBChanged(int db);
}
