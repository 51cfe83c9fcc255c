package com.solviza.tim.ui.chatting.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solviza.tim.R;

/** The window over the chat while a voice message records: time, loudness, cancel and too-short tips. */
public class RecordPopupWindow extends PopupWindow {

    private static final int[] AMP = {R.drawable.voice_amp_1, R.drawable.voice_amp_2, R.drawable.voice_amp_3,
            R.drawable.voice_amp_4};

    private final View root;
    private final ImageView ivAmp;
    private final TextView tvTips;
    private final Chronometer chronometer;

    public RecordPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.voice_rcd_hint_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root = getContentView();
        ivAmp = (ImageView) root.findViewById(R.id.voice_rcd_hint_anim);
        tvTips = (TextView) root.findViewById(R.id.voice_rcd_hint_tips);
        chronometer = (Chronometer) root.findViewById(R.id.voice_rcd_chronometer);
    }

    public void starChronometer() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    public void showVoiceRecording() {
        showRcdAnimationTips();
    }

    public void showRcdAnimationTips() {
        root.setBackgroundResource(R.drawable.voice_window_bg_blue);
        ivAmp.setVisibility(View.VISIBLE);
        tvTips.setText(R.string.chatfooter_cancel_rcd);
    }

    public void showcancelTips() {
        root.setBackgroundResource(R.drawable.voice_window_bg_red);
        tvTips.setText(R.string.chatfooter_cancel_rcd_release);
    }

    /** Loudness 0..1 (of the recorder's maximum); -1 ends the recording. */
    public void displayAmplitude(double amplitude) {
        if (amplitude >= 0) {
            ivAmp.setImageResource(AMP[Math.min(AMP.length - 1, (int) (amplitude * AMP.length))]);
        }
    }

    public void showTooShortPopuWindow() {
        chronometer.stop();
        ivAmp.setVisibility(View.GONE);
        tvTips.setText(R.string.chatting_rcd_time_too_short);
    }

    @Override
    public void dismiss() {
        chronometer.stop();
        super.dismiss();
    }
}
