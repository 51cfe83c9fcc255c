/*
 * Bubble that shows how many new messages have arrived. showMsgLayoutMask adds to a running count
 * and, if the bubble is not on screen, makes it visible and plays a slide-in animation.
 * hideMsgLayoutMask hides it and resets the count to zero.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseView;

/**
 * 新消息数量提示气泡
 */

public class NewMessageMaskView extends BaseView{

    private View mMsgLayoutMask;
    private Animation mAnimation;
    private ImageView layoutMaskIcon;
    private TextView msgCountTv;
    /**
     * Running total shown in msgCountTv; addMsgCount adds to it and setMsgCount replaces it.
     */
    private int msgCount = 0;

    public NewMessageMaskView(Context context) {
        super(context);
    }

    public NewMessageMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewMessageMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getViewId() {
        return R.layout.include_message_newmask;
    }

    @Override
    protected void initView() {
        super.initView();
        mMsgLayoutMask = root.findViewById(R.id.message_layout_mask);
        layoutMaskIcon = root.findViewById(R.id.layout_mask_icon);
        msgCountTv = root.findViewById(R.id.tv_msg_count);
    }

    @Override
    protected void initData() {
    }

    public void setLayoutMaskIcon(@DrawableRes int resId) {
        layoutMaskIcon.setImageResource(resId);
    }

    public void showMsgLayoutMask(int count) {
        // The count is added even when the bubble is already showing, so the text always reflects
        // the running total.
        addMsgCount(count);
        // isShown is also false when an ancestor is hidden, and the animation then replays. Calls
        // with 2 and then 3 while the bubble is visible show 5 and animate only once.
        if (!mMsgLayoutMask.isShown()) {
            // Loaded on first use and reused for every later showing.
            if (mAnimation == null) {
                mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.buttomtip_in);
            }
            mMsgLayoutMask.setVisibility(View.VISIBLE);
            mMsgLayoutMask.startAnimation(mAnimation);
            mAnimation.start();
        }
    }

    public void addMsgCount(int count) {
        msgCount += count;
        msgCountTv.setText(String.valueOf(msgCount));
    }

    public void setMsgCount(int count) {
        msgCount = count;
        msgCountTv.setText(String.valueOf(msgCount));
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void hideMsgLayoutMask() {
        // Does nothing while the bubble is already hidden, so the count is kept in that case.
        if (mMsgLayoutMask != null && mMsgLayoutMask.isShown()) {
            setMsgCount(0);
            mMsgLayoutMask.setVisibility(View.GONE);
        }
    }


    public boolean isShow(){
        return mMsgLayoutMask != null && mMsgLayoutMask.isShown();
    }




}
