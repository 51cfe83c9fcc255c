/*
 * Manages the phone side while a web client is logged in: it mirrors the message-mute switch,
 * opens the file-transfer chat and logs the web session out. Mute state is cached in SPUtil under
 * "mute". It is shown from the cache first and then refreshed from the server, and both check
 * views always get the same value. Logout runs confirm dialog, then exitWebLogin, then a status
 * request. If the web side is online, a command message is sent and the progress dialog stays open
 * until an EventLoginFlag arrives over RxBus. The subscription is made in initData, so earlier
 * events are not seen here.
 */
package com.solviza.tim.hxy.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.EventLoginFlag;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.ChatRepository;
import com.solviza.tim.hxy.dialog.BottomConfirmDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.BarUtils;
import com.solviza.tim.hxy.util.SPUtil;
import com.solviza.tim.hxy.util.Status;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.CheckImageView;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.solviza.tim.ui.contact.ECContacts;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class WebLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also the key passed to registerEvent for the login-flag subscription.
     */
    public static final String TAG = "WebLoginFragment";

    private ImageView ivClose;
    /**
     * Gets no click listener; it only mirrors ivMute.
     */
    private CheckImageView ivCompute; // 电脑消息开关
    private CheckImageView ivMute; // 手机端消息开关
    private ImageView ivFileTransfer; // 文件传输助手
    private TextView tvLoginOutWeb; // 退出网页版

    private ChatRepository chatRepository;

    private Disposable timeDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before the layout is inflated.
        BarUtils.setLightModeAndFullscreen(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_login;
    }

    @Override
    protected void initView() {
        ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        ivCompute = rootView.findViewById(R.id.iv_compute);
        ivMute = rootView.findViewById(R.id.iv_mute);
        ivMute.setOnClickListener(this);
        ivFileTransfer = rootView.findViewById(R.id.iv_file_transfer);
        ivFileTransfer.setOnClickListener(this);
        tvLoginOutWeb = rootView.findViewById(R.id.tv_login_out_web);
        tvLoginOutWeb.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        chatRepository = new ChatRepository();
        // The cached value fills both switches at once while the server request is pending. The
        // cast expects a Boolean to be stored under "mute".
        boolean mute = (boolean) SPUtil.getParam("mute", false);
        ivMute.setChecked(mute);
        ivCompute.setChecked(mute);
        getMobileMuteStatus();

        registerLoginFlagEvent();
    }

    private void registerLoginFlagEvent() {
        registerEvent(TAG, new RxBus.Callback<EventLoginFlag>() {
            @Override
            public void onEvent(EventLoginFlag flag) {
                // Status 1 finishes without touching the progress dialog. Statuses 3 and 4 close
                // the dialog opened by exitWebLogin. Any other status is ignored.
                switch (flag.getStatus()) {
                    case 1:
                        // 已退出
                        finish();
                        break;

                    case 3:
                        dismissProcessDialog();
                        ToastUtil.showMessage("退出成功");
                        finish();
                        break;

                    case 4:
                        dismissProcessDialog();
                        ToastUtil.showMessage("退出失败");
                        break;
                }
            }
        });
    }

    private void getMobileMuteStatus() {
        String userId = CCPAppManager.getUserId();
        chatRepository.getMsgMute(userId, new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                if (result.status == Status.SUCCESS) {
                    // A null payload counts as not muted.
                    boolean isMute = result.data != null ? result.data : false;
                    ivMute.setChecked(isMute);
                    ivCompute.setChecked(isMute);
                    SPUtil.setParam("mute", isMute);
                } else {
                    // On failure the switches keep the cached value and only the message is shown.
                    ToastUtil.showMessage(result.message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            finish();

        } else if (i == R.id.iv_mute) {
            // The request asks for the opposite of the current state. A checked switch sends "2",
            // and on success it becomes unchecked. An unchecked switch sends "1" and becomes
            // checked. The same string goes as both status and type.
            String state = ivMute.isChecked() ? "2" : "1";
            setMobileMuteStatus(state, state);

        } else if (i == R.id.iv_file_transfer) {
            // The contact is written locally first, then its chat is opened with the same id and
            // nickname.
            ECContacts contats = new ECContacts();
            contats.setContactid("~ytxfa");
            contats.setNickname("文件传输助手");
            ContactSqlManager.insertContact(contats);
            IntentManager.goChattingActivity(getContext(), "~ytxfa", "文件传输助手");

        } else if (i == R.id.tv_login_out_web) {
            BottomConfirmDialog bottomConfirmDialog = new BottomConfirmDialog(getContext());
            bottomConfirmDialog.setType(3);
            bottomConfirmDialog.setOnSelectedListener(new BottomConfirmDialog.OnSelectedListener() {
                @Override
                public void onSelected(boolean confirm) {
                    if (confirm) {
                        exitWebLogin();
                    }
                }
            });
            bottomConfirmDialog.show();

        }
    }

    private void exitWebLogin() {
        // This dialog is closed here only on the offline and failure paths. On the online path,
        // closing it is left to the login-flag handler.
        showProcessDialog(R.string.progress_common);

        chatRepository.getLoginStatus(new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                if (result.status == Status.SUCCESS) {
                    boolean isOnline = result.data != null ? result.data : false;
                    if (isOnline) {
                        // Sends the command to the user's own id. The outcome comes back later as
                        // an EventLoginFlag.
                        sendLoginOutCMDMsg(CCPAppManager.getUserId());

                    } else {
                        dismissProcessDialog();
                        ToastUtil.showMessage("退出成功");
                        finish();
                    }

                } else {
                    // A failed status request leaves the screen open.
                    dismissProcessDialog();
                    ToastUtil.showMessage("请求失败");
                }
            }
        });
    }

    /**
     * 发送命令消息给网页端
     */
    public void sendLoginOutCMDMsg(String mRecipients) {
        // Produces the JSON {"newstype":"loginFlag","status":2}, which is sent as the body of a
        // command message.
        Map<String, Object> content = new HashMap<>();
        content.put("newstype", "loginFlag");
        content.put("status", 2);
        String contentStr = JSON.toJSONString(content);
        IMChattingHelper.sendCmdMessage(mRecipients, contentStr);
    }

    /**
     * 修改手机端消息开关
     */
    private void setMobileMuteStatus(final String status, final String type) {
        showProcessDialog(R.string.progress_common);

        String userId = CCPAppManager.getUserId();
        chatRepository.setMsgMute(userId, status, type, new ApiCallback<Boolean>() {

            @Override
            public void onCallback(ApiResult<Boolean> result) {
                // Dismissed before the switch, so the dialog closes for every result status.
                dismissProcessDialog();

                switch (result.status) {
                    case SUCCESS:
                        // The new state comes from the requested status, not from result.data. For
                        // example, "1" gives muted and "2" gives unmuted.
                        boolean isMute = TextUtils.equals("1", status);
                        ivMute.setChecked(isMute);
                        ivCompute.setChecked(isMute);
                        SPUtil.setParam("mute", isMute);
                        break;

                    // Other statuses only close the dialog and leave the switches unchanged.
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }
}
