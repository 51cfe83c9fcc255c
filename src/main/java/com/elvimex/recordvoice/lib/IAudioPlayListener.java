package com.elvimex.recordvoice.lib;

import android.net.Uri;

/**
 * 播放状态监听，
 * onStart
 * onStop
 * onComplete 播放完成
 */

public interface IAudioPlayListener {

    /**
     * Called when playback begins; onStop is not called for a playback that completed.
     */
    public void onStart(Uri playPath);

    /**
     * 不包含播放完成的停止
     */
    public void onStop(Uri playPath);

    /**
     * 播放完成
     */
    public void onComplete(Uri playPath);
}
