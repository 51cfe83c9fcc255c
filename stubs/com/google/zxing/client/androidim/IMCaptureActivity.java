package com.google.zxing.client.androidim;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.Base64;
import com.solviza.tim.hxy.base.BaseActivity;
import com.solviza.tim.hxy.bean.JoinGroupData;
import com.solviza.tim.hxy.bean.QrResultInfo;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.group.GroupQRFragment;
import com.solviza.tim.hxy.ui.group.JoinGroupFragment;
import com.solviza.tim.hxy.util.Status;
import com.solviza.tim.hxy.util.ToastUtil;
import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * Stand-in for the app's QR scanner (its copy of zxing's Android client, which reads codes with
 * the camera, a device): a text field takes the code the camera would read, and "scan" hands it on
 * as a decoded code. A group's join code (GroupQRFragment: {"action":"join_group","data":Base64 of
 * the group}) opens the join screen (JoinGroupFragment, "result": the group as the server has it).
 */
public class IMCaptureActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_capture;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_scan).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_scan) {
            handleDecode(((EditText) findViewById(R.id.et_code)).getText().toString().trim());
        }
    }

    /** A read code: a join code opens the group's join screen; any other is refused. */
    private void handleDecode(String code) {
        JoinGroupData data = null;
        try {
            QrResultInfo info = JSON.parseObject(code, QrResultInfo.class);
            if (info != null && GroupQRFragment.ACTION_JOIN_GROUP.equals(info.getAction())) {
                data = JSON.parseObject(new String(Base64.decode(info.getData())), JoinGroupData.class);
            }
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null || data.getGroupId() == null) {
            ToastUtil.showMessage("无法识别的二维码");
            return;
        }
        showProcessDialog(R.string.tab_loading);
        new GroupRepository().syncGroupInfo(data.getGroupId(), new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                dismissProcessDialog();
                if (result.status == Status.SUCCESS) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("result", result.data);
                    IntentManager.goFragment(IMCaptureActivity.this, JoinGroupFragment.class, bundle);
                    finish();
                } else {
                    ToastUtil.showMessage(result.message);
                }
            }
        });
    }
}
