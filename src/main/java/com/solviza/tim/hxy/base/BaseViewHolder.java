package com.solviza.tim.hxy.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The view holder of the IM lists' BaseAdapter. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
