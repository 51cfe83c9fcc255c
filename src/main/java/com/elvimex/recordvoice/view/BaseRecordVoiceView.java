/*
 * Base LinearLayout for recording screens: each constructor inflates the subclass layout into this
 * view, lets the subclass bind its views, then runs initData. Helpers forward start, stop,
 * cancel-mark, continue and destroy calls to the AudioRecordManager singleton and keep the
 * chronometer in step. setListener registers callbacks that show a countdown, an amplitude icon
 * and short-recording notices. On a finished take, these callbacks pass the file path to
 * RecordVoiceManager's result listener and call finishListener.
 */
package com.elvimex.recordvoice.view;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvimex.recordvoice.Constant;
import com.elvimex.recordvoice.LogUtil;
import com.elvimex.recordvoice.core.FinishListener;
import com.elvimex.recordvoice.core.RecordVoiceManager;
import com.elvimex.recordvoice.core.RecordVoiceResultListener;
import com.elvimex.recordvoice.lib.AudioRecordManager;
import com.elvimex.recordvoice.lib.IAudioRecordListener;

import java.io.File;

public abstract class BaseRecordVoiceView extends LinearLayout {

    /**
     * 计时器
     */
    protected Chronometer chronometerRecord;
    /**
     * Set by initVoiceRecord to the RecordVoice folder on external storage.
     */
    protected File mAudioDir;
    protected TextView tvCountDown;

    /**
     * Called after a take finishes with a path; if it is left null, the view never closes its
     * host.
     */
    protected FinishListener finishListener;

    protected ImageView ivAnim;

    public View rootView;
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }
    public BaseRecordVoiceView(Context context) {
        super(context);
        init();
    }

    public BaseRecordVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRecordVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout to this view and returns this, so
        // rootView is the view itself. initView runs before initData so the views exist when data
        // setup uses them.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initView(rootView);
        initData();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 返回布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView(View rootView);

    /**
     * Creates the folder when it is absent and hands its absolute path to the manager as the save
     * location.
     */
    protected void initVoiceRecord() {
        mAudioDir = new File(Environment.getExternalStorageDirectory(), "RecordVoice");
        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }
        AudioRecordManager.getInstance(getContext()).setAudioSavePath(mAudioDir.getAbsolutePath());
    }

    /**
     * A negative amplitude resets to the first icon; otherwise it picks icon i where ampValue[i]
     * <= amplitude < ampValue[i + 1]. For example, with bounds 0, 10, 20 an amplitude of 15 picks
     * icon 1, and an amplitude in no band leaves the icon unchanged.
     */
    public void showAmplitude(double amplitude) {
        if (amplitude<0) {
            ivAnim.setBackgroundResource(Constant.ampIcon[0]);
        } else {
            LogUtil.log("amplitude: " + amplitude);

            for (int i = 0; i < Constant.ampIcon.length; i++) {
                if (amplitude < Constant.ampValue[i] || amplitude >= Constant.ampValue[i + 1]) {
                    continue;
                }
                ivAnim.setBackgroundResource(Constant.ampIcon[i]);
                break;
            }
        }
    }

    protected void startRecord() {
        AudioRecordManager.getInstance(getContext()).startRecord();
        starChronometer();
    }

    protected void stopRecord() {
        AudioRecordManager.getInstance(getContext()).stopRecord();
        stopChronometer();
    }

    protected void willCancelRecord() {
        AudioRecordManager.getInstance(getContext()).willCancelRecord();
    }

    protected void continueRecord() {
        AudioRecordManager.getInstance(getContext()).continueRecord();
    }

    protected void destroyRecord() {
        AudioRecordManager.getInstance(getContext()).destroyRecord();
    }

    /**
     * Callbacks update this view's countdown, amplitude icon and chronometer, and report results
     * through RecordVoiceManager.
     */
    protected void setListener() {
        AudioRecordManager.getInstance(getContext()).setAudioRecordListener(new IAudioRecordListener() {

            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;

            @Override
            public void initTipView() {
            }

            @Override
            public void setTimeoutTipView(int counter) {
                if (tvCountDown != null) {
                    tvCountDown.setVisibility(View.VISIBLE);
                    // Concatenating with an empty string passes text, because setText with a bare
                    // int would be read as a resource id.
                    tvCountDown.setText(""+counter);
                }
                LogUtil.log("timeout:" + counter);
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
                Toast.makeText(getContext(), "录音过短", Toast.LENGTH_SHORT).show();
                LogUtil.log("录音太短");
            }

            @Override
            public void setCancelTipView() {
                if (tvCountDown != null) {
                    // INVISIBLE hides the countdown but keeps its space in the layout.
                    tvCountDown.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void destroyTipView() {
            }

            @Override
            public void onStartRecord() {
                LogUtil.log("start");
            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                // A null path is reported as a failure and leaves the view open, without resetting
                // the icon or the chronometer.
                if (audioPath == null) {
                    Toast.makeText(getContext(), "录制失败", Toast.LENGTH_SHORT).show();
                } else {
                    File file = new File(audioPath.getPath());
                    // Only an existing, non-empty file is handed to the result listener; an empty
                    // one is skipped, but the view still resets and finishes.
                    if (file.exists() && file.length() > 0) {
                        LogUtil.log("path：" + audioPath + " duration:" + duration);
                        RecordVoiceResultListener resultListener = RecordVoiceManager.getInstance().getResultListener();
                        if (resultListener != null) {
                            resultListener.result(file.getPath());
                        }
                    }

                    // -1 takes the negative branch of showAmplitude and shows the first icon.
                    showAmplitude(-1);

                    stopChronometer();

                    //finish
                    if (finishListener != null) {
                        finishListener.finish();
                    }
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                // The int level is widened to double and mapped to an icon by showAmplitude.
                showAmplitude(db);
            }
        });
    }

    /**
     * 开始计时
     */
    public void starChronometer() {
        if (chronometerRecord != null) {
            //计时开始
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
            chronometerRecord.start();
        }
    }

    /**
     * 停止计时
     */
    public void stopChronometer() {
        if (chronometerRecord != null) {
            //计时停止
            chronometerRecord.stop();
            chronometerRecord.setBase(SystemClock.elapsedRealtime());
        }
    }
}
