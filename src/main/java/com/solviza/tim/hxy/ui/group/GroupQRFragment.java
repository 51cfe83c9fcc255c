/*
 * Builds a join-group QR code for the ECGroup passed in the arguments and lets the user save or
 * forward a picture of it. initData shows the group's avatar and name, a note that the code is
 * valid for seven days with the end date highlighted, and a 400×400 QR bitmap whose text comes
 * from buildGroupInfo. Both save and forward call saveQRImageToLocal, which screenshots
 * clContainer to a JPEG. Save also adds the image to the system album, while forward passes the
 * file path to SelectConversationFragment.
 */
package com.solviza.tim.hxy.ui.group;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.Base64;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.JoinGroupData;
import com.solviza.tim.hxy.bean.QrResultInfo;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.ImageUtils;
import com.solviza.tim.hxy.util.ScreenUtils;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.ZXingUtils;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.time.TimeUtils;
import com.solviza.tim.hxy.ui.search.SelectConversationFragment;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.io.File;
import java.util.Calendar;

/**
 * 功能：群二维码
 */

public class GroupQRFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The action string written into every QR payload built here.
     */
    public static final String ACTION_JOIN_GROUP = "join_group";

    private ConstraintLayout clContainer;
    private ImageView ivBack;
    private ImageView viewImage;
    private TextView tvGroupName;
    private ImageView ivQR;
    private TextView tvQRInfo;
    private TextView tvSaveImage;
    private TextView tvForward;

    private ECGroup group;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_qr;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        clContainer = rootView.findViewById(R.id.cl_container);
        viewImage = rootView.findViewById(R.id.view_image);
        tvGroupName = rootView.findViewById(R.id.tv_group_name);
        ivQR = rootView.findViewById(R.id.iv_qr);
        tvQRInfo = rootView.findViewById(R.id.tv_qr_info);
        tvSaveImage = rootView.findViewById(R.id.tv_save_image);
        tvSaveImage.setOnClickListener(this);
        tvForward = rootView.findViewById(R.id.tv_forward);
        tvForward.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing "group" parcelable closes the screen at once, and nothing else is set up.
        group = getArguments().getParcelable("group");
        if (group == null) {
            finish();
        } else {
            HeadImageUtils.loadGroupHead(group.getGroupId(), viewImage);
            tvGroupName.setText(group.getName());
            // Any exception in this block is only printed, so the date note or the QR image can
            // stay blank while the screen stays open.
            try {
                Calendar c = Calendar.getInstance();
                // The end date shown is the current date plus seven calendar days, rolling over
                // month ends as Calendar.add does.
                c.add(Calendar.DATE, 7);
                String time = TimeUtils.dateToString(c.getTime(), "MM月dd日前");
                ForegroundColorSpan fcsColor = new ForegroundColorSpan(Color.parseColor("#4047D4"));
                SpannableString span = new SpannableString(time);
                // The colour span covers the whole date string, so only the date is tinted once it
                // is appended between the two fixed text parts.
                span.setSpan(fcsColor, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvQRInfo.setText("该二维码7天内（");
                tvQRInfo.append(span);
                tvQRInfo.append("）有效，重新进入将更新");
                // The QR encodes the JSON from buildGroupInfo, which is stamped with the current
                // time, so each visit produces a new code.
                Bitmap bitmap = ZXingUtils.create2DCode(buildGroupInfo(group), 400, 400, null);
                ivQR.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_save_image://保存本地
                // Passing true also inserts the image into the system album; a null file means the
                // screenshot or the write failed.
                File saveFile = saveQRImageToLocal(true);
                ToastUtil.showMessage(saveFile != null ? "保存成功" : "保存失败");
                break;
            case R.id.tv_forward://转发
                // Forwarding saves without the album step; if saving fails, nothing happens and no
                // message is shown.
                File qrFile = saveQRImageToLocal(false);
                if (qrFile != null) {
                    Bundle bundle = new Bundle();
                    // SelectConversationFragment receives type 2 and the absolute path of the
                    // saved image.
                    bundle.putInt("type", 2);
                    bundle.putString("qrImagePath", qrFile.getAbsolutePath());
                    IntentManager.goFragment(getContext(), SelectConversationFragment.class, bundle);
                }
                break;
        }
    }

    /**
     * 保存图片到本地
     *
     * @param album 是否插入系统相册
     */
    private File saveQRImageToLocal(boolean album) {
        File file = null;
        // The screenshot is of clContainer, so it holds whatever that layout currently shows, not
        // just the QR bitmap.
        Bitmap shotImage = ScreenUtils.shotViewGroup(clContainer);
        if (shotImage != null) {
            // Naming by currentTimeMillis gives each save its own file; two saves a second apart
            // write two JPEGs.
            String name = System.currentTimeMillis() + ".jpg";
            file = FileUtils.createFile(FileAccessor.getImagePathName(), name);
            boolean result = ImageUtils.saveImageToLocal(shotImage, file);
            if (result && album) {
                ImageUtils.insertSystemMedia(getContext(), file, name);
            }
            // On a failed write the created file reference is dropped and null is returned, which
            // both callers treat as failure.
            if (!result) {
                file = null;
            }
        }
        return file;
    }

    /**
     * The payload has two levels. Group id, name, owner and member count go into JoinGroupData,
     * which is turned into JSON, then into bytes in the platform default charset, then passed
     * through Base64.encode. That string becomes the data field of a QrResultInfo carrying the
     * current time and ACTION_JOIN_GROUP, and the outer object is serialized to JSON again.
     */
    private String buildGroupInfo(ECGroup group) {
        QrResultInfo resultInfo = new QrResultInfo();
        resultInfo.setDatetime(System.currentTimeMillis());
        resultInfo.setAction(ACTION_JOIN_GROUP);
        JoinGroupData joinGroupData = new JoinGroupData();
        joinGroupData.setGroupId(group.getGroupId());
        joinGroupData.setGroupName(group.getName());
        joinGroupData.setOwner(group.getOwner());
        joinGroupData.setMemberCount(group.getCount());
        String base64Str = Base64.encode(JSON.toJSONString(joinGroupData).getBytes());
        resultInfo.setData(base64Str);
        return JSON.toJSONString(resultInfo);
    }
}
