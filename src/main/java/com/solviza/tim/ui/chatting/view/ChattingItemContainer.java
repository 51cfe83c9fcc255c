package com.solviza.tim.ui.chatting.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * The view of one chat row: the row's layout (time stamp, check box, avatar, name and content)
 * inflated into a full-width container.
 */
public class ChattingItemContainer extends LinearLayout {

    private final boolean receive;
    private final int rowType;

    public ChattingItemContainer(LayoutInflater inflater, int layoutId) {
        this(inflater, layoutId, false, -1);
    }

    public ChattingItemContainer(LayoutInflater inflater, int layoutId, boolean receive) {
        this(inflater, layoutId, receive, -1);
    }

    public ChattingItemContainer(LayoutInflater inflater, int layoutId, boolean receive, int rowType) {
        super(inflater.getContext());
        this.receive = receive;
        this.rowType = rowType;
        setOrientation(VERTICAL);
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflater.inflate(layoutId, this, true);
    }

    public boolean isReceive() {
        return receive;
    }

    public int getRowType() {
        return rowType;
    }
}
