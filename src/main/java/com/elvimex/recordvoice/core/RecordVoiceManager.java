package com.elvimex.recordvoice.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvimex.recordvoice.lib.AudioRecordManager;
import com.elvimex.recordvoice.ui.RecordVoiceActivity;

import java.lang.ref.WeakReference;

/**
 * Entry of the recorder: the screen's style, the result listener and the recording screen.
 */
public class RecordVoiceManager {

    private static final RecordVoiceManager instance = new RecordVoiceManager();

    private String style;
    private RecordVoiceResultListener resultListener;
    private WeakReference<Activity> screen;

    private RecordVoiceManager() {
    }

    public static RecordVoiceManager getInstance() {
        return instance;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public RecordVoiceResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(RecordVoiceResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Opens the recording screen.
     */
    public void startActivity(Context context) {
        Intent intent = new Intent(context, RecordVoiceActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The recording screen tells of itself when it opens.
     */
    public void setRecordVoiceView(Activity activity) {
        screen = new WeakReference<>(activity);
    }

    public void closeRecordVoiceView() {
        Activity activity = screen == null ? null : screen.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Longest recording in seconds; a recording that reaches it finishes by itself.
     */
    public void setMaxVoiceDuration(Context context, int seconds) {
        AudioRecordManager.getInstance(context).setMaxVoiceDuration(seconds);
    }
}
