package com.solviza.tim.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The member grid of the group settings: the members, then an add tile ("add@yuntongxun.com") and,
 * for the owner and managers, a remove tile ("del@yuntongxun.com").
 */
public class GroupInfoAdapter extends BaseAdapter {

    public static final String ADD_ID = "add@yuntongxun.com";
    public static final String DEL_ID = "del@yuntongxun.com";

    private final Context context;
    private final ECGroup group;
    private final List<ECContacts> data = new ArrayList<>();

    public GroupInfoAdapter(Context context, ECGroup group) {
        this.context = context;
        this.group = group;
    }

    public void setData(List<ECContacts> members) {
        data.clear();
        for (ECContacts c : members) {
            if (c != null) {
                data.add(c);
            }
        }
        data.add(new ECContacts(ADD_ID));
        int role = GroupMemberSqlManager.getSelfRoleWithGroupId(group.getGroupId(), CCPAppManager.getUserId());
        if (role == ECGroupMember.Role.OWNER.ordinal() + 1 || role == ECGroupMember.Role.MANAGER.ordinal() + 1) {
            data.add(new ECContacts(DEL_ID));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_member, parent, false);
        }
        ImageView ivHead = convertView.findViewById(R.id.iv_head);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        ECContacts contact = data.get(position);
        if (ADD_ID.equals(contact.getContactid())) {
            ivHead.setImageResource(R.drawable.icon_member_add);
            tvName.setText("");
        } else if (DEL_ID.equals(contact.getContactid())) {
            ivHead.setImageResource(R.drawable.icon_member_del);
            tvName.setText("");
        } else {
            HeadImageUtils.loadPersonHead(contact.getContactid(), ivHead);
            tvName.setText(contact.getValidName());
        }
        return convertView;
    }
}
