package com.solviza.tim.common;

import android.content.Context;
import android.media.AudioManager;

/** The app's one AudioManager (voice play and the chat screen's volume keys). */
public class AudioManagerTools {

    private static AudioManagerTools sInstance;
    private final AudioManager audioManager;

    private AudioManagerTools(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioManagerTools getInstance() {
        if (sInstance == null) {
            sInstance = new AudioManagerTools(CCPAppManager.getContext());
        }
        return sInstance;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }
}
