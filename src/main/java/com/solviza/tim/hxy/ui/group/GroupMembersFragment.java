/*
 * Shows one group's members from the local store in a letter-indexed list and, depending on the
 * "type" argument, lets the user delete members, transfer ownership, add managers, browse members,
 * pick people to @ in chat, or pick senders for a record search. initData reads groupId and type
 * and calls one loader, and every loader ends in initGroupMembersList, which sorts the members,
 * counts them per letter, builds a CustomSectionIndexer and fills ContactsAdapter. Row taps, the
 * search overlay's confirm and the confirm button all edit the shared selectContacts list, which
 * the adapter reads on each bind to tick its checkboxes. Confirming either calls GroupRepository
 * and waits for its callback, or posts tagged events, and then closes the screen. A header view
 * sits at list position 0, so each member row is one list position after its adapter index.
 */
package com.solviza.tim.hxy.ui.group;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.core.comparator.PyComparator;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.AtEvent;
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.bean.Schedule;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.search.GroupMemberSearchView;
import com.solviza.tim.hxy.util.Status;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.ScheduleSqlManager;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.solviza.tim.ui.contact.BladeView;
import com.solviza.tim.ui.contact.ContactLogic;
import com.solviza.tim.ui.contact.CustomSectionIndexer;
import com.solviza.tim.ui.contact.ECContacts;
import com.solviza.tim.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群成员
 */
public class GroupMembersFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
        , GroupMemberSearchView.OnSearchConfirmListener {
    
    /**
     * Used as the subscription key when the owner's browse mode registers for refresh events.
     */
    public static final String TAG = "GroupMembersFragment";
    
    /** type判断 1：删除成员 2：转让 3：添加管理员 4：查看群成员 5：@ 6：搜索聊天记录-聊天发送方 **/
    public final static int TYPE_DEL = 1;
    public final static int TYPE_TRANSFER = 2;
    public final static int TYPE_ADD_MANAGER = 3;
    public final static int TYPE_GROUP_MEMBERS = 4;
    public final static int TYPE_AT_SELECT = 5;//@好友
    /**
     * These values pick the loader in initData, the tap behaviour in onItemClick and the action in
     * handleClickConfirm; types 6 to 9 load and select the same way and differ only in the event
     * tag used on confirm.
     */
    public final static int TYPE_CHAT_SENDER = 6;//搜素聊天记录-选择发送者
    public final static int TYPE_FILE_SENDER = 7;//搜素文件记录-选择发送者
    public final static int TYPE_IMAGE_SENDER = 8;//搜素图片记录-选择发送者
    public final static int TYPE_LINK_SENDER = 9;//搜素链接记录-选择发送者
    
    protected ImageView ivBack;
    /** 标题 **/
    protected TextView tvTitle;
    /** 右边添加群成员 **/
    protected TextView tvAddMember;
    
    /** 添加群成员、@功能 **/
    protected ListView mListView;
    /** 右边字母索引 **/
    protected BladeView bvList;
    /** 已选择人数 **/
    protected TextView tvSelected;
    /** 确认 **/
    protected TextView tvConfirm;
    /** 搜索 **/
    protected EditText etSearch;
    protected TextView tvSearch;
    protected ImageView ivClear;
    /** @所有人 **/
    protected ConstraintLayout clAtAll;
    /** @所有人数量 **/
    protected TextView tvAtAll;
    
    /** 群主＋管理员列表 **/
    private RecyclerView mRecyclerView;
    /**
     * Created only in the TYPE_GROUP_MEMBERS branch of initData; showGroupMembersList uses it
     * without a null check, so that method must only run in that mode.
     */
    private ManagerAdapter managerAdapter;
    
    /**
     * Search overlay; its results come back through onSearchConfirm.
     */
    private GroupMemberSearchView viewSearch;
    
    /**
     * List adapter for the member rows; its canSelect flag decides whether a tap toggles a
     * checkbox or acts at once.
     */
    protected ContactsAdapter mAdapter;
    /**
     * Rebuilt on every initGroupMembersList call; the letter bar and the adapter's letter headers
     * both read it.
     */
    private CustomSectionIndexer mCustomSectionIndexer;
    /**
     * Number of members per letter, index-aligned with sections and ALL_CHARACTER.
     */
    private int[] counts;
    
    /** 当前操作项的类型 **/
    private int type;
    /** 群id **/
    protected String groupId;
    
    /** 确认列表 **/
    protected List<ECContacts> selectContacts = new ArrayList<>();
    /** 普通群成员列表 **/
    protected List<ECContacts> contacts = new ArrayList<>();
    private List<ECContacts> originalData = new ArrayList<>();
    /**
     * Created in initData and released in onDetach.
     */
    protected GroupRepository groupRepository;
    
    /** 字母表 **/
    private final static String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /**
     * Set to the sort key of the first member after the latest initGroupMembersList call.
     */
    private String mSortKey = "#";
    /**
     * Read once in addGroupManagers and used by roomForManager; it is not updated while the screen
     * is open.
     */
    private int managerCount = 0; //已有管理员个数
    
    /**
     *  索引分组
     */
    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_members;
    }
    
    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tv_title);
        mListView = rootView.findViewById(R.id.mListView);
        // The search box, the @all row and the manager RecyclerView are all inside this header,
        // which is added to the ListView, so the header is list position 0 and member rows start
        // at 1.
        View header = View.inflate(getContext(), R.layout.head_group_members, null);
        etSearch = header.findViewById(R.id.et_search);
        tvSearch = header.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        ivClear = header.findViewById(R.id.iv_clear);
        mListView.addHeaderView(header);
        bvList = rootView.findViewById(R.id.bv_list);
        tvSelected = rootView.findViewById(R.id.tv_selected);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvAddMember = rootView.findViewById(R.id.tv_add_member);
        tvAddMember.setOnClickListener(this);
        mRecyclerView = header.findViewById(R.id.mRecyclerView);
        
        bvList.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if (null != s && mCustomSectionIndexer != null) {
                    // The letter's index in ALL_CHARACTER is the section index; the indexer turns
                    // it into the adapter index of that section's first row, and -1 means no row
                    // is reached.
                    int position = ALL_CHARACTER.indexOf(s);
                    position = mCustomSectionIndexer.getPositionForSection(position);
                    if (position != -1) {
                        // Adds one to skip the header. For example, an indexer answer of 3 scrolls
                        // to list row 4, while 0 scrolls to the very top, header included.
                        if (position != 0) {
                            position += 1;
                        }
                        mListView.setSelection(position);
                    }
                }
            }
        });
        clAtAll = header.findViewById(R.id.cl_at_all);
        clAtAll.setOnClickListener(this);
        tvAtAll = header.findViewById(R.id.tv_at_all);
        
        viewSearch = rootView.findViewById(R.id.view_search);
        viewSearch.setOnSearchConfirmListener(this);
    }
    
    @Override
    protected void initData() {
        groupRepository = new GroupRepository();
        // Needs arguments to be present. A missing "type" reads as 0, which matches no case below,
        // so nothing is loaded.
        groupId = getArguments().getString("groupId");
        type = getArguments().getInt("type");
        // The search overlay gets the same mode and group, so its results fit the handling in
        // onSearchConfirm.
        viewSearch.initData(type, groupId);
        
        mAdapter = new ContactsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        
        switch (type) {
            case TYPE_DEL:
                tvTitle.setText("删除成员");
                deleteOrTransfer(groupId);
                break;
            case TYPE_TRANSFER:
                /** 注意：转让群的时候 点击某个成员 立即发送 **/
                tvTitle.setText("转让群主");
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                deleteOrTransfer(groupId);
                break;
            case TYPE_ADD_MANAGER:
                tvTitle.setText("添加群管理员");
                addGroupManagers(groupId);
                break;
            case TYPE_GROUP_MEMBERS:
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                // Only the owner gets the add-member button and the refresh subscription. A
                // REFRESH event re-syncs the members from the server and then reloads the lists
                // from the local store.
                if (ChatUtil.isOwner(groupId, CCPAppManager.getUserId())) {
                    tvAddMember.setVisibility(View.VISIBLE);
                    registerEvent(TAG, new RxBus.Callback<RxEvent>() {
                        @Override
                        public void onEvent(RxEvent rxEvent) {
                            if (rxEvent == RxEvent.REFRESH) {
                                syncGroupMembersByGroupId(groupId);
                            }
                        }
                    });
                }
                // The owner and manager strip is shown only in this browse mode; tapping an entry
                // opens that person's contact info.
                mRecyclerView.setVisibility(View.VISIBLE);
                managerAdapter = new ManagerAdapter(getContext());
                managerAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ECContacts contact = managerAdapter.getDataByIndex(position);
                        IntentManager.goContactsInfoFragment(getContext(), contact.getContactid(), contact.getValidName());
                    }
                });
                mRecyclerView.setAdapter(managerAdapter);
                showGroupMembersList(groupId);
                break;
            case TYPE_AT_SELECT:
                /** 注意：@的时候 不在多选状态下点击群成员 立即发送 **/
                tvTitle.setText("选择成员");
                tvAddMember.setVisibility(View.VISIBLE);
                tvAddMember.setText("多选");
                // The @all row is offered only to the owner or a manager.
                if (ChatUtil.isOwnerOrManager(groupId, CCPAppManager.getUserId())) {
                    clAtAll.setVisibility(View.VISIBLE);
                }
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                selectAtMembers(groupId);
                break;
            case TYPE_CHAT_SENDER:
            case TYPE_FILE_SENDER:
            case TYPE_IMAGE_SENDER:
            case TYPE_LINK_SENDER:
                tvTitle.setText("选择发送者");
                // Ids preselected by the caller go into selectContacts before loading. They count
                // toward the selection and are sent back on confirm even if no row is tapped.
                List<String> idList = getArguments().getStringArrayList("selectIds");
                if (idList != null) {
                    for (String id : idList) {
                        selectContacts.add(new ECContacts(id));
                    }
                }
                showAllGroupContacts(groupId);
                break;
        }
        
    }
    
    /** 刷新选择个数 **/
    protected void refreshSelectInfo() {
        // Both labels format the current selection size. The notify call is what makes the adapter
        // re-read selectContacts and redraw the ticks.
        String select = getString(R.string.org_selected, selectContacts.size());
        tvSelected.setText(select);
        String confirm = getString(R.string.org_confirm, selectContacts.size());
        tvConfirm.setText(confirm);
        mAdapter.notifyDataSetChanged();
    }
    
    /** 显示全部群成员对象，排除自己 **/
    private void selectAtMembers(String groupId) {
        // The caller is left out, so the number shown on the @all row counts everyone except the
        // caller.
        contacts = GroupMemberSqlManager.getGroupMembersExceptSelf(groupId, CCPAppManager.getUserId());
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        tvAtAll.setText(getString(R.string.at_all, contacts.size()));
        // Starts in single-pick mode, where a tap sends the @ at once; the "多选" button toggles
        // this.
        mAdapter.setCanSelect(false);
        mListView.setOnItemClickListener(this);
        initGroupMembersList(contacts);
    }
    
    /** 同步群成员列表 **/
    private void syncGroupMembersByGroupId(final String groupId) {
        groupRepository.syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // Only a successful sync reloads the lists; any other status leaves the screen as
                // it is.
                if (result.status == Status.SUCCESS) {
                    showGroupMembersList(groupId);
                }
            }
        });
    }
    
    /** 显示全部群成员 **/
    private void showAllGroupContacts(String groupId) {
        // Unlike the other loaders, this one lists members of every role.
        List<ECContacts> ecContacts = GroupMemberSqlManager.getAllGroupContacts(groupId);
        mListView.setOnItemClickListener(this);
        initGroupMembersList(ecContacts == null ? new ArrayList<ECContacts>() : ecContacts);
    }
    
    
    /** 显示群成员列表，包括群主、管理员和可选群成员 **/
    private void showGroupMembersList(String groupId) {
        // Managers are sorted on their own and the owner is then put at index 0, so the owner
        // always comes first whatever the sort order.
        List<ECContacts> managers = GroupMemberSqlManager.getGroupManagersById(groupId);
        managers = managers == null ? new ArrayList<ECContacts>() : managers;
        sortContacts(managers);
        ECContacts ecContact = GroupMemberSqlManager.getGroupOwnerById(groupId);
        if (ecContact != null) {
            managers.add(0, ecContact);
        }
        managerAdapter.setData(managers);
        contacts = GroupMemberSqlManager.getGroupNormalMembersById(groupId);
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        // The count covers owner, managers and normal members; for example, an owner, 2 managers
        // and 10 members give 13.
        tvTitle.setText(getString(R.string.group_members_count, managers.size() + contacts.size()));
        mAdapter.setCanSelect(false);
        mListView.setOnItemClickListener(this);
        initGroupMembersList(contacts);
    }
    
    /** 初始化索引及群成员列表的显示 **/
    protected void initGroupMembersList(@NonNull List<ECContacts> contacts) {
        // counts[i] is the number of members whose sort key equals the i-th character of
        // ALL_CHARACTER. For example, keys A, A, C, # give counts[0]=2, counts[2]=1 and
        // counts[26]=1. A key outside that alphabet, such as "&", is not counted.
        sortContacts(contacts);
        
        counts = new int[sections.length];
        for (ECContacts c : contacts) {
            // 获取首字母
            String firstCharacter = c.getSortKey();
            int index = ALL_CHARACTER.indexOf(firstCharacter);
            if (-1 != index) {
                counts[index] += 1;
            }
        }
        if (!contacts.isEmpty()) {
            mSortKey = contacts.get(0).getSortKey();
        }
        mCustomSectionIndexer = new CustomSectionIndexer(sections, counts);
        // The indexer is handed over together with the data, so the adapter's letter headers match
        // this exact list.
        mAdapter.setData(contacts, mCustomSectionIndexer);
    }
    
    /**
     * ContactLogic.pyFormat runs on every entry before sorting, so PyComparator compares entries
     * prepared the same way; a null list is left alone.
     */
    private void sortContacts(List<ECContacts> contacts) {
        if (contacts != null) {
            for (ECContacts ecContacts : contacts) {
                ContactLogic.pyFormat(ecContacts);
            }
            Collections.sort(contacts, new PyComparator());
        }
    }
    
    /** 添加群管理员 **/
    private void addGroupManagers(String groupId) {
        // The cap check in roomForManager uses this count, taken once at load.
        managerCount = GroupMemberSqlManager.getGroupManagerCount(groupId);
        contacts = GroupMemberSqlManager.getGroupNormalMembersById(groupId);
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        mListView.setOnItemClickListener(this);
        initGroupMembersList(contacts);
    }
    
    /** 删除或转让 **/
    private void deleteOrTransfer(String groupId) {
        // The stored role is offset by one from the ECGroupMember.Role ordinals, which is why 1 is
        // subtracted before the comparison.
        int role = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, CCPAppManager.getUserId()) - 1;
        // The owner may act on managers and normal members; anyone else sees only normal members.
        if (ECGroupMember.Role.OWNER.ordinal() == role) {
            //如果是群主身份，去除自己自身
            contacts = GroupMemberSqlManager.getGroupManagerAndMemberById(groupId);
        } else {
            contacts = GroupMemberSqlManager.getGroupNormalMembersById(groupId);
        }
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        mListView.setOnItemClickListener(this);
        initGroupMembersList(contacts);
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_confirm) {
            handleClickConfirm();
        } else if (viewId == R.id.tv_add_member) {
            // In browse mode this button opens OrgFragment to add people to the group.
            if (type == TYPE_GROUP_MEMBERS) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("groupId", groupId);
                IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
            } else if (type == TYPE_AT_SELECT) {
                // In @ mode the same button switches multi-select on or off. Switching it off does
                // not clear selectContacts, so earlier ticks come back when it is switched on
                // again.
                boolean canSelect = mAdapter.getCanSelect();
                if (canSelect) {
                    tvAddMember.setText("多选");
                    tvConfirm.setVisibility(View.GONE);
                    tvSelected.setVisibility(View.GONE);
                } else {
                    tvAddMember.setText("取消");
                    tvConfirm.setVisibility(View.VISIBLE);
                    tvSelected.setVisibility(View.VISIBLE);
                }
                mAdapter.setCanSelect(!canSelect);
                mAdapter.notifyDataSetChanged();
            }
        } else if (viewId == R.id.cl_at_all) {
            // @all is sent as a single pseudo-contact whose id is the group id, with the at-all
            // flag set.
            List<ECContacts> ecContactsList = new ArrayList<>();
            ECContacts ecContacts = new ECContacts();
            ecContacts.setNickname("所有人");
            ecContacts.setContactid(groupId);
            ecContactsList.add(ecContacts);
            sendAtEvent(true, ecContactsList);
            finish();
        } else if (viewId == R.id.tv_search) {
            // The overlay receives the current selection so it can show what is already chosen.
            viewSearch.show(selectContacts);
        }
    }
    
    /** 点击确认 **/
    private void handleClickConfirm() {
        // Transfer and browse modes have no case because their confirm button is hidden. The
        // sender modes send even an empty selection, while delete, manager and @ first require at
        // least one member.
        switch (type) {
            case TYPE_DEL:
                if (checkSelectContacts()) {
                    // Removal runs only after the dialog is confirmed; a cancel leaves the
                    // selection unchanged.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), 1);
                    confirmDialog.setTitle("移除后，" + getSelectContactsName(selectContacts) + "将无法收到该会话的消息");
                    confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                        @Override
                        public void onConfirmSelected(boolean confirm) {
                            if (confirm) {
                                String[] members = getMembersIdBySelectContacts(selectContacts);
                                removeGroupMembers(groupId, members);
                            }
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case TYPE_ADD_MANAGER:
                if (checkSelectContacts()) {
                    String[] members = getMembersIdBySelectContacts(selectContacts);
                    setGroupMembersManager(groupId, members);
                }
                break;
            case TYPE_AT_SELECT:
                if (checkSelectContacts()) {
                    sendAtEvent(false, selectContacts);
                }
                break;
            case TYPE_CHAT_SENDER:
                sendSearchSelectEvent("SearchChatFragment1", selectContacts);
                break;
            case TYPE_FILE_SENDER:
                sendSearchSelectEvent("SearchFileFragment1", selectContacts);
                break;
            case TYPE_IMAGE_SENDER:
                sendSearchSelectEvent("SearchImageFragment", selectContacts);
                break;
            case TYPE_LINK_SENDER:
                sendSearchSelectEvent("SearchLinkFragment", selectContacts);
                break;
        }
    }
    
    /** 获取所选群成员名字简要信息 **/
    private String getSelectContactsName(List<ECContacts> selectContacts) {
        // Joins up to three names with "、", drops the last separator and adds a total when more
        // people are chosen. For example, A to E selected gives "A、B、C等5位成员". The list must not be
        // empty, or deleteCharAt(-1) throws; callers run checkSelectContacts first.
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (ECContacts ecContacts : selectContacts) {
            builder.append(ecContacts.getValidName()).append("、");
            ++i;
            if (i > 2) {
                break;
            }
        }
        builder.deleteCharAt(builder.length() - 1);
        int size = selectContacts.size();
        if (size > 3) {
            builder.append("等").append(size).append("位成员");
        }
        return builder.toString();
    }
    
    /** 通过Contacts数组获取对应id值 **/
    private String[] getMembersIdBySelectContacts(List<ECContacts> selectContacts) {
        // Ids come out in selection order, one per selected contact.
        String[] members = new String[selectContacts.size()];
        for (int i = 0; i < selectContacts.size(); i++) {
            members[i] = selectContacts.get(i).getContactid();
        }
        return members;
    }
    
    /**
     * Shows a toast and returns false when nothing is selected.
     */
    protected boolean checkSelectContacts() {
        boolean valid = true;
        
        if (selectContacts.size() < 1) {
            ToastUtil.showMessage("请选择成员");
            valid = false;
        }
        return valid;
    }
    
    /** 发送聊天记录发送人Event **/
    private void sendSearchSelectEvent(String tag, List<ECContacts> selectContacts) {
        List<String> memberIds = new ArrayList<>();
        for (ECContacts ecContacts : selectContacts) {
            memberIds.add(ecContacts.getContactid());
        }
        SearchSelectEvent searchSelectEvent = new SearchSelectEvent();
        searchSelectEvent.setSenders(memberIds);
        // The chosen sender ids go to the searching screen under its tag, then an untagged
        // CloseEvent is posted, and the screen closes.
        postEvent(tag, searchSelectEvent);
        postEvent(new CloseEvent());
        finish();
    }
    
    /** 发送@群成员Event **/
    private void sendAtEvent(boolean isAtAll, List<ECContacts> ecContacts) {
        AtEvent atEvent = new AtEvent();
        atEvent.setAtAll(isAtAll);
        atEvent.setEcContacts(ecContacts);
        // The chat screen receives the targets under its tag, and this screen closes straight
        // after.
        postEvent("ECSDK_Demo.ChattingFragment", atEvent);
        finish();
    }

    @Override
    public void onDetach() {
        // Releases the repository and sets selectContacts to null, so no code may touch the
        // selection after detach.
        super.onDetach();
        if (groupRepository != null) {
            groupRepository.onClear();
        }
        selectContacts.clear();
        selectContacts = null;
        if (bvList != null) {
            bvList.removeDis();
        }
    }
    
    private ArrayList<ECContacts> getmManagers() {
        ArrayList<ECContacts> managers = new ArrayList<>();
        for (ECContacts contact : contacts) {
            if (contact.getRole() == ECGroupMember.Role.OWNER) {
                managers.add(0, contact);
            } else if (contact.getRole() == ECGroupMember.Role.MANAGER) {
                managers.add(contact);
            }
        }
        return managers;
    }
    
    /** 转让群主 **/
    private void transferGroupController(final ECContacts ecContacts) {
        // The owner hand-over always goes through this confirmation.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitle("确定要将群主转让给" + ecContacts.getValidName() + "？");
        
        final Schedule schedule = ScheduleSqlManager.getSchedule(groupId);
        
        // The extra warning about group to-dos is added only when the group has a schedule record
        // whose status is 0 or 1.
        if (schedule != null) {
            if (schedule.getStatus() == 0 || schedule.getStatus() == 1) {
                confirmDialog.setContent("转让群主后你创建的群待办将会删除，群成员也无法看到群待办。");
            }
        }
        confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
            @Override
            public void onConfirmSelected(boolean confirm) {
                if (confirm) {
                    setGroupMemberOwner(groupId, ecContacts.getContactid());
                }
            }
        });
        confirmDialog.show();
    }
    
    /** 设置群主转让 **/
    private void setGroupMemberOwner(String groupId, String member) {
        // The progress dialog is dismissed in every callback. Any status other than SUCCESS or
        // ERROR does nothing more.
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.setGroupMemberRole(groupId, member, ECGroupManager.ECGroupMemberRole.TRANSFER, new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        // On success the two management screens are told to close and the group
                        // info screen to refresh, and then this screen closes.
                        postEvent("GroupManageFragment", RxEvent.CLOSE);
                        postEvent("GroupTransferFragment", RxEvent.CLOSE);
                        postEvent("GroupInfoActivity", RxEvent.REFRESH);
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage("转让失败");
                        break;
                }
            }
        });
    }
    
    /** 设置管理员 **/
    private void setGroupMembersManager(String groupId, String[] members) {
        showProcessDialog(R.string.login_posting_submit);
        // All selected ids are promoted in one request. The cap was already enforced while
        // selecting, through roomForManager.
        groupRepository.setGroupMembersRole(groupId, members, ECGroupManager.ECGroupMemberRole.MANAGER, new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        // Posts to two different tags: a plain "success" string to one screen and
                        // a REFRESH event to the other.
                        postEvent("GroupManagerFragment", "success");
                        postEvent("GroupManageFragment", RxEvent.REFRESH);
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage("设置失败");
                        break;
                }
            }
        });
    }
    
    /** 删除群成员 **/
    public void removeGroupMembers(String groupId, String[] members) {
        // On success only the group info screen is told to refresh before this screen closes; on
        // error the selection stays for a retry.
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.removerMembers(groupId, members, new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        postEvent("GroupInfoActivity", RxEvent.REFRESH);
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage("删除失败");
                        break;
                }
            }
        });
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored; other list positions map to adapter index
        // position - 1, so tapping list row 1 gives adapter item 0.
        if (position != 0) {
            ECContacts ecContacts = mAdapter.getItem(position - 1);
            switch (type) {
                // Transfer acts on a single tap and needs no confirm button.
                case TYPE_TRANSFER:
                    doClickTransferGroup(ecContacts);
                    break;
                case TYPE_AT_SELECT:
                    if (mAdapter.getCanSelect()) {
                        if (selectContacts.contains(ecContacts)) {
                            selectContacts.remove(ecContacts);
                        } else {
                            selectContacts.add(ecContacts);
                        }
                        refreshSelectInfo();
                    } else {
                        List<ECContacts> contactsList = new ArrayList<>();
                        contactsList.add(ecContacts);
                        sendAtEvent(false, contactsList);
                    }
                    break;
                case TYPE_ADD_MANAGER:
                    if (selectContacts.contains(ecContacts)) {
                        selectContacts.remove(ecContacts);
                    } else {
                        // Unticking is always allowed; ticking only while there is room.
                        if (roomForManager()) {
                            selectContacts.add(ecContacts);
                        }
                    }
                    refreshSelectInfo();
                    break;
                case TYPE_DEL:
                case TYPE_CHAT_SENDER:
                case TYPE_FILE_SENDER:
                case TYPE_IMAGE_SENDER:
                case TYPE_LINK_SENDER:
                    // Tapping toggles membership in the selection; refreshSelectInfo then updates
                    // the labels and the ticks.
                    if (selectContacts.contains(ecContacts)) {
                        selectContacts.remove(ecContacts);
                    } else {
                        selectContacts.add(ecContacts);
                    }
                    refreshSelectInfo();
                    break;
                case TYPE_GROUP_MEMBERS:
                    //跳转个人信息界面
                    IntentManager.goContactsInfoFragment(getContext(), ecContacts.getContactid(), ecContacts.getValidName());
                    break;
            }
        }
    }
    
    /**
     * Caps existing plus newly selected managers at 7. For example, with 5 managers already in
     * the group, only 2 more can be ticked. When full, says so and answers false.
     */
    private boolean roomForManager() {
        if ((managerCount + selectContacts.size()) < 7) {
            return true;
        }
        ToastUtil.showMessage("管理员添加超上限");
        return false;
    }

    private void doClickTransferGroup(ECContacts ecContacts) {
        // The selection is replaced by just this member before the confirmation dialog opens.
        selectContacts.clear();
        selectContacts.add(ecContacts);
        transferGroupController(ecContacts);
        refreshSelectInfo();
    }

    @Override
    public void onSearchConfirm(List<ECContacts> ecContacts) {
        // Multi-select modes merge the search results into the selection and skip entries already
        // chosen. In manager mode the merge stops at the first entry that does not fit; for
        // example, with 5 existing managers and 3 results, two are added, the third shows the
        // limit toast and the loop ends.
        if (type == TYPE_DEL || type == TYPE_ADD_MANAGER || type == TYPE_CHAT_SENDER
                || type == TYPE_FILE_SENDER || type == TYPE_IMAGE_SENDER || type == TYPE_LINK_SENDER) {
            for (ECContacts contact : ecContacts) {
                if (selectContacts.contains(contact)) {
                    continue;
                }
                if (type == TYPE_ADD_MANAGER && !roomForManager()) {
                    break;
                }
                selectContacts.add(contact);
            }
            mAdapter.notifyDataSetChanged();
            refreshSelectInfo();
        } else if (type == TYPE_TRANSFER) {
            // Transfer uses only the first search result.
            if (ecContacts.size() > 0) {
                doClickTransferGroup(ecContacts.get(0));
            }
        } else if (type == TYPE_AT_SELECT) {
            // @ mode sends the whole result list at once, whether or not multi-select is on.
            if (ecContacts.size() > 0) {
                sendAtEvent(false, ecContacts);
            }
        }
    }
    
    /**
     * Member list adapter. canSelect starts true and is set per mode, and every bind reads
     * selectContacts from the fragment.
     */
    class ContactsAdapter extends ArrayAdapter<ECContacts> {

        private Context context;
        private boolean canSelect = true;
        private boolean showLetter = true;
        private CustomSectionIndexer mIndexer;

        public ContactsAdapter(Context context) {
            super(context, 0);
            this.context = context;
        }

        public void setData(List<ECContacts> data, CustomSectionIndexer indexer) {
            mIndexer = indexer;
            // Clears with notification off so the list is not redrawn empty. Turning it back on
            // makes each add below notify the list.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);
            if (data != null) {
                for (ECContacts appEntry : data) {
                    add(appEntry);
                }
            }
        }

        public void setCanSelect(boolean canSelect) {
            this.canSelect = canSelect;
        }
        
        public boolean getCanSelect(){
            return canSelect;
        }

        public void setShowLetter(boolean showLetter) {
            this.showLetter = showLetter;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder mViewHolder;
            // A recycled row is reused only when it already carries a ViewHolder tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.item_group_members, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            ECContacts contacts = getItem(position);
            if (contacts != null) {
                // A letter header appears only on the first row of its section. For example, if
                // section C starts at adapter index 2, row 2 shows the header and row 3 does not.
                int section = mIndexer.getSectionForPosition(position);
                if (showLetter && mIndexer.getPositionForSection(section) == position) {
                    String sesitionStr = contacts.getSortKey();
                    // The header text is the contact's own sort key, and the key "&" is shown as
                    // the owner and manager label.
                    if (TextUtils.equals("&", sesitionStr)) {
                        sesitionStr = "群主、管理员";
                    }
                    mViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    mViewHolder.tvLetter.setText(sesitionStr);
                } else {
                    mViewHolder.tvLetter.setVisibility(View.GONE);
                }
                mViewHolder.etvName.setText(contacts.getValidName());
                HeadImageUtils.loadPersonHead(ChatUtil.getEmail(contacts.getContactid()), mViewHolder.rivImage);
                // The tick is recomputed from selectContacts on every bind, so a selection change
                // shows only after the adapter is notified.
                if (canSelect) {
                    mViewHolder.cbSelect.setVisibility(View.VISIBLE);
                    mViewHolder.cbSelect.setChecked(selectContacts.contains(contacts));
                } else {
                    mViewHolder.cbSelect.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
    
    /**
     * Feeds the horizontal owner and manager strip. It reuses the member row layout but hides the
     * checkbox and letter and shows a role label.
     */
    public class ManagerAdapter extends BaseAdapter<ECContacts, ViewHolder> {
    
        private int ownerColor = Color.parseColor("#4047D4");
        private int managerColor = Color.parseColor("#9194A1");
        private ViewGroup.LayoutParams params;
        
        public ManagerAdapter(Context context) {
            super(context);
        }
    
        @Override
        public ViewHolder createViewHolder(View itemView, int viewType) {
            ViewHolder viewHolder = new ViewHolder(itemView);
            viewHolder.cbSelect.setVisibility(View.GONE);
            viewHolder.tvLetter.setVisibility(View.GONE);
            viewHolder.tvJob.setVisibility(View.VISIBLE);
            return viewHolder;
        }
    
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_group_members;
        }
    
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            ECContacts ecContacts = data.get(position);
            viewHolder.etvName.setText(ecContacts.getValidName());
            // Every entry that is not the owner is labelled as a manager, in the grey colour.
            if (ecContacts.getRole() == ECGroupMember.Role.OWNER) {
                viewHolder.tvJob.setText("群主");
                viewHolder.tvJob.setTextColor(ownerColor);
            } else {
                viewHolder.tvJob.setText("管理员");
                viewHolder.tvJob.setTextColor(managerColor);
            }
            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(ecContacts.getContactid()), viewHolder.rivImage);
        }
    }
    
    /**
     * Shared by both adapters and bound to the item_group_members layout; tvJob is filled in only
     * by ManagerAdapter.
     */
    static class ViewHolder extends BaseViewHolder {
        ImageView rivImage;
        EmojiconTextView etvName;
        CheckBox cbSelect;
        TextView tvLetter;
        TextView tvJob;
    
        public ViewHolder(View itemView) {
            super(itemView);
            rivImage = itemView.findViewById(R.id.riv_image);
            etvName = itemView.findViewById(R.id.etv_name);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvLetter = itemView.findViewById(R.id.tv_letter);
            tvJob = itemView.findViewById(R.id.tv_job);
        }
    }
    
}
