/*
 * Shows one group notice read from the "groupNotice" argument, copying its title, name, date and
 * content into the views. The back icon closes the screen, and the delete action only shows a
 * placeholder toast.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.GroupNotice;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;

public class NoticeDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvNoticeContent;
    private TextView tvNoticeDel;
    private TextView tvNoticeTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_detail;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvNoticeTitle = (TextView) rootView.findViewById(R.id.tv_notice_title);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        tvNoticeContent = (TextView) rootView.findViewById(R.id.tv_notice_content);
        tvNoticeDel = (TextView) rootView.findViewById(R.id.tv_notice_del);
        tvNoticeDel.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        // The views are filled only when a bundle exists and holds the key; otherwise every view
        // keeps its layout default.
        if (null != bundle && bundle.containsKey("groupNotice")) {
            GroupNotice groupNotice = bundle.getParcelable("groupNotice");
            tvNoticeTitle.setText(groupNotice.title);
            tvName.setText(groupNotice.name);
            tvDate.setText(groupNotice.date);
            tvNoticeContent.setText(groupNotice.content);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_notice_del:
                // Delete is not wired to anything yet; the tap only shows a toast and leaves the
                // notice as it is.
                ToastUtil.showMessage("开发中");
                break;
        }
    }
}
