/*
 * Button-driven recorder: Start swaps to Finish and Cancel and begins a take, and Finish stops and
 * destroys the recorder and closes through finishListener. Cancel marks the take for cancel,
 * stops, resets the amplitude icon and destroys, leaving the view open. The finish text closes
 * without touching the recorder.
 */
package com.elvimex.recordvoice.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvimex.recordvoice.R;

public class SimpleRecordVoiceView extends BaseRecordVoiceView implements View.OnClickListener {
    private Button btStart;
    private Button btFinish;
    private Button btCancle;
    private TextView tvFinish;

    public SimpleRecordVoiceView(@NonNull Context context) {
        super(context);
    }

    public SimpleRecordVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRecordVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_voice_record_simple;
    }

    @Override
    public void initView(View rootView) {
        btStart = (Button) rootView.findViewById(R.id.bt_start);
        btFinish = (Button) rootView.findViewById(R.id.bt_finish);
        btCancle = (Button) rootView.findViewById(R.id.bt_cancle);
        tvFinish = (TextView) rootView.findViewById(R.id.tv_finish);
        chronometerRecord = (Chronometer) rootView.findViewById(R.id.chronometer);
        tvCountDown = (TextView) rootView.findViewById(R.id.tv_count_down);
        btStart.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        btCancle.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        // Starts in the idle state, with only Start shown.
        showRecordButton(true);

        // The layout was inflated into this view, so its own findViewById reaches the icon.
        ivAnim = (ImageView)findViewById(R.id.iv_anim);
    }

    private void showRecordButton(boolean state) {
        if (state) {
            btStart.setVisibility(VISIBLE);
            btFinish.setVisibility(GONE);
            btCancle.setVisibility(GONE);
        } else {
            btStart.setVisibility(GONE);
            btFinish.setVisibility(VISIBLE);
            btCancle.setVisibility(VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_start) {
            showRecordButton(false);
            startRecord();
        } else if (i == R.id.bt_finish) {
            showRecordButton(true);
            stopRecord();
            // The recorder is destroyed right after stopping; nothing here waits for the onFinish
            // callback.
            destroyRecord();
            if (finishListener!=null) {
                finishListener.finish();
            }
        } else if (i == R.id.bt_cancle) {
            showRecordButton(true);
            // The cancel mark is set before stopRecord so the stop already carries it; the icon is
            // then reset here because this path never reaches finishListener.
            willCancelRecord();
            stopRecord();
            showAmplitude(-1);
            destroyRecord();
        } else if (i == R.id.tv_finish) {
            if (finishListener!=null) {
                finishListener.finish();
            }
        }
    }

    @Override
    protected void initData() {
        initVoiceRecord();
        setListener();
    }
}
