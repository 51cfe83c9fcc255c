/*
 * Base for chat fragments that steps the music stream volume on the volume keys and closes the
 * screen on the back key. onCreate takes the shared AudioManager and caches the music stream's
 * maximum volume. onDestroy drops the manager, so the volume keys are no longer handled after
 * that.
 */
package com.solviza.tim.hxy.ui.chat;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.solviza.tim.common.AudioManagerTools;
import com.solviza.tim.common.utils.LogUtil;
import com.solviza.tim.hxy.base.BaseFragment;

public abstract class BaseChattingFragment extends BaseFragment {

    private AudioManager mAudioManager;
    private int mMusicMaxVolume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAudioManager = AudioManagerTools.getInstance().getAudioManager();
        mMusicMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAudioManager = null;
    }

    /**
     * Returns true when the key was handled; any other key, including back on key up, returns
     * false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isDown = true;
        // Once onDestroy has run, the null check sends the volume keys to the last branch, which
        // returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && mAudioManager != null) {
            // get current music volume
            int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Already at the maximum: the key is consumed and the volume is not changed.
            if (currVolume >= mMusicMaxVolume) {
                LogUtil.d(LogUtil.getLogUtilsTag(com.solviza.tim.ui.BaseFragment.class), "has set the max volume");
                return isDown;
            }
            // The step is a seventh of the maximum, at least 1: a maximum of 15 gives 2, and a
            // maximum of 5 gives 0, raised to 1.
            int raiseVolume = mMusicMaxVolume / 7;
            raiseVolume = (raiseVolume == 0 ? 1 : raiseVolume);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume + raiseVolume,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && mAudioManager != null) {
            // get current music volume
            int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int lowerVolume = mMusicMaxVolume / 7;
            lowerVolume = (lowerVolume == 0 ? 1 : lowerVolume);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume - lowerVolume,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            finish();

        } else {
            isDown = false;
        }

        return isDown;
    }
}
