/*
 * Lets the user pick group members to @-mention in a chat and hands the choice back by posting an
 * AtEvent to the chat screen, then closing. It reuses the parent members screen but retitles it,
 * shows a search box and turns the add button into a multi-select toggle. Tapping a row sends that
 * one member at once, while in multi-select mode taps build up selectContacts until confirm sends
 * them all. Each change to the search text reruns the local member query, which also decides
 * whether the "at all" row and the letter index are shown.
 */
package com.solviza.tim.hxy.ui.group;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.bean.AtEvent;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

public class AtGroupMembersFragment extends GroupMembersFragment implements TextWatcher {

    /**
     * Selection starts off, so a first tap sends a single member, and the list is filled from an
     * empty-keyword search.
     */
    @Override
    protected void initData() {
        groupRepository = new GroupRepository();
        groupId = getArguments().getString("groupId");
        ivBack.setImageResource(R.drawable.ic_close);
        mAdapter = new ContactsAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        tvTitle.setText("选择成员");
        tvAddMember.setVisibility(View.VISIBLE);
        tvAddMember.setText("多选");
        etSearch.setVisibility(View.VISIBLE);
        tvSearch.setVisibility(View.GONE);
        etSearch.addTextChangedListener(this);
        ivClear.setOnClickListener(this);

        tvSelected.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.GONE);
        mAdapter.setCanSelect(false);

        mListView.setOnItemClickListener(this);
        searchGroupMember(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Toggles multi-select mode, switching the button label and showing or hiding the
            // confirm and count views to match the new mode.
            case R.id.tv_add_member:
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
                break;
            case R.id.tv_confirm:
                if (checkSelectContacts()) {
                    sendAtEvent(false, selectContacts);
                }
                break;
            // "At all" is sent as one pseudo contact whose contact id is the group id, with the
            // flag set so the receiver can tell it from a real member.
            case R.id.cl_at_all:
                List<ECContacts> ecContacts = new ArrayList<>();
                ECContacts ecContact = new ECContacts();
                ecContact.setNickname("所有人");
                ecContact.setContactid(groupId);
                ecContacts.add(ecContact);
                sendAtEvent(true, ecContacts);
                finish();
                break;
            case R.id.iv_clear:
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and later rows are shifted by one, so tapping position 3 reads
        // adapter item 2.
        if (position != 0) {
            ECContacts ecContacts = mAdapter.getItem(position - 1);
            if (mAdapter.getCanSelect()) {
                // In multi-select mode a second tap on the same member removes it, so the list
                // never holds duplicates.
                if (selectContacts.contains(ecContacts)) {
                    selectContacts.remove(ecContacts);
                } else {
                    selectContacts.add(ecContacts);
                }
                refreshSelectInfo();
            } else {
                List<ECContacts> ecContactsList = new ArrayList<>();
                ecContactsList.add(ecContacts);
                sendAtEvent(false, ecContactsList);
            }
        }
    }

    /**
     * Every path that sends a choice ends here, and the screen closes right after posting.
     */
    private void sendAtEvent(boolean isAtAll, List<ECContacts> ecContacts) {
        AtEvent atEvent = new AtEvent();
        atEvent.setAtAll(isAtAll);
        atEvent.setEcContacts(ecContacts);
        postEvent("ECSDK_Demo.ChattingFragment", atEvent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the clear button setting empty text, which restores the
        // full list.
        searchGroupMember(s.toString());
    }

    private void searchGroupMember(String keyword) {
        List<ECContacts> contacts = GroupMemberSqlManager.searchAllGroupMember(groupId, 3, keyword);
        // A null query result is treated as no members, so the count and list still render.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        // With no keyword the "at all" row is shown to the group owner or managers, with its label
        // counting the members returned, e.g. 12 members gives a count of 12.
        if (TextUtils.isEmpty(keyword)) {
            if (ChatUtil.isOwnerOrManager(groupId, CCPAppManager.getUserId())) {
                clAtAll.setVisibility(View.VISIBLE);
                tvAtAll.setText(getString(R.string.at_all, contacts.size()));
            }
            mAdapter.setShowLetter(true);
            ivClear.setVisibility(View.INVISIBLE);
            bvList.setVisibility(View.VISIBLE);

        } else {
            // While searching, the "at all" row, letter headers and side index are hidden and the
            // clear button appears.
            clAtAll.setVisibility(View.GONE);
            bvList.setVisibility(View.INVISIBLE);
            ivClear.setVisibility(View.VISIBLE);
            mAdapter.setShowLetter(false);
        }
        initGroupMembersList(contacts);
    }
}
