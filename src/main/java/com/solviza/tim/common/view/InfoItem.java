package com.solviza.tim.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviza.tim.R;

/** A settings-style row: an icon, a title and a forward arrow. */
public class InfoItem extends LinearLayout {

    private LinearLayout llRoot;
    private ImageView ivLeft;
    private TextView tvLeftTitle;
    private ImageView ivForward;
    private TextView tvRightContent;
    private ImageView ivRight;

    public InfoItem(Context context) {
        this(context, null);
    }

    public InfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_info_item, this);
        llRoot = findViewById(R.id.ll_root);
        ivLeft = findViewById(R.id.iv_left);
        tvLeftTitle = findViewById(R.id.tv_left_title);
        ivForward = findViewById(R.id.iv_forward);
        tvRightContent = findViewById(R.id.tv_right_content);
        ivRight = findViewById(R.id.iv_right);
    }

    public void setLeftTitle(String title) {
        tvLeftTitle.setText(title);
    }

    public void setLeftTitle(int resId) {
        tvLeftTitle.setText(resId);
    }

    public void setRightContent(String content) {
        tvRightContent.setText(content);
    }

    public void setRightImage(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public LinearLayout getLlRoot() {
        return llRoot;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvForward() {
        return ivForward;
    }
}
