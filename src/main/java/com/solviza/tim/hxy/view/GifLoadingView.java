/*
 * Loading indicator built on BaseView: it supplies the gif_loading layout, finds its image view,
 * then has GlideImageLoader display the loading drawable in that view.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.GlideImageLoader;
import com.solviza.tim.hxy.base.BaseView;

public class GifLoadingView extends BaseView {

    private ImageView ivGif;

    public GifLoadingView(Context context) {
        super(context);
    }

    public GifLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getViewId() {
        return R.layout.gif_loading;
    }

    @Override
    protected void initView() {
        super.initView();
        ivGif = root.findViewById(R.id.iv_gif);
    }

    @Override
    protected void initData() {
        // Needs ivGif to have been set by initView before this runs, or the loader has no target
        // view.
        GlideImageLoader.getInstance().displayImage(getContext(), R.drawable.im_gif_loading, ivGif);
    }
}
