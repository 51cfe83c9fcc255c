/*
 * Bottom bar for deleting several chat items at once. It turns taps on its cancel and delete areas
 * into calls on its own OnClickListener.
 */
package com.yuntongxun.ecdemo.hxy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseView;

public class ChatMultiDelBottomView extends BaseView implements View.OnClickListener {

    private LinearLayout ll_cancle;
    private LinearLayout ll_delete_multi;
    public OnClickListener onClickListener;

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
        // The cancel area starts hidden, so only delete can be tapped until something else shows
        // it.
        ll_cancle.setVisibility(View.GONE);
        ll_delete_multi = (LinearLayout) findViewById(R.id.ll_delete);

        ll_cancle.setOnClickListener(this);
        ll_delete_multi.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener has been set.
        if(v.getId() == R.id.ll_cancle){
            if(onClickListener!=null){
                onClickListener.clickCancle();
            }
        }else if(v.getId() == R.id.ll_delete){
            if(onClickListener!=null){
                onClickListener.clickDelete();
            }
        }
    }

    /**
     * Takes the nested interface, not View.OnClickListener, so this is an overload and does not
     * replace the view's normal click listener setter.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Within this class the simple name OnClickListener means this interface. View.OnClickListener
     * has to be written out in full, as the implements clause does.
     */
    public interface OnClickListener {
        void clickCancle();
        void clickDelete();
    }
}
