/*
 * Press-and-hold recorder: touching the button starts a take, dragging off it marks the take for
 * cancel and tints the button red, and dragging back resumes it and tints it blue. Lifting the
 * finger, or a cancelled gesture, stops and destroys the recorder. The chronometer bound in
 * initView is driven by the base class helpers.
 */
package com.elvimex.recordvoice.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvimex.recordvoice.LogUtil;
import com.elvimex.recordvoice.R;
import com.elvimex.recordvoice.lib.AudioRecordManager;

public class TouchRecordVoiceFragment extends BaseRecordVoiceFragment {

    /**
     * Distance in pixels the finger must move above the button's top edge before the take counts
     * as cancelled.
     */
    private static final int CANCLE_DANSTANCE = 60;
    private LinearLayout llVoiceTouch;

    ImageView ivAnim;
    private ImageView ivVoiceRecord;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_voice_touch, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ivAnim = (ImageView) view.findViewById(R.id.iv_anim);
        llVoiceTouch = (LinearLayout) view.findViewById(R.id.ll_voice_touch);
        ivVoiceRecord = (ImageView) view.findViewById(R.id.iv_voice_record);
        // Assigning the inherited chronometer lets startRecord and stopRecord drive it.
        chronometerRecord = (Chronometer) view.findViewById(R.id.chronometer);
        //设置触摸监听
        llVoiceTouch.setOnTouchListener(mOnVoiceRecTouchListener);
    }

    private View.OnTouchListener mOnVoiceRecTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    LogUtil.log("ACTION_DOWN:");
                    break;
                // Release always stops and destroys; a release in the cancel zone cancels the take,
                // as MOVE marked it there.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    LogUtil.log("ACTION_UP:");
                    stopRecord();
                    destroyRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtil.log("ACTION_MOVE:");
                    // Checked on every move event, so the cancel mark and colour follow the finger
                    // back and forth until release.
                    if (isCancelled(v, event)) {
                        AudioRecordManager.getInstance(getContext()).willCancelRecord();
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_red_light);
                        LogUtil.log("ACTION_MOVE:willcancle");
                    } else {
                        AudioRecordManager.getInstance(getContext()).continueRecord();
                        llVoiceTouch.setBackgroundResource(R.drawable.circle_blue_dark);
                        LogUtil.log("ACTION_MOVE:continue");
                    }
                    break;
            }

            // Consuming every event, DOWN included, is what makes the view deliver the later MOVE
            // and UP events to this listener.
            return true;
        }
    };

    /**
     * 根据手指触摸位置判断是否是取消录音
     */
    private boolean isCancelled(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Coordinates are relative to the view: it cancels when the finger is left of it, right of
        // it, or at least 60 pixels above its top. For example, a y of -70 cancels, -30 does not,
        // and moving below the view never cancels.
        return event.getX() <= 0
                || event.getY() <= -(CANCLE_DANSTANCE)
                || event.getX() >= llVoiceTouch.getWidth();
    }
}
