/*
 * Chooses between a press-and-hold layout and a simple layout from the style held by
 * RecordVoiceManager. It then wires the contained recording view so that finishing a take closes
 * the host activity.
 */
package com.elvimex.recordvoice.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvimex.recordvoice.R;
import com.elvimex.recordvoice.core.FinishListener;
import com.elvimex.recordvoice.core.RecordVoiceManager;
import com.elvimex.recordvoice.view.BaseRecordVoiceView;
import com.elvimex.recordvoice.view.TouchRecordVoiceView;

public class RecordVoiceFragment extends BaseRecordVoiceFragment {

    private BaseRecordVoiceView recordVoiceView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        // 样式 "2" 为按住录音
        if (TextUtils.equals(RecordVoiceManager.getInstance().getStyle(), "2")) {
            view = inflater.inflate(R.layout.fragment_record_voice_touch, null);
        } else {
            view = inflater.inflate(R.layout.fragment_record_voice_simple, null);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        recordVoiceView = (BaseRecordVoiceView) view.findViewById(R.id.record_voice_view);
        recordVoiceView.setFinishListener(new FinishListener() {
            @Override
            public void finish() {
                // getActivity is null once the fragment is detached, so a late finish is dropped.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Uses the same style test as onCreateView, so the cast happens only when the touch layout
        // was inflated.
        if (TextUtils.equals(RecordVoiceManager.getInstance().getStyle(), "2")) {
            ((TouchRecordVoiceView) recordVoiceView).setTouchListener();
        }
    }
}
