/*
 * Hosts the conversation list fragment and runs app-level checks when the user enters it. On
 * create it makes the status bar transparent and, if launched with PARAM_TO_CHAT, forwards its
 * extras straight to the chat screen. initData builds a MainRepository, fetches the server's
 * do-not-disturb list of session ids and writes notify value 2 for each into the group or
 * conversation table, then prompts once for notification permission. Each resume cancels a
 * notification and shows the kick-off dialog if the SDK reports a kick-off, and broadcasts refresh
 * the fragment's connection state.
 */
package com.yuntongxun.ecdemo.hxy.ui.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.CommonFragmentActivity;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.MainRepository;
import com.yuntongxun.ecdemo.hxy.dialog.ConfirmDialog;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.util.ChatUtil;
import com.yuntongxun.ecdemo.hxy.util.DialogUtil;
import com.yuntongxun.ecdemo.hxy.util.NotificationHelper;
import com.yuntongxun.ecdemo.hxy.util.SPUtil;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.log.LogUtils;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends CommonFragmentActivity {

    public static final String PARAM_TO_CHAT = "param_to_chat";
    /**
     * Preference key, stored through SPUtil, recording that the notification prompt has been
     * shown, so it appears only while that value is false.
     */
    private static final String PARAM_NOTICE = "param_notice";

    private ConversationListFragment fragment;
    private MainRepository mainRepository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色（全透明且内容全屏）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE combined with LAYOUT_FULLSCREEN lets content draw behind the now
            // transparent status bar; setStatusBarColor needs API 21, hence the version check.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        LogUtils.log("ConversationActivity onCreate");
        Bundle bundle = getIntent().getExtras();
        // The whole extras bundle, not just the flag, goes to the chat screen, so whoever launches
        // this activity must put the chat arguments beside PARAM_TO_CHAT.
        if(bundle != null && bundle.containsKey(PARAM_TO_CHAT)){
            LogUtils.log("ConversationActivity PARAM_TO_CHAT");
            IntentManager.goChattingActivity(this, bundle);
        }
    }

    @Override
    protected ConversationListFragment setContentFragment() {
        // The fragment is kept so that handleReceiver can reach it.
        fragment = ConversationListFragment.newInstance();
        return fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Must be created before getDisturb, which uses it at once; it is cleared again in
        // onDestroy.
        mainRepository = new MainRepository();
        String userId = CCPAppManager.getUserId();
        getDisturb(userId);
        boolean alreadyNotice = (boolean) SPUtil.getParam(getApplicationContext(), PARAM_NOTICE, false);
        if(!NotificationHelper.areNotificationsEnabled() && !alreadyNotice){
            // The flag is saved before the dialog shows, so the prompt is not repeated whether the
            // user confirms or declines.
            SPUtil.setParam(getApplicationContext(), PARAM_NOTICE, true);
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle("通知权限未打开，可能会影响消息接收，现在去打开通知权限？");
            dialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                @Override
                public void onConfirmSelected(boolean selected) {
                    if(selected){
                        NotificationHelper.jumpToNotificationSetting();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("ConversationActivity onResume");
        NotificationHelper.cancelNotification(35);
        // Checked on every resume, so coming back to this screen after the SDK reports a kick-off
        // still shows the dialog.
        if(SDKCoreHelper.isKickOff()){
            LogUtils.log("ConversationActivity PARAM_KICK_OFF");
            DialogUtil.showKickoffLoginDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainRepository != null){
            mainRepository.onClear();
        }
    }

    // 收到广播时刷新连接状态
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if(fragment != null){
            fragment.updateConnectState();
        }
    }

    private void getDisturb(String userId){
        Map<String ,Object> map=new HashMap<>();
        map.put("userName",userId);
        // Only page 1, with a page size of 20, is requested.
        map.put("pageNo","1");
        map.put("pageSize","20");
        //获取免打扰会话
        mainRepository.getDisturb(map, new ApiCallback<List<String>>() {
            @Override
            public void onCallback(ApiResult<List<String>> result) {
                // Statuses other than SUCCESS and ERROR are ignored, and an empty or null list
                // changes nothing.
                switch (result.status) {
                    case SUCCESS:
                        List<String> data = result.data;
                        if(data != null && data.size() > 0){
                            for (String s : data) {
                                // Each returned id gets notify value 2, in the group table or the
                                // conversation table depending on ChatUtil.isGroupChat.
                                if(ChatUtil.isGroupChat(s)){
                                    GroupSqlManager.updateGroupNofity(2, s);
                                }else{
                                    ConversationSqlManager.updateSessionIdNotify(2, s);
                                }
                            }
                        }
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }
}
