package com.elvimex.recordvoice.lib;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elvimex.recordvoice.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records voice from the microphone into a file of the save folder. Called on the main thread; each
 * call is a message that the current state (idle, recording, will-cancel) handles, and the listener
 * hears of each step. stopRecord reports onFinish before it returns; a recording that was marked
 * for cancel, or is shorter than a second, is deleted instead. A recording that reaches the longest duration finishes by itself,
 * after a countdown of its last seconds.
 */
public class AudioRecordManager {

    static final int MSG_START = 1;
    static final int MSG_STOP = 2;
    static final int MSG_WILL_CANCEL = 3;
    static final int MSG_CONTINUE = 4;
    static final int MSG_DESTROY = 5;
    static final int MSG_TICK = 6;

    /** Seconds before the longest duration from which the countdown shows. */
    private static final int COUNT_DOWN_SECONDS = 10;
    private static final int TICK_MILLIS = 200;

    private static AudioRecordManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            send(MSG_TICK);
        }
    };
    private final IAudioState idleState = new IdleState();
    private final IAudioState recordState = new RecordState();
    private final IAudioState cancelState = new CancelState();
    private IAudioState currentState = idleState;

    private IAudioRecordListener listener;
    private String audioSavePath;
    private int maxDuration = 60;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setAudioSavePath(String path) {
        audioSavePath = path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    public void setMaxVoiceDuration(int seconds) {
        maxDuration = seconds;
    }

    public void startRecord() {
        send(MSG_START);
    }

    public void stopRecord() {
        send(MSG_STOP);
    }

    public void willCancelRecord() {
        send(MSG_WILL_CANCEL);
    }

    public void continueRecord() {
        send(MSG_CONTINUE);
    }

    public void destroyRecord() {
        send(MSG_DESTROY);
    }

    private void send(int what) {
        AudioStateMessage message = AudioStateMessage.obtain();
        message.what = what;
        currentState.handleMessage(message);
    }

    private void setState(IAudioState state) {
        currentState = state;
        state.enter();
    }

    private void beginRecord() {
        releaseRecorder();
        audioFile = new File(audioSavePath, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.log("start failed: " + e);
            releaseRecorder();
            listener.onFinish(null, 0);
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        listener.initTipView();
        listener.onStartRecord();
        setState(recordState);
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /** Stops the recorder; false when it recorded nothing usable. */
    private boolean endRecord() {
        handler.removeCallbacks(tick);
        setState(idleState);
        listener.destroyTipView();
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            LogUtil.log("stop failed: " + e);
            return false;
        }
    }

    /** A take shorter than a second is too short: the tip shows, the file goes, nothing is reported. */
    private void finishRecord() {
        int duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (duration < 1) {
            discardRecord();
            listener.setAudioShortTipView();
            return;
        }
        boolean recorded = endRecord();
        listener.onFinish(recorded ? Uri.fromFile(audioFile) : null, duration);
    }

    private void discardRecord() {
        endRecord();
        audioFile.delete();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** Reports the level and, near the longest duration, the seconds left; at it, stops. */
    private void onTick(boolean showCountDown) {
        int amplitude = recorder.getMaxAmplitude();
        listener.onAudioDBChanged(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
        int left = maxDuration - (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (left <= 0) {
            send(MSG_STOP);
            return;
        }
        if (showCountDown && left <= COUNT_DOWN_SECONDS) {
            listener.setTimeoutTipView(left);
        }
        handler.postDelayed(tick, TICK_MILLIS);
    }

    private class IdleState extends IAudioState {
        @Override
        void handleMessage(AudioStateMessage message) {
            if (message.what == MSG_START) {
                beginRecord();
            } else if (message.what == MSG_DESTROY) {
                releaseRecorder();
            }
        }
    }

    private class RecordState extends IAudioState {
        @Override
        void enter() {
            listener.setRecordingTipView();
        }

        @Override
        void handleMessage(AudioStateMessage message) {
            switch (message.what) {
                case MSG_STOP:
                    finishRecord();
                    break;
                case MSG_WILL_CANCEL:
                    setState(cancelState);
                    break;
                case MSG_DESTROY:
                    discardRecord();
                    releaseRecorder();
                    break;
                case MSG_TICK:
                    onTick(true);
                    break;
            }
        }
    }

    private class CancelState extends IAudioState {
        @Override
        void enter() {
            listener.setCancelTipView();
        }

        @Override
        void handleMessage(AudioStateMessage message) {
            switch (message.what) {
                case MSG_CONTINUE:
                    setState(recordState);
                    break;
                case MSG_STOP:
                    discardRecord();
                    break;
                case MSG_DESTROY:
                    discardRecord();
                    releaseRecorder();
                    break;
                case MSG_TICK:
                    onTick(false);
                    break;
            }
        }
    }
}
