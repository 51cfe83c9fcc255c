/*
 * Opens a one-to-one or group chat by hosting a ChattingFragment, which gets the launching
 * intent's extras as its arguments. initData hides the VoIP call entry based on the "recipients"
 * extra. Later intents that carry "select_msg_id" make the fragment reload its message list around
 * that message. Key-down events go to the fragment first, and a first Back press is swallowed
 * while a voice clip is recording. mChattingFragment is set in setContentFragment; onNewIntent and
 * onKeyDown assume that has already run.
 */
package com.solviza.tim.hxy.ui.chat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.CommonFragmentActivity;
import com.solviza.tim.hxy.util.BarUtils;
import com.solviza.tim.hxy.util.KeyboardUtils;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.ui.chatting.AppPanelControl;

public class ChattingActivity extends CommonFragmentActivity {

    private static final String TAG = "ChattingActivity";

    public ChattingFragment mChattingFragment;

    @Override
    protected Fragment setContentFragment() {
        mChattingFragment = new ChattingFragment();
        // Handing over the extras as arguments is how the fragment learns who it is chatting with.
        mChattingFragment.setArguments(getIntent().getExtras());
        return mChattingFragment;
    }

    @Override
    protected void initView() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void initData() {
        String recipients = getIntent().getStringExtra("recipients");
        // The VoIP call entry is hidden for chats with yourself, group chats and the "~ytxfa" file
        // assistant. This class never sets it back to true.
        if (isChatToSelf(recipients)
                || ChatUtil.isGroupChat(recipients)
                || TextUtils.equals(recipients, "~ytxfa")) {
            AppPanelControl.setShowVoipCall(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that name a selected message change the fragment; any other new intent is
        // ignored here.
        if (intent.hasExtra("select_msg_id")) {
            String msgId = intent.getStringExtra("select_msg_id");
            // A missing keyword reaches initMessageList as null.
            String selectKeyword = intent.getStringExtra("select_keyword");
            mChattingFragment.initMessageList(msgId,selectKeyword);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 marks the first down event of a press, so auto-repeats of a held
        // Back key fall through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(mChattingFragment.getChattingFooter().chatVoiceAreaView.isRecodering){
                // Returning true consumes Back, so the screen is not left while recording is in
                // progress.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isChatToSelf(String recipient){
        String ime = CCPAppManager.getUserId();
        // A null recipient gives false. Otherwise ids are compared ignoring case, so "Abc" and
        // "abc" both count as yourself.
        return recipient != null && recipient.equalsIgnoreCase(ime);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees each key press once, on key down, through its onKeyDown.
        if(mChattingFragment!=null && event.getAction() == KeyEvent.ACTION_DOWN
                && mChattingFragment.onKeyDown(event.getKeyCode(), event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the activity's own teardown is done.
        KeyboardUtils.fixSoftInputLeaks(this);
    }
}
