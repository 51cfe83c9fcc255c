/*
 * Hosts a ChattingFragment built from the launching intent's extras and passes activity-level
 * events to it: background results, new intents carrying "select_msg_id", and every key event
 * before default handling. Back is swallowed while CCPChattingFooter2 reports recording. A
 * touch-down outside the focused EditText hides the soft keyboard, except on the footer's send
 * button or bigText.
 */
package com.yuntongxun.ecdemo.hxy.ui.chat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.CommonFragmentActivity;
import com.yuntongxun.ecdemo.hxy.util.BarUtils;
import com.yuntongxun.ecdemo.hxy.util.ChatUtil;
import com.yuntongxun.ecdemo.hxy.util.ViewUtil;
import com.yuntongxun.ecdemo.ui.chatting.AppPanelControl;
import com.yuntongxun.ecdemo.ui.chatting.view.CCPChattingFooter2;

public class ChattingActivity extends CommonFragmentActivity {

	private static final String TAG = "ChattingActivity";

	public ChattingFragment mChattingFragment;

	/**
	 * mChattingFragment is only assigned in setContentFragment, so this must not be called before
	 * the content fragment exists.
	 */
	public void setChattingFragmentBackgroundResult(Intent data){
		mChattingFragment.handBackgroundResult(data);
	}

	@Override
	protected Fragment setContentFragment() {
		mChattingFragment = new ChattingFragment();
		// The fragment sees the same extras, such as "recipients".
		mChattingFragment.setArguments(getIntent().getExtras());
		return mChattingFragment;
	}

	@Override
	protected void initView() {
		BarUtils.setStatusBarLightMode(this, true);
	}

	@Override
	protected void initData() {
		String username = getIntent().getStringExtra("recipients");
		// The VoIP call entry is only ever switched off here, for self chats, group chats and
		// "~ytxfa"; this class never turns it back on.
		if (isChatToSelf(username) || ChatUtil.isGroupChat(username) || TextUtils.equals(username, "~ytxfa")) {
			AppPanelControl.setShowVoipCall(false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("select_msg_id")) {
			String msgId = intent.getStringExtra("select_msg_id");
			mChattingFragment.setSelectMsgId(msgId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with no repeats, is checked; while recording it is consumed
		// so recording is not interrupted.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(CCPChattingFooter2.isRecodering){
				return true;
			}
		}
		return super.onKeyDown(keyCode,  event);
	}

	public boolean isChatToSelf(String username){
		String userId=CCPAppManager.getUserId();
		// Compared with the logged-in user id ignoring case; a null username is never a self chat.
		if(username!=null && username.equalsIgnoreCase(userId)){
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The fragment gets every key event first, and a true return stops default dispatch.
		if(mChattingFragment!=null && mChattingFragment.onKeyDown(event.getKeyCode(), event)){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	/**
	 * 处理软键盘外点击空白处收起键盘的问题
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked for hiding; other actions go to the window and then to
		// onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					// Touches on the send button or bigText keep the keyboard open.
					if (!ViewUtil.touchEventInView(mChattingFragment.mChattingFooter.mChattingSend, ev)
							&& !ViewUtil.touchEventInView(mChattingFragment.mChattingFooter.bigText, ev)) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}


	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the edge counts as outside. For
			// example, an EditText at left 20, top 500, 300 wide and 80 high gives false for
			// (100,540) and true for (10,520).
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
