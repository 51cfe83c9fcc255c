/*
 * Shows a group's members in one of five modes chosen by the "type" argument: deleting members,
 * transferring ownership, adding managers, browsing members, or picking members to mention with @.
 * initData reads groupId and type and loads contacts from GroupMemberSqlManager.
 * initGroupMembersList then converts names to pinyin, sorts them, and builds a section indexer
 * that drives both the letter headers in ContactsAdapter and the side BladeView. Row taps go to
 * onItemClickListener, which toggles indices in the shared positions list. The confirm handler in
 * onClick maps those indices back into contacts and calls GroupRepository or posts an AtEvent.
 * Repository callbacks post RxBus events to other screens by tag and then close this one.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.comparator.PyComparator;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.AtEvent;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.dialog.ConfirmDialog;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.util.Status;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxEvent;
import com.yuntongxun.ecdemo.hxy.view.MyListView;
import com.yuntongxun.ecdemo.hxy.view.RoundImageView;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecdemo.ui.contact.BladeView;
import com.yuntongxun.ecdemo.ui.contact.ContactLogic;
import com.yuntongxun.ecdemo.ui.contact.CustomSectionIndexer;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMembersFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "GroupMembersFragment";
    /**
     * These type values come from the "type" argument in initData and decide the title, which
     * members are loaded, which buttons show, and how row taps and the confirm button behave.
     */
    public static final int TYPE_DEL = 1;           // 删除成员
    public static final int TYPE_TRANSFER = 2;      // 转让群主
    public static final int TYPE_ADD_MANAGER = 3;   // 添加管理员
    public static final int TYPE_GROUP_MEMBERS = 4; // 查看群成员
    public static final int TYPE_AT_SELECT = 5;     // @

    private ImageView ivBack;
    private TextView tvTitle;
    private MyListView mListView;
    private RecyclerView mRecyclerView;
    private BladeView bvList;
    private CustomSectionIndexer mCustomSectionIndexer;
    private ContactsAdapter mAdapter;
    private ManagerAdapter managerAdapter;
    private TextView tvSelected;
    private TextView tvConfirm;
    private TextView tvAddMember;

    /**
     * The letter order matches the sections array, so indexOf gives the section index used by
     * counts and the indexer. For example, "C" maps to 2 and "#" to 26; a key not in this string
     * gives -1.
     */
    private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"
            , "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Holds the number of contacts per section, rebuilt on every initGroupMembersList call and
     * passed to CustomSectionIndexer.
     */
    private int[] counts;
    // 用于存放所有选中的项目的position
    public List<Integer> positions = new ArrayList<>();
    private String groupId;
    private ConstraintLayout clAtAll;
    private TextView tvAtAll;

    private int type;   // 页面类型

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_members;
    }

    /**
     * Replaced by whichever loader the mode calls and sorted in place, so the indices in positions
     * refer to the sorted order.
     */
    private List<ECContacts> contacts = new ArrayList<>();
    /**
     * Created lazily in showGroupMembersList and refilled in place, so the manager click listener
     * always reads the same list that managerAdapter displays.
     */
    private List<ECContacts> managers;
    private List<ECContacts> originalData = new ArrayList<>();
    /**
     * Set to the first contact's sort key after sorting, and stays "#" while the list is empty.
     */
    private String mSortKey = "#";
    private GroupRepository groupRepository;
    /**
     * Counts the group's existing managers, loaded in addGroupManagers and used for the selection
     * cap in TYPE_ADD_MANAGER.
     */
    private int managerCount = 0;

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tv_title);
        mListView = rootView.findViewById(R.id.mListView);
        // The header holds the owner/manager RecyclerView and the @all row. Because it is a
        // ListView header, list position 0 is the header and contact rows start at position 1.
        View header = View.inflate(getContext(), R.layout.head_group_members, null);
        mListView.addHeaderView(header);
        bvList = rootView.findViewById(R.id.bv_list);
        tvSelected = rootView.findViewById(R.id.tv_selected);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvAddMember = rootView.findViewById(R.id.tv_add_member);
        tvAddMember.setOnClickListener(this);

        mRecyclerView = header.findViewById(R.id.mRecyclerView);

        // Maps a tapped letter to its section, then to the first adapter position of that section.
        // Non-zero positions are shifted by one for the header row. For example, if section "B"
        // starts at adapter index 3, list row 4 is selected. Position 0 is left as is, so the
        // header stays in view for the first section.
        bvList.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if (s != null && mCustomSectionIndexer != null) {
                    int section = ALL_CHARACTER.indexOf(s);
                    int position = mCustomSectionIndexer.getPositionForSection(section);
                    if (position != AdapterView.INVALID_POSITION) {
                        if (position != 0) {
                            position++;
                        }
                        mListView.setSelection(position);
                    }
                }
            }
        });

        clAtAll = header.findViewById(R.id.cl_at_all);
        clAtAll.setOnClickListener(this);
        tvAtAll = header.findViewById(R.id.tv_at_all);

    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();

        // The arguments must be present. If "type" is missing, getInt returns 0, no case below
        // matches, and nothing is loaded.
        groupId = getArguments().getString("groupId");
        type = getArguments().getInt("type");

        mAdapter = new ContactsAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        switch (type) {
            case TYPE_DEL:
                tvTitle.setText("删除成员");
                deleteOrTransfer(groupId);
                break;
            case TYPE_ADD_MANAGER:
                tvTitle.setText("添加群管理员");
                addGroupManagers(groupId);
                break;
            case TYPE_TRANSFER:
                tvTitle.setText("转让群主");
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                deleteOrTransfer(groupId);
                break;
            case TYPE_GROUP_MEMBERS:
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                // The stored role minus one is compared with the Role enum ordinal, so only the
                // group owner matches here.
                int selfRoleWithGroupId = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, CCPAppManager.getUserId()) - 1;
                if (ECGroupMember.Role.OWNER.ordinal() == selfRoleWithGroupId) {
                    // owner可以添加成员
                    tvAddMember.setVisibility(View.VISIBLE);
                    // Only the owner listens for REFRESH under TAG. A refresh re-syncs members
                    // from the server, then reloads both lists from the local store.
                    registerEvent(TAG, new RxBus.Callback<RxEvent>() {
                        @Override
                        public void onEvent(RxEvent rxEvent) {
                            if (rxEvent == RxEvent.REFRESH) {
                                syncGroupMembersByGroupId(groupId);
                            }
                        }
                    });
                }
                mRecyclerView.setVisibility(View.VISIBLE);

                /* 上面设置成员 */
                managerAdapter = new ManagerAdapter(getContext());
                // The tapped position indexes managers directly, because managerAdapter was given
                // that same list.
                managerAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ECContacts ecContacts = managers.get(position);
                        IntentManager.goContactsInfoFragment(getContext(), ecContacts.getContactid()
                                , ecContacts.getValidName(), "", true);
                    }
                });
                mRecyclerView.setAdapter(managerAdapter);
                /* 上面设置成员 */

                /* 下面显示群成员 */
                showGroupMembersList(groupId);
                break;
            case TYPE_AT_SELECT:
                tvTitle.setText("选择成员");
                tvAddMember.setVisibility(View.VISIBLE);
                tvAddMember.setText("多选");
                clAtAll.setVisibility(View.VISIBLE);
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                selectAtMembers(groupId);
                break;
        }
    }

    private void selectAtMembers(String groupId) {
        contacts = GroupMemberSqlManager.getGroupMembersExceptSelf(groupId, CCPAppManager.getUserId());
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        tvAtAll.setText(getString(R.string.at_all, contacts.size()));
        mAdapter.setCanSelect(false);
        mListView.setOnItemClickListener(onItemClickListener);
        initGroupMembersList(contacts);
    }

    /**
     * Fills the header RecyclerView with the owner and managers, showing a role label instead of a
     * checkbox or section letter.
     */
    public class ManagerAdapter extends BaseAdapter<ECContacts, ViewHolder> {

        private ViewGroup.LayoutParams params;

        public ManagerAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder createViewHolder(View view, int viewType) {
            // Gives each row the full width of the RecyclerView and a height that wraps its
            // content.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.cbSelect.setVisibility(View.GONE);
            viewHolder.tvLetter.setVisibility(View.GONE);
            viewHolder.tvJob.setVisibility(View.VISIBLE);
            return viewHolder;
        }

        private int ownerColor = Color.parseColor("#4047D4");
        private int managerColor = Color.parseColor("#9194A1");

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_group_members;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            ECContacts ecContacts = data.get(position);
            viewHolder.etvName.setText(ecContacts.getValidName());

            // Any contact that is not the owner is labelled as a manager. The list comes from
            // getGroupManagerAndOwnerById, so in practice that means managers.
            if (ecContacts.getRole() == ECGroupMember.Role.OWNER) {
                viewHolder.tvJob.setText("群主");
                viewHolder.tvJob.setTextColor(ownerColor);
            } else {
                viewHolder.tvJob.setText("管理员");
                viewHolder.tvJob.setTextColor(managerColor);
            }
        }
    }

    /**
     * One holder type serves both ContactsAdapter and ManagerAdapter, since both inflate
     * item_group_members.
     */
    class ViewHolder extends BaseViewHolder {

        RoundImageView rivImage;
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

    private void syncGroupMembersByGroupId(String groupId) {
        // On success the lists are reloaded from the local store. Any other status leaves the
        // current lists as they are.
        groupRepository.synsGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                if (result.status == Status.SUCCESS) {
                    showGroupMembersList(groupId);
                }
            }
        });
    }

    /**
     * Needs managerAdapter, which is created only in the TYPE_GROUP_MEMBERS branch of initData, so
     * this method must only run in that mode. The owner and managers go to the header list and
     * normal members go to the lettered list.
     */
    private void showGroupMembersList(String groupId) {
        if (managers == null) {
            managers = new ArrayList<>();
        }
        List<ECContacts> manager = GroupMemberSqlManager.getGroupManagerAndOwnerById(groupId);
        managers.clear();
        managers.addAll(manager);
        managerAdapter.setData(managers);

        /* 下面显示群成员 */
        contacts = GroupMemberSqlManager.getGroupNormalMembersById(groupId);
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        // The title shows the total of both lists. For example, 1 owner, 2 managers and 10 members
        // give 13.
        tvTitle.setText(getString(R.string.group_members_count, (managers.size() + contacts.size())));

        mAdapter.setCanSelect(false);
        mListView.setOnItemClickListener(onItemClickListener);
        /* 上面显示群成员 */

        initGroupMembersList(contacts);
    }

    /**
     * Sorts the given list in place. Callers pass the contacts field, so the positions indices
     * stay valid against it. The pinyin step must run first because PyComparator and the section
     * counts rely on the sort keys it sets.
     */
    private void initGroupMembersList(@NonNull List<ECContacts> contacts) {
        // 汉语转拼音
        for (ECContacts ecContacts : contacts) {
            ContactLogic.pyFormat(ecContacts);
        }
        // 排序
        Collections.sort(contacts, new PyComparator());
        // 生成右侧bar
        counts = new int[sections.length];
        // Counts contacts per section. For example, sort keys A, A, C give counts[0]=2 and
        // counts[2]=1. Keys outside ALL_CHARACTER, such as "&", are not counted.
        for (ECContacts c : contacts) {
            String firstCharacter = c.getSortKey();
            int section = ALL_CHARACTER.indexOf(firstCharacter);
            if (section != -1) {
                counts[section]++;
            }
        }
        if (!contacts.isEmpty()) {
            mSortKey = contacts.get(0).getSortKey();
        }
        mCustomSectionIndexer = new CustomSectionIndexer(sections, counts);
        mAdapter.setData(contacts, mCustomSectionIndexer);
    }

    private void addGroupManagers(String groupId) {
        // Only normal members are offered as candidates, and the current manager count bounds how
        // many can be picked.
        managerCount = GroupMemberSqlManager.getGroupManagerCount(groupId);
        contacts = GroupMemberSqlManager.getGroupNormalMembersById(groupId);
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        mListView.setOnItemClickListener(onItemClickListener);
        initGroupMembersList(contacts);
    }

    private void deleteOrTransfer(String groupId) {
        // The owner may act on managers as well as normal members; anyone else sees only normal
        // members.
        int selfRoleWithGroupId = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, CCPAppManager.getUserId()) - 1;
        if (ECGroupMember.Role.OWNER.ordinal() == selfRoleWithGroupId) {
            contacts = GroupMemberSqlManager.getGroupManagerAndMemberById(groupId);
        } else {
            contacts = GroupMemberSqlManager.getGroupNormalMembersById(groupId);
        }
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        mListView.setOnItemClickListener(onItemClickListener);
        initGroupMembersList(contacts);
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header row, so its taps are ignored.
            if (position != 0) {
                // Boxing to Integer makes positions.remove(itemIndex) remove the matching value
                // rather than the element at that index.
                Integer itemIndex = position - 1;
                switch (type) {
                    case TYPE_DEL:
                        if (positions.contains(itemIndex)) {
                            positions.remove(itemIndex);
                        } else {
                            positions.add(itemIndex);
                        }
                        refreshSelectInfo();
                        break;
                    case TYPE_TRANSFER:
                        // Transfer allows only one choice and opens the confirm dialog right away;
                        // no confirm button is shown in this mode.
                        positions.clear();
                        positions.add(itemIndex);
                        ECContacts ecContacts = contacts.get(itemIndex);
                        transferGroupController(ecContacts);
                        refreshSelectInfo();
                        break;
                    case TYPE_ADD_MANAGER:
                        if (positions.contains(itemIndex)) {
                            positions.remove(itemIndex);
                        } else if ((managerCount + positions.size()) < 7) {
                            positions.add(itemIndex);
                        } else {
                            ToastUtil.showMessage("管理员添加超上限");
                        }
                        refreshSelectInfo();
                        break;
                    case TYPE_GROUP_MEMBERS:
                        // Opens the tapped member's contact info. itemIndex indexes contacts,
                        // which holds the same sorted order as the adapter.
                        ECContacts contact = contacts.get(itemIndex);
                        IntentManager.goContactsInfoFragment(getContext(), contact.getContactid()
                                , contact.getValidName(), "", true);
                        break;
                    case TYPE_AT_SELECT:
                        // 非多选直接返回结果
                        if (!mAdapter.getCanSelect()) {
                            List<ECContacts> ecContacts1 = new ArrayList<>();
                            ecContacts1.add(mAdapter.getItem(itemIndex));
                            sendAtEvent(false, ecContacts1);
                        } else {
                            if (positions.contains(itemIndex)) {
                                positions.remove(itemIndex);
                            } else {
                                positions.add(itemIndex);
                            }
                            refreshSelectInfo();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // The button only acts once at least one member is selected. For TYPE_TRANSFER and
            // TYPE_GROUP_MEMBERS the button is hidden, so no case below handles them.
            if (positions.size() < 1) {
                ToastUtil.showMessage("请选择成员");
            } else {
                List<ECContacts> ecContacts = new ArrayList<>();
                String[] members = new String[positions.size()];
                // Each selected index is turned into its contact and contact id, in the order the
                // members were tapped.
                for (int i = 0; i < positions.size(); i++) {
                    ECContacts ecContact = contacts.get(positions.get(i));
                    ecContacts.add(ecContact);
                    members[i] = ecContact.getContactid();
                }
                switch (type) {
                    case TYPE_DEL:
                        removeGroupMembers(groupId, members);
                        break;
                    case TYPE_ADD_MANAGER:
                        setGroupMembersManager(groupId, members);
                        break;
                    case TYPE_AT_SELECT:
                        sendAtEvent(false, ecContacts);
                        break;
                }
            }
        } else if (id == R.id.tv_add_member) {
            if (type == TYPE_GROUP_MEMBERS) {
                // 添加成员
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("groupId", groupId);
                IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
            } else if (type == TYPE_AT_SELECT) {
                // Switches between single-select and multi-select, updating the button label and
                // the visibility of the counters. notifyDataSetChanged redraws the rows so their
                // checkboxes appear or disappear.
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
        } else if (id == R.id.cl_at_all) {
            // "Everyone" is sent as one synthetic contact whose id is the group id, with isAtAll
            // set.
            List<ECContacts> ecContacts = new ArrayList<>();
            ECContacts ecContact = new ECContacts();
            ecContact.setNickname("所有人");
            ecContact.setContactid(groupId);
            ecContacts.add(ecContact);
            sendAtEvent(true, ecContacts);
            finish();
        }
    }

    /**
     * The event goes to the subscriber registered under "ECSDK_Demo.ChattingFragment", carrying
     * the chosen contacts and the all flag, and then this screen closes.
     */
    private void sendAtEvent(boolean isAtAll, List<ECContacts> ecContacts) {
        AtEvent atEvent = new AtEvent();
        atEvent.setAtAll(isAtAll);
        atEvent.setEcContacts(ecContacts);
        postEvent("ECSDK_Demo.ChattingFragment", atEvent);
        finish();
    }

    private void refreshSelectInfo() {
        // Both counters show the current number of selected indices, and the list is redrawn so
        // checkboxes match positions.
        String select = getString(R.string.org_selected, positions.size());
        tvSelected.setText(select);

        String confirm = getString(R.string.org_confirm, positions.size());
        tvConfirm.setText(confirm);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * A list adapter that adds section letter headers from the indexer and optional checkboxes
     * controlled by canSelect.
     */
    class ContactsAdapter extends ArrayAdapter<ECContacts> {

        private CustomSectionIndexer mIndexer;
        private Context context;
        private boolean canSelect = true;

        public ContactsAdapter(Context context) {
            super(context, 0);
            this.context = context;
        }

        public void setData(List<ECContacts> data, CustomSectionIndexer indexer) {
            mIndexer = indexer;
            // Clearing with notifications off avoids a redraw of the empty list; each later add
            // notifies again.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);

            if (data != null) {
                for (ECContacts appEntry : data)
                    add(appEntry);
            }
        }

        public void setCanSelect(boolean canSelect) {
            this.canSelect = canSelect;
        }

        public boolean getCanSelect() {
            return canSelect;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder mViewHolder = null;
            View view = null;
            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
            // is inflated and tagged.
            if (convertView == null || convertView.getTag() == null) {

                view = View.inflate(context, R.layout.item_group_members, null);

                mViewHolder = new ViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                view = convertView;
                mViewHolder = (ViewHolder) view.getTag();
            }

            ECContacts contacts = getItem(position);
            if (contacts != null) {
                // Delete mode shows no letter headers. In other modes, a row shows its section
                // letter only when it is the first row of that section.
                if (type == TYPE_DEL) {
                    mViewHolder.tvLetter.setVisibility(View.GONE);
                } else {
                    int section = mIndexer.getSectionForPosition(position);
                    if (mIndexer.getPositionForSection(section) == position) {
                        String sesitionStr = contacts.getSortKey();
                        // The sort key "&" is shown as the owner and manager heading rather than
                        // as a letter.
                        if (TextUtils.equals("&", contacts.getSortKey())) {
                            sesitionStr = "群主、管理员";
                        }
                        mViewHolder.tvLetter.setVisibility(View.VISIBLE);
                        mViewHolder.tvLetter.setText(sesitionStr);
                    } else {
                        mViewHolder.tvLetter.setVisibility(View.GONE);
                    }
                }

                mViewHolder.etvName.setText(contacts.getValidName());
                // The checkbox state is reapplied on every bind from positions, because recycled
                // rows keep their old state. Positions are adapter indices, so they line up with
                // the click listener's itemIndex.
                mViewHolder.cbSelect.setVisibility(canSelect ? View.VISIBLE : View.GONE);
                if (canSelect) {
                    // positions becomes null after onDetach, so in that case the box is shown
                    // unchecked.
                    if (positions != null) {
                        mViewHolder.cbSelect.setChecked(positions.contains(position));
                    } else {
                        mViewHolder.cbSelect.setChecked(false);
                    }
                }
            }

            return view;
        }

    }

    @Override
    public void onDetach() {
        // Releases repository work, drops the selection list, and calls removeDis on the side bar
        // once the fragment leaves its host.
        super.onDetach();

        if (groupRepository != null) {
            groupRepository.onClear();
        }

        if (positions != null) {
            positions.clear();
            positions = null;
        }

        if (bvList != null) {
            bvList.removeDis();
        }
    }

    /**
     * 获取群主及管理员
     */
    private ArrayList<ECContacts> getmManagers() {
        // Builds a list from contacts in which the owner is inserted at index 0 and managers are
        // appended in list order.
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

    private void transferGroupController(ECContacts ecContacts) {
        // The role change runs only if the user confirms in the dialog; cancelling leaves the
        // selection as it is.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitle("确定要将群主转让给" + ecContacts.getValidName() + "？");
        confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
            @Override
            public void onConfirmSelected(boolean isConfirm) {
                if (isConfirm) {
                    setGroupMemberOwner(groupId, ecContacts.getContactid());
                }
            }
        });
        confirmDialog.show();
    }

    private void setGroupMemberOwner(String groupId, String member) {
        // On success, the management and transfer screens are told to close, the group info screen
        // is told to refresh, and this screen finishes. On error, the server message is shown and
        // the screen stays open.
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.setGroupMemberRole(groupId, member, ECGroupManager.ECGroupMemberRole.TRANSFER, new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        postEvent("GroupManageFragment", RxEvent.CLOSE);
                        postEvent("GroupTransferFragment", RxEvent.CLOSE);
                        postEvent("GroupInfoActivity", RxEvent.REFRESH);
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage("设置失败[" + result.message + "]");
                        break;
                }
            }
        });
    }

    /**
     * 设置成为群管理员
     */
    private void setGroupMembersManager(String groupId, String[] members) {
        showProcessDialog(R.string.login_posting_submit);
        // All selected ids are sent in one call. On success, a "success" string goes to
        // GroupManagerFragment and REFRESH to GroupManageFragment before closing.
        groupRepository.setGroupMembersRole(groupId, members, ECGroupManager.ECGroupMemberRole.MANAGER, new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        postEvent("GroupManagerFragment", "success");
                        postEvent("GroupManageFragment", RxEvent.REFRESH);
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage("设置失败[" + result.message + "]");
                        break;
                }
            }
        });
    }

    /**
     * 删除群成员
     */
    public void removeGroupMembers(String groupId, String[] members) {
        showProcessDialog(R.string.login_posting_submit);
        // On success, the group info screen is refreshed and this screen closes. On error, only
        // the result message is shown.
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
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }
}
