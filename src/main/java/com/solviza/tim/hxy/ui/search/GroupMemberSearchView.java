/*
 * Searches the members of one group and, depending on the integer mode passed to initData, toggles
 * a multi-selection, returns a single pick or opens a contact's profile. initData(type, groupId)
 * has to run first, because it builds the adapter and stores the group id that every query uses.
 * show takes the members that cannot be picked, and the adapter draws them checked and disabled.
 * dismiss empties the current selection. Modes 1, 3, 6, 7, 8 and 9 show the footer and return the
 * collected selection through handleSelectConfirm.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSearchView extends SearchView implements BaseAdapter.OnItemClickListener {

    /**
     * Members picked while the view is open; taps in multi-select modes toggle them and dismiss
     * clears them.
     */
    private List<ECContacts> selectMembers = new ArrayList<>();
    /**
     * Members drawn as already chosen and not selectable; each call to show replaces the whole
     * list.
     */
    private List<ECContacts> noSelectMembers = new ArrayList<>();
    private OnSearchConfirmListener onSearchConfirmListener;
    private GroupMemberAdapter groupMemberAdapter;
    private String groupId;

    public GroupMemberSearchView(@NonNull Context context) {
        super(context);
    }

    public GroupMemberSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMemberSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData(int type) {
        super.initData(type);

        // The title row starts hidden; the adapter's setData shows it once results exist.
        tvClassName.setVisibility(GONE);

        groupMemberAdapter = new GroupMemberAdapter(getContext());
        groupMemberAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(groupMemberAdapter);
    }

    public void initData(int type, String groupId) {
        // Delegates first so the adapter exists before the group id and the footer are set.
        initData(type);
        this.groupId = groupId;
        // Only these multi-select modes make the footer visible.
        if (type == 1 || type == 3 || type == 6 || type == 7 || type == 8 || type == 9) {
            rlFooter.setVisibility(VISIBLE);
        }
    }

    public void show(List<ECContacts> noSelectMembers) {
        // Copies the caller's members into the owned list, then refreshes the counters before the
        // view appears.
        this.noSelectMembers.clear();
        this.noSelectMembers.addAll(noSelectMembers);
        updateSelectInfo();
        super.show();
    }

    @Override
    public void dismiss() {
        selectMembers.clear();
        super.dismiss();
    }

    @Override
    protected void editTextChange(boolean isEmpty) {
        if (isEmpty) {
            groupMemberAdapter.setKeyword(null);
            groupMemberAdapter.setData(null);
        }
    }

    @Override
    protected void onStartSearch(String keyword) {
        List<ECContacts> ecContacts = null;
        // With an empty keyword the adapter is left as it is; editTextChange handles clearing.
        if (!TextUtils.isEmpty(keyword)) {
            switch (type) {
                // The mode picks the filter value handed to searchAllGroupMember. A mode outside 1
                // to 9 leaves the result null, which setData treats as empty.
                case 1:
                    // Declares a local named type that hides the field inside this switch block.
                    // The stored role is shifted down by one and compared with the OWNER ordinal,
                    // so a stored value of OWNER.ordinal()+1 maps to filter 1 and any other value
                    // maps to 2.
                    int type = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, CCPAppManager.getUserId());
                    type = type - 1;
                    if (ECGroupMember.Role.OWNER.ordinal() != type) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                    ecContacts = GroupMemberSqlManager.searchAllGroupMember(groupId, type, keyword);
                    break;

                case 2:
                    ecContacts = GroupMemberSqlManager.searchAllGroupMember(groupId, 1, keyword);
                    break;

                case 3:
                    ecContacts = GroupMemberSqlManager.searchAllGroupMember(groupId, 2, keyword);
                    break;

                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                    ecContacts = GroupMemberSqlManager.searchAllGroupMember(groupId, 0, keyword);
                    break;

                case 5:
                    ecContacts = GroupMemberSqlManager.searchAllGroupMember(groupId, 3, keyword);
                    break;
            }

            groupMemberAdapter.setKeyword(keyword);
            groupMemberAdapter.setData(ecContacts);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        ECContacts ecContacts = groupMemberAdapter.getDataByIndex(position);
        switch (type) {
            case 1:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
                // Membership goes by ECContacts equality, so a second tap on the same member
                // removes it. Only that row is rebound, so its checkbox follows the change.
                if (selectMembers.contains(ecContacts)) {
                    selectMembers.remove(ecContacts);
                } else {
                    selectMembers.add(ecContacts);
                }
                groupMemberAdapter.notifyItemChanged(position);
                updateSelectInfo();
                break;

            case 2:
            case 5:
                // Single-pick modes wrap the one member in a fresh list and close the view whether
                // or not a listener is set.
                if (onSearchConfirmListener != null) {
                    List<ECContacts> selections = new ArrayList<>();
                    selections.add(ecContacts);
                    onSearchConfirmListener.onSearchConfirm(selections);
                }
                dismiss();
                break;

            case 4:
                // Profile mode opens the contact page and leaves the search view open.
                IntentManager.goContactsInfoFragment(getContext(), ecContacts.getContactid(), ecContacts.getValidName());
                break;
        }
    }

    @Override
    protected void handleSelectConfirm() {
        // Confirm does nothing outside the multi-select modes.
        if (type == 1 || type == 3 || type == 6 || type == 7 || type == 8 || type == 9) {
            if (onSearchConfirmListener != null) {
                onSearchConfirmListener.onSearchConfirm(selectMembers);
            }
            dismiss();
        }
    }

    public void updateSelectInfo() {
        // Both labels are formatted from the same count; for example, two picked members put 2
        // into both the selected and the confirm strings.
        int selectNum = selectMembers.size();
        tvSelected.setText(getContext().getString(R.string.org_selected, selectNum));
        tvConfirm.setText(getContext().getString(R.string.org_confirm, selectNum));
    }

    public class GroupMemberAdapter extends BaseAdapter<ECContacts, GroupMemberViewHolder> {

        private String keyword;

        public GroupMemberAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<ECContacts> data) {
            super.setData(data);
            // Null or empty data hides the title. The empty-result message shows only when a
            // keyword is set, so clearing through editTextChange hides both.
            boolean isEmpty = data == null || data.size() < 1;
            tvClassName.setVisibility(isEmpty ? GONE : VISIBLE);
            if (isEmpty && !TextUtils.isEmpty(keyword)) {
                tvSearchEmpty.setVisibility(VISIBLE);
                tvSearchEmpty.setText(context.getString(R.string.search_result_empty, keyword));
            } else {
                tvSearchEmpty.setVisibility(GONE);
            }
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public GroupMemberViewHolder createViewHolder(View v, int viewType) {
            return new GroupMemberViewHolder(v);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_group_members;
        }

        @Override
        public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
            ECContacts ecContacts = data.get(position);

            // The remark text is highlighted where it matches the current keyword.
            holder.etvName.setText(getKeywordSpannableString(ecContacts.getRemark(), keyword));

            // Modes 2, 4 and 5 hide the checkbox. In other modes, a member found in
            // noSelectMembers is drawn checked with its row disabled, and every other member is
            // enabled with a check that mirrors selectMembers. The enabled state is set again on
            // each bind because RecyclerView reuses rows.
            if (type == 4 || type == 2 || type == 5) {
                holder.cbSelect.setVisibility(View.GONE);
            } else if (noSelectMembers.contains(ecContacts)) {
                holder.itemView.setEnabled(false);
                holder.cbSelect.setChecked(true);
            } else {
                holder.itemView.setEnabled(true);
                holder.cbSelect.setChecked(selectMembers.contains(ecContacts));
            }

            // The avatar is looked up by an email derived from the contact id.
            String email = ChatUtil.getEmail(ecContacts.getContactid());
            HeadImageUtils.loadPersonHead(email, holder.rivImage);
        }
    }

    public class GroupMemberViewHolder extends BaseViewHolder {

        private ImageView rivImage;
        private EmojiconTextView etvName;
        private CheckBox cbSelect;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            rivImage = (ImageView) itemView.findViewById(R.id.riv_image);
            etvName = (EmojiconTextView) itemView.findViewById(R.id.etv_name);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }

    public interface OnSearchConfirmListener {
        void onSearchConfirm(List<ECContacts> searchResult);
    }

    public void setOnSearchConfirmListener(OnSearchConfirmListener onSearchConfirmListener) {
        this.onSearchConfirmListener = onSearchConfirmListener;
    }
}
