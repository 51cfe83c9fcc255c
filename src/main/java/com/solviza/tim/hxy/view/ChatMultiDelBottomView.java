/*
 * A bar with four buttons (cancel, delete, forward and forward-merge), built from
 * chat_item_multidel_bottom through BaseView's getViewId and initView. Each click is matched by
 * view id and sent to the matching callback of the nested OnClickListener. Nothing happens if no
 * listener is set. The cancel button is hidden at init, so clickCancle fires only after a caller
 * makes it visible.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseView;

public class ChatMultiDelBottomView extends BaseView implements View.OnClickListener {

    private LinearLayout ll_cancle;
    private LinearLayout ll_delete_multi;
    private LinearLayout llForward;

    /**
     * This nested OnClickListener shadows View.OnClickListener inside the class. The field is
     * public and can also be set directly.
     */
    public OnClickListener onClickListener;

    public interface OnClickListener {
        void clickCancle();

        void clickDelete();

        void clickForward();

        void clickForwardMerge();
    }

    public ChatMultiDelBottomView(Context context) {
        super(context);
    }

    public ChatMultiDelBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getViewId() {
        return R.layout.chat_item_multidel_bottom;
    }


    @Override
    protected void initView() {
        super.initView();
        ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
        // Cancel is set to GONE but still gets a click listener below, so showing it later needs
        // only setVisibility.
        ll_cancle.setVisibility(GONE);
        ll_delete_multi = (LinearLayout) findViewById(R.id.ll_delete);
        ll_cancle.setOnClickListener(this);
        ll_delete_multi.setOnClickListener(this);
        llForward = (LinearLayout) findViewById(R.id.ll_forward);
        llForward.setOnClickListener(this);
        // The forward-merge button has no field. Its listener is attached straight from
        // findViewById.
        findViewById(R.id.ll_forward_merge).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch checks for null, so clicks before a listener is set are dropped.
        if (id == R.id.ll_cancle) {
            if (onClickListener != null) {
                onClickListener.clickCancle();
            }
        } else if (id == R.id.ll_delete) {
            if (onClickListener != null) {
                onClickListener.clickDelete();
            }
        } else if (id == R.id.ll_forward) {
            if (onClickListener != null) {
                onClickListener.clickForward();
            }
        } else if (id == R.id.ll_forward_merge) {
            if (onClickListener != null) {
                onClickListener.clickForwardMerge();
            }
        }
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it, because the parameter is
     * the nested interface. Passing a View.OnClickListener still goes to View's own method and
     * sets a click listener for the whole view.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
