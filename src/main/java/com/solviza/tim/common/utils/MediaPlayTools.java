package com.solviza.tim.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/** Plays one voice message at a time and reports its progress (percent) and end. */
public class MediaPlayTools {

    public interface OnVoicePlayCompletionListener {
        void onProgress(int progress);

        void onVoicePlayCompletion();
    }

    private static MediaPlayTools instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private OnVoicePlayCompletionListener listener;

    public static MediaPlayTools getInstance() {
        if (instance == null) {
            instance = new MediaPlayTools();
        }
        return instance;
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the file (on the earpiece when speakerOff, else the speaker). */
    public boolean playVoice(String path, boolean speakerOff) {
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(speakerOff ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            stop();
            return false;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (listener != null) {
                    listener.onVoicePlayCompletion();
                }
            }
        });
        player.start();
        handler.post(progress);
        return true;
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying() && player.getDuration() > 0) {
                if (listener != null) {
                    listener.onProgress(player.getCurrentPosition() * 100 / player.getDuration());
                }
                handler.postDelayed(this, 200);
            }
        }
    };

    public void stop() {
        handler.removeCallbacks(progress);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
