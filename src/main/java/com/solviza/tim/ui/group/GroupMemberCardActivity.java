package com.solviza.tim.ui.group;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseActivity;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

/** The member cards of a group (extra "groupId"): each member's name in the group and account. */
public class GroupMemberCardActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_card;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_group_notice_card);
    }

    @Override
    protected void initData() {
        List<String> cards = new ArrayList<>();
        for (ECContacts c : GroupMemberSqlManager.getAllGroupContacts(getIntent().getStringExtra("groupId"))) {
            cards.add(c.getValidName() + "  (" + c.getContactid() + ")");
        }
        ((ListView) findViewById(R.id.mListView)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cards));
    }
}
