/*
 * Shows a join-group QR code for the ECGroup passed under the "group" argument, along with a note
 * saying how long the code stays valid, and lets the user save the rendered card as a JPEG.
 * initData fills the views and encodes the text returned by buildGroupInfo. That text is a
 * QrResultInfo JSON object whose data field holds the Base64 form of a JoinGroupData JSON object,
 * so a reader has to undo two layers. The save action screenshots clContainer, so only what that
 * container lays out ends up in the image. The forward action only shows a placeholder toast.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.utils.Base64;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.JoinGroupData;
import com.yuntongxun.ecdemo.hxy.bean.QrResultInfo;
import com.yuntongxun.ecdemo.hxy.util.FileUtils;
import com.yuntongxun.ecdemo.hxy.util.ImageUtils;
import com.yuntongxun.ecdemo.hxy.util.ScreenUtils;
import com.yuntongxun.ecdemo.hxy.util.TimeUtils;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.ZXingUtils;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.io.File;
import java.util.Calendar;

public class GroupQRFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Action value stored in every payload built by buildGroupInfo.
     */
    public static final String ACTION_JOIN_GROUP = "join_group";
    private ImageView ivBack;
    private TextView tvSaveImage;
    private TextView tvForward;
    private ConstraintLayout clContainer;
    private TextView tvGroupName;
    private ImageView ivQR;
    private TextView tvQRInfo;
    /**
     * Set from the arguments in initData and read by buildGroupInfo; it is null until initData
     * runs.
     */
    private ECGroup group;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_qr;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        clContainer = (ConstraintLayout) rootView.findViewById(R.id.cl_container);
        tvGroupName = (TextView) rootView.findViewById(R.id.tv_group_name);
        ivQR = (ImageView) rootView.findViewById(R.id.iv_qr);
        tvQRInfo = (TextView) rootView.findViewById(R.id.tv_qr_info);
        tvSaveImage = (TextView) rootView.findViewById(R.id.tv_save_image);
        tvSaveImage.setOnClickListener(this);
        tvForward = (TextView) rootView.findViewById(R.id.tv_forward);
        tvForward.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        group = getArguments().getParcelable("group");
        // All view setup sits in one try block, so any exception, such as a null group making
        // getName throw, stops the remaining steps and is only printed.
        try {
            tvGroupName.setText(group.getName());
            Calendar calendar = Calendar.getInstance();
            // The shown expiry is the current date plus 7 days; Calendar rolls the month over, so
            // opening on the 25th of a 30-day month shows the 2nd of the next month.
            calendar.add(Calendar.DATE, 7);
            String datetime = TimeUtils.dateToString(calendar.getTime(), "MM月dd日前");
            // The span covers the whole date string, from 0 to its length, and EXCLUSIVE_EXCLUSIVE
            // keeps the color from spreading onto text appended after it.
            ForegroundColorSpan dateSpan = new ForegroundColorSpan(Color.parseColor("#4047D4"));
            SpannableString spannableString = new SpannableString(datetime);
            spannableString.setSpan(dateSpan, 0, datetime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The note is built in three pieces so the colored date sits between plain text;
            // setText clears any earlier note before the appends.
            tvQRInfo.setText("该二维码7天内（");
            tvQRInfo.append(spannableString);
            tvQRInfo.append("）有效，重新进入将更新");
            // Encodes the payload from buildGroupInfo into a 400 by 400 bitmap.
            Bitmap bitmap = ZXingUtils.create2DCode(buildGroupInfo(group), 400, 400, null);
            ivQR.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save_image:
                // result stays false unless the screenshot and the file are both created and
                // saveImageToLocal reports success, so a failure at any of these steps shows the
                // failure toast.
                boolean result = false;
                Bitmap bitmap = ScreenUtils.shotViewGroup(clContainer);
                if (null != bitmap) {
                    // The millisecond timestamp names the file, so separate saves go to distinct
                    // files unless two fall in the same millisecond.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File file = FileUtils.createStorageFile(fileName, "HXYIM", "image");
                    if (null != file) {
                        result = ImageUtils.saveImageToLocal(bitmap, file);
                        // Registers the file with the system media store after the write attempt,
                        // whatever saveImageToLocal returned.
                        ImageUtils.insertSystemMedia(getContext(), file, fileName);
                    }
                }

                ToastUtil.showMessage(result ? "保存成功" : "保存失败");
                break;
            case R.id.tv_forward:
                ToastUtil.showMessage("敬请期待");
                break;
        }
    }

    /**
     * Builds the QR text: datetime holds the creation time in milliseconds, action is
     * ACTION_JOIN_GROUP, and the group id, name, owner and member count go into data.
     */
    private String buildGroupInfo(ECGroup group) {
        QrResultInfo qrResultInfo = new QrResultInfo();
        qrResultInfo.setDatetime(System.currentTimeMillis());
        qrResultInfo.setAction(ACTION_JOIN_GROUP);

        JoinGroupData joinGroupData = new JoinGroupData();
        joinGroupData.setGroupId(group.getGroupId());
        joinGroupData.setGroupName(group.getName());
        joinGroupData.setOwner(group.getOwner());
        joinGroupData.setMemberCount(group.getCount());

        // The inner JSON is Base64-encoded into a plain string, so the outer JSON carries it as
        // one string field rather than as a nested object.
        qrResultInfo.setData(Base64.encode(JSON.toJSONString(joinGroupData).getBytes()));
        return JSON.toJSONString(qrResultInfo);
    }
}
