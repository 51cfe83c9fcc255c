/*
 * Displays a group notice's title, author name, date and content, taken from the GroupNotice
 * parcelable under the "groupNotice" argument. The fields are set once in initData, and clicks on
 * the back icon and the delete text are handled by onClick.
 */
package com.solviza.tim.hxy.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.GroupNotice;
import com.solviza.tim.hxy.util.ToastUtil;

/**
 * @描述 群公告详情
 */

public class NoticeDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvNoticeTitle;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvNoticeContent;
    private TextView tvNoticeDel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_detail;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvNoticeTitle = rootView.findViewById(R.id.tv_notice_title);
        tvName = rootView.findViewById(R.id.tv_name);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvNoticeContent = rootView.findViewById(R.id.tv_notice_content);
        tvNoticeDel = rootView.findViewById(R.id.tv_notice_del);
        tvNoticeDel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Both a bundle and the key must be present; otherwise the text views keep whatever the
        // layout gives them.
        if (bundle != null && bundle.containsKey("groupNotice")) {
            GroupNotice notice = bundle.getParcelable("groupNotice");
            // The fields are read directly and shown as they are, so the date string appears
            // exactly as stored in the notice.
            tvNoticeTitle.setText(notice.title);
            tvName.setText(notice.name);
            tvDate.setText(notice.date);
            tvNoticeContent.setText(notice.content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_notice_del:
                ToastUtil.showMessage("开发中");
                break;
        }
    }
}
