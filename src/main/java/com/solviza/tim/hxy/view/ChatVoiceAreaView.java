/*
 * A hold-to-talk voice panel: a ViewPager with one page holding the record controls, a grid of six
 * voice effects, and a RecordPopupWindow that shows recording state. Touch events on the record
 * controls become requests on a CCPChattingFooter2.OnChattingFooterLinstener (pause, init, cancel,
 * stop). That listener's side calls back into showVoiceRecordWindow, showVoiceRecording,
 * displayAmplitude, tooShortPopuWindow and dismissPopuWindow to drive the popup.
 * initVoiceCotroller uses pageView, which findView assigns, and setListener binds buttons that
 * initVoiceCotroller creates, so those steps must run in that order. The footer listener must be
 * set before the first press, because onPause calls it without a null check.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.DensityUtil;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.common.utils.LogUtil;
import com.solviza.tim.common.utils.ResourceHelper;
import com.solviza.tim.hxy.base.BaseView;
import com.solviza.tim.hxy.util.ScreenUtils;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.ui.adapter.BaseViewPagerAdapter;
import com.solviza.tim.ui.chatting.view.CCPChattingFooter2;
import com.solviza.tim.ui.chatting.view.RecordPopupWindow;

import java.io.File;
import java.util.ArrayList;

public class ChatVoiceAreaView extends BaseView {
    private GridView gvChangeVoice;
    private LinearLayout llBianSheng;
    private ViewPager pageView;
    private RadioButton rbTalk;
    private RadioButton rbChange;
    private RadioGroup radioGroup;
    private View llChatVoiceBottom;
    /** 按住说话控件 */
    public ImageButton ibtVoiceRecord;
    /** 松开退出按钮 */
    private TextView tvCancel;
    /** 松开发送按钮 */
    private TextView tvSend;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL resets it.
     */
    public boolean isRecodering = false;
    public LinearLayout mVoiceRecord;
    /**
     * Width of the radio group minus the talk button, set in getDistance; it stays 0 until then,
     * which makes smooscrollRg place the group at 0.
     */
    float rdWidth;
    /**
     * Keeps the first half-width shift in getDistance from running more than once.
     */
    boolean isTrans = false;
    /**
     * Set on each touch from the touched view's id; resetVoiceRecordingButton uses it to pick the
     * argument for the stop request.
     */
    public boolean isChangeVoice = false;
    long currentTimeMillis = 0;
    /**
     * Set by ACTION_CANCEL or by a finger outside the cancel zone, and cleared when the finger
     * comes back. resetVoiceRecordingButton reads it to choose cancel over stop.
     */
    boolean isVoiceRcdCancel = false;
    private TextView tvVoiceTip;
    public LinearLayout vp_controller;
    /**
     * In pixels: MotionEvent.getY is relative to the touched view, so a finger more than 60 px
     * above its top counts as cancelling.
     */
    private static final int CANCLE_DANSTANCE = 60;
    /**
     * Cancel leaves the effect chooser and brings the pager back; send makes no view change. Both
     * then ask the footer listener to stop voice playback.
     */
    final OnClickListener mChangeVoiceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.layout_cancel_changevoice) {
                // 取消变声操作
                //推出变声选择
                llBianSheng.setVisibility(GONE);
                pageView.setVisibility(VISIBLE);
            } else if (i == R.id.layout_send_changevoice) {
            }
            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.stopVoicePlay();
            }
        }
    };
    private CCPChattingFooter2.OnChattingFooterLinstener mChattingFooterLinstener;
    /**
     * 是否已经构建PopupWindow提示对象
     */
    private RecordPopupWindow popupWindow;
    /**
     * 按住说话按钮是否已经处于按住状态
     */
    private boolean mVoiceButtonTouched;
    /** 按住说话触屏监听器 */
    private OnTouchListener mOnVoiceRecTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean pass = false;
            int buId = v.getId();
            // Any other id, such as the image button's, leaves isChangeVoice as the last touch set
            // it.
            if (buId == R.id.voice_record_imgbtn) {
                isChangeVoice = false;
            } else if (buId == R.id.voice_record_imgbtn_biansheng) {
                isChangeVoice = true;
            }
            // getAvailaleSize counts whole megabytes, so under 10 MB free refuses a new press; the
            // check runs only on ACTION_DOWN, so a recording in progress is not cut off.
            if (event.getAction() == MotionEvent.ACTION_DOWN && getAvailaleSize() < 10) {
                LogUtil.d(LogUtil.getLogUtilsTag(CCPChattingFooter2.class), "sdcard no memory ");
                ToastUtil.showMessage(R.string.media_no_memory);
                return pass;
            }
            if (System.currentTimeMillis() - currentTimeMillis <= 300) {
                LogUtil.d(LogUtil.getLogUtilsTag(CCPChattingFooter2.class), "Invalid click ");
                currentTimeMillis = System.currentTimeMillis();
                return pass;
            }
            // Also only on ACTION_DOWN: no external storage means no recording starts.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !FileAccessor.isExistExternalStore()) {
                ToastUtil.showMessage(R.string.media_ejected);
                return pass;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Resets the cancel flag for the new gesture, then calls onPause and the init
                    // request on the footer listener before the pager is locked.
                    mVoiceRecord.setBackgroundResource(R.drawable.circle_blue_dark);
                    isRecodering = true;
                    isVoiceRcdCancel = false;
                    mVoiceButtonTouched = true;
                    onPause();
                    LogUtil.d(LogUtil.getLogUtilsTag(CCPChattingFooter2.class), "CCPChatFooter voice recording action down");
                    if (mChattingFooterLinstener != null) {
                        mChattingFooterLinstener.OnVoiceRcdInitReuqest();
                    }
                    // isRecodering was set just above, so this runs on every accepted press. The
                    // pager is disabled and loses its touch listener so a sideways drag cannot
                    // turn pages. For normal recording the parent is also told not to intercept
                    // the gesture.
                    if (isRecodering) {
                        pageView.setEnabled(false);
                        pageView.setOnTouchListener(null);
                        if (!isChangeVoice) {
                            mVoiceRecord.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        pass = true;
                    }
                    break;

                // No break: a cancelled gesture marks itself as cancelled and then takes the
                // ACTION_UP path. resetVoiceRecordingButton then sends a cancel request instead of
                // a stop.
                case MotionEvent.ACTION_CANCEL:
                    isVoiceRcdCancel = true;
                case MotionEvent.ACTION_UP:
                    mVoiceRecord.setBackgroundResource(R.drawable.circle_blue_light);

                    isRecodering = false;
                    LogUtil.d(LogUtil.getLogUtilsTag(CCPChattingFooter2.class), "CCPChatFooter voice recording action up ");
                    resetVoiceRecordingButton();
                    break;


                // Nothing happens on a move until a popup exists. Example: width 200, finger at x
                // = 100, y = -80 is past -60, so the cancel tip shows and the button turns red.
                // Back at y = -20 the recording tip and dark blue return.
                case MotionEvent.ACTION_MOVE:
                    if (popupWindow != null) {
                        if ((event.getX() <= 0) || (event.getY() <= -ChatVoiceAreaView.CANCLE_DANSTANCE) || (event.getX() >= mVoiceRecord.getWidth())) {
                            popupWindow.showcancelTips();
                            isVoiceRcdCancel = true;
                            mVoiceRecord.setBackgroundResource(R.drawable.circle_red_light);
                        } else {
                            //渲染popupwindow
                            popupWindow.showRcdAnimationTips();
                            isVoiceRcdCancel = false;
                            mVoiceRecord.setBackgroundResource(R.drawable.circle_blue_dark);
                        }
                        if (isRecodering) {
                            pageView.setEnabled(false);
                            pageView.setOnTouchListener(null);
                            if (!isChangeVoice) {
                                mVoiceRecord.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            pass = true;
                        }
                    }
            }

            return pass;
        }
    };
    /**
     * Stores the chosen effect and asks the grid to redraw so the highlight moves; without a
     * footer listener the tap is ignored.
     */
    final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            if (mChattingFooterLinstener != null) {
                bianShengPosition = position;
                mChattingFooterLinstener.onVoiceChangeRequest(position);
                changeVoiceAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Index into voiceArr and the change_voice_arr strings; it starts at 1, so the second effect
     * is highlighted before any tap.
     */
    public int bianShengPosition = 1;
    /**
     * Six icons, in the same order as the change_voice_arr string array; getCount returns 6 to
     * match.
     */
    private int[] voiceArr = new int[]{
            R.drawable.voicechange_normal,
            R.drawable.voicechange_luodi,
            R.drawable.voicechange_dashu,
            R.drawable.voicechange_jingsong,
            R.drawable.voicechange_gaoguai,
            R.drawable.voicechange_kongling};
    final BaseAdapter changeVoiceAdapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new item each time instead of reusing convertView. The selected position
            // gets white text on the blue background; the others get dark text and no background.
            convertView = View.inflate(getContext(), R.layout.ec_gridview_changevoice_item, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.changevoice_item_iv);
            TextView tv = (TextView) convertView.findViewById(R.id.changevoice_item_tv);
            iv.setImageResource(voiceArr[position]);
            if (position == bianShengPosition) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.btn_blue_bg);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(0);
            }
            // Indexed by position, so change_voice_arr needs at least six entries or this throws.
            tv.setText(getContext().getResources().getStringArray(R.array.change_voice_arr)[position]);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 6;
        }
    };
    private View ll_voice_area;


    public ChatVoiceAreaView(Context context) {
        super(context);
    }

    public ChatVoiceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatVoiceAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards straight to the footer listener with no null check; it is called on every accepted
     * press.
     */
    public final void onPause() {
        mChattingFooterLinstener.onPause();
    }

    public final void setOnChattingFooterLinstener(CCPChattingFooter2.OnChattingFooterLinstener l) {
        mChattingFooterLinstener = l;
    }


    @Override
    protected int getViewId() {
        return R.layout.view_chatting_voice_area;
    }

    @Override
    protected void initView() {
        super.initView();
        findView();
    }

    /**
     * rbChange is hidden right away. radioGroup and llChatVoiceBottom are looked up through this
     * view rather than through root.
     */
    private void findView() {
        ll_voice_area = root.findViewById(R.id.ll_voice_area);
        gvChangeVoice = (GridView) root.findViewById(R.id.gv_change_voice);
        gvChangeVoice.setAdapter(changeVoiceAdapter);
        gvChangeVoice.setOnItemClickListener(onItemClickListener);
        llBianSheng = (LinearLayout) root.findViewById(R.id.ll_biansheng_contain);
        pageView = (ViewPager) root.findViewById(R.id.chat_voice_panle);
        vp_controller = (LinearLayout) root.findViewById(R.id.vp_controller);
        rbTalk = (RadioButton) root.findViewById(R.id.talk);
        rbChange = (RadioButton) root.findViewById(R.id.change);
        rbChange.setVisibility(GONE);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        llChatVoiceBottom = findViewById(R.id.ll_chat_voice_bottom);
    }

    /**
     * tvVoiceTip is assigned in initVoiceCotroller, so this needs initData to have run. The bottom
     * bar and the tip become INVISIBLE, not GONE, so the layout keeps their space.
     */
    public void showTip(boolean is) {
        llChatVoiceBottom.setVisibility(is ? VISIBLE : INVISIBLE);
        tvVoiceTip.setVisibility(is ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void initData() {
        initVoiceCotroller();
    }

    /**
     * Both record controls share one touch listener, which tells them apart by view id.
     */
    public void setListener() {
        ibtVoiceRecord.setOnTouchListener(mOnVoiceRecTouchListener);
        mVoiceRecord.setOnTouchListener(mOnVoiceRecTouchListener);
    }

    /**
     * 初始化录音布局选项卡
     */
    private void initVoiceCotroller() {
        View normalLayout = inflate(getContext(), R.layout.chat_voice_normal, null);
        inflate(getContext(), R.layout.chat_voice_biansheng, null);

        //初始化普通按住说话区域
        ibtVoiceRecord = (ImageButton) normalLayout.findViewById(R.id.ibt_voice_record);
        mVoiceRecord = (LinearLayout) normalLayout.findViewById(R.id.voice_record_imgbtn);
        tvVoiceTip = (TextView) normalLayout.findViewById(R.id.tv_voice_tip);


        // The pager holds only normalLayout, so page 0 is the one normally shown.
        ArrayList<View> views = new ArrayList<>();
        views.add(normalLayout);
        BaseViewPagerAdapter vpAdapter = new BaseViewPagerAdapter(views, getContext());
        pageView.setAdapter(vpAdapter);
        pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a positive offset moves the radio group; at offset 0 it keeps its last
                // translation.
                if (positionOffset > 0) {
                    smooscrollRg(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 checks the talk button; any other page checks the hidden change button.
                if (position == 0) {
                    rbTalk.setChecked(true);
                } else {
                    rbChange.setChecked(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("tag", state + "state");
            }
        });
        // Both buttons share mChangeVoiceClickListener, which tells them apart by id.
        tvCancel = (TextView) findViewById(R.id.layout_cancel_changevoice);
        tvSend = (TextView) findViewById(R.id.layout_send_changevoice);
        tvCancel.setOnClickListener(mChangeVoiceClickListener);
        tvSend.setOnClickListener(mChangeVoiceClickListener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the inner ll_voice_area changes; this view itself keeps its own visibility.
        ll_voice_area.setVisibility(visibility);
    }

    private void smooscrollRg(float positionOffset) {
        // Example: with rdWidth 200, offset 0 gives +100, offset 0.5 gives 0 and offset 1 gives
        // -100. The group slides from half the gap right to half the gap left.
        float transX = positionOffset * rdWidth;
        radioGroup.setTranslationX(-transX + rdWidth / 2);
    }

    /**
     * Waits for the next layout pass, when widths are known, and removes the listener at once so
     * it runs only for that pass.
     */
    public void getDistance() {
        radioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                radioGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                rdWidth = radioGroup.getWidth() - rbTalk.getWidth();
                if (!isTrans) {
                    // With COMPLEX_UNIT_PX, applyDimension returns rdWidth / 2 unchanged, so the
                    // group animates to the same start position smooscrollRg gives for offset 0.
                    radioGroup.animate().translationX(TypedValue.applyDimension
                            (TypedValue.COMPLEX_UNIT_PX, rdWidth / 2, getContext().getResources().
                                    getDisplayMetrics()));
                    isTrans = true;
                }

            }

        });
    }


    /**
     * The cancel flag wins over everything else. Otherwise the stop request gets true for normal
     * recording and false for the voice-change button. With no footer listener, nothing is sent.
     */
    public void resetVoiceRecordingButton() {
        mVoiceButtonTouched = false;
        //先做停止录制的动作
        if (this.isVoiceRcdCancel) {
            if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.OnVoiceRcdCancelRequest();
            }
        } else {
            if (mChattingFooterLinstener != null && !isChangeVoice) {
                mChattingFooterLinstener.OnVoiceRcdStopRequest(true);
            } else if (mChattingFooterLinstener != null) {
                mChattingFooterLinstener.OnVoiceRcdStopRequest(false);
            }
        }
    }

    public long getAvailaleSize() {
        // Example: 5000 free blocks of 4096 bytes is 20,480,000 bytes; dividing by 1024 twice with
        // integer division gives 19, so partial megabytes are dropped.
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * 声音动画效果效果
     *
     */
    private void animate(ImageView imgView, boolean start) {
        // Starting loads the animation list and restarts it from its first frame if it is not
        // running. Stopping halts a running animation and puts the static icon back, but only when
        // the current drawable is an AnimationDrawable.
        if (start) {
            imgView.setImageResource(R.drawable.ytx_voicebtn_animation_list);
        }
        Drawable drawable = imgView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable) drawable;
            if (frameAnimation.isRunning()) {
                if (!start) {
                    frameAnimation.stop();
                }
            } else {
                if (start) {
                    frameAnimation.stop();
                    frameAnimation.start();
                }
            }

            if (!start) {
                imgView.setImageResource(R.drawable.chat_yuyin_icon_duijiang_high);
            }
        }
    }

    /**
     * 显示语音录制 PopupWindow 提示动画
     */
    public final void showVoiceRecordWindow(int offsert) {
        // The 180 dp limit becomes pixels; a sum of the metric and the offset under it sets
        // offsert to -1, and then no popup is shown.
        int maxHeightDensity = ResourceHelper.fromDPToPix(getContext(), 180);

        if ((DensityUtil.getMetricsDensity(getContext(), 100.0F) + offsert) < maxHeightDensity) {
            offsert = -1;
        } else {
            offsert = DensityUtil.getMetricsDensity(getContext(), 100.0F) + ((offsert - maxHeightDensity) / 2);
        }

        // The popup is created once and reused by every later call, and by the move handling in
        // the touch listener.
        if (popupWindow == null) {
            popupWindow = new RecordPopupWindow(getContext());
        }
        if (offsert != -1) {
            // The computed offsert only decides whether to show; the popup is always placed
            // bottom-center, 290 dp up, and the bottom tips are hidden while the chronometer runs.
            popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dp2px(getContext(), 290));
            showTip(false);
            popupWindow.starChronometer();
        }

    }

    /**
     * 隐藏PopupWindow
     */
    public final void dismissPopuWindow() {
        // The popup is dismissed but kept for reuse; the press flag is cleared and the bottom tips
        // come back.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mVoiceButtonTouched = false;
        showTip(true);
    }

    public void displayAmplitude(double amplitude) {
        if (popupWindow != null) {
            popupWindow.displayAmplitude(amplitude);
        }

        // An amplitude of -1 is first passed to the popup and then closes it; unlike
        // dismissPopuWindow, the tips are not shown again.
        if (amplitude == -1) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    public void showVoiceRecording() {
        if (mChattingFooterLinstener != null) {
            // The start request goes to the footer listener even if no popup has been created yet.
            mChattingFooterLinstener.OnVoiceRcdStartRequest();
        }

        if (popupWindow != null) {
            popupWindow.showVoiceRecording();
        }

    }

    public void showBianShengView() {
        // The effect chooser replaces the page indicator row; the cancel button in
        // mChangeVoiceClickListener hides the chooser again and shows the pager.
        llBianSheng.setVisibility(VISIBLE);
        vp_controller.setVisibility(GONE);
    }

    /**
     * 初始化当录制时间过短时候显示的PopupWindow
     */
    public synchronized void tooShortPopuWindow() {
        LogUtil.d(LogUtil.getLogUtilsTag(CCPChattingFooter2.class), "CCPChatFooter voice to short , then set enable false");
        // Disables the hold-to-talk layout; this method does not enable it again. If the effect
        // chooser is open, it is closed and the pager shown.
        mVoiceRecord.setEnabled(false);
        if (popupWindow != null) {
            popupWindow.showTooShortPopuWindow();
        }
        if (llBianSheng.getVisibility() == VISIBLE) {
            llBianSheng.setVisibility(GONE);
            pageView.setVisibility(VISIBLE);
        }
    }

    public void onDestory() {
        // mVoiceRecord and popupWindow are set to null, so touch handling, tooShortPopuWindow and
        // setListener must not be called after this.
        mVoiceRecord.setOnTouchListener(null);
        mVoiceRecord.setOnKeyListener(null);
        mVoiceRecord = null;
        popupWindow = null;
    }
}
