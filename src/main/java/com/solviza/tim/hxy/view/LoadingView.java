/*
 * Spinner overlay that inflates view_loading into itself. It starts the loading animation on its
 * icon when shown and clears it when hidden.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solviza.tim.R;

public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        setLayoutView();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutView();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutView();
    }

    private void setLayoutView() {
        // Inflating with this as root attaches the layout as a child, so findViewById in initView
        // can find the icon.
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this);
        initView();
    }

    private ImageView ivLoading;

    private void initView() {
        ivLoading = this.findViewById(R.id.iv_loading);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // A fresh Animation is loaded on every call, so repeated calls restart the spin from the
        // beginning.
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        ivLoading.startAnimation(loadAnimation);
    }

    public void dismissLoading() {
        setVisibility(GONE);
        // Hiding comes first and the animation is then cleared, so no spin keeps running on the
        // hidden icon.
        ivLoading.clearAnimation();
    }
}
