/*
 * Wraps a DownloadProgressBar view in a dialog and exposes setters that reach into its progress
 * bar, percent label, title and cancel area. Every accessor casts rootView, the view handed to
 * setRootView in the constructor, so these methods assume that view is still the
 * DownloadProgressBar.
 */
package com.solviza.tim.hxy.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.view.DownloadProgressBar;

public class DownloadProgressDialog extends BaseDialog {

    public DownloadProgressDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        DownloadProgressBar progressBar = new DownloadProgressBar(context);
        setRootView(progressBar);
    }

    @Override
    public int getLayoutId() {
        // No layout resource is used; the content view is the DownloadProgressBar created in the
        // constructor.
        return 0;
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void initData() {
    }

    public DownloadProgressBar getDownloadProgressBar() {
        return ((DownloadProgressBar) rootView);
    }

    public ProgressBar getProgressBar() {
        return getProgress();
    }

    public void setProgress(int progress) {
        getProgress().setProgress(progress);
    }

    public void setMax(int max) {
        getProgress().setMax(max);
    }

    /**
     * Sets progress before max, then writes the percent label from the same pair of numbers.
     */
    public void setProgress(int progress, int max) {
        setProgress(progress);
        setMax(max);
        setPercentText(progress, max);
    }

    private ProgressBar getProgress() {
        return ((DownloadProgressBar) rootView).getProgress();
    }

    public TextView getProgressPercent() {
        return ((DownloadProgressBar) rootView).getPercent();
    }

    /**
     * The percent is an integer rounded down: 37 of 50 gives 3700 / 50 = 74%. max must not be
     * zero, and progress * 100 must fit in an int.
     */
    public void setPercentText(int progress, int max) {
        ((DownloadProgressBar) rootView).getPercent().setText((progress * 100/max) + "%");
    }

    public void setOnCancleListener(View.OnClickListener listener) {
        LinearLayout llCancle = ((DownloadProgressBar) rootView).getLlCancle();
        llCancle.setVisibility(View.VISIBLE);
        llCancle.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        ((DownloadProgressBar) rootView).tvTitle.setText(title);
    }

    /**
     * Resets to 0 of 100, which shows 0%, so a reused dialog opens empty.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setProgress(0, 100);
    }
}
