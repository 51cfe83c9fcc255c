/*
 * Hosts the conversation list fragment and forwards launch intents to other screens. onCreate lets
 * content draw under a transparent status bar on API 21 and above, then dispatchJumpPath inspects
 * the intent extras. onNewIntent runs the same dispatch when an existing instance receives a new
 * intent. initData offers a one-time prompt to enable notifications, and onResume clears a
 * notification by a fixed id. handleReceiver tells the fragment to refresh its connection state
 * when the SDK connect broadcast arrives.
 */
package com.solviza.tim.hxy.ui.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.solviza.tim.hxy.base.CommonFragmentActivity;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.contacts.ContactsFragment;
import com.solviza.tim.hxy.util.NotificationHelper;
import com.solviza.tim.hxy.util.SPUtil;
import com.solviza.tim.hxy.util.log.LogUtils;

public class ConversationActivity extends CommonFragmentActivity {

    public static final String PARAM_TO_CHAT = "param_to_chat";//跳转到会话详情
    public static final String PARAM_TO_CONTACT = "param_to_contact";//跳转到联系人
    private static final String PARAM_NOTICE = "param_notice";//开启提醒

    /**
     * Kept from setContentFragment so handleReceiver can reach the list; null until that call.
     */
    private ConversationListFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //5.0以上
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            View decor = window.getDecorView();
            //让应用主题内容占用系统状态栏的空间,注意:下面两个参数必须一起使用 stable 牢固的
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decor.setSystemUiVisibility(option);
            //设置状态栏颜色为透明,实现沉浸式转换
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        LogUtils.log("ConversationActivity onCreate");
        dispatchJumpPath(getIntent());
    }

    /**
     * 跳转大路径分发
     */
    private void dispatchJumpPath(Intent intent) {
        // Only the presence of a key is checked, not its value. The chat key wins when both keys
        // are present, and the whole bundle is handed to the chatting screen. With no intent, no
        // extras or neither key, nothing happens and the list stays shown.
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle == null)return;
            if (bundle.containsKey(PARAM_TO_CHAT)) {
                LogUtils.log("ConversationActivity PARAM_TO_CHAT");
                IntentManager.goChattingActivity(this, bundle);
            } else if (bundle.containsKey(PARAM_TO_CONTACT)) {
                IntentManager.goFragment(this, ContactsFragment.class);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Routes intents delivered to an already running instance; onCreate alone only ever sees
        // the first intent.
        super.onNewIntent(intent);
        dispatchJumpPath(intent);
    }

    @Override
    protected ConversationListFragment setContentFragment() {
        fragment = ConversationListFragment.newInstance(this);
        return fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The flag is saved before the dialog is shown, so the prompt appears at most once whether
        // the user confirms or not, and only while notifications are disabled.
        final boolean isNotice = (boolean) SPUtil.getParam(getApplicationContext(), PARAM_NOTICE, false);
        if (!NotificationHelper.areNotificationsEnabled() && !isNotice) {
            SPUtil.setParam(getApplicationContext(), PARAM_NOTICE, true);
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 2);
            confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                @Override
                public void onConfirmSelected(boolean isConfirm) {
                    if (isConfirm) {
                        NotificationHelper.jumpToNotificationSetting();
                    }
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("ConversationActivity onResume");
        NotificationHelper.cancelNotification(35);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        String action = intent.getAction();
        LogUtils.log("ConversationActivity: action:" + action);
        // fragment can still be null if a broadcast arrives before setContentFragment, and
        // TextUtils.equals tolerates a null action, so neither case throws.
        if (fragment != null && TextUtils.equals(action, "com.yuntongxun.Intent_Action_SDK_CONNECT")) {
            fragment.updateConnectState();
        }
    }
}
