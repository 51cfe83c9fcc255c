/*
 * A press-and-hold voice recording view: initView binds the child views from the layout that
 * getLayoutId names and wires the finish button to finishListener, and once setTouchListener is
 * called the hold area drives the recording calls (startRecord, willCancelRecord, continueRecord,
 * stopRecord, destroyRecord) that this class calls but does not declare. Pressing starts recording
 * and swaps the finish panel for the animation panel. Dragging out of the hold area switches to a
 * red "release to cancel" look, and dragging back restores the blue look. Releasing, or losing the
 * gesture, stops and destroys the recording and brings the finish panel back.
 */
package com.elvimex.recordvoice.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvimex.recordvoice.LogUtil;
import com.elvimex.recordvoice.R;

/**
 * 按住录音
 */
public class TouchRecordVoiceView extends BaseRecordVoiceView {

    /**
     * voice record
     */
    private LinearLayout llVoiceRecord;
    private ImageView ivVoice;

    /**
     * Distance in pixels above the top edge of the hold area at which a drag counts as cancel;
     * since getY() is relative to the touched view, y = -60 cancels and y = -59 does not.
     */
    private static final int CANCLE_DANSTANCE = 60;

    private ImageView ivVoiceRecord;//圆形拖动按钮
    private LinearLayout llVoiceTouch;
    private TextView tv_tip;

    public TouchRecordVoiceView(@NonNull Context context) {
        super(context);
    }

    public TouchRecordVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecordVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_voice_record_touch;
    }

    @Override
    public void initView(View rootView) {
        llVoiceRecord = (LinearLayout) findViewById(R.id.ll_voice_record);

        ivVoice = (ImageView) findViewById(R.id.iv_voice);

        // ivAnim and chronometerRecord are not declared in this class, so these lines fill views
        // owned by the base view.
        ivAnim = (ImageView) findViewById(R.id.iv_anim);
        chronometerRecord = (Chronometer) rootView.findViewById(R.id.chronometer);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // The tip is made visible here whatever the layout says, because the move handler keeps
        // rewriting its text.
        tv_tip.setVisibility(VISIBLE);
        llVoiceTouch = (LinearLayout) rootView.findViewById(R.id.ll_voice_touch);
        ivVoiceRecord = (ImageView) rootView.findViewById(R.id.iv_voice_record);

        ll_view_voice_anim = (LinearLayout) rootView.findViewById(R.id.ll_view_voice_anim);

        ll_tip_finish = (RelativeLayout) rootView.findViewById(R.id.ll_tip_finish);
        // Tapping finish does nothing when no finishListener has been set.
        rootView.findViewById(R.id.finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finishListener != null) {
                    finishListener.finish();
                }
            }
        });
    }

    private LinearLayout ll_view_voice_anim;

    private RelativeLayout ll_tip_finish;

    /**
     * llVoiceTouch is only bound in initView, so this must be called after initView has run.
     */
    public void setTouchListener() {
        llVoiceTouch.setOnTouchListener(mOnVoiceRecTouchListener);
    }

    @Override
    protected void initData() {
        initVoiceRecord();
        setListener();
    }

    /**
     * 手指触摸录音按钮事件处理
     */
    private OnTouchListener mOnVoiceRecTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    ll_tip_finish.setVisibility(INVISIBLE);
                    ll_view_voice_anim.setVisibility(VISIBLE);
                    LogUtil.log("ACTION_DOWN:");
                    break;

                // Every move event checks the position again and resets the backgrounds, icon and
                // tip, so the look follows the finger both into the cancel zone and back out of
                // it.
                case MotionEvent.ACTION_MOVE:
                    //手指i移动时，判断是否已经移动到取消按钮
                    if (isCancelled(v, event)) {
                        willCancelRecord();
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_red_light);
                        llVoiceRecord.setBackgroundResource(R.drawable.voice_window_bg_red);
                        ivVoice.setImageResource(R.mipmap.icon_luyin_red);
                        tv_tip.setText("松开取消录音");
                    } else {
                        //移回到正常录音区
                        continueRecord();
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_blue_dark);
                        llVoiceRecord.setBackgroundResource(R.drawable.voice_window_bg_blue);
                        ivVoice.setImageResource(R.mipmap.icon_luyin_blue);
                        tv_tip.setText("上滑取消录音");
                    }

                    break;

                // A cancelled gesture, for example one a parent takes over, goes through the same
                // stop and destroy sequence as a normal release.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    LogUtil.log("ACTION_UP:");

                    ll_tip_finish.setVisibility(VISIBLE);
                    ll_view_voice_anim.setVisibility(INVISIBLE);
                    llVoiceTouch.setBackgroundResource(R.drawable.circle_blue_light);

                    stopRecord();
                    destroyRecord();

                    break;

            }
            // Returning true consumes ACTION_DOWN, so this view keeps getting the MOVE and UP
            // events of the same gesture.
            return true;
        }

    };

    /**
     * 手指是否已移出录音按钮区域（即取消录音）
     */
    private boolean isCancelled(View view, MotionEvent event) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Coordinates are relative to the touched view, which is llVoiceTouch since only it gets
        // this listener; with width 200, (100, -30) keeps recording, while (100, -70), (0, 50) and
        // (210, 50) all cancel; there is no limit below the view.
        if (event.getX() <= 0 || event.getY() <= -CANCLE_DANSTANCE ||
                event.getX() >= llVoiceTouch.getWidth()) {

            return true;
        }

        return false;
    }

}
