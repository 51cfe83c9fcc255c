/*
 * Shows and edits one group's settings and member grid, reading the group, its members and the
 * user's own role from the local SQL managers. initData reads the group id from the launching
 * intent, loads the group through refreshGroupView, builds the member adapter, wires the top and
 * do-not-disturb switches, registers observers, broadcast actions and RxBus callbacks, and finally
 * asks the group and member services to sync. Changes to local tables, broadcasts and RxBus events
 * each either reload from the database or trigger another sync, so mGroup and mRole are shared
 * state that several paths rewrite. Clicks on the settings rows open fragments, dialogs or server
 * requests, and onDestroy unregisters the table observers added in initData.
 */
package com.solviza.tim.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.google.zxing.client.androidim.encode.QRCodeEncoder;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.Base64;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.common.view.InfoItem;
import com.solviza.tim.common.view.SettingItem;
import com.solviza.tim.common.view.WrapGridView;
import com.solviza.tim.core.comparator.PyComparator;
import com.solviza.tim.exception.ECEncoderQrException;
import com.solviza.tim.hxy.base.BaseActivity;
import com.solviza.tim.hxy.bean.GroupEvent;
import com.solviza.tim.hxy.bean.TextEditEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.ChatRepository;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.TextEditFragment;
import com.solviza.tim.hxy.ui.group.CreateNoticeFragment;
import com.solviza.tim.hxy.ui.group.GroupManageFragment;
import com.solviza.tim.hxy.ui.group.GroupManagerFragment;
import com.solviza.tim.hxy.ui.group.GroupMembersFragment;
import com.solviza.tim.hxy.ui.group.GroupQRFragment;
import com.solviza.tim.hxy.ui.group.GroupTransferFragment;
import com.solviza.tim.hxy.util.BarUtils;
import com.solviza.tim.hxy.util.ClickUtils;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.OnMessageChange;
import com.solviza.tim.ui.adapter.GroupInfoAdapter;
import com.solviza.tim.ui.contact.ContactLogic;
import com.solviza.tim.ui.contact.ECContacts;
import com.solviza.tim.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "GroupInfoActivity";
    /**
     * Reloaded from GroupSqlManager by refreshGroupView, onGroupChange and the name edit event;
     * most click handlers and the sync call dereference it, so it needs to be non-null once
     * initData has run refreshGroupView.
     */
    private ECGroup mGroup;
    public static final String GROUP_ID = "group_id";
    public static final String TYPE = "type";

    private TextView btnGroupQuit;
    private WrapGridView gvMember;

    private GroupInfoAdapter mAdapter;

    private GroupRepository groupRepository;
    private InfoItem name;
    private InfoItem qr;
    private InfoItem notice;
    private InfoItem card;
    private InfoItem gag;
    private InfoItem setManager;
    private SettingItem infoMsgNotify;
    private SettingItem infoMsgPush;
    private SettingItem infoDissolve;
    private SettingItem clearMsg;
    private InfoItem infoCount;
    private ChatRepository chatRepository;

    private LinearLayout infoContent;
    private SettingItem infoTransOwner;
    private InfoItem groupNickname;
    private InfoItem viewGroupManage;
    private SettingItem viewSetTop;
    private RelativeLayout rlGroupInfo;
    private ImageView viewGroupImage;
    private TextView tvGroupName;
    private RelativeLayout rlGroupDesc;
    private TextView tvGroupDesc;
    private ImageView ivBack;

    boolean isCreat;

    /**
     * 群组拥有者和成员加号操作点击事件监听器
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        // Two placeholder contact ids in the adapter stand for the add and remove tiles; any other
        // id is a real member and opens that member's contact page.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position ,long id) {
            ECContacts contact = (ECContacts) mAdapter.getItem(position);
            if(contact == null) {
                return;
            }

            if ("add@yuntongxun.com".equals(contact.getContactid())) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("groupId",groupId);
                IntentManager.goFragment(GroupInfoActivity.this, OrgFragment.class,bundle);
            } else if("del@yuntongxun.com".equals(contact.getContactid())) {
                Bundle bundle = new Bundle();
                bundle.putString("groupId",groupId);
                bundle.putInt("type", 1);
                IntentManager.goFragment(GroupInfoActivity.this, GroupMembersFragment.class,bundle);
            } else {
                // Looks the member up in this group's table so the contact page title can use its
                // group-aware valid name, falling back to the raw contact id when no row is found.
                ECContacts ecContacts = GroupMemberSqlManager.getGroupContactIgnoreJoined(groupId,contact.getContactid());
                IntentManager.goContactsInfoFragment(getBaseContext(), contact.getContactid(),
                        ecContacts != null ? ecContacts.getValidName() : contact.getContactid());
            }
        }};

    /**
     * Starts as MEMBER and is only replaced once the stored role is read, so owner and manager
     * actions stay hidden or blocked until then.
     */
    private ECGroupMember.Role mRole = ECGroupMember.Role.MEMBER;
    /**
     * 群组监听事件
     */
    private OnMessageChange onGroupChange = new OnMessageChange() {
        @Override
        public void onChanged(final String sessionId) {
            // Reloads the group before refreshGroupView; refreshGroupView reloads it again itself.
            mGroup = GroupSqlManager.getECGroup(groupId);
            refreshGroupView();
        }
    };
    /**
     * 群组成员列表变化监听
     */
    private OnMessageChange onGroupMemberChange = new OnMessageChange() {
        @Override
        public void onChanged(String sessionId) {
            refreshGroupMemberList(groupId);
            refreshGroupView();
        }
    };
    /**
     * Filled from the GROUP_ID intent extra in initData; the listeners above read it when they
     * fire, so it must be set before any of them run.
     */
    private String groupId;

    /**
     * Rebuilds the grid as owner first, then sorted managers, then sorted normal members, and
     * shows the total in the count row, so the count includes the owner.
     */
    private void refreshGroupMemberList(String sessionId) {
        String userId = CCPAppManager.getUserId();
        int sRole = GroupMemberSqlManager.getSelfRoleWithGroupId(sessionId,userId);
        // The stored role is a 1-based code mapped onto the enum order; for example a stored 1
        // selects values()[0], so the code must lie between 1 and the number of roles.
        mRole = ECGroupMember.Role.values()[sRole - 1];
        List<ECContacts> managers = GroupMemberSqlManager.getGroupManagersById(sessionId);
        // sortContacts tolerates null, so sorting can happen before the null replacement below.
        sortContacts(managers);
        if(managers == null){
            managers = new ArrayList<>();
        }
        // 群主排在最前面
        ECContacts owner = GroupMemberSqlManager.getGroupOwnerById(sessionId);
        // Inserted at index 0 after sorting so the owner stays first whatever the comparator does.
        managers.add(0,owner);

        List<ECContacts> members = GroupMemberSqlManager.getGroupNormalMembersById(sessionId);
        if(members != null){
            sortContacts(members);
            managers.addAll(members);
        }

        int memCount = managers.size();
        mAdapter.setData(managers);

        infoCount.setRightContent(String.valueOf(memCount));
    }

    /**
     * 排序
     * @param contacts
     */
    private void sortContacts(List<ECContacts> contacts) {
        if (contacts != null) {
            for (ECContacts c : contacts) {
                // Each contact is prepared with ContactLogic.pyFormat before sorting, so
                // PyComparator compares contacts that have all been through the same formatting.
                ContactLogic.pyFormat(c);
            }

            Collections.sort(contacts, new PyComparator());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.group_info_activity;
    }

    /**
     * Only finds views, attaches this activity as the click handler and sets row titles; the rows
     * get their data later in initData.
     */
    @Override
    protected void initView() {
        BarUtils.setStatusBarLightMode(this,true);//黑色字体

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        infoCount = (InfoItem) findViewById(R.id.info_count);//群组成员
        gvMember = (WrapGridView) findViewById(R.id.gv_member);

        name = (InfoItem) findViewById(R.id.name);
        qr = (InfoItem) findViewById(R.id.qr);
        notice = (InfoItem) findViewById(R.id.notice);
        card = (InfoItem) findViewById(R.id.card);
        gag = (InfoItem) findViewById(R.id.gag);
        this.setManager = (InfoItem) findViewById(R.id.set_manager);
        infoMsgNotify = (SettingItem) findViewById(R.id.info_msg_notify);//   是否消息提醒
        infoMsgPush = (SettingItem) findViewById(R.id.info_msg_push);// 推送设置
        infoDissolve = (SettingItem) findViewById(R.id.info_dissolve);//    解散该群
        clearMsg = (SettingItem) findViewById(R.id.clear_msg);//    清空聊天记录
        btnGroupQuit = (TextView) findViewById(R.id.btn_group_quit);//    退出该群
        infoContent = (LinearLayout) findViewById(R.id.info_content);
        infoTransOwner = (SettingItem) findViewById(R.id.info_trans_owner);//    转让群
        rlGroupInfo = (RelativeLayout) findViewById(R.id.rl_group_info);
        rlGroupInfo.setOnClickListener(this);
        viewGroupImage = (ImageView) findViewById(R.id.view_group_image);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        rlGroupDesc = (RelativeLayout) findViewById(R.id.rl_group_desc);
        rlGroupDesc.setOnClickListener(this);
        tvGroupDesc = (TextView) findViewById(R.id.tv_group_desc);
        groupNickname = (InfoItem) findViewById(R.id.group_nickname);
        groupNickname.setLeftTitle("\u6211\u7684\u7fa4\u6635\u79f0");
        groupNickname.setOnClickListener(this);
        viewSetTop = (SettingItem) findViewById(R.id.view_set_top);
        viewGroupManage = (InfoItem) findViewById(R.id.view_group_manage);
        viewGroupManage.setLeftTitle("\u7fa4\u7ba1\u7406");
        viewGroupManage.setOnClickListener(this);


        infoCount.setOnClickListener(this);
        name.setOnClickListener(this);
        qr.setOnClickListener(this);
        notice.setOnClickListener(this);
        card.setOnClickListener(this);
        infoDissolve.setOnClickListener(this);
        infoTransOwner.setOnClickListener(this);
        clearMsg.setOnClickListener(this);
        btnGroupQuit.setOnClickListener(this);
        gag.setOnClickListener(this);
        this.setManager.setOnClickListener(this);

        infoCount.setLeftTitle(R.string.group_count);
        name.setLeftTitle(getString(R.string.group_title_name));
        qr.setLeftTitle(R.string.str_group_notice_erweima);
        qr.setRightImage(R.drawable.icon_qr);
        notice.setLeftTitle(R.string.str_group_notice_tips);
        card.setLeftTitle(R.string.str_group_notice_card);
    }

    @Override
    protected void initData()  {
        chatRepository = new ChatRepository();
        groupRepository = new GroupRepository();

        isCreat = true;

        // Of these actions, handleReceiver acts only on the changed, admin-change and
        // owner-transfer ones; the others reach only the base class handler.
        registerReceiver(new String[]{
                "com.yuntonxun.ecdemo.ACTION_GROUP_DEL",
                "com.yuntongxun.ecdemo_INTENT_ACTION_ADD_GROUP_MEMBER",
                "com.yuntonxun.ecdemo.ACTION_GROUP_CHANGED",
                "com.yuntongxun.ecdemo_INTENT_ACTION_CHANGE_ADMIN",
                "com.yuntonxun.ecdemo.ACTION_TRANS_OWNER",
        });

        groupId = getIntent().getStringExtra(GROUP_ID);
        HeadImageUtils.loadGroupHead(groupId, viewGroupImage);
        refreshGroupView();

        ECGroupMember groupMember = GroupMemberSqlManager.getGroupMemberById(groupId, CCPAppManager.getUserId());
        if(groupMember != null){
            groupNickname.setRightContent(groupMember.getDisplayName());
        }
        // The adapter receives mGroup as loaded just above; its member list is filled later by
        // refreshGroupMemberList.
        mAdapter = new GroupInfoAdapter(this, mGroup);
        gvMember.setAdapter(mAdapter);
        gvMember.setOnItemClickListener(mItemClickListener);
        registerRxBusEvent();
        registerGroupEvent();

        boolean isTop = ConversationSqlManager.querySessionisTopBySessionId(mGroup.getGroupId());
        viewSetTop.setChecked(isTop);
        // The click asks for the opposite of the current state; the checkbox itself is flipped by
        // setSessionToTop only after the server reports success.
        viewSetTop.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSessionToTop(mGroup.getGroupId(),!viewSetTop.isChecked());
            }
        });

        // Uses the same pattern as the top switch: the initial state comes from the local session
        // table, and a click requests the inverse, which setNoDisturb applies to the view on
        // success.
        infoMsgNotify.getCheckedTextView().setChecked(ConversationSqlManager.queryIsNoticeBySessionId(mGroup.getGroupId()));
        infoMsgNotify.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoDisturb(mGroup.getGroupId(),!infoMsgNotify.isChecked());
            }
        });

        // Both observers are removed in onDestroy; registering them here and removing them there
        // keeps table changes from reaching a finished activity.
        GroupSqlManager.registerGroupObserver(onGroupChange);
        GroupMemberSqlManager.registerChangeObserver(onGroupMemberChange);

        // Runs last so the views and observers above are in place before fresh server data
        // arrives.
        syncGroupInfo();
    }

    private void registerGroupEvent() {
        // Registered under TAG; events for other groups and other type values are ignored.
        registerEvent(TAG, new RxBus.Callback<GroupEvent>() {
            @Override
            public void onEvent(GroupEvent groupEvent) {
                int type = groupEvent.getType();
                // 群组被解散或已退出时关闭页面
                if((type == 1 || type == 2)
                        && groupId.equals(groupEvent.getGroupId())){
                        finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observers added in initData; chatRepository.onClear runs only when
        // initData created it.
        super.onDestroy();
        isCreat = false;
        if(chatRepository != null)
            chatRepository.onClear();
        GroupSqlManager.unregisterGroupObserver(onGroupChange);
        GroupMemberSqlManager.unregisterChangeObserver(onGroupMemberChange);
    }



    private void registerRxBusEvent() {
        // A REFRESH event causes a new server sync instead of only reloading local data.
        registerEvent(TAG, new RxBus.Callback<RxEvent>() {
            @Override
            public void onEvent(RxEvent rxEvent) {
                if (rxEvent == RxEvent.REFRESH) {
                    syncGroupInfo();
                }
            }
        });

        registerEvent(new RxBus.Callback<TextEditEvent>() {
            @Override
            public void onEvent(TextEditEvent textEditEvent) {
                // The type values match those passed to TextEditFragment in onClick: 0 for the
                // group name and 2 for the user's nickname in the group; other types are ignored.
                switch (textEditEvent.getType()){
                    case 0:
                        // Reloads the cached group so later actions such as the QR page see the
                        // new name, while the labels take the edited text straight from the event.
                        mGroup = GroupSqlManager.getECGroup(groupId);
                        tvGroupName.setText(textEditEvent.getContent());
                        name.setRightContent(textEditEvent.getContent());
                        break;
                    case 2:
                        groupNickname.setRightContent(textEditEvent.getContent());
                        break;
                }
            }
        });
    }

    private void syncGroupInfo() {
        // Both calls take the id from mGroup, so they need the group to be loaded; no result is
        // used here.
        GroupService.syncGroupInfo(mGroup.getGroupId());
        GroupMemberService.synsGroupMember(mGroup.getGroupId());
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Both branches do the same thing: group changes, admin changes and owner transfers all
        // trigger a full resync.
        if("com.yuntonxun.ecdemo.ACTION_GROUP_CHANGED".equals(intent.getAction())){
            syncGroupInfo();
        } else if("com.yuntongxun.ecdemo_INTENT_ACTION_CHANGE_ADMIN".equals(intent.getAction())
                || "com.yuntonxun.ecdemo.ACTION_TRANS_OWNER".equals(intent.getAction())){
            syncGroupInfo();
        }
    }


    /**
     * Builds the join payload: group id, owner, name, current formatted time and member count go
     * into a JSON object, whose text is Base64-encoded and wrapped as
     * {"url":"joinGroup","data":<that Base64 text>}.
     */
    public String buildString() throws ECEncoderQrException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupid",mGroup.getGroupId());
            jsonObject.put("creator",mGroup.getOwner());
            jsonObject.put("name",mGroup.getName());

            String dateStr = DateUtil.sFormatNowDate(new Date());
            jsonObject.put("time",dateStr);
            jsonObject.put("count",mGroup.getCount());

            // getBytes() without a charset uses the platform default encoding.
            String encodStr = Base64.encode(jsonObject.toString().getBytes());
            JSONObject obj =  new JSONObject();
            obj.put("url","joinGroup");
            obj.put("data",encodStr);
            return obj.toString();
        } catch (JSONException e) {
            // JSONException is wrapped in ECEncoderQrException, so callers handle one exception
            // type.
            throw new ECEncoderQrException(e);
        }
    }

    /**
     * Encodes the content as a 400-pixel QR bitmap; on WriterException the trace is printed and
     * null is returned, so callers must check for null.
     */
    private Bitmap getQrCode(String content) {
        Bitmap encodeStr = null;
        try {
            encodeStr = QRCodeEncoder.encodeAsBitmap(content,400);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * Shows a progress dialog until the callback; on success the local flag is stored as 2 when
     * muting and 1 when unmuting, and only then does the checkbox flip.
     */
    private void setNoDisturb(final String sessionId, final   boolean noDisturb) {
        showProcessDialog(R.string.login_posting_submit);
        chatRepository.setNoDisturb(sessionId, noDisturb, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // Dismissed before the status switch so the dialog closes on success, on error and
                // on any other status.
                dismissProcessDialog();
                switch (result.status){
                    case SUCCESS:
                        ConversationSqlManager.updateSessionIdNotify(noDisturb?2:1,
                                sessionId);
                        infoMsgNotify.toggle();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    /**
     * Works like setNoDisturb: the server call comes first, then the local session row is updated
     * and the switch is toggled on success, while an error shows the server message.
     */
    private void setSessionToTop(final String sessionId, final   boolean isTop) {
        showProcessDialog(R.string.login_posting_submit);
        chatRepository.setSessionToTop(sessionId, isTop, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                dismissProcessDialog();
                switch (result.status){
                    case SUCCESS:
                        ConversationSqlManager.updateSessionToTop(sessionId,isTop);
                        viewSetTop.toggle();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    /**
     * If the group is not in the local database, nothing is updated and mRole keeps its previous
     * value.
     */
    private void refreshGroupView() {
        mGroup = GroupSqlManager.getECGroup(groupId);
        if (mGroup != null) {
            tvGroupName.setText(mGroup.getName());
        name.setRightContent(mGroup.getName());
        mRole = ECGroupMember.Role.values()[GroupMemberSqlManager.getSelfRoleWithGroupId(groupId,CCPAppManager.getUserId()) - 1];
            // The group manage row is shown only to the owner, based on the role just read.
            viewGroupManage.setVisibility(isCreat()?View.VISIBLE:View.GONE);
        }
    }

    /**
     * True only for the OWNER role, not for managers.
     */
    private boolean isCreat() {
        return mRole ==  ECGroupMember.Role.OWNER;
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.info_count) {
            // The fast-click guard stops a double tap from opening the member list twice.
            if (!ClickUtils.isFastClick()) {

                Bundle bundle = new Bundle();
                bundle.putString("groupId",groupId);
                // Type 4 selects the member list's plain viewing mode; the grid uses 1 for
                // removal.
                bundle.putInt("type", 4);
                IntentManager.goFragment(this, GroupMembersFragment.class,bundle);
            }

        } else if (i == R.id.name) {
            // Only owners and managers can open the name editor; for anyone else the click does
            // nothing.
            if(isCreatorOrManager()){
                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                bundle.putParcelable("group",mGroup);
                IntentManager.goFragment(this, TextEditFragment.class,bundle);
            }

        } else if (i == R.id.qr) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("group",mGroup);
            IntentManager.goFragment(this, GroupQRFragment.class,bundle);

        } else if (i == R.id.notice) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId",groupId);
            IntentManager.goFragment(this, CreateNoticeFragment.class,bundle);
        }  else if (i == R.id.card) {
            startActivity(new Intent(this,GroupMemberCardActivity.class).putExtra("groupId", groupId));
        } else if (i == R.id.clear_msg) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle("确认要清空聊天记录吗？");
            confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                @Override
                public void onConfirmSelected(boolean status) {
                    if(status){
                       IMessageSqlManager.clearChattingMessage(mGroup.getGroupId());
                        ToastUtil.showMessage(R.string.clear_msg_success);
                    }
                }
            });
            confirmDialog.show();

        }  else if (i == R.id.btn_group_quit) {
                // Here the role is kept as a 0-based index and compared with OWNER.ordinal(),
                // matching the values()[code - 1] mapping used in refreshGroupView.
                int role = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, CCPAppManager.getUserId()) - 1;
                int memberCount = GroupMemberSqlManager.getGroupMemberCount(groupId);
                // 群主在群内还有其他成员时需先转让群
                if(role == ECGroupMember.Role.OWNER.ordinal() && memberCount > 1){
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId",mGroup.getGroupId());
                    IntentManager.goFragment(this, GroupTransferFragment.class,bundle);
                }else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setTitle(getString(R.string.delete_and_quit,mGroup.getName()));
                    confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                        @Override
                        public void onConfirmSelected(boolean status) {
                            if(status){
                                // Runs only when the dialog reports a confirmation; a cancel
                                // leaves the group untouched.
                                quitGroup(groupId);
                            }
                        }
                    });
                    confirmDialog.show();
                }

        } else if (i == R.id.set_manager) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId",groupId);
            IntentManager.goFragment(this, GroupManagerFragment.class,bundle);

        } else if (i == R.id.rl_group_info) {
            // 群信息区域点击不做处理

        } else if (i == R.id.rl_group_desc) {
            // Shows a fixed toast instead of opening an editor.
            ToastUtil.showMessage("开发中");

        } else if (i == R.id.group_nickname) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putParcelable("group",mGroup);
            // Type 2 is the value the TextEditEvent handler maps back onto the nickname row.
            IntentManager.goFragment(this, TextEditFragment.class,bundle);

        } else if (i == R.id.view_group_manage) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId",groupId);
            IntentManager.goFragment(this, GroupManageFragment.class,bundle);
        }
    }

    /**
     * The screen closes only after the server confirms; on error the message is shown and the page
     * stays open.
     */
    private void quitGroup(final String groupId) {
        showProcessDialog(R.string.progress_common);
        groupRepository.quitGroup(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                dismissProcessDialog();
                switch (result.status){
                    case SUCCESS:
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    /**
     * Used to restrict name editing; relies on mRole, which stays MEMBER until a role has been
     * read.
     */
    private boolean isCreatorOrManager(){
       return  mRole == ECGroupMember.Role.OWNER || mRole == ECGroupMember.Role.MANAGER;
    }

}
