/*
 * Image view that turns down touch events while the static showChecked flag of the chat list
 * adapter is set; otherwise it handles touches as its parent class does.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnezo.sdk.widget.DTImageView;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;

public class MyDTImageView extends DTImageView {
    public MyDTImageView(Context context) {
        super(context);
    }

    public MyDTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ignore touches while the chat list is in multi-select mode
        if (ChattingListAdapter2.showChecked) {
            // Logs and then returns false, which reports the event as unhandled.
            LogUtils.log("拦截false");
            return false;
        }
        return super.onTouchEvent(event);
    }
}
