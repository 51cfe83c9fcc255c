/*
 * Shows, creates and completes the single group to-do stored for one group, whose id arrives in
 * the fragment arguments. initData loads the stored Schedule from ScheduleSqlManager, builds a
 * two-page status list only for the group owner while a schedule with a status other than 2
 * exists, and then passes the schedule to refreshScheduleView, which sets the text box, header
 * action and bottom button for an owner or a member. The owner publishes by sending an at-everyone
 * text message. Completing marks the message read on the server, updates the local store, redraws,
 * posts a type 3 group event and sends a command message. mSchedule is the shared current copy
 * that each path reloads.
 */
package com.solviza.tim.hxy.ui.group;

import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.GroupEvent;
import com.solviza.tim.hxy.bean.Schedule;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.ChatRepository;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.util.Status;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.storage.ScheduleSqlManager;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateScheduleFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView ivBack;

    private TextView tvConfirm;

    private EditText etContent;

    private TextView tvButton;

    private RadioGroup rgGroup;

    private RadioButton rbIncomplete;

    private RadioButton rbCompleted;

    private ViewPager mViewPager;

    private LinearLayout llListContainer;

    private ScrollView svScrollContainer;

    private String groupId;

    private SchedulePagerAdapter pagerAdapter;

    /**
     * Only initScheduleCompleteList builds this list, so it stays null for members and for an
     * owner without a live schedule; onPageSelected checks for that.
     */
    private List<ScheduleStatusFragment> fragments;

    private ChatRepository chatRepository;

    public static final String TAG = "CreateScheduleFragment";

    /**
     * Current schedule for groupId as last read from ScheduleSqlManager; null when none is stored,
     * and reread after every completion or matching type 3 event.
     */
    private Schedule mSchedule;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_schedule1;
    }

    @Override
    protected void initView() {

        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        etContent = rootView.findViewById(R.id.et_content);

        tvButton = rootView.findViewById(R.id.tv_button);
        tvButton.setOnClickListener(this);

        rgGroup = rootView.findViewById(R.id.rg_group);

        rbIncomplete = rootView.findViewById(R.id.rb_incomplete);
        // These two radio buttons are null-checked, unlike the other views, so a layout without
        // them still loads.
        if (rbIncomplete != null) {
            rbIncomplete.setOnClickListener(this);
        }

        rbCompleted = rootView.findViewById(R.id.rb_completed);
        if (rbCompleted != null) {
            rbCompleted.setOnClickListener(this);
        }

        mViewPager = rootView.findViewById(R.id.mViewPager);

        llListContainer = rootView.findViewById(R.id.ll_list_container);

        svScrollContainer = rootView.findViewById(R.id.sv_scroll_container);
    }

    @Override
    protected void initData() {
        // The arguments must carry groupId; every lookup, message and event below is keyed by it.
        groupId = getArguments().getString("groupId");
        mSchedule = ScheduleSqlManager.getSchedule(groupId);
        //查看待办
        if (ChatUtil.isOwner(groupId, CCPAppManager.getUserId())
                && mSchedule != null && mSchedule.getStatus() != 2) {
            // Owner with a stored schedule whose status is anything but 2, such as 0 or 1: show
            // the two status pages.
            initScheduleCompleteList();
        } else {
            // Everyone else gets no list: the scroll container's height and top margin are set to
            // 0, its background is removed and the root is painted white.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) svScrollContainer.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.topMargin = 0;
            svScrollContainer.setLayoutParams(layoutParams);
            svScrollContainer.setBackground(null);
            rootView.setBackgroundColor(0xffffffff);
        }

        // Runs after both branches, so the text box and buttons are set even when no list is
        // shown.
        refreshScheduleView(mSchedule);

        //监听待办的变化
        registerEvent(TAG, new RxBus.Callback<GroupEvent>() {
            @Override
            public void onEvent(GroupEvent event) {
                // Only type 3 events for this same group cause a reload, and the reload reads the
                // store rather than the event's content.
                if (event.getType() == 3 && event.getGroupId().equals(groupId)) {
                    mSchedule = ScheduleSqlManager.getSchedule(groupId);
                    refreshScheduleView(mSchedule);
                }
            }
        });
    }

    /**
     * Page 0 holds the ScheduleStatusFragment made with 2 and page 1 the one made with 1; the
     * radio clicks and onPageSelected rely on this order matching the buttons. Both pages get the
     * same mSchedule and a reference to this fragment.
     */
    private void initScheduleCompleteList() {
        llListContainer.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        ScheduleStatusFragment incompleteFragment = ScheduleStatusFragment.getInstance(2, this);
        incompleteFragment.setSchedule(mSchedule);
        fragments.add(incompleteFragment);
        ScheduleStatusFragment completedFragment = ScheduleStatusFragment.getInstance(1, this);
        completedFragment.setSchedule(mSchedule);
        fragments.add(completedFragment);

        // The child fragment manager scopes the pages to this fragment; setData runs before
        // setAdapter because getCount reads the list.
        pagerAdapter = new SchedulePagerAdapter(getChildFragmentManager());
        pagerAdapter.setData(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Status 0 or 1 counts as a live schedule. Owner cases: status 0 shows the "编辑" action,
     * read-only text and an enabled "完成" button; status 1 hides the button; null or any other
     * status gives an empty editable box. Members never get the action and never edit; for status
     * 1 they see the button disabled, reading "你已完成".
     */
    private void refreshScheduleView(Schedule schedule) {
        //群主查看
        if (ChatUtil.isOwner(groupId, CCPAppManager.getUserId())) {
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setOnClickListener(this);
            if (schedule != null && (schedule.getStatus() == 0 || schedule.getStatus() == 1)) {
                tvConfirm.setText("编辑");
                etContent.setText(getMsgTxtContent(schedule.getMsgTxt()));
                etContent.setEnabled(false);

                tvButton.setVisibility(schedule.getStatus() == 0 ? View.VISIBLE : View.GONE);
                tvButton.setText(schedule.getStatus() == 0 ? "完成" : "你已完成");
                tvButton.setEnabled(schedule.getStatus() == 0);
            } else {
                tvConfirm.setText("完成");
                etContent.setText("");
                // The hint tells apart no schedule at all from a stored one with another status,
                // which is shown as withdrawn.
                etContent.setHint(schedule == null ? "请输入..." : "群待办已撤回，请重新输入...");
                etContent.setEnabled(true);

                tvButton.setVisibility(View.GONE);
            }

        } else {
            //群员查看
            tvConfirm.setVisibility(View.GONE);
            etContent.setEnabled(false);
            if (schedule != null && (schedule.getStatus() == 0 || schedule.getStatus() == 1)) {
                tvButton.setVisibility(View.VISIBLE);
                tvButton.setEnabled(schedule.getStatus() == 0);

                tvButton.setText(schedule.getStatus() == 0 ? "完成" : "你已完成");

                etContent.setText(getMsgTxtContent(schedule.getMsgTxt()));
            } else {
                tvButton.setVisibility(View.GONE);
                etContent.setText("");
                etContent.setHint(schedule == null ? "暂无待办" : "群待办已撤回");
            }
        }
    }

    private String getMsgTxtContent(String msgTxt) {
        String result = msgTxt;
        int index = msgTxt.indexOf("\n");
        if (index != -1 && (index < msgTxt.length() - 1)) {
            result = msgTxt.substring(index + 1);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            //编辑框不可编辑
            if (!etContent.isEnabled()) {
                // The first press on an owner's live schedule only unlocks the box and relabels
                // the action; the next press, with the box enabled, publishes.
                tvConfirm.setText("完成");
                etContent.setEnabled(true);
            } else { //编辑框可编辑，发布群待办
                createScheduleMsg();
            }
        } else if (id == R.id.tv_button) {
            //完成群待办
            setScheduleMsgComplete(mSchedule);
        } else if (id == R.id.rb_incomplete) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.rb_completed) {
            mViewPager.setCurrentItem(1);
        }
    }

    //群主发布群待办
    private void createScheduleMsg() {
        // Trimmed first, so whitespace-only input is rejected with a toast instead of being
        // published.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showMessage("请输入待办内容");
        } else {
            //弹出窗口对发布群待办进行二次确认
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), mSchedule != null && mSchedule.getStatus() != 2 ?
                    7 : 6);
            // Dialog mode 7 is used when a schedule with a status other than 2 is already stored,
            // otherwise 6; the message goes out only on a positive answer.
            confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                @Override
                public void onConfirmSelected(boolean confirm) {
                    if (confirm) {
                        String nickname = "所有人";
                        // Text is the at-nickname for "所有人", a newline, then the content, which is
                        // the shape getMsgTxtContent later splits.
                        StringBuilder msgTxt = new StringBuilder(ChatUtil.getAtNickname(nickname)).append("\n").append(content);
                        // The at list holds the group id itself rather than member ids.
                        String[] at = new String[]{groupId};
                        IMChattingHelper.sendTextMessage(groupId, msgTxt.toString(), at, true);
                        ToastUtil.showMessage("发布成功");
                        // The screen closes straight after the send call; no send result is
                        // awaited here.
                        finish();
                    }
                }
            });
            confirmDialog.show();
        }
    }

    //设置群待办为已读
    private void setScheduleMsgComplete(final Schedule schedule) {
        // Created on the first completion and reused for later ones.
        if (chatRepository == null) {
            chatRepository = new ChatRepository();
        }

        // A bare TXT message carrying the schedule's sender, message id and a SUCCESS status is
        // what setReadStatus receives.
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
        ecMessage.setFrom(schedule.getSender());
        ecMessage.setMsgId(schedule.getMsgId());
        ecMessage.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        chatRepository.setReadStatus(ecMessage, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // On success the store is updated first and then reread, so the view redraws from
                // stored state. Any other status changes nothing and shows a retry toast.
                if (result.status == Status.SUCCESS) {
                    ScheduleSqlManager.completeSchedule(groupId, schedule.getMsgId());
                    mSchedule = ScheduleSqlManager.getSchedule(groupId);
                    refreshScheduleView(mSchedule);
                    //列表刷新
                    GroupEvent groupEvent = new GroupEvent();
                    groupEvent.setGroupId(groupId);
                    groupEvent.setType(3);
                    postEvent("ECSDK_Demo.ChattingFragment", groupEvent);

                    //群待办已完成，其他端的群待办也状态更新
                    sendScheduleCompleteMsg(schedule.getMsgId(), groupId);

                    ToastUtil.showMessage("已完成");
                } else {
                    ToastUtil.showMessage("设置失败，请稍后重试");
                }
            }
        });
    }

    /**
     * fastjson turns the map into a JSON object with newstype set to scheduleFlag plus
     * scheduleMsgId and groupId, sent as a command message addressed to the current user's own id.
     */
    private void sendScheduleCompleteMsg(String msgId, String groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("newstype", "scheduleFlag");
        map.put("scheduleMsgId", msgId);
        map.put("groupId", groupId);
        IMChattingHelper.sendCmdMessage(CCPAppManager.getUserId(), JSON.toJSONString(map));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio group in step with swipes, relying on the radio group's child at each
        // index being the matching button.
        rgGroup.check(rgGroup.getChildAt(position).getId());
        if (fragments != null && fragments.size() > position) {
            // The newly shown page refreshes its read status; skipped when no list was built.
            fragments.get(position).refreshReadStatus();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves a fixed list of pages; setData must run before the adapter is attached, since getItem
     * and getCount read the list directly.
     */
    public class SchedulePagerAdapter extends FragmentPagerAdapter {

        private List<ScheduleStatusFragment> data;

        public void setData(List<ScheduleStatusFragment> data) {
            this.data = data;
        }

        public SchedulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }

    /**
     * Writes the two counts into the tab labels through format strings, e.g. counts 3 and 5 fill
     * the incomplete label with 3 and the completed label with 5.
     */
    public void setScheduleCompleteNum(int incompleteNum, int completeNum) {
        rbIncomplete.setText(getString(R.string.incomplete, incompleteNum));
        rbCompleted.setText(getString(R.string.completed, completeNum));
    }

}
