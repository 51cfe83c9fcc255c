/*
 * A download progress panel that fills its fields from the download_progress layout: a title, a
 * progress bar, a percent label and a cancel row. initView looks each of them up in root. Callers
 * then update them directly, the title through its public field and the rest through getters;
 * initData does nothing.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseView;

public class DownloadProgressBar extends BaseView {
    public TextView tvTitle;
    private ProgressBar progress;
    private TextView percent;

    /**
     * All getters return null until initView has assigned the fields; callers attach their own
     * cancel handling to this row.
     */
    public LinearLayout getLlCancle() {
        return llCancle;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public TextView getPercent() {
        return percent;
    }

    private LinearLayout llCancle;


    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getViewId() {
        return R.layout.download_progress;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        progress = (ProgressBar) root.findViewById(R.id.progress_bar);
        percent = (TextView) root.findViewById(R.id.tv_percent);
        llCancle = (LinearLayout) root.findViewById(R.id.ll_cancle);
    }

    @Override
    protected void initData() {

    }
}
